package asia.eldeto.manageboxfree;

import android.support.v4.app.Fragment;

/**
 * Storage settings: APK save folder, settings backup and restore.
 */
public class AppPreferencesSAFActivity extends AppPreferencesActivity {

    @Override
    protected Fragment createFragment() {
        return new AppPreferencesSAFFragment();
    }
}
