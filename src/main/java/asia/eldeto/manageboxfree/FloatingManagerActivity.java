/*
 * Floating-manager screen on top of the shared base activity. After the base setup it wires the
 * navigation drawer and fills in its header. It then builds the ad that StatusManager selects
 * inside the optional root_ad_block container. The ad view is resumed, paused and destroyed along
 * with the activity. When the activity really finishes, it triggers the interstitial and slides
 * out downward.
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
import asia.eldeto.manageboxfree.internal.toggle.overlay.BaseFloatingManagerActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class FloatingManagerActivity extends BaseFloatingManagerActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Stays null unless ad type 1 or 2 built a banner. The lifecycle hooks forward it to AdManager
     * even when it is null.
     */
    private AdView mAdView = null;
    private LinearLayout rootAd = null;


    @Override
    public void setUpTheme() {
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? R.style.AppDarkTheme : R.style.AppLightTheme);
    }


    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {

        super.onSupportCreate(savedInstanceState, toolbar);


        // The listener is set and nav_home is selected before the header is built, so the drawer
        // opens with the home entry marked.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.nav_home);

            if (navigationView != null) {
                View headerView = navigationView.getHeaderView(0);
                if (headerView != null) {
                    View im = headerView.findViewById(R.id.header_icon);
                    View text = headerView.findViewById(R.id.header_text);
                    setUpNavigationHeader(headerView, im, text, isDrawer());
                }
            }
        }

        // Ads are set up only when the layout has a LinearLayout with this id. Without one, rootAd
        // stays null and no ad is created.
        View v = findViewById(R.id.root_ad_block);
        if (v != null && v instanceof LinearLayout) {
            rootAd = (LinearLayout) v;
            setUpAd();
        }

    }


    protected void setUpAd() {

        // Type 0 only prepares an interstitial, which is opened later from onDestroy. Types 1 and
        // 2 build a banner into rootAd with a true or false flag. Any other value creates nothing.
        switch (StatusManager.getInstance().getAdType(getApplicationContext())) {
            case 0:
                AdManager.createInterstitialAd(FloatingManagerActivity.this);
                break;
            case 1:
                // The null check keeps a second call from adding a second banner view.
                if (mAdView == null) {
                    mAdView = AdManager.createAdView(FloatingManagerActivity.this, rootAd, true);
                }
                break;
            case 2:
                if (mAdView == null) {
                    mAdView = AdManager.createAdView(FloatingManagerActivity.this, rootAd, false);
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


    /**
     * Single-panel layouts get the floating icon at the normal navigation icon size. Two-panel
     * layouts get only the app name as text.
     */
    public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
        if (!twoPanel) {
            if (image != null && image instanceof ImageView) {
                ((ImageView) image).setImageDrawable(AndroidIcon.FLOATING.createIconDrawable(getApplicationContext(), -1, getResources().getDimensionPixelSize(R.dimen.navi_icon_normal_size), 0));
            }
        } else {
            if (text != null && text instanceof TextView) {
                ((TextView) text).setText(R.string.app_name);
            }
        }
    }


    @Override
    protected void onDestroy() {

        // The ad is released before super.onDestroy, while rootAd is still attached to the
        // activity's views.
        AdManager.onAdDestroy(rootAd, mAdView);


        super.onDestroy();

        // Clearing the listener stops the drawer from keeping a reference to this destroyed
        // activity.
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }

        // isFinishing separates a real exit from a configuration recreate, so the interstitial
        // opens only when the user actually leaves.
        if (isFinishing()) {

            AdManager.openInterstitial(getApplicationContext());

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // The drawer is closed first, whatever the item. StatusManager then handles the item, with
        // help_title_ignore_app passed as the help topic for this screen.
        closeDrawer();

        return StatusManager.getInstance().onSupportNavigationAction(FloatingManagerActivity.this, menuItem, R.string.help_title_ignore_app);


    }

    @Override
    public void finish() {
        super.finish();

        // The slide-down transition is applied only when isActivityTask() is true, so other exits
        // keep the default animation.
        if (isActivityTask()) {
            overridePendingTransition(R.anim.slide_in_down, R.anim.zz_slide_out_down);
        }

    }
}
