/*
 * Lists the user toggles of function type 1061 in a UserToggleManagerActivityFragment and opens
 * SubWindowManagerDetailActivity for a tapped Toggle, passing its function type and database id as
 * extras. The activity registers as a ToggleManager observer once the parent setup has run and
 * unregisters in onDestroy. While it is registered, each data-change notification is passed on to
 * the hosted fragment's notifyDataSetChanged.
 */
package asia.eldeto.manageboxfree.internal.toggle.subwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import asia.eldeto.manageboxfree.SubWindowManagerDetailActivity;
import asia.eldeto.manageboxfree.internal.toggle.custom.UserToggleManagerActivityFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;

public class BaseSubWindowManagerActivity extends AbsDataBaseManagerActivity implements ToggleManager.DataChangeObserver {

    protected int isFunctionManageType() {
        return 1061;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        // メニューの配置とメニュー表示時処理を行う。
        getMenuInflater().inflate(2131689491, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // メニューのクリック時処理を行う。
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing for a null toggle. The two extra keys are the same strings SubWindowActivity
     * uses for its own saved state.
     */
    public void openDetail(Toggle obj) {
        if(obj != null) {
            final Intent intent = new Intent(getApplicationContext(), SubWindowManagerDetailActivity.class);
            intent.putExtra("ARG_FLAG_KEY", obj.isFunctionType());
            intent.putExtra("ARG_PRIMARY_KEY", obj.getDbId());
            startActivity(intent);
        }
    }

    @Override
    public int getHelpOpenId() {
        return 2131231104;
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // This registration is undone in onDestroy. Between the two calls, ToggleManager data
        // changes arrive through NotifyDataSetChange.
        ToggleManager.getInstance().registerDataChangeObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToggleManager.getInstance().unregisterDataChangeObserver(this);
    }

    @Override
    public Fragment createFragmentInstance() {
        // Passes false as the second factory argument, whereas the detail activity passes true to
        // its own fragment factory.
        return UserToggleManagerActivityFragment.newInstance(isFunctionManageType(), false);
    }

    @Override
    public String getFragmentTag() {
        return "TOGGLE";
    }

    @Override
    public void tapFragmentItem(Object t) {
        // Tapped items that are not Toggle instances are ignored.
        if(t != null && t instanceof Toggle) {
            openDetail((Toggle) t);
        }
    }

    @Override
    public void callFragmentExtra(DataBaseFlag flag) {

    }

    @Override
    public void NotifyDataSetChange() {
        // The type check covers both a fragment that has not been created yet and one of another
        // class. In either case the notification is dropped.
        if(fragment != null && fragment instanceof AbsDataBaseManagerFragment) {
            ((AbsDataBaseManagerFragment) fragment).notifyDataSetChanged();
        }
    }
}
