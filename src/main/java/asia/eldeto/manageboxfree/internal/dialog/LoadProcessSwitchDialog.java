/*
 * Shows a dialog for choosing between two radio options of the load process setting and saves the
 * choice on OK. onCreateDialog hands the arguments to setUp, which reads the stored value from
 * StatusManager into choice_process_type. setUpCustomView then checks the matching radio button,
 * onClick updates the field as the user taps, and the positive button writes the field back. The
 * stored value must be read before setUpCustomView runs, because the initial check depends on it.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.StatusManager;

public class LoadProcessSwitchDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener{
	
	/**
	 * Stays -1 until setUp reads the stored type; taps then set it to 1 or 2.
	 */
	private int choice_process_type = -1;

	public static LoadProcessSwitchDialog newInstance() {
		LoadProcessSwitchDialog frag = new LoadProcessSwitchDialog();
		Bundle bundle = new Bundle();
		// The empty bundle keeps getArguments non-null, so setUp does its work; every key lookup
		// then falls back to its default.
		frag.setArguments(bundle);
		return frag;
	}

	public void setUp(Bundle args, final AlertDialog.Builder builder) {
		if (args != null) {
			// Read before the custom view is set up, because the switch in setUpCustomView picks
			// the checked button from this value.
			this.choice_process_type = StatusManager.getInstance().isLoadProcessType(getContext());
			builder.setTitle(R.string.setting_dialog_load_process_switch);
			View v = getCustomView(getActivity().getLayoutInflater(), R.layout.dialog_load_process_switch);
			if (v != null) {
				setUpCustomView(v, args);
				builder.setView(v);
			}
			builder.setPositiveButton(args.getInt("positiveRes", android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Only the positive button persists the choice; cancelling or dismissing
					// leaves the stored setting as it was.
					StatusManager.getInstance().setLoadProcessType(getContext(), choice_process_type);
				}
			});
			// With no "canceled" key the dialog stays cancelable.
			builder.setCancelable(args.getBoolean("canceled", true));
		}
	}
	
	protected View getCustomView(LayoutInflater layoutInflater, int customRes) {
		return layoutInflater.inflate(customRes, null, false);
	}

	private void setOnRadioListener(View view) {
		if (view != null && view instanceof RadioButton) view.setOnClickListener(this);
	}
	
	protected void setUpCustomView(final View v, Bundle args) {
		RadioButton radioButton_loop = (RadioButton) v.findViewById(R.id.seekbar_setting_load_process_loop);
		RadioButton radioButton_JobService = (RadioButton) v.findViewById(R.id.seekbar_setting_load_process_job_service);
		// If either button is absent from the layout, the fragment is dismissed instead of showing
		// a half-built choice.
		if (radioButton_loop == null || radioButton_JobService == null) dismiss(); else {
			setOnRadioListener(radioButton_loop);
			setOnRadioListener(radioButton_JobService);

			// 1: loop, 2: JobService
			switch (choice_process_type) {
				case 1:
					radioButton_loop.setChecked(true);
					break;
				case 2:
					radioButton_JobService.setChecked(true);
					break;
				// Any other stored value, such as -1, shows loop as checked, but the field keeps
				// the read value, so OK without a tap writes that value back unchanged.
				default:
					radioButton_loop.setChecked(true);
					break;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		setUp(getArguments(), builder);

		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View view) {
		// Clicks from views with other ids leave the choice unchanged.
		switch (view.getId()) {
			case R.id.seekbar_setting_load_process_loop:
				choice_process_type = 1;
				break;
			case R.id.seekbar_setting_load_process_job_service:
				choice_process_type = 2;
				break;
		}
	}
}
