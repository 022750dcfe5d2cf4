package asia.eldeto.manageboxfree;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;

/**
 * Shortcut picker opened from the app. Unlike SendShortCutActivity it places each chosen shortcut
 * on the home screen itself and stays open, so several can be placed in a row.
 */
public class PutShortCutActivity extends SendShortCutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.home_put_shortcut);
        }
    }

    @Override
    public boolean isChoiceSheetPositiveRes() {
        return false;
    }

    /**
     * Sends the install-shortcut broadcast; ToggleManager shows a toast when it cannot.
     */
    @Override
    public void onCreateShortCut(String tag, String applicationName, Bitmap icon, int functionId, int dbId, String uri) {
        ToggleManager.getInstance().putHomeShortCut(getApplicationContext(), applicationName, icon, functionId, dbId, uri);
    }
}
