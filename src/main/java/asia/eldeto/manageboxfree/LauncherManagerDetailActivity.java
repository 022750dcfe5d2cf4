/*
 * Launcher detail screen that applies the shared dark or light theme, titles its header with the
 * details string, fades out on finish and points its help action at the detail help text.
 */
package asia.eldeto.manageboxfree;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.internal.toggle.launcher.BaseLauncherManagerDetailActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class LauncherManagerDetailActivity extends BaseLauncherManagerDetailActivity {

    @Override
    public void setUpTheme() {
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // The title view is looked up in the activity layout itself, not in a drawer header. If it
        // is missing or not a TextView, nothing is set.
        final View text = findViewById(R.id.header_title);
        setUpNavigationHeader(text, isDrawer());
    }

    public void setUpNavigationHeader(View text, boolean twoPanel) {
        if(text != null && text instanceof TextView){
            ((TextView)text).setText(R.string.title_details);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unlike the list screens, this fade on finish does not depend on isActivityTask().
        overridePendingTransition(R.anim.activity_alpha_to, R.anim.activity_alpha_from);
    }

    @Override
    public void onOperation() {
        StatusManager.getInstance().openOperation(this, R.string.help_text_detail_url);
    }
}
