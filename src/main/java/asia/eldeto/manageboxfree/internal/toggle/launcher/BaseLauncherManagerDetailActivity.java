/*
 * Shows one launcher entry, chosen by primary id, with the launcher list as a drawer fragment.
 * After an edit, callFragmentExtra tells LauncherManager observers such as the list screen to
 * reload. It then drops the entry from the drawer list on DELETE, or refreshes the title on
 * UPDATE.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.support.v4.app.Fragment;

import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;

public class BaseLauncherManagerDetailActivity extends AbsDataBaseManagerDetailActivity {

    @Override
    public int getHelpOpenId() {
        return 2131231097;
    }

    @Override
    public Fragment createFragmentInstance() {
        return LauncherManagerDetailActivityFragment.newInstance(getPrimaryId());
    }

    @Override
    public Fragment createDrawerFragmentInstance() {
        return LauncherManagerActivityFragment.newInstance(true);
    }

    @Override
    public void callFragmentExtra(DataBaseFlag flag) {
        // Sent before the switch, so observers reload for every flag, including ones that reach
        // the default branch.
        LauncherManager.getInstance().notifyDataSetChange();
        switch (flag) {
            case DELETE:
                // The instanceof check also rejects a null drawer, so an absent drawer is skipped.
                if( drawerFragment != null && drawerFragment instanceof AbsDataBaseManagerFragment ){
                    ((AbsDataBaseManagerFragment)drawerFragment).deleteCheckedFished(getPrimaryId());
                }
                break;
            case UPDATE:
                if( fragment != null && fragment instanceof AbsDataBaseManagerDetailFragment ){
                    ((AbsDataBaseManagerDetailFragment)fragment).setActivityTitle();
                }
                break;
            default:
                break;
        }
    }
}
