/*
 * Detail screen that tracks which record is shown through a primary id and a flag, read from the
 * intent extras "ARG_PRIMARY_KEY" and "ARG_FLAG_KEY". init restores the id from saved state, or
 * falls back to the launching intent when there is no saved key. onNewIntent reads the extras
 * again for a reused instance. Besides the main fragment, it adds a drawer fragment to a second
 * container. Taps on a Toggle or SimpleParcelable item update the id, pass it to the detail
 * fragment through changePrimary, and then close the drawer.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

public abstract class AbsDataBaseManagerDetailActivity extends AbsDataBaseManagerActivity {
    protected Fragment drawerFragment;

    /**
     * -1 marks "not set". flag stays at -1 unless the extras carry ARG_FLAG_KEY or a Toggle is
     * tapped.
     */
    private int flag = -1;
    private int primaryId = -1;

    public int getFlag() { return flag; }

    public int getPrimaryId() { return primaryId; }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ARG_PRIMARY_KEY")) {
                primaryId = savedInstanceState.getInt("ARG_PRIMARY_KEY", -1);
                // A saved -1 means no record was ever chosen, so the activity closes instead of
                // showing an empty detail.
                if (primaryId == -1) {
                    finish();
                    return;
                }
            } else {
                init(getIntent());
            }
        } else {
            init(getIntent());
        }
    }

    @Override
    public String getFragmentTag() {
        return "TAG_DETAIL";
    }

    public String getDrawerFragmentTag() {
        return "DRAWER";
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // This follows the same pattern as the base class: a fresh start creates and adds the
        // drawer fragment, while recreation reuses the one the manager restored.
        if (savedInstanceState == null) {
            drawerFragment = createDrawerFragmentInstance();
            if (drawerFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .add(2131624291, drawerFragment, getDrawerFragmentTag())
                        .commit();
            }
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            drawerFragment = fragmentManager.findFragmentById(2131624291);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only primaryId is written to the bundle; flag is not saved.
        outState.putInt("ARG_PRIMARY_KEY", primaryId);
    }

    @Override
    protected int getContentViewResId() {
        return 2130968615;
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        init(newIntent);
    }

    private void init(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Extras without ARG_PRIMARY_KEY leave both fields and the initIntentExtra hook
                // untouched. The flag is read only when the primary key is present too.
                if (bundle.containsKey("ARG_PRIMARY_KEY")) {
                    if (bundle.containsKey("ARG_FLAG_KEY")) {
                        flag = bundle.getInt("ARG_FLAG_KEY", -1);
                    }
                    primaryId = bundle.getInt("ARG_PRIMARY_KEY", -1);
                    initIntentExtra(bundle);
                }
            }
        }
    }

    /**
     * Hook for subclasses to read further extras; it does nothing here.
     */
    public void initIntentExtra(Bundle bundle) { }

    @Override
    public void showSnackBar(View view, String msg) {
        if (msg != null) {
            // Unlike the base class, this always shows a Toast and ignores the view.
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean changePrimary(int newPrimary) {
        // instanceof is false for null as well, so a missing or non-detail fragment makes the
        // activity finish. The method returns true in both cases, so callers always go on to close
        // the drawer.
        if (fragment != null && fragment instanceof AbsDataBaseManagerDetailFragment) {
            AbsDataBaseManagerDetailFragment builderFragment = (AbsDataBaseManagerDetailFragment)fragment;
            builderFragment.refreshPrimaryId(newPrimary);
        } else {
            finish();
        }
        return true;
    }

    public abstract Fragment createDrawerFragmentInstance();

    @Override
    public void tapFragmentItem(Object param) {
        if (param != null) {
            if (param instanceof Toggle) {
                // A Toggle supplies both the flag and the id. A SimpleParcelable supplies only the
                // id through arg1, so flag keeps its previous value.
                flag = ((Toggle)param).isFunctionType();
                primaryId = ((Toggle)param).getDbId();
                if (changePrimary(primaryId)) {
                    closeDrawer();
                }
            } else if (param instanceof SimpleParcelable) {
                primaryId = ((SimpleParcelable) param).arg1;
                if (changePrimary(primaryId)) {
                    closeDrawer();
                }
            }
        }
    }
}
