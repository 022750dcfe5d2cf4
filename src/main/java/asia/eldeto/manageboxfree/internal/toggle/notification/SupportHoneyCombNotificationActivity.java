/*
 * Hosts a SupportHoneyCombNotificationFragment and forwards status changes to it. onCreate applies
 * the theme, attaches or recovers the fragment, then registers two toggle receivers and a
 * FloatingManager observer. Each of these ends in callChangeStatus, which passes the StatusParam
 * to the fragment's updateStatus. onDestroy undoes the three registrations and drops the fragment
 * reference.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.receiver.ToggleCatchReceiver;
import asia.eldeto.manageboxfree.receiver.ToggleInnerCatchReceiver;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StatusParam;

public class SupportHoneyCombNotificationActivity extends AppCompatActivity implements FloatingManager.DataChangeObserver{

    private Fragment fragment;


    /**
     * Picks one of two theme resources by the dark-theme setting; onCreate calls it before
     * super.onCreate and setContentView so the views are inflated with that theme.
     */
    public void setUpTheme() {
        boolean dark = StatusManager.getInstance().isDarkTheme(this);
        if(dark){
            setTheme(2131361994);
        }else{
            setTheme(2131361997);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUpTheme();
        super.onCreate(savedInstanceState);
        setContentView(2130968627);
        // On first creation the fragment is added under its class name; after recreation the
        // framework restores it, so it is only looked up in the container, which avoids adding a
        // second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            fragment = new SupportHoneyCombNotificationFragment();
            fm.beginTransaction()
                    .add(R.id.u_container, fragment, SupportHoneyCombNotificationFragment.class.getSimpleName())
                    .commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            fragment = fm.findFragmentById(R.id.u_container);

        }
        mToggleCatchReceiver.setUp(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mToggleInnerCatchReceiver, mToggleInnerCatchReceiver.createFilter());
        FloatingManager.getInstance().registerDataChangeObserver(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mToggleCatchReceiver.release(this);
        // A failing unregister is swallowed so the observer removal after it still runs.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mToggleInnerCatchReceiver);
        } catch (Exception e) {
        }
        FloatingManager.getInstance().unregisterDataChangeObserver(this);
        fragment = null;
    }


    public void callChangeStatus(StatusParam statusParam){
        // Changes are dropped once onDestroy has cleared fragment, or when the container holds a
        // fragment of another type.
        if(fragment != null && fragment instanceof SupportHoneyCombNotificationFragment){
            ((SupportHoneyCombNotificationFragment) fragment).updateStatus(statusParam);
        }
    }


    private final ToggleInnerCatchReceiver mToggleInnerCatchReceiver = new ToggleInnerCatchReceiver(){
        @Override
        public void cacheStatusChanged(StatusParam statusParam) {
            callChangeStatus(statusParam);
        }
    };

    private final ToggleCatchReceiver mToggleCatchReceiver = new ToggleCatchReceiver(){
        @Override
        public void cacheStatusChanged(StatusParam statusParam) {
            callChangeStatus(statusParam);
        }
    };

    /**
     * Any change to the floating overlay's enabled state is reported as the overlay status; the
     * function-bit and edit-mode callbacks below do nothing.
     */
    @Override
    public void floatingEnableChange(boolean enable) {
        callChangeStatus(StatusParam.STATUS_OVERLAY);
    }

    @Override
    public void floatingChangeFunctionBit(int functionSettingBit) {}

    @Override
    public void floatingEditMode() {}
}
