/*
 * Shows a dialog with a DiscreteSeekBar and reports the chosen value back to a listener.
 * newInstance packs the title, message, progress, range, cancelability and positive label into the
 * argument Bundle. onCreateDialog passes these through setUp and setUpCustomView to build the
 * view. Every button shares one listener that forwards the tag, arguments, progress, max and min
 * to mCallbacks. That callback is resolved only when the dialog shows: the target fragment first,
 * then the activity, otherwise a listener that does nothing. Progress is written back into the
 * arguments when a drag ends, so a recreated dialog starts from the last value.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import asia.eldeto.manageboxfree.R;

public class SeekDialog extends android.support.v4.app.DialogFragment {

	/**
	 * DiscreteSeekBar のみ対応
	 */

	public interface onDialogListener {
		void onSeekDialogCallBack(String tag, Bundle arg, int progress, int max, int min);
	}

	/**
	 * Null until the dialog is shown; onCallBack checks for null before using it.
	 */
	private onDialogListener mCallbacks;
	private DiscreteSeekBar seekBar;

	/**
	 * Positive, neutral and negative buttons all use this listener, and the callback gets no
	 * button index, so every button reports the current seek values.
	 */
	private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			onCallBack(mCallbacks, seekBar);
		}
	};



	/**
	 * Sets no htmlTitle, neutralRes or negativeRes, so only a positive button appears unless the
	 * caller adds those keys to the arguments.
	 */
	public static SeekDialog newInstance(String title, String message, int progress, int max, int min, boolean canceled, int positiveRes) {
		SeekDialog frag = new SeekDialog();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putInt("progress", progress);
		bundle.putInt("min", min);
		bundle.putInt("max", max);
		bundle.putBoolean("canceled", canceled);
		bundle.putInt("positiveRes", positiveRes);
		frag.setArguments(bundle);
		return frag;
	}

	public void setUp(Bundle args, AlertDialog.Builder builder) {
		if (args != null) {
			if (args.containsKey("title")) {
				// The title is parsed as HTML only when htmlTitle is present and true; otherwise
				// the plain string is used.
				if (args.containsKey("htmlTitle") && args.getBoolean("htmlTitle", false)) builder.setTitle(Html.fromHtml(args.getString("title")));
				else builder.setTitle(args.getString("title"));
			}

			View v = getCustomView(getActivity().getLayoutInflater(), R.layout.dialog_seek);
			if (v != null) {
				setUpCustomView(v, args);
				builder.setView(v);
			}

			if (args.containsKey("positiveRes")) builder.setPositiveButton(args.getInt("positiveRes", android.R.string.ok), listener);
			if (args.containsKey("neutralRes")) builder.setNeutralButton(args.getInt("neutralRes", android.R.string.no), listener);
			if (args.containsKey("negativeRes")) builder.setNegativeButton(args.getInt("negativeRes", android.R.string.cancel), listener);
			if (args.containsKey("canceled")) builder.setCancelable(args.getBoolean("canceled", true));
		}
	}
	protected View getCustomView(LayoutInflater layoutInflater, int customRes) {
		return layoutInflater.inflate(customRes, null, false);
	}

	public void setSummary(TextView v, int progress, int max) {
		// Shows the value against the maximum, e.g. progress 30 with max 100 gives "30/100".
		if (v != null) v.setText(progress + "/" + max);
	}
	protected void setUpCustomView(final View v, Bundle args) {
		if (args.containsKey("message")) {
			TextView message = (TextView) v.findViewById(R.id.text_dialog_seek_times);
			if (message != null) {
				message.setText(args.getString("message"));
				message.setVisibility(View.VISIBLE);
			}
		}
		seekBar = (DiscreteSeekBar) v.findViewById(R.id.SeekBar_dialog_seek);


		if (seekBar != null) {
			// These defaults give a 0–100 bar starting at 0 when the arguments lack the keys.
			int min = 0, max = 100, progress = 0;

			if (args.containsKey("min")) min = args.getInt("min", min);
			if (args.containsKey("max")) max = args.getInt("max", max);
			if (args.containsKey("progress")) progress = args.getInt("progress", progress);

			// Progress is applied before max and min.
			setUpSeek(seekBar, progress, max, min);

			final TextView summary = (TextView) v.findViewById(R.id.text_dialog_seek_num);
			setSummary(summary, progress, max);

			seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
				@Override
				public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
					// Reads max from the bar itself, so the summary matches the range that
					// setUpSeek applied.
					setSummary(summary, i, discreteSeekBar.getMax());
				}

				@Override
				public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

				}

				@Override
				public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
					if (getArguments() != null) {
						// Stores the released position in the arguments, so setUp picks it up if
						// onCreateDialog runs again after recreation.
						getArguments().putInt("progress", discreteSeekBar.getProgress());
					}
				}
			});
		} else dismiss();
	}
	public void setUpSeek(DiscreteSeekBar seekBar, int progress, int max, int min) {
		seekBar.setProgress(progress);
		seekBar.setMax(max);
		seekBar.setMin(min);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		setUp(getArguments(), builder);
		Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Resolving the callback at show time means the target fragment or activity it
				// looks up is attached by then.
				setCallbackInit();
			}
		});
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onCallBack(onDialogListener callbacks, DiscreteSeekBar seekBar) {
		// Sends nothing if the bar was missing or no callback was resolved yet.
		if (callbacks != null && seekBar != null) {
			callbacks.onSeekDialogCallBack(getTag(), getArguments(), seekBar.getProgress(), seekBar.getMax(), seekBar.getMin());
		}
	}
	public void setCallbackInit() {
		if (getTargetFragment() != null && getTargetFragment() instanceof onDialogListener) mCallbacks = (onDialogListener) getTargetFragment();
		else if (getActivity() instanceof onDialogListener) mCallbacks = (onDialogListener) getActivity();
		else mCallbacks =  new onDialogListener() {
			@Override
			public void onSeekDialogCallBack(String s, Bundle arg, int progress, int max, int min) {
			}
		};
	}
}
