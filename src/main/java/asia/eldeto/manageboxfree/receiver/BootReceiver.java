/*
 * On BOOT_COMPLETED, records the boot time, relays the same intent to in-process receivers through
 * LocalBroadcastManager, then starts BackGroundService when at least one feature is enabled: the
 * notification, the floating view or its self switch, or tasks. The else-if chain means
 * startService is called at most once per boot.
 */
package asia.eldeto.manageboxfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.manageboxfree.internal.task.TaskActionManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.service.BackGroundService;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BootReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		
		// The constant comes first, so an intent whose action is null just fails the check.
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            StatusManager.getInstance().setDeviceBootTime(context, System.currentTimeMillis());
            // Relays the boot intent so receivers registered with LocalBroadcastManager in this
            // process also learn of the boot.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            if (NotificationCustomManager.getInstance().isNotificationEnable(context)) {
                context.startService(new Intent(context, BackGroundService.class));
            } else if (FloatingManager.getInstance().isEnable(context) ||
                    FloatingManager.getInstance().isSelfSwitchEnable(context)) {
                context.startService(new Intent(context, BackGroundService.class));
            } else if (TaskActionManager.getInstance().isTaskEnable(context)) {
                context.startService(new Intent(context, BackGroundService.class));
            }
        }
	}

}
