/*
 * Drives the launcher's manager, detail and popup screens as a user would, then checks both what
 * LauncherManager stores and what the popup shows. newCategory taps the floating button, fills the
 * create sheet and returns the intent of the detail screen the manager started, so categories are
 * always built through the UI. The first test fills one category with a toggle and an app,
 * reorders them by dragging, and opens the popup twice to check the app launch and the toggle run.
 * The second test reorders two categories, checks the popup's tab order, and deletes down to one
 * category.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.internal.toggle.ToggleScreens.choose;
import static asia.eldeto.manageboxfree.internal.toggle.ToggleScreens.dragUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import asia.eldeto.manageboxfree.LauncherManagerActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

@RunWith(RobolectricTestRunner.class)
public class LauncherPanelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read after the screens act, to check what they stored; the second test calls allRefresh
     * before reading the order and the count.
     */
    private final LauncherManager launcher = LauncherManager.getInstance();

    /** Makes a category on the manager screen as a user does; the screen then opens its detail screen. */
    private Intent newCategory(Activity manager, String name) {
        // The button opens a dialog fragment tagged TAG_CREATE; idle runs the pending work so the
        // fragment exists before it is looked up.
        manager.findViewById(R.id.float_btn).performClick();
        idle();
        Dialog sheet = ((DialogFragment) ((FragmentActivity) manager).getSupportFragmentManager().findFragmentByTag("TAG_CREATE")).getDialog();
        ((EditText) sheet.findViewById(R.id.u_edit_text)).setText(name);
        // Confirming the sheet saves the category and starts its detail screen. The returned
        // intent is what the caller opens; it is null if nothing was started.
        sheet.findViewById(R.id.sheet_positive_button).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The popup's list for the selected tab, read by row position.
     */
    private RecyclerView popupRows(Activity popup) {
        return popup.findViewById(R.id.u_recycler_view);
    }

    @Test
    public void aCategoryWithItsItemsInTheirOrderOpensTheAppOrRunsTheToggleFromThePopup() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so that the later tap on the toggle row can be seen to turn it on.
        wifi.setWifiEnabled(false);
        Activity manager = Start.open(new Intent(app, LauncherManagerActivity.class));
        FragmentActivity detail = (FragmentActivity) Start.open(newCategory(manager, "Daily"));
        Fragment items = detail.getSupportFragmentManager().findFragmentByTag("TAG_DETAIL");
        // Each tap on this button opens a fresh TAG_CHOICE dialog, so the dialog is looked up
        // again before the second choice.
        items.getView().findViewById(R.id.floatingActionButton).performClick();
        idle();
        DialogFragment choice = dialog(detail, "TAG_CHOICE");
        // Wi-Fi is picked from page 0 and the app from page 1, so Wi-Fi is added first.
        choose(choice, 0, "Wi-Fi");
        items.getView().findViewById(R.id.floatingActionButton).performClick();
        idle();
        choice = dialog(detail, "TAG_CHOICE");
        choose(choice, 1, "Manage Box"); // the apps page lists every app that has a launcher entry
        // Dragging row 1 up by its handle moves the app above Wi-Fi, so the stored order becomes
        // the app (1059) and then Wi-Fi (1008).
        dragUp((RecyclerView) items.getView().findViewById(R.id.u_recycler_view), 1, R.id.view_handle);

        // This is the only category, hence index 0; arg1 is the id its items are stored under.
        int daily = launcher.getCategory(app).get(0).arg1;
        List<Toggle> stored = launcher.getSetItems(app, daily);
        assertEquals(Arrays.asList(1059, 1008), Arrays.asList(stored.get(0).isFunctionType(), stored.get(1).isFunctionType()));

        // The popup shows one tab per category and lists the items in stored order, so row 0 is
        // the app.
        Activity popup = Start.open(new Intent(app, LauncherActivity.class));
        TabLayout tabs = popup.findViewById(R.id.fragment_base_tabs);
        assertEquals("Daily", tabs.getTabAt(0).getText().toString());
        assertEquals("Manage Box", ((TextView) popupRows(popup).getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        popupRows(popup).getChildAt(0).performClick();
        idle();
        // Tapping the app row starts the package's launch activity and finishes the popup.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(popup.isFinishing());

        // The popup is opened again because the first one finished; row 1 is the Wi-Fi toggle, and
        // tapping it turns Wi-Fi on.
        popup = Start.open(new Intent(app, LauncherActivity.class));
        popupRows(popup).getChildAt(1).performClick();
        idle();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void categoriesKeepTheOrderGivenByDraggingAndTheLastOneStays() throws Exception {
        Activity manager = Start.open(new Intent(app, LauncherManagerActivity.class));
        // Work is created before Games, so Games is in row 1 before the drag.
        newCategory(manager, "Work");
        newCategory(manager, "Games");
        // Each category is given one 1008 item before the popup is opened.
        for (SimpleParcelable category : launcher.getCategory(app)) {
            launcher.registerItems(app, category.arg1, new ArrayList<>(Arrays.asList(new Toggle(1008))));
        }
        // The drag is by the check box this time; after allRefresh, Games is read back first, and
        // the popup tabs follow the same order.
        dragUp((RecyclerView) manager.findViewById(R.id.u_recycler_view), 1, R.id.check_box);
        launcher.allRefresh();
        assertEquals("Games", launcher.getCategory(app).get(0).str);

        Activity popup = Start.open(new Intent(app, LauncherActivity.class));
        TabLayout tabs = popup.findViewById(R.id.fragment_base_tabs);
        assertEquals("Games", tabs.getTabAt(0).getText().toString());
        assertEquals("Work", tabs.getTabAt(1).getText().toString());

        RecyclerView categories = manager.findViewById(R.id.u_recycler_view);
        categories.getChildAt(0).findViewById(android.R.id.button2).performClick(); // delete, asked first
        idle();
        // The positive button of TAG_DELETE confirms the deletion and removes row 0, which is
        // Games, leaving Work.
        Dialog ask = ((DialogFragment) ((FragmentActivity) manager).getSupportFragmentManager().findFragmentByTag("TAG_DELETE")).getDialog();
        ((android.support.v7.app.AlertDialog) ask).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        categories.getChildAt(0).findViewById(android.R.id.button2).performClick(); // the last one is kept
        idle();
        // No TAG_DELETE dialog appears for the last category, and the store still holds one
        // category, Work.
        assertNull(((FragmentActivity) manager).getSupportFragmentManager().findFragmentByTag("TAG_DELETE"));
        launcher.allRefresh();
        assertEquals(1, launcher.getCategory(app).size());
        assertEquals("Work", launcher.getCategory(app).get(0).str);
    }
}
