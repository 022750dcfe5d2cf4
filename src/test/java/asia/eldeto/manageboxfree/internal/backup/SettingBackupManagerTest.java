/*
 * Checks that restoring a settings backup refuses damaged or foreign files and leaves the live
 * settings as they are. A real backup is made with onBackup. variant unpacks it, edits the SQLite
 * database inside and packs it again, and each copy goes to onRestore, whose return code is
 * compared.
 */
package asia.eldeto.manageboxfree.internal.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.util.FileCompressFactory;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingBackupManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingBackupManager manager = new SettingBackupManager();

    /**
     * An edit applied to the unpacked backup database before it is packed again.
     */
    interface Change {
        void apply(SQLiteDatabase db);
    }

    /** A copy of the backup file whose database has been changed. */
    private File variant(File backup, String name, Change change) throws Exception {
        // The files are unpacked into a "-x" folder, apart from the output file name, so the
        // folder and the new archive never share a path.
        File dir = new File(app.getFilesDir(), name + "-x");
        FileCompressFactory zip = new FileCompressFactory();
        zip.decompressFile(backup, dir.getPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "backup/db/backup.db").getPath(), null, 0);
        change.apply(db);
        // The database is closed before packing, so its changes are on disk when compressFolder
        // reads the folder.
        db.close();
        File out = new File(app.getFilesDir(), name);
        zip.compressFolder(new File(dir, "backup").getPath(), out.getPath());
        return out;
    }

    /**
     * Restore refuses a backup of an older database version (-9), one that lacks a table or the
     * version row, and a file that is not an mbzip (-1); each leaves the live settings untouched.
     */
    @Test
    public void restoreRefusesOldVersionsMissingTablesAndOtherFiles() throws Exception {
        ProcessIgnoreHelper ignore = ProcessIgnoreHelper.getInstance();
        // An ignore entry is set only for the backup and cleared afterwards. If any refused
        // restore still went through, the entry would come back, and the final assertFalse would
        // catch it.
        ignore.setIgnore(app, true, "com.example.kept");
        File backup = new File(app.getFilesDir(), "settings.mbzip");
        assertEquals(1, manager.onBackup(app, SAFManager.getInstance().createSAFInfo(app), backup.getPath()));
        ignore.setIgnore(app, false, "com.example.kept");

        // Only the database version is lowered, to 11, and this copy is the one answered with -9
        // rather than -1.
        assertEquals(-9, manager.onRestore(app, variant(backup, "old.mbzip", db -> db.setVersion(11)).getPath()));
        assertEquals(-1, manager.onRestore(app, variant(backup, "table.mbzip",
                db -> db.execSQL("DROP TABLE subwindow_table")).getPath()));
        assertEquals(-1, manager.onRestore(app, variant(backup, "version.mbzip",
                db -> db.delete("shared_preference_table", "status_name = ?", new String[]{"new_update_number_key"})).getPath()));
        File other = new File(app.getFilesDir(), "settings.zip");
        // The file's content is the valid backup made above; renaming it to .zip alone makes
        // restore return -1.
        assertTrue(backup.renameTo(other));
        assertEquals(-1, manager.onRestore(app, other.getPath()));
        assertFalse(ignore.hasIgnore(app, "com.example.kept"));
    }
}
