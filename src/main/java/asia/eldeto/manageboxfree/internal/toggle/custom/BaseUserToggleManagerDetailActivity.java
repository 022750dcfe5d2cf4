package asia.eldeto.manageboxfree.internal.toggle.custom;

import android.support.v4.app.Fragment;

import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerDetailFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;

/**
 * Detail screen for one user toggle (type 1068, a macro of toggles), keyed by its primary id. The
 * drawer lists the toggles of the same type, so a subclass with another type lists its own.
 */
public class BaseUserToggleManagerDetailActivity extends AbsDataBaseManagerDetailActivity {

    protected int isFunctionManageType() {
        return 1068;
    }

    /**
     * HelpActivity has no topic for user toggles; -1 opens it with no topic expanded.
     */
    @Override
    public int getHelpOpenId() {
        return -1;
    }

    @Override
    public Fragment createFragmentInstance() {
        return UserToggleManagerDetailActivityFragment.newInstance(getPrimaryId());
    }

    @Override
    public Fragment createDrawerFragmentInstance() {
        return UserToggleManagerActivityFragment.newInstance(isFunctionManageType(), true);
    }

    @Override
    public void callFragmentExtra(DataBaseFlag flag) {
        // ToggleManager observers, such as the list screen, are notified for every flag before the
        // flag-specific handling below.
        ToggleManager.getInstance().notifyDataSetChange();
        switch (flag) {
            case DELETE:
                // The drawer list finishes this screen once its record is gone.
                if (drawerFragment != null && drawerFragment instanceof AbsDataBaseManagerFragment) {
                    ((AbsDataBaseManagerFragment) drawerFragment).deleteCheckedFished(getPrimaryId());
                }
                break;
            case UPDATE:
                if (fragment != null && fragment instanceof AbsDataBaseManagerDetailFragment) {
                    ((AbsDataBaseManagerDetailFragment) fragment).setActivityTitle();
                }
                break;
            default:
                break;
        }
    }
}
