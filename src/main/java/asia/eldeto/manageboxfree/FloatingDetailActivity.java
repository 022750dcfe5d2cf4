/*
 * Floating detail screen that only chooses the dark or light app theme from StatusManager's
 * setting.
 */
package asia.eldeto.manageboxfree;

import asia.eldeto.manageboxfree.internal.toggle.overlay.BaseFloatingDetailActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class FloatingDetailActivity extends BaseFloatingDetailActivity {


    @Override
    public void setUpTheme() {
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? R.style.AppDarkTheme : R.style.AppLightTheme);
    }


}
