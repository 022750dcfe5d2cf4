/*
 * Sends the PendingIntents that toggles hand out and checks the device state each one changes.
 * setUp puts brightness, rotation, master sync and notification-policy access into known start
 * values, so each toggle moves from a known state. The single test runs in a fixed order. The
 * brightness panel opened first must see the later automatic-brightness change. The flash toggle
 * is tapped twice, to go on and then off. The launch checks come last, after the recorded activity
 * starts are cleared.
 */
package asia.eldeto.manageboxfree.receiver;

import static asia.eldeto.manageboxfree.Taps.installActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.flash.FlashLightManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.subwindow.SubWindowActivity;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionToggleReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        // the settings a phone holds
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 100);
        // Rotation off and master sync off are the values the rotation and sync toggles are
        // expected to turn on.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        ContentResolver.setMasterSyncAutomatically(false);
        // Android asks for notification-policy access from apps that change do-not-disturb state,
        // so without it the sound toggle's switch to silent could be refused.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    /** A tap on a toggle of the notification, widget or panel sends its PendingIntent. */
    private void tapToggle(int functionType, String uri) throws Exception {
        Toggle toggle = new Toggle(functionType);
        toggle.functionUri = uri;
        // ToggleManager builds the PendingIntent for the type, and it carries the toggle's
        // functionUri so app-launch toggles know their package. Idling the main looper afterwards
        // lets the receiver and any work it posts finish before the caller asserts.
        ToggleManager.getInstance().getPendingIntent(app, functionType, toggle).send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void togglesChangeTheDeviceStateTheyNameAndTellTheOpenPanel() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the Wi-Fi toggle has to turn it off and show the off toast.
        wifi.setWifiEnabled(true);
        // the brightness panel is open and shows the automatic-brightness switch
        Activity panel = Start.open(new Intent(app, SubWindowActivity.class).putExtra("sub_window", 1025));
        SwitchCompat autoSwitch = panel.findViewById(R.id.mbfree_toggle_base_switch);
        // Unchecked because setUp chose manual brightness mode.
        assertFalse(autoSwitch.isChecked());

        tapToggle(1008, null);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.toast_wifi_off), ShadowToast.getTextOfLatestToast());
        tapToggle(1012, null);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        tapToggle(1020, null);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        tapToggle(1023, null);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        // The ringer is set to normal first, so silent after the tap comes from the toggle and not
        // from the start state.
        DeviceStateManager.getInstance().setSoundMode(app, AudioManager.RINGER_MODE_NORMAL);
        tapToggle(1034, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, DeviceStateManager.getInstance().getSoundMode(app));

        // 100 of 255 is 39 %: the step toggle goes to 50 % through the brightness screen
        tapToggle(1028, null);
        // getNextStartedActivity hands back the screen the toggle started, and Start.open runs it
        // so its write happens before the check.
        Start.open(shadowOf(app).getNextStartedActivity());
        // 50 % of 255 is 127.5, which lands as 127.
        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        tapToggle(1027, null);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertTrue("the panel heard the brightness change", autoSwitch.isChecked());

        // Declares a camera flash on the package manager so the flash toggle finds one; the two
        // taps then read 1 for on and 0 for off from FlashLightManager.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        tapToggle(1057, null);
        assertEquals(1, FlashLightManager.getFlashLight());
        tapToggle(1057, null);
        assertEquals(0, FlashLightManager.getFlashLight());

        // Drops activity starts still on record, so the next read returns only what the launch
        // toggle starts.
        shadowOf(app).clearNextStartedActivities();
        // A launcher activity for the package lets the app toggle, whose functionUri names that
        // package, resolve and start it.
        installActivity(app, new ComponentName("com.example.mail", "com.example.mail.Inbox"), Intent.ACTION_MAIN, null, Intent.CATEGORY_LAUNCHER);
        tapToggle(1059, "com.example.mail");
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // A settings activity answering ACTION_WIFI_SETTINGS gives the Wi-Fi settings toggle's
        // intent somewhere to resolve.
        installActivity(app, new ComponentName("com.android.settings", "com.android.settings.WifiSettings"), Settings.ACTION_WIFI_SETTINGS, null);
        tapToggle(1011, null);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
