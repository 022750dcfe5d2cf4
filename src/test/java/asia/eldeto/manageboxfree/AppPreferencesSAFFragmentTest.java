/*
 * Runs a full settings backup and restore through the storage settings screen. The @Before method
 * grants storage permissions, seeds distinct values into StatusManager, ProcessIgnoreHelper, the
 * notification database, LauncherManager and the 2x2 widget layout data, writes a one-byte image
 * into the bitmap directory, then opens the screen. backUp() drives the BACKUP dialog, the
 * BACKUP_CHOICE_TAG chooser and the final Back up press, returning the path of the archive it
 * should write. One test unpacks that archive and queries its database; the other changes every
 * seeded value, restores, and checks each value returns and the app restarts into HomeActivity.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.AppRun.find;
import static asia.eldeto.manageboxfree.Taps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.EditText;

import asia.eldeto.manageboxfree.internal.model.database.NotificationDatabaseHelper;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherManager;
import asia.eldeto.manageboxfree.util.FileCompressFactory;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Settings backup and restore from the storage settings screen, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesSAFFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File image;
    private FragmentActivity activity;
    private PreferenceFragmentCompat screen;

    @Before
    public void settings() throws Exception {
        // Both grants are needed so the chooser dialogs open instead of the permission alert.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Ad type 2 and the color 0xff123456 differ from the 0 and 0xff000000 the restore test
        // sets later, so equal values after restore can only come from the backup.
        StatusManager.getInstance().setAdType(app, 2);
        ProcessIgnoreHelper.getInstance().setIgnore(app, true, "com.example.kept");
        // One notification row; the restore test deletes with 1 and expects one row after
        // restoring.
        NotificationDatabaseHelper.getInstance().insertItem(app, -1, 1008, -1, null, 0, false);
        LauncherManager.getInstance().setBgColor(app, 0xff123456);
        // The restore test sets this layout to null, so getting the JSON back proves the restore
        // wrote it.
        CWidgetDataHelper.setRestoreBackUpLayoutData(app, CWidgetManager.TARGET.TARGET_2X2, "{\"panels\":[]}");
        image = new File(Env.getBitmapDataDir(app), "image.png");
        // try-with-resources closes the stream, so the single byte 7 is on disk before the backup
        // copies the file to backup/bitmap/image.png.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(7);
        }
        activity = (FragmentActivity) Start.open(new Intent(app, AppPreferencesSAFActivity.class));
        screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("PREFERENCES");
    }

    /** Taps "Back up settings", chooses the folder and the file name, taps "Back up". */
    private File backUp() {
        File folder = new File(Environment.getExternalStorageDirectory(), "ManageBox");
        // mkdirs returns false if the folder already exists, so this also requires it to be absent
        // beforehand.
        assertTrue(folder.mkdirs());
        screen.findPreference("saf_backup").performClick();
        // The neutral button of BACKUP opens the BACKUP_CHOICE_TAG chooser.
        tap("BACKUP", DialogInterface.BUTTON_NEUTRAL);
        View chooser = dialog(activity, "BACKUP_CHOICE_TAG")
                .getDialog().getWindow().getDecorView();
        find(chooser, EditText.class).setText("settings");
        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found by the platform's ok string, not by id, and the first match is
        // tapped.
        chooser.findViewsWithText(ok, app.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        Taps.tap(ok.get(0));
        // The positive button of BACKUP writes the archive; the path returned below is built here,
        // and the first test proves it exists by unpacking it.
        tap("BACKUP", DialogInterface.BUTTON_POSITIVE);
        return new File(folder, "settings.mbzip");
    }

    @Test
    public void backupWritesSettingsDatabaseAndImagesIntoTheChosenFile() throws Exception {
        File file = backUp();

        assertEquals(app.getString(R.string.settings_backup_success), ShadowToast.getTextOfLatestToast());
        File unpacked = new File(app.getCacheDir(), "check");
        // Unpacks into the cache directory so the archive's entries can be read as plain files.
        new FileCompressFactory().decompressFile(file, unpacked.getPath());
        assertTrue(new File(unpacked, "backup/bitmap/image.png").isFile());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(unpacked, "backup/db/backup.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The ad type is stored as the param_int of the isAdTypeFlag row, so 2 shows the seeded
        // preference went into the database.
        Cursor c = db.rawQuery("SELECT param_int FROM shared_preference_table WHERE status_name = ?", new String[]{"isAdTypeFlag"});
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        c.close();
        // A row for the process proves the ignore list is in the same backup database.
        c = db.rawQuery("SELECT process FROM ignore_table WHERE process = ?", new String[]{"com.example.kept"});
        assertTrue(c.moveToFirst());
        c.close();
        db.close();
    }

    @Test
    public void restoreBringsBackTheSettingsOfTheBackupAndRestartsTheApp() throws Exception {
        backUp();
        // Each seeded value is changed or removed so every assertion after the restore depends on
        // the backup.
        StatusManager.getInstance().setAdType(app, 0);
        ProcessIgnoreHelper.getInstance().setIgnore(app, false, "com.example.kept");
        NotificationDatabaseHelper.getInstance().deleteItem(app, 1);
        LauncherManager.getInstance().setBgColor(app, 0xff000000);
        CWidgetDataHelper.setRestoreBackUpLayoutData(app, CWidgetManager.TARGET.TARGET_2X2, null);
        // The image must be recreated by the restore; the assertion confirms it was really
        // deleted.
        assertTrue(image.delete());

        screen.findPreference("saf_restore").performClick();
        // The RESTORE dialog is confirmed as it opens, with no file chosen in this test.
        tap("RESTORE", DialogInterface.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.settings_restore_success), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // After a restore the screen finishes and HomeActivity is started, which the two asserts
        // above and this one check.
        assertTrue(activity.isFinishing());
        assertEquals(2, StatusManager.getInstance().getAdType(app));
        assertTrue(ProcessIgnoreHelper.getInstance().hasIgnore(app, "com.example.kept"));
        assertEquals(1, NotificationDatabaseHelper.getInstance().getList(app).size());
        assertEquals(0xff123456, LauncherManager.getInstance().getBgColor(app));
        assertEquals("{\"panels\":[]}", CWidgetDataHelper.getBackUpLayoutData(app, CWidgetManager.TARGET.TARGET_2X2));
        assertTrue(image.isFile());
    }

    private void tap(String dialog, int button) {
        // Idling first lets the dialog fragment from the preceding click be added before it is
        // looked up; the tag is the failure message.
        ShadowLooper.idleMainLooper();
        DialogFragment f = dialog(activity, dialog);
        assertNotNull(dialog, f);
        Taps.tap(((AlertDialog) f.getDialog()).getButton(button));
    }
}
