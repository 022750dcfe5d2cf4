/*
 * Adds an optional left navigation drawer to the base manage activity. A boolean resource read in
 * init decides whether the drawer is used. When it is, onSupportCreate finds the DrawerLayout and
 * builds an ActionBarDrawerToggle. The toggle then receives menu selections, the post-create state
 * sync and configuration changes, and the action bar shows its home button only in drawer mode.
 * The back key closes an open drawer before normal handling runs. Subclasses fill navigationView
 * and handle its item selections.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.StringRes;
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

import asia.eldeto.manageboxfree.R;

public abstract class AbsApplicationDrawerManageActivity extends AbsApplicationManageActivity
		implements NavigationView.OnNavigationItemSelectedListener{

	private ActionBarDrawerToggle mAToggle;

	private DrawerLayout mDrawer;

	private boolean isDrawer = true;

	protected NavigationView navigationView;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Set before super.init so the resource value, rather than the default true, is already in
		// place for anything the base init reaches that reads isDrawer().
		isDrawer = getResources().getBoolean(R.bool.is_drawer);
		super.init(savedInstanceState);
	}

	protected boolean isDrawer(){
		return isDrawer;
	}


	public void closeDrawer(){
		// isDrawerVisible is also true while the drawer is only partly open, so a half-dragged
		// drawer is closed as well.
		if(mDrawer != null && mDrawer.isDrawerVisible(GravityCompat.START)) {
			mDrawer.closeDrawer(GravityCompat.START);
		}
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_navigation_drawer_base_material;
	}

	@Override
	protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolBar) {
		super.onSupportCreate(savedInstanceState, toolBar);

		if(isDrawer()) {
			mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

			if(mDrawer != null) {
				// The same string resource is passed for both the open and the close descriptions.
				mAToggle = initDrawer(savedInstanceState,
						findViewById(R.id.nav_frame),
						mDrawer,
						R.string.app_drawer_open_description,
						R.string.app_drawer_open_description);

			}
		}
	}


	protected ActionBarDrawerToggle initDrawer(
			Bundle savedInstanceState,
			View contentView,
			DrawerLayout drawerLayout,
			@StringRes int openDrawerContentDescRes,
			@StringRes int closeDrawerContentDescRes){

		ActionBarDrawerToggle dToggle = new ActionBarDrawerToggle(
				this, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);

		// Drawerを開くハンバーガーアイコンを有効にする
		dToggle.setDrawerIndicatorEnabled(true);
		// Registering the toggle as the drawer listener lets it follow the drawer's slide and
		// update its indicator.
		drawerLayout.setDrawerListener(dToggle);

		return dToggle;
	}

	@Override
	protected void initActionToolBar(ActionBar bar) {

		// Without a drawer the home and up buttons are hidden. With a drawer they are shown so the
		// toggle's indicator can be tapped.
		if(!isDrawer) {
			bar.setDisplayShowTitleEnabled(true);
			bar.setDisplayHomeAsUpEnabled(false);
			bar.setDisplayShowHomeEnabled(false);
			bar.setHomeButtonEnabled(false);
		}
		else {
			bar.setDisplayShowTitleEnabled(true);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowHomeEnabled(true);
			bar.setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		// The toggle gets the item first, so a home tap opens or closes the drawer. Anything it
		// does not consume falls through to the base handling.
		return !isDrawer() || mAToggle == null ?
				super.onOptionsItemSelected(item) :
				mAToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncing after restore makes the indicator match the drawer's restored open or closed
		// state.
		if(mAToggle != null)
			mAToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(mAToggle != null)
			mAToggle.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Nulling these makes a later closeDrawer or key event a no-op instead of touching a
		// torn-down drawer.
		mDrawer = null;
		mAToggle = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			// 戻るボタンが押された時の処理
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:

					// A back press on key down closes an open drawer and is consumed. In every
					// other case the event is dispatched normally.
					if(isDrawer()
							&& mDrawer != null
							&& mDrawer.isDrawerOpen(GravityCompat.START)){
						closeDrawer();
						return true;
					}
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}


	/**
	 * Marks only the matching item as checkable and checked, and makes all others non-checkable so
	 * no earlier highlight remains. An id that matches nothing leaves no item checked.
	 */
	public void setSelectableNavigationMenu(int id){

		if(navigationView != null) {
			Menu menu = navigationView.getMenu();

			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);

				if (item.getItemId() == id) {
					item.setCheckable(true);
					item.setChecked(true);
				} else {
					item.setCheckable(false);
				}
			}
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem){
		// Returns false, meaning not handled, unless a subclass overrides it.
		return false;
	}

}
