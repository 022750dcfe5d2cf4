/*
 * Tests the task screen's automatic cleaning from its settings to its effect. Settings made on
 * TaskManagerActivity are stored in the default SharedPreferences, and BackGroundService acts on
 * them when it gets screen and time-tick broadcasts. The tests read HostActivityManager.asked to
 * see which packages the service stopped, and when. Each test begins with AppRun.fresh() before
 * installing packages or writing preferences.
 */
package asia.eldeto.manageboxfree.internal.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.TaskManagerActivity;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.service.BackGroundService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.HostActivityManager.class)
public class TaskActionManagerTest {

    /**
     * Screen-off cleaning, switched on with its notice and set to 0 seconds on the task
     * screen, is stored and starts the background service; when the screen comes on again the
     * service stops every app but this one and the ignored ones and shows the notice. Switched
     * off, the service ends, as nothing else needs it.
     */
    @Test
    public void screenOffCleaningSetOnItsScreenStopsTheAppsWhenTheScreenComesOn() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 0);
        AppRun.install("com.example.kept", 0);
        // Marked ignored before the screen opens, so the stop check below can show that it is
        // skipped.
        ProcessIgnoreHelper.getInstance().setIgnore(context, true, "com.example.kept");
        Activity screen = Start.open(new Intent(context, TaskManagerActivity.class));
        View card = screen.findViewById(R.id.task_process_sc);

        // Order on the screen-off card: the switch on, then the notice on, then the settings
        // dialog.
        card.findViewById(R.id.task_switch).performClick();
        card.findViewById(R.id.task_toast).performClick();
        card.findViewById(R.id.task_setting).performClick();
        AppRun.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DiscreteSeekBar) dialog.findViewById(R.id.SeekBar_dialog_seek)).setProgress(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();

        assertTrue(AppRun.texts(card).contains(context.getString(R.string.stack_setting_fragment_screen_summary, 0)));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(prefs.getBoolean("taskkill_screenoffenable_preference", false));
        assertTrue(prefs.getBoolean("taskkill_screenofftoast_preference", false));
        assertEquals(0, prefs.getInt("task_process_screen_setting_preference", -1));
        // Switching on starts the service with the register action. That same intent is passed to
        // the service built below, so it starts as it would on a device.
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals("asia.eldeto.manageboxfree.service.ACTION_AUTO_TASK_REGISTER", start.getAction());

        // startCommand is given flags 0 and start id 1.
        ServiceController<BackGroundService> service = Robolectric.buildService(BackGroundService.class, start).create().startCommand(0, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppRun.settle();
        // Turning the screen off alone stops nothing; stopping waits for the screen to come back
        // on.
        assertTrue(AppRun.HostActivityManager.asked.isEmpty());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppRun.settle();
        // com.example.kept is ignored and this app's own package is left out, so only
        // com.example.one is stopped.
        assertEquals(List.of("com.example.one"), AppRun.HostActivityManager.asked);
        assertEquals(context.getString(R.string.task_screen_toast), ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.task_switch).performClick();
        AppRun.settle();
        // isStoppedBySelf shows that the service called stopSelf once the switch went off; no
        // other cleaning is enabled in this test.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Regular cleaning left on from an earlier run: the first minute tick after its time stops
     * the apps and sets the next time one interval (3 hours) later; a tick before that does
     * nothing.
     */
    @Test
    public void regularCleaningRunsOnTheFirstTickAfterItsTimeAndSetsTheNext() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Preferences written directly stand for an earlier run: cleaning enabled, an interval of
        // 3, and a due time one minute in the past.
        prefs.edit().putBoolean("taskkill_regularlyenable_preference", true)
                .putInt("task_process_regularly_setting_preference", 3)
                .putLong("Auto_regularly_time_key", System.currentTimeMillis() - 60_000).commit();
        // Only create() is called, with no start command, so the service sets up regular cleaning
        // from the stored preferences alone.
        Robolectric.buildService(BackGroundService.class).create();

        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppRun.settle();
        assertEquals(List.of("com.example.one"), AppRun.HostActivityManager.asked);
        // Example: if the tick ran at T and this line reads T+5 ms, then the next time
        // T+10,800,000 falls in (T+5+10,800,000−60,000, T+5+10,800,000], which is the one-minute
        // window checked.
        long inThreeHours = System.currentTimeMillis() + 3 * 3600_000L;
        long next = prefs.getLong("Auto_regularly_time_key", -1);
        assertTrue(next > inThreeHours - 60_000 && next <= inThreeHours);

        // This second tick comes before the new due time, so asked still holds a single entry.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppRun.settle();
        assertEquals(1, AppRun.HostActivityManager.asked.size());
    }

    /** The interval dialog: the Tuesday button is saved as -12 and named as Tuesday. */
    @Test
    public void intervalDialogSavesAndNamesTheWeekdayChosen() throws Exception {
        Context context = AppRun.fresh();
        Activity screen = Start.open(new Intent(context, TaskManagerActivity.class));
        View card = screen.findViewById(R.id.task_process_reg);

        card.findViewById(R.id.task_setting).performClick();
        AppRun.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The Tuesday button is found by the locale's short weekday name, indexed by
        // Calendar.TUESDAY.
        AppRun.withText(root, new DateFormatSymbols().getShortWeekdays()[Calendar.TUESDAY]).performClick();
        assertTrue(AppRun.texts(root).contains("Every Tuesday"));
        root.findViewById(android.R.id.button1).performClick();
        AppRun.settle();

        // The dialog's choice is stored as an int under the regular interval key; the card summary
        // is read from it.
        assertEquals(-12, PreferenceManager.getDefaultSharedPreferences(context).getInt("task_process_regularly_setting_preference", 0));
        assertTrue(String.join("|", AppRun.texts(card)).contains("Every Tuesday"));
    }
}
