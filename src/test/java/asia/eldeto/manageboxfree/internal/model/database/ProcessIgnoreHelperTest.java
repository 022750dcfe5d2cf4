/*
 * Exercises the ignore list kept by ProcessIgnoreHelper through the ignore screens, through the
 * add screen across recreation, and through the automatic list started from the settings screen.
 * Each test starts from AppRun.fresh() and installs fake packages. It drives the views with clicks
 * and runs pending work with AppRun.settle(), then reads the stored list back through the helper.
 * In the first test the later AppRun.fresh() calls mark the restarts it describes, so the checks
 * after them read what was stored, not what a screen holds.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import asia.eldeto.manageboxfree.AppPreferencesActivity;
import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.IgnoreActivity;
import asia.eldeto.manageboxfree.IgnoreAddActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.app.IgnoreAddFragment;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessIgnore;

@RunWith(RobolectricTestRunner.class)
public class ProcessIgnoreHelperTest {

    /**
     * From the ignore list the add screen opens; an app checked there and added stays on
     * the list after a restart, and once checked and removed on the list it stays off.
     */
    @Test
    public void appsAddedAndRemovedOnTheIgnoreScreensStaySoAcrossRestarts() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 0);
        AppRun.install("com.example.two", 0);

        Activity list = Start.open(new Intent(context, IgnoreActivity.class));
        // settle() follows each open and click so that list loading and the add or remove work
        // have run before the views are searched.
        AppRun.settle();
        Toolbar toolbar = list.findViewById(R.id.u_toolbar);
        // performIdentifierAction returns true only when the menu handled the add item; the add
        // screen is then opened from the intent it started.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_add_ignore_process, 0));
        Activity add = Start.open(shadowOf((Application) context).getNextStartedActivity());
        AppRun.settle();
        AppRun.row(add.getWindow().getDecorView(), "com.example.one").performClick();
        add.findViewById(R.id.fab).performClick();
        AppRun.settle();
        // The update message is formatted with the count 1, so exactly one app was added.
        assertTrue(AppRun.texts(add.getWindow().getDecorView()).contains(context.getString(R.string.message_process_ignore_update_list, 1)));

        AppRun.fresh();
        // Read from the helper, not the screens: one is now ignored and two never was.
        assertTrue(ProcessIgnoreHelper.getInstance().hasIgnore(context, "com.example.one"));
        assertFalse(ProcessIgnoreHelper.getInstance().hasIgnore(context, "com.example.two"));
        list = Start.open(new Intent(context, IgnoreActivity.class));
        AppRun.settle();
        AppRun.row(list.getWindow().getDecorView(), "com.example.one").performClick();
        list.findViewById(R.id.fab).performClick();
        AppRun.settle();
        assertTrue(AppRun.texts(list.getWindow().getDecorView()).contains(context.getString(R.string.message_process_ignore_remove_list, 1)));

        AppRun.fresh();
        // Only this app's own package is left. The automatic test shows the fresh state already
        // holds it, so com.example.one was truly removed.
        assertEquals(List.of(context.getPackageName()), ignored(context));
    }

    /**
     * The add screen, recreated as on a rotation, keeps the list it had loaded and still shows
     * what a new load of that list finds.
     */
    @Test
    public void addScreenRecreatedStillShowsTheModelsNextLoad() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 0);
        AppRun.install("com.example.two", 0);
        // com.example.two is put on the ignore list before the add screen does its first load.
        assertTrue(ProcessIgnoreHelper.getInstance().insertIgnores(context, List.of("com.example.two")));
        ActivityController<IgnoreAddActivity> controller = Robolectric.buildActivity(IgnoreAddActivity.class).setup();
        AppRun.settle();
        // recreate() rebuilds the activity as a rotation would; the row lookup after it checks
        // that com.example.one is still listed.
        controller.recreate();
        AppRun.settle();
        AppRun.row(controller.get().getWindow().getDecorView(), "com.example.one");

        assertTrue(ProcessIgnoreHelper.getInstance().deleteIgnores(context, List.of("com.example.two")));
        ((IgnoreAddFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_application)).requestDataRefresh();
        AppRun.settle();
        AppRun.row(controller.get().getWindow().getDecorView(), "com.example.one");
        AppRun.row(controller.get().getWindow().getDecorView(), "com.example.two");
    }

    /**
     * The automatic list, from the settings: this app, the store and settings when installed,
     * and the apps that handle mail, dialling, alarms, wallpapers and the home screen; no other
     * app. It tells how many it added.
     */
    @Test
    public void automaticListAddsTheSystemAppsTheCodeNames() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.android.vending", 0);
        AppRun.install("com.example.other", 0);
        // Each call makes one intent resolve to one fake package, standing for the mail, dialer,
        // clock, wallpaper and home apps.
        handles(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:mailcheck")), "com.example.mail");
        handles(context, new Intent(Intent.ACTION_DIAL), "com.example.dialer");
        handles(context, new Intent(android.provider.AlarmClock.ACTION_SET_ALARM), "com.example.clock");
        handles(context, new Intent(Intent.ACTION_SET_WALLPAPER), "com.example.wallpaper");
        handles(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "com.example.home");
        // Runs AsyncTasks at once on the calling thread, so the automatic-list job finishes and
        // its toast exists before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        AppCompatActivity settings = (AppCompatActivity) Start.open(new Intent(context, AppPreferencesActivity.class));
        // The preference fragment is found by its PREFERENCES tag; clicking auto_ignore opens a
        // dialog, and its positive button starts the job.
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("PREFERENCES");
        prefs.findPreference("auto_ignore").performClick();
        AppRun.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();

        // Six were added: com.android.vending plus the five handlers. This app's package was
        // already listed, so it is not counted.
        assertEquals(context.getString(R.string.ignore_auto_added, 6), ShadowToast.getTextOfLatestToast());
        List<String> ignored = ignored(context);
        for (String pk : new String[]{context.getPackageName(), "com.android.vending", "com.example.mail",
                "com.example.dialer", "com.example.clock", "com.example.wallpaper", "com.example.home"}) {
            assertTrue(pk + " in " + ignored, ignored.contains(pk));
        }
        // Seven entries in all: the six added plus this app's own. So com.example.other, which is
        // installed and handles nothing, was not added.
        assertEquals(7, ignored.size());
    }

    /**
     * Builds a ResolveInfo naming pk and pk + ".Main" and registers it with the shadow package
     * manager for exactly this intent.
     */
    private static void handles(Context context, Intent intent, String pk) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pk;
        info.activityInfo.name = pk + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Calls refresh on the helper before getIgnoreList, then collects each entry's pk in the order
     * the helper returns them.
     */
    private static List<String> ignored(Context context) {
        List<String> out = new ArrayList<>();
        ProcessIgnoreHelper.getInstance().refresh(context);
        for (ProcessIgnore p : ProcessIgnoreHelper.getInstance().getIgnoreList(context)) {
            out.add(p.pk);
        }
        return out;
    }
}
