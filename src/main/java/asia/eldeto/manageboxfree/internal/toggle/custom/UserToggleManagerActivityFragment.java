/*
 * Fragment that manages the user-created toggles of one function type: it loads them through the
 * ToggleManager singleton, shows them in a card adapter, and turns the results of the insert,
 * update and delete dialogs into database calls. Each successful write is then mirrored in the
 * adapter's data set through addContent, updateContent or removeContent and, when a listener is
 * attached, reported as a DataBaseFlag value. Dialog callbacks find their toggle by database id in
 * the adapter's current data set. Long-tapping a card offers a home-screen shortcut, and tapping
 * its image opens an icon picker whose choice is saved through the same path as a rename.
 */
package asia.eldeto.manageboxfree.internal.toggle.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.icon.ImageChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.ToggleCardAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleUserSettingFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleUserSettingFragmentSheet;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;
import asia.eldeto.manageboxfree.internal.toggle.put.ShortCutEditFragmentSheet;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * {@link Fragment} subclass
 */
public class UserToggleManagerActivityFragment extends AbsDataBaseManagerFragment<Toggle> implements ImageChoiceFragmentDialog.onDialogListener, ShortCutEditFragmentSheet.onDialogListener {

    /**
     * Set in onCreateView from the "functionType" argument; stays 0 when the arguments hold no
     * such key, and subclasses that override isManageFunctionType do not use it.
     */
    private int isFunctionType;

    /**
     * Puts the function type and the drawer flag into the arguments; the function type is read
     * back in onCreateView before the parent builds the view.
     */
    public static UserToggleManagerActivityFragment newInstance(int functionType, boolean drawerMode) {
        UserToggleManagerActivityFragment frag = new UserToggleManagerActivityFragment();

        Bundle args = new Bundle();
        args.putInt("functionType", functionType);
        args.putBoolean("DRAWER_MODE", drawerMode);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally empty: no state is saved.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps isFunctionType across configuration changes, which is why
        // onSaveInstanceState can stay empty.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.getArguments() != null && getArguments().containsKey("functionType")) {
            Bundle args = this.getArguments();
            if (args.containsKey("functionType")) {
                // The fallback 1068 only applies if the stored value is not an int, since the key
                // was checked just before.
                isFunctionType = args.getInt("functionType", 1068);
            }
        }
        // The field is set before the parent call, so anything the parent builds from
        // isManageFunctionType already sees the right type.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    protected int isManageFunctionType() {
        return isFunctionType;
    }

    /**
     * refresh is passed straight to the ToggleManager; refreshAdapter asks for true while
     * createAdapter asks for false.
     */
    protected List<Toggle> createList(boolean refresh) {
        return ToggleManager.getInstance().getUserToggleList(getApplicationContext(), isManageFunctionType(), refresh);
    }

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, List<Toggle> dataSet) {
        // A supplied data set is used as is; the database is only read when none is given.
        return new ToggleSettingAdapter(getApplicationContext(), dataSet == null ? createList(false) : dataSet, isDrawerMode());
    }

    @Override
    public void refreshAdapter(ArrayListAdapter<Toggle> adapter) {
        // A null adapter is ignored; otherwise its whole data set is replaced by a freshly loaded
        // list.
        if(adapter != null) {
            adapter.setContentDataSet(createList(true));
        }
    }

    @Override
    public DialogFragment insertInputDialog() {
        return ToggleUserSettingFragmentSheet.newInstance(getApplicationContext(), isManageFunctionType(), getString(R.string.message_set_toggle_dialog_title), null, R.string.dialog_button_positive_insert);
    }

    @Override
    public DialogFragment updateInputDialog(Toggle item) {
        // The sheet is built for the item's own function type, not this fragment's, and receives
        // the item being edited.
        return ToggleUserSettingFragmentSheet.newInstance(getApplicationContext(), item.isFunctionType(), getString(R.string.dialog_button_positive_update), item, R.string.dialog_button_positive_update);
    }

    @Override
    public DialogFragment deleteAgreeDialog(Toggle item) {
        return ToggleUserSettingFragmentDialog.newInstanceForDelete
                (
                        getString(R.string.dialog_alert_agree),
                        getString(R.string.dialog_alert_message_toggle_setting_remove, item.getName(getApplicationContext())),
                        item,
                        R.string.dialog_button_positive_delete
                );
    }

    /**
     * Finishes the host activity when no toggle with primaryId is left in the adapter's data set,
     * and returns early while one is still there. Example: after deleting id 5, if no row has dbId
     * 5 the activity closes; a null data set also closes it.
     */
    @Override
    public void deleteCheckedFished(int primaryId) {
        List<Toggle> userLists = getAdapterDataSet();
        if(userLists != null) {
            for (Toggle t : userLists) {
                if (t.getDbId() == primaryId) {
                    return;
                }
            }
        }
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Linear search of the adapter's current data set by database id; returns the first match, or
     * null when the set is null or holds no such id, as with the -1 used for a missing argument.
     */
    public Toggle getToggleItem(int id) {
        List<Toggle> userLists = getAdapterDataSet();
        if(userLists != null) {
            for(Toggle toggle: userLists) {
                if(toggle.getDbId() == id) {
                    return toggle;
                }
            }
        }
        return null;
    }

    /**
     * Deletes from the database first and only then from the adapter; when removeContent returns
     * null the list is reloaded from the database instead. Returns true in every case, also when
     * args lack "primaryId".
     */
    @Override
    public boolean deleteDialogCallback(String tag, Bundle args, Dialog dialog) {
        if (args.containsKey("primaryId")) {
            int primaryId = args.getInt("primaryId", -1);
            Toggle item = getToggleItem(primaryId);
            if(item != null && deleteDatabase(item)) {
                Toggle old = removeContent(item);
                if(old == null) {
                    refreshAdapter(getAdapter());
                }
                if(mListener != null) {
                    mListener.callFragmentExtra(DataBaseFlag.DELETE);
                }
                showSnackBar(getString(R.string.message_innner_toggle_delete_finished, item.getName(getApplicationContext())));
            }
            else {
                // Reached both when the id is not in the data set and when the database delete
                // fails.
                showSnackBar(getString(R.string.dialog_warning_toggle_database_error));
            }
        }
        return true;
    }

    @Override
    public boolean createDialogCallback(String tag, Bundle args, Dialog dialog, EditText editText) {
        // An empty name returns false and inserts nothing; a null EditText skips the insert but
        // still returns true.
        if (editText != null) {
            String newName = editText.getText().toString();
            if(newName.length() == 0) {
                return false;
            }

            // Both icon values stay 0 unless the dialog supplied both keys; one key alone is
            // ignored.
            int icon = 0, iconLayer = 0;
            if(args.containsKey("extraIcon") && args.containsKey("extraIcon_layer")) {
                icon = args.getInt("extraIcon", icon);
                iconLayer = args.getInt("extraIcon_layer", iconLayer);
            }
            insertDatabase(newName, icon, iconLayer);
        }
        return true;
    }

    @Override
    public boolean updateDialogCallback(String tag, Bundle args, Dialog dialog, EditText editText) {
        if(args.containsKey("primaryId")) {
            if (editText != null) {
                String newName = editText.getText().toString();
                if(newName.length() == 0) {
                    return false;
                }

                int primaryId = args.getInt("primaryId", -1);
                Toggle item = getToggleItem(primaryId);
                if(item != null) {
                    // Starts from the item's current icon pair, so a rename without an icon choice
                    // keeps the old icon.
                    int icon = item.extraIcon;
                    int icon_layer = item.extraIcon_layer;
                    if(args.containsKey("extraIcon") && args.containsKey("extraIcon_layer")) {
                        icon = args.getInt("extraIcon", icon);
                        icon_layer = args.getInt("extraIcon_layer", icon_layer);
                    }
                    updateDatabase(item, newName, icon, icon_layer);
                }
            }
        }
        return true;
    }

    @Override
    public boolean deleteDatabase(Toggle item) {
        return ToggleManager.getInstance().deleteUserToggle(getActivity().getApplicationContext(), item);
    }

    /**
     * The item and the adapter change only after the database update succeeds, so a failed write
     * leaves the shown values as they were.
     */
    private void updateDatabase(Toggle item, String newName, int icon, int iconLayer) {
        if(ToggleManager.getInstance().updateUserToggle(getApplicationContext(), item, newName, icon, iconLayer)) {
            item.update(newName, icon, iconLayer);
            updateContent(item);
            if(mListener != null) {
                mListener.callFragmentExtra(DataBaseFlag.UPDATE);
            }
            showToast(getString(R.string.message_toggle_update_finished, item.getName(getApplicationContext())));
        }
        else {
            showToast(getString(R.string.dialog_warning_toggle_database_error));
        }
    }

    private void insertDatabase(String name, int icon, int iconLayer) {
        // -1 marks a failed insert; any other value is the new row id.
        long id = ToggleManager.getInstance().insertUserToggle(getApplicationContext(), name, isManageFunctionType(), icon, iconLayer);

        if(id != -1) {
            // Re-reads the row by id to get a complete Toggle; if that returns null, the list is
            // reloaded and the item searched there, with the long id narrowed to int.
            Toggle item = ToggleManager.getInstance().getUserToggle(getApplicationContext(), id);
            if(item != null) {
                addContent(item);
                onInsertFinishCallBack(item);
            }
            else {
                refreshAdapter(getAdapter());
                // onInsertFinishCallBack does nothing if the reloaded list has no such id either.
                onInsertFinishCallBack(getToggleItem((int) id));
            }
            // A null name shows as an empty string in the message.
            Toast.makeText(getApplicationContext(), getString(R.string.message_set_toggle_finished_insert, name==null?"":name), Toast.LENGTH_SHORT).show();
        }
        else {
            showToast(getString(R.string.dialog_warning_toggle_database_error));
        }
    }

    /**
     * Forwards the new toggle to the listener as a tap, then reports CREATE; a null toggle or a
     * missing listener does nothing. Subclasses override this to react differently.
     */
    public void onInsertFinishCallBack(Toggle toggle) {
        if(toggle != null) {
            if(mListener != null) {
                mListener.tapFragmentItem(toggle);
                mListener.callFragmentExtra(DataBaseFlag.CREATE);
            }
        }
    }

    /**
     * Number of header rows the nested adapter asks for; the default list has none.
     */
    public int getAdapterHeaderItemCount() {
        return 0;
    }

    public boolean isAdapterLongTap() {
        return true;
    }

    @Override
    public void onItemViewLongTap(View view, int adapterPosition, int contentPosition, Toggle obj) {
        if(obj != null) {
            ShortCutEditFragmentSheet sheet = ShortCutEditFragmentSheet.newInstance(getString(R.string.message_set_home_icon_finished), obj);
            if(sheet != null) {
                // Targets this fragment with request code 312; onCreateShortCut only acts on the
                // "TAG_PUT_SHORTCUT" tag used here.
                sheet.setTargetFragment(this, 312);
                sheet.show(getFragmentManager(), "TAG_PUT_SHORTCUT");
            }
        }
    }

    @Override
    public void onCreateShortCut(String tag, String name, Bitmap icon, int functionType, int functionDbId, String functionUri) {
        // Any other tag is ignored.
        switch (tag) {
            case "TAG_PUT_SHORTCUT":
                ToggleManager.getInstance().putHomeShortCut(getApplicationContext(), name, icon, functionType, functionDbId, functionUri);
                break;
        }
    }

    /**
     * Stores the toggle's id in the dialog arguments so onImageChoice can find the same item
     * again; the target request code is 98.
     */
    protected void requestUpdateIcon(Toggle toggle) {
        if(toggle != null) {
            ImageChoiceFragmentDialog dialog =  ImageChoiceFragmentDialog.newInstance();
            Bundle args = new Bundle();
            args.putInt("primaryId", toggle.getDbId());
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 98);
            dialog.show(getFragmentManager(), "IMAGE_CHOICE");
        }
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.list_empty_user_toggle;
    }

    @Override
    public AndroidIcon getEmptyIcon() {
        return AndroidIcon.ANNOUNCEMENT;
    }

    @Override
    public void onImageChoice(String tag, Bundle args, int icon, int iconLayer) {
        // Keeps the current name and changes only the icon pair, going through the same
        // database-first update as a rename.
        if(args != null && args.containsKey("primaryId")) {
            int primaryId = args.getInt("primaryId", -1);
            Toggle item = getToggleItem(primaryId);
            if(item != null) {
                updateDatabase(item, item.getName(getApplicationContext()), icon, iconLayer);
            }
        }
    }

    /**
     * Card adapter whose header count and long-tap switch come from the enclosing fragment, so
     * subclasses change them by overriding fragment methods.
     */
    public class ToggleSettingAdapter extends ToggleCardAdapter {

        public ToggleSettingAdapter(Context context, List<Toggle> contentDataSet, boolean isDrawer) {
            super(context, contentDataSet);
        }

        @Override
        protected int getHeaderResId() {
            return R.layout.card_view_header_layout;
        }

        @Override
        public boolean isLongTapEnable() {
            return UserToggleManagerActivityFragment.this.isAdapterLongTap();
        }

        @Override
        protected int getHeaderItemCount() {
            return UserToggleManagerActivityFragment.this.getAdapterHeaderItemCount();
        }

        @Override
        protected int getFooterItemCount() {
            // One footer row always follows the content rows.
            return 1;
        }

        @Override
        protected ContentViewHolder setUpContentViewHolder(View v) {
            ContentViewHolder vh = super.setUpContentViewHolder(v);
            // The image tap is only wired when the inflated layout has an image frame.
            if(vh.ImageFrame != null) {
                vh.ImageFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because rows can move after binding;
                        // NO_POSITION is skipped.
                        int p = vh.getAdapterPosition();
                        if(p != RecyclerView.NO_POSITION) {
                            // The adapter position is turned into a content index with
                            // getContentPosition before indexing mContentDataSet.
                            requestUpdateIcon(mContentDataSet.get(getContentPosition(p)));
                        }
                    }
                });
            }
            return vh;
        }
    }
}
