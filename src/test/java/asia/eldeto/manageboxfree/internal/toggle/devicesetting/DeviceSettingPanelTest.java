/*
 * Tests device setting layouts from the manager screen through to a panel that changes the device.
 * Before each test the device is set to a known state (Wi-Fi and Bluetooth off, manual brightness
 * at 100, auto-rotate off), so a toggle's effect shows as a change from it. newLayout makes and
 * opens a layout. ToggleScreens.choose fills it through the TAG_CHOICE dialog, and the panel it
 * leads to is then driven by clicks.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.internal.toggle.ToggleScreens.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import asia.eldeto.manageboxfree.DeviceSettingManagerActivity;
import asia.eldeto.manageboxfree.ProcessActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.dialog.DialogListValue;
import asia.eldeto.manageboxfree.receiver.ActionToggleReceiver;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPanelTest {

    private Application app;
    private ContentResolver settings;

    /**
     * Resets the device state before each test, so every test checks its toggles against the same
     * starting values.
     */
    @Before
    public void deviceState() {
        app = RuntimeEnvironment.getApplication();
        settings = app.getContentResolver();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /** Makes a layout on the manager screen as a user does and opens the detail screen that it leads to. */
    private FragmentActivity newLayout(FragmentActivity manager, String name) throws Exception {
        // float_btn opens the dialog fragment tagged TAG_CREATE; the typed name confirmed there
        // makes the layout and starts the detail activity, which is opened from the next started
        // intent.
        manager.findViewById(R.id.float_btn).performClick();
        idle();
        Dialog sheet = dialog(manager, "TAG_CREATE").getDialog();
        ((EditText) sheet.findViewById(R.id.u_edit_text)).setText(name);
        sheet.findViewById(R.id.sheet_positive_button).performClick();
        idle();
        return (FragmentActivity) Start.open(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Looks only at attached children and, unlike ToggleScreens.tapRow, never scrolls; it throws
     * AssertionError when no row's text1 matches.
     */
    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(android.R.id.text1);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aLayoutOfABarAndItemsShowsInThePanelAndActsOnTheDevice() throws Exception {
        FragmentActivity manager = (FragmentActivity) Start.open(new Intent(app, DeviceSettingManagerActivity.class));
        FragmentActivity detail = newLayout(manager, "Night");
        // The choice dialogs are children of the TAG_DETAIL fragment, so they are looked up in its
        // child fragment manager.
        Fragment layout = detail.getSupportFragmentManager().findFragmentByTag("TAG_DETAIL");
        // bar_add_button is pressed first. Wi-Fi and Brightness picked via detail_add_button go to
        // the items list, while Bluetooth is picked through the bar's own btAdd.
        detail.findViewById(R.id.bar_add_button).performClick();
        idle();
        detail.findViewById(R.id.detail_add_button).performClick();
        idle();
        choose((DialogFragment) layout.getChildFragmentManager().findFragmentByTag("TAG_CHOICE"), 0, "Wi-Fi", "Brightness");
        detail.findViewById(R.id.topPanel).findViewById(R.id.btAdd).performClick(); // the bar's own add button
        idle();
        choose((DialogFragment) layout.getChildFragmentManager().findFragmentByTag("TAG_CHOICE"), 0, "Bluetooth");

        // action_to_prev starts the panel activity, which is opened from the next started intent.
        shadowOf(detail).clickMenuItem(R.id.action_to_prev);
        Activity panel = Start.open(shadowOf(app).getNextStartedActivity());
        RecyclerView items = panel.findViewById(R.id.mainFrame).findViewById(R.id.u_recycler_view);
        rowShowing(items, "Wi-Fi").findViewById(R.id.mbfree_toggle_base_switch).performClick();
        idle();
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

        // The SeekBar is the first child of mbfree_seek. Its listener is called in the order a
        // drag makes: start tracking, progress 0 marked as from the user, then stop tracking.
        SeekBar brightness = (SeekBar) ((ViewGroup) rowShowing(items, "Brightness").findViewById(R.id.mbfree_seek)).getChildAt(0);
        shadowOf(brightness).getOnSeekBarChangeListener().onStartTrackingTouch(brightness);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 0, true);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        idle();
        // Brightness below the 100 set before the test shows that the drag reached the system
        // setting.
        assertTrue(Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS) < 100);

        RecyclerView bar = panel.findViewById(R.id.topPanel).findViewById(R.id.u_recycler_view);
        // Only Bluetooth was chosen for the bar, so it holds one child.
        assertEquals(1, bar.getChildCount());
        bar.getChildAt(0).performClick();
        idle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void theChosenLayoutOpensFromItsToggle() throws Exception {
        FragmentActivity manager = (FragmentActivity) Start.open(new Intent(app, DeviceSettingManagerActivity.class));
        FragmentActivity detail = newLayout(manager, "Desk");
        detail.findViewById(R.id.detail_add_button).performClick();
        idle();
        Fragment layout = detail.getSupportFragmentManager().findFragmentByTag("TAG_DETAIL");
        choose((DialogFragment) layout.getChildFragmentManager().findFragmentByTag("TAG_CHOICE"), 0, "Auto-rotate");
        RecyclerView layouts = manager.findViewById(R.id.u_recycler_view);
        // The radio marks Desk as the chosen layout; the toggle run below should open that one.
        rowShowing(layouts, "Desk").findViewById(R.id.selector).performClick(); // its radio
        idle();

        // The receiver is called directly with function_id 1004; it must start
        // DeviceSettingActivity, and the Auto-rotate row found there shows it opened Desk.
        new ActionToggleReceiver().onReceive(app, new Intent("asia.eldeto.manageboxfree.ACTION_SEND_MANAGEBOX_PROCS").putExtra("function_id", 1004));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), open.getComponent().getClassName());
        Activity panel = Start.open(open);
        RecyclerView items = panel.findViewById(R.id.mainFrame).findViewById(R.id.u_recycler_view);
        rowShowing(items, "Auto-rotate").findViewById(R.id.mbfree_toggle_base_switch).performClick();
        idle();
        // Rotation goes from the 0 set before the test to 1.
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void theManagerScreensDrawerLeadsToTheOtherScreens() throws Exception {
        Activity manager = Start.open(new Intent(app, DeviceSettingManagerActivity.class));
        NavigationView drawer = manager.findViewById(R.id.nav_view);
        // The drawer's process item must start ProcessActivity and finish the manager screen.
        drawer.getMenu().performIdentifierAction(R.id.drawer_main_menu_process_item_id, 0);
        assertEquals(ProcessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(manager.isFinishing());
    }

    /** A layout added after the layouts were read is offered when the layout is chosen. */
    @Test
    public void aLayoutAddedAfterTheLayoutsWereReadIsOfferedForChoice() {
        DeviceSettingManager layouts = DeviceSettingManager.getInstance();
        assertEquals(1, layouts.getLayouts(app).size()); // the default one, made on the first read
        // insertLayout returns the new id. getLayouts then lists two without a reset, so a layout
        // added after the first read is seen.
        long night = layouts.insertLayout(app, -1, "Night", false);
        assertEquals(2, layouts.getLayouts(app).size());
        // The default layout is first in the choice list, and Night second, with its value equal
        // to the id insertLayout returned.
        DialogListValue[] choice = layouts.createLayoutsDialogList(app);
        assertEquals("Night", choice[1].getEntry());
        assertEquals(night, choice[1].getValue());
    }
}
