package asia.eldeto.manageboxfree.internal.toggle.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.UserToggleManagerDetailActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;

/**
 * Lists the user toggles (type 1068) in TabToggleManagerActivityFragment, which opens the detail
 * screen itself. It observes ToggleManager so the list refreshes whenever the toggle data changes.
 */
public class BaseTabUserToggleManagerActivity extends AbsDataBaseManagerActivity implements ToggleManager.DataChangeObserver {

    /**
     * HelpActivity has no topic for user toggles; -1 opens it with no topic expanded.
     */
    @Override
    public int getHelpOpenId() {
        return -1;
    }

    /**
     * The list layout with the drawer and ad ids that UserToggleManagerActivity looks up.
     */
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_user_toggle_manager;
    }

    @Override
    public Fragment createFragmentInstance() {
        return TabToggleManagerActivityFragment.newInstance();
    }

    @Override
    public String getFragmentTag() {
        return "USER_TOGGLE";
    }

    /**
     * A null toggle is ignored. The detail screen is told which toggle to show by its function
     * type and database id.
     */
    public void openDetail(Toggle obj) {
        if (obj != null) {
            final Intent intent = new Intent(getApplicationContext(), UserToggleManagerDetailActivity.class);
            intent.putExtra("ARG_FLAG_KEY", obj.isFunctionType());
            intent.putExtra("ARG_PRIMARY_KEY", obj.getDbId());
            startActivity(intent);
        }
    }

    @Override
    public void tapFragmentItem(Object t) {
        // Taps on anything other than a Toggle are ignored.
        if (t != null && t instanceof Toggle) {
            openDetail((Toggle) t);
        }
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // Unregistered in onDestroy, so the singleton manager keeps no destroyed activity.
        ToggleManager.getInstance().registerDataChangeObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToggleManager.getInstance().unregisterDataChangeObserver(this);
    }

    @Override
    public void NotifyDataSetChange() {
        if (fragment != null && fragment instanceof AbsDataBaseManagerFragment) {
            ((AbsDataBaseManagerFragment) fragment).notifyDataSetChanged();
        }
    }
}
