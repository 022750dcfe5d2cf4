/*
 * Process screen built on BaseProcessActivity. It themes itself dark or light, wires the
 * navigation drawer with a memory-icon header, and asks AdManager for an ad in frameLayout
 * according to StatusManager's ad type. mAdView links setUpAd to the resume, pause and destroy
 * callbacks that pass ad lifecycle events on. Leaving the screen for good opens an interstitial,
 * and the help action targets the task help text.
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
import asia.eldeto.manageboxfree.internal.app.BaseProcessActivity;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class ProcessActivity extends BaseProcessActivity {

    /**
     * Null until setUpAd builds an ad of type 1 or 2; it stays null for other types.
     */
    private AdView mAdView = null;
    /**
     * Assigned only when the frameLayout view is a LinearLayout; otherwise ads are skipped.
     */
    private LinearLayout rootAd = null;

    @Override
    public void setUpTheme() {
        // Runs before inflation because setTheme applies only to views created after it.
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // Base-class field that is filled here and released in onDestroy.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.menu_activity_process);
            if(navigationView != null){
                final View header = navigationView.getHeaderView(0);
                if(header != null){
                    final View im = header.findViewById(R.id.header_icon);
                    final View text = header.findViewById(R.id.header_title);
                    setUpNavigationHeader(header, im, text, isDrawer());
                }
            }
        }

        // A missing container or one that is not a LinearLayout means no ad is requested.
        final View v = findViewById(R.id.frameLayout);
        if(v != null && v instanceof LinearLayout){
            rootAd = (LinearLayout) v;
            setUpAd();
        }
    }

    protected void setUpAd(){
        // 0 requests an interstitial that onDestroy later asks to open. 1 and 2 create an AdView
        // with the flag true or false. Anything else creates nothing.
        switch(StatusManager.getInstance().getAdType(getApplicationContext())){
            case 0:
                AdManager.createInterstitialAd(this);
                break;
            case 1:
                // Keeps a second call from stacking a new ad view on the existing one.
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
     * With twoPanel false, the icon view shows a white MEMORY icon sized by item_icon_size_large.
     * With it true, the title view shows the app name.
     */
    public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
        if(!twoPanel){
            if(image != null && image instanceof ImageView){
                ((ImageView) image).setImageDrawable(AndroidIcon.MEMORY.createIconDrawable(getApplicationContext(), Color.WHITE, getResources().getDimensionPixelSize(R.dimen.item_icon_size_large), 0));
            }
        }else{
            if(text != null && text instanceof TextView){
                ((TextView)text).setText(asia.eldeto.core.R.string.app_name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy, while the view references are still held.
        AdManager.onAdDestroy(rootAd, mAdView);
        super.onDestroy();
        if(navigationView != null){
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }
        // Only a real exit, not a configuration-change recreation, opens the interstitial.
        if(isFinishing()){
            AdManager.openInterstitial(getApplicationContext());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        closeDrawer();
        // Closes the drawer, then lets StatusManager act on the item using this screen's help id.
        return StatusManager.getInstance().onSupportNavigationAction(this, menuItem, getHelpOpenId());
    }

    @Override
    public void onOperation() {
        StatusManager.getInstance().openOperation(this, R.string.help_text_task_url);
    }
}
