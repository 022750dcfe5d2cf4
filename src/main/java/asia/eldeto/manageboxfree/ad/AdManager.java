/*
 * Manages two kinds of ads. Banner ads are built and attached to a caller's panel, and their
 * resume, pause and destroy calls are passed on. A single interstitial ad is kept in a static
 * field shared by all callers. It is loaded only when a timer stored by StatusManager allows it,
 * shown by openInterstitial, and then cleared. The field is also cleared when a load fails, so the
 * next createInterstitialAd call builds a new ad.
 */
package asia.eldeto.manageboxfree.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.manageboxfree.util.StatusManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

	/**
	 * Returns null and adds nothing if either argument is null or the activity is finishing. The
	 * top flag picks both the ad unit id and where the banner is placed in the panel.
	 */
	public static AdView createAdView(Activity activity,ViewGroup addPanel,boolean top) {
		AdView mAdView = null;


		if (activity != null && addPanel != null && !activity.isFinishing()) {

			mAdView = new AdView(activity);
			mAdView.setAdSize(AdSize.SMART_BANNER);

			if(top){
				mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
			}else{
				mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
			}

			AdRequest request = new AdRequest.Builder()
					.build();

			mAdView.loadAd(request);

			if(top){
				// Index 0 puts the banner before the panel's existing children, while the bottom
				// banner is appended after them.
				addPanel.addView(mAdView,0);
			}else{
				addPanel.addView(mAdView);
			}
		}

		return mAdView;

	}

	public static void onAdResume(AdView mAdView){
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	public static void onAdPause(AdView mAdView){
		if (mAdView != null) {
			mAdView.pause();
		}
	}


	public static void onAdDestroy(ViewGroup setAdPanel,AdView mAdView){
		if (mAdView != null) {
			mAdView.removeAllViews();
			mAdView.destroy();
		}

		if(setAdPanel != null){
			// Passing a null parent means the panel itself is never removed; only AdView children
			// found inside it are.
			removeAdView(null,setAdPanel);
		}
	}


	/**
	 * Walks the view tree depth-first and removes each AdView from its direct parent. A view is
	 * removed only when both it is an AdView and its parent is known.
	 */
	private static void removeAdView(ViewGroup v, View view) {
		if (view != null) {
			if (view instanceof AdView && v != null) {
				v.removeView(view);
			}
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0, size = vg.getChildCount(); i < size; i++) {
					removeAdView(vg, vg.getChildAt(i));
				}
			}
		}

	}


	//==============================================================================================
	// インタースティシャル
	//==============================================================================================

	private static InterstitialAd mNowInterstitialAd = null;


	/**
	 * インタースティシャル作成とAdLoad
	 */
	public static void createInterstitialAd(Activity activity){


		//タイマーで広告を表示するタイミングか判定
		if(activity != null && !activity.isFinishing() && checkInterstitialTimer(activity)){

			// Only one interstitial exists at a time, so a call made while one is loading or
			// loaded does nothing.
			if(mNowInterstitialAd == null){
				final InterstitialAd ad = new InterstitialAd(activity);
				mNowInterstitialAd = ad;
				mNowInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
				mNowInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// The check against the captured ad keeps a late failure from an older ad
						// from clearing a newer one.
						if (mNowInterstitialAd == ad) {
							mNowInterstitialAd = null;
						}
					}
				});

				AdRequest adRequest = new AdRequest.Builder()
						.build();

				try {
					// Load ads into Interstitial Ads
					mNowInterstitialAd.loadAd(adRequest);
				}catch (Exception ex){
					// If a load throws, the field is cleared so a later call can retry.
					mNowInterstitialAd = null;
				}
			}
		}
	}

	/**
	 * インタースティシャル表示
	 */
	public static void openInterstitial(Context context){

		if (mNowInterstitialAd != null && mNowInterstitialAd.isLoaded()) {

			mNowInterstitialAd.show();

			// The timer is refreshed and the field cleared only after a real show, so the next
			// create call loads a fresh ad.
			StatusManager.getInstance().refreshInterstitialTimer(context);

			mNowInterstitialAd = null;
		}
	}

	private static final long INTERSTITIAL_TIMER = 200000;

	/**
	 * インタースティシャルを表示するタイミングかの判定
	 */
	private static boolean checkInterstitialTimer(Context context){
		// A stored value of -2 never allows an ad, and -1 always does. Otherwise an ad is allowed
		// when the stored time is below now minus 200000 ms. For example, with a stored time of
		// 1000000 and now at 1250000, 1050000 > 1000000 gives true.
		long time = StatusManager.getInstance().checkInterstitialTimer(context);

		if(time == -2){
			return false;
		}

		return (time == -1 || Math.abs(System.currentTimeMillis() - INTERSTITIAL_TIMER) > time);
	}

}
