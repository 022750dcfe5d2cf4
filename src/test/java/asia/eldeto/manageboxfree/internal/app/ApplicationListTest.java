/*
 * Robolectric tests of the app manager's three tabs: user apps, system apps that can be disabled,
 * and disabled apps. Each test installs packages through AppRun.install, opens the screen through
 * AppScreen and compares the first line of every row. The first test covers sorting and the
 * disablable filter. The second sends package added, removed and changed broadcasts and checks
 * that rows move between the tabs.
 */
package asia.eldeto.manageboxfree.internal.app;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.AppRun.install;
import static asia.eldeto.manageboxfree.internal.app.AppScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApplicationListTest {

    @Before
    public void setUp() throws Exception {
        // Storage permissions are granted before each test opens the screen.
        grantStorage();
    }

    /** Each tab lists its apps with label, version and size; sorting and the filter change the rows. */
    @Test
    public void eachTabListsItsAppsAndSortAndFilterChangeTheRows() throws Exception {
        // The flags and the enabled argument choose the tab. Zeta and Alpha are user apps; Clock
        // is an enabled system app; Core is also persistent; Radio is disabled and goes to the
        // third tab.
        install("com.example.zeta", "Zeta", "1.0", 0, true, 2048);
        install("com.example.alpha", "Alpha", "2.0", 0, true, 4096);
        install("com.example.clock", "Clock", "3.0", ApplicationInfo.FLAG_SYSTEM, true, 2048);
        install("com.example.core", "Core", "5.0", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT, true, 2048);
        install("com.example.radio", "Radio", "4.0", ApplicationInfo.FLAG_SYSTEM, false, 2048);
        ApplicationActivity activity = open();

        ApplicationUserFragment user = tab(activity, 0, ApplicationUserFragment.class);
        // Sorting by name gives ascending labels; sort_order then reverses them. The app itself,
        // "Manage Box", is listed as a user app, which makes the count 3.
        shadowOf(activity).clickMenuItem(R.id.action_sort_name);
        idle();
        assertEquals(Arrays.asList("User apps 3", "Alpha :2.0", "Manage Box :7.2", "Zeta :1.0"), rows(user));
        // A size of 4096 bytes is shown as "4KB" at the end of the second line.
        assertTrue(subText(row(user, "Alpha")), subText(row(user, "Alpha")).endsWith("4KB"));
        shadowOf(activity).clickMenuItem(R.id.action_sort_order);
        idle();
        assertEquals(Arrays.asList("User apps 3", "Zeta :1.0", "Manage Box :7.2", "Alpha :2.0"), rows(user));

        // system apps that can be disabled, then with the filter off all enabled ones
        ApplicationSystemEnableFragment system = tab(activity, 1, ApplicationSystemEnableFragment.class);
        // Core, the persistent system app, is hidden while the disablable filter is on; the menu
        // item turns the filter off, and the count goes from 1 to 2.
        assertEquals(Arrays.asList("System apps 1", "Clock :3.0"), rows(system));
        shadowOf(activity).clickMenuItem(R.id.toolbar_select_filter_item_disablable);
        idle();
        assertEquals(Arrays.asList("System apps 2", "Clock :3.0", "Core :5.0"), rows(system));

        ApplicationSystemDisableFragment disabled = tab(activity, 2, ApplicationSystemDisableFragment.class);
        assertEquals(Arrays.asList("Disabled 1", "Radio :4.0"), rows(disabled));
    }

    /** Package events move rows: a disabled system app goes to the disabled tab, a new app joins, a removed one goes. */
    @Test
    public void packageEventsMoveTheRowsBetweenTabs() throws Exception {
        PackageInfo clock = install("com.example.clock", "Clock", "3.0", ApplicationInfo.FLAG_SYSTEM, true, 2048);
        install("com.example.zeta", "Zeta", "1.0", 0, true, 2048);
        ApplicationActivity activity = open();
        ApplicationUserFragment user = tab(activity, 0, ApplicationUserFragment.class);

        // Installing after open does not change the list on its own; only the broadcast that
        // follows makes Beta appear.
        install("com.example.beta", "Beta", "1.1", 0, true, 2048);
        event(Intent.ACTION_PACKAGE_ADDED, "com.example.beta");
        packages().deletePackage("com.example.zeta");
        event(Intent.ACTION_PACKAGE_REMOVED, "com.example.zeta");
        assertEquals(Arrays.asList("User apps 2", "Beta :1.1", "Manage Box :7.2"), rows(user));

        // The enabled flag is changed and the package info is replaced, then
        // ACTION_PACKAGE_CHANGED tells the screen about it.
        clock.applicationInfo.enabled = false;
        packages().installPackage(clock);
        event(Intent.ACTION_PACKAGE_CHANGED, "com.example.clock");
        ApplicationSystemEnableFragment system = tab(activity, 1, ApplicationSystemEnableFragment.class);
        // A tab with no apps shows no rows at all, not even a header with a zero count.
        assertEquals(Arrays.asList(), rows(system));
        ApplicationSystemDisableFragment disabled = tab(activity, 2, ApplicationSystemDisableFragment.class);
        assertEquals(Arrays.asList("Disabled 1", "Clock :3.0"), rows(disabled));
    }

    private static void event(String action, String pk) {
        // Package broadcasts carry a "package:" URI; idle lets the receivers run before the test
        // reads the rows.
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + pk)));
        idle();
    }
}
