/*
 * Ignore-list screen that adds the theme and interstitial handling to BaseIgnoreActivity. Both
 * happen only on Android 7.0 (API 24) and later.
 */
package asia.eldeto.manageboxfree;

import android.os.Bundle;

import asia.eldeto.manageboxfree.ad.AdManager;
import asia.eldeto.manageboxfree.internal.app.BaseIgnoreActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class IgnoreActivity extends BaseIgnoreActivity {


    @Override
    public void setUpTheme() {
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? R.style.AppDarkTheme : R.style.AppLightTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Env.isNougat) {

            setUpAd();
        }
    }

    /**
     * Only ad type 0 is handled: it prepares the interstitial that onDestroy opens. Banner types
     * create nothing here.
     */
    protected void setUpAd() {

        switch (StatusManager.getInstance().getAdType(getApplicationContext())) {

            case 0:
                AdManager.createInterstitialAd(IgnoreActivity.this);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // From API 24 on, the interstitial opens only on a real finish, not on a configuration
        // recreate.
        if (Env.isNougat && isFinishing()) {
            AdManager.openInterstitial(getApplicationContext());
        }
    }

}
