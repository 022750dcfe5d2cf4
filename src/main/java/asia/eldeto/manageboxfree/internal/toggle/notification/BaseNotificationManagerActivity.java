/*
 * Hosts the notification settings screen. A master switch is bound to NotificationCustomManager's
 * enable flag. A container shows NotificationManagerBaseFragment under tag HOME, or
 * NotificationManagerToggleFragment under tag TOGGLE on the back stack once the base fragment
 * calls onToggleSetting. On a fresh start the HOME fragment is added. On recreation the restored
 * fragment is kept unless a boolean resource asks for the TOGGLE screen to be dropped.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import asia.eldeto.core.R;
import asia.eldeto.core.UDrawerActivity;

public class BaseNotificationManagerActivity extends UDrawerActivity implements NotificationManagerBaseFragment.OnFragmentListener {

    protected SwitchCompat mSwitch;

    @Override
    protected int getContentViewResId() {
        return 2130968616;
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // The switch may be absent from the layout, hence the null checks here and in onDestroy.
        // Its state is set from the manager before the listener is attached, so the initial
        // setChecked does not write back to the manager.
        mSwitch = (SwitchCompat)findViewById(R.id.enable_checked);
        if (mSwitch != null) {
            mSwitch.setChecked(NotificationCustomManager.getInstance().isNotificationEnable(getApplicationContext()));
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NotificationCustomManager.getInstance().setNotificationEnable(getApplicationContext(), isChecked);
                }
            });
        }
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();

            fm.beginTransaction().add(R.id.u_container, NotificationManagerBaseFragment.newInstance(), "HOME").commit();
        }else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // After recreation the fragment manager has already restored the container's fragment.
            // A fresh HOME fragment is added only when the container is empty, which avoids
            // stacking a duplicate on top of the restored one.
            Fragment fragment = fm.findFragmentById(R.id.u_container);
            if (fragment != null) {
                if (fragment instanceof NotificationManagerToggleFragment) {
                    // When this boolean resource is true, a restored TOGGLE screen is removed. It
                    // is popped if it came from the back stack, and otherwise replaced by a new
                    // HOME fragment. The base fragment uses the same resource to hide its toggle
                    // button.
                    if (getResources().getBoolean(2131427338)) {
                        if (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStack("TOGGLE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }else {
                            ft.replace(R.id.u_container, NotificationManagerBaseFragment.newInstance(), "HOME");
                            ft.commit();
                        }
                    }
                }
            }else {
                fm.beginTransaction().add(R.id.u_container, NotificationManagerBaseFragment.newInstance(), "HOME").commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
    }

    @Override // NotificationManagerBaseFragment.OnFragmentListener
    public void onToggleSetting() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(2131034123, 2131034122
                , 2131034123, 2131034122);

        // Popping inclusively up to the name of the bottom entry empties the back stack. Repeated
        // calls therefore leave exactly one TOGGLE entry, and Back returns to HOME.
        if (fm.getBackStackEntryCount() > 0) {
            String tag = fm.getBackStackEntryAt(0).getName();
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        NotificationManagerToggleFragment fragT = NotificationManagerToggleFragment.newInstance();
        ft.replace(R.id.u_container, fragT, "TOGGLE");
        ft.addToBackStack("TOGGLE");
        ft.commit();
    }
}
