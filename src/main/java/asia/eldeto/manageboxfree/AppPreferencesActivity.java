package asia.eldeto.manageboxfree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import asia.eldeto.core.UToolbarActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

/**
 * Settings screen: a toolbar with an up button over the preference fragment. The SAF and
 * permission screens reuse it with their own fragment.
 */
public class AppPreferencesActivity extends UToolbarActivity {

    @Override
    public void setUpTheme() {
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    protected Fragment createFragment() {
        return new AppPreferencesFragment();
    }

    @Override
    protected void initActionToolBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.u_container, createFragment(), "PREFERENCES")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
