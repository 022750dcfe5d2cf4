/*
 * Shows one device-setting layout in detail mode, with the layout fragment in the main pane and
 * the layout list in drawer mode beside it. The boolean extra FINISHED_OPEN_KEY switches on a mode
 * in which the "previous" menu is not inflated. In that mode, once the activity stops while
 * finishing, DeviceSettingActivity is opened with the currently enabled layout. callFragmentExtra
 * tells the shared DeviceSettingManager that data changed, then refreshes the drawer or the main
 * fragment depending on the flag.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;

public class BaseDeviceSettingManagerDetailActivity extends AbsDataBaseManagerDetailActivity{

    @Override
    public int getHelpOpenId() {
        return R.string.link_setting_change_page;
    }

    private boolean finishedOpen = false;

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolBar) {
        super.onSupportCreate(savedInstanceState, toolBar);
    }

    @Override
    public void initIntentExtra(Bundle extras) {
        if(extras != null){
            // If the extras or the key are missing, the flag stays false, which is the normal mode
            // that shows the previous-screen menu item.
            this.finishedOpen = extras.getBoolean("FINISHED_OPEN_KEY", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forces onCreateOptionsMenu to run again, so the menu follows the current finishedOpen
        // value.
        invalidateOptionsMenu();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells leaving for good apart from a plain stop such as switching apps, so
        // the panel opens only when this screen is closing. It shows the enabled layout id, not
        // this screen's primary id.
        if(finishedOpen && isFinishing()){
            onPrevAction(DeviceSettingManager.getInstance().getEnableLayoutId(getApplicationContext()));
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_u_max_side_toggle_detail;
    }

    @Override
    public Fragment createFragmentInstance() {
        return DeviceSettingBaseFragment.newInstance(getPrimaryId(), true);
    }

    @Override
    public Fragment createDrawerFragmentInstance() {
        return DeviceSettingManagerActivityFragment.newInstance(true);
    }

    /**
     * To Fragment UI Update
     */
    @Override
    public void callFragmentExtra(DataBaseFlag flag) {
        // Runs before the switch for every flag, so the manager is notified even for flags that
        // have no case below.
        DeviceSettingManager.getInstance().notifyDataSetChange();
        switch (flag) {
            default:
                break;
            // DELETE makes the drawer list drop the current primary id, and UPDATE makes the main
            // fragment reset the activity title.
            case DELETE:
                if (drawerFragment != null && drawerFragment instanceof AbsDataBaseManagerFragment) {
                    ((AbsDataBaseManagerFragment) drawerFragment).deleteCheckedFished(getPrimaryId());
                }
                break;
            case UPDATE:
                if (fragment != null && fragment instanceof AbsDataBaseManagerDetailFragment) {
                    ((AbsDataBaseManagerDetailFragment) fragment).setActivityTitle();
                }
                break;
        }
    }

    @Override
    public boolean changePrimary(int newPrimaryId) {
        // Without a DeviceSettingBaseFragment in the main pane, the screen closes rather than keep
        // showing the old id; true is returned in both branches.
        if(fragment != null && fragment instanceof DeviceSettingBaseFragment){
            ((DeviceSettingBaseFragment) fragment).refreshPrimaryId(newPrimaryId);
        }else{
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!finishedOpen) getMenuInflater().inflate(R.menu.menu_u_auto_on_off_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_to_prev) {
            onPrevAction(getPrimaryId());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onPrevAction(int primaryId){
        // DeviceSettingActivity reads "function_dbid" in its init(Intent), so primaryId becomes
        // the layout that panel shows.
        Intent prev = new Intent(getApplicationContext(), DeviceSettingActivity.class);
        prev.putExtra("function_dbid", primaryId);
        startActivity(prev);
    }
}
