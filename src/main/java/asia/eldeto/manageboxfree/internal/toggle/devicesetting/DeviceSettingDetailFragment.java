/*
 * Specializes SubWindowManagerDetailActivityFragment as the detail list inside the device-setting
 * screen. It supplies the layout and empty-state resources, and routes loading, insert, update,
 * delete, bulk registration and reordering of Toggle items through DeviceSettingManager. The title
 * and options-menu hooks are empty, so the host fragment keeps control of them. Outside edit mode
 * an empty list hides the whole view, and rows use a ToggleDetailViewAdapter colored from the
 * manager, which refreshViewColors can later recolor.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.subwindow.SubWindowManagerDetailActivityFragment;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingDetailFragment extends SubWindowManagerDetailActivityFragment {

    /**
     * Stores the id and edit flag under the literal keys "primaryKey" and "ARG_EDIT_MODE".
     */
    public static DeviceSettingDetailFragment newInstance(int DbId, boolean isEditMode) {
        DeviceSettingDetailFragment frag = new DeviceSettingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("primaryKey", DbId);
        bundle.putBoolean("ARG_EDIT_MODE", isEditMode);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getEmptyTextResource(){
        return R.string.device_setting_empty;
    }
    @Override
    public AndroidIcon getEmptyIcon(){
        return AndroidIcon.ANNOUNCEMENT;
    }
    @Override
    public int getEmptyIconSize(){
        return getResources().getDimensionPixelSize(R.dimen.notification_empty_view_icon_size);
    }

    @Override
    public int getContentViewResId(){
        return R.layout.asiauniuni_manageboxfree_setting04_branch_switch_detail_frag;
    }

    @Override
    public void setActivityTitle(){}

    @Override
    public String getPrimaryTitle(int primaryId){return null;}

    @Override
    public List<Toggle> createDataSet(int primaryId){
        // Items for the id are loaded through the manager using the application context.
        return DeviceSettingManager.getInstance().getSetItems(getApplicationContext(), primaryId);
    }

    @Override
    public void onPrevAction(int DbId){}

    @Override
    protected void showEmptyView() {
        // In edit mode the superclass empty view is shown so items can still be added; otherwise
        // the whole fragment view is hidden.
        if(isEditMode()){
            super.showEmptyView();
        } else {
            nonItemView();
        }
    }

    protected void nonItemView(){
        View v = getView();
        if(v != null){
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public long insertDatabase(int DbId, Toggle item){
        // The same manager call serves both insert and update; the final flag is false here and
        // true in updateDatabase.
        return DeviceSettingManager.getInstance().insertItem(getActivity().getApplicationContext(), DbId, item, false);
    }

    @Override
    public boolean deleteDatabase(int itemDbId){
        return DeviceSettingManager.getInstance().deleteItem(getActivity().getApplicationContext(), itemDbId);
    }

    @Override
    public long updateDatabase(int primaryKey, Toggle item) {
        return DeviceSettingManager.getInstance().insertItem(getActivity().getApplicationContext(), primaryKey, item, true);
    }

    @Override
    protected boolean insertDatabaseForItems(int BranchPrimary, ArrayList<Toggle> choices){
        return DeviceSettingManager.getInstance().registerItems(getApplicationContext(), BranchPrimary, choices);
    }

    /**
     * A null list is skipped; a false result from the manager is reported with a toast.
     */
    @Override
    protected void updateNumberChange(List<Toggle> list){
        if(list != null) {
            if (!DeviceSettingManager.getInstance().updateNumber(getActivity().getApplicationContext(), list)) {
                // Error
                showToast(getString(R.string.status_bar_error_data_set));
            }
        }
    }

    @Override
    public void initHasOptionsMenu(){}

    @Override
    public void setCreateOptionsMenu(Menu menu, MenuInflater inflater){}

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, List<Toggle> dataSet){
        ArrayListAdapter adapter;
        // Edit mode keeps the superclass adapter; otherwise a ToggleDetailViewAdapter is built
        // with every color read from DeviceSettingManager.
        if(isEditMode()){
            adapter = super.createAdapter(savedInstanceState, dataSet);
        } else {
            DeviceSettingManager dm = DeviceSettingManager.getInstance();
            Context context = getApplicationContext();
            adapter = new ToggleDetailViewAdapter(context, dataSet, isEditMode(),
                    dm.getTextColor(context), dm.getIconColor(context), dm.getIconHighLightColor(context),
                    dm.getDividerColor(context), dm.getSwitchOffColor(context), dm.getSwitchTrackOffColor(context),
                    dm.getSwitchOnColor(context), dm.getSwitchTrackOnColor(context), dm.getSeekThumbColor(context),
                    dm.getSeekTrackColor(context), dm.getSeekIndicatorColor(context));
        }
        return adapter;
    }

    /**
     * Empty body; the parent calls it on size updates, so it currently has no effect.
     */
    public void refreshView(){
    }

    public void refreshViewColors(int textColor, int iconColor, int iconHighLightColor,
                                  int dividerColor, int switchOffColor, int switchTrackOffColor,
                                  int switchOnColor, int switchTrackOnColor, int seekThumbColor,
                                  int seekTrackColor, int seekIndicatorColor){
        ArrayListAdapter<Toggle> adapter = getAdapter();
        // Only the ToggleDetailViewAdapter built outside edit mode is recolored;
        // notifyDataSetChanged then redraws the rows with the new colors.
        if (adapter instanceof ToggleDetailViewAdapter) {
            ((ToggleDetailViewAdapter) adapter).setAllColors(textColor, iconColor, iconHighLightColor,
                    dividerColor, switchOffColor, switchTrackOffColor, switchOnColor,
                    switchTrackOnColor, seekThumbColor, seekTrackColor, seekIndicatorColor);
            adapter.notifyDataSetChanged();
        }
    }

}
