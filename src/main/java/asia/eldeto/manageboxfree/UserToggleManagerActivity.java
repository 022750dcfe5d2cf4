/*
 * Runs the custom toggle manager screen on top of BaseTabUserToggleManagerActivity. It applies
 * StatusManager's theme, makes this activity the drawer listener with the toggle entry marked as
 * selected, draws the header with the pen box icon, and places an ad in ad_root according to
 * StatusManager's ad type. The ad follows the activity's resume, pause and destroy calls, and a
 * finishing activity also triggers an interstitial. Drawer selections go to StatusManager with the
 * help id from getHelpOpenId().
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
import asia.eldeto.manageboxfree.internal.toggle.custom.BaseTabUserToggleManagerActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class UserToggleManagerActivity extends BaseTabUserToggleManagerActivity{

  @Override
  public void setUpTheme(){
    setTheme(StatusManager.getInstance().isDarkTheme(this)?R.style.AppTheme_Dark:R.style.AppTheme_Light);
  }

  private AdView mAdView = null;
  private LinearLayout rootAd = null;

  @Override
  protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
    super.onSupportCreate(savedInstanceState, toolbar);
    navigationView = (NavigationView) findViewById(R.id.drawer_nav);
    if(navigationView != null){
      navigationView.setNavigationItemSelectedListener(this);
      // Marks the toggle manager entry as the current item in the drawer menu.
      setSelectableNavigationMenu(R.id.drawer_main_menu_updateToggle_item_id);
      if(navigationView != null){
        View header = navigationView.getHeaderView(0);
        if(header != null){
          View im = header.findViewById(R.id.navigation_header_image);
          View text = header.findViewById(R.id.navigation_header_text);
          // Only one header view changes: the image when isDrawer() is false, the text when it is
          // true.
          setUpNavigationHeader(header, im, text, isDrawer());
        }
      }
    }
    View v = findViewById(R.id.ad_root);
    // Without a LinearLayout at ad_root, no ad is created and mAdView stays null for the lifecycle
    // calls.
    if(v != null && v instanceof LinearLayout){
      rootAd = (LinearLayout)v;
      setUpAd();
    }
  }

  protected void setUpAd(){
    // Type 0 creates an interstitial. Types 1 and 2 create an ad view in rootAd, differing only in
    // the boolean flag. Other values create nothing.
    switch(StatusManager.getInstance().getAdType(getApplicationContext())){
      case 0:
        AdManager.createInterstitialAd(this);
        break;
      case 1:
        // The null check prevents a second ad view from being added to rootAd.
        if (mAdView == null) {
          mAdView = AdManager.createAdView(this, rootAd, true);
        }
        break;
      case 2:
        if(mAdView == null){
          mAdView = AdManager.createAdView(this, rootAd, false);
        }
        break;
      default:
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

  public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
    if(!twoPanel) {
      if (image != null && image instanceof ImageView) {
        ((ImageView) image).setImageDrawable(AndroidIcon.PEN_BOX.createIconDrawable(getApplicationContext(), Color.WHITE, getResources().getDimensionPixelSize(R.dimen.android_icon_size_navigation_header), 0));
      }
    }else{
      if(text != null && text instanceof TextView){
        ((TextView) text).setText(asia.eldeto.core.R.string.app_name);
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Releases the ad before the base class tears down the activity.
    AdManager.onAdDestroy(rootAd, mAdView);
    super.onDestroy();
    if(navigationView != null){
      // Detaching the listener drops the navigation view's reference to this activity.
      navigationView.setNavigationItemSelectedListener(null);
      navigationView = null;
    }

    // Only a real exit, and not a recreation for a configuration change, opens the interstitial.
    if(isFinishing()) {
      AdManager.openInterstitial(getApplicationContext());
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    closeDrawer();
    // The help entry comes from getHelpOpenId(), and StatusManager's boolean is returned.
    return StatusManager.getInstance().onSupportNavigationAction(this, menuItem, getHelpOpenId());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void finish() {
    super.finish();
    if(isActivityTask()) {
      // The close animation replaces the default one only when isActivityTask() holds; it must
      // follow finish() directly.
      overridePendingTransition(R.anim.overridable_close_enter, R.anim.overridable_close_exit);
    }
  }
}
