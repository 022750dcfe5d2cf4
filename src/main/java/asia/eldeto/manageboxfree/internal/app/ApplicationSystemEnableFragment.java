/*
 * Shows a list of applications under the str_app_title_system_enable title, with one boolean
 * filter on top of what BaseApplicationFragment provides. The filter is flipped from the toolbar
 * menu item or a button, kept across recreation in the saved Bundle, and sent with view type 2 to
 * the listener's onGetData whenever the list data is requested. Each flip shows the progress view
 * and refills the adapter. The remaining overrides give the base class fixed sort defaults,
 * preference keys and action codes. The floating button requests details of checked items on a tap
 * and a backup on a long tap.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseCheckerAdapter;
import asia.eldeto.manageboxfree.internal.app.adapter.SimpleApplicationAdapter;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;

public class ApplicationSystemEnableFragment extends BaseApplicationFragment<AppInfo> {
    /**
     * Starts as true and shows up in the menu checkbox inverted, so a true filter leaves the item
     * unchecked.
     */
    private boolean disablableFilter = true;

    public static ApplicationSystemEnableFragment newInstance() {
        return new ApplicationSystemEnableFragment();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // On first creation the Bundle is null, so the field keeps its default of true.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("disablableFilter"))
                this.disablableFilter = savedInstanceState.getBoolean("disablableFilter", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved through the accessor under the same key that init reads back.
        outState.putBoolean("disablableFilter", isListFilter());
    }

    @Override
    public boolean isLoadFinish() {
        // Reports not finished while no listener is attached.
        return mListener != null && mListener.isLoadFinishing();
    }

    @Override
    public int getViewType() {
        return 2;
    }

    public boolean isListFilter() {
        return disablableFilter;
    }

    public void changeListFilter() {
        // The flag flips before the reload, so any data read through isListFilter during the
        // refill sees the new value.
        disablableFilter = !disablableFilter;
        showProgressView();
        setListInAdapter((AbsAppBaseCheckerAdapter)adapter, true);
    }

    @Override
    public SimpleApplicationAdapter setUpAdapter() {
        // Built on the application context, so the adapter holds no reference to the activity.
        SimpleApplicationAdapter adapter =
                new SimpleApplicationAdapter(getActivity().getApplicationContext(), true, getString(R.string.str_app_title_system_enable), getSavingPackageShow());
        adapter.setOnItemTouchListener(this);
        return adapter;
    }

    @Override
    public ObserverArrayList<AppInfo> getListDataSet() {
        // Returns null while detached; otherwise the current filter value travels with view type
        // 2, for example (2, true) by default.
        return mListener == null ? null : mListener.onGetData(getViewType(), isListFilter());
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
        return "TAG_SORT_TYPE_SYSTEM_ENABLE";
    }

    @Override
    public String isSavingSortOrderKey() {
        return "TAG_SORT_ORDER_SYSTEM_ENABLE";
    }

    @Override
    public int getDefaultItemTapActionFlag() {
        return 0;
    }

    @Override
    public String getDefaultItemTapActionTag() {
        return "TAG_ACTION_ITEM_TAP_SYSTEM_ENABLE";
    }

    @Override
    public String getDefaultItemLongTapActionTag() {
        return "TAG_ACTION_ITEM_LONG_TAP_SYSTEM_ENABLE";
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            // Only this id toggles the filter; every id, this one included, still reaches
            // super.onButtonClick afterwards.
            case R.id.toolbar_select_filter_item_disablable:
                changeListFilter();
                break;
        }
        super.onButtonClick(v);
    }

    @Override
    public int getSortMenuId() {
        return R.menu.fragment_app_list_sort;
    }

    @Override
    public int getInflateMenuId() {
        return R.menu.fragment_app_list_sys_item_disable;
    }

    public void updateFilterMenu(MenuItem menu) {
        // Ignores null items and any other id; the check state is the inverse of the filter.
        if(menu != null && menu.getItemId() == R.id.toolbar_select_filter_item_disablable)
            menu.setChecked(!isListFilter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem m = menu.findItem(R.id.toolbar_select_filter_item_disablable);
        if(m != null) {
            // The title is set in code after the base class has inflated the menu.
            m.setTitle(R.string.str_sort_mode_disable);
            updateFilterMenu(m);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.toolbar_select_filter_item_disablable:
                // Toggles before updating the item: a filter of true becomes false, and the item
                // then shows as checked.
                changeListFilter();
                // Returning true consumes the event, so it is not passed on to the base handler.
                ret = true;
                updateFilterMenu(item);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    // Action codes offered for items in this list
    protected final int[] switch_ActionList = {-1, 0, 1, 2, 3, 4, 5, 21, 12, 20};

    @Override
    public int[] getSetActionList() {
        // Hands out the field itself rather than a copy.
        return switch_ActionList;
    }

    @Override
    public void onFloatingButtonTap(View v) {
        // A tap asks for details of the checked items.
        requestCheckedItemsDetail();
    }

    @Override
    public void onFloatingButtonLongTap(View v) {
        // A long tap asks for a backup of the checked items.
        requestCheckedItemsBackUp();
    }
}
