package asia.eldeto.manageboxfree.internal.toggle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;

/**
 * Sets a manual brightness for callers that are not activities: the window of an activity is
 * needed to apply the level at once. The extra "brightness" is a percentage. It has no view and
 * finishes shortly after, once the window has taken the new level.
 */
public class SupportBrightnessActivity extends Activity {

    private final Handler handler = new Handler();
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && getIntent() != null && getIntent().hasExtra("brightness")) {
            // true sends the brightness-change broadcast, so widgets and panels follow.
            DeviceStateManager.getInstance().setBrightnessManualState(this, getIntent().getIntExtra("brightness", 100), true);
        }
        handler.postDelayed(finisher, 300);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(finisher);
        super.onDestroy();
    }
}
