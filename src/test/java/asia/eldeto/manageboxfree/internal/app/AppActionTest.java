/*
 * Exercises the user-apps tab of the app screen: each entry in a row's action sheet, the
 * single-tap setting, batch uninstall of checked apps, and the home-screen shortcut for a
 * non-bitmap icon. Apps are installed into the shadow package manager with AppScreen and AppRun
 * helpers, and `handles` registers activities so the intents the screen builds can resolve.
 * Results are read from the shadow's started-activity queue, its broadcasts and the ignore table.
 */
package asia.eldeto.manageboxfree.internal.app;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.AppRun.install;
import static asia.eldeto.manageboxfree.internal.app.AppScreen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActionTest {

    @Before
    public void setUp() throws Exception {
        grantStorage();
    }

    /**
     * Pops the next started intent from the shadow's queue; it gives null once the queue is empty,
     * which ends the loop in the uninstall test.
     */
    private static Intent next(ApplicationActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row's action sheet and the tap setting send the intents and make the changes the code builds. */
    @Test
    public void actionSheetAndTapSettingActOnTheApp() throws Exception {
        install("com.example.alpha", "Alpha", "2.0", 0, true, 2048);
        handles("com.example.alpha", Intent.ACTION_MAIN, null, Intent.CATEGORY_LAUNCHER);
        handles("com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        handles("com.android.packageinstaller", Intent.ACTION_DELETE, "package");
        handles("com.android.vending", Intent.ACTION_VIEW, "market");
        // A bitmap icon, so the shortcut broadcast can carry a bitmap.
        packages().setApplicationIcon("com.example.alpha", new BitmapDrawable(app().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ApplicationActivity activity = open();
        ApplicationUserFragment user = tab(activity, 0, ApplicationUserFragment.class);
        View alpha = row(user, "Alpha");

        sheet(alpha, R.id.app_info_flag);
        Intent details = next(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.example.alpha", details.getAction() + " " + details.getDataString());
        sheet(alpha, R.id.app_open_flag);
        assertEquals("com.example.alpha.Main", next(activity).getComponent().getClassName());
        sheet(alpha, R.id.app_uninstall_flag);
        Intent delete = next(activity);
        assertEquals(Intent.ACTION_DELETE + " package:com.example.alpha", delete.getAction() + " " + delete.getDataString());
        sheet(alpha, R.id.app_share_flag);
        // The share text is the app label, a newline, then the store page URL for the package.
        assertEquals("Alpha\nhttp://play.google.com/store/apps/details?id=com.example.alpha", next(activity).getStringExtra(Intent.EXTRA_TEXT));
        sheet(alpha, R.id.app_google_play_flag);   // asks: store app or browser
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.alpha", next(activity).getDataString());

        sheet(alpha, R.id.app_shortcut_flag);
        // The shortcut goes out as a broadcast, not an activity, so the last broadcast sent is
        // taken.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT Alpha", shortcut.getAction() + " " + shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("com.example.alpha", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getPackage());

        sheet(alpha, R.id.app_process_ignore_flag);
        // hasIgnoreFlag gives 1 once the app is marked to be ignored and 0 after the mark is
        // removed.
        assertEquals(1, ProcessIgnoreHelper.getInstance().hasIgnoreFlag(app(), "com.example.alpha"));
        sheet(alpha, R.id.app_process_not_ignore_flag);   // the sheet of an ignored app offers the way back
        assertEquals(0, ProcessIgnoreHelper.getInstance().hasIgnoreFlag(app(), "com.example.alpha"));

        // menu: single-tap action; choosing "Open" makes a tap on the row open the app
        shadowOf(activity).clickMenuItem(R.id.action_single_tap_action_set);
        idle();
        ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The "Open" entry is found by its text, so the test does not depend on its position in
        // the list.
        for (int i = 0; i < choice.getChildCount(); i++) {
            if ("Open".equals(((TextView) choice.getChildAt(i).findViewById(android.R.id.text1)).getText().toString())) {
                shadowOf(choice).performItemClick(i);
            }
        }
        idle();
        // The same row view is reused; with the setting changed, a plain tap now launches the app
        // instead of starting the install or info flow.
        alpha.performClick();
        assertEquals("com.example.alpha.Main", next(activity).getComponent().getClassName());
    }

    /** The checked apps are uninstalled one after another as each screen returns, this app last. */
    @Test
    public void checkedAppsAreUninstalledOneAfterAnotherThisAppLast() throws Exception {
        install("com.example.alpha", "Alpha", "2.0", 0, true, 2048);
        install("com.example.zeta", "Zeta", "1.0", 0, true, 2048);
        handles("com.android.packageinstaller", Intent.ACTION_DELETE, "package");
        ApplicationActivity activity = open();
        ApplicationUserFragment user = tab(activity, 0, ApplicationUserFragment.class);
        shadowOf(activity).clickMenuItem(R.id.action_sort_name);   // Alpha, Manage Box, Zeta
        idle();
        for (String label : new String[] {"Alpha", "Manage Box", "Zeta"}) {
            // select_Frame toggles each row's check mark; all three apps, this app included, are
            // checked.
            row(user, label).findViewById(R.id.select_Frame).performClick();
        }
        activity.findViewById(R.id.fab).performClick();
        List<String> asked = new ArrayList<>();
        // Each delete intent is answered with RESULT_CANCELED, as if the user backed out, and
        // idling lets the screen start the next one. The loop ends when no further intent arrives.
        for (Intent delete; (delete = next(activity)) != null; ) {
            asked.add(delete.getData().getSchemeSpecificPart());
            shadowOf(activity).receiveResult(delete, Activity.RESULT_CANCELED, null);
            idle();
        }
        // The name sort puts Manage Box between Alpha and Zeta, yet this app's own package is
        // asked for last.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.zeta", "asia.eldeto.manageboxfree"), asked);
    }

    /** An app whose icon is not a bitmap still gets its home-screen shortcut from the row's action sheet. */
    @Test
    public void shortcutIsMadeForAnAppWhoseIconIsNotABitmap() throws Exception {
        install("com.example.alpha", "Alpha", "2.0", 0, true, 2048);
        handles("com.example.alpha", Intent.ACTION_MAIN, null, Intent.CATEGORY_LAUNCHER);
        // A ColorDrawable, not a BitmapDrawable, so the shortcut must be made without the app's
        // bitmap.
        packages().setApplicationIcon("com.example.alpha", new ColorDrawable(Color.BLUE));
        ApplicationActivity activity = open();
        View alpha = row(tab(activity, 0, ApplicationUserFragment.class), "Alpha");

        sheet(alpha, R.id.app_shortcut_flag);
        List<String> sent = new ArrayList<>();
        for (Intent shortcut : shadowOf(app()).getBroadcastIntents()) {
            sent.add(shortcut.getAction() + " " + shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + " "
                    + ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getPackage());
        }
        // Exactly one shortcut broadcast is sent, with the label and the package's launch intent.
        assertEquals(Arrays.asList("com.android.launcher.action.INSTALL_SHORTCUT Alpha com.example.alpha"), sent);
    }
}
