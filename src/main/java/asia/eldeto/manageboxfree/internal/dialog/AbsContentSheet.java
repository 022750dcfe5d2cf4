/*
 * Builds a bottom sheet whose theme follows a cached dark-theme flag, takes its title and footer
 * from the arguments Bundle, and inflates a body layout chosen by the subclass. The footer view
 * with id 2131624259 is the positive button, and its click goes to onCallbacks. That method asks
 * the listener picked in setCallbackInit, which runs when the sheet is shown, and dismisses only
 * if the listener returns true.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.util.StatusManager;
import asia.uniuni.supportbottomsheet.SupportUIBottomFragmentSheet;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

/**
 * Base Sheet
 */
public abstract class AbsContentSheet extends SupportUIBottomFragmentSheet implements View.OnClickListener {
	
	/**
	 * Tri-state cache where -1 means not read yet, 1 means dark and 0 means light; on the first
	 * call -1 triggers the StatusManager lookup, and a true answer stores 1.
	 */
	private int isDarkTheme = -1;
	public boolean isDarkTheme() {
		if(isDarkTheme == -1) {
			isDarkTheme = (StatusManager.getInstance().isDarkTheme(getActivity())) ? 1 : 0;	
		}
		return (isDarkTheme == 1) ? true : false;
	}
	public void onDestroyView() {
		super.onDestroyView();
		// Setting -1 again makes the next view re-read the theme setting.
		isDarkTheme = -1;
	}
	
	public int getTheme() {
		return (isDarkTheme()) ? 2131361976 : 2131361975;
	}
	
	public void setUpBuilder(Bundle args, SupportUIBottomSheet.Builder builder) { 
		if(args != null) {
			if(args.containsKey("title")) {
				builder.title(args.getString("title"));
			}
		}
		
		// The footer is set before setUpFooterView so that getFooterView has a view to wire;
		// super.setUpBuilder comes last.
		builder.footer(2130968806);
		setUpFooterView(args, builder.getFooterView());
		super.setUpBuilder(args, builder);
	}
	public void setUpFooterView(Bundle args, View footer) { 
		if(footer != null) {
			View positive = footer.findViewById(2131624259);
			if(positive != null) {
				positive.setOnClickListener(this);
				// The text is replaced only when "positiveRes" is present and the view is a
				// TextView; otherwise it keeps the layout's text.
				if(args != null && positive instanceof TextView && args.containsKey("positiveRes")) {
					((TextView)positive).setText(args.getInt("positiveRes", android.R.string.ok));
				}
			}
		}	
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View getCustomView(Context context, LayoutInflater inflater) {
		View v = inflater.inflate(getCustomLayoutResources(), null);
		if(v != null) {
			setUpCustomLayout(context, v, getArguments());
		}
		return v;
	}
	public abstract int getCustomLayoutResources();
	public abstract void setUpCustomLayout(Context context, View v, Bundle args);
	
	public void onShowDialog(View v, SupportUIBottomSheet sheet) {
		super.onShowDialog(v, sheet);
		setCallbackInit();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		  case 2131624259:
			  onCallbacks();
			  break;
		}
	}
	
	public void onCallbacks() {
		// A false return, including from the stub listener, keeps the sheet open.
		if(mCallbacks != null && mCallbacks.onSheetPositiveCallback(getTag(), getArguments(), getDialog())) {
			dismiss();
		}
	}
	
	private onDialogListener mCallbacks;
	public interface onDialogListener {
		public abstract boolean onSheetPositiveCallback(String tag, Bundle args, Dialog dialog);
	}
	public void setCallbackInit() {
		if(getTargetFragment() != null && (getTargetFragment() instanceof onDialogListener)) {
			mCallbacks = (onDialogListener)getTargetFragment(); 
		}else if(getActivity() instanceof onDialogListener) {
			mCallbacks = (onDialogListener)getActivity();
		}else {
			mCallbacks = new onDialogListener() {
				@Override
				public boolean onSheetPositiveCallback(String tag, Bundle args, Dialog dialog) {
					return false;
				}
			};
		}
	}
}
