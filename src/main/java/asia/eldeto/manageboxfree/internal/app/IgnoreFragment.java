/*
 * Shows the current ignore list from ProcessIgnoreHelper in a checkable RecyclerView, where
 * swiping a row left or right removes it from the list and offers an undo snackbar. The hosting
 * activity must implement IToolBarFragmentListener. onAttach stores it, updateInformation and
 * refreshQuickToolBar report counts and toolbar state to it, and releaseDestroyView drops it.
 * setListInAdapter loads and sorts the list once. Removals set a flag that onPause turns into one
 * ACTION_IGNORE_CHANGE broadcast carrying a "delete" extra, while adding entries is delegated to
 * IgnoreAddActivity.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.IgnoreAddActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseCheckerAdapter;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.BaseApp;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessIgnore;
import asia.eldeto.manageboxfree.internal.util.LoadAppIconCache;
import asia.eldeto.manageboxfree.internal.view.IToolBarFragmentListener;

import java.util.Collections;
import java.util.List;

public class IgnoreFragment extends AbsApplicationRecyclerFragment<ProcessIgnore,AbsAppBaseCheckerAdapter<ProcessIgnore> > {

	private IToolBarFragmentListener mListener;

	/**
	 * Raised by a swipe removal or a floating-button removal, and consumed by onPause.
	 */
	private boolean result = false;

	@Override
	public int getContentViewResId(){
		return R.layout.recyclerview_default_view;
	}

	@Override
	public AndroidIcon getEmptyIcon(){
		return AndroidIcon.ADD_CIRCLE_OUTLINE;
	}

	@Override
	public int getEmptyTextResource(){
		return R.string.empty_text_no_ignore;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// An activity without the callback interface fails fast here, with a ClassCastException
		// naming that activity.
		try{
			mListener = (IToolBarFragmentListener)activity;
		} catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + " not set callback");
		}
	}

	@Override
	public void updateInformation(){
		// Once the listener has been dropped, neither the counts nor the superclass update run.
		if(mListener!=null){
			mListener.refreshInformation(null,null,adapter.getContentItemCount(),adapter.getSelectCount());
			super.updateInformation();
		}
	}

	@Override
	public void recyclerViewSetUp(RecyclerView recyclerView){
		super.recyclerViewSetUp(recyclerView);
		setSwipeRecyclerView();
	}

	@Override
	public void releaseAdapter(boolean isRemoving,boolean activityFinishing,AbsAppBaseCheckerAdapter<ProcessIgnore> adapter){
		if(adapter!=null){
			// The adapter receives activityFinishing and decides itself what to free.
			adapter.release(activityFinishing);
		}
	}

	@Override
	public void releaseDestroyView(boolean isRemoving,boolean activityFinishing){
		super.releaseDestroyView(isRemoving,activityFinishing);
		mListener = null;
	}

	public void setSwipeRecyclerView(){
		if(recyclerView!=null){
			// SimpleCallback(0, END | START) allows no drag and swipes in both horizontal
			// directions. onMove returns false so rows are never reordered, and getSwipeDirs
			// returns 0 for anything but content holders, so the header and footer cannot be
			// swiped.
			ItemTouchHelper itemDecor = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.END | ItemTouchHelper.START){

				public boolean onMove(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder,RecyclerView.ViewHolder target){
					return false;
				}

				public void onSwiped(RecyclerView.ViewHolder viewHolder,int direction){
					if(adapter!=null){
						// The raw adapter position, which counts the header row, is used to look
						// up the item and is passed on, so an undo can re-insert the row at the
						// same place.
						int fromPos = viewHolder.getAdapterPosition();
						ProcessIgnore p = adapter.getContentAt(fromPos);
						requestProcessIgnore(p,fromPos,false);
					}
				}

				public int getSwipeDirs(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder){
					if(viewHolder instanceof AbsAppBaseCheckerAdapter.ContentViewHolder) return super.getSwipeDirs(recyclerView,viewHolder);
					return 0;
				}

			});
			recyclerView.setHasFixedSize(false);
			itemDecor.attachToRecyclerView(recyclerView);
		}
	}

	@Override
	public AbsAppBaseCheckerAdapter<ProcessIgnore> setUpAdapter(){
		SimpleIgnoreAdapter adapter = new SimpleIgnoreAdapter(getActivity().getApplicationContext(),getString(R.string.ignorelist_sort_all));
		adapter.setOnItemTouchListener(this);
		return adapter;
	}

	@Override
	public int getDefaultSortType(){
		return 2;
	}

	@Override
	public boolean getDefaultSortOrder(){
		return true;
	}

	@Override
	public int getSavingSortType(){
		return getDefaultSortType();
	}

	@Override
	public boolean getSavingSortOrder(){
		return getDefaultSortOrder();
	}

	@Override
	public int getSortMenuId(){
		return R.menu.fragment_ignorelist_sort_menu;
	}

	public class SimpleIgnoreAdapter extends AbsAppBaseCheckerAdapter<ProcessIgnore> {

		public SimpleIgnoreAdapter(Context context,String headerTitle){
			super(context,headerTitle);
		}

		public boolean isLongTapEnable(){
			return false;
		}

		protected int getHeaderResId(){
			return R.layout.list_header_check;
		}

		protected int getHeaderItemCount(){
			return 1;
		}

		protected int getFooterItemCount(){
			// A footer row exists only when the fragment is not using the old layout.
			return !isOldLayout ? 1 : 0;
		}

		public boolean isSubTextEnable(){
			return false;
		}

		@Override
		protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder,ProcessIgnore item,int position){
			if(holder instanceof ContentViewHolder){
				ContentViewHolder vh = (ContentViewHolder)holder;
				PackageManager pm = getPackageManager();
				vh.mTextView1.setText(item.getName(context,pm));
				vh.mCheckBox.setChecked(item.check);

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
	public void setListInAdapter(AbsAppBaseCheckerAdapter<ProcessIgnore> adapter,boolean refresh){
		// Nothing happens until both the adapter and the listener exist. The list is fetched and
		// sorted with the comparator only when the adapter has no data yet; later calls just clear
		// the loading state, hide progress and refresh counts and change notifications.
		if(adapter!=null&&mListener!=null){
			if(adapter.getContentDataSet()==null){
				ObserverArrayList<ProcessIgnore> list = getListDataSet();
				if(list!=null){
					AppComparator<ProcessIgnore> comp = getComparator();
					if(comp!=null) Collections.sort(list,comp);
					adapter.setContentDataSet(list);
				}
			}

			adapter.setIsLoading(false);
			hideProgressView();
			updateInformation();
			adapterChanged();
		}
	}

	public ObserverArrayList<ProcessIgnore> getListDataSet(){
		return ProcessIgnoreHelper.getInstance().getIgnoreList(getApplicationContext());
	}

	@Override
	public void onPause(){
		super.onPause();
		if(result){
			Intent intent = new Intent("asia.eldeto.manageboxfree.ACTION_IGNORE_CHANGE");
			intent.putExtra("delete",true);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			result = false;
		}
	}

	protected void refreshQuickToolBar(){
		// The toolbar is forced visible whenever the list is too short to scroll.
		if(mListener!=null && !isScrollable())  mListener.showToolbar();
	}

	@Override
	public void onChangeAdapter(boolean allChanged,boolean sortRefresh){
		super.onChangeAdapter(allChanged,sortRefresh);
		if(allChanged) refreshQuickToolBar();
	}

	@Override
	public int getInflateMenuId(){
		return R.menu.fragment_ignorelist_menu;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		super.onCreateOptionsMenu(menu,inflater);
		// The old layout drops the multi-select, select-all and remove-selected menu items.
		if(isOldLayout()){
			menu.removeItem(R.id.action_ignorelist_multiselect);
			menu.removeItem(R.id.action_ignorelist_selected_selectall);
			menu.removeItem(R.id.action_ignorelist_selected_remove);
		}
	}

	@Override
	protected void requestCheckedItemsProcessIgnoreCanceled(List<ProcessIgnore> apps){
		if(apps!=null&&adapter!=null){
			ObserverArrayList<ProcessIgnore> li = (ObserverArrayList<ProcessIgnore>)adapter.getContentDataSet();
			if(li!=null){
				for (ProcessIgnore now:li) {
					for (ProcessIgnore p:apps) {
						if(now.pk.equals(p.pk)){
							now.check = p.check;
							apps.remove(p);
							break;
						}
					}
				}
				li.notifyAllChanged();
				setSort();
			}
		}
	}

	@Override
	protected void requestProcessIgnoreCanceled(BaseApp app,int adapterPosition){
		// Re-inserts only an entry whose ignore is still 1, which is a ProcessIgnore and is
		// missing from the list, at the content index mapped from the adapter position. Any
		// exception from mapping or inserting is swallowed, leaving the list as it was.
		if(app!=null&&adapter!=null&&app.ignore==1){
			if(app instanceof ProcessIgnore){
				ObserverArrayList<ProcessIgnore> li = (ObserverArrayList<ProcessIgnore>)adapter.getContentDataSet();
				if(li.indexOf(app)==-1){
					try{
						int i = adapter.getContentPosition(adapterPosition);
						li.add(i,(ProcessIgnore)app);
					}catch(Exception e){
					}
				}
			}
		}
	}

	@Override
	protected boolean requestProcessIgnore(BaseApp app,int adapterPosition,boolean checked){
		if(app!=null){
			// setIgnore with false removes the entry, and a result of 0 takes the undo path. The
			// undo first restores the row locally, then calls setIgnore with true. A result of -1
			// reloads the helper, re-sorts and shows message 12; any other value is stored in
			// app.ignore.
			int res = ProcessIgnoreHelper.getInstance().setIgnore(getApplicationContext(),false,app.pk);
			if(res==0){
				result = true;
				showSnackBar(getString(R.string.ignore_undo_snackbar,app.getName(getApplicationContext())),R.string.ignore_undo_snackbar_button,new View.OnClickListener(){
					@Override
					public void onClick(View v){
						requestProcessIgnoreCanceled(app,adapterPosition);
						int res = ProcessIgnoreHelper.getInstance().setIgnore(getApplicationContext(),true,app.pk);
						if(res==-1){
							ProcessIgnoreHelper.getInstance().refresh(getActivity().getApplicationContext());
							setSort();
							showSnackBar(getToastText(12));
						}else{
							app.ignore = res;
						}
					}
				},false);
				return true;
			}
		}

		// Reached for a null app or a non-zero result. Reloading the helper and re-sorting brings
		// the swiped row back before message 12 is shown, and false reports the failure.
		ProcessIgnoreHelper.getInstance().refresh(getActivity().getApplicationContext());
		setSort();
		showSnackBar(getToastText(12));
		return false;
	}

	@Override
	protected void requestCheckedItemsAddProcessIgnore(){
		// New entries are chosen in IgnoreAddActivity, whose fragment broadcasts the change when
		// it pauses.
		startActivity(new Intent(getApplicationContext(),IgnoreAddActivity.class));
	}

	@Override
	public void onFloatingButtonTap(View v){
		requestCheckedItemsRemoveProcessIgnore();
		// The flag is set right after the checked items are requested for removal, so the next
		// pause broadcasts the deletion.
		result = true;
	}

	@Override
	public void onFloatingButtonLongTap(View v){
	}

}
