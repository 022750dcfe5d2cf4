package asia.eldeto.manageboxfree;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import asia.eldeto.manageboxfree.util.StatusManager;

import com.eldeto.manager.core.widget.CWidgetManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The application of every test (robolectric.properties): Robolectric keeps the app's static
 * singletons from one test to the next (with the last test's context and caches), so this drops
 * them before the application's own start runs, as a new process would have them.
 */
public class FreshApplication extends ManageApplication {

    /** Singletons held in ourInstance: made anew where they need no context, else left to be made. */
    private static final String[] SINGLETONS = {
            "asia.eldeto.manageboxfree.internal.model.database.ManageDataBaseHelper",
            "asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences",
            "com.eldeto.manager.core.widget.CWidgetDataHelper",
            "asia.eldeto.manageboxfree.util.StatusManager",
            "asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper",
            "asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager",
            "asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherManager",
            "asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager",
            "asia.eldeto.manageboxfree.internal.toggle.devicesetting.DeviceSettingManager",
            "asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager",
            "asia.eldeto.manageboxfree.internal.task.TaskActionManager",
            "asia.eldeto.manageboxfree.util.Utilty",
    };

    /** Other static state, as class#field, that a new process starts without. */
    private static final String[] CLEARED = {
            "android.support.v4.content.LocalBroadcastManager#mInstance",
            "asia.eldeto.core.storage.AbsSAFManager#reference",
            "asia.eldeto.manageboxfree.internal.app.ProcessFragment#mModel",
            "asia.eldeto.manageboxfree.internal.app.CacheFragment#mModel",
            "asia.eldeto.manageboxfree.internal.app.IgnoreAddFragment#mModel",
            "com.eldeto.manager.core.widget.CWidgetManager#mWidgetIconBitmap",
            "com.eldeto.manager.core.widget.CWidgetManager#mWidgetTextBitmap",
            "com.eldeto.manager.core.widget.CWidgetManager#mWidgetPieGraphBitmap",
            "com.eldeto.manager.core.widget.CWidgetManager#mWidgetLineGraphBitmap",
    };

    /** The threads there were when the app (re)started: the others are its workers. */
    static Set<Thread> threadsBefore = Collections.emptySet();

    @Override
    public void onCreate() {
        reset();
        super.onCreate();
    }

    /**
     * Within a test: a restart of the app over the same files. The singletons are made anew and
     * the update check that the application runs first runs on them; the rest of its start, which
     * reads the settings into the new singletons, waits for the test's own settings.
     */
    public static void restart() {
        reset();
        StatusManager.getInstance().onUpdateCheck(RuntimeEnvironment.getApplication());
    }

    private static void reset() {
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name);
                Object fresh = hasPlainConstructor(type) ? ReflectionHelpers.callConstructor(type) : null;
                ReflectionHelpers.setStaticField(type, "ourInstance", fresh);
            }
            for (String entry : CLEARED) {
                String[] parts = entry.split("#");
                ReflectionHelpers.setStaticField(Class.forName(parts[0]), parts[1], null);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        CWidgetManager.releaseManager();
        for (CWidgetManager.TARGET t : CWidgetManager.TARGET.values()) {
            t.setWidgetEnable(false);
            t.setCounter(10);
        }
    }

    private static boolean hasPlainConstructor(Class<?> type) {
        try {
            type.getDeclaredConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
