/*
 * Robolectric tests of the home screen. They open HomeActivity with different intents and stored
 * preferences, then check which activity each tap starts, which dialogs exist by fragment tag, and
 * which panels are visible. started() takes one recorded start off the queue per call, so each tap
 * is paired with exactly one check, and null means the tap started nothing. Phases that need the
 * app to read its state anew call FreshApplication.restart() first.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.Taps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the next started intent's class name relative to the package, such as
     * ".HelpActivity". It returns null when nothing was started since the last call.
     */
    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** The first start from the launcher opens the tutorial; each entry of the home list
     *  and of the drawer opens its feature's screen. */
    @Test
    @Config(qualifiers = "h3000dp")
    public void homeMenuOpensEveryFeatureScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = (HomeActivity) Start.open(launch);
        // On a first start from the launcher intent the tutorial is started at once. Reading it
        // here also empties the queue, so the grid checks begin clean.
        assertEquals(".TutorialActivity", started());

        RecyclerView grid = home.findViewById(R.id.main_recyclerView);
        List<String> fromGrid = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition finds only bound rows, so the h3000dp height is
            // what keeps every grid entry laid out for this loop.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            fromGrid.add(started());
        }
        // Position 10 is the header, whose click starts nothing and so records null.
        assertEquals(Arrays.asList(".ApplicationActivity", ".CacheActivity", ".WidgetManageActivity",
                ".LauncherManagerActivity", ".TaskManagerActivity", ".NotificationManagerActivity",
                ".FloatingManagerActivity", ".DeviceSettingManagerActivity", ".SubWindowManagerActivity",
                ".UserToggleManagerActivity", null /* header */, ".PutShortCutActivity", ".IgnoreActivity",
                ".AppPreferencesActivity"), fromGrid);

        Menu drawer = ((NavigationView) home.findViewById(R.id.menu_home)).getMenu();
        List<String> fromDrawer = new ArrayList<>();
        for (int i = 0; i < drawer.size(); i++) {
            // performIdentifierAction runs the drawer's item handler as a selection would. The
            // first item is home itself and the last shows a dialog, so both record null.
            drawer.performIdentifierAction(drawer.getItem(i).getItemId(), 0);
            fromDrawer.add(started());
        }
        assertEquals(Arrays.asList(null /* home */, ".ApplicationActivity", ".ProcessActivity", ".CacheActivity",
                ".IgnoreActivity", ".WidgetManageActivity", ".LauncherManagerActivity", ".TaskManagerActivity",
                ".NotificationManagerActivity", ".FloatingManagerActivity", ".DeviceSettingManagerActivity",
                ".SubWindowManagerActivity", ".UserToggleManagerActivity", ".PutShortCutActivity",
                ".internal.toggle.launcher.LauncherActivity", ".internal.toggle.devicesetting.DeviceSettingActivity",
                ".AppPreferencesActivity", ".HelpActivity", null /* about: the info dialog */), fromDrawer);
        // A DialogFragment is added through a fragment transaction, so the looper must run before
        // its tag can be found.
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("INFO"));
    }

    /** A later version shows the info dialog once, whose update button opens the update page; the
     *  notice setting turned off keeps both the dialog and the tutorial away. */
    @Test
    public void newVersionNoticeFollowsStoredVersionAndSetting() throws Exception {
        // 71 is stored as the last noticed version, so the app sees its own version as later and
        // shows the info dialog. The next assertion also checks that no tutorial starts alongside
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("new_notice_start_key", 71).commit();
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        DialogFragment info = dialog(home, "INFO");
        assertNull(started());
        ((AlertDialog) info.getDialog()).findViewById(android.R.id.button1).performClick();
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Uri.parse("https://app-site.example/update"), update.getData());

        // A second open finds the noticed version already updated, so the dialog is not shown
        // again.
        home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("INFO"));

        FreshApplication.restart();
        // clear() also removes the stored version, so only the switched-off notice setting keeps
        // the dialog and the tutorial away. The last assertion shows the version is still recorded
        // as 72.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
                .putBoolean("preference_AppSetting_new_notice_start_key", false).commit();
        home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        assertNull(started());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("INFO"));
        assertEquals(72, DefaultSharedPreferences.getInstance(app).getInfoRecentNoticeVersionCode());
    }

    /** The panel switches of the home menu hide and show the panels and are kept; a failed APK
     *  backup lists its failures unless it was cancelled. */
    @Test
    public void panelSwitchesAndBackupErrors() throws Exception {
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        // Each item toggles a panel's switch. After these two clicks the information frame, the
        // info panel and the action control panel are all gone.
        shadowOf(home).clickMenuItem(R.id.action_information);
        shadowOf(home).clickMenuItem(R.id.action_task_boost);
        assertEquals(View.GONE, home.findViewById(R.id.information_frame).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.info_panel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.action_control_panel).getVisibility());

        FreshApplication.restart();
        // The frame is still hidden after a restart, which shows the switch was stored rather than
        // held in memory. A third click shows it again.
        home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        assertEquals(View.GONE, home.findViewById(R.id.information_frame).getVisibility());
        shadowOf(home).clickMenuItem(R.id.action_information);
        assertEquals(View.VISIBLE, home.findViewById(R.id.information_frame).getVisibility());

        String action = "asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED_ERROR";
        // The backup-error action with a list of failed packages opens the FAILED_APK dialog. The
        // same intent with cancel set to true opens none.
        home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class).setAction(action)
                .putExtra("error", new String[]{"com.example.one"}));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("FAILED_APK"));
        home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class).setAction(action)
                .putExtra("error", new String[]{"com.example.one"}).putExtra("cancel", true));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FAILED_APK"));
    }
}
