/*
 * Exercises the toggle manager directly, without a screen. actionToggle is called with a function
 * type and a mode, and the results are read back from the Robolectric Wi-Fi, Bluetooth, sync,
 * settings, audio, toast and notification state. setUp puts brightness into manual mode at level
 * 100 before each test, so brightness steps start from a known point. One test checks the return
 * codes of mode steps, one checks that toggles which cannot start show a toast and start nothing,
 * and one checks which toggle types the chooser owners 7, 2 and 3 are offered after two user
 * toggles are inserted.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame;

import static asia.eldeto.manageboxfree.Taps.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToggleManagerTest {

    private Application app;
    /**
     * Taken from getInstance and used by all three tests; the chooser test calls allRefresh
     * between inserting user toggles and reading the lists.
     */
    private final ToggleManager manager = ToggleManager.getInstance();
    // its audio manager stands for the phone's
    private final DeviceStateManager dsm = DeviceStateManager.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Manual mode at level 100 gives the brightness steps a known start: asking for mode 1 is
        // a change the first time (result 1) and no change the second time (result 2).
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    }

    /**
     * Runs a toggle as a macro step would, with -1, a null target, the given mode and false as the
     * last argument; the other test passes true there and checks toasts.
     */
    private int run(int functionType, int mode) {
        return manager.actionToggle(app, functionType, -1, null, mode, false);
    }

    /** A step of a macro asks for on (1), off (0) or a switch (other); 2 tells it changed nothing. */
    @Test
    public void modeStepsSetTheAskedStateOrReportNoChange() {
        // Wi-Fi starts on, so mode 0 turns it off and returns 0. A second mode 0 finds it already
        // off and returns 2. Mode 2 is neither 0 nor 1, so it switches Wi-Fi back on and returns
        // 1.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        assertEquals(0, run(1009, 0));
        assertFalse(wifi.isWifiEnabled());
        assertEquals(2, run(1009, 0));
        assertEquals(1, run(1009, 2));
        assertTrue(wifi.isWifiEnabled());

        // Mode 1 turns the Bluetooth adapter on and returns 1; asking again returns 2 because it
        // is already on.
        assertEquals(1, run(1013, 1));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(2, run(1013, 1));

        // Master sync starts on so that mode 0 is a real change and returns 0.
        ContentResolver.setMasterSyncAutomatically(true);
        assertEquals(0, run(1021, 0));
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        // Rotation starts on, so mode 1 returns 2 for no change, and mode 0 writes 0 to the
        // setting and returns 0.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertEquals(2, run(1024, 1));
        assertEquals(0, run(1024, 0));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        // a level above 100 % is held at 100 %; 1 turns automatic brightness on
        assertEquals(100, run(1026, 150));
        // The level is not written directly: an activity is started that carries the held value as
        // its brightness extra.
        assertEquals(100, shadowOf(app).getNextStartedActivity().getIntExtra("brightness", -1));
        // Mode 1 is taken as automatic brightness rather than as a level. From manual it returns
        // 1; a second call returns 2 because brightness is already automatic.
        assertEquals(1, run(1026, 1));
        assertEquals(2, run(1026, 1));

        // Notification policy access is granted first; the next test shows that without it the
        // ringer is left alone.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // For this type the result is the ringer mode now set, not 0, 1 or 2; here mode 3 ends at
        // vibrate.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, run(1036, 3));   // the macro's report reads it
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, dsm.getSoundMode(app));
        // The result is not checked here; mode 5 becomes the music stream volume, which is read
        // back through DeviceStateManager.
        run(1046, 5);
        assertEquals(5, dsm.getSoundVolume(app, AudioManager.STREAM_MUSIC));
    }

    /** What cannot run starts nothing and says why. */
    @Test
    public void togglesThatCannotRunStartNothingAndSayWhy() {
        // A package that is not installed cannot be opened, so the call returns 105 and shows the
        // app error toast.
        assertEquals(105, manager.actionToggle(app, 1059, -1, "com.example.gone", -1, true));
        assertEquals(app.getString(R.string.error_app_could_not_open), ShadowToast.getTextOfLatestToast());
        // Type 1077 with 3 and a string that is not a valid intent URI also returns 105, this time
        // with the shortcut error toast.
        assertEquals(105, manager.actionToggle(app, 1077, 3, "#Intent;not an intent", -1, true));
        assertEquals(app.getString(R.string.error_shortcut_could_not_open), ShadowToast.getTextOfLatestToast());
        // Type 1011 fails to start its activity and shows the start error toast; after all three
        // calls, no started activity has been recorded.
        manager.actionToggle(app, 1011, -1, null, -1, true);
        assertEquals(app.getString(R.string.gest_error_activity_start), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // without access to the notification policy the ringer stays and the user is asked for it
        int ringer = dsm.getSoundMode(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        // With access taken away, the ringer read before the call is unchanged, and notification
        // id 7 is posted to ask for access.
        manager.actionToggle(app, 1034, -1, null, -1, true);
        assertEquals(ringer, dsm.getSoundMode(app));
        assertNotNull(shadowOf(notifications).getNotification(7));
    }

    /** Each chooser offers what its owner can run: 7 macros, 2 sub-windows, 3 home shortcuts. */
    @Test
    public void eachChooserOffersTheTogglesItsOwnerCanRun() {
        // One user toggle of type 1061 and one of type 1068 are stored; each turns up in one
        // owner's list and not in the other's.
        manager.insertUserToggle(app, "a panel", 1061, 0, 0);
        manager.insertUserToggle(app, "a macro", 1068, 0, 0);
        manager.allRefresh();
        // Owner 7 is offered 1009 and the user toggle 1061, but not 1008, 1003, or 1068, the type
        // that macros are stored under in CustomToggleRunnableTest.
        List<Integer> macro = types(manager.getToggleList(app, 7));
        assertTrue(macro.contains(1009) && macro.contains(1061));
        assertFalse(macro.contains(1008) || macro.contains(1003) || macro.contains(1068));
        // Owner 2 reverses the user toggles, taking 1068 and leaving out 1061; it takes 1008 and
        // 1037 but not 1009 or 1004.
        List<Integer> panel = types(manager.getToggleList(app, 2));
        assertTrue(panel.contains(1008) && panel.contains(1037) && panel.contains(1068));
        assertFalse(panel.contains(1009) || panel.contains(1004) || panel.contains(1061));
        // Owner 3 takes 1003 and 1004, which owners 7 and 2 leave out respectively, but not 1009
        // or 1037.
        List<Integer> shortcut = types(manager.getToggleList(app, 3));
        assertTrue(shortcut.contains(1008) && shortcut.contains(1003) && shortcut.contains(1004));
        assertFalse(shortcut.contains(1009) || shortcut.contains(1037));
    }
}
