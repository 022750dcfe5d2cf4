/*
 * Helpers that drive the app manager screen in Robolectric tests the way a user would. They put
 * apps and activities into the shadow package manager, open the screen and wait for its list, and
 * step through the tabs. They read row texts from a page's RecyclerView and pick items from a
 * row's long-press sheet. All state lives in the Robolectric application and its shadows. Apps
 * installed before open are in the first load; apps installed later show up only after a package
 * broadcast.
 */
package asia.eldeto.manageboxfree.internal.app;

import static asia.eldeto.manageboxfree.AppRun.await;
import static asia.eldeto.manageboxfree.AppRun.find;
import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.AppRun.install;
import static asia.eldeto.manageboxfree.Taps.installActivity;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** The app manager screen as a user reaches it, with the phone's apps given through ShadowPackageManager. */
public final class AppScreen {
    private AppScreen() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Gives tests the shadow directly, so they can install, replace or delete packages without
     * going through the app.
     */
    public static ShadowPackageManager packages() {
        return shadowOf(app().getPackageManager());
    }

    /** The user has granted the app the storage permissions. */
    public static void grantStorage() {
        // Grants read and write together; tests call this in setUp, before the screen is opened.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** An installed activity of pk that handles the action (and scheme). */
    public static void handles(String pk, String action, String scheme, String... categories) throws Exception {
        // The package is installed as a persistent system app only when it is absent. Repeated
        // calls for one package therefore add activities to the same package instead of installing
        // it again.
        if (!isInstalled(pk)) {
            install(pk, pk, "1", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT, true, 1);
        }
        installActivity(app(), new ComponentName(pk, pk + ".Main"), action, scheme, categories);
    }

    private static boolean isInstalled(String pk) {
        // getPackageInfo throws for an unknown package, so any exception is read as not installed.
        try {
            app().getPackageManager().getPackageInfo(pk, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the app manager as the home screen does and waits until the app list is loaded. */
    public static ApplicationActivity open() throws Exception {
        // The screen is launched through Start, and the model's isFinishing flag is taken as the
        // sign that the list load has ended.
        ApplicationActivity activity = (ApplicationActivity) Start.open(new Intent(app(), ApplicationActivity.class));
        await(() -> activity.getModel().isFinishing());
        return activity;
    }

    /** Goes tab by tab to the tab at index, as a user swipes, and returns the page's fragment. */
    public static <F extends Fragment> F tab(ApplicationActivity activity, int index, Class<F> page) {
        TabLayout tabs = activity.findViewById(R.id.tl_custom);
        // Example: with tab 0 selected and index 2, step is 1, so tab 1 and then tab 2 are
        // selected, with idle after each, as a swipe would. When index is already selected the
        // loop does not run. Index must be a valid tab position, or getTabAt has nothing to
        // select.
        int step = tabs.getSelectedTabPosition() < index ? 1 : -1;
        for (int i = tabs.getSelectedTabPosition(); i != index; ) {
            i += step;
            tabs.getTabAt(i).select();
            idle();
        }
        // The class must match exactly, so a subclass of page is not returned; the first match
        // wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return page.cast(f);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    public static List<View> rowViews(Fragment page) {
        // Only the children the RecyclerView has laid out are returned, not rows scrolled out of
        // view.
        RecyclerView list = page.getView().findViewById(R.id.u_recycler_view);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The first line of every row on the page, header included. */
    public static List<String> rows(Fragment page) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(page)) {
            TextView t = row.findViewById(android.R.id.text1);
            // Rows without a text1 view, or with an empty one, are skipped.
            if (t != null && t.getText().length() > 0) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    public static String subText(View row) {
        // The row must hold a text2 TextView.
        return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
    }

    public static View row(Fragment page, String label) {
        for (View row : rowViews(page)) {
            TextView t = row.findViewById(android.R.id.text1);
            // This is a prefix match, so "Alpha" finds "Alpha :2.0"; the first matching row is
            // returned.
            if (t != null && t.getText().toString().startsWith(label)) {
                return row;
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(page));
    }

    /** Long-taps the row, which opens its action sheet, and taps the sheet's item. */
    public static void sheet(View row, int itemId) {
        row.performLongClick();
        idle();
        // The newest dialog is taken to be the sheet that the long click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = find(sheet.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).getItemId() == itemId) {
                // The item is clicked by position, with the position also passed as the id and no
                // view.
                grid.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId + " on the sheet");
    }
}
