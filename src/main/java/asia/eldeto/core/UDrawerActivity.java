/*
 * Adds a start-side navigation drawer to the toolbar activity, switched on or off by the boolean
 * resource isDrawer, which is read in init before the layout is set. When it is enabled,
 * onSupportCreate finds the DrawerLayout and builds an ActionBarDrawerToggle. onPostCreate syncs
 * the toggle's indicator, and menu clicks and configuration changes are forwarded to it. When the
 * drawer is open, a Back key press closes it instead of leaving the activity. A navigation menu
 * helper marks one item as checked.
 */
package asia.eldeto.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class UDrawerActivity extends UToolbarActivity {
    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mAToggle;
    /**
     * Defaults to true and is overwritten in init from the resource before the layout exists.
     */
    private boolean isDrawer = true;
    protected boolean isDrawer(){return isDrawer;}
    public void closeDrawer(){
        if (mDrawer != null && mDrawer.isDrawerVisible(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // As a resource, this can differ by configuration qualifier, for example on wider screens.
        isDrawer = getResources().getBoolean(R.bool.isDrawer);
    }

    @Override
    protected int getContentViewResId() {
        // Replaces the base layout; this one is expected to contain u_drawerRoot and
        // u_drawerContainer.
        return R.layout.utoolbar_activity_drawer;
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        // With the drawer disabled, mDrawer and mAToggle stay null, so every drawer-related path
        // below does nothing.
        if(isDrawer()){
            mDrawer = (DrawerLayout)findViewById(R.id.u_drawerRoot);
            if(mDrawer != null){
                // The same string is used as both the open and the close content description.
                mAToggle = initDrawer(
                        savedInstanceState,
                        findViewById(R.id.u_drawerContainer),
                        mDrawer,
                        R.string.u_app_name,
                        R.string.u_app_name
                );
            }
        }
    }

    /**
     * The toggle drives the action bar installed in UToolbarActivity.onCreate, which has already
     * run at this point.
     */
    protected ActionBarDrawerToggle initDrawer(Bundle savedInstanceState,View root,DrawerLayout drawer,int openDrawerContentDescRes,int closeDrawerContentDescRes){
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                openDrawerContentDescRes,
                closeDrawerContentDescRes
        );
        toggle.setDrawerIndicatorEnabled(true);
        // Registered as the drawer listener so the indicator animates as the drawer slides.
        drawer.setDrawerListener(toggle);

        return toggle;
    }
    @Override
    protected void initActionToolBar(ActionBar actionBar) {
        // Enables the home button so the toggle's indicator shows and its clicks reach
        // onOptionsItemSelected; without a drawer, the title is the only thing shown.
        if(isDrawer()){
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }else{
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }


    /**
     * The toggle consumes the home button click to open or close the drawer; other items fall
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return mAToggle == null ? super.onOptionsItemSelected(item) : ( mAToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item) );
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after state restoration, so the indicator matches whether the restored drawer is
        // open.
        super.onPostCreate(savedInstanceState);
        if(mAToggle != null){
            mAToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mAToggle != null){
        // Pass any configuration change to the drawer toggle
            mAToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The references are dropped after super.onDestroy, which has already walked and cleared the
     * view tree.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDrawer != null){
            mDrawer = null;
        }
        if(mAToggle != null){
            mAToggle = null;
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // ACTION_DOWN has no break and falls into ACTION_UP's break. Back is consumed on key-down
        // only when the drawer is open; every other event goes to the superclass.
        switch (e.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (e.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (isDrawer() && mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
                            closeDrawer();
                            return true;
                        }
                }
            case KeyEvent.ACTION_UP:
                break;
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * Not assigned in this code; until a subclass sets it, setSelectableNavigationMenu does
     * nothing.
     */
    protected NavigationView navigationView;

    /**
     * The matching top-level item becomes checkable and checked, and every other item is made
     * non-checkable so its check mark disappears. Items inside submenus are not visited.
     */
    public void setSelectableNavigationMenu(int menuId){
        if(navigationView != null){
            Menu m = navigationView.getMenu();
            for(int i=0;i<m.size();i++){
                MenuItem mi = m.getItem(i);
                if(mi.getItemId() == menuId){
                    mi.setCheckable(true);
                    mi.setChecked(true);
                }else{
                    mi.setCheckable(false);
                }
            }
        }
    }
}
