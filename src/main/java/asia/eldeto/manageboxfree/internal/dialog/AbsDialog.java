/*
 * Base for dialog fragments: the subclass supplies the theme for an AppCompatDialog and the
 * content layout, and init runs just before that layout is inflated. Once the activity is created,
 * the dialog window is widened on tablets, and a dark-theme flag stays cached until the view is
 * destroyed.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.util.StatusManager;

/**
 * Fragment Dialog Base
 */
public abstract class AbsDialog extends AppCompatDialogFragment {

	/**
	 * Tri-state cache where -1 means not read yet, 1 means dark and 0 means light; it is filled on
	 * the first isDarkTheme call.
	 */
	private int isDarkTheme = -1;
	
	public boolean isDarkTheme() {
		if(isDarkTheme == -1) {
			isDarkTheme = (StatusManager.getInstance().isDarkTheme(getActivity())) ? 1 : 0;
		}
		return (isDarkTheme == 1) ? true : false;
	}
	
	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) { 
		return new AppCompatDialog(getActivity(), getThemeResources());
	} 
	
	public abstract int getThemeResources();
	
	public void init(Bundle savedInstanceState) {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init(savedInstanceState);
		return inflater.inflate(getLayoutResources(), container, false);
	}
	public abstract int getLayoutResources();

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();

		if(dialog != null) {
			initDialogWindow(dialog);
		}
    }
	protected void initDialogWindow(Dialog dialog) {
		// The width is set from a dimension resource only when the is_tablet boolean resource is
		// true; on other devices the theme's width stays.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = getResources().getDimensionPixelSize(2131296298);
			dialog.getWindow().setAttributes(lp);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset to -1 so that the next view re-reads the theme setting.
		isDarkTheme = -1;
	}
}
