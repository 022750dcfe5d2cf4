/*
 * Shows a list of applications under the str_app_title_user title, using the
 * BaseApplicationFragment machinery with view type 0 and no extra filter, so the data request
 * always passes false. The remaining overrides give the base class fixed sort defaults, preference
 * keys and action codes. The floating button requests uninstall of checked items on a tap and a
 * backup on a long tap.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.view.View;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.adapter.SimpleApplicationAdapter;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;

public class ApplicationUserFragment extends BaseApplicationFragment<AppInfo> {

    public static ApplicationUserFragment newInstance() {
        return new ApplicationUserFragment();
    }

    @Override
    public boolean isLoadFinish() {
        // Reports not finished while no listener is attached.
        return mListener != null && mListener.isLoadFinishing();
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public SimpleApplicationAdapter setUpAdapter() {
        // The constructor takes no extra boolean here, unlike the system list's adapter.
        SimpleApplicationAdapter adapter =
                new SimpleApplicationAdapter(getActivity().getApplicationContext(), getString(R.string.str_app_title_user), getSavingPackageShow());
        adapter.setOnItemTouchListener(this);
        return adapter;
    }

    @Override
    public ObserverArrayList<AppInfo> getListDataSet() {
        // Returns null while detached; otherwise it always asks for (0, false).
        return mListener == null ? null : mListener.onGetData(getViewType(), false);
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
    public int getDefaultItemTapActionFlag() {
        // Code 6 is also in this fragment's action list, which the system list's array lacks.
        return 6;
    }

    @Override
    public String getDefaultItemTapActionTag() {
        return "TAG_ACTION_ITEM_TAP_USER";
    }

    @Override
    public String getDefaultItemLongTapActionTag() {
        return "TAG_ACTION_ITEM_LONG_TAP_USER";
    }

    @Override
    public String isSavingSortTypeKey() {
        return "TAG_SORT_TYPE_USER";
    }

    @Override
    public String isSavingSortOrderKey() {
        return "TAG_SORT_ORDER_USER";
    }

    // Action codes offered for items in this list
    protected final int[] switch_ActionList = {-1, 0, 1, 2, 3, 4, 5, 6, 21, 12, 20};

    @Override
    public int[] getSetActionList() {
        // Hands out the field itself rather than a copy.
        return switch_ActionList;
    }

    @Override
    public void onFloatingButtonTap(View v) {
        // A tap asks for the checked items to be uninstalled.
        requestCheckedItemsUninstall();
    }

    @Override
    public void onFloatingButtonLongTap(View v) {
        requestCheckedItemsBackUp();
    }
}
