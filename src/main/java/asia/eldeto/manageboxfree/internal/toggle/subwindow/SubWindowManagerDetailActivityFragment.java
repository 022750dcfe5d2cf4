/*
 * Shows the toggles stored under one database id, either as a live control panel or, when the
 * edit-mode argument is set, as an editable list. It loads, saves, reorders and deletes rows
 * through the ToggleManager sub-window calls. The inner adapter turns taps, switches, seek bars
 * and ringer choices into DeviceStateManager calls, and volume changes play a sample sound on the
 * same stream. Edit mode decides the layout, whether rows can be swiped and whether taps edit an
 * item or run it. The fragment keeps one lazily built SoundSe, released when the view is
 * destroyed.
 */
package asia.eldeto.manageboxfree.internal.toggle.subwindow;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.custom.UserToggleManagerDetailActivityFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.AbsToggleViewAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.BaseToggleViewContentViewHolder;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ToggleDetailViewSettingFragmentSheet;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.SoundSe;
import asia.eldeto.manageboxfree.util.StatusParam;

import java.util.ArrayList;
import java.util.List;

public class SubWindowManagerDetailActivityFragment extends UserToggleManagerDetailActivityFragment {

    /**
     * The database id goes into the arguments under "primaryKey" and the edit flag under
     * ARG_EDIT_MODE; init reads the edit flag back from there.
     */
    public static SubWindowManagerDetailActivityFragment newInstance(int DbId, boolean isEdit) {
        SubWindowManagerDetailActivityFragment frag = new SubWindowManagerDetailActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("primaryKey", DbId);
        bundle.putBoolean(frag.ARG_EDIT_MODE, isEdit);
        frag.setArguments(bundle);
        return frag;
    }

    public final String ARG_EDIT_MODE = "ARG_EDIT_MODE";
    private boolean  isEditMode = false;
    public boolean isEditMode() {return isEditMode; }

    /**
     * Built on first use by getSoundSe; onDestroyView releases it and sets it back to null, so a
     * later call builds a new one.
     */
    private SoundSe soundSe = null;
    /**
     * Set once SoundSe construction throws and never cleared, so after one failure praySoundSe
     * stays silent for this fragment, while a direct getSoundSe call still retries.
     */
    private boolean soundNot = false;
    public SoundSe getSoundSe() {
        if (soundSe == null) {
            try {
                soundSe = new SoundSe(getActivity());
            } catch (Exception e) {
                soundSe = null;
                if (!soundNot) {
                    // sound is most likely unavailable on this device
                    soundNot = true;
                }
            }
        }
        return soundSe;
    }
    /**
     * The flags match the AudioManager stream constants that onActionProgress passes in:
     * STREAM_VOICE_CALL is 0, SYSTEM 1, RING 2, MUSIC 3, ALARM 4, NOTIFICATION 5. So a ring-volume
     * change passes 2 and plays the ring sample. Any other value plays nothing.
     */
    public void praySoundSe(int flag) {
        if (!soundNot) {
            SoundSe se = getSoundSe();
            if (se != null) {
                switch (flag)  {
                    case 0: se.playVoiceCall(); break;
                    case 1: se.playSystem(); break;
                    case 2: se.playRing(); break;
                    case 3: se.playMusic(); break;
                    case 4: se.playAlarm(); break;
                    case 5: se.playNotification(); break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (soundSe != null) {
            // Exceptions from release are ignored so that view teardown goes on; the field is
            // cleared either way.
            try {
                soundSe.release();
            } catch (Exception e) {

            }
            soundSe = null;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The edit flag is read before super.init runs, so if the parent calls getContentViewResId
        // or createAdapter during init, isEditMode() already holds the argument value.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey(ARG_EDIT_MODE)) isEditMode = bundle.getBoolean(ARG_EDIT_MODE, false);
        }
        super.init(savedInstanceState);
    }

    @Override
    protected String getToastToggleName(Toggle item) {
        return  item != null ? item.getNameForView(getApplicationContext(), getPackageManager()) : null;
    }

    @Override
    public int getDefaultExtraVol(int functionType) {
        // Every function type starts at 15. Only the seek-bar types listed below pass that value
        // through ToggleViewHelper.setSeekIndicatorEnable; all other types get 15 unchanged.
        int vol = 15;
        switch (functionType) {
            case 1025:
            case 1037:
            case 1038:
            case 1039:
            case 1040:
            case 1041:
            case 1042:
                vol = ToggleViewHelper.getInstance().setSeekIndicatorEnable(vol, true);
                break;
            default:
                break;
        }
        return vol;
    }

    @Override
    public int getDefaultCustomFlgVol(int functionType) {
        return 0;
    }

    @Override
    public int isChoiceFlag() {
        return 2;
    }


    @Override
    public int getContentViewResId() {
        return isEditMode() ? R.layout.detatil_view_placeholder_edit : R.layout.detatil_view_placeholder;
    }

    @Override
    public List<Toggle> createDataSet(int primaryId) {
        return ToggleManager.getInstance().getSetItemsForSubWindow(getApplicationContext(), primaryId);
    }

    @Override
    public ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, List<Toggle> dataSet) {
        // The adapter takes its edit mode and colour theme only at creation, dark theme giving
        // BLACK and otherwise WHITE_GRAY.
        return new ToggleDetailViewAdapter(getApplicationContext(), dataSet, isEditMode(),
                                                            isDarkTheme() ? ColorTheme.BLACK : ColorTheme.WHITE_GRAY);
    }

    @Override
    public DialogFragment getEditDialog(Toggle item, int position) {
        return ToggleDetailViewSettingFragmentSheet.newInstance(getApplicationContext(),
                                                                item.getName(getApplicationContext()),
                                                                item, position);
    }

    @Override
    public  void  onPrevAction(int DbId) {
        Context context = getActivity();
        // Opens the package switch with this record's id.
        ToggleManager.getInstance().openMyPackageSwitch(context, 1061, DbId);
    }

    @Override
    public long insertDatabase(int primaryId, Toggle item) {
        // Insert and update use the same manager call; only the last argument differs, false here
        // and true in updateDatabase.
        return  ToggleManager.getInstance().insertItemForSubWindow(getActivity().getApplicationContext(), primaryId, item, false);
    }

    @Override
    public boolean deleteDatabase(int itemDbId) {
        return ToggleManager.getInstance().deleteItemForSubWindow(getActivity().getApplicationContext(), itemDbId);
    }

    @Override
    public long updateDatabase(int primaryId, Toggle item) {
        return ToggleManager.getInstance().insertItemForSubWindow(getActivity().getApplicationContext(), primaryId, item, true);
    }

    @Override
    protected boolean insertDatabaseForItems(int id, ArrayList<Toggle> choices) {
        return ToggleManager.getInstance().registerItemsForSubWindow(getApplicationContext(), id, choices);
    }

    @Override
    protected void updateNumberChange(List<Toggle> list) {
        // A null list is ignored. A failed renumbering only shows a toast, so the on-screen order
        // can differ from the stored one.
        if (list != null) {
            if (!ToggleManager.getInstance().updateNumberForSubWindow(getActivity().getApplicationContext(), list)) showToast(getString(R.string.toast_fail_update_data_base));
        }
    }

    @Override
    public void onHandleAdapter(View v, RecyclerView.ViewHolder holder) {
        // Any view the adapter reports here, such as a drag handle, starts a drag at once, which
        // goes with isLongPressDrag returning false.
        onStartDrag(holder);
    }

    @Override
    public boolean canSelectionMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Content holders are compared by their extra view type and other holders by the
        // RecyclerView item type. A row can only be dropped on a row of the same kind, so a
        // content row with extra type 3 cannot move onto one with extra type 4.
        int fromType, toType;
        if (from instanceof BaseToggleViewContentViewHolder) fromType = ((BaseToggleViewContentViewHolder)from).getExtraViewType();
        else fromType = from.getItemViewType();
        if (to instanceof BaseToggleViewContentViewHolder) toType = ((BaseToggleViewContentViewHolder)to).getExtraViewType();
        else toType = to.getItemViewType();
        return (fromType == toType) ? true : false;
    }

    @Override
    public boolean canMove(RecyclerView.ViewHolder holder) {
        // Only content rows can be dragged. Other holders stay where they are.
        return holder instanceof BaseToggleViewContentViewHolder ? true : false;
    }

    @Override
    public boolean canSwipe(RecyclerView.ViewHolder holder) {
        // Outside edit mode nothing can be swiped. In edit mode only content rows can be.
        return isEditMode() ? holder instanceof BaseToggleViewContentViewHolder : false;
    }

    @Override
    public boolean isLongPressDrag() {
        return false;
    }

    @Override
    public int getSwipeMoveFlag() {
        // A flag of 0 outside edit mode means no swipe or move direction is offered. In edit mode
        // the parent's flags apply.
        return isEditMode()? super.getSwipeMoveFlag() : 0;
    }

    @Override
    public void onItemViewTap(View view, int adapterPosition, int contentPosition, Toggle item) {
        // Outside edit mode a tap does not open the setting sheet; the adapter's onClickView runs
        // the toggle instead.
        if (isEditMode()) super.onItemViewTap(view, adapterPosition, contentPosition, item);
    }

    public void updateStatus(StatusParam param) {
        // Refreshes only rows that are on screen: findViewHolderForAdapterPosition returns null
        // for positions with no bound holder, and those are skipped. If refreshing one row throws,
        // the error is printed and the whole adapter is told to redraw, and the loop goes on with
        // the next position.
        if (recyclerView != null) {
            ArrayListAdapter<Toggle> adapter = getAdapter();
            if (adapter != null) {
                for (int position = 0; position < adapter.getItemCount(); position ++) {
                    try {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                        if (holder != null && holder instanceof BaseToggleViewContentViewHolder) {
                            ((BaseToggleViewContentViewHolder)holder).refresh(getApplicationContext(), param);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }



    /**
     * A non-static inner class, so its callbacks can reach the fragment's activity, context and
     * sound helper.
     */
    public class ToggleDetailViewAdapter extends AbsToggleViewAdapter {

        public ToggleDetailViewAdapter(Context context, List<Toggle> contentDataSet, boolean isEditMode, ColorTheme theme) {
            super(context, contentDataSet, isEditMode, theme);
        }

        /**
         * Takes each colour on its own instead of a ColorTheme and applies them after the base
         * constructor.
         */
        public ToggleDetailViewAdapter(Context context, List<Toggle> contentDataSet, boolean isEditMode, int textColor, int iconColor, int iconHighLightColor, int dividerColor, int switchOffColor, int switchTrackOffColor, int switchOnColor, int switchTrackOnColor, int seekThumbColor, int seekTrackColor, int seekIndicatorColor) {
            super(context, contentDataSet, isEditMode);
            setAllColors(textColor, iconColor, iconHighLightColor, dividerColor, switchOffColor, switchTrackOffColor, switchOnColor, switchTrackOnColor, seekThumbColor, seekTrackColor, seekIndicatorColor);
        }

        @Override
        public void setToggleLabel(TextView tx, Toggle item) {
            if (tx != null) tx.setText(getToggleLabel(item));
        }

        @Override
        public void onClickView(View view, RecyclerView.ViewHolder holder, boolean isEditMode) {
            // In edit mode the base adapter handles the click. Otherwise the tapped row's own
            // action runs.
            if (isEditMode) {
                super.onClickView(view, holder, isEditMode);
            } else {
                if (holder != null && holder instanceof BaseToggleViewContentViewHolder) {
                    BaseToggleViewContentViewHolder vh = ((BaseToggleViewContentViewHolder)holder);
                    // brightness presets are handled by the seek bar, not by a tap
                    if (vh.getToggleFunctionType() != 1025)  {
                        // The activity is closed only when toggleAction returns 100, the holder
                        // asks to finish and the fragment is still attached.
                        if (vh.toggleAction(SubWindowManagerDetailActivityFragment.this.getActivity()) == 100) {
                            if (vh.isActionHopeFinish() && SubWindowManagerDetailActivityFragment.this.getActivity() != null) SubWindowManagerDetailActivityFragment.this.getActivity().finish();
                        }


                    }
                }
            }
        }

        @Override
        public void onActionSwitchChange(Toggle item, boolean isChecked) {
            if (item != null) {
                // isChecked is not used: item.action runs for every switch change and decides the
                // new state itself.
                item.action(SubWindowManagerDetailActivityFragment.this.getActivity());
            }
        }

        @Override
        public boolean onActionProgress(int toggleFunctionType, int progress) {
            // Returns true only for the seek types handled below. Any other type leaves run false,
            // so the caller knows the progress was not applied.
            boolean run = true;
            switch (toggleFunctionType) {
                case 1025:
                    // Type 1025 sets a manual brightness level from the seek position. Every other
                    // case sets a stream volume and then plays a sample on that stream.
                    DeviceStateManager.getInstance().setBrightnessManualState(SubWindowManagerDetailActivityFragment.this.getActivity(), progress, false);
                    break;
                case 1037:
                    DeviceStateManager.getInstance().setSoundVolume(SubWindowManagerDetailActivityFragment.this.getApplicationContext(), AudioManager.STREAM_RING, progress, true);
                    // The stream constant doubles as the praySoundSe flag; STREAM_RING is 2, which
                    // plays the ring sample.
                    praySoundSe(AudioManager.STREAM_RING);
                    break;
                case 1041:
                    DeviceStateManager.getInstance().setSoundVolume(SubWindowManagerDetailActivityFragment.this.getApplicationContext(), AudioManager.STREAM_VOICE_CALL, progress, true);
                    praySoundSe(AudioManager.STREAM_VOICE_CALL);
                    break;
                case 1040:
                    DeviceStateManager.getInstance().setSoundVolume(SubWindowManagerDetailActivityFragment.this.getApplicationContext(), AudioManager.STREAM_MUSIC, progress, true);
                    praySoundSe(AudioManager.STREAM_MUSIC);
                    break;
                case 1042:
                    DeviceStateManager.getInstance().setSoundVolume(SubWindowManagerDetailActivityFragment.this.getApplicationContext(), AudioManager.STREAM_SYSTEM, progress, true);
                    praySoundSe(AudioManager.STREAM_SYSTEM);
                    break;
                case 1038:
                    DeviceStateManager.getInstance().setSoundVolume(SubWindowManagerDetailActivityFragment.this.getApplicationContext(), AudioManager.STREAM_NOTIFICATION, progress, true);
                    praySoundSe(AudioManager.STREAM_NOTIFICATION);
                    break;
                case 1039:
                    DeviceStateManager.getInstance().setSoundVolume(SubWindowManagerDetailActivityFragment.this.getApplicationContext(), AudioManager.STREAM_ALARM, progress, true);
                    praySoundSe(AudioManager.STREAM_ALARM);
                    break;
                default:
                    run = false;
                    break;
            }
            return run;
        }

        @Override
        public void onActionProgressFinish(int toggleFunctionType) {
            // Runs once a seek gesture ends instead of on every step: brightness sends a local
            // broadcast, and each volume type sends the single finish broadcast. Other types do
            // nothing.
            switch (toggleFunctionType) {
                case 1025:
                    LocalBroadcastManager.getInstance(SubWindowManagerDetailActivityFragment.this.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE"));
                    break;
                case 1037:
                case 1041:
                case 1040:
                case 1042:
                case 1038:
                case 1039:
                    DeviceStateManager.getInstance().setSoundVolumeFinishBroadcast(SubWindowManagerDetailActivityFragment.this.getApplicationContext());
                    break;
            }
        }

        @Override
        public void onActionRingerChange(Toggle item, int flag) {
            if (item != null) {
                // Only the three AudioManager ringer modes reach setSoundMode. Other values and a
                // null item are ignored.
                switch (flag) {
                    case AudioManager.RINGER_MODE_SILENT:
                    case AudioManager.RINGER_MODE_VIBRATE:
                    case AudioManager.RINGER_MODE_NORMAL:
                        DeviceStateManager.getInstance().setSoundMode(SubWindowManagerDetailActivityFragment.this.getApplicationContext(), flag);
                        break;
                }
            }
        }
    }
}
