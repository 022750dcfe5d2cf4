/*
 * Checks how a macro runs its steps. The macro helper stores a user toggle of type 1068 with
 * ToggleManager and registers the given steps under its id; the macro is then opened either
 * through its PendingIntent or through its home shortcut intent. The runner activity that opens
 * runs the steps in order, joins their toast texts with newlines into one toast, and finishes. A
 * step whose target is missing is dropped from the stored list, and a macro with no steps shows
 * the not-found error.
 */
package asia.eldeto.manageboxfree.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.toggle.SupportUserToggleActivity;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomToggleRunnableTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ToggleManager manager = ToggleManager.getInstance();

    /** A step as the macro editor stores it: its mode, and a toast of its result. */
    private static Toggle step(int functionType, int mode, String uri) {
        // The mode goes into customFlg, and the target, such as a package name, goes into
        // functionUri.
        Toggle step = new Toggle(functionType);
        step.customFlg = mode;
        step.functionUri = uri;
        // setToastEnable(0, true) builds the extra with the toast flag on, so each step adds its
        // text to the toast the tests read.
        step.extra = ToggleViewHelper.getInstance().setToastEnable(0, true);
        return step;
    }

    private int macro(String name, Toggle... steps) {
        // The returned row id is cast to int and serves as the key for the steps.
        int id = (int) manager.insertUserToggle(app, name, 1068, 0, 0);
        List<Toggle> list = new ArrayList<>();
        for (Toggle step : steps) {
            list.add(step);
        }
        // Steps are stored in the order given, and the assertions show they run in that order.
        manager.registerItemsForCustomToggle(app, id, list);
        return id;
    }

    /** A home shortcut of the macro opens this screen, which runs the steps. */
    private Activity runFromShortcut(int id) throws Exception {
        // The shortcut intent for type 1068 and this id opens the runner directly; settle lets the
        // queued steps and toasts finish.
        Activity opened = Start.open(manager.createHomeShortcutIntent(app, 1068, id, null));
        AppRun.settle();
        return opened;
    }

    @Test
    public void aMacroRunsItsStepsInOrderAndReportsThemInOneToast() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Wi-Fi on and sync off, so that each step (sync on, Wi-Fi off, media volume 4) makes a
        // change.
        ContentResolver.setMasterSyncAutomatically(false);
        int id = macro("Night", step(1021, 1, null), step(1009, 0, null), step(1046, 4, null));

        // a tap on the macro in the notification or a widget sends its PendingIntent
        Toggle night = new Toggle(id, 1068, "Night");
        // Both the id argument and functionDbId carry the macro's row id.
        night.functionDbId = id;
        // Sending the intent only records a start of SupportUserToggleActivity; the test then
        // opens that activity itself to run the steps.
        manager.getPendingIntent(app, 1, night).send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SupportUserToggleActivity.class.getName(), started.getComponent().getClassName());
        Activity runner = Start.open(started);
        AppRun.settle();

        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(4, DeviceStateManager.getInstance().getSoundVolume(app, AudioManager.STREAM_MUSIC));
        // The three step toasts appear in step order, joined by newlines, in a single toast.
        assertEquals(app.getString(R.string.toast_sync_on) + "\n" + app.getString(R.string.toast_wifi_off) + "\n"
                + app.getString(R.string.toast_volume_media, "4"), ShadowToast.getTextOfLatestToast());
        // The runner finishes once its steps are done.
        assertTrue(runner.isFinishing());
    }

    @Test
    public void goneTargetsAreDroppedEachStepTellsItsOwnResultAndAnEmptyMacroSaysSo() throws Exception {
        // Rotation starts on, so the 1024 step with mode 0 is a change.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        int id = macro("Desk", step(1059, 0, "com.example.uninstalled"), step(1024, 0, null));
        // The uninstalled-app step is skipped: only the rotation step runs, its toast is the
        // latest one, and the stored steps shrink to one.
        runFromShortcut(id);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(app.getString(R.string.toast_rotation_off), ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getSetItemsForCustomToggle(app, id).size());

        // A macro registered with no steps shows the not-found error instead.
        runFromShortcut(macro("Empty"));
        assertEquals(app.getString(R.string.error_toggle_not_found), ShadowToast.getTextOfLatestToast());
    }
}
