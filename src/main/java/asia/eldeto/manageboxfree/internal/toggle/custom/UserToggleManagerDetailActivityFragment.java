/*
 * Detail fragment that edits the items inside one custom user toggle, identified by the database
 * id passed as "primaryKey". The title and the item list come from the ToggleManager singleton,
 * and the base class's insert, update, delete and reorder hooks are answered with the matching
 * ToggleManager calls; after a move the whole list's order is written back. Edit-sheet results are
 * copied field by field onto the item and pushed to the adapter. An options menu item runs the
 * toggle itself, and the nested adapter draws each item with its label, an action summary and an
 * edit marker for items with custom settings.
 */
package asia.eldeto.manageboxfree.internal.toggle.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.AbsToggleAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleDetailSettingFragmentSheet;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailFragment;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.holder.ContentHandleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserToggleManagerDetailActivityFragment extends AbsDataBaseManagerDetailFragment {

    public static UserToggleManagerDetailActivityFragment newInstance(int DbId) {
        UserToggleManagerDetailActivityFragment frag = new UserToggleManagerDetailActivityFragment();

        Bundle args = new Bundle();
        args.putInt("primaryKey", DbId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int isChoiceFlag() {
        return 7;
    }

    @Override
    public String getPrimaryTitle(int primaryId) {
        return ToggleManager.getInstance().getUserToggleName(getApplicationContext(), primaryId);
    }

    @Override
    public List<Toggle> createDataSet(int primaryId) {
        return ToggleManager.getInstance().getSetItemsForCustomToggle(getApplicationContext(), primaryId);
    }

    public void initHasOptionsMenu() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally empty: no state is saved.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes; with the empty onSaveInstanceState, state lives
        // only in this instance, not in a bundle.
        setRetainInstance(true);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected below.
        initHasOptionsMenu();
    }

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, List<Toggle> dataSet) {
        return new ToggleSettingAdapter(getApplicationContext(), dataSet);
    }

    @Override
    public DialogFragment getEditDialog(Toggle item, int position) {
        // Only items with custom settings get an edit sheet; for any other item this returns null.
        return item.isCustomSetting() ? ToggleDetailSettingFragmentSheet.newInstance(getApplicationContext(), item.getName(getApplicationContext()), item, position) : null;
    }

    @Override
    public void changeItemMoved(RecyclerView.Adapter adapter) {
        // After a drag the order of the whole current data set is saved, not only the moved item.
        updateNumberChange(getAdapterDataSet());
    }

    /**
     * Only keys present in args overwrite fields, the others keep their current values; this
     * method itself makes no database call. Returns true in every case.
     */
    @Override
    public boolean editDialogCallback(String tag, Bundle args, Dialog dialog) {
        if(args.containsKey("primaryId")) {
            int itemId = args.getInt("primaryId", -1);
            Toggle item = getToggleItem(itemId);
            if(item != null) {
                if(args.containsKey("extra")) {
                    item.extra = args.getInt("extra", item.extra);
                }
                if(args.containsKey("customFlg")) {
                    item.customFlg = args.getInt("customFlg", item.customFlg);
                }
                if(args.containsKey("style")) {
                    item.style = args.getInt("style", item.style);
                }
                if(args.containsKey("extraStyle")) {
                    item.extraStyle = args.getInt("extraStyle", item.extraStyle);
                }

                updateContent(item, getAdapter());
                showToast(getString(R.string.message_toggle_update_finished, getToastToggleName(item)));
            }
        }
        return true;
    }

    /**
     * Update and insert share insertItemForCustomToggle and differ only in the last flag: true
     * here, false in insertDatabase.
     */
    @Override
    public long updateDatabase(int primaryId, Toggle item) {
        return ToggleManager.getInstance().insertItemForCustomToggle(getActivity().getApplicationContext(), primaryId, item, true);
    }

    @Override
    public boolean deleteDatabase(int itemDbId) {
        return ToggleManager.getInstance().deleteItemForCustomToggle(getActivity().getApplicationContext(), itemDbId);
    }

    @Override
    public long insertDatabase(int primaryId, Toggle item) {
        return ToggleManager.getInstance().insertItemForCustomToggle(getActivity().getApplicationContext(), primaryId, item, false);
    }

    @Override
    protected boolean insertDatabaseForItems(int id, ArrayList<Toggle> choices) {
        return ToggleManager.getInstance().registerItemsForCustomToggle(getApplicationContext(), id, choices);
    }

    /**
     * Runs the user toggle with id DbId under the fixed function type 1068; skipped when
     * getActivity returns null because the fragment is detached.
     */
    public void onPrevAction(int DbId) {
        Context context = getActivity();
        if(context != null) {
            ToggleManager.getInstance().actionUserToggle(context, 1068, DbId);
        }
    }

    /**
     * Writes the order of every item in list; a null list does nothing, and a failed write only
     * shows a toast while the adapter keeps the order it shows.
     */
    protected void updateNumberChange(List<Toggle> list) {
        if(list != null) {
            if(!ToggleManager.getInstance().updateNumberForCustomToggle(getActivity().getApplicationContext(), list)) {
                showToast(getString(R.string.dialog_warning_toggle_database_error));
            }
        }
    }

    @Override
    public int getDefaultExtraVol(int functionType) {
        // Default extra value: 64 for function types that have a toast setting, 0 otherwise.
        return ToggleViewHelper.getInstance().hasToastSettingToggle(functionType) ? 64 : 0;
    }

    @Override
    public int getDefaultCustomFlgVol(int functionType) {
        // Default customFlg per function type: 2, 1 or -1 for the listed types, the current volume
        // of the matching audio stream for 1043 to 1048, and 0 for any other type. Example: 1045
        // returns the current STREAM_ALARM volume.
        switch (functionType) {
            case 1009:
            case 1013:
            case 1021:
            case 1024:
            case 1071:
            case 1076:
                return 2;
            case 1026:
                return 1;
            case 1036:
                return -1;
            case 1043:
                return DeviceStateManager.getInstance().getSoundVolume(getApplicationContext(),AudioManager.STREAM_RING);
            case 1044:
                return DeviceStateManager.getInstance().getSoundVolume(getApplicationContext(),AudioManager.STREAM_NOTIFICATION);
            case 1045:
                return DeviceStateManager.getInstance().getSoundVolume(getApplicationContext(),AudioManager.STREAM_ALARM);
            case 1046:
                return DeviceStateManager.getInstance().getSoundVolume(getApplicationContext(),AudioManager.STREAM_MUSIC);
            case 1047:
                return DeviceStateManager.getInstance().getSoundVolume(getApplicationContext(),AudioManager.STREAM_VOICE_CALL);
            case 1048:
                return DeviceStateManager.getInstance().getSoundVolume(getApplicationContext(),AudioManager.STREAM_SYSTEM);
        }
        return 0;
    }

    /**
     * Kept apart from onCreateOptionsMenu so a subclass can swap the menu while the super call
     * still runs.
     */
    public void setCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_editor_back, menu);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Add menu items
        setCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret;

        // Only action_prev_item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_prev_item:
                onPrevAction(getPrimaryId());
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Adapter for the detail list that uses a row layout with a handle and forwards row taps to
     * onItemTouchListener.
     */
    public class ToggleSettingAdapter extends AbsToggleAdapter {

        public ToggleSettingAdapter(Context context, List<Toggle> contentDataSet) {
            super(context, contentDataSet);
        }

        @Override
        protected int getContentResId() {
            return R.layout.card_handle_list_layout;
        }

        @Override
        protected ContentHandleViewHolder setUpContentViewHolder(View v) {
            ContentHandleViewHolder vh = new ContentHandleViewHolder(v);
            // Reads the position at click time; the tap is dropped when the row has no position,
            // the item is null or no listener is set.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = vh.getAdapterPosition();
                    if(p != RecyclerView.NO_POSITION) {
                        int cp = getContentPosition(p);
                        Toggle item = mContentDataSet.get(cp);
                        if (item != null && onItemTouchListener != null) {
                            onItemTouchListener.onItemViewTap(v, p, cp, item);
                        }
                    }
                }
            });
            return vh;
        }

        /**
         * Builds the edit marker by wrapping the drawable and tinting it in SRC_IN mode, with one
         * ARGB color for the dark theme and another otherwise; returns null if the resource cannot
         * be loaded.
         */
        private Drawable getModeEditDrawable() {
            Drawable d = ContextCompat.getDrawable(UserToggleManagerDetailActivityFragment.this.getApplicationContext(), R.drawable.ic_mode_edit_black_18dp);
            Drawable drawable = null;
            if(d != null) {
                drawable = DrawableCompat.wrap(d);
                DrawableCompat.setTint(drawable, UserToggleManagerDetailActivityFragment.this.isDarkTheme() ? 0xFFBDBDBD : 0xFF757575);
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
            }
            return drawable;
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Toggle item, int position) {
            // Holders of any other type are left unbound.
            if(contentViewHolder instanceof ContentHandleViewHolder) {
                ContentHandleViewHolder vh = (ContentHandleViewHolder) contentViewHolder;

                setToggleLabel(vh.mTextView, item);
                setToggleIcon(vh, vh.mImageView, item, UserToggleManagerDetailActivityFragment.this.isDarkTheme() ? 0xFFBDBDBD : 0xFF757575);
                if(vh.mTextView != null) {
                    // The marker is cleared explicitly for other items because a recycled holder
                    // can still show it from an earlier bind.
                    if(item.isCustomSetting()) {
                        vh.mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getModeEditDrawable(), null);
                    }
                    else {
                        vh.mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
            }
        }

        @Override
        public void setToggleLabel(TextView tx, Toggle item) {
            if(tx != null) {
                // Items of function type 1059 show only their label; others add the action summary
                // on a second line when one exists, so label "A" with summary "B" shows as "A\nB".
                if(item.isFunctionType() == 1059) {
                    tx.setText(getToggleLabel(item));
                }
                else {
                    String action = ToggleViewHelper.getInstance().createFunctionCustomFlagSummary(context, item);
                    if(action != null) {
                        tx.setText(getToggleLabel(item) + "\n" + action);
                    }
                    else {
                        tx.setText(getToggleLabel(item));
                    }
                }
            }
        }
    }
}
