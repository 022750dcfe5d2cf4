/*
 * Checks the toggle bar notification end to end. The manager screen, or direct calls on
 * NotificationCustomManager, set the toggles, the icon type and the enabled flag, and the
 * background service is then started by hand to post the notification. posted reads the
 * notification with tag NOTIFICATION_MANAGE and id 30, and its content view is inflated so the
 * toggle views can be counted and tapped. startService pulls recorded service starts until it
 * reaches the one with the notification action, because Robolectric only records the start and
 * does not run the service.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.Taps.types;
import static asia.eldeto.manageboxfree.internal.toggle.ToggleScreens.choose;
import static asia.eldeto.manageboxfree.internal.toggle.ToggleScreens.dragUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import asia.eldeto.manageboxfree.NotificationManagerActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.service.BackGroundService;

@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final NotificationCustomManager bar = NotificationCustomManager.getInstance();

    private Notification posted() {
        // Returns null once the notification is cancelled; the tests use this to check that
        // disabling removes it.
        return shadowOf(notifications).getNotification("NOTIFICATION_MANAGE", 30);
    }

    /** Starts the service with the intent that the screen handed to startService. */
    private void startService() {
        Intent start; // the application's own start at launch may come first
        // Each call consumes one recorded start, so the screen or the manager must have asked for
        // the notification start before this runs.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!"asia.eldeto.manageboxfree.service.ACTION_NOTIFICATION".equals(start.getAction()));
        // The service is built with that intent and given one start command, so it handles the
        // action as a real start would.
        Robolectric.buildService(BackGroundService.class, start).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void chosenTogglesShowInTheBarInTheirOrderAndATapRunsTheToggle() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so the tap on the bar's toggle shows up as a change.
        wifi.setWifiEnabled(false);
        FragmentActivity screen = (FragmentActivity) Start.open(new Intent(app, NotificationManagerActivity.class));
        // Opens the toggle list fragment tagged TOGGLE, whose button opens the chooser.
        screen.findViewById(R.id.toggle_set_button).performClick();
        idle();
        Fragment list = screen.getSupportFragmentManager().findFragmentByTag("TOGGLE");
        list.getView().findViewById(R.id.floatingActionButton).performClick();
        idle();
        // Both rows come from page 0 of one chooser, memory first. Dragging row 1 up puts Wi-Fi
        // first, stored as 1008, followed by the memory toggle, 1073.
        choose(dialog(screen, "TAG_CHOICE"), 0, "Memory (free)", "Wi-Fi");
        dragUp((RecyclerView) list.getView().findViewById(R.id.u_recycler_view), 1, R.id.view_handle);
        assertEquals(Arrays.asList(1008, 1073), types(bar.getSetList(app)));

        // Back leaves the list for the settings view that holds the icon spinner and the enable
        // check box.
        screen.onBackPressed();
        idle();
        ((Spinner) screen.findViewById(R.id.spinner_icon_type)).setSelection(1); // memory icon
        idle();
        // Checking enable asks for the service start that startService then runs.
        screen.findViewById(R.id.enable_checked).performClick();
        startService();

        Notification n = posted();
        // Only the prefix of the small icon's resource name is checked.
        assertTrue(app.getResources().getResourceEntryName(n.getSmallIcon().getResId()).startsWith("notify_f0_l"));
        // Applying the RemoteViews into a throwaway parent gives real views; the children of
        // view_main are the toggles, in stored order.
        ViewGroup toggles = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.view_main);
        assertEquals(2, toggles.getChildCount());
        // Child 1 is the memory toggle, and its second text ends in a percent sign.
        assertTrue(((TextView) toggles.getChildAt(1).findViewById(R.id.notify_text2)).getText().toString().endsWith("%"));
        toggles.getChildAt(0).performClick(); // its broadcast reaches ActionToggleReceiver
        idle();
        assertTrue(wifi.isWifiEnabled());

        // Unchecking enable removes the posted notification.
        screen.findViewById(R.id.enable_checked).performClick();
        idle();
        assertNull(posted());
    }

    @Test
    public void anAppToggleWhoseAppIsGoneLeavesTheBarAndItsRow() {
        // An app toggle for a package that is not installed, placed before a 1008 toggle.
        Toggle gone = new Toggle(1059);
        gone.functionUri = "com.example.removed";
        bar.registerItems(app, new ArrayList<>(Arrays.asList(gone, new Toggle(1008))));
        bar.setNotificationEnable(app, true);
        startService();

        ViewGroup toggles = posted().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.view_main);
        // When the bar is posted, the missing app is dropped: only one view is shown, and the
        // stored list keeps only 1008.
        assertEquals(1, toggles.getChildCount());
        assertEquals(Arrays.asList(1008), types(bar.getSetList(app)));
    }

    @Test
    public void aLowBatteryDrawsTheAlertIconAndSwitchingOffRemovesIt() {
        // The icon type and the enable flag are set directly, without the screen, and startService
        // still finds the start that this requested.
        bar.setNotificationIconType(app, bar.NOTIFICATION_SHOW_ICON_TYPE_BATTERY);
        bar.setNotificationEnable(app, true);
        startService();
        // A sticky battery broadcast with level 20 on a scale of 100 turns the small icon into the
        // notify_f0_l0_alert resource.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertEquals("notify_f0_l0_alert", app.getResources().getResourceEntryName(posted().getSmallIcon().getResId()));

        // Disabling through the manager also removes the notification, with no new service start.
        bar.setNotificationEnable(app, false);
        idle();
        assertNull(posted());
    }
}
