/*
 * Hosts a single content fragment inside a drawer-based activity and routes toolbar menu choices
 * to overridable actions. When the activity is first created, onSupportCreate calls
 * initSetFragment, which builds the fragment through createFragmentInstance and adds it under
 * getFragmentTag. After recreation it picks up the fragment the manager restored into the
 * container instead. Subclasses must supply the fragment, its tag and the help id used by onHelp,
 * while onOperation does nothing unless it is overridden.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.view;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.core.UDrawerActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.util.StatusManager;

public abstract class AbsDataBaseManagerActivity extends UDrawerActivity implements NavigationView.OnNavigationItemSelectedListener, AbsDataBaseManagerFragment.IFragmentListener {
    protected Fragment fragment;

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        initSetFragment(savedInstanceState);
    }

    protected void initSetFragment(Bundle savedInstanceState) {
        // A null bundle means a fresh start. On recreation the FragmentManager has already
        // restored the old fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = createFragmentInstance();
            // A subclass may return null to show no fragment, in which case the field stays null.
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .add(R.id.u_container, fragment, getFragmentTag())
                        .commit();
            }
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The field itself is not saved, so after recreation it is looked up again from the
            // container.
            fragment = fragmentManager.findFragmentById(R.id.u_container);
        }
    }

    @Override
    protected int getContentViewResId() {
        return 2130968614;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning false leaves every navigation item unhandled in this base class.
        return false;
    }

    @Override
    public void callFragmentExtra(DataBaseFlag flag) {
    }

    @Override
    public void showSnackBar(View view, String msg) {
        // A null message shows nothing at all.
        if (msg != null) {
            // Snackbar is only used from Honeycomb on
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            } else {
                // Snackbar.make needs a view to anchor to, so a null view falls back to a Toast.
                if (view != null) {
                    Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689491, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case 2131623956:
                ret = true;
                onOperation();
                break;
            case 2131623948:
                onHelp();
                ret = true;
                break;
            default:
                // Unmatched items go to the superclass, which decides the return value.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public abstract Fragment createFragmentInstance();

    public abstract int getHelpOpenId();

    public abstract String getFragmentTag();

    /**
     * The help target comes from the subclass's getHelpOpenId and is passed to the StatusManager
     * singleton.
     */
    public void onHelp() {
        StatusManager.getInstance().openHelpIntent(this, getHelpOpenId());
    }

    public void onOperation() {
    }
}
