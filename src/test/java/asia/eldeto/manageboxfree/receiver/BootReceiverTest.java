/*
 * Sends the boot broadcast to the manifest receivers and checks that the boot receiver stores the
 * boot time and relays the boot action over LocalBroadcastManager. It also checks that
 * BackGroundService starts when a feature asks for it, here scheduled process cleaning or the
 * floating switch. boot() clears recorded service starts and notes the time before sending, so
 * each call's checks see only its own starts and have a lower bound for the stored time.
 */
package asia.eldeto.manageboxfree.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.task.TaskActionManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.service.BackGroundService;
import asia.eldeto.manageboxfree.util.StatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's boot broadcast, sent to the receivers of the manifest. */
    private long boot() {
        shadowOf(app).clearStartedServices();
        // Read before sending, so a boot time stored while handling must be at least this value.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued broadcast delivery and whatever the receiver posts on the main looper.
        ShadowLooper.idleMainLooper();
        return before;
    }

    @Test
    public void bootStoresTheTimeAndStartsTheServiceForAScheduledTask() {
        // Turning on regular process cleaning gives the receiver a reason to start the service.
        TaskActionManager.getInstance().setProcessRegularlyEnable(app, true);
        final List<Intent> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));

        long before = boot();

        assertTrue(DefaultSharedPreferences.getInstance(app).getDeviceBootTime() >= before);
        assertTrue(StatusManager.getInstance().isDeviceBootTime(app) >= before);
        // Exactly one relayed copy of the boot action reaches local listeners.
        assertEquals(1, local.size());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackGroundService.class.getName(), started.getComponent().getClassName());
        // A second read returning null shows the service was started once.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * With no feature on, boot only stores the time; with floating on it starts the service; a
     * broadcast of another action does neither.
     */
    @Test
    public void theServiceStartsOnlyWhenAFeatureNeedsIt() {
        long before = boot();
        assertTrue(DefaultSharedPreferences.getInstance(app).getDeviceBootTime() >= before);
        // With the defaults no feature needs the service, so none is started.
        assertNull(shadowOf(app).getNextStartedService());

        FloatingManager.getInstance().setSelfSwitchEnable(app, true);
        boot();
        assertEquals(BackGroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // 5 is a marker: a receiver that handled the next action would overwrite it.
        DefaultSharedPreferences.getInstance(app).setDeviceBootTime(5);
        shadowOf(app).clearStartedServices();
        // Called directly rather than broadcast, with the locked-boot action instead of
        // ACTION_BOOT_COMPLETED.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertEquals(5, DefaultSharedPreferences.getInstance(app).getDeviceBootTime());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
