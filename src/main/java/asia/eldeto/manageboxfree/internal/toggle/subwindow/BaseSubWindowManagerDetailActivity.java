/*
 * Detail screen for one function-type-1061 toggle: it keeps the parent user-toggle detail
 * behaviour, building SubWindowManagerDetailActivityFragment from getPrimaryId() with true and
 * supplying its own help id.
 */
package asia.eldeto.manageboxfree.internal.toggle.subwindow;

import android.support.v4.app.Fragment;

import asia.eldeto.manageboxfree.internal.toggle.custom.BaseUserToggleManagerDetailActivity;

public class BaseSubWindowManagerDetailActivity extends BaseUserToggleManagerDetailActivity {

    @Override
    protected int isFunctionManageType() {
        return 1061;
    }

    @Override
    public Fragment createFragmentInstance() {
        return SubWindowManagerDetailActivityFragment.newInstance(getPrimaryId(), true);
    }

    @Override
    public int getHelpOpenId() {
        return 2131231104;
    }
}
