/*
 * Sub-window detail screen that only tailors its base: the shared dark or light theme, a fade on
 * every finish, and a help action bound to the sub-window detail help text.
 */
package asia.eldeto.manageboxfree;

import asia.eldeto.manageboxfree.internal.toggle.subwindow.BaseSubWindowManagerDetailActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class SubWindowManagerDetailActivity extends BaseSubWindowManagerDetailActivity {

    @Override
    public void setUpTheme() {
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_to, R.anim.activity_alpha_from);
    }

    @Override
    public void onOperation() {
        StatusManager.getInstance().openOperation(this, R.string.help_text_sub_window_detail_url);
    }
}
