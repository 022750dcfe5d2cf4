/*
 * Builds the application screen's tabs from two parallel arrays, page values and titles, chosen by
 * API level. SDK 11 and above gets four pages with values 0, 2, 1, 3, and older versions get only
 * 0 and 3. getItem turns a position's value into a new fragment, while getItemViewType returns
 * that value, or -1 when the position is out of range.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import asia.eldeto.core.R;
import asia.eldeto.core.UFragmentPagerStateAdapter;

/**
 * Page-Fragment Adapter for Application-Fragment
 * 
 */
public class ApplicationPagerAdapter extends UFragmentPagerStateAdapter<BaseApplicationFragment> {
	
	private final String[] page_Titles;
	
	private final int[] pages;
	
	// Show Title Flag
	private boolean isShowTitle = true;
	
	/**
	 * Constructor
	 * 
	 * @param fm
	 */
	public ApplicationPagerAdapter(Context context, FragmentManager fm) {
		super(fm);

		// Both branches must give pages and page_Titles the same length, because getCount uses
		// pages while getPageTitle indexes page_Titles.
		if (11 <= Build.VERSION.SDK_INT) {
			// user, system enabled, system disabled, apk
			this.pages = new int[]{
					0,
					2,
					1,
					3,
			};
			
			this.page_Titles = new String[] { 
					context.getString(R.string.title_tab_user), 
					context.getString(R.string.title_tab_system_on), 
					context.getString(R.string.title_tab_system_off), 
					context.getString(R.string.title_tab_apk), 
			};
		} else {
			// user, apk
			this.pages = new int[]{
					0,
					3,
			};
			
			this.page_Titles = new String[] { 
					context.getString(R.string.title_tab_user), 
					context.getString(R.string.title_tab_apk), 
			};
		}
	}
	
	/**
	 * get Fragment Item
	 * 
	 * @param position
	 * @return Fragment
	 */
	@Override
	public Fragment getItem(int position) {
		BaseApplicationFragment fragment;
		
		// Value 3 maps to the APK page, 1 and 2 to the two system pages, and any other value to
		// the user page.
		switch (this.pages[position]) {
		case 3:
			fragment = ApplicationApkFragment.newInstance();
			break;
		case 1:
			fragment = ApplicationSystemDisableFragment.newInstance();
			break;
		case 2:
			fragment = ApplicationSystemEnableFragment.newInstance();
			break;
		default:
			fragment = ApplicationUserFragment.newInstance();
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return this.pages.length;
	}
		
	@Override
	public CharSequence getPageTitle(int position) {
		// When isShowTitle is false every tab gets an empty title.
		return (isShowTitle)?(page_Titles[position]):("");
	}
	
	/**
	 * @param position
	 * @return
	 */
	public int getItemViewType(int position) {
		// Unlike getItem, an out-of-range position here returns -1 instead of throwing.
		return (position >= 0 && position < pages.length)?
				(pages[position]):(-1);
	}
	
	public BaseApplicationFragment getItemAt(ViewPager viewPager, int position) {
		// The result is cast to BaseApplicationFragment, which holds because getItem only creates
		// subclasses of it.
		return (BaseApplicationFragment) this.instantiateItem(viewPager,
				position);
	}
}
