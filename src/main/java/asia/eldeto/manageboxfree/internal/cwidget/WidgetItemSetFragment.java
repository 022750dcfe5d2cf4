/*
 * Shows a tabbed editor for the single widget panel that the parent fragment reports as selected.
 * In onAttach the parent fragment is taken as the WidgetListListener, and onViewCreated asks it
 * for the selected panel. setSelectedItem then builds a page list and a new SettingPagerAdapter
 * from that panel's type and edit states. Callbacks from the child edit pages are forwarded to the
 * listener, together with targetItem. When a panel's state changes, the list held by the adapter
 * is rebuilt in place, and the tabs are re-linked on a later UI pass, moving to the last page.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.core.UFragmentPagerStateAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.cwidget.edit.AbsWidgetEditBaseFragment;
import asia.eldeto.manageboxfree.internal.cwidget.edit.EmptyFragment;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditAction;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditBackData;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditBackLocation;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditIconData;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditIconDataState1;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditIconDataState2;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditImageData;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditImageDataState1;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditImageDataState2;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditLineData;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditLineDataState1;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditLineDataState2;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditLocation;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditPieData;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditPieDataState1;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditPieDataState2;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditShapeData;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditShapeDataState1;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditShapeDataState2;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditTextData;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditTextDataState1;
import asia.eldeto.manageboxfree.internal.cwidget.edit.WidgetItemEditTextDataState2;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.IconWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ShapeWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

import java.util.ArrayList;
import java.util.List;

public class WidgetItemSetFragment extends Fragment implements AbsWidgetEditBaseFragment.WidgetItemListListener {

	/**
	 * Each constant stands for one editor page. getFragment builds a fresh fragment on every call,
	 * and EMPTY or any constant not listed in the switch gives an EmptyFragment. Every editor page
	 * is assigned to an EmptyFragment variable, so each of those classes must be an EmptyFragment
	 * subtype.
	 */
	public enum EDIT_VIEW_FLAG {
		EMPTY,
		ACTION,
		BACK_LOCATION,
		BACK_DATA,
		ITEM_LOCATION,
		TEXT_DATA,
		TEXT_DATA_STATE1,
		TEXT_DATA_STATE2,
		SHAPE_DATA,
		SHAPE_DATA_STATE1,
		SHAPE_DATA_STATE2,
		ICON_DATA,
		ICON_DATA_STATE1,
		ICON_DATA_STATE2,
		IMAGE_DATA,
		IMAGE_DATA_STATE1,
		IMAGE_DATA_STATE2,
		PIE_DATA,
		PIE_DATA_STATE1,
		PIE_DATA_STATE2,
		LINE_DATA,
		LINE_DATA_STATE1,
		LINE_DATA_STATE2;

		public Fragment getFragment() {
			EmptyFragment fragment = null;
			switch (this) {
				case BACK_LOCATION:
					fragment = new WidgetItemEditBackLocation();
					break;
				case BACK_DATA:
					fragment = new WidgetItemEditBackData();
					break;
				case ITEM_LOCATION:
					fragment = new WidgetItemEditLocation();
					break;
				case TEXT_DATA:
					fragment = new WidgetItemEditTextData();
					break;
				case TEXT_DATA_STATE1:
					fragment = new WidgetItemEditTextDataState1();
					break;
				case TEXT_DATA_STATE2:
					fragment = new WidgetItemEditTextDataState2();
					break;
				case SHAPE_DATA:
					fragment = new WidgetItemEditShapeData();
					break;
				case SHAPE_DATA_STATE1:
					fragment = new WidgetItemEditShapeDataState1();
					break;
				case SHAPE_DATA_STATE2:
					fragment = new WidgetItemEditShapeDataState2();
					break;
				case ICON_DATA:
					fragment = new WidgetItemEditIconData();
					break;
				case ICON_DATA_STATE1:
					fragment = new WidgetItemEditIconDataState1();
					break;
				case ICON_DATA_STATE2:
					fragment = new WidgetItemEditIconDataState2();
					break;
				case IMAGE_DATA:
					fragment = new WidgetItemEditImageData();
					break;
				case IMAGE_DATA_STATE1:
					fragment = new WidgetItemEditImageDataState1();
					break;
				case IMAGE_DATA_STATE2:
					fragment = new WidgetItemEditImageDataState2();
					break;
				case PIE_DATA:
					fragment = new WidgetItemEditPieData();
					break;
				case PIE_DATA_STATE1:
					fragment = new WidgetItemEditPieDataState1();
					break;
				case PIE_DATA_STATE2:
					fragment = new WidgetItemEditPieDataState2();
					break;
				case LINE_DATA:
					fragment = new WidgetItemEditLineData();
					break;
				case LINE_DATA_STATE1:
					fragment = new WidgetItemEditLineDataState1();
					break;
				case LINE_DATA_STATE2:
					fragment = new WidgetItemEditLineDataState2();
					break;
				case ACTION:
					fragment = new WidgetItemEditAction();
					break;
				case EMPTY:
				default:
					fragment = new EmptyFragment();
					break;
			}
			return fragment;
		}

	}

	/**
	 * Set only when the parent fragment implements WidgetListListener; otherwise it stays null,
	 * every forwarding callback does nothing, and onViewCreated backs out of the screen.
	 */
	private WidgetListListener mListener = null;
	private TabLayout mTab = null;
	private ViewPager mPager = null;
	/**
	 * The panel being edited. setSelectedItem sets it and onDestroyView clears it;
	 * refreshSettingList reads it to choose the pages, and every change callback passes it back to
	 * the listener.
	 */
	private AbsWidgetsPanel targetItem = null;

	/**
	 * Replaced on each successful setSelectedItem; its list object is the one that
	 * refreshSettingPagerAdapter rebuilds in place.
	 */
	private SettingPagerAdapter mSettingPagerAdapter = null;

	public WidgetItemSetFragment() {
		super();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof WidgetListListener) {
			mListener = (WidgetListListener)parent;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.widget_item_set_layout, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is released with mPager while that reference is still set, which is why this
		// comes before mPager is nulled.
		if (mSettingPagerAdapter != null) {
			mSettingPagerAdapter.release(mPager);
			mSettingPagerAdapter = null;
		}
		// Nulling these views makes any runnable still queued by notifyTabAndPagerAdapter skip its
		// work if it runs after the view is gone.
		mTab = null;
		mPager = null;
		targetItem = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTab = (TabLayout) view.findViewById(R.id.widget_tab);
		mPager = (ViewPager) view.findViewById(R.id.widget_item_pager);

		// If there is no listener, or it reports no selected panel, there is nothing to edit, so
		// the fragment leaves through the activity's back action.
		if (mListener != null) {
			if (!setSelectedItem(mListener.getSelectedItem())) {
				getActivity().onBackPressed();
			}
		} else {
			getActivity().onBackPressed();
		}
	}

	/**
	 * Returns true only when target is non-null and both the tab and pager views exist. A null
	 * target keeps the previous targetItem. If the views are missing, the target is still stored
	 * but no adapter is built, and the result is false.
	 */
	public boolean setSelectedItem(AbsWidgetsPanel target) {
		boolean ret = false;
		if (target != null) {
			targetItem = target;
			ret = updateTabRefresh();
		}
		return ret;
	}

	/**
	 * Each call installs a brand-new adapter instead of editing the old one, so no page of a
	 * previously selected panel is carried over; the tabs are linked without jumping to the last
	 * page.
	 */
	private boolean updateTabRefresh() {
		boolean ret = false;
		if (mTab != null && mPager != null) {
			mSettingPagerAdapter = generateSettingPagerAdapter();
			mPager.setAdapter(mSettingPagerAdapter);
			notifyTabAndPagerAdapter(false);
			ret = true;
		}
		return ret;
	}

	private SettingPagerAdapter generateSettingPagerAdapter() {
		List<Pair<String, EDIT_VIEW_FLAG>> mList = new ArrayList<>();
		refreshSettingList(mList);
		return new SettingPagerAdapter(getChildFragmentManager(), mList);
	}

	/**
	 * Refills the existing adapter's own list, notifies the adapter, and then re-links the tabs;
	 * last=true also selects the final page. Before any adapter exists, or after the tabs are
	 * gone, nothing happens.
	 */
	public void refreshSettingPagerAdapter(boolean last) {
		if (mSettingPagerAdapter != null && mTab != null) {
			refreshSettingList(mSettingPagerAdapter.getViews());
			mSettingPagerAdapter.notifyDataSetChanged();
			notifyTabAndPagerAdapter(last);
		}
	}

	public void notifyTabAndPagerAdapter(final boolean last) {
		if (mSettingPagerAdapter != null && mTab != null && mPager != null) {
			// Linking the tabs is posted to the pager's queue so it runs on a later UI pass, after
			// the adapter change. The null checks are repeated inside because the view may be
			// destroyed before the runnable runs.
			mPager.post(new Runnable() {
				@Override
				public void run() {
					if (mTab != null && mPager != null) {
						mTab.setupWithViewPager(mPager);
						// A second post moves to the pager's last page after the tabs are
						// rebuilt.
						if (last) {
							mTab.post(new Runnable() {
								@Override
								public void run() {
									if (mPager != null && mPager.getAdapter() != null) {
										// For example, a text panel with edit state 1 on and state
										// 2 off has four pages (location, data, state 1, action).
										// The count is 4, so index 3, the action tab, is selected.
										mPager.setCurrentItem(mPager.getAdapter().getCount() - 1);
									}
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Background panels get a fixed list; every other panel goes to refreshSettingListForItem,
	 * which reads the targetItem field. A null target or a null list leaves the list untouched.
	 */
	public void refreshSettingList(List<Pair<String, EDIT_VIEW_FLAG>> viewList) {
		if (targetItem != null && viewList != null) {
			if (targetItem instanceof BackGroundWidgetsPanel) {
				refreshSettingListForBackGround((BackGroundWidgetsPanel)targetItem, viewList);
			} else {
				refreshSettingListForItem(viewList);
			}
		}
	}

	/**
	 * This callback and the similar ones below come from the child edit pages. Each passes the
	 * event on to the listener, adding targetItem where the listener method takes a panel, and is
	 * dropped when no listener is set.
	 */
	@Override
	public void onItemDataSetChange() {
		if (mListener != null) {
			mListener.onItemDataSetChange(targetItem);
		}
	}

	@Override
	public void onItemDataSetAnchorChange() {
		if (mListener != null) {
			mListener.onItemDataSetAnchorChange(targetItem);
		}
	}

	@Override
	public void onItemDataSetOffsetChange() {
		if (mListener != null) {
			mListener.onItemDataSetOffsetChange(targetItem);
		}
	}

	@Override
	public void refreshBackGroundMargin() {
		if (mListener != null) {
			mListener.changeBackGroundMargin();
		}
	}

	@Override
	public void refreshBackGroundImage() {
		if (mListener != null) {
			mListener.changeBackGroundImage();
		}
	}

	@Override
	public void onItemDataSetNameChange() {
		if (mListener != null) {
			mListener.onItemDataSetNameChange(targetItem);
		}
	}

	@Override
	public void putStopSave() {
		if (mListener != null) {
			mListener.onPutStopSave();
		}
	}

	/**
	 * The title is resolved with getString, so this needs the fragment to be attached to a
	 * context.
	 */
	private Pair<String, EDIT_VIEW_FLAG> createPageItem(int resId, EDIT_VIEW_FLAG flag) {
		return Pair.create(getString(resId), flag);
	}

	/**
	 * The parameter shadows the field of the same name. The list is cleared first, so it always
	 * ends with exactly three pages: location, background data and action.
	 */
	private void refreshSettingListForBackGround(BackGroundWidgetsPanel targetItem, List<Pair<String, EDIT_VIEW_FLAG>> viewList) {
		if (targetItem != null && viewList != null) {
			viewList.clear();
			viewList.add(createPageItem(R.string.widget_text_item_location, EDIT_VIEW_FLAG.BACK_LOCATION));
			viewList.add(createPageItem(R.string.widget_text_back_data, EDIT_VIEW_FLAG.BACK_DATA));
			viewList.add(createPageItem(R.string.widget_text_action, EDIT_VIEW_FLAG.ACTION));
		}
	}

	/**
	 * For each known panel type, the pages run in this order: location, the type's main data page,
	 * a state 1 page if isEditStatus1 is true, a state 2 page if isEditStatus2 is true, then
	 * action. That gives three to five pages. The data-page titles come from
	 * isTabStatusTitleResource with index 0, 1 or 2.
	 */
	private void refreshSettingListForItem(List<Pair<String, EDIT_VIEW_FLAG>> viewList) {
		if (targetItem != null && viewList != null) {
			viewList.clear();
			if (targetItem instanceof TextWidgetsItemPanel) {
				viewList.add(createPageItem(R.string.widget_text_item_location, EDIT_VIEW_FLAG.ITEM_LOCATION));
				viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(0), EDIT_VIEW_FLAG.TEXT_DATA));
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus1()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(1), EDIT_VIEW_FLAG.TEXT_DATA_STATE1));
				}
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus2()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(2), EDIT_VIEW_FLAG.TEXT_DATA_STATE2));
				}
				viewList.add(createPageItem(R.string.widget_text_action, EDIT_VIEW_FLAG.ACTION));
			} else if (targetItem instanceof ShapeWidgetsItemPanel) {
				viewList.add(createPageItem(R.string.widget_text_item_location, EDIT_VIEW_FLAG.ITEM_LOCATION));
				viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(0), EDIT_VIEW_FLAG.SHAPE_DATA));
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus1()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(1), EDIT_VIEW_FLAG.SHAPE_DATA_STATE1));
				}
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus2()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(2), EDIT_VIEW_FLAG.SHAPE_DATA_STATE2));
				}
				viewList.add(createPageItem(R.string.widget_text_action, EDIT_VIEW_FLAG.ACTION));
			} else if (targetItem instanceof IconWidgetsItemPanel) {
				viewList.add(createPageItem(R.string.widget_text_item_location, EDIT_VIEW_FLAG.ITEM_LOCATION));
				viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(0), EDIT_VIEW_FLAG.ICON_DATA));
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus1()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(1), EDIT_VIEW_FLAG.ICON_DATA_STATE1));
				}
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus2()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(2), EDIT_VIEW_FLAG.ICON_DATA_STATE2));
				}
				viewList.add(createPageItem(R.string.widget_text_action, EDIT_VIEW_FLAG.ACTION));
			} else if (targetItem instanceof ImageWidgetsItemPanel) {
				viewList.add(createPageItem(R.string.widget_text_item_location, EDIT_VIEW_FLAG.ITEM_LOCATION));
				viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(0), EDIT_VIEW_FLAG.IMAGE_DATA));
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus1()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(1), EDIT_VIEW_FLAG.IMAGE_DATA_STATE1));
				}
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus2()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(2), EDIT_VIEW_FLAG.IMAGE_DATA_STATE2));
				}
				viewList.add(createPageItem(R.string.widget_text_action, EDIT_VIEW_FLAG.ACTION));
			} else if (targetItem instanceof PieWidgetsItemPanel) {
				viewList.add(createPageItem(R.string.widget_text_item_location, EDIT_VIEW_FLAG.ITEM_LOCATION));
				viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(0), EDIT_VIEW_FLAG.PIE_DATA));
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus1()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(1), EDIT_VIEW_FLAG.PIE_DATA_STATE1));
				}
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus2()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(2), EDIT_VIEW_FLAG.PIE_DATA_STATE2));
				}
				viewList.add(createPageItem(R.string.widget_text_action, EDIT_VIEW_FLAG.ACTION));
			} else if (targetItem instanceof LineGraphWidgetsItemPanel) {
				viewList.add(createPageItem(R.string.widget_text_item_location, EDIT_VIEW_FLAG.ITEM_LOCATION));
				viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(0), EDIT_VIEW_FLAG.LINE_DATA));
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus1()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(1), EDIT_VIEW_FLAG.LINE_DATA_STATE1));
				}
				if (((AbsWidgetsItemPanel) targetItem).isEditStatus2()) {
					viewList.add(createPageItem(((AbsWidgetsItemPanel) targetItem).isTabStatusTitleResource(2), EDIT_VIEW_FLAG.LINE_DATA_STATE2));
				}
				viewList.add(createPageItem(R.string.widget_text_action, EDIT_VIEW_FLAG.ACTION));
			} else {
				// A panel of any type not matched above gets a single EMPTY page.
				viewList.add(createPageItem(R.string.widget_text_empty, EDIT_VIEW_FLAG.EMPTY));
			}
		}
	}

	/**
	 * Returns null before any selection or after onDestroyView.
	 */
	@Override
	public AbsWidgetsPanel getTargetItem() {
		return targetItem;
	}

	/**
	 * A state change can add or remove the optional state pages, so the list is rebuilt and the
	 * pager moves to the last page.
	 */
	@Override
	public void onItemStateChange() {
		refreshSettingPagerAdapter(true);
	}


	/**
	 * 設定画面タブ
	 */
	public class SettingPagerAdapter extends UFragmentPagerStateAdapter<Fragment> {

		/**
		 * Held by reference, not copied. refreshSettingPagerAdapter edits this same list and then
		 * calls notifyDataSetChanged; getCount treats a null list as zero pages.
		 */
		private List<Pair<String, EDIT_VIEW_FLAG>> views;

		public SettingPagerAdapter(FragmentManager fm, List<Pair<String, EDIT_VIEW_FLAG>> views) {
			super(fm);
			this.views = views;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new editor fragment from the page's flag. Both this and
			// getPageTitle assume position is within the list.
			return views.get(position).second.getFragment();
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return views.get(position).first;
		}

		public List<Pair<String, EDIT_VIEW_FLAG>> getViews() {
			return views;
		}

	}

}
