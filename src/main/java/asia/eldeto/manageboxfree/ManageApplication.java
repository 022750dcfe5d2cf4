/*
 * At process start, runs StatusManager's update check and then starts BackGroundService when any
 * feature that uses it is on. Enabled widgets start it directly. Otherwise the notification
 * feature, then either floating-window setting, then task actions are checked in that order, and
 * the first one found enabled starts the service. On termination it releases ProcessIgnoreHelper,
 * and on low memory it releases the widget manager.
 */
package asia.eldeto.manageboxfree;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.task.TaskActionManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.service.BackGroundService;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.eldeto.manager.core.widget.CWidgetManager;

public class ManageApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        StatusManager.getInstance().onUpdateCheck(getApplicationContext());

        final Context context = getApplicationContext();
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // With a null context, no feature check runs and no service is started.
        if(context != null){
            final boolean isWidgetsEnable;
            // A null AppWidgetManager skips the widget check and counts as widgets being off.
            if(appWidgetManager != null && CWidgetManager.TARGET.isWidgetsEnable(context, appWidgetManager, true)){
                isWidgetsEnable = true;
            }else{
                isWidgetsEnable = false;
            }

            // The background service is only needed when some feature depends on it
            if(!isWidgetsEnable){
                // The nested else branches stop at the first enabled feature, so one onCreate
                // starts the service at most once.
                if(NotificationCustomManager.getInstance().isNotificationEnable(getApplicationContext())){
                    startService(new Intent(getApplicationContext(), BackGroundService.class));
                }else{
                    if(FloatingManager.getInstance().isEnable(getApplicationContext()) || FloatingManager.getInstance().isSelfSwitchEnable(getApplicationContext())){
                        startService(new Intent(getApplicationContext(), BackGroundService.class));
                    }else{
                        if(TaskActionManager.getInstance().isTaskEnable(getApplicationContext())){
                            startService(new Intent(getApplicationContext(), BackGroundService.class));
                        }
                    }
                }
            }else{
                startService(new Intent(getApplicationContext(), BackGroundService.class));
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the ProcessIgnoreHelper singleton's resources as the application terminates.
        ProcessIgnoreHelper.getInstance().release();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Releases the widget manager when the system reports low memory.
        CWidgetManager.releaseManager();
    }
}
