/*
 * Hosts a SubWindowActivityFragment for a function type read from saved state or the launching
 * intent. Type 1061 needs a user toggle id that ToggleManager reports as existing, while 1025 and
 * 1072 build the fragment's brightness and sound variants. Two status receivers and a
 * FloatingManager observer are registered in onCreate and released in onDestroy, and every status
 * change they report goes to the fragment's updateStatus. A later intent re-reads the type and id
 * and retargets the same fragment through changePrimary. The theme and the open/close transitions
 * come from the dark-theme flag and the popup animation speed preference.
 */
package asia.eldeto.manageboxfree.internal.toggle.subwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.receiver.ToggleCatchReceiver;
import asia.eldeto.manageboxfree.receiver.ToggleInnerCatchReceiver;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StatusParam;

public class SubWindowActivity extends AppCompatActivity implements FloatingManager.DataChangeObserver {

    public final String ARG_PRIMARY_KEY  = "ARG_PRIMARY_KEY";
    public final String ARG_FLAG_KEY     = "ARG_FLAG_KEY";
    /**
     * Both fields start at -1 and keep their value when an intent lacks the matching extra. A new
     * intent without an id therefore reuses the last one.
     */
    int functionType      = -1;
    int primaryId = -1;
    private Fragment fragment;
    /**
     * Read from preferences in onCreate and reused by finish, so the exit transition matches the
     * entry one.
     */
    private int animationSpeed  = 0;

    /**
     * Both receivers forward to callChangeStatus. This one is registered with
     * LocalBroadcastManager, and the other one through its own setUp and release.
     */
    private final ToggleInnerCatchReceiver mToggleInnerCatchReceiver  = new ToggleInnerCatchReceiver() {
        @Override
        public void cacheStatusChanged(StatusParam param) {
            callChangeStatus(param);
        }
    };
    private final ToggleCatchReceiver mToggleCatchReceiver  = new ToggleCatchReceiver() {

        @Override
        public void cacheStatusChanged(StatusParam param) {
            callChangeStatus(param);
        }
    };

    public void setUpTheme() {
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? 2131361994 : 2131361997);
    }

    /**
     * Speeds 1 to 3 each select their own animation, and 0 or any other value takes the default.
     * isCloseAnimation uses the same case layout, so both halves of a transition always come from
     * one speed.
     */
    public int isOpenAnimation(int animationSpeed) {
        switch (animationSpeed) {
            case 1:
                return 2131034145;
            case 2:
                return 2131034161;
            case 3:
                return 2131034153;
            default:
                return 2131034137;
        }
    }

    public int isCloseAnimation(int animationSpeed) {
        switch (animationSpeed) {
            case 1:
                return 2131034144;
            case 2:
                return 2131034160;
            case 3:
                return 2131034152;
            default:
                return 2131034136;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that init reads back. On recreation these values take
        // priority over the intent extras.
        outState.putInt(ARG_PRIMARY_KEY, primaryId);
        outState.putInt(ARG_FLAG_KEY, functionType);
    }

    /**
     * Saved state is used only when it holds both keys. Otherwise, as on a first launch, the
     * values come from the intent. The 0 fallback for the type never applies here, because the key
     * was checked just before.
     */
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey(ARG_PRIMARY_KEY) && savedInstanceState.containsKey(ARG_FLAG_KEY)) {
                primaryId = savedInstanceState.getInt(ARG_PRIMARY_KEY, -1);
                functionType = savedInstanceState.getInt(ARG_FLAG_KEY, 0);
            }
            else {
                init(getIntent());
            }
        }
        else {
            init(getIntent());
        }
    }

    /**
     * An absent key leaves its field unchanged rather than resetting it. This matters when
     * onNewIntent calls this method on an activity that is already initialised.
     */
    private void init(Intent intent) {
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("sub_window")){
                    functionType = bundle.getInt("sub_window",0);
                }
                if (bundle.containsKey("function_dbid")){
                    primaryId = bundle.getInt("function_dbid",-1);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so that the layout is inflated with the
        // chosen theme.
        setUpTheme();
        super.onCreate(savedInstanceState);
        setContentView(2130968627);

        init(savedInstanceState);

        // A fragment is built only on a first creation. After recreation the FragmentManager
        // restores the previous one, which is fetched from the container in the else branch.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            if(functionType == 1061) {
                // An unset id, or one that hasUserToggle rejects, shows a toast and closes the
                // screen with fragment left null.
                if (primaryId == -1 || !ToggleManager.getInstance().hasUserToggle(getApplicationContext(), primaryId)){
                    Toast.makeText(getApplicationContext(), getString(2131231561), Toast.LENGTH_SHORT).show();
                    finish();
                }
                else {
                    fragment = SubWindowActivityFragment.newInstance(primaryId);
                }
            }
            else if (functionType == 1025){
                fragment = SubWindowActivityFragment.newInstanceBrightness();
            }
            else if (functionType == 1072){
                fragment = SubWindowActivityFragment.newInstanceSoundSetting();
            }
            // Any function type other than 1061, 1025 and 1072 leaves fragment null, so nothing is
            // added.
            if (fragment != null) {
                fm.beginTransaction().add(R.id.u_container, fragment,"Sub_Window").commit();
            }
        }
        else {
            FragmentManager fm = getSupportFragmentManager();
            fragment = fm.findFragmentById(R.id.u_container);
        }

        // Each of these three registrations is undone in onDestroy.
        mToggleCatchReceiver.setUp(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mToggleInnerCatchReceiver, mToggleInnerCatchReceiver.createFilter());
        FloatingManager.getInstance().registerDataChangeObserver(this);

        // The speed stays 0, which selects the default animations, when preferences are
        // unavailable.
        animationSpeed = 0;
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(getApplicationContext());
        if (sp != null) {
            animationSpeed = sp.getPopupAnimationSpeedFlag();
        }
        overridePendingTransition(isOpenAnimation(animationSpeed), isCloseAnimation(animationSpeed));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mToggleCatchReceiver.release(this);
        // A failure to unregister is swallowed so that the FloatingManager observer below is still
        // removed.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mToggleInnerCatchReceiver);
        }
        catch (Exception e) {

        }
        FloatingManager.getInstance().unregisterDataChangeObserver(this);
        fragment = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit uses the same speed-based pair as the entry. If
        // finish is called from the 1061 check in onCreate, animationSpeed is still 0 and the
        // default pair is used.
        overridePendingTransition(isOpenAnimation(animationSpeed), isCloseAnimation(animationSpeed));
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if(intent != null) {
            // Updates functionType and primaryId from the new extras and keeps the old values for
            // any that are missing.
            init(intent);

            // Only type 1061 is checked against ToggleManager. Other types go straight to the
            // fragment; for example, a 1025 intent switches it to the brightness list.
            if(functionType == 1061) {
                if (primaryId == -1 || !ToggleManager.getInstance().hasUserToggle(getApplicationContext(), primaryId)) {
                    Toast.makeText(getApplicationContext(), getString(2131231561), Toast.LENGTH_SHORT).show();
                    finish();
                }
                else {
                    changePrimary(primaryId,functionType);
                }
            }
            else {
                changePrimary(primaryId,functionType);
            }
        }
    }

    /**
     * Always returns true. If no SubWindowActivityFragment is held, for example because onCreate
     * met an unknown type, the activity closes instead of retargeting.
     */
    public boolean changePrimary(int newPrimaryId, int functionType) {
        if(fragment != null && fragment instanceof SubWindowActivityFragment) {
            ((SubWindowActivityFragment) fragment).refreshPrimaryId(newPrimaryId,functionType);
        }
        else {
            finish();
        }
        return true;
    }

    /**
     * Status updates are dropped while no SubWindowActivityFragment is held, such as after
     * onDestroy clears the field.
     */
    public void callChangeStatus(StatusParam statusParam) {
        if(fragment != null && fragment instanceof  SubWindowActivityFragment) {
            ((SubWindowActivityFragment) fragment).updateStatus(statusParam);
        }
    }

    @Override
    public void floatingChangeFunctionBit(int functionBit) {

    }

    /**
     * A change to the floating overlay's enabled state is reported to the fragment as
     * STATUS_OVERLAY. The other two FloatingManager callbacks are ignored.
     */
    @Override
    public void floatingEnableChange(boolean isEnable) {
        callChangeStatus(StatusParam.STATUS_OVERLAY);
    }

    @Override
    public void floatingEditMode() {

    }
}
