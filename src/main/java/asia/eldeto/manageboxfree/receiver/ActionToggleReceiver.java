/*
 * Turns two app-defined broadcast actions into toggle actions run through ToggleManager. Both
 * paths require a function_id extra, read function_dbid (default -1) and uri when present, and
 * call actionToggle with toast display on. The notification path can first refresh the
 * notification's toggle set, and calls changeStatusBar with false only after a successful action.
 * The direct path's result is discarded.
 */
package asia.eldeto.manageboxfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.util.Utilty;

public class ActionToggleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored, so getAction() is safe to call in the
        // comparisons below.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("asia.eldeto.manageboxfree.ACTION_SEND_MANAGEBOX_PROCS")) {
                // The boolean result is dropped here; success or failure changes nothing further
                // for this action.
                requestToggle(context, intent.getExtras());
            } else if (intent.getAction().equals("asia.eldeto.manageboxfree.ACTION_SEND_MANAGEBOX_PROCS_NOTIFICATION")) {
                // The status bar call depends on the action succeeding, meaning actionToggle
                // returned 100.
                if (requestToggleNotification(context, intent.getExtras())) {
                    Utilty.getInstance().changeStatusBar(context, false);
                }
            }


        }
    }

    private boolean requestToggleNotification(Context context, Bundle bundle) {
        boolean result = false;


        // Without function_id nothing runs and false is returned, so the status bar is left alone.
        if (bundle != null && bundle.containsKey("function_id")) {
            int function_id = bundle.getInt("function_id");
            // -1 stands in when the bundle carries no function_dbid and is passed on unchanged.
            int function_db_id = -1;

            if (bundle.containsKey("function_dbid")) {
                function_db_id = bundle.getInt("function_dbid");
            }

            String uri = null;
            if (bundle.containsKey("uri")) {
                uri = bundle.getString("uri");
            }

            // For function id 1059 the package named by uri is checked first; if it is not
            // available, the notification toggle set is refreshed, and the toggle action still
            // runs afterwards.
            if (function_id == 1059) {
                if (!Utilty.getInstance().hasInstallPackageAvailable(context, uri)) {
                    // not install
                    NotificationCustomManager.getInstance().notifyToggleSetChange(context);
                }
            }

            result = onToggleAction(context, function_id, function_db_id, uri, true);

        }

        return result;
    }

    private boolean requestToggle(Context context, Bundle bundle) {
        boolean result = false;

        if (bundle != null && bundle.containsKey("function_id")) {
            int function_id = bundle.getInt("function_id");
            int function_db_id = -1;
            if (bundle.containsKey("function_dbid")) {
                function_db_id = bundle.getInt("function_dbid");
            }
            String uri = null;
            if (bundle.containsKey("uri")) {
                uri = bundle.getString("uri");
            }

            result = onToggleAction(context, function_id, function_db_id, uri, true);

        }

        return result;
    }

    /**
     * Maps ToggleManager's integer code to a boolean: only 100 gives true, every other code gives
     * false. The fifth argument is always -1 here.
     */
    private boolean onToggleAction(Context context, int function_id, int function_db_id, String uri, boolean isShowToast) {
        boolean result = false;

        if (ToggleManager.getInstance().actionToggle(context, function_id, function_db_id, uri, -1, isShowToast) == 100) {
            result = true;
        }

        return result;
    }

}
