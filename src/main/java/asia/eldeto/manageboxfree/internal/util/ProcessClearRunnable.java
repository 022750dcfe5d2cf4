package asia.eldeto.manageboxfree.internal.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.util.Converter;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.List;

/**
 * Asks the system to kill background processes of other packages, skipping those on the ignore
 * list. The returned count is the number of kill requests made, not of processes actually ended.
 */
public class ProcessClearRunnable extends CacheClearRunnable{

    /**
     * run() treats this default as "show the count or size". Any other resource is shown with no
     * arguments.
     */
    private int toastRes = 2131230846;
    private final boolean toast;

    public ProcessClearRunnable(final Context c) {
        super(c, null);
        this.toast = true;
    }
    public ProcessClearRunnable(final Context c, final int res) {
        super(c, null);
        this.toastRes = res;
        this.toast = true;
    }
    public ProcessClearRunnable(final Context c, boolean flag) {
        super(c, null);
        this.toast = flag;
    }

    public boolean isToast(){return toast;}

    @Override
    protected String getAction(){
        return "asia.eldeto.ACTION_PROCESS_CLEAR";
    }
    protected void onProcessClear(final Context c, final String str) {
        // SDK 8 and later use killBackgroundProcesses; older releases use restartPackage.
        if (Build.VERSION.SDK_INT >= 8) {
            onKillBackgroundProcesses(c, str);
        }else {
            onRestartPackage(c, str);
        }
    }
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void onKillBackgroundProcesses(final Context c, final String str) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(str);
    }
    private void onRestartPackage(final Context c, final String str) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(str);
    }
    /**
     * Strips a process-name suffix, so "com.example:remote" becomes "com.example". A null name, or
     * a colon at index 0, returns the input unchanged.
     */
    private String convertPackageName(final String str) {
        if (str == null)return str;
        try {
            int del = str.indexOf(":",0);
            if (del > 0) {
                return str.substring(0, del);
            }else{
                return str;
            }
        } catch(Exception e) {
            return str;
        }
    }

    /**
     * Walks the installed package list rather than running processes, so the count covers every
     * non-ignored package tried. A failure on one package skips only that package.
     */
    private int clearAllProcessForN(final Context c){
        String pkName = c.getPackageName();
        final PackageManager pm;
        int size = 0;
        try{
            pm = c.getPackageManager();
            Utilty ut = Utilty.getInstance();
            List<PackageInfo> el = ut.getPackageList(pm);
            ProcessIgnoreHelper pih = ProcessIgnoreHelper.getInstance();
            for(PackageInfo pi : el){
                try{
                    String pk = pi.packageName;
                    if(pk != null && !pkName.equals(pk)){
                        try {
                            if (!pih.hasIgnore(c, pk)) {
                                onProcessClear(c, pk);
                                size++;
                            }
                        }catch(Exception e){}
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Uses process names from SEProcessManager. The app's own package and ignored packages are
     * skipped.
     */
    private int clearAllProcessLOLLIPOP_MR1_SHELL(final Context c) {
        List<SEProcessManager.Process> list = SEProcessManager.getRunningProcesses();
        ProcessIgnoreHelper pih = ProcessIgnoreHelper.getInstance();
        String pkName = c.getPackageName();
        int size = 0;
        try {
            for (SEProcessManager.Process info : list) {
                try {
                    String pk = info.getPackageName();
                    if (pk != null && !pkName.equals(pk)) {
                        try {
                            if (!pih.hasIgnore(c, pk)) {
                                onProcessClear(c, pk);
                                size++;
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        e.printStackTrace();
    }
        return size;
    }

    private int clearAllProcessOLD(final Context c){
        ActivityManager ac = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = ac.getRunningAppProcesses();
        ProcessIgnoreHelper pih = ProcessIgnoreHelper.getInstance();
        String pkName = c.getPackageName();
        int size = 0;
        try {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                try {
                    // skip perceptible and more important processes of other packages
                    if (info.importance <= 130 && !info.processName.equals(pkName)) continue;
                    String pk = convertPackageName(info.processName);
                    try {
                        if (!pih.hasIgnore(c, pk)) {
                            onProcessClear(c, pk);
                            size++;
                        }
                    } catch (Exception e) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Flags are checked from Env.isNougat down, and the first match wins. A null context returns
     * 0.
     */
    public int clearAllProcess(final Context c){

        if(c == null) {
            return 0;
        }else if(Env.isNougat){
            return clearAllProcessForN(c);
        }else if(Env.isLOLLIPOP_MR1){
            return clearAllProcessLOLLIPOP_MR1_SHELL(c);
        }else if(Env.isLOLLIPOP){
            StatusManager sm = StatusManager.getInstance();
            // Under isLOLLIPOP, the SEProcessManager listing is used only when isLoadProcessType
            // returns 2.
            if(sm.isLoadProcessType(c) == 2){
                return clearAllProcessLOLLIPOP_MR1_SHELL(c);
            }else{
                return clearAllProcessOLD(c);
            }
        }else{
            return clearAllProcessOLD(c);
        }
    }

    /**
     * On the Nougat path, the toast reports the change in free memory. A negative change shows a
     * message without a size.
     */
    @Override
    public void run() {
        Context context = getContext();
        if(context != null){
            if(Env.isNougat){
                StatusManager sm = StatusManager.getInstance();
                long before = sm.getFreeMemory();
                clearAllProcess(context);
                long next = sm.refreshFreeMemory();
                if(toast){
                    if(toastRes != 2131230846) {
                        sendToast(context.getString(toastRes));
                    }else{
                        if(next - before < 0) {
                            sendToast(context.getString(2131230843));
                        }else {
                            String size = Converter.getInstance().convertFileSize(next - before, 100);
                            sendToast(context.getString(2131230842, size));
                        }
                    }
                }
            }else {
                int size = clearAllProcess(context);
                if(toast){
                    if(toastRes != 2131230846) {
                        sendToast(context.getString(toastRes));
                    }else{
                        // Before Nougat, the default resource is formatted with the kill-request
                        // count.
                        sendToast(context.getString(toastRes, size));
                    }
                }
            }
        }
    }

    /**
     * Blocks the calling thread for one second before refreshing free memory.
     */
    @Override
    protected void preSendToast() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StatusManager.getInstance().refreshFreeMemory();
    }
}
