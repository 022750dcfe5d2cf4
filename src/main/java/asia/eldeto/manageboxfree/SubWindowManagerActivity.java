/*
 * Sub-window manager screen built on BaseSubWindowManagerActivity. It themes itself dark or light,
 * wires the drawer with a window-icon header, and asks AdManager for an ad in frameLayout
 * according to StatusManager's ad type. mAdView carries that ad through the resume, pause and
 * destroy callbacks. A real exit opens an interstitial. Opening a toggle's detail and finishing as
 * a task swap in fade transitions, and help points at the sub-window help text.
 */
package asia.eldeto.manageboxfree;

import android.graphics.Color;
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
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.subwindow.BaseSubWindowManagerActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class SubWindowManagerActivity extends BaseSubWindowManagerActivity{

    /**
     * Remains null unless the ad type is 1 or 2 and a LinearLayout container was found.
     */
    private AdView mAdView = null;
    /**
     * Holds the frameLayout view only when it is a LinearLayout; otherwise setUpAd is never
     * reached.
     */
    private LinearLayout rootAd = null;

    @Override
    public void setUpTheme() {
        // Decided before inflation, because setTheme does not restyle views already built.
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // Filled after super has inflated the layout, and cleared with its listener in onDestroy.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.drawer_main_menu_subWindow_item_id);
            if(navigationView != null){
                final View header = navigationView.getHeaderView(0);
                if(header != null){
                    final View im = header.findViewById(R.id.header_icon);
                    final View text = header.findViewById(R.id.header_title);
                    // isDrawer() is the twoPanel flag that chooses between the icon and the title
                    // in the header.
                    setUpNavigationHeader(header, im, text, isDrawer());
                }
            }
        }

        // Any view other than a LinearLayout, or none at all, disables ads for this screen.
        final View v = findViewById(R.id.frameLayout);
        if(v != null && v instanceof LinearLayout){
            rootAd = (LinearLayout) v;
            setUpAd();
        }
    }

    protected void setUpAd(){
        // Type 0 prepares an interstitial, which onDestroy opens on exit. Types 1 and 2 create an
        // AdView that differs only in the boolean passed. Other types leave everything unset.
        switch(StatusManager.getInstance().getAdType(getApplicationContext())){
            case 0:
                AdManager.createInterstitialAd(this);
                break;
            case 1:
                // Prevents a second ad view if this runs again.
                if(mAdView == null){
                    mAdView = AdManager.createAdView(this, rootAd, true);
                }
                break;
            case 2:
                if(mAdView == null){
                    mAdView = AdManager.createAdView(this, rootAd, false);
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
     * twoPanel false puts a white WINDOW icon, sized by item_icon_size_large, in the image view.
     * twoPanel true sets the app name on the title view.
     */
    public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
        if(!twoPanel){
            if(image != null && image instanceof ImageView){
                ((ImageView) image).setImageDrawable(AndroidIcon.WINDOW.createIconDrawable(getApplicationContext(), Color.WHITE, getResources().getDimensionPixelSize(R.dimen.item_icon_size_large), 0));
            }
        }else{
            if(text != null && text instanceof TextView){
                ((TextView)text).setText(asia.eldeto.core.R.string.app_name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released before super.onDestroy runs.
        AdManager.onAdDestroy(rootAd, mAdView);
        super.onDestroy();
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }
        // The interstitial opens only when the activity is truly finishing, not when it is
        // recreated for a configuration change.
        if(isFinishing()){
            AdManager.openInterstitial(getApplicationContext());
        }
    }

    @Override
    public void openDetail(Toggle t){
        super.openDetail(t);
        // Overrides the transition right after super has launched the detail for the toggle, with
        // activity_alpha_to as this screen's exit animation.
        overridePendingTransition(2131034123, R.anim.activity_alpha_to);
    }

    @Override
    public void finish() {
        super.finish();
        // Without isActivityTask(), the system's default closing transition is kept.
        if(isActivityTask()){
            overridePendingTransition(R.anim.activity_alpha_to, R.anim.activity_alpha_from);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        closeDrawer();
        // The drawer closes before StatusManager runs the item's action with this screen's help
        // id.
        return StatusManager.getInstance().onSupportNavigationAction(this, menuItem, getHelpOpenId());
    }

    @Override
    public void onOperation() {
        StatusManager.getInstance().openOperation(this, R.string.help_text_sub_window_url);
    }
   }
