/*
 * Supplies the notification toggle list to the generic AbsDataBaseManagerDetailFragment. The data
 * set, the adapter and the database callbacks delegate to NotificationCustomManager using the
 * application context, and the primary id arguments are ignored. The host activity shows this
 * fragment under tag TOGGLE, and it sets no activity title.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.ToggleNumberChoiceAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailFragment;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationManagerToggleFragment extends AbsDataBaseManagerDetailFragment {

    public static NotificationManagerToggleFragment newInstance() {
        return new NotificationManagerToggleFragment();
    }

    @Override
    public int isChoiceFlag() {
        return 6;
    }

    @Override
    public void setActivityTitle() {
        // no title
    }

    @Override
    public String getPrimaryTitle(int primaryId) {
        return null;
    }

    @Override
    public List<Toggle> createDataSet(int primaryId) {
        return NotificationCustomManager.getInstance().getSetList(getApplicationContext());
    }

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, final List<Toggle> dataSet) {
        // Anonymous ToggleNumberChoiceAdapter that overrides the counts to no header items and one
        // footer item.
        return new ToggleNumberChoiceAdapter(getActivity().getApplicationContext(), dataSet) {
            @Override
            protected int getHeaderItemCount() {
                return 0;
            }

            @Override
            protected int getFooterItemCount() {
                return 1;
            }
        };
    }

    @Override
    public int getContentViewResId() {
        return 2130968737;
    }

    public NotificationManagerToggleFragment() {
        super();
    }

    /**
     * Empty hook run at the end of onCreate, after the superclass's onCreate. Because it is
     * public, a subclass can override it for extra setup.
     */
    public void initCreate() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCreate();
    }

    /**
     * Per-item edit dialogs are not used here. getEditDialog returns null and editDialogCallback
     * reports false.
     */
    @Override
    @Deprecated
    public AlertFragmentDialog getEditDialog(Toggle item, int position) {
        return null;
    }

    @Override
    @Deprecated
    public boolean editDialogCallback(String tag, Bundle args, Dialog dialog) {
        return false;
    }

    @Override
    public boolean deleteDatabase(int itemDbId) {
        return NotificationCustomManager.getInstance().deleteItem(getApplicationContext(), itemDbId);
    }

    @Override
    public long insertDatabase(int primaryId, Toggle item) {
        // Insert and update differ only in the last flag passed to insertItem: false when called
        // as insertDatabase and true when called as updateDatabase.
        return NotificationCustomManager.getInstance().insertItem(getApplicationContext(), item, false);
    }

    @Override
    public long updateDatabase(int primaryId, Toggle item) {
        return NotificationCustomManager.getInstance().insertItem(getApplicationContext(), item, true);
    }

    @Override
    protected boolean insertDatabaseForItems(int id, ArrayList<Toggle> choices) {
        return NotificationCustomManager.getInstance().registerItems(getApplicationContext(), choices);
    }

    @Override
    public void changeItemMoved(RecyclerView.Adapter adapter) {
        // After a move, the whole current adapter data set is passed to updateNumber rather than
        // only the moved item.
        NotificationCustomManager.getInstance().updateNumber(getApplicationContext(), getAdapterDataSet());
    }

    @Override
    public int getEmptyTextResource() {
        return 2131231027;
    }

    @Override
    public void onHandleAdapter(View v, RecyclerView.ViewHolder vh) {
        // Forwards the touched view holder to onStartDrag.
        NotificationManagerToggleFragment.this.onStartDrag(vh);
    }
}
