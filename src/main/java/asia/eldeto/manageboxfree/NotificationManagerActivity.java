/*
 * Notification-manager screen that also serves as the drawer's item listener. It themes itself
 * dark or light, wires the navigation drawer and its header, and asks AdManager for an ad in the
 * frameLayout container according to StatusManager's ad type. mAdView carries the created ad
 * through onResume, onPause and onDestroy. A real exit opens an interstitial, and finishing as a
 * task plays a fade.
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
import asia.eldeto.manageboxfree.internal.toggle.notification.BaseNotificationManagerActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class NotificationManagerActivity extends BaseNotificationManagerActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Stays null for ad type 0, for unknown types and when no LinearLayout container exists, and
     * is passed to AdManager as is.
     */
    private AdView mAdView = null;
    /**
     * Non-null only when R.id.frameLayout is a LinearLayout, which is also the condition for
     * setUpAd to run.
     */
    private LinearLayout rootAd = null;

    @Override
    public void setUpTheme() {
        // Must be settled before any view is inflated, since setTheme does not restyle views that
        // already exist.
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // Looked up after super has built the layout; onDestroy detaches the listener and nulls
        // this field.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.menu_activity_notification_manager);
            if(navigationView != null){
                final View header = navigationView.getHeaderView(0);
                if(header != null){
                    final View im = header.findViewById(R.id.header_icon);
                    final View text = header.findViewById(R.id.header_title);
                    // isDrawer() becomes the twoPanel flag that picks between the header icon and
                    // the header title.
                    setUpNavigationHeader(header, im, text, isDrawer());
                }
            }
        }

        // Without a LinearLayout here, no ad of any type is created.
        final View v = findViewById(R.id.frameLayout);
        if(v != null && v instanceof LinearLayout){
            rootAd = (LinearLayout) v;
            setUpAd();
        }
    }

    protected void setUpAd(){
        // Type 0 prepares an interstitial for onDestroy to open. Types 1 and 2 create an AdView in
        // rootAd with the flag true or false. Other values do nothing.
        switch(StatusManager.getInstance().getAdType(getApplicationContext())){
            case 0:
                AdManager.createInterstitialAd(this);
                break;
            case 1:
                // Guarded so that a repeated call keeps the existing ad view instead of creating
                // another.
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
     * A false flag puts a white MESSAGER icon, sized by item_icon_size_large, into the image view.
     * A true flag puts the app name into the title view.
     */
    public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
        if(!twoPanel){
            if(image != null && image instanceof ImageView){
                ((ImageView) image).setImageDrawable(AndroidIcon.MESSAGER.createIconDrawable(getApplicationContext(), Color.WHITE, getResources().getDimensionPixelSize(R.dimen.item_icon_size_large), 0));
            }
        }else{
            if(text != null && text instanceof TextView){
                ((TextView)text).setText(asia.eldeto.core.R.string.app_name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ad cleanup runs first, while both references are still set.
        AdManager.onAdDestroy(rootAd, mAdView);
        super.onDestroy();
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }
        // The interstitial opens only on a real exit, not when the activity is recreated for a
        // configuration change.
        if(isFinishing()){
            AdManager.openInterstitial(getApplicationContext());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        closeDrawer();
        // This screen passes the fixed overlay-notification help text instead of getHelpOpenId().
        // The drawer closes before StatusManager handles the item.
        return StatusManager.getInstance().onSupportNavigationAction(this, menuItem, R.string.help_text_overlay_notification_url);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies only when isActivityTask() is true.
        if(isActivityTask()){
            overridePendingTransition(R.anim.activity_alpha_to, R.anim.activity_alpha_from);
        }
    }
}
