/*
 * Robolectric tests of panels of toggles. The first test builds a panel through the manager's
 * create sheet and the editor, opens it through the editor's preview, and taps a toggle in it. The
 * second opens the panel screen for a toggle that was deleted. Each next screen is reached by
 * opening, with Start.open, the intent the previous step started.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.Taps.list;
import static asia.eldeto.manageboxfree.Taps.row;
import static asia.eldeto.manageboxfree.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.subwindow.SubWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubWindowManagerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPanelOfTogglesIsMadeAndOpenedAndATapInItRunsTheToggle() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        AppCompatActivity manager = (AppCompatActivity) Start.open(new Intent(app, SubWindowManagerActivity.class));
        NavigationView drawer = manager.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.drawer_main_menu_subWindow_item_id).isChecked());

        tap(manager.findViewById(R.id.float_btn));
        Dialog sheet = dialog(manager, "TAG_CREATE").getDialog();
        ((EditText) sheet.findViewById(R.id.u_edit_text)).setText("Radios");
        tap(sheet.findViewById(R.id.sheet_positive_button));
        // The create sheet only starts the editor, so the started intent is opened here to
        // continue in the editor.
        AppCompatActivity editor = (AppCompatActivity) Start.open(shadowOf(app).getNextStartedActivity());
        tap(editor.findViewById(R.id.btAdd));
        AppRun.settle();
        RecyclerView choices = list(dialog(editor, "TAG_CHOICE").getView());
        // Two rows are tapped in the choice dialog, types 1008 and 1023, and button1 confirms
        // them. The panel later shows exactly these two toggles.
        tap(row(choices, 1008));
        tap(row(choices, 1023));
        tap(dialog(editor, "TAG_CHOICE").getView().findViewById(android.R.id.button1));

        // the editor's preview opens the panel as its notification or shortcut does
        shadowOf(editor).clickMenuItem(R.id.action_prev_item);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The preview intent carries 1061 in its sub_window extra, the same value the second test
        // passes to the panel screen directly.
        assertEquals(1061, open.getIntExtra("sub_window", -1));
        Activity panel = Start.open(open);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on first, so that the tap on the type 1008 row can be seen turning it
        // off.
        wifi.setWifiEnabled(true);
        RecyclerView toggles = list(panel.getWindow().getDecorView());
        assertEquals(2, toggles.getAdapter().getItemCount());
        tap(row(toggles, 1008));
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void aPanelThatIsGoneSaysSoAndCloses() throws Exception {
        // A toggle is inserted and then deleted, so its id points at no stored toggle. Opening the
        // panel with that id must finish the screen at once and show the not-found toast.
        int id = (int) ToggleManager.getInstance().insertUserToggle(app, "Old", 1061, 0, 0);
        ToggleManager.getInstance().deleteUserToggle(app, ToggleManager.getInstance().getUserToggle(app, id));
        Activity panel = Start.open(new Intent(app, SubWindowActivity.class).putExtra("sub_window", 1061).putExtra("function_dbid", id));
        assertTrue(panel.isFinishing());
        assertEquals(app.getString(R.string.error_toggle_not_found), ShadowToast.getTextOfLatestToast());
    }
}
