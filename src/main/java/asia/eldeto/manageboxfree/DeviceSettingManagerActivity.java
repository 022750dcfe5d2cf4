/*
 * Device-setting list activity on top of BaseDeviceSettingManagerActivity with a theme choice, a
 * navigation drawer, ads and custom screen transitions. onSupportCreate runs the base create,
 * wires the drawer and header, then sets up ads in the frameLayout container. Opening a detail and
 * finishing add pending transitions, finishing only when isActivityTask() holds. Ad pause, resume
 * and destroy follow the lifecycle, and a finishing activity opens the interstitial.
 */
package asia.eldeto.manageboxfree;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.ad.AdManager;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.devicesetting.BaseDeviceSettingManagerActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class DeviceSettingManagerActivity extends BaseDeviceSettingManagerActivity {
    private AdView mAdView = null;
    private LinearLayout rootAd = null;

    @Override
    public void setUpTheme() {
        // Chooses one of two theme resources from the dark-theme setting held by StatusManager.
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? 2131361808 : 2131361807);
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        // This layout uses the nav_view, header_icon and header_title ids rather than the ones the
        // other activities look up.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.navigation_menu_device_setting);

            if (navigationView != null) {
                View header = navigationView.getHeaderView(0);
                if (header != null) {
                    View im = header.findViewById(R.id.header_icon);
                    View text = header.findViewById(R.id.header_title);
                    setUpNavigationHeader(header, im, text, isDrawer());
                }
            }
        }

        View v;
        // Ads go into frameLayout and are set up after the navigation view.
        v = findViewById(R.id.frameLayout);
        // Skipped when the layout has no LinearLayout frameLayout, so rootAd can stay null.
        if (v != null && v instanceof LinearLayout) {
            rootAd = (LinearLayout) v;
            setUpAd();
        }
    }

    protected void setUpAd() {
        final int type = StatusManager.getInstance().getAdType(getApplicationContext());
        // Type 0 builds an interstitial, 1 and 2 a banner with the flag true or false, other
        // values no ad; an existing banner is kept.
        switch (type) {
            case 0:
                AdManager.createInterstitialAd(this);
                break;
            case 1:
                if (mAdView == null) {
                    mAdView = AdManager.createAdView(this, rootAd, true);
                }
                break;
            case 2:
                if (mAdView == null) {
                    mAdView = AdManager.createAdView(this, rootAd, false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gets null when no banner was created.
        AdManager.onAdResume(mAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onAdPause(mAdView);
    }

    public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
        if (!twoPanel) {
            // With twoPanel false the header image gets the device-setting icon; with it true only
            // the title text is set.
            if (image != null && image instanceof ImageView) {
                ((ImageView) image).setImageDrawable(AndroidIcon.DEVICE_SETTING.createIconDrawable(
                        getApplicationContext(),
                        -1,
                        getResources().getDimensionPixelSize(2131296470), 0));
            }
        } else {
            if (text != null && text instanceof TextView) {
                ((TextView) text).setText(asia.eldeto.core.R.string.app_name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the base class destroy, then the navigation listener is cleared.
        AdManager.onAdDestroy(rootAd, mAdView);

        super.onDestroy();

        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }

        // The interstitial opens only when the activity is finishing, not on a destroy for
        // recreation.
        if (isFinishing()) {
            AdManager.openInterstitial(getApplicationContext());
        }
    }

    @Override
    public void openDetail(SimpleParcelable item) {
        super.openDetail(item);
        // Sets a pair of animation resources as the pending transition right after the base class
        // opens the detail.
        overridePendingTransition(2131034123, 2131034135);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        boolean ret;
        // The drawer closes first; StatusManager's handling result is returned.
        closeDrawer();
        ret = StatusManager.getInstance().onSupportNavigationAction(this, menuItem, getHelpOpenId());
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // The closing transition is applied only when isActivityTask() is true; otherwise the
        // default transition is kept.
        if (isActivityTask()) {
            overridePendingTransition(2131034135, 2131034122);
        }
    }

    @Override
    public void onOperation() {
        StatusManager.getInstance().openOperation(this, 2131231215);
    }
}
