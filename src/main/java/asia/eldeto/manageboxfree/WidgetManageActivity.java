/*
 * Runs the widget management screen with StatusManager's theme and an ad slot. It has no drawer
 * listener of its own, but it overrides setUpNavigationHeader to show the widgets icon or the app
 * name. After base setup, ad_root gets an interstitial or an ad view according to StatusManager's
 * ad type, and the ad view follows the activity's resume, pause and destroy calls. On a finishing
 * destroy, an interstitial is opened.
 */
package asia.eldeto.manageboxfree;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.ad.AdManager;
import asia.eldeto.manageboxfree.internal.cwidget.BaseWidgetManageActivity;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdView;

public class WidgetManageActivity extends BaseWidgetManageActivity{

  @Override
  public void setUpTheme(){
    setTheme(StatusManager.getInstance().isDarkTheme(this)?R.style.AppTheme_Dark:R.style.AppTheme_Light);
  }

  private AdView mAdView = null;
  private LinearLayout rootAd = null;

  @Override
  protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
    super.onSupportCreate(savedInstanceState, toolbar);

    View v = findViewById(R.id.ad_root);
    // If ad_root is missing or is not a LinearLayout, no ad is set up and the lifecycle calls
    // receive a null mAdView.
    if(v != null && v instanceof LinearLayout){
      rootAd = (LinearLayout)v;
      setUpAd();
    }
  }

  protected void setUpAd(){
    // Type 0 creates an interstitial. Types 1 and 2 differ only in the boolean flag passed to
    // createAdView. Other values create no ad.
    switch(StatusManager.getInstance().getAdType(getApplicationContext())){
      case 0:
        AdManager.createInterstitialAd(this);
        break;
      case 1:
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

  @Override
  protected void onDestroy() {
    // The ad is torn down before super.onDestroy, while both references are still set.
    AdManager.onAdDestroy(rootAd, mAdView);
    super.onDestroy();
    // Skipped when the activity is only being recreated, so the interstitial opens only on a real
    // exit.
    if(isFinishing()) {
      AdManager.openInterstitial(getApplicationContext());
    }
  }

  @Override
  public void setUpNavigationHeader(View header, View image, View text, boolean twoPanel) {
    // When twoPanel is false, only the image is set, to the widgets icon. When it is true, only
    // the text is set, to the app name.
    if(!twoPanel) {
      if (image != null && image instanceof ImageView) {
        ((ImageView) image).setImageDrawable(AndroidIcon.WIDGETS.createIconDrawable(getApplicationContext(), Color.WHITE, getResources().getDimensionPixelSize(R.dimen.android_icon_size_navigation_header), 0));
      }
    }else{
      if(text != null && text instanceof TextView){
        ((TextView) text).setText(asia.eldeto.core.R.string.app_name);
      }
    }
  }
}
