/*
 * Adds a tab bar linked to a ViewPager on top of the drawer activity. After the base setup, the
 * subclass styles the TabLayout and builds the pager in initPager. The linking step is posted to
 * the tab view's queue, and onCreatePostPager runs right after it. onDestroy detaches the adapter
 * and tabs before the base teardown and then drops both references.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import asia.eldeto.manageboxfree.R;

public abstract class AbsDrawerManageTabActivity extends AbsApplicationDrawerManageActivity{

	protected ViewPager mPager;

	protected TabLayout mTab;

	protected void onCreatePostPager(){

	}

	@Override
	protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolBar) {
		super.onSupportCreate(savedInstanceState, toolBar);

		mTab = (TabLayout)findViewById(R.id.tl_custom);

		if (mTab != null) {

			initSlidingTab(mTab);

			// ViewPagerの初期化
			mPager = initPager(mTab);

			if (mPager != null) {
				// Posting defers the link until after the current creation pass. The null recheck
				// covers onDestroy having cleared the fields before the post runs.
				mTab.post(new Runnable() {
					@Override
					public void run() {
						// TabLayout にViewPagerをセット
						if (mTab != null && mPager != null) {
							mTab.setupWithViewPager(mPager);
							onCreatePostPager();
						}
					}
				});
			}
		}
	}


	protected void initSlidingTab(TabLayout tab) {
	}


	protected void releasePagerAdapter(ViewPager pager,TabLayout tab){
		 // Uses the fields rather than the parameters. Any exception here, such as when no tab
		 // layout was found and both fields are null, is printed by onDestroy and teardown
		 // continues.
		 mPager.setAdapter(null);
		 mTab.removeAllTabs();
	}



	@Override
	protected void onDestroy() {

		try{
			releasePagerAdapter(mPager,mTab);
		}catch (Exception ex){
			ex.printStackTrace();
		}

		super.onDestroy();

		mPager = null;
		mTab = null;
	}

	public abstract ViewPager initPager(TabLayout mTab);

}
