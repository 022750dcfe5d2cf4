/*
 * Lists the stored device-setting layouts from DeviceSettingManager and lets the user add, rename,
 * delete and pick the enabled one. The list is loaded through createList and pushed into a
 * DataSetAdapter. Edit and delete dialogs carry the row's arg1 under "primaryId" in their argument
 * bundle, and the dialog callbacks use it to find the row again before calling the manager. The
 * isCanRemove flag records whether more than one layout exists, and each bound row reads it to
 * show or hide its delete button. Observer registration in onCreate is undone in onDestroy.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.dialog.EditContentSheet;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;

import java.util.Iterator;
import java.util.List;

public class DeviceSettingManagerActivityFragment extends AbsDataBaseManagerFragment<SimpleParcelable>
        implements DeviceSettingManager.DataChangeObserver {

    /**
     * True only while the list holds two or more layouts. Row binding reads it to decide whether
     * the delete button (mButton2) is shown. It stays true until a list has been loaded.
     */
    private boolean isCanRemove = true;

    /**
     * The drawer flag is only placed in the argument bundle under "DRAWER_MODE" here.
     */
    public static DeviceSettingManagerActivityFragment newInstance(final boolean drawerMode){
        final DeviceSettingManagerActivityFragment frag = new DeviceSettingManagerActivityFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("DRAWER_MODE", drawerMode);
        frag.setArguments(bundle);
        return frag;
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps manager callbacks to
        // NotifyDataSetChange within the fragment's lifetime.
        DeviceSettingManager.getInstance().registerDataChangeObserver(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        DeviceSettingManager.getInstance().unregisterDataChangeObserver(this);
    }

    public List<SimpleParcelable> createList(){
        return DeviceSettingManager.getInstance().getLayouts(getApplicationContext());
    }

    /**
     * A non-null dataSet, such as one handed back after a restore, is used as is and does not
     * recompute isCanRemove. Only a fresh load from the manager sets the flag.
     */
    @Override public ArrayListAdapter<SimpleParcelable> createAdapter(final Bundle savedInstanceState, List<SimpleParcelable> dataSet){
        if(dataSet == null){
            dataSet =  createList();
            isCanRemove = !(dataSet == null || dataSet.size() <= 1);
        }
        return new DataSetAdapter(getApplicationContext(), dataSet);
    }

    /**
     * The flag is recomputed before the new list is set, so rows rebound by setContentDataSet
     * already see the updated delete-button state.
     */
    @Override public void refreshAdapter(final ArrayListAdapter<SimpleParcelable> adapter) {
        if(adapter != null){
            final List<SimpleParcelable> dataSet = createList();
            isCanRemove = !(dataSet == null || dataSet.size() <= 1);
            adapter.setContentDataSet(dataSet);
        }
    }

    @Override
    public DialogFragment insertInputDialog() {
        return EditContentSheet.newEditable(getString(R.string.profile_please_input),""
                ,getString(R.string.ok_button),R.string.profile_please_input, true);
    }

    /**
     * The dialog is prefilled with the current name. A null name falls back to the prompt string
     * for the first field and to an empty string for the second. If the dialog has no argument
     * bundle, no id is stored and updateDialogCallback does nothing.
     */
    @Override
    public DialogFragment updateInputDialog(final SimpleParcelable item){
        final EditContentSheet instance = EditContentSheet.newEditable(item.str == null ? getString(R.string.manager_input_profile) : item.str
                ,item.str == null ? "" : item.str
                ,getString(R.string.ok_button),R.string.manager_input_profile, true);
        final Bundle b = instance.getArguments();
        if(b != null){
            b.putInt("primaryId", item.arg1);
        }
        return instance;
    }

    @Override
    public void deleteItem(SimpleParcelable item){
        // This refuses to delete the last remaining layout and shows a notice instead, so at least
        // one layout always stays in the list.
        if(getDataSetCount() > 1){
            super.deleteItem(item);
        }else{
            showSnackBar(getString(R.string.profile_notice_delete_one));
        }
    }


    @Override
    public AlertFragmentDialog deleteAgreeDialog(final SimpleParcelable item){
        final AlertFragmentDialog instance = AlertFragmentDialog.newInstance(getString(R.string.manager_delete_profile_title)
                ,getString(R.string.manager_delete_profile_detail, item.str)
                ,R.string.text_delete_all,true,false,true);
        // The row id travels with the dialog so deleteDialogCallback can find the item when the
        // user confirms.
        final Bundle b = instance.getArguments();
        if(b != null){
            b.putInt("primaryId", item.arg1);
        }
        return instance;
    }

    @Override
    public boolean createDialogCallback(final String tag, final Bundle arg, final Dialog dialog, final EditText editText) {
        // Empty text returns false and writes nothing. A null editText skips the insert but still
        // returns true.
        if(editText != null){
            String editTexts = editText.getText().toString();
            if(editTexts.length() == 0){
                return false;
            }else{
                insertDatabase(editTexts);
            }
        }
        return true;
    }

    @Override
    public boolean updateDialogCallback(final String tag, final Bundle arg, final Dialog dialog, final EditText editText) {
        // The item is looked up again by id at confirmation time, not kept from when the dialog
        // opened. A row that has vanished in the meantime is skipped without an error.
        if(arg.containsKey("primaryId") && editText != null){
            String editTexts = editText.getText().toString();
            if(editTexts.length() == 0){
                return false;
            }else{
                final int primaryId = arg.getInt("primaryId", -1);
                final SimpleParcelable item = getContent(primaryId, getAdapterDataSet());
                if(item != null){
                    updateDatabase(item, editTexts);
                }
            }
        }
        return true;
    }

    @Override
    public boolean deleteDialogCallback(final String tag, final Bundle arg, final Dialog dialog) {
        if(arg.containsKey("primaryId")){
            final int primaryId = arg.getInt("primaryId", -1);
            final SimpleParcelable item = getContent(primaryId, getAdapterDataSet());
            if(item != null){
                // The count is checked again here because the list may have shrunk while the
                // dialog was open. Reaching this check with one row left only shows the notice.
                if(getDataSetCount() <= 1) {
                    showSnackBar(getString(R.string.profile_notice_delete_one));
                    return true;
                }

                if(deleteDatabase(item)){
                    final SimpleParcelable result = removeContent(item);
                    // A null result from removeContent triggers a full reload from the manager.
                    // Otherwise only the delete-button flag is rechecked, because one row was
                    // removed locally.
                    if(result == null){
                        refreshAdapter(getAdapter());
                    }else{
                        refreshCanRemove();
                    }

                    if(mListener != null)
                        mListener.callFragmentExtra(DataBaseFlag.DELETE);
                    showSnackBar(getString(R.string.done_delete_content, item.str));

                    return true;
                }
            }
            // Reached when the id no longer matches a row or deleteLayout returns false. The
            // method still returns true.
            showSnackBar(getString(R.string.td_missing_error));
        }
        return true;
    }

    /**
     * Closes the host activity once no row with primaryId remains. If the id is still present,
     * nothing happens.
     */
    @Override public void deleteCheckedFished(final int primaryId){
        final List<SimpleParcelable> userLists = getAdapterDataSet();
        if(userLists != null){
            for(SimpleParcelable content : userLists){
                if(content.arg1 == primaryId){
                    return;
                }
            }
        }

        if(getActivity() != null)
            getActivity().finish();
    }


    /**
     * Renames by calling insertLayout with the existing id and true, where -1 signals failure. The
     * item's name is changed in place only after the manager reports success, so a failed write
     * leaves the shown name unchanged.
     */
    private void updateDatabase(SimpleParcelable item, String editTexts) {

        final long result = DeviceSettingManager.getInstance().insertLayout(getApplicationContext(), item.arg1, editTexts, true);
        if(result != -1){
            item.str = editTexts;
            updateContent(item);
            if(mListener != null)
                mListener.callFragmentExtra(DataBaseFlag.UPDATE);
            showToast(getString(R.string.done_update_noti, item.str));
        }else{
            showToast(getString(R.string.td_missing_error));
        }
    }

    /**
     * Inserts with id -1 and false, and the returned value is used as the new row's id. When
     * getLayout cannot return the new row, the whole list is reloaded and the row is found by the
     * id cast to int.
     */
    private void insertDatabase(String editTexts){

        final long result = DeviceSettingManager.getInstance().insertLayout(getApplicationContext(), -1, editTexts, false);
        if(result != -1){
            final SimpleParcelable item = DeviceSettingManager.getInstance().getLayout(getApplicationContext(), result);
            if(item != null){
                addContent(item);
                if(mListener != null){
                    mListener.tapFragmentItem(item);
                    mListener.callFragmentExtra(DataBaseFlag.CREATE);
                }
            }else{
                refreshAdapter(getAdapter());
                if(mListener != null) {
                    // getContent may return null here if the reload does not contain that id, and
                    // that null is passed on to tapFragmentItem.
                    mListener.tapFragmentItem(getContent((int) result, getAdapterDataSet()));
                    mListener.callFragmentExtra(DataBaseFlag.CREATE);
                }
            }
            Toast.makeText(getApplicationContext(), getString(R.string.done_create_noti, editTexts == null ? "" : editTexts), Toast.LENGTH_SHORT).show();
            // Going from one layout to two must switch delete buttons on. For example, isCanRemove
            // false with size 1 becomes true with size 2 and triggers a rebind.
            refreshCanRemove();
        }else{
            showToast(getString(R.string.td_missing_error));
        }
    }

    @Override
    public boolean deleteDatabase(final SimpleParcelable item){
        return DeviceSettingManager.getInstance().deleteLayout(getApplicationContext(), item.arg1);
    }

    /**
     * Linear scan by arg1 that returns the first match. It returns null for a null list or when no
     * row matches.
     */
    public SimpleParcelable getContent(final int dbId, List<SimpleParcelable> dataSet){
        if(dataSet != null ) {
            for (SimpleParcelable content : dataSet) {
                if(content.arg1 == dbId){
                    return content;
                }
            }
        }
        return null;
    }

    /**
     * Rows are rebound only when the flag actually flips. For example, sizes 3 to 2 leave it true
     * with no rebind, while 2 to 1 sets it false and rebinds so delete buttons hide.
     */
    public void refreshCanRemove(){
        final List<SimpleParcelable> dataSet = getAdapterDataSet();
        boolean isRemove = !(dataSet == null || dataSet.size() <= 1);
        if(isCanRemove != isRemove){
            isCanRemove = isRemove;
            notifyDataSetChanged();
        }
    }

    public boolean isCanRemove(){
        return isCanRemove;
    }

    /**
     * Rebinding all rows lets each row compare its id with the manager's current enabled id again.
     */
    @Override public void NotifyDataSetChange() {
        notifyDataSetChanged();
    }

    @Override public int getEmptyTextResource(){
        return R.string.layout_empty_layout_show;
    }

    @Override public AndroidIcon getEmptyIcon(){
        return AndroidIcon.ANNOUNCEMENT;
    }

    /**
     * Any of these views may be absent from the inflated layout. setCheck and the listener setup
     * therefore null-check each one before using it.
     */
    public static class ContentCardViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView mSubText;
        public RadioButton mCheck;
        public View mCheckFrame;
        public View mButton1;
        public View mButton2;

        public ContentCardViewHolder(View v) {
            super(v);
            mTextView = (TextView)v.findViewById(android.R.id.text1);
            mSubText = (TextView)v.findViewById(android.R.id.text2);
            mCheck = (RadioButton)v.findViewById(android.R.id.checkbox);
            mCheckFrame = v.findViewById(R.id.selector);
            mButton1 = v.findViewById(android.R.id.button1);
            mButton2 = v.findViewById(android.R.id.button2);
        }

        /**
         * The enabled row gets a checked radio, the checked drawable and a visible subtitle. Every
         * other row hides its subtitle. Delete-button visibility depends only on isCanRemove, not
         * on whether the row is enabled.
         */
        public void setCheck(final boolean enable, final boolean isCanRemove){
            if(mCheck != null) {
                mCheck.setChecked(enable);
            }
            if(mCheckFrame != null){
                mCheckFrame.setBackgroundResource(
                        enable ? R.drawable.ic_radio_item_checked : R.drawable.ic_radio_item_highlight);
            }
            if(mSubText != null){
                mSubText.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
            if(mButton2 != null){
                mButton2.setVisibility(isCanRemove ? View.VISIBLE : View.GONE);
            }
        }
    }

    public class DataSetAdapter extends ArrayListAdapter<SimpleParcelable> {

        public DataSetAdapter(final Context context,final List<SimpleParcelable> contentDataSet) {
            super(context, contentDataSet);
        }

        @Override protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_device_wrap_layout_item, parent, false);
            return setUpContentViewHolder(v);
        }

        @Override protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, SimpleParcelable item, int position) {
            if(contentViewHolder instanceof ContentCardViewHolder) {
                final ContentCardViewHolder vh = (ContentCardViewHolder) contentViewHolder;
                vh.mTextView.setText(item.str == null ? "" : item.str);
                // The enabled id is read from the manager on every bind, so a rebind picks up a
                // changed selection.
                if(item.arg1 == DeviceSettingManager.getInstance().getEnableLayoutId(getApplicationContext())){
                    vh.setCheck(true, isCanRemove());
                }else{
                    vh.setCheck(false, isCanRemove());
                }
            }
        }

        @Override protected int getHeaderItemCount() {
            return 0;
        }

        @Override protected int getFooterItemCount() {
            // One footer row follows the content unless drawer mode is on.
            return isDrawerMode() ? 0 : 1;
        }

        protected ContentCardViewHolder setUpContentViewHolder(final View v) {

            final ContentCardViewHolder vh = new ContentCardViewHolder(v);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The position is resolved at click time instead of being captured at bind
                    // time, so it stays correct after inserts or removals. NO_POSITION, which the
                    // holder reports when it has no current adapter position, is ignored.
                    final int p = vh.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        // Maps the adapter position to an index into mContentDataSet before the
                        // item is read.
                        final int cp = getContentPosition(p);
                        final SimpleParcelable content = mContentDataSet.get(cp);
                        if (content != null && onItemTouchListener != null) {
                            onItemTouchListener.onItemViewTap(view, p, cp, content);
                        }
                    }
                }
            });

            if(vh.mCheckFrame != null) {
                vh.mCheckFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int p = vh.getAdapterPosition();
                        if (p != RecyclerView.NO_POSITION) {
                            final int cp = getContentPosition(p);
                            final SimpleParcelable content = mContentDataSet.get(cp);
                            // Writes to the manager only when a different layout is chosen.
                            // Tapping the already-enabled row does nothing.
                            if (content != null && content.arg1 != DeviceSettingManager.getInstance().getEnableLayoutId(getApplicationContext())) {
                                DeviceSettingManager.getInstance().setEnableLayoutId(getApplicationContext(), content.arg1);
                            }

                        }
                    }
                });
            }

            if(vh.mButton1 != null) {
                // Both buttons pass the clicked view and the holder to onHandleAdapter, so the
                // listener can tell them apart by the view.
                vh.mButton1.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if(onItemTouchListener != null){
                            onItemTouchListener.onHandleAdapter(view, vh);
                        }
                    }
                });
            }

            if(vh.mButton2 != null) {
                vh.mButton2.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if(onItemTouchListener != null){
                            onItemTouchListener.onHandleAdapter(view, vh);
                        }
                    }
                });
            }
            return vh;
        }
    }
}
