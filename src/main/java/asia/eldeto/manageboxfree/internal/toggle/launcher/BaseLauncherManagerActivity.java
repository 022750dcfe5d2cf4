/*
 * Lists the stored launcher entries in a fragment and opens a detail screen for a tapped entry.
 * onSupportCreate registers this activity with LauncherManager and onDestroy unregisters it; each
 * change notification in between reloads the list fragment. When started with FINISHED_OPEN_KEY
 * true, finishing this screen reopens the LauncherActivity panel.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import asia.eldeto.manageboxfree.LauncherManagerDetailActivity;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;

public class BaseLauncherManagerActivity extends AbsDataBaseManagerActivity implements LauncherManager.DataChangeObserver {
    /**
     * Taken from the FINISHED_OPEN_KEY extra; when true, finishing this screen starts
     * LauncherActivity again.
     */
    private boolean finishedOpen = false;

    @Override
    public int getHelpOpenId() {
        return 2131231097;
    }

    /**
     * A null intent or missing extras leaves the previous value, so a later onNewIntent without
     * the extra keeps an earlier true.
     */
    private void initIntent(Intent intent){
        if( intent != null ){
            Bundle b = intent.getExtras();
            if( b != null ){
                finishedOpen = b.getBoolean("FINISHED_OPEN_KEY",false);
            }
        }
    }

    @Override
    public Fragment createFragmentInstance() {
        // The detail screen builds the same fragment with true for its drawer.
        return LauncherManagerActivityFragment.newInstance(false);
    }

    @Override
    public String getFragmentTag() {
        return "LAUNCHER_SETTINGS";
    }

    @Override
    public void tapFragmentItem(Object o) {
        if( o != null && o instanceof SimpleParcelable ) {
            openDetail((SimpleParcelable) o);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing separates a real finish from a stop caused by another activity covering this
        // one, so the panel reopens only when this screen is leaving.
        if( finishedOpen && isFinishing() ){
            startActivity(new Intent(getApplicationContext(),LauncherActivity.class));
        }
    }

    public void openDetail(SimpleParcelable data){
        if( data != null ) {
            Intent intent = new Intent(getApplicationContext(), LauncherManagerDetailActivity.class);
            // Only arg1 travels to the detail activity, under ARG_PRIMARY_KEY.
            intent.putExtra("ARG_PRIMARY_KEY", data.arg1);
            startActivity(intent);
        }
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // Pairs with the unregister in onDestroy; while registered, NotifyDataSetChange reloads
        // the list fragment.
        LauncherManager.getInstance().registerDataChangeObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherManager.getInstance().unregisterDataChangeObserver(this);
    }

    @Override
    public void NotifyDataSetChange() {
        if( fragment != null && fragment instanceof AbsDataBaseManagerFragment ){
            ((AbsDataBaseManagerFragment)fragment).notifyDataSetChanged();
        }
    }

}
