/*
 * A bottom sheet for editing one Toggle's settings, built from values that newInstance copies into
 * its arguments. setUpCustomLayout shows optional controls chosen by function type. These are a
 * seek bar whose range and start come from the create methods, a spinner of preset values from
 * hasFunctionSettingToggle, and a toast check box stored in extra through ToggleViewHelper. The
 * seek bar and the spinner both write their choice through updateCustomFlg. A spinner choice also
 * shows or hides the seek bar row according to hasFunctionSettingSeek. Function types are handled
 * by numeric code, and an unlisted type gets no seek bar or spinner.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.Utilty;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ToggleDetailSettingFragmentSheet extends AbsToggleSettingFragmentSheet{
    /**
     * Copies the item's fields into the arguments instead of keeping the Toggle, along with the
     * adapter position and the save button text. item must be non-null, and getName is evaluated
     * once here with the given context.
     */
    public static ToggleDetailSettingFragmentSheet newInstance(Context context, String title, Toggle item, int position){
        ToggleDetailSettingFragmentSheet frag = new ToggleDetailSettingFragmentSheet();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putInt("primaryId", item.getDbId());

        bundle.putString("toggleName", item.getName(context));
        bundle.putInt("functionType", item.isFunctionType());
        bundle.putString("functionUri", item.functionUri);
        bundle.putInt("extraIcon", item.extraIcon);
        bundle.putInt("extraIcon_layer", item.extraIcon_layer);
        bundle.putInt("extra", item.extra);
        bundle.putInt("customFlg", item.customFlg);

        bundle.putInt("positiveRes",R.string.reset_dialog_save);
        bundle.putInt("adapterPosition",position);

        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getCustomLayoutResources(){
        return R.layout.sheet_toggle_detail_setting_dialog_layout;
    }

    @Override
    public void setUpBuilder(Bundle savedInstanceState, SupportUIBottomSheet.Builder builder){
        super.setUpBuilder(savedInstanceState,builder);
        builder.icon(getIcon());
    }

    @Override
    public void setUpCustomLayout(Context context, View customLayout, Bundle savedInstanceState) {
        super.setUpCustomLayout(context, customLayout, savedInstanceState);
        if(customLayout == null){
            return;
        }

        // hasFunctionSettingSeek returns 0 for no seek bar, 1 for a visible one and 2 for one that
        // is set up but hidden. A hidden bar is still configured, so a later spinner choice can
        // reveal it with its range and value in place.
        int seekShowing = hasFunctionSettingSeek(isFunctionType(),getCustomFlg());
        if(seekShowing>0){
            View root = customLayout.findViewById(R.id.toggle_setting_seek_root);
            if(root != null){
                setUpSeekBar(customLayout);

                if(seekShowing == 2){
                    root.setVisibility(View.GONE);
                }else{
                    root.setVisibility(View.VISIBLE);
                }

            }
        }

        // A non-null array of presets means this function type offers a spinner, and only then is
        // its row made visible.
        int[] functionSetting = hasFunctionSettingToggle(getActivity(), isFunctionType());
        if(functionSetting !=null){
            View root = customLayout.findViewById(R.id.toggle_spinner_root); //スピナーのルートの特定
            if(root !=null){
                root.setVisibility(View.VISIBLE);
                setUpSpinner(customLayout,functionSetting);
            }
        }

        // The check box starts with the current toast flag; each tap flips the flag and displays
        // the value read back from extra.
        if(ToggleViewHelper.getInstance().hasToastSettingToggle(isFunctionType())){
            CheckedTextView root = (CheckedTextView)customLayout.findViewById(R.id.toggle_check_toast_checkedlayout);
            if(root != null){
                root.setVisibility(View.VISIBLE);
                root.setChecked(getToastEnable());
                root.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        if(v instanceof CheckedTextView){
                            ((CheckedTextView)v).setChecked(setToastEnable(!getToastEnable()));
                        }
                    }
                });
            }
        }

    }

    /**
     * Configures the seek bar for the current function type. Its range comes from
     * createFunctionSettingToggleSeekMin and Max, and its start value from the stored customFlg or
     * the device's current level. The summary text follows the thumb while dragging.
     */
    private void setUpSeekBar(View customLayout){
        View seek = customLayout.findViewById(R.id.toggle_setting_seekbar); //シークバーの特定
        TextView tx = (TextView)customLayout.findViewById(R.id.toggle_seekbar_message); //説明テキストの特定

        int functionType = isFunctionType();
        int customFlag = getCustomFlg();
        if (tx !=null){
            // The size caption is shown for every seek type except 1026.
            if(functionType!=1026){
                tx.setText(getActivity().getString(R.string.interface_seeker_size));
                tx.setVisibility(View.VISIBLE);
            } else{
                tx.setVisibility(View.GONE);
            }
        }

        Context context = getActivity().getApplicationContext();
        int seekMin = createFunctionSettingToggleSeekMin(functionType);
        int def = createFunctionSettingToggleSeekDefaultProgress(context, functionType, customFlag);
        int max = createFunctionSettingToggleSeekMax(context,functionType);

        // The seek view is cast without a check, so the layout must hold a DiscreteSeekBar under
        // this id.
        DiscreteSeekBar seekbar = (DiscreteSeekBar)seek;

        seekbar.setProgress(def);
        seekbar.setMax(max);
        seekbar.setMin(seekMin);

        final TextView summary = (TextView)customLayout.findViewById(R.id.toggle_setting_summary);

        if(summary != null){
            summary.setText(String.valueOf(def));
        }
        seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                if(summary != null){
                    summary.setText(String.valueOf(i));
                }
            }

            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                // Only the final position is stored, once per drag, not each intermediate value.
                updateCustomFlg(discreteSeekBar.getProgress());
            }
        });
    }

    /**
     * Fills the spinner with one label per preset and preselects the preset equal to customFlg, or
     * the first one if none matches. Selecting an item stores its preset through updateCustomFlg
     * and, for types with a seek bar, shows or hides the seek row.
     */
    private void setUpSpinner(View customLayout, final int[] setting){
        // スピナー（プルダウン）生成時に呼び出す
        // この中で状態を復帰しておく

        Context context = getActivity();
        Spinner spinner = (Spinner) customLayout.findViewById(R.id.spinner);

        if(spinner ==null || setting == null){return;}

        context = context.getApplicationContext();
        int customFlg = getCustomFlg();
        // A stored seek value is kept as the value of the first option.
        if(hasFunctionSettingSeek(isFunctionType(), customFlg) == 1){
            // Example: type 1026 with customFlg 40 gives seek state 1, so setting[0] becomes 40
            // and the loop below selects index 0. With customFlg 1 the state is 2, the array is
            // left unchanged and the loop selects index 1.
            setting[0] = customFlg;
        }

        int selection = 0;
        int length = setting.length;
        String[] array = new String[length];

        for(int i=0;i<length;++i){
            array[i] = ToggleViewHelper.getInstance().getCustomFlagSpinnerSummary(
                    context
                    , isFunctionType()
                    , setting[i]
            );
            // If no preset equals customFlg, selection stays 0; with duplicates the last match
            // wins.
            if(setting[i] == customFlg){
                selection = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_item, array);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // スピナーの選択値を変更した場合の処理
                // 対応する番号をCustomFlagに格納しておく
                int para = setting[position];

                updateCustomFlg(para);

                // Visibility is recomputed from the chosen preset. For 1026, choosing 1, 0 or a
                // negative preset hides the row, while a first preset of 5 or more shows it.
                int seekFlg = hasFunctionSettingSeek(isFunctionType(),para);
                if(seekFlg>0){
                    // seekBarのアップデート処理
                    Dialog dialog = getDialog();
                    if(dialog != null){
                        View root = dialog.findViewById(R.id.toggle_setting_seek_root);
                        if(root != null){
                            if(seekFlg == 2){
                                root.setVisibility(View.GONE);
                            }else{
                                root.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){
                // 何も選択されなかった場合呼び出されるイベント。
            }
        });

        // The selection is set after the listener is attached, so a resulting onItemSelected call
        // writes the preselected preset back through updateCustomFlg.
        spinner.setSelection(selection);

    }
    /**
     * Returns the preset custom flags for spinner types, or null for types without one. For 1026
     * the first preset is DeviceStateManager's manual brightness state. For 1036 the list is
     * shorter when Utilty reports no vibrator.
     */
    public int[] hasFunctionSettingToggle(Context context, int functionType){
        // スピナー（プルダウン）を設定する機能を持っているか否か
        // nullでなければ存在あり
        int[] result = null;

        switch (functionType){
            case 1009:
            case 1013:
            case 1021:
            case 1024:
            case 1071:
            case 1076: result = new int[]{2,1,0};
                break;
            case 1026:result = new int[]{
                    DeviceStateManager.getInstance().getBrightnessManualState(context)
                    ,1
                    ,0
                    ,-1
                    ,-2
                    ,-3
                    };
                break;
            case 1036:
                if(Utilty.getInstance().hasVibrator(context)){
                    result = new int[]{1,2,3,0,-1,-2};
                }else{
                    result = new int[]{1,2,-1};
                }
                break;
            default:

        }

        return result;
    }

    /**
     * For 1026 the bar is kept but hidden when customFlag is below 5, so 4 gives 2 and 5 gives 1.
     * The six other listed types, which use stream volumes in the methods below, always show it.
     */
    public int hasFunctionSettingSeek(int functionType, int customFlag){
        // シークバーなしは0、表示は1、非表示で持つ場合は2

        int result = 0;
        switch (functionType){
            case 1026:
                if(customFlag < 5){
                    result = 2;
                }else{
                    result = 1;
                }
                break;
            case 1045:
                result = 1;
                break;
            case 1046:
                result = 1;
                break;
            case 1043:
                result = 1;
                break;
            case 1048:
                result = 1;
                break;
            case 1044:
                result = 1;
                break;
            case 1047:
                result = 1;
                break;
            default:
        }
        return result;
    }

    /**
     * A customFlag of -1 for the stream types, or below 5 for 1026, is treated as unset, and the
     * current device level is used instead. Example: type 1046 with -1 starts at the current
     * STREAM_MUSIC volume, while with 7 it starts at 7. Unlisted types give 0.
     */
    public int createFunctionSettingToggleSeekDefaultProgress(Context context, int functionType, int customFlag){
        // 各デフォルト値を自動で取得するメソッド

        int def = 0;
        switch (functionType){
            case 1026:
                if(customFlag >= 5){
                    def = customFlag;
                }else {
                    def = DeviceStateManager.getInstance().getBrightnessManualState(context);
                }
                break;
            case 1045:
                if(customFlag != -1) {
                    def = customFlag;
                } else {
                    def = DeviceStateManager.getInstance().getSoundVolume(context, AudioManager.STREAM_ALARM);
                }
                break;
            case 1046:
                if(customFlag != -1) {
                    def = customFlag;
                } else {
                    def = DeviceStateManager.getInstance().getSoundVolume(context, AudioManager.STREAM_MUSIC);
                }
                break;
            case 1043:
                if(customFlag != -1) {
                    def = customFlag;
                } else {
                    def = DeviceStateManager.getInstance().getSoundVolume(context, AudioManager.STREAM_RING);
                }
                break;
            case 1048:
                if(customFlag != -1) {
                    def = customFlag;
                } else {
                    def = DeviceStateManager.getInstance().getSoundVolume(context, AudioManager.STREAM_SYSTEM);
                }
                break;
            case 1044:
                if(customFlag != -1) {
                    def = customFlag;
                } else {
                    def = DeviceStateManager.getInstance().getSoundVolume(context, AudioManager.STREAM_NOTIFICATION);
                }
                break;
            case 1047:
                if(customFlag != -1) {
                    def = customFlag;
                } else {
                    def = DeviceStateManager.getInstance().getSoundVolume(context, AudioManager.STREAM_VOICE_CALL);
                }
                break;
            default:

        }

        return def;
    }

    /**
     * The maximum is 100 for 1026 and the stream's maximum volume for the stream types; unlisted
     * types give 0.
     */
    public int createFunctionSettingToggleSeekMax(Context context, int functionType){
        // 各最大値を自動で取得するメソッド

        int max = 0;
        switch (functionType){
            case 1026:
                max = 100;
                break;
            case 1045:
                max = DeviceStateManager.getInstance().getSoundVolumeMax(context, AudioManager.STREAM_ALARM);
                break;
            case 1046:
                max = DeviceStateManager.getInstance().getSoundVolumeMax(context, AudioManager.STREAM_MUSIC);
                break;
            case 1043:
                max = DeviceStateManager.getInstance().getSoundVolumeMax(context, AudioManager.STREAM_RING);
                break;
            case 1048:
                max = DeviceStateManager.getInstance().getSoundVolumeMax(context, AudioManager.STREAM_SYSTEM);
                break;
            case 1044:
                max = DeviceStateManager.getInstance().getSoundVolumeMax(context, AudioManager.STREAM_NOTIFICATION);
                break;
            case 1047:
                max = DeviceStateManager.getInstance().getSoundVolumeMax(context, AudioManager.STREAM_VOICE_CALL);
                break;
            default:

        }

        return max;
    }

    /**
     * Only 1026 has a nonzero minimum, 5, which matches the threshold used in
     * hasFunctionSettingSeek and createFunctionSettingToggleSeekDefaultProgress.
     */
    public int createFunctionSettingToggleSeekMin(int functionType){
        // 各最小値を取得するメソッド

        int min = 0;
        switch (functionType){
            case 1026:
                min = 5;
                break;
            default:
        }

        return min;
    }

    /**
     * The toast flag is encoded in extra and decoded by ToggleViewHelper.
     */
    public boolean getToastEnable(){
        return ToggleViewHelper.getInstance().isToastEnable(getExtra());
    }

    /**
     * Writes the new flag into extra through updateExtra and returns the value read back, which
     * the check box then displays.
     */
    public boolean setToastEnable(boolean bit){
        updateExtra(ToggleViewHelper.getInstance().setToastEnable(getExtra(), bit));
        return getToastEnable();
    }

}
