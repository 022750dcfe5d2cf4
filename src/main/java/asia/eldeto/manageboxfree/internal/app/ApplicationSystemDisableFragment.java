/*
 * Lists the app set that the listener returns for view type 1 with the flag false, shown in a
 * SimpleApplicationAdapter labelled with the disable-state string. Readiness depends on the
 * listener's general isLoadFinishing, not on the APK one, and sort choices are saved under keys of
 * its own. A floating-button tap shows details for the checked items, and a long tap backs them
 * up.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.view.View;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.app.adapter.SimpleApplicationAdapter;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;

public class ApplicationSystemDisableFragment extends BaseApplicationFragment<AppInfo> {
	
	/**
	 * Create an instance of ApplicationSystemDisableFragment
	 * 
	 * @return
	 */
	public static ApplicationSystemDisableFragment newInstance() {
		return new ApplicationSystemDisableFragment();
	}
	
	@Override
	public boolean isLoadFinish() {
		// Without a listener the page counts as still loading.
		return (mListener != null
				&& mListener.isLoadFinishing());
	}
	
	@Override
	public int getViewType() {
		return 1;
	}

	@Override
	public SimpleApplicationAdapter setUpAdapter() {
		
		// The adapter gets true and the disable-state label, along with the saved package-display
		// setting.
		SimpleApplicationAdapter adapter = 
				new SimpleApplicationAdapter(
						getActivity().getApplicationContext(),
						true,
						this.getString(R.string.state_disable),
						getSavingPackageShow());
		adapter.setOnItemTouchListener(this);
		return adapter;
	}
		
	@Override
	public ObserverArrayList<AppInfo> getListDataSet() {
		// getViewType() is passed so the listener returns this page's set; a null listener returns
		// null.
		return (mListener == null)? (null) :
				mListener.onGetData(getViewType(), false);
	}
	
	@Override
	public int getDefaultSortType() {
		return 0;
	}

	@Override
	public boolean getDefaultSortOrder() {
		return true;
	}
	
	@Override
	public String isSavingSortTypeKey() {
		return "TAG_SORT_TYPE_SYSTEM_DISABLE";
	}
	
	@Override
	public String isSavingSortOrderKey() {
		return "TAG_SORT_ORDER_SYSTEM_DISABLE";
	}
	
	@Override
	public int getDefaultItemTapActionFlag() {
		// Flag 0 is the default tap action for this page.
		return 0;
	}
	
	@Override
	public String getDefaultItemTapActionTag() {
		return "TAG_ACTION_ITEM_TAP_SYSTEM_DISABLE";
	}
	
	@Override
	public String getDefaultItemLongTapActionTag() {
		return "TAG_ACTION_ITEM_LONG_TAP_SYSTEM_DISABLE";
	}
	
	// =============================================================================

	/**
	 * Override List Action
	 */
	protected final int[] switch_ActionList = {
			-1,
			
			0,
			1,
			2,
			3,
			4,
			
			5,
			21,
			12,
			20,
	};
	
	// ==================================================
	// ** List Item Click Action
	// ==================================================
	
	@Override
	public int[] getSetActionList() {
		return this.switch_ActionList;
	}
	
	// OnClick
	@Override
	public void onFloatingButtonTap(View v) {
		this.requestCheckedItemsDetail();
	}
	
	// Long Click
	@Override
	public void onFloatingButtonLongTap(View v) {
		this.requestCheckedItemsBackUp();
	}
	
}
