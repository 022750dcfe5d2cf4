package asia.eldeto.manageboxfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host side of the tests: installed apps (with their cache sizes), running processes as the
 * system reports them, the kill requests the system gets, the app's own worker threads and main
 * looper run to their end, and the views and texts on screen.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * A restart of the app (FreshApplication), with nothing yet asked of the host: no started
     * services or activities or kill requests.
     */
    public static Context fresh() {
        Context context = RuntimeEnvironment.getApplication();
        FreshApplication.restart();
        shadowOf((Application) context).clearStartedServices();
        shadowOf((Application) context).clearNextStartedActivities();
        HostActivityManager.asked.clear();
        HostActivityManager.privateDirtyKb.clear();
        return context;
    }

    /** Lets the main looper and every worker thread the app started run until all is done. */
    public static void settle() throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            Thread running = null;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!FreshApplication.threadsBefore.contains(t) && t.getName().startsWith("Thread-") && t.isAlive()) {
                    running = t;
                }
            }
            if (running == null) {
                // all have ended, so what they posted is queued by now
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                continue;
            }
            // a worker may wait for callbacks that the main looper delivers
            running.join(10);
        }
        throw new AssertionError("worker threads still running");
    }

    /** Lets the main looper run until the condition holds (what loads on a worker thread posts its result). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** Installs an app whose APK is a file of the given size (0: no file there). */
    public static PackageInfo install(String pk, String label, String version, int flags, boolean enabled, int size) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pk;
        pi.versionName = version;
        pi.firstInstallTime = 1500000000000L;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pk;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = flags;
        pi.applicationInfo.enabled = enabled;
        File apk = new File(Files.createTempDirectory(pk).toFile(), "base.apk");
        if (size > 0) {
            Files.write(apk.toPath(), new byte[size]);
        }
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        return pi;
    }

    /** An installed app with its cache size, as the package manager reports it. */
    public static void install(String pk, long cacheSize) throws Exception {
        PackageInfo pi = install(pk, null, null, 0, true, 0);
        PackageStats stats = new PackageStats(pk);
        stats.cacheSize = cacheSize;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pi, stats);
    }

    /** The running app processes, as ActivityManager reports them, with pids from 2000 on. */
    public static void processes(String... names) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(names[i], 2000 + i, null);
            info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            list.add(info);
        }
        shadowOf(activityManager()).setProcesses(list);
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Collects the local broadcasts of the action from now on. */
    public static List<Intent> localBroadcasts(String action) {
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** The row of a list under the view that shows the text. */
    public static View row(View view, String text) {
        View row = rowOrNull(view, text);
        if (row == null) {
            throw new AssertionError(text + " not in " + texts(view));
        }
        return row;
    }

    private static View rowOrNull(View view, String text) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOrNull(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under the view that shows the text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under the view, in order. */
    public static List<String> texts(View view) {
        return Start.texts(view, new ArrayList<String>());
    }

    /** The first view under the view (itself included) of the type, or null. */
    public static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper run its posted work and delayed posts of up to two seconds. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * ActivityManager as Robolectric gives it, keeping every kill request, not only the last, and
     * reporting each process's private dirty memory (kB) by pid.
     */
    @Implements(ActivityManager.class)
    public static class HostActivityManager extends ShadowActivityManager {
        public static final List<String> asked = new CopyOnWriteArrayList<>();
        public static final Map<Integer, Integer> privateDirtyKb = new ConcurrentHashMap<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            asked.add(packageName);
            super.killBackgroundProcesses(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                out[i] = new Debug.MemoryInfo();
                Integer kb = privateDirtyKb.get(pids[i]);
                out[i].otherPrivateDirty = kb == null ? 0 : kb;
            }
            return out;
        }
    }
}
