/*
 * Backs the settings screen for the floating overlay: one switch turns the overlay on or off, and
 * three optional rows open an editor for the gesture set, a detail activity and a help page.
 * onViewCreated binds the switch and rows, onResume re-reads the stored switch state, and
 * onDestroy detaches every listener. Switch changes go through FloatingManager, and on Marshmallow
 * and later only once the overlay permission is granted. The gesture editor is a multi-choice
 * dialog that targets this fragment, so its result comes back through onMultiChoice and is saved
 * there.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.FloatingDetailActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.DialogListValue;
import asia.eldeto.manageboxfree.internal.dialog.ListFragmentDialog;
import asia.eldeto.manageboxfree.util.StatusManager;

public class FloatingManagerActivityFragment extends Fragment implements View.OnClickListener, ListFragmentDialog.onDialogListener {
    public FloatingManagerActivityFragment() {
    }

    private View touch_setting, setting;
    private View action_help;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewResId(), container, false);
    }
    /**
     * Protected so that a subclass can inflate a different layout; any layout should still hold
     * the ids looked up in onViewCreated.
     */
    protected int getContentViewResId(){
        return R.layout.fragment_floating_manager;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onSetUpSwitchFloating(view);

        touch_setting = view.findViewById(R.id.touch_edit);
        setting = view.findViewById(R.id.setting_edit);
        action_help = view.findViewById(R.id.action_help);

        setViewListener(touch_setting);
        setViewListener(setting);
        setViewListener(action_help);
    }

    /**
     * A layout without one of these ids gives null here, and that row is simply left without a
     * listener.
     */
    private void setViewListener(View v) {
        if(v!=null)
            v.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch can go stale while another screen or the permission page is on top, so it is
        // re-read from FloatingManager on every resume.
        if(mSelfSwitch!=null) {
            boolean isSelf = FloatingManager.getInstance().isSelfSwitchEnable(getActivity().getApplicationContext());
            // setChecked fires the change listener when the state changes, so it is called only on
            // a real mismatch; the listener then writes the value back, or forces it off when
            // permission is missing.
            if(isSelf!=mSelfSwitch.isChecked()) {
                mSelfSwitch.setChecked(isSelf);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mSelfSwitch!=null)
            mSelfSwitch.setOnCheckedChangeListener(null);

    // Clearing listeners here stops the views from calling back into a destroyed fragment.
    if(touch_setting!=null)
        touch_setting.setOnClickListener(null);
    if(setting!=null)
        setting.setOnClickListener(null);
    if(action_help!=null)
        action_help.setOnClickListener(null);
    }
    private SwitchCompat mSelfSwitch;
    private void onSetUpSwitchFloating(View view) {
        if(view!=null) {
            View v = view.findViewById(R.id.switch_enable);
            if(v!=null&&v instanceof SwitchCompat) {
                mSelfSwitch = (SwitchCompat) v;
                // The state is set before the listener is attached, so loading the saved value
                // does not run the listener or write the value back.
                mSelfSwitch.setChecked(FloatingManager.getInstance().isSelfSwitchEnable(getActivity().getApplicationContext()));
                mSelfSwitch.setOnCheckedChangeListener(floatingSwEnableListener);
            }
        }
    }

    private final CompoundButton.OnCheckedChangeListener floatingSwEnableListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only Marshmallow and later need the runtime overlay permission check; older versions
            // store the user's choice as it is.
            if(Env.isMarshmallow){
                final Context context=getActivity().getApplicationContext();
                if(context!=null){
                    if(FloatingManager.getInstance().canFloatingPermission(context)){
                        FloatingManager.getInstance().setSelfSwitchEnable(context,isChecked);
                    }else{
                        if(isChecked){
                            StatusManager.getInstance().openPermissionDialog(getActivity());
                        }
                        buttonView.setChecked(false);
                        if(FloatingManager.getInstance().isSelfSwitchEnable(context))
                            FloatingManager.getInstance().setSelfSwitchEnable(context,false);
                    }
                }
            }else {
                FloatingManager.getInstance().setSelfSwitchEnable(getActivity().getApplicationContext(), isChecked);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touch_edit:{
                // A null array means there is nothing to edit, so no dialog is shown.
                DialogListValue[] params=FloatingManager.getInstance().createEditFloatingFunctionBitArray(getActivity().getApplicationContext());
                if(params!=null) {
                    ListFragmentDialog dialog;
                    dialog = ListFragmentDialog.newInstanceMultiChoice(
                            getString(R.string.help_description_toggle_other_activation_method_description),params,R.string.setting, true);
                    // With this fragment as target, the dialog's choice comes back through
                    // onMultiChoice below.
                    dialog.setTargetFragment(this, 19);
                    dialog.show(getFragmentManager(),"TOUCH_EDIT");
                }
                break;
            }
            case R.id.setting_edit:
                startActivity(new Intent(getActivity(),FloatingDetailActivity.class));
                break;

            case R.id.action_help:
                StatusManager.getInstance().openOperation(getActivity(),R.string.help_floating);
                break;

        }
    }


    @Override
    public boolean onSingleChoice(String tag, Bundle args, DialogListValue choice) {
        return true;
    }

    @Override
    public boolean onMultiChoice(String tag, Bundle args, DialogListValue[] choice) {
        FloatingManager.getInstance().setEditFloatingFunctionBitArray(getActivity().getApplicationContext(),choice);
        return true;
    }
}
