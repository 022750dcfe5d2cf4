/*
 * Lists installed apps from an AddIgnoreAppModel with checkboxes so that the checked ones can be
 * added to the ignore list. The model is kept in a static field so that it outlives any single
 * fragment instance: getModel creates it lazily and registers this fragment as an observer, and
 * releaseModel unregisters it, discarding the model only when the activity finishes. A
 * floating-button tap marks the checked items as ignored and raises a flag. The next onPause turns
 * that flag into a single local ACTION_IGNORE_CHANGE broadcast.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseAdapter;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseCheckerAdapter;
import asia.eldeto.manageboxfree.internal.model.AddIgnoreAppModel;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.internal.util.LoadAppIconCache;

import java.util.List;

public class IgnoreAddFragment extends BaseModelRecyclerFragment<AppInfo,AddIgnoreAppModel,AbsAppBaseCheckerAdapter<AppInfo> > {

	/**
	 * One model is shared by every instance of this fragment in the process; null until first
	 * requested, and again after a release on activity finish.
	 */
	private static AddIgnoreAppModel mModel = null;

	/**
	 * Set by a floating-button tap and cleared by onPause, so several taps before a pause produce
	 * one broadcast.
	 */
	private boolean result = false;

	@Override
	public int getEmptyTextResource(){
		return R.string.empty_text_no_ignore_apps;
	}

	@Override
	public AddIgnoreAppModel getModel(){
		if(mModel==null){
			// Built with the application context because the static field keeps the model beyond
			// this fragment's lifetime; the anonymous subclass pins isProcessIgnore to true.
			mModel = new AddIgnoreAppModel(getApplicationContext()){
				public boolean isProcessIgnore(){
					return true;
				}
			};
		}
		// The observer is added only once, even if getModel runs again, and a recreated fragment
		// registers itself with the model that outlived the old one.
		if(!mModel.hasRegisterModelObserver(this)){
			mModel.registerModelObserver(this);
		}
		return mModel;
	}

	@Override
	public void releaseModel(boolean isRemoving,boolean activityFinishing){
		// The observer is removed on every release. The model itself is released and nulled only
		// when the activity is finishing, so a recreated fragment reuses the already loaded data.
		if(mModel!=null){
			if(mModel.hasRegisterModelObserver(this)){
				mModel.unregisterModelObserver(this);
			}

			if(activityFinishing){
				mModel.release();
				mModel = null;
			}
		}
	}

	@Override
	public int getContentViewResId(){
		return R.layout.recyclerview_default_view;
	}

	@Override
	public AbsAppBaseCheckerAdapter<AppInfo> setUpAdapter(){
		SimpleAdapter adapter = new SimpleAdapter(getActivity().getApplicationContext(),getString(R.string.text_no_ignoreadd));
		adapter.setOnItemTouchListener(this);
		return adapter;
	}

	@Override
	public int getDefaultSortType(){
		return 0;
	}

	@Override
	public boolean getDefaultSortOrder(){
		return true;
	}

	@Override
	public int getSavingSortType(){
		// Both saving getters return the defaults, so the sort in effect when saving is always
		// type 0 with order true.
		return getDefaultSortType();
	}

	@Override
	public boolean getSavingSortOrder(){
		return getDefaultSortOrder();
	}

	@Override
	public int getSortMenuId(){
		return R.menu.fragment_ignoreadd_sort_menu;
	}

	/**
	 * Shows one header row and no footer, with long taps and sub text disabled; each content row
	 * shows the app name, its check state and its icon.
	 */
	public class SimpleAdapter extends AbsAppBaseCheckerAdapter<AppInfo> {

		public SimpleAdapter(Context context,String headerTitle){
			super(context,headerTitle);
		}

		public boolean isLongTapEnable(){
			return false;
		}

		protected int getHeaderResId(){
			return R.layout.list_header;
		}

		protected int getHeaderItemCount(){
			return 1;
		}

		protected int getFooterItemCount(){
			return 0;
		}

		public boolean isSubTextEnable(){
			return false;
		}

		protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType){
			RecyclerView.ViewHolder vh = super.onCreateHeaderItemViewHolder(parent,headerViewType);
			vh.itemView.setBackgroundResource(android.R.color.transparent);
			return vh;
		}

		protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position){
			if(headerViewHolder instanceof AbsAppBaseAdapter.HeaderViewHolder){
				AbsAppBaseAdapter.HeaderViewHolder vh = (AbsAppBaseAdapter.HeaderViewHolder)headerViewHolder;
				if(vh.mTextView!=null){
					// The header reads the title string with the value of isContentItemCount()
					// appended directly after it, with no separator.
					vh.mTextView.setText(getHeaderTitle() + String.valueOf(isContentItemCount()));
				}
			}
		}

		protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType){
			RecyclerView.ViewHolder vh = super.onCreateContentItemViewHolder(parent,viewType);
			vh.itemView.setBackgroundResource(2130837921);
			return vh;
		}

		protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, AppInfo item, int position){
			if(holder instanceof ContentViewHolder){
				ContentViewHolder vh = (ContentViewHolder)holder;
				PackageManager pm = getPackageManager();
				vh.mTextView1.setText(item.getName(context,pm));
				vh.mCheckBox.setChecked(item.check);

				// From API 14 on, the icon comes from the shared LoadAppIconCache, and the view is
				// tagged with the package key first. Older versions get the icon directly, falling
				// back to the not-found icon.
				if(14 <= Build.VERSION.SDK_INT){
					vh.mImageView.setTag(item.pk);
					LoadAppIconCache.getInstance().loadBitmap(item.pk,vh,vh.mImageView,pm);
				}else{
					vh.mImageView.setImageDrawable(item.getIcon(pm,getNotFindAppIcon()));
				}
			}
		}

	}

	@Override
	public ObserverArrayList<AppInfo> getListDataSet(AddIgnoreAppModel model){
		return (ObserverArrayList<AppInfo>)model.getDataSet();
	}

	/**
	 * Restores apps whose ignore request was cancelled. Each app not already in the list (indexOf
	 * returns -1) is inserted at index 0 without notifying, then one notifyAllChanged and a
	 * re-sort follow. For example, cancelling A then B leaves B, A at the front until setSort
	 * orders them.
	 */
	protected void requestCheckedItemsProcessIgnoreCanceled(List<AppInfo> apps){
		if(apps!=null&&adapter!=null){
			ObserverArrayList<AppInfo> li = (ObserverArrayList<AppInfo>)adapter.getContentDataSet();
			if(li!=null){
				for (AppInfo app:apps) {
					int index = li.indexOf(app);
					if(index==-1){
						li.addNotNotify(0,app);
					}
				}
				li.notifyAllChanged();
				setSort();
			}
		}
	}

	protected void requestCheckedItemsAddProcessIgnore(){
		// With no selection, message 8 from getToastText is shown and nothing changes; otherwise
		// the checked items are set to ignored.
		if(adapter.getSelectCount()==0){
			showSnackBar(getToastText(8));
		}else{
			setCheckedItemsProcessIgnore(true,true);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// The flag is cleared after sending, so a later pause without a new tap sends nothing.
		if(result){
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.manageboxfree.ACTION_IGNORE_CHANGE"));
			result = false;
		}
	}

	@Override
	public void onFloatingButtonTap(View v){
		requestCheckedItemsAddProcessIgnore();
		// The flag is raised even when the selection was empty, so the next pause still
		// broadcasts.
		result = true;
	}

	@Override
	public void onFloatingButtonLongTap(View v){
	}

}
