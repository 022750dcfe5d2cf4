/*
 * Cache screen activity on top of BaseCacheActivity with a theme choice, a navigation drawer, a
 * conditionally hidden clear button and ads. Unlike ApplicationActivity it runs the base create
 * first, wires the drawer, applies onMarshmallowSupport, and only then sets up ads in root_ad. Ad
 * pause, resume and destroy follow the activity lifecycle, and a finishing activity opens the
 * interstitial.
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
import asia.eldeto.manageboxfree.internal.app.BaseCacheActivity;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class CacheActivity extends BaseCacheActivity {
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

        // Drawer wiring and the header run only when the layout has a navigation view; the header
        // uses the cache icon when isDrawer() is false.
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.navigation_menu_cache);

            if (navigationView != null) {
                View header = navigationView.getHeaderView(0);
                if (header != null) {
                    View im = header.findViewById(R.id.image_main);
                    View text = header.findViewById(R.id.text_main);
                    setUpNavigationHeader(header, im, text, isDrawer());
                }
            }
        }

        // Runs after the base create, so the clear button it may hide is already in the layout.
        onMarshmallowSupport();

        View v;
        v = findViewById(R.id.root_ad);
        // Ads are set up last, and only when root_ad is a LinearLayout.
        if (v != null && v instanceof LinearLayout) {
            rootAd = (LinearLayout) v;
            setUpAd();
        }
    }

    protected void setUpAd() {
        final int type = StatusManager.getInstance().getAdType(getApplicationContext());
        // Type 0 builds an interstitial, 1 and 2 a banner with the flag true or false, other
        // values no ad; a banner that already exists is kept.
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

    public void onMarshmallowSupport() {
        // When Env.isMarshmallow is true the cache clear button, if present, is set to GONE so it
        // takes no space.
        if (Env.isMarshmallow) {
            View v = findViewById(R.id.button_cache_clear);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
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
        // With twoPanel false the header image gets the cache icon; with it true only the title
        // text is set.
        if (!twoPanel) {
            if (image != null && image instanceof ImageView) {
                ((ImageView) image).setImageDrawable(AndroidIcon.CACHED.createIconDrawable(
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
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        boolean ret;
        // The drawer closes first; StatusManager's handling result is returned.
        closeDrawer();
        ret = StatusManager.getInstance().onSupportNavigationAction(this, menuItem, getHelpOpenId());
        return ret;
    }

    @Override
    public void onOperation() {
        StatusManager.getInstance().openOperation(this, 2131231213);
    }
}
