package asia.eldeto.manageboxfree;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.put.BasePutShortCutActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

/**
 * Shortcut picker opened from the app. Unlike SendShortCutActivity it places each chosen shortcut
 * on the home screen itself and stays open, so several can be placed in a row.
 */
public class PutShortCutActivity extends BasePutShortCutActivity {

    @Override
    public void setUpTheme() {
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.home_put_shortcut);
        }
    }

    /**
     * Sends the install-shortcut broadcast; ToggleManager shows a toast when it cannot.
     */
    @Override
    public void onCreateShortCut(String tag, String applicationName, Bitmap icon, int functionId, int dbId, String uri) {
        ToggleManager.getInstance().putHomeShortCut(getApplicationContext(), applicationName, icon, functionId, dbId, uri);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_to, R.anim.activity_alpha_from);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
