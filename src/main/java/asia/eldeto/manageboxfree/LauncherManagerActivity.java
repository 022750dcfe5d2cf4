/*
 * Launcher-manager screen built on BaseLauncherManagerActivity. It picks a dark or light theme,
 * wires the navigation drawer and its header, and asks AdManager for an ad in the frameLayout
 * container according to StatusManager's ad type. The ad view from setUpAd is kept in mAdView so
 * that onResume, onPause and onDestroy can pass lifecycle events to AdManager, with rootAd as its
 * container. A real exit asks AdManager to open an interstitial. Opening a detail or finishing
 * swaps in fade transitions.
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
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.launcher.BaseLauncherManagerActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class LauncherManagerActivity extends BaseLauncherManagerActivity{

    /**
     * Stays null when the ad type is 0 or any value other than 1 or 2, and when no LinearLayout
     * frameLayout exists. It is handed to the AdManager lifecycle calls in that state too.
     */
    private AdView mAdView = null;
    /**
     * Set only when R.id.frameLayout is a LinearLayout, and only then does setUpAd run.
     */
    private LinearLayout rootAd = null;

    @Override
    public void setUpTheme() {
        // setTheme affects only views inflated after it, so this choice has to be made before the
        // layout is built.
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // navigationView is a base-class field. It is looked up after super has built the layout
        // and is cleared again in onDestroy.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.menu_activity_launcher_manager);
            if(navigationView != null){
                final View header = navigationView.getHeaderView(0);
                if(header != null){
                    final View im = header.findViewById(R.id.header_icon);
                    final View text = header.findViewById(R.id.header_title);
                    // isDrawer() is passed as the twoPanel flag, so it decides whether the header
                    // gets an icon or a title.
                    setUpNavigationHeader(header, im, text, isDrawer());
                }
            }
        }

        // A missing view or a view of another type leaves rootAd null and skips all ad setup.
        final View v = findViewById(R.id.frameLayout);
        if(v != null && v instanceof LinearLayout){
            rootAd = (LinearLayout) v;
            setUpAd();
        }
    }

    protected void setUpAd(){
        // Type 0 requests an interstitial, which onDestroy later asks AdManager to open. Types 1
        // and 2 both build an AdView in rootAd and differ only in the boolean passed to AdManager.
        // Any other value creates nothing.
        switch(StatusManager.getInstance().getAdType(getApplicationContext())){
            case 0:
                AdManager.createInterstitialAd(this);
                break;
            case 1:
                // The null check stops a repeated call from creating a second ad view.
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
     * When twoPanel is false, the image view gets a white APPS icon sized by item_icon_size_large.
     * When it is true, the title view gets the app name. Views that are null or of the wrong type
     * are left untouched.
     */
    public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
        if(!twoPanel){
            if(image != null && image instanceof ImageView){
                ((ImageView) image).setImageDrawable(AndroidIcon.APPS.createIconDrawable(getApplicationContext(), Color.WHITE, getResources().getDimensionPixelSize(R.dimen.item_icon_size_large), 0));
            }
        }else{
            if(text != null && text instanceof TextView){
                ((TextView)text).setText(asia.eldeto.core.R.string.app_name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is torn down before super.onDestroy, while rootAd and mAdView still point at it.
        AdManager.onAdDestroy(rootAd, mAdView);
        super.onDestroy();
        // Detaching the listener and clearing the field drop the drawer's reference back to this
        // activity.
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }
        // isFinishing separates a real exit from a destroy caused by a configuration change, so
        // the interstitial is opened only when the screen is really leaving.
        if(isFinishing()){
            AdManager.openInterstitial(getApplicationContext());
        }
    }

    @Override
    public void openDetail(SimpleParcelable p){
        super.openDetail(p);
        // Replaces the default transition right after super has started the detail screen, with
        // activity_alpha_to as this screen's exit animation.
        overridePendingTransition(2131034123, R.anim.activity_alpha_to);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        closeDrawer();
        // The drawer is closed first. StatusManager then handles the chosen item with this
        // screen's help id from getHelpOpenId, and its boolean becomes the listener result.
        return StatusManager.getInstance().onSupportNavigationAction(this, menuItem, getHelpOpenId());
    }

    @Override
    public void finish() {
        super.finish();
        // The fade is applied only when isActivityTask() holds; otherwise the system's default
        // transition remains.
        if(isActivityTask()){
            overridePendingTransition(R.anim.activity_alpha_to, R.anim.activity_alpha_from);
        }
    }

    @Override
    public void onOperation() {
        // Points the help operation at the launcher help text resource.
        StatusManager.getInstance().openOperation(this, R.string.help_text_launcher_url);
    }
   }
