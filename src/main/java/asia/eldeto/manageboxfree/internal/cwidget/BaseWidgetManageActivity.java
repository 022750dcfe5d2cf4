/*
 * Sets up the widget manager screen's navigation drawer and its options menu. Drawer picks close
 * the drawer and are handled by StatusManager with the id from getHelpOpenId. The one options item
 * handled here opens the operation screen. Subclasses may fill the drawer header through
 * setUpNavigationHeader and may change the help id.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import asia.eldeto.core.UDrawerActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BaseWidgetManageActivity extends UDrawerActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Passed to StatusManager on every drawer pick; subclasses can override it to point help
     * elsewhere.
     */
    public int getHelpOpenId() {
        return 2131231110;
    }

    @Override
    protected int getContentViewResId() {
        return 2130968622;
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        // The listener, the selected item and the header setup all run only when the layout
        // contains this NavigationView.
        navigationView = (NavigationView) findViewById(2131624037);

        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(2131624021);
            if (navigationView != null) {
                View v = navigationView.getHeaderView(0);
                if (v != null) {
                    View iv = v.findViewById(2131624289);
                    View tv = v.findViewById(2131624290);
                    setUpNavigationHeader(v, iv, tv, isDrawer());
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131689491, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Any other id goes to the superclass.
            case 2131623956:
                onOperation();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hook that receives the header view and two of its child views, either of which may be null;
     * does nothing here.
     */
    public void setUpNavigationHeader(View parent, View imgView, View textView, boolean isDrawer) {

    }

    public void onOperation() {
        StatusManager.getInstance().openOperation(this,2131231228);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        closeDrawer();
        return StatusManager.getInstance().onSupportNavigationAction(this,item,getHelpOpenId());
    }

    @Override
    public void finish() {
        super.finish();

        // The transition runs after finish only when isActivityTask reports true.
        if (isActivityTask()) {
            overridePendingTransition(2131034135, 2131034122);
        }
    }

}
