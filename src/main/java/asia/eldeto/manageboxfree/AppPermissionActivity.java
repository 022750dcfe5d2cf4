package asia.eldeto.manageboxfree;

import android.support.v4.app.Fragment;

/**
 * Special permissions: overlay, write settings, storage and notification policy.
 */
public class AppPermissionActivity extends AppPreferencesActivity {

    @Override
    protected Fragment createFragment() {
        return new AppPermissionFragment();
    }
}
