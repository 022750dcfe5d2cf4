/*
 * Floating variant of the ignore-add screen. It uses the _Float themes and always slides out
 * downward when it finishes.
 */
package asia.eldeto.manageboxfree;

import asia.eldeto.manageboxfree.internal.app.BaseIgnoreAddActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class IgnoreAddActivity extends BaseIgnoreAddActivity {

    @Override
    public void setUpTheme() {
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? R.style.AppDarkTheme_Float : R.style.AppLightTheme_Float);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.zz_slide_out_down);
    }

}
