/*
 * Base toolbar activity that provides shared screen features. It looks up an optional floating
 * action button and, in the old layout, a menu badge. It shows messages as a Snackbar, or as a
 * Toast when there is no main content view. It builds a shared options menu with settings,
 * operation and help, plus two entries whose presence StatusManager decides. Those two answers are
 * cached per instance in tri-state ints. The badge is looked up only if isOldLayout is already
 * true when onSupportCreate runs. Subclasses supply the help id and may override the button setup
 * and onOperation hooks.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.core.UToolbarActivity;
import asia.eldeto.manageboxfree.AppPreferencesSAFActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.StatusManager;

public abstract class AbsApplicationManageActivity extends UToolbarActivity {

	protected boolean isOldLayout = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        isOldLayout = StatusManager.getInstance().isOldLayout(getApplicationContext());
    }

	/**
	 * Stays null unless the old layout is in use, which makes updateBadgeText do nothing.
	 */
	TextView mBadgeText = null;

	@Override
	protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolBar) {
		super.onSupportCreate(savedInstanceState, toolBar);

        fab = (FloatingActionButton)findViewById(R.id.fab);

        if(fab != null){
            setUpFloatingActionButton(fab);
        }

		if(isOldLayout)
			mBadgeText = (TextView)findViewById(R.id.MenuBadgeID);
	}

	/**
	 * Empty hook, called only when the layout contains R.id.fab.
	 */
	protected void setUpFloatingActionButton(FloatingActionButton fab){

	}

	/**
	 * Counts above 999 are capped, so 1500 shows "+999" while 42 shows "42". Zero or negative
	 * counts hide the badge. The visibility checks avoid resetting a visibility that is already
	 * correct.
	 */
	public void updateBadgeText(int num){

		if(mBadgeText != null) {
			if (num > 0) {
				if (num > 999)
					mBadgeText.setText("+999");
				else
					mBadgeText.setText(String.valueOf(num));

				if (mBadgeText.getVisibility() != View.VISIBLE)
					mBadgeText.setVisibility(View.VISIBLE);

			} else {
				if (mBadgeText.getVisibility() != View.GONE)
					mBadgeText.setVisibility(View.GONE);
			}

		}
	}

    private FloatingActionButton fab;

    protected void setFloatingActionImage(int res){
    	if(fab != null){
    		fab.setImageResource(res);
		}
	}

    public void showSnackBar(String message){
        showSnackBar(message,-1,null,false);
    }

    public void showSnackBar(String message,boolean isLong){
        showSnackBar(message,-1,null,isLong);
    }

    /**
     * A null message shows nothing. The action button is added only when resId is not -1 and a
     * listener is given, and the shorter overloads always pass -1 and null.
     */
    public void showSnackBar(String message, @StringRes int resId, View.OnClickListener listener, boolean isLong){
     	if(message != null) {

			View dv = findViewById(R.id.main_content);

			if(dv != null) {

				Snackbar s = Snackbar.make(dv, message,
						(isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT));

				if(resId != -1 && listener != null)
					s.setAction(resId,listener);

				s.show();

			}else{
				// Falls back to a Toast when the layout has no main_content view to anchor a
				// Snackbar.
				Toast.makeText(getApplicationContext(), message,
						(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)).show();
			}
		}
    }

	public abstract int getHelpOpenId();


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Listeners are removed before the reference is dropped so the button no longer points at
		// handlers set up by this activity.
		if(fab != null){
			fab.setOnClickListener(null);
			fab.setOnLongClickListener(null);
			fab = null;
		}

		mBadgeText = null;
	}

	/**
	 * Cache with three states: -1 means not yet asked, 1 means true and 0 means false.
	 * StatusManager is therefore queried at most once per activity instance.
	 */
	private int isDeviceAppManage = -1;


	public boolean isDeviceAppManage(){

		if(isDeviceAppManage== -1)
			isDeviceAppManage = StatusManager.getInstance().isDeviceAppManage(getApplicationContext()) ?
					1 : 0;

		return (isDeviceAppManage == 1);

	}

	private int isNetWorkUsage = -1;

	public boolean isNetWorkUsage(){

		if(isNetWorkUsage == -1)
			isNetWorkUsage = StatusManager.getInstance().isNetWorkUsage(getApplicationContext()) ?
					1 : 0;

		return (isNetWorkUsage == 1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		// Both optional entries are removed from the inflated menu when StatusManager reports them
		// unavailable, so their ids can never be selected.
		if(!isDeviceAppManage()){
			if(menu != null){
				menu.removeItem(R.id.MenuIDDeviceAppManage);
			}
		}

		if(!isNetWorkUsage()){
			if(menu != null){
				menu.removeItem(R.id.MenuIDNetWorkUsage);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isSelect = true;

		switch (item.getItemId()) {
			case R.id.action_settings:

				Intent intent = new Intent(getApplicationContext(), AppPreferencesSAFActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				break;
			case R.id.MenuIDOperation:
				onOperation();
				break;
			case R.id.MenuIDHelp:
				onHelp();
				break;
			case R.id.MenuIDDeviceAppManage:
				StatusManager.getInstance().openDeviceAppManage(getApplicationContext());
				break;
			case R.id.MenuIDNetWorkUsage:
				StatusManager.getInstance().openNetWorkUsage(getApplicationContext());
				break;
			default:
				// Ids not listed here are passed to the base class, whose result is returned.
				isSelect = super.onOptionsItemSelected(item);
				break;
		}

		return isSelect;
	}


	public void onHelp(){
		StatusManager.getInstance().openHelpIntent(this, getHelpOpenId());
	}

	//各クラス側でオーバライド
	public void onOperation(){}


	@Override
	public void finish() {
		super.finish();

		// The closing transition is applied only when isActivityTask() is true.
		if(isActivityTask())
			overridePendingTransition(R.anim.activity_close_prev,R.anim.activity_close_fade);

	}
}
