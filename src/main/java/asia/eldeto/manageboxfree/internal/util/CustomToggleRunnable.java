/*
 * Runs every toggle saved under one custom-toggle database id in list order, joins the messages
 * they produce into one multi-line toast, and can finish the host activity afterwards. run() loads
 * the list and hands each item to runToggleAction, with a flag marking the last one. Process and
 * cache clearing run directly on the calling thread, while other toggles are posted to the UI
 * thread, so their messages reach buf later. The last item ends with sendLast, either called
 * inside its posted runnable or queued by postLast, so the toast follows the earlier UI work. buf,
 * soundRev and openApp are shared across those threads.
 */
package asia.eldeto.manageboxfree.internal.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.database.CustomFunctionHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.DAndLBaseActivity;
import asia.eldeto.manageboxfree.internal.toggle.subwindow.SubWindowActivity;
import asia.eldeto.manageboxfree.util.Converter;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.List;

public class CustomToggleRunnable extends ProcessClearRunnable{

    /**
     * Set after the default branch changes the status bar, so later toggles in the same list leave
     * it alone.
     */
    private boolean barOpened = false;
    /**
     * Raised by any volume toggle's message in getToastString; sendLast then sends the
     * volume-finished broadcast and clears it.
     */
    private boolean soundRev = false;
    /**
     * Set when a toggle from the listed group of types changes the status bar; isDaL reads it to
     * decide whether sendToast finishes the host activity.
     */
    private boolean openApp = false;
    private final int dbId;
    /**
     * When true, sendToast finishes the activity whether or not a message was collected.
     */
    private final boolean finished;
    /**
     * Collects toast lines; it is appended to both from the thread running run() and from
     * runnables posted to the UI thread.
     */
    private final StringBuilder buf = new StringBuilder();

    public CustomToggleRunnable(Context c, int id, boolean finish) {
        super(c);
        this.dbId = id;
        this.finished = finish;
    }

    /**
     * Ignores null and puts a newline before every value except the first, so appending "A" then
     * "B" gives "A\nB".
     */
    private void setAppendToast(String v){
        if(v != null) {
            if (buf.length() != 0) {
                buf.append("\n");
            }
            buf.append(v);
        }
    }

    /**
     * Dispatches one toggle by its function type. last is true only for the final list item, and
     * every branch then sends or queues the final toast, so the collected messages are shown after
     * the last item.
     */
    private void runToggleAction(final Context context, final Activity activity, final Toggle toggle, final boolean last){
        switch(toggle.isFunctionType()){
            case 1000:
            {
                // On Marshmallow builds this type only adds a fixed message and clears nothing.
                if (Env.isMarshmallow) {
                    setAppendToast(context.getString(2131231247));
                }else{
                    // The count returned here fills the message below; clearAllCache gets null
                    // rather than a message of its own.
                    int size = clearAllProcess(context);
                    clearAllCache(context,null);
                    if(toggle.isToastForCustomToggle()){
                        try{
                            // Waits 200 ms on the calling thread before adding the message; an
                            // interrupt is only logged and the message is still added.
                            Thread.sleep(200);
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        }
                        setAppendToast(context.getString(2131230841,size));
                    }
                }
                if(last){
                    postLast(context, activity);
                }
                break;
            }
            case 1002:
            {
                // Same Marshmallow rule as above, but only caches are cleared and the message
                // carries no count.
                if(Env.isMarshmallow) {
                    setAppendToast(context.getString(2131231243));
                }else {
                    clearAllCache(context, null);
                    if (toggle.isToastForCustomToggle()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        setAppendToast(context.getString(2131230840));
                    }
                }
                if(last){
                    postLast(context, activity);
                }
                break;
            }
            case 1001:
            case 1073:
            {
                // On Nougat the message reports freed memory instead of a process count. Free
                // memory is read before clearing and refreshed after, so 500 MB before and 700 MB
                // after gives a 200 MB difference formatted by Converter; a drop in free memory
                // picks the message without a size.
                if(Env.isNougat){
                    StatusManager sm = StatusManager.getInstance();
                    long before = sm.getFreeMemory();
                    clearAllProcess(context);
                    long next = sm.refreshFreeMemory();
                    if(toggle.isToastForCustomToggle()){
                        if(next - before < 0) {
                            setAppendToast(context.getString(2131230844));
                        }else {
                            String size = Converter.getInstance().convertFileSize(next - before, 100);
                            setAppendToast(context.getString(2131230842, size));
                        }
                    }
                }else {
                    int size = clearAllProcess(context);
                    if (toggle.isToastForCustomToggle()) {
                        try{
                            Thread.sleep(200);
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        }
                        setAppendToast(context.getString(2131230846, size));
                    }
                }
                if(last){
                    postLast(context, activity);
                }
                break;
            }
            // toggles that are not run from a custom toggle
            case 1008:
            case 1012:
            case 1017:
            case 1020:
            case 1023:
            case 1025:
            case 1028:
            case 1029:
            case 1030:
            case 1037:
            case 1038:
            case 1039:
            case 1040:
            case 1041:
            case 1042:
            case 1070:
            case 1075:
                // These types do nothing here, but the last one must still queue the final toast.
                if(last){
                    postLast(context, activity);
                }
                break;
            default:
                //if other Function
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // actionForCustom runs on the UI thread; its result code picks the message
                        // in getToastString and may trigger the status bar change below.
                        int result = toggle.actionForCustom(activity);
                        int type = toggle.isFunctionType();
                        if(toggle.isToastForCustomToggle()) {
                            CustomToggleRunnable.this.setAppendToast(CustomToggleRunnable.this.getToastString(context, type, result));
                        }
                        // change the status bar only once per run
                        if((result == 100 && !CustomToggleRunnable.this.barOpened) || (result == -10 && type == 1071 && !CustomToggleRunnable.this.barOpened)){
                            Utilty.getInstance().changeStatusBar(context,false);
                            CustomToggleRunnable.this.barOpened = true;
                            // Only these types set openApp, which later lets sendToast finish a
                            // DAndLBaseActivity or SubWindowActivity host.
                            switch(type){
                                case 1003:
                                case 1004:
                                case 1059:
                                case 1060:
                                case 1077:
                                case 1091:
                                case 1092:
                                case 1093:{
                                    CustomToggleRunnable.this.openApp = true;
                                    break;
                                }
                                default:
                            }
                        }
                        // Already on the UI thread, so sendLast is called directly; this runnable
                        // runs after those posted by earlier toggles, so their messages are
                        // already in buf.
                        if(last){
                            sendLast(context);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends the volume-finished broadcast first if a volume toggle ran, then shows the joined
     * messages. An empty buffer passes null, so sendToast only decides whether to finish the
     * activity.
     */
    private void sendLast(final Context context){
        if(soundRev){
            DeviceStateManager.getInstance().setSoundVolumeFinishBroadcast(context);
            soundRev = false;
        }
        sendToast(buf.length() > 0 ? buf.toString() : null);
    }

    /**
     * Queues sendLast on the UI thread, after any toggle work already posted there.
     */
    private void postLast(final Context context, final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLast(context);
            }
        });
    }
    @Override
    public void run() {
        Context c = getContext();
        Activity a = getActivity();
        // Does nothing when either the context or the activity is gone.
        if(c != null && a != null) {
            List<Toggle> list = CustomFunctionHelper.getInstance().getCustomToggleItems(getContext(), dbId);
            if(list != null){
                // Reset at the start so flags from an earlier run do not carry over.
                soundRev = false;
                openApp = false;
                for(int i=0;i<list.size();i++) {
                    try {
                        runToggleAction(c, a, list.get(i), i==list.size()-1);
                    } catch(Exception e) {
                        e.printStackTrace();
                        if (i == list.size()-1) {
                            postLast(c, a);
                        }
                    }
                }
            }else{
                // A null list gets a fixed error message instead.
                sendToast(c.getString(2131231561));
            }
        }
    }
    /**
     * True only when the host is a DAndLBaseActivity or SubWindowActivity and openApp was set
     * during this run; any other or null activity gives false.
     */
    private boolean isDaL(Activity a){
        if(a != null){
            if(a instanceof DAndLBaseActivity){
                return openApp;
            }else if(a instanceof SubWindowActivity){
                return openApp;
            }
        }
        return false;
    }

    @Override
    protected void sendToast(final String message) {
        final Context context = getContext();
        final Activity activity = getActivity();
        // There are three paths. A message with no live activity is shown through the main looper
        // using the application context. A message with a live activity is shown on its UI thread,
        // which then finishes it if needed. No message only runs the finish check.
        if(message != null && message.length() != 0){
            if(activity == null || activity.isFinishing()){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if(context != null){
                                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }catch(Exception e){}
                    }
                });
                // preSendToast runs right after posting, before the toast is shown.
                preSendToast();
            }else {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            if (finished || CustomToggleRunnable.this.isDaL(activity)) {
                                activity.finish();
                            }
                        }
                    });
                    preSendToast();
                } catch (Exception e) {
                }
            }
        }else{
            // Any exception from posting here is swallowed.
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finished || CustomToggleRunnable.this.isDaL(activity)) {
                            activity.finish();
                        }
                    }
                });
            }catch (Exception e){}
        }
    }

    /**
     * Maps a toggle type and its result code to a message, falling back to fixed English text when
     * context is null. Several types read 1 and 0 as on and off, 2 as no change and anything else
     * as unavailable. Types not listed return null, which setAppendToast skips.
     */
    private String getToastString(final Context context, final int type, final int result){

        String re = null;
        switch(type){
            case 1009 : {
                re = result == 1 ? (context !=null ? context.getString(2131231726) : "Wifi Enable"): result == 0 ? (context !=null ? context.getString(2131231725) : "Wifi Disable") : result == 2 ? (context !=null ? context.getString(2131231727) : "Wifi No Change") : (context !=null ? context.getString(2131231728) : "Wifi can not be used");
                break;
            }
            case 1013 : {
                re = result == 1 ? (context !=null ? context.getString(2131231689) : "Bluetooth Enable"): result == 0 ? (context !=null ? context.getString(2131231688) : "Bluetooth Disable") : result == 2 ? (context !=null ? context.getString(2131231690) : "Bluetooth No Change") : (context !=null ? context.getString(2131231691) : "Bluetooth can not be used");
                break;
            }
            case 1018 : {
                // Only the no-change result gives a message; other results return null and add
                // nothing.
                if (result == 2) {
                    re = context != null ? context.getString(2131231687) : "Air Plane No Change";
                }
                break;
            }
            case 1036: {
                // Sound mode uses its own codes: 2, 0, 1 and -2 each have a message, and anything
                // else means it cannot be changed.
                re = result == 2 ? (context !=null ? context.getString(2131231713) : "Sound NORMAL") : result == 0 ? (context !=null ? context.getString(2131231714) : "Sound SILENT") : result == 1 ? (context !=null ? context.getString(2131231715) : "Sound VIBRATE"): result == -2 ? (context !=null ? context.getString(2131231712) : "SoundMode No Change") : (context !=null ? context.getString(2131231711) : "SoundMode can not be changed" );
                break;
            }
            case 1026: {
                // Values from 5 to 100 are read as a level and formatted into the message: 50
                // gives the level text with "50", while 3 or 101 fall through to the cannot-change
                // text.
                re = result == 1 ? (context !=null ? context.getString(2131231693) : "Brightness Auto Enable") : result == 0 ? (context !=null ? context.getString(2131231692) : "Brightness Auto Disable"): result == 2 ? (context !=null ? context.getString(2131231696) : "Brightness No Change") : (result >= 5 && result <= 100) ? (context !=null ? context.getString(2131231695, String.valueOf(result)) : "Brightness "+result) : (context !=null ? context.getString(2131231694) : "Brightness can not be changed" );
            break;
        }
            case 1021: {
                // Any result other than 1 or 0 reports no change; there is no failure message
                // here.
                re = result == 1 ? (context !=null ? context.getString(2131231717) : "Sync Enable"): result == 0 ? (context !=null ? context.getString(2131231716) : "Sync Disable") : (context !=null ? context.getString(2131231718) : "Sync No Change");
                break;
            }
            case 1024: {
                re = result == 1 ? (context !=null ? context.getString(2131231708) : "Rotate Enable"): result == 0 ? (context !=null ? context.getString(2131231707) : "Rotate Disable") : result == 2 ? (context !=null ? context.getString(2131231709) : "Rotate No Change") : (context !=null ? context.getString(2131231710) : "Rotate can not be used");
                break;
            }
            case 1076: {
                re = result == 1 ? (context !=null ? context.getString(2131231704) : "Overlay Enable"): result == 0 ? (context !=null ? context.getString(2131231703) : "Overlay Disable") : result == 2 ? (context !=null ? context.getString(2131231705) : "Overlay No Change") : (context !=null ? context.getString(2131231706) : "Overlay can not be used");
                break;
            }
            case 1047:{
                // Each volume type sets soundRev and reports the current volume read from
                // DeviceStateManager; the result code is ignored.
                soundRev = true;
                re = context !=null ? context.getString(2131231724, String.valueOf(getSoundVolume(context, 0))) : "Voice Vol Change" ;
                break;
            }
            case 1048:{
                soundRev = true;
                re = context !=null ? context.getString(2131231723, String.valueOf(getSoundVolume(context, 1))) : "System Vol Change" ;
                break;
            }
            case 1044:{
                soundRev = true;
                re = context !=null ? context.getString(2131231721, String.valueOf(getSoundVolume(context, 5))) : "Notification Vol Change" ;
                break;
            }
            case 1043:{
                soundRev = true;
                re = context !=null ? context.getString(2131231722, String.valueOf(getSoundVolume(context, 2))) : "Ringtone Vol Change" ;
                break;
            }
            case 1046:{
                soundRev = true;
                re = context !=null ? context.getString(2131231720, String.valueOf(getSoundVolume(context, 3))) : "Media Vol Change" ;
                break;
            }
            case 1045:{
                soundRev = true;
                re = context !=null ? context.getString(2131231719, String.valueOf(getSoundVolume(context, 4))) : "Alarm Vol Change" ;
                break;
            }
            case 1071: {
                // -10 is checked before 2 and gets its own message; the same code also lets type
                // 1071 change the status bar in runToggleAction.
                re = result == 1 ? (context != null ? context.getString(2131231699) : "Network Data Enable") : result == 0 ? (context != null ? context.getString(2131231698) : "Network Data Disable") : result == -10 ? (context != null ? context.getString(2131231702) : "Network Data Change Unsupported") : result == 2 ? (context != null ? context.getString(2131231701) : "Network Data No Change") : (context != null ? context.getString(2131231700) : "Network Data can not be changed");
                break;
            }
        }
        return re;
    }

    private int getSoundVolume(final Context context, final int type){
        return DeviceStateManager.getInstance().getSoundVolume(context, type);
    }

}
