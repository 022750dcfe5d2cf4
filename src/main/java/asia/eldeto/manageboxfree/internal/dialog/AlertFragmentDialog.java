/*
 * Shows an AlertDialog built from keys in the arguments Bundle: a title, then one body (a custom
 * layout, a message or an edit field, in that order of preference), then up to three buttons and
 * cancelability. Buttons are built with null listeners, and the show listener replaces their
 * handlers. Each click then goes to a callbacks method that asks the listener picked by
 * setCallbackInit and dismisses only on a true return. In edit mode with "blank" set, the fragment
 * watches the text and shows an alert view and error tint while the field is empty.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.util.SupportTintHelper;

/**
 * AlertDialog Base
 */
public class AlertFragmentDialog extends DialogFragment implements TextWatcher {

	/**
	 * No "positiveRes" is stored here, so setUp adds no buttons to this dialog.
	 */
	public static AlertFragmentDialog newInstance(String title, String message, boolean canceled, boolean htmlTitle, boolean htmlMessage) {
		AlertFragmentDialog frag = new AlertFragmentDialog();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putBoolean("canceled", canceled);
		bundle.putBoolean("htmlTitle", htmlTitle);
		bundle.putBoolean("htmlMessage", htmlMessage);
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Same as the other factory, plus a positive button labeled by the string resource
	 * positiveRes.
	 */
	public static AlertFragmentDialog newInstance(String title, String message, int positiveRes, boolean canceled, boolean htmlTitle, boolean htmlMessage) {
		AlertFragmentDialog frag = new AlertFragmentDialog();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putInt("positiveRes", positiveRes);
		bundle.putBoolean("canceled", canceled);
		bundle.putBoolean("htmlTitle", htmlTitle);
		bundle.putBoolean("htmlMessage", htmlMessage);
		frag.setArguments(bundle);
		return frag;
	}

	public void setUp(Bundle args, AlertDialog.Builder builder) {
		if(args != null) {
			if(args.containsKey("title")) {
				// With htmlTitle true the title is parsed as HTML; for example, "<b>Hi</b>" shows
				// a bold Hi instead of the tags.
				if(args.containsKey("htmlTitle") && args.getBoolean("htmlTitle", false) == true) {
					builder.setTitle(Html.fromHtml(args.getString("title")));
				}else{
					builder.setTitle(args.getString("title"));
				}
			}

			// "customViewRes" wins over "message", and "message" wins over "editable", so only one
			// body is ever set.
			if(args.containsKey("customViewRes")) {
				// Any exception from inflating or setting up the custom view is swallowed, and the
				// dialog is left without a body.
				try {
					View v = getCustomView(getActivity().getLayoutInflater(), args.getInt("customViewRes"));
					if (v != null) {
						setUpCustomView(v, args);
						builder.setView(v);
					}
				}catch(Exception e) {}

			}else if(args.containsKey("message")) {
				if(args.containsKey("htmlMessage") && args.getBoolean("htmlMessage", false) == true) {
					builder.setMessage(Html.fromHtml(args.getString("message")));
				}else{
					builder.setMessage(args.getString("message"));
				}

			}else if(args.containsKey("editable")) {
				View v = getEditView(getActivity().getLayoutInflater());
				if(v != null) {
					// The hint is passed only when "editableHint" exists; otherwise it is null,
					// and setUpEditView skips it.
					setUpEditView(v, args.getString("editable"), ((args.containsKey("editableHint")) ? args.getString("editableHint") : null), args);
					builder.setView(v);
				}
			}

			if(args.containsKey("positiveRes")) {
				// The null listener leaves room for the handler attached in onCreateDialog's show
				// listener.
				builder.setPositiveButton(args.getInt("positiveRes", android.R.string.ok), null);
			}
			if(args.containsKey("neutralRes")) {
				builder.setNeutralButton(args.getInt("neutralRes", android.R.string.no), null);
			}
			if(args.containsKey("negativeRes")) {
				builder.setNegativeButton(args.getInt("negativeRes", android.R.string.cancel), null);
			}
			if(args.containsKey("canceled")) {
				// If "canceled" is absent, the builder keeps its own default.
				builder.setCancelable(args.getBoolean("canceled", true));
			}
		}
	}	
	
	protected View getCustomView(LayoutInflater layoutInflater, int customRes) {
		return layoutInflater.inflate(customRes, null, false);
	}
	
	protected void setUpCustomView(View v, Bundle args) { }
	
	protected View getEditView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(2130968662, null, false);
	}

	private EditText mEditView;
	private TextView mEditViewAlert;
	/**
	 * Both views are kept in fields for showEditAlert and hideEditAlert; if the edit field is not
	 * found, no text, hint, watcher or tint is applied.
	 */
	protected void setUpEditView(View v, String message, String hint, Bundle args) {
		if(v != null) {
			View al = v.findViewById(R.id.u_alert_text);
			if(al != null && al instanceof TextView) {
				mEditViewAlert = (TextView)al;
			}
			View ev = v.findViewById(R.id.u_edit_text);

			if(ev != null && ev instanceof EditText) {
				mEditView = (EditText)ev;
				if(message != null) {
					mEditView.setText(message);
				}
				if(hint != null) {
					mEditView.setHint(hint);
				}

				// The empty-text watcher is added only when "blank" is true; otherwise the alert
				// never toggles.
				if(args.containsKey("blank") && args.getBoolean("blank")) {
					mEditView.addTextChangedListener(this);
				}

				SupportTintHelper.setTint(mEditView, getEditPrimaryColor(), getEditPrimaryColor());
			}
		}
	}

	public int getEditPrimaryColor() {
		return getResources().getColor(2131558518);
	}
	
	public void showEditAlert() {
		// The visibility check means that only the first of several calls, one per keystroke,
		// changes the view and tint.
		if (mEditViewAlert != null && mEditViewAlert.getVisibility() != View.VISIBLE) {
			mEditViewAlert.setVisibility(View.VISIBLE);
			SupportTintHelper.setTint(mEditView, getResources().getColor(2131558560), getEditPrimaryColor());
		}
	}

	public void hideEditAlert() {
		if (mEditViewAlert != null && mEditViewAlert.getVisibility() != View.GONE) {
			mEditViewAlert.setVisibility(View.GONE);
			SupportTintHelper.setTint(mEditView, getEditPrimaryColor(), getEditPrimaryColor());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the field gives length 0 and shows the alert; typing "a" gives length 1 and
		// hides it.
		if(s.length() <= 0) {
			showEditAlert();
		}else{
			hideEditAlert();
		}
	}

	protected AlertDialog.Builder onCreateDialogBuilder() {
		return new AlertDialog.Builder(getActivity());
	}
	
	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		AlertDialog.Builder builder = onCreateDialogBuilder();
		setUp(getArguments(), builder);
		Dialog d = builder.create();
		
		// The buttons exist only once the dialog is shown, so their click handlers are replaced
		// here; this replaces AlertDialog's own handler, which would dismiss on every click.
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) { 
				// setCallbackInit assigns mCallbacks on every branch, so the button clicks below
				// take the callbacks path.
				setCallbackInit();
				
				AlertDialog d = (AlertDialog)dialog;
				Bundle args = getArguments();

				if(d != null && args != null) {
					if(args.containsKey("positiveRes")) {
						d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mCallbacks != null) {
									onPositiveCallbacks();
								}else{
									dismiss();
								}
							}
						});
					}
					if(args.containsKey("negativeRes")) {
						d.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mCallbacks != null) {
									onNegativeCallbacks();
								}else{
									dismiss();
								}
							}
						});
					}
					if(args.containsKey("neutralRes")) {
						d.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mCallbacks != null) {
									onNeutralCallbacks();
								}else{
									dismiss();
								}
							}
						});
					}
					
					// Subclass hook that runs after the button handlers are set, and only when
					// arguments exist.
					onCalledShowListener(d, args);
				}
			}
		});
		
		return d;
	}
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void onCalledShowListener(final AlertDialog d, Bundle args) { }
	
	public void onPositiveCallbacks() {
		// The fallback listener returns true for all three buttons, so without a listening target
		// fragment or activity every button simply dismisses.
		if(mCallbacks != null && mCallbacks.onPositiveButton(getTag(), getArguments(), getDialog())) {
			dismiss();
		}
	}
	public void onNeutralCallbacks() {
		if(mCallbacks != null && mCallbacks.onNeutralButton(getTag(), getArguments(), getDialog())) {
			dismiss();
		}
	}
	public void onNegativeCallbacks() {
		if(mCallbacks != null && mCallbacks.onNegativeButton(getTag(), getArguments(), getDialog())) {
			dismiss();
		}
	}
	private onDialogListener mCallbacks;
	public interface onDialogListener {
		public abstract boolean onPositiveButton(String tag, Bundle args, Dialog dialog);	
		public abstract boolean onNeutralButton(String tag, Bundle args, Dialog dialog);
		public abstract boolean onNegativeButton(String tag, Bundle args, Dialog dialog);
	}
	public void setCallbackInit() {
		// A target fragment that implements the listener takes precedence over the activity.
		if(getTargetFragment() != null && (getTargetFragment() instanceof onDialogListener)) {
			mCallbacks = (onDialogListener)getTargetFragment(); 
		}else if(getActivity() instanceof onDialogListener) {
			mCallbacks = (onDialogListener)getActivity();
		}else {
			mCallbacks = new onDialogListener() {
				@Override
				public boolean onPositiveButton(String tag, Bundle args, Dialog dialog) {
					return true;
				}
				@Override
				public boolean onNeutralButton(String tag, Bundle args, Dialog dialog){
					return true;
				}
				@Override
				public boolean onNegativeButton(String tag, Bundle args, Dialog dialog) {
					return true;
				}
			};
		}
	}
	
	public Drawable getTintDrawable(int resource, int color) { 
		// wrap gives a tintable drawable, and SRC_IN paints the color only where the source is
		// opaque, so the icon's shape is kept.
		Drawable dc = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), resource));
		DrawableCompat.setTint(dc, color); 
		DrawableCompat.setTintMode(dc, PorterDuff.Mode.SRC_IN);
		return dc;
	}

	public void setSupportTextTopTintDrawable(View text, int resource, int color) {
		// The tinted drawable is placed above the text; null views and views that are not
		// TextViews are left as they are.
		if(text != null && text instanceof TextView) {
			((TextView)text).setCompoundDrawablesWithIntrinsicBounds(null, getTintDrawable(resource, color), null, null);
		}
	}
}
