/*
 * Shows the items of a single launcher category, chosen by the id given to newInstance, and sends
 * every database action to LauncherManager. The list comes from getSetItems for that id and is
 * shown in a ToggleNumberChoiceAdapter. Inserting and updating both use insertItem and differ only
 * in the last flag, a new order is saved with updateNumber, and pressing a row's button starts a
 * drag of that row.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.ToggleNumberChoiceAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailFragment;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LauncherManagerDetailActivityFragment extends AbsDataBaseManagerDetailFragment{

    public static LauncherManagerDetailActivityFragment newInstance(int DbId){
        LauncherManagerDetailActivityFragment launcherManagerDetailFragment = new LauncherManagerDetailActivityFragment();
        Bundle args = new Bundle();
        // The category id is kept in the arguments under "primaryKey".
        args.putInt("primaryKey", DbId);
        launcherManagerDetailFragment.setArguments(args);
        return launcherManagerDetailFragment;
    }

    @Override
    public int isChoiceFlag() {
        return 5;
    }

    public void initCreate(){
        // Called from onCreate so that the fragment adds its own options menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCreate();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_launcher_detail;
    }

    @Override
    public String getPrimaryTitle(int DbId) {
        return LauncherManager.getInstance().getCategoryTitle(getApplicationContext(), DbId);
    }

    @Override
    public List<Toggle> createDataSet(int primaryId) {
        return LauncherManager.getInstance().getSetItems(getApplicationContext(), primaryId);
    }

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle args, List<Toggle> dataSet) {
        return new ToggleNumberChoiceAdapter(getActivity().getApplicationContext(), dataSet);
    }

    @Override
    @Deprecated
    public AlertFragmentDialog getEditDialog(Toggle item, int pos){
        return null;
    }

    @Override
    @Deprecated
    public boolean editDialogCallback(String tag, Bundle data, Dialog dialog) { return false; }

    @Override
    public boolean deleteDatabase(int itemDbId) {
        return LauncherManager.getInstance().deleteItem(getApplicationContext(), itemDbId);
    }

    @Override
    public long insertDatabase(int primaryId, Toggle item) {
        // A false last flag adds a new item; updateDatabase passes true for the same call.
        return LauncherManager.getInstance().insertItem(getApplicationContext(), primaryId, item, false);
    }

    @Override
    public long updateDatabase(int primaryId, Toggle item) {
        return LauncherManager.getInstance().insertItem(getApplicationContext(), primaryId, item, true);
    }

    @Override
    protected boolean insertDatabaseForItems(int primaryId, ArrayList<Toggle> items) {
        // Adds several items to the category in one call and returns whether it succeeded.
        return LauncherManager.getInstance().registerItems(getApplicationContext(), primaryId, items);
    }

    @Override
    public void changeItemMoved(RecyclerView.Adapter adapter){
        // Saves the current adapter order; the adapter argument is not used.
        LauncherManager.getInstance().updateNumber(getApplicationContext(), getAdapterDataSet());
    }

    @Override
    public void onHandleAdapter(View v, RecyclerView.ViewHolder viewHolder){
        // Either row button begins a drag of its row.
        onStartDrag(viewHolder);
    }

}
