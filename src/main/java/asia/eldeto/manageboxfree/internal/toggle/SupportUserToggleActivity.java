package asia.eldeto.manageboxfree.internal.toggle;

import android.app.Activity;
import android.os.Bundle;

import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;

/**
 * Target of home-screen shortcuts and of user toggles started from outside an activity. It has no
 * view: it runs the toggle named by the extras function_id, function_dbid and uri, then finishes.
 * A plain Activity, so the translucent theme it needs in the manifest may be a framework one.
 */
public class SupportUserToggleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start runs the toggle, not a recreation of the same request.
        final Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (savedInstanceState == null && extras != null && extras.containsKey("function_id")) {
            final int functionId = extras.getInt("function_id");
            ToggleManager.getInstance().actionToggle(this, functionId,
                    extras.getInt("function_dbid", -1), extras.getString("uri"), -1, true);
            // A user toggle (1068) runs its items on CustomToggleRunnable, which finishes this
            // activity after the last one.
            if (functionId == 1068) {
                return;
            }
        }
        finish();
    }
}
