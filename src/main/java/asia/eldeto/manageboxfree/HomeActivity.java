/*
 * Main home screen on top of BaseHomeActivity. It adds the theme choice and the navigation header.
 * It also sets up an ad chosen by StatusManager inside an optional root_ad_block container, and
 * keeps that ad's lifecycle in step with the activity. The home screen never opens the
 * interstitial itself; it only prepares it for type 0.
 */
package asia.eldeto.manageboxfree;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.ad.AdManager;
import asia.eldeto.manageboxfree.internal.home.BaseHomeActivity;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class HomeActivity extends BaseHomeActivity {


    private AdView mAdView = null;
    private LinearLayout rootAd = null;

    @Override
    public void setUpTheme() {
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? R.style.AppDarkTheme : R.style.AppLightTheme);
    }


    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {

        super.onSupportCreate(savedInstanceState, toolbar);

        // Ads are set up only when this LinearLayout exists in the inflated layout. Otherwise
        // rootAd and mAdView stay null.
        View v = findViewById(R.id.root_ad_block);
        if (v != null && v instanceof LinearLayout) {
            rootAd = (LinearLayout) v;
            setUpAd();
        }

    }


    protected void setUpAd() {

        // Type 0 prepares an interstitial, and types 1 and 2 build a banner with a true or false
        // flag. The null check stops repeated calls from stacking banners.
        switch (StatusManager.getInstance().getAdType(getApplicationContext())) {
            case 0:
                AdManager.createInterstitialAd(HomeActivity.this);
                break;
            case 1:
                if (mAdView == null) {
                    mAdView = AdManager.createAdView(HomeActivity.this, rootAd, true);
                }
                break;
            case 2:
                if (mAdView == null) {
                    mAdView = AdManager.createAdView(HomeActivity.this, rootAd, false);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onAdResume(mAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onAdPause(mAdView);
    }

    @Override
    protected void onDestroy() {

        // The banner is released before super.onDestroy tears down the view tree that holds
        // rootAd.
        AdManager.onAdDestroy(rootAd, mAdView);


        super.onDestroy();

        if (isFinishing()) {
        }
    }


    @Override
    public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
        // Only the single-panel layout gets the home icon and title. In two-panel mode the header
        // is left as inflated.
        if (!twoPanel) {
            if (image != null && image instanceof ImageView) {
                ((ImageView) image).setImageDrawable(AndroidIcon.HOME.createIconDrawable(getApplicationContext(), -1, getResources().getDimensionPixelSize(R.dimen.navi_icon_normal_size), 0));
            }
            if (text != null && text instanceof TextView) {
                ((TextView) text).setText(R.string.title_home);
            }
        }
    }
}
