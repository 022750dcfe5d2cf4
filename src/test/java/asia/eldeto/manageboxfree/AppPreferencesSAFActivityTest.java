/*
 * Tests the storage settings screen: choosing the APK folder, creating the settings backup file,
 * choosing the restore file, the APK naming box and the storage permission gate. open() starts a
 * new AppPreferencesSAFActivity and keeps its "PREFERENCES" fragment; it is called again mid-test
 * to show stored values are read back into a new screen. tap and press return
 * ShadowDialog.getLatestDialog after the click, so each step acts on whatever dialog the step
 * before it opened. The storage grant is given through the shadow application; until it is, the
 * choosers are replaced by a permission alert.
 */
package asia.eldeto.manageboxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesSAFActivityTest {

    private Application app;
    /**
     * Set only by open(), so every test calls open() before its first tap.
     */
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    private void open() throws Exception {
        AppPreferencesSAFActivity screen = (AppPreferencesSAFActivity) Start.open(new Intent(app, AppPreferencesSAFActivity.class));
        fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentByTag("PREFERENCES");
    }

    private AlertDialog tap(String key) {
        fragment.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        // If the click opened no dialog, this is still the last dialog shown earlier; the callers'
        // asserts on its contents catch that case.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog press(AlertDialog dialog, int button) {
        Taps.tap(dialog.getButton(button));
        // Unlike tap, press does not idle the looper; it returns the dialog that is latest right
        // after the click.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Names of the rows a file dialog lists. */
    private static List<String> rows(AlertDialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.u_recycler_view);
        List<String> names = new ArrayList<>();
        // getChildCount counts only the rows the RecyclerView has laid out, so a long listing can
        // yield fewer names than entries; here it has two.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must hold an android.R.id.text1 TextView, or this throws a
            // NullPointerException.
            names.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    private static String path(AlertDialog backupDialog) {
        // The ah_tx_line text is the chosen file's path, or no_filepath_map_msg while none is
        // chosen.
        return ((TextView) backupDialog.findViewById(R.id.ah_tx_line)).getText().toString();
    }

    /** The folder chosen for APKs and the file chosen for the settings backup are stored
     *  where the APK and settings backups read them. */
    @Test
    public void chosenApkFolderAndBackupFileAreStored() throws Exception {
        // Granted before open(), so tapping a chooser row opens the chooser itself and not the
        // permission alert.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A folder under Env.getApkBackUpPath that the folder dialog is expected to list as its
        // first row.
        File saved = new File(Env.getApkBackUpPath(app), "Saved");
        saved.mkdirs();
        final List<String> changes = new ArrayList<>();
        // Counts the local broadcasts of the save-path change; choosing the folder must send
        // exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent.getAction());
            }
        }, new IntentFilter("asia.eldeto.core.storage.ACTION_CHANGE_APK_SAVE_PATH"));
        open();

        AlertDialog folders = tap("saf_apk_path");
        ((RecyclerView) folders.findViewById(R.id.u_recycler_view)).getChildAt(0).performClick();
        // action_folder_add confirms the folder picked by the row click above, which closes the
        // dialog and stores its path in SAFManager and the row's summary.
        Taps.tap(folders.findViewById(R.id.action_folder_add));
        assertFalse(folders.isShowing());
        assertEquals(saved.getAbsolutePath(), SAFManager.getInstance().getSavePath(app));
        assertEquals(saved.getAbsolutePath(), fragment.findPreference("saf_apk_path").getSummary());
        assertEquals(1, changes.size());

        AlertDialog backup = tap("saf_backup");
        assertEquals(app.getString(R.string.no_filepath_map_msg), path(backup));
        // The neutral button of the backup dialog opens the dialog that creates a new file.
        AlertDialog create = press(backup, AlertDialog.BUTTON_NEUTRAL);
        ((EditText) create.findViewById(R.id.u_edit_text)).setText("settings");
        // The name "settings" becomes settings.mbzip in the external storage root, the path both
        // the preference and the reopened backup dialog show.
        Taps.tap(create.findViewById(R.id.action_folder_add));
        String file = new File(Environment.getExternalStorageDirectory(), "settings.mbzip").getAbsolutePath();
        assertEquals(file, DefaultSharedPreferences.getInstance(app).getBackUpFilePath());
        assertEquals(file, path((AlertDialog) ShadowDialog.getLatestDialog()));

        // Reopening shows both stored values are read back by a new screen.
        open();
        assertEquals(file, path(tap("saf_backup")));
        assertEquals(saved.getAbsolutePath(), fragment.findPreference("saf_apk_path").getSummary());
    }

    /** Without the storage grant the choosers stay closed behind the permission dialog; the
     *  restore chooser lists folders and backups only and stores the one tapped; the file-name
     *  box sets the APK naming. */
    @Test
    public void permissionRestoreChoiceAndFileName() throws Exception {
        // No grant in this test, so the first tap shows the permission alert.
        open();
        AlertDialog ask = tap("saf_apk_path");
        assertEquals(app.getString(R.string.alert_permission_title), ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        // Its positive button starts AppPermissionActivity.
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppPermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The directory the restore chooser opens in, filled with a folder, a text file and a
        // backup.
        File dir = new File(Env.getAppExternalDirPath());
        new File(dir, "old").mkdirs();
        new File(dir, "notes.txt").createNewFile();
        File backupFile = new File(dir, "settings.mbzip");
        backupFile.createNewFile();
        // The neutral button of the restore dialog opens the file chooser.
        AlertDialog files = press(tap("saf_restore"), AlertDialog.BUTTON_NEUTRAL);
        List<String> rows = rows(files);
        // notes.txt is left out; the folder and the .mbzip file remain, in that order.
        assertEquals(java.util.Arrays.asList("old", "settings.mbzip"), rows);
        // Row 1 is settings.mbzip; tapping it stores the restore path and the latest dialog shows
        // it.
        Taps.tap(((RecyclerView) files.findViewById(R.id.u_recycler_view)).getChildAt(1));
        assertEquals(backupFile.getAbsolutePath(), DefaultSharedPreferences.getInstance(app).getRestoreFilePath());
        assertEquals(backupFile.getAbsolutePath(), path((AlertDialog) ShadowDialog.getLatestDialog()));

        // The naming flag starts false and one tap on its row sets it true.
        assertFalse(StatusManager.getInstance().isAPKSaveFileName(app));
        tap("saf_apk_file_name");
        assertTrue(StatusManager.getInstance().isAPKSaveFileName(app));
    }
}
