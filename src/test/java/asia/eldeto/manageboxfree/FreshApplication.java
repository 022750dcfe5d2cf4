package asia.eldeto.manageboxfree;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The application for tests that read stored state: Robolectric keeps the app's static singletons
 * from one test to the next (with the last test's context and caches), so this drops them before
 * the application's own start runs, as a new process would have them. Use with
 * {@code @Config(application = FreshApplication.class)}.
 */
public class FreshApplication extends ManageApplication {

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

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name);
                Field field = type.getDeclaredField("ourInstance");
                field.setAccessible(true);
                Object fresh = null;
                for (Constructor<?> c : type.getDeclaredConstructors()) {
                    if (c.getParameterTypes().length == 0) {
                        c.setAccessible(true);
                        fresh = c.newInstance();
                    }
                }
                field.set(null, fresh);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
