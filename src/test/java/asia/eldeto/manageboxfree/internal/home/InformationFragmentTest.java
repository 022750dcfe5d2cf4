/*
 * Tests the home screen's status cards against figures set up in the Robolectric shadows. setUp
 * registers StatFs numbers for internal storage and a mounted removable card. The battery helpers
 * send ACTION_BATTERY_CHANGED and idle the main looper so the card updates before the asserts. The
 * second test listens on LocalBroadcastManager to see which battery changes are passed on, then
 * unmounts the card and switches the memory card from free to used.
 */
package asia.eldeto.manageboxfree.internal.home;

import static asia.eldeto.manageboxfree.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import asia.eldeto.manageboxfree.HomeActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.util.Converter;
import asia.eldeto.manageboxfree.util.StatusManager;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    private Application app;
    private File sdCard;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // 4096-byte blocks: internal 1000 blocks with 250 free to apps; a removable card of 2000
        // blocks with 1000 free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        sdCard = new File(app.getCacheDir(), "sdcard");
        sdCard.mkdirs();
        // Card: 2000 blocks is 8,192,000 bytes (7.8M) and 1000 free blocks is 4,096,000 bytes
        // (3.9M), which gives 50%.
        ShadowStatFs.registerStats(sdCard, 2000, 1000, 1000);
        // The volume is registered as removable and mounted, which makes the external storage
        // panel visible.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("sdcard", sdCard, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).build());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void battery(int level, int temperature, int voltage) {
        battery(level, 100, temperature, voltage);
    }

    private void battery(int level, int scale, int temperature, int voltage) {
        // Every reading reports discharging. Temperature is given in tenths of a degree Celsius
        // and voltage in millivolts.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage));
        ShadowLooper.idleMainLooper();
    }

    /** The home screen's status cards show storage, memory and battery as the device
     *  reports them, and the battery card follows the battery broadcast. */
    @Test
    public void statusCardsShowWhatTheDeviceReports() throws Exception {
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));

        assertEquals("25%", text(home, R.id.information_card_view_storage_internal_state_per));
        assertEquals("1000K free of 3.9M", text(home, R.id.information_card_view_storage_internal_state));
        assertEquals(View.VISIBLE, home.findViewById(R.id.information_card_view_storage_external_panel).getVisibility());
        assertEquals("50%", text(home, R.id.information_card_view_storage_external_state_per));
        assertEquals("3.9M free of 7.8M", text(home, R.id.information_card_view_storage_external_state));

        // memory comes from /proc/meminfo; free memory is shown by default
        StatusManager sm = StatusManager.getInstance();
        Converter cv = Converter.getInstance();
        // The memory figures come from the host, so the expected strings are built from
        // StatusManager and Converter; the test checks the layout of the text, not fixed numbers.
        assertEquals(Math.round(sm.getFreeMemoryPercentForProgress() * 100) + "%", text(home, R.id.information_card_view_process_state_per));
        assertEquals(cv.convertFileSizeNonB(sm.getFreeMemory(), 10) + " free of " + cv.convertFileSizeNonB(sm.getTotalMemory(), 10),
                text(home, R.id.information_card_view_process_state));

        // Until a battery broadcast arrives, the percent text is empty.
        assertEquals("", text(home, R.id.information_card_view_battery_state_per));
        battery(57, 315, 4000);
        assertEquals("57%", text(home, R.id.information_card_view_battery_state_per));
        // 315 tenths is 31.5 °C; 31.5 × 9/5 + 32 = 88.7 °F.
        assertEquals("31.5 °C / 88.7 °F", text(home, R.id.information_card_view_battery_state));
        battery(30, 50, 315, 4000);   // the card takes the level of the scale, as the notification bar does
        // Level 30 of scale 50 gives 60%.
        assertEquals("60%", text(home, R.id.information_card_view_battery_state_per));
    }

    /** The battery reading relays a change of level, or of temperature and voltage together, to
     *  the app; a card unmount hides the card; the memory card switches between free and used. */
    @Test
    public void batteryRelayMountAndMemorySwitch() throws Exception {
        final List<String> relayed = new ArrayList<>();
        // Both relay actions are received, and their prefix is removed so the assert compares
        // short names.
        IntentFilter filter = new IntentFilter("asia.eldeto.manageboxfree.service.ACTION_BATTERY_CHANGE_HOME");
        filter.addAction("asia.eldeto.manageboxfree.service.ACTION_BATTERY_EX_CHANGE_HOME");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getAction().replace("asia.eldeto.manageboxfree.service.ACTION_", ""));
            }
        }, filter);
        HomeActivity home = (HomeActivity) Start.open(new Intent(app, HomeActivity.class));
        battery(80, 300, 4000);   // first reading: level
        battery(80, 309, 4099);   // below both steps
        battery(80, 311, 4120);   // 1.1 °C and 120 mV past the last report
        battery(80, 330, 4150);   // temperature only
        battery(79, 330, 4150);   // level
        // The relay thresholds lie above 0.9 °C and 99 mV and at most 1.1 °C and 120 mV. The
        // 330/4150 reading passes the temperature step but moves voltage by only 30 mV, so nothing
        // is sent; 79 then sends a level change.
        assertEquals(java.util.Arrays.asList("BATTERY_CHANGE_HOME", "BATTERY_EX_CHANGE_HOME", "BATTERY_CHANGE_HOME"), relayed);
        // 330 tenths is 33.0 °C; 33 × 1.8 + 32 = 91.4 °F.
        assertEquals("33.0 °C / 91.40 °F", text(home, R.id.information_card_view_battery_state));

        // The volume list is cleared before the unmount broadcast, so that when the screen handles
        // it, no card is found and the panel hides.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).resetStorageVolumeList();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(sdCard)));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.information_card_view_storage_external_panel).getVisibility());

        // The switch to used memory takes effect only after the confirm dialog's positive button
        // is tapped.
        shadowOf(home).clickMenuItem(R.id.action_free_memory);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StatusManager sm = StatusManager.getInstance();
        assertEquals(Math.round(sm.getUseMemoryPercentForProgress() * 100) + "%", text(home, R.id.information_card_view_process_state_per));
        assertEquals(Converter.getInstance().convertFileSizeNonB(sm.getUseMemory(), 10) + " used of "
                + Converter.getInstance().convertFileSizeNonB(sm.getTotalMemory(), 10), text(home, R.id.information_card_view_process_state));
    }
}
