/*
 * Hosts the home screen: adds a tagged HomeFragment, wires the drawer menu and three action
 * buttons, and turns every drawer or grid choice into a HOME_FLAG that onItemTapCallBack maps to
 * an activity start or a StatusManager call. HomeFragment reaches back through
 * IHomeFragmentListener for item taps and to show or hide the boostPanel and infoPanel views. It
 * also watches incoming intents for an APK backup error action and shows the failed package names
 * in a dialog. The boost, process and cache buttons each run their runnable on a new background
 * thread.
 */
package asia.eldeto.manageboxfree.internal.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import asia.eldeto.core.R;
import asia.eldeto.core.UDrawerActivity;
import asia.eldeto.manageboxfree.AppPreferencesActivity;
import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.CacheActivity;
import asia.eldeto.manageboxfree.DeviceSettingManagerActivity;
import asia.eldeto.manageboxfree.FloatingManagerActivity;
import asia.eldeto.manageboxfree.IgnoreActivity;
import asia.eldeto.manageboxfree.LauncherManagerActivity;
import asia.eldeto.manageboxfree.NotificationManagerActivity;
import asia.eldeto.manageboxfree.ProcessActivity;
import asia.eldeto.manageboxfree.SubWindowManagerActivity;
import asia.eldeto.manageboxfree.TaskManagerActivity;
import asia.eldeto.manageboxfree.UserToggleManagerActivity;
import asia.eldeto.manageboxfree.WidgetManageActivity;
import asia.eldeto.manageboxfree.internal.app.ErrorApkListDialog;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.util.CacheClearRunnable;
import asia.eldeto.manageboxfree.internal.util.ProcessClearRunnable;
import asia.eldeto.manageboxfree.internal.util.QuickBoostRunnable;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BaseHomeActivity extends UDrawerActivity implements NavigationView.OnNavigationItemSelectedListener, HomeFragment.IHomeFragmentListener {
    /**
     * Looked up once in onSupportCreate and may be null if the layout lacks them; the visibility
     * callbacks check for null before using them.
     */
    private View boostPanel, infoPanel;

    /**
     * One shared listener for the three action buttons, so dispatch by view id happens in a single
     * place, onButtonClick.
     */
    public View.OnClickListener onButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseHomeActivity.this.onButtonClick(v);
        }
    };

    /**
     * Null views are skipped, so a layout variant without one of the buttons does not crash setup.
     */
    public void setOnButtonListenerSupport(View v) {
        if(v != null)v.setOnClickListener(onButtonListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The "HOME" tag is the one onSupportCreate gives the fragment; a missing or different
        // fragment is ignored, so only a HomeFragment re-reads its panel settings here.
        Fragment f = getSupportFragmentManager().findFragmentByTag("HOME");
        if(f != null && f instanceof HomeFragment) {
            ((HomeFragment) f).onRestart();
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_home;
    }

    // backup command
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onAPKResultIntent(intent);
    }

    /**
     * Handles both the launch intent (from onCreate) and later ones (from onNewIntent); intents
     * with no action or any other action are ignored.
     */
    protected void onAPKResultIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        if (intent.getAction().equals("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED_ERROR")) {
            // A missing "error" extra becomes null, and cancel is true only when the "cancel"
            // extra is present and set to true.
            onApkBackUpFinished(intent.hasExtra("error") ? intent.getStringArrayExtra("error") : null
                    , intent.hasExtra("cancel") && intent.getBooleanExtra("cancel", false));
        }
    }

    /**
     * The dialog appears only for a backup that was not cancelled and that reported at least one
     * name; an empty or null list shows nothing.
     */
    protected void onApkBackUpFinished(String[] error_list, boolean cancel) {
        if (!cancel) {
            if (error_list != null && error_list.length > 0) {
                ErrorApkListDialog dialog = ErrorApkListDialog.newInstance(error_list);
                dialog.show(getSupportFragmentManager(), "FAILED_APK");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, so an activity recreated with saved state does not act on the
        // same launch intent a second time.
        if (savedInstanceState == null) onAPKResultIntent(getIntent());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any exception from openUpdateInfo is caught and dropped, so attaching the window goes on
        // either way.
        try{
            StatusManager.getInstance().openUpdateInfo(this);
        }catch (Exception e){}
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        // The fragment is added only on first creation; after recreation the fragment manager
        // already holds the "HOME" fragment, and adding it again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(R.id.u_container, HomeFragment.newInstance(), "HOME").commit();
        }

        boostPanel = findViewById(R.id.action_control_panel);
        infoPanel = findViewById(R.id.info_panel);

        // The drawer sends item taps to onNavigationItemSelected below; the selectable menu is
        // limited to the main menu group.
        navigationView = (NavigationView)findViewById(R.id.menu_home);
        if(navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            setSelectableNavigationMenu(R.id.menu_group_main);

            View header = navigationView.getHeaderView(0);
            if(header != null) {
                View iv = header.findViewById(R.id.drawer_header_iv);
                View tv = header.findViewById(R.id.drawer_header_tv);

                // Header views are passed as found and may be null; isDrawer() is passed through
                // to the hook.
                setUpNavigationHeader(header, iv, tv, isDrawer());
            }
        }

        setOnButtonListenerSupport(findViewById(R.id.boost_button));
        setOnButtonListenerSupport(findViewById(R.id.process_button));
        setOnButtonListenerSupport(findViewById(R.id.cache_button));

        // With a dark theme, color_normal tints the three button icons; otherwise
        // color_normal_dark is used. All three buttons always share one tint.
        boolean val = StatusManager.getInstance().isDarkTheme(this);

        final int color_normal = 0xFFBDBDBD;
        final int color_normal_dark = 0xFF757575;

        setSupportTextTopTintDrawable(R.id.boost_button, R.drawable.ic_run_fast, (val)?color_normal:color_normal_dark);
        setSupportTextTopTintDrawable(R.id.process_button, R.drawable.ic_remove_circle_outline_black_24dp, (val)?color_normal:color_normal_dark);
        setSupportTextTopTintDrawable(R.id.cache_button, R.drawable.ic_delete_sweep_black_24dp, (val)?color_normal:color_normal_dark);
    }

    /**
     * The body is empty in this class, so the header stays as inflated unless a subclass overrides
     * this method.
     */
    public void setUpNavigationHeader(View header, View image, View text, boolean isDrawer) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener drops the drawer's reference back to this activity before the
        // field is released.
        if(navigationView != null) {
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }
        // Only a real finish releases the ignore-list helper; a destroy for a configuration change
        // keeps it.
        if(isFinishing()) {
            ProcessIgnoreHelper.getInstance().release();
        }
    }

    /**
     * Most items become a HOME_FLAG and reuse onItemTapCallBack, so drawer and grid taps start the
     * same screens. The launcher and device-settings "1" items call ToggleManager directly with
     * the application context instead.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.main_nav_item_apps:
                onItemTapCallBack(HOME_FLAG.MANAGER_APP);
                break;
            case R.id.main_nav_item_processes:
                onItemTapCallBack(HOME_FLAG.MANAGER_PROCESS);
                break;
            case R.id.main_nav_item_cache:
                onItemTapCallBack(HOME_FLAG.MANAGER_CACHE);
                break;
            case R.id.main_nav_item_shortcutsettings:
                onItemTapCallBack(HOME_FLAG.MANAGER_SHORTCUT);
                break;
            case R.id.main_nav_item_controlpanel:
                onItemTapCallBack(HOME_FLAG.MANAGER_SUB_WINDOW);
                break;
            case R.id.main_nav_item_launcher:
                onItemTapCallBack(HOME_FLAG.MANAGER_LAUNCHER);
                break;
            case R.id.main_nav_item_device_settings:
                onItemTapCallBack(HOME_FLAG.MANAGER_DEVICE_SETTING);
                break;
            case R.id.main_nav_item_notification_settings:
                onItemTapCallBack(HOME_FLAG.MANAGER_NOTIFICATION_SETTING);
                break;
            case R.id.main_nav_item_system_overlay_manager:
                onItemTapCallBack(HOME_FLAG.MANAGER_OVERLAY_SETTING);
                break;
            case R.id.main_nav_item_task_settings:
                onItemTapCallBack(HOME_FLAG.MANAGER_TASK_SETTING);
                break;
            case R.id.main_nav_item_widgets:
                onItemTapCallBack(HOME_FLAG.MANAGER_WIDGETS);
                break;
            case R.id.main_nav_item_settings:
                onItemTapCallBack(HOME_FLAG.MANAGER_SETTINGS);
                break;
            case R.id.main_nav_item_create_shortcut:
                onItemTapCallBack(HOME_FLAG.MANAGER_PUT_SHORTCUT);
                break;
            case R.id.main_nav_item_app_ignore:
                onItemTapCallBack(HOME_FLAG.MANAGER_PROCESS_IGNORE);
                break;
            case R.id.main_nav_item_launcher1:
                ToggleManager.getInstance().openLauncher(getApplicationContext());
                break;
            case R.id.main_nav_item_device_settings1:
                ToggleManager.getInstance().openDeviceSetting(getApplicationContext());
                break;
            case R.id.action_info:
                onInfo();
                break;
            case R.id.action_help:
                onHelp();
                break;
            default:
                break;
        }

        // The drawer closes for every item, unknown ids included. Returning false leaves the
        // tapped item unmarked in the drawer.
        closeDrawer();
        return false;
    }

    /**
     * Ids other than the three buttons do nothing.
     */
    public void onButtonClick(View v) {
        switch(v.getId()){
            case R.id.boost_button:
                onBoost();
                break;
            case R.id.process_button:
                onProcessClear();
                break;
            case R.id.cache_button:
                onCacheClear();
                break;
            default:
                break;
        }
    }

    /**
     * Each tap starts a new thread, so repeated taps can run several runnables at the same time.
     */
    private void onBoost() {
        new Thread(new QuickBoostRunnable(this)).start();
    }

    private void onProcessClear() {
        new Thread(new ProcessClearRunnable(this)).start();
    }

    private void onCacheClear() {
        new Thread(new CacheClearRunnable(this)).start();
    }

    /**
     * Reached only from the MANAGER_PUT_SHORTCUT flag in onItemTapCallBack.
     */
    private void onPutShortCut() {
        StatusManager.getInstance().openPutShortCutIntent(this);
    }

    private void onInfo() {
        StatusManager.getInstance().openInfo(this);
    }

    private void onHelp() {
        StatusManager.getInstance().openHelpIntent(this, R.string.help);
    }

    /**
     * Called by HomeFragment when the boost setting is applied or toggled; the panel is GONE when
     * hidden, so it takes no layout space.
     */
    @Override
    public void onBoostVisibility(boolean bool) {
        if(boostPanel != null) {
            boostPanel.setVisibility((bool)?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onInfoVisibility(boolean bool) {
        if(infoPanel != null) {
            infoPanel.setVisibility((bool)?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Settings, help and info are handled here and report true; any other id goes to the
     * superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;

        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), AppPreferencesActivity.class));
                break;
            case R.id.action_help:
                onHelp();
                break;
            case R.id.action_info:
                onInfo();
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }

        return b;
    }

    @Override
    public void onItemTapCallBack(HOME_FLAG tag) {
        // A null flag does nothing. Each manager screen opens through an Intent built on the
        // application context, followed by the shared slide transition.
        if(tag != null) {
            switch(tag) {
                case MANAGER_APP:
                    startActivity(new Intent(getApplicationContext(), ApplicationActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_PROCESS:
                    startActivity(new Intent(getApplicationContext(), ProcessActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_CACHE:
                    startActivity(new Intent(getApplicationContext(), CacheActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_PROCESS_IGNORE:
                    startActivity(new Intent(getApplicationContext(), IgnoreActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_WIDGETS:
                    startActivity(new Intent(getApplicationContext(), WidgetManageActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_SHORTCUT:
                    startActivity(new Intent(getApplicationContext(), UserToggleManagerActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_SUB_WINDOW:
                    startActivity(new Intent(getApplicationContext(), SubWindowManagerActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_LAUNCHER:
                    startActivity(new Intent(getApplicationContext(), LauncherManagerActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_DEVICE_SETTING:
                    startActivity(new Intent(getApplicationContext(), DeviceSettingManagerActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_NOTIFICATION_SETTING:
                    startActivity(new Intent(getApplicationContext(), NotificationManagerActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_OVERLAY_SETTING:
                    startActivity(new Intent(getApplicationContext(), FloatingManagerActivity.class));
                    onOverridePendingTransition();
                    break;
                case MANAGER_TASK_SETTING:
                    startActivity(new Intent(getApplicationContext(), TaskManagerActivity.class));
                    onOverridePendingTransition();
                    break;
                // Settings opens without the custom transition, unlike the manager screens above.
                case MANAGER_SETTINGS:
                    startActivity(new Intent(getApplicationContext(), AppPreferencesActivity.class));
                    break;
                case MANAGER_PUT_SHORTCUT:
                    onPutShortCut();
                    break;
                // The HEADER_* flags land here, so tapping a header row does nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Must run straight after startActivity so the animation applies to that launch.
     */
    private void onOverridePendingTransition() {
        overridePendingTransition(R.anim.activity_end_in, R.anim.activity_end_out);
    }
}
