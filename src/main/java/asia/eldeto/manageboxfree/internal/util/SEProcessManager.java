package asia.eldeto.manageboxfree.internal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists running processes from API 22 (LOLLIPOP_MR1) on, where the process list is no longer
 * handed out as before. It reads what ActivityManager still reports: the app processes and the
 * processes that run services, one entry per process name. The callers hold no context, so the
 * running application is taken from ActivityThread.
 */
public class SEProcessManager {

    public static class Process {
        public final int pid;
        public final String name;

        public Process(int pid, String name) {
            this.pid = pid;
            this.name = name;
        }

        /**
         * The package part of the process name, so "com.example:remote" gives "com.example".
         */
        public String getPackageName() {
            if (name == null) return null;
            int del = name.indexOf(':');
            return del > 0 ? name.substring(0, del) : name;
        }

        /**
         * Throws NameNotFoundException for a process that is not an installed package.
         */
        public PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getPackageInfo(getPackageName(), flags);
        }
    }

    private SEProcessManager() {
    }

    /**
     * Never null; empty when no application or ActivityManager is at hand.
     */
    public static List<Process> getRunningProcesses() {
        final List<Process> result = new ArrayList<>();
        final Context context = getApplication();
        if (context == null) return result;
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return result;

        final Set<String> names = new HashSet<>();
        final List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (apps != null) {
            for (ActivityManager.RunningAppProcessInfo info : apps) {
                add(result, names, info.pid, info.processName);
            }
        }
        // Services keep processes alive that the list above may leave out.
        final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                add(result, names, info.pid, info.process);
            }
        }
        return result;
    }

    private static void add(List<Process> result, Set<String> names, int pid, String name) {
        if (name != null && names.add(name)) {
            result.add(new Process(pid, name));
        }
    }

    private static Context getApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
