/*
 * Robolectric tests of the app's permission screen. The first test reaches the screen through the
 * notification that a toggle posts when it lacks the write-settings grant. It checks that each
 * preference row starts as denied, taps each row, sets the matching shadow grant, feeds the result
 * back, and expects the row's summary to flip to granted. The second test checks what an overlay
 * result does to the floating feature flags and to service starts, and the toast shown when no Do
 * Not Disturb access screen exists. The helpers find the preference fragment and tap a row.
 */
package asia.eldeto.manageboxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.receiver.ActionToggleReceiver;
import asia.eldeto.manageboxfree.service.BackGroundService;

@RunWith(RobolectricTestRunner.class)
public class AppPermissionActivityTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void writeSettings(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings is gated by this app op for the app's own uid and package: MODE_ERRORED
        // reads as denied, MODE_ALLOWED as granted.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private PreferenceFragmentCompat rows(Activity a) {
        // The activity adds its fragment under this tag; the lookup returns null if it is missing.
        return (PreferenceFragmentCompat) ((AppPermissionActivity) a).getSupportFragmentManager().findFragmentByTag("PREFERENCES");
    }

    private String summary(Activity a, String key) {
        // toString throws on a row without a summary, so every checked row must show one.
        return rows(a).findPreference(key).getSummary().toString();
    }

    /** Taps the row and returns the system screen it opened for a result. */
    private ShadowActivity.IntentForResult tap(Activity a, String key) {
        rows(a).findPreference(key).performClick();
        // Runs whatever the click posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();
        // Null when the row started nothing for a result; the second test relies on that.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** A toggle that lacks the write-settings grant posts notification 7, which leads to
     *  the permission screen; each row shows whether the app holds its permission, opens the
     *  system screen that grants it, and shows the grant on return. */
    @Test
    public void permissionRowsShowAndRequestEachGrant() throws Exception {
        writeSettings(AppOpsManager.MODE_ERRORED);
        new ActionToggleReceiver().onReceive(app, new Intent("asia.eldeto.manageboxfree.ACTION_SEND_MANAGEBOX_PROCS")
                .putExtra("function_id", 1023));
        Notification notification = shadowOf(nm).getNotification(7);
        // The content intent launches a stack of activities; the last intent is the one on top,
        // which is the screen the user sees.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Activity screen = Start.open(stack[stack.length - 1]);
        assertEquals(AppPermissionActivity.class, screen.getClass());

        // The four rows are floating, write_setting, write_storage and write_notification. At this
        // point none of their grants has been set, so all four must read denied.
        assertEquals(app.getString(R.string.permission_overlay_denied), summary(screen, "floating"));
        assertEquals(app.getString(R.string.permission_write_settings_denied), summary(screen, "write_setting"));
        assertEquals(app.getString(R.string.permission_storage_denied), summary(screen, "write_storage"));
        assertEquals(app.getString(R.string.permission_notification_policy_denied), summary(screen, "write_notification"));

        ShadowActivity.IntentForResult overlay = tap(screen, "floating");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.intent.getData());
        // The grant is set before the result arrives, because the row reads the grant again when
        // the result comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.permission_overlay_granted), summary(screen, "floating"));

        ShadowActivity.IntentForResult write = tap(screen, "write_setting");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(screen).receiveResult(write.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.permission_write_settings_granted), summary(screen, "write_setting"));

        // Storage uses a runtime permission request rather than a settings screen, so no result
        // intent is expected.
        tap(screen, "write_storage");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result is delivered to the activity's callback by hand.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.permission_storage_granted), summary(screen, "write_storage"));

        // the system's settings app offers the Do Not Disturb access screen
        ComponentName dnd = new ComponentName("com.android.settings", "com.android.settings.ZenAccessSettings");
        // The row opens this screen only if some activity resolves the action, so one is
        // registered under the default category.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dnd);
        IntentFilter filter = new IntentFilter(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dnd, filter);
        ShadowActivity.IntentForResult policy = tap(screen, "write_notification");
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, policy.intent.getAction());
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        shadowOf(screen).receiveResult(policy.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.permission_notification_policy_granted), summary(screen, "write_notification"));
    }

    /** Back from the overlay screen without the grant, the overlay features are switched off; with
     *  it, an overlay feature that is on starts the background service. Without a Do Not Disturb
     *  access screen the row says so. */
    @Test
    public void overlayResultSwitchesFeaturesAndMissingScreenIsToasted() throws Exception {
        Activity screen = Start.open(new Intent(app, AppPermissionActivity.class));
        FloatingManager floating = FloatingManager.getInstance();
        // Both flags are switched on so that the canceled result visibly turns them off.
        floating.setEnable(app, true);
        floating.setSelfSwitchEnable(app, true);
        // Clears earlier starts so that only a start caused by the result is seen.
        shadowOf(app).clearStartedServices();
        ShadowActivity.IntentForResult overlay = tap(screen, "floating");
        // The overlay grant has not been set in this test, so a canceled return counts as denied.
        shadowOf(screen).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertFalse(floating.isEnable(app));
        assertFalse(floating.isSelfSwitchEnable(app));
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Only the main flag is set again; the self switch stays off from the previous result.
        floating.setEnable(app, true);
        shadowOf(app).clearStartedServices();
        overlay = tap(screen, "floating");
        shadowOf(screen).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackGroundService.class.getName(), started.getComponent().getClassName());
        assertNull(started.getAction());

        // No Do Not Disturb access screen is registered in this test, so the tap starts nothing
        // and a toast is shown instead.
        assertNull(tap(screen, "write_notification"));
        assertEquals(app.getString(R.string.notification_permission_not_support), ShadowToast.getTextOfLatestToast());
    }
}
