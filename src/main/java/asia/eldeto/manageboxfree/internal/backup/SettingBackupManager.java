/*
 * Backs up the app's settings into one .mbzip archive and restores them from one. Backup clears a
 * shared temporary area, copies internal and external bitmap files plus the app database (as
 * backup.db) into it, zips that folder, and hands the zip to SAFInfo for writing out. Restore
 * unzips into the same area and checks the extracted backup.db's schema version and every expected
 * table and column set. It then sets aside a randomly named copy of the live database, overwrites
 * the live file, and copies the saved one back if that fails. Results are integer codes.
 */
package asia.eldeto.manageboxfree.internal.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import asia.eldeto.core.storage.SAFInfo;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.database.CustomFunctionHelper;
import asia.eldeto.manageboxfree.internal.model.database.DeviceSettingHelper;
import asia.eldeto.manageboxfree.internal.model.database.ExtraToggleHelper;
import asia.eldeto.manageboxfree.internal.model.database.FloatingDatabaseHelper;
import asia.eldeto.manageboxfree.internal.model.database.LauncherHelper;
import asia.eldeto.manageboxfree.internal.model.database.ManageDataBaseHelper;
import asia.eldeto.manageboxfree.internal.model.database.NotificationDatabaseHelper;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.database.SharedPrefDataBaseHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.util.FileCompressFactory;
import asia.eldeto.manageboxfree.util.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Temporary folders come from AbsBackupManager helpers; backup and restore share one temporary
 * area, so createBackUpData and deploymentRestoreFile both clear it before use.
 */
public class SettingBackupManager extends AbsBackupManager {

    /**
     * Returns -2 when filePath is null; otherwise onDataBackUp's code: 1 when written, 0 or -1
     * after a failed SAF copy, -2 for any other failure.
     */
    @Override
    public int onBackup(Context context, SAFInfo safInfo, String filePath) {
        int result = -2;
        if (filePath != null) result = onDataBackUp(context, safInfo, filePath);
        return result;
    }

    /**
     * SettingBackUP function.
     */
    private int onDataBackUp(Context context, SAFInfo safInfo, String filePath) {
        // -2 stays the result for a null safInfo, a null zip parent, a null backup folder, or a
        // compression that fails or throws.
        int result = -2;

        if (safInfo != null) {
            // Builds the unzipped backup folder; null means copying the bitmaps or database failed
            // and the temporary area was already cleared.
            File back = createBackUpData(context);
            File backParent = getTemporaryZipFile(context);
            if (backParent != null) {
                // The archive is always written under this fixed name in the temporary zip folder;
                // the user's chosen path only matters when SAFInfo copies it out.
                File backZip = new File(backParent.getAbsolutePath() + "/backTempZip.mbzip");
                if (back != null) {
                    FileCompressFactory fcf = new FileCompressFactory();
                    try {
                        if (fcf.compressFolder(back.getPath(), backZip.getAbsolutePath())) {
                            File f = new File(filePath);
                            // The copy to the destination is made with the mbzip extension; on
                            // success the temporary area is cleared and 1 returned.
                            if (safInfo.copyFile(context, backZip, f, "mbzip")) {
                                clearTemporaryFile(context);
                                return 1;
                            }
                            // A failed copy is split into two codes by asking SAFInfo whether the
                            // destination's parent is a document tree: 0 if so, -1 if not.
                            return safInfo.isDocumentTreeFormFile(f.getParent()) ? 0 : -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when back is null or compression returns false or throws; the partial
                // work is cleared before -2 is returned.
                clearTemporaryFile(context);
            }
        }

        return result;
    }

    /**
     * Copy-backup execute.
     */
    private boolean backUpData(File setDir, File copyDir) {
        // Copies each direct entry of copyDir into setDir under its own name. A missing,
        // non-directory or empty copyDir counts as success because there is nothing to copy; only
        // a null copyDir or a copy that fails or throws gives false. A failure does not stop the
        // loop, so the remaining entries are still attempted.
        boolean success = true;
        if (copyDir != null) {
            if (copyDir.exists() && copyDir.isDirectory()) {
                FileUtility fu = FileUtility.getInstance();
                File list[] = copyDir.listFiles();
                if (list != null && list.length > 0) {
                    for (File f : list) {
                        try {
                            if (!fu.copy(f, setDir, f.getName())) success = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }
                    }
                }
            }
        } else success = false;
        return success;
    }

    /**
     * Create Backup Data File.
     */
    public File createBackUpData(Context context) {
        File result = null;
        // Starts from an empty temporary area so files from an earlier run cannot end up in this
        // backup.
        clearTemporaryFile(context);
        File backTempParent = getTemporaryFile(context);
        if (backTempParent != null && backTempParent.exists() && backTempParent.isDirectory()) {
            // Internal bitmap files are copied first, then external ones, into the same bitmap
            // folder; a failure in either clears everything and returns null.
            File bitTemp = getBackupTempFileInBitmap(context);
            if (bitTemp != null) {
                if (!backUpData(bitTemp, Env.getInternalBitmapDataFile(context))) {
                    clearTemporaryFile(context);
                    return result;
                }
                if (!backUpData(bitTemp, Env.getExternalBitmapDataFile(context))) {
                    clearTemporaryFile(context);
                    return result;
                }
                try {
                    // The database file is copied only after SharedPrefDataBaseHelper.initBackUp
                    // reports true; false aborts the whole backup and clears the temporary area.
                    if (isBackUpSharedPrefData(context)) {
                        File backup = context.getDatabasePath("manageboxfree.db");
                        if (FileUtility.getInstance().copy(
                                backup, getBackupTempFileInDatabase(context), "backup.db")) {
                            // Returns getBackupTempFile rather than the database folder;
                            // onDataBackUp zips whatever that folder holds.
                            result = getBackupTempFile(context);
                        } else clearTemporaryFile(context);
                    } else clearTemporaryFile(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    clearTemporaryFile(context);
                }
            } else clearTemporaryFile(context);
        } else clearTemporaryFile(context);
        return result;
    }

    // SharedPreferences data backup.
    private boolean isBackUpSharedPrefData(Context context) {
        return SharedPrefDataBaseHelper.getInstance().initBackUp(context);
    }

    @Override
    public int onRestore(Context context, String filePath) {
        // -1 for a null path; otherwise onDataRestore's code.
        int result = -1;
        if (filePath != null) result = onDataRestore(context, filePath);
        return result;
    }

    private int onDataRestore(Context context, String restorePath) {
        File restoreDataDir = new File(restorePath);
        // The path must exist and its extension must equal mbzip exactly, case included; anything
        // else clears the temporary area and returns -1.
        if (restoreDataDir != null && restoreDataDir.exists()) {
            String ext = FileUtility.getInstance().getFileExtension(new File(restorePath));
            if (ext.equals("mbzip")) {
                restoreDataDir = deploymentRestoreFile(context, restorePath);
                if (restoreDataDir != null && restoreDataDir.exists()) {
                    File restoreSharedPref = new File(
                            getBackupTempFileInDatabase(context) + "/backup.db");
                    // An archive without backup.db keeps the result at 1 and no database work is
                    // done.
                    int result = 1;
                    if (restoreSharedPref.exists()) {
                        result = deploymentRestoreDataBase(context, restoreSharedPref);
                    }
                    // Cleared on success too, so anything read from the extracted bitmap folder
                    // must be finished inside deploymentRestoreDataBase before this line.
                    clearTemporaryFile(context);
                    return result;
                }
            }
        }
        clearTemporaryFile(context);
        return -1;
    }

    private File deploymentRestoreFile(Context context, String restorePath) {
        // Clearing first means the archive is unpacked into an empty folder. Only an exception
        // marks failure; the folder is returned even if the archive held nothing.
        clearTemporaryFile(context);
        File restoreDataDir = getTemporaryFile(context);
        if (restoreDataDir != null && restoreDataDir.exists() && restoreDataDir.isDirectory()) {
            FileCompressFactory fcf = new FileCompressFactory();
            try {
                fcf.decompressFile(new File(restorePath), restoreDataDir.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                restoreDataDir = null;
                clearTemporaryFile(context);
            }
        } else restoreDataDir = null;
        return restoreDataDir;
    }

    /**
     * Restore SQLiteDataBase function.
     */
    private int deploymentRestoreDataBase(Context context, File restore) {

        // Codes: -1 for an unreadable file or schema mismatch, -2 for another error while opening,
        // -9 for a version below 12. After a database overwrite the code is
        // restoreSharedPrefDataSet.restore's; a rollback gives -10; 0 also comes back when no
        // safety copy was made or the copy step threw.
        int result = -1;
        if (restore != null && restore.exists() && !restore.isDirectory()) {
            SQLiteDatabase checkDb = null;
            try {
                // Opened read-only so that validating the backup cannot change the extracted file.
                checkDb = SQLiteDatabase.openDatabase(restore.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY);
                if (checkDb == null) return result;

            } catch (SQLiteException e) {
                //Not supported for corrupted DB files.
                e.printStackTrace();
                result = -1;
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                result = -2;
                return result;
            }

            int version = checkDb.getVersion();

            // Example: a backup whose database version is 11 skips every table check and the
            // method returns -9; version 12 or higher goes on to the checks.
            if (version >= 12) {
                boolean ok_pref = false;
                boolean ok_custom = false;
                boolean ok_device = false;
                boolean ok_launcher = false;
                boolean ok_floating = false;
                boolean ok_notification = false;
                boolean ok_extra = false;
                boolean ok_ignore = false;

                // Each flag below turns true only when its tables exist and the matching helper
                // accepts their column sets; one false flag, or a data set that is not set up,
                // rejects the restore with -1.
                RestoreSharedPrefDataSet restoreSharedPrefDataSet = null;
                if (onTableCheck(checkDb, "shared_preference_table")) {
                    if (SharedPrefDataBaseHelper.checkColumn(getTableColumns(checkDb, "shared_preference_table"))) {
                        // initRestore reads from checkDb here while it is still open; convertDB
                        // closes checkDb later.
                        restoreSharedPrefDataSet = SharedPrefDataBaseHelper.initRestore(checkDb);
                        if (restoreSharedPrefDataSet != null) {
                            ok_pref = true;
                        }
                    }
                }

                if (onTableCheck(checkDb, "user_toggle_item_table") &&
                        onTableCheck(checkDb, "custom_toggle_table") &&
                        onTableCheck(checkDb, "subwindow_table")) {
                    if (CustomFunctionHelper.checkColumn(
                            getTableColumns(checkDb, "user_toggle_item_table"),
                            getTableColumns(checkDb, "subwindow_table"),
                            getTableColumns(checkDb, "custom_toggle_table"))) {
                        ok_custom = true;
                    }
                }

                if (onTableCheck(checkDb, "phonelayout_table") &&
                        onTableCheck(checkDb, "phonelayout_view_table") &&
                        onTableCheck(checkDb, "phonelayout_item_table")) {

                    Set<String> columns1 = getTableColumns(checkDb, "phonelayout_table");
                    Set<String> columns2 = getTableColumns(checkDb, "phonelayout_view_table");
                    Set<String> columns3 = getTableColumns(checkDb, "phonelayout_item_table");

                    if (DeviceSettingHelper.checkColumn(columns1, columns2, columns3)) {
                        ok_device = true;
                    }
                }

                if (onTableCheck(checkDb, "launchercategory_table") &&
                        onTableCheck(checkDb, "launcheritem_table")) {

                    Set<String> columns1 = getTableColumns(checkDb, "launchercategory_table");
                    Set<String> columns2 = getTableColumns(checkDb, "launcheritem_table");

                    if (LauncherHelper.checkColumn(columns1, columns2)) {
                        ok_launcher = true;
                    }
                }

                if (onTableCheck(checkDb, "floating_table")) {
                    if (FloatingDatabaseHelper.checkColumn(getTableColumns(checkDb, "floating_table"))) {
                        ok_floating = true;
                    }
                }

                if (onTableCheck(checkDb, "notification_table")) {
                    if (NotificationDatabaseHelper.checkColumn(getTableColumns(checkDb, "notification_table"))) {
                        ok_notification = true;
                    }
                }

                if (onTableCheck(checkDb, "shortcut_table")) {
                    if (ExtraToggleHelper.checkColumn(getTableColumns(checkDb, "shortcut_table"))) {
                        ok_extra = true;
                    }
                }

                if (onTableCheck(checkDb, "ignore_table")) {
                    if (ProcessIgnoreHelper.checkColumn(getTableColumns(checkDb, "ignore_table"))) {
                        ok_ignore = true;
                    }
                }

                if (restoreSharedPrefDataSet != null && restoreSharedPrefDataSet.isSetUp() &&
                        ok_pref && ok_custom && ok_device && ok_launcher &&
                        ok_floating && ok_notification && ok_extra && ok_ignore) {

                    try {
                        // The current live database is copied aside before anything is
                        // overwritten, so restoreDataBase has a file to roll back to.
                        File tempBackup = context.getDatabasePath("manageboxfree.db");

                        // A 15-character random alphanumeric name makes a clash with other files
                        // in the temporary folder unlikely.
                        String tempFilename = RandomStringUtils.randomAlphanumeric(15) + ".db";
                        String tempPath = getTemporaryFilePath(context);

                        File bk = null;
                        if (FileUtility.getInstance().copy(tempBackup, tempPath, tempFilename)) {
                            bk = new File(tempPath + "/" + tempFilename);

                            if (bk != null && bk.exists()) {
                                // The copy is accepted only as a regular file whose name matches
                                // the generated one; otherwise bk becomes null and no overwrite is
                                // attempted.
                                if (!bk.isDirectory() && tempFilename.equals(bk.getName())) {
                                    //OK..work
                                } else bk = null;
                            } else bk = null;
                        }

                        if (bk != null) {
                            result = restoreDataBase(context, checkDb, bk);

                            // Clear toggle data for restore.
                            ToggleManager.getInstance().allRefresh();
                            // These refreshes run whatever restoreDataBase returned, rollback
                            // included, so cached toggle, launcher, notification and ignore data
                            // are dropped whenever the live file may have been rewritten.
                            LauncherManager.getInstance().allRefresh();
                            NotificationCustomManager.getInstance().clearSetListHolder();
                            ProcessIgnoreHelper.getInstance().release();

                            // restore success result = 0
                            if (result == 0) {
                                // Preferences are restored with the extracted bitmap folder, which
                                // still exists because onDataRestore clears the temporary area
                                // only after this method returns.
                                result = restoreSharedPrefDataSet.restore(
                                        context, getBackupTempFileInBitmap(context));
                            }
                        } else result = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A copy step that throws ends with 0, the same code as a missing safety
                        // copy.
                        result = 0;
                    }
                } else result = -1;
            } else result = -9;
            // convertDB may already have closed checkDb, hence the isOpen check before closing.
            if (checkDb.isOpen()) checkDb.close();
        }
        return result;
    }

    public int restoreDataBase(Context context, SQLiteDatabase checkDb, File tempBk) {

        // Overwrites the live manageboxfree.db with checkDb's file; if that returns 0 or less,
        // copies tempBk back over it. Gives 0 on a successful overwrite, -10 after a successful
        // rollback, and -1 when tempBk cannot be opened or both copies fail.
        int result = -1;
        if (checkDb != null || tempBk != null) {
            SQLiteDatabase tempBkDb = null;
            try {
                // tempBk is opened before anything is overwritten, so an unreadable safety copy
                // returns -1 with the live file untouched.
                tempBkDb = SQLiteDatabase.openDatabase(tempBk.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                //Not supported for corrupted DB files.
                e.printStackTrace();
                return result;

            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }

            if (convertDB(context, "manageboxfree.db", checkDb) > 0) {
                result = 0;
            } else if (convertDB(context, "manageboxfree.db", tempBkDb) > 0) {
                ManageDataBaseHelper md = ManageDataBaseHelper.getInstance(context);
                if (md != null) {
                    md.hasTable("UPDATE");
                }
                result = -10;
            }
            // convertDB closes tempBkDb only when the rollback runs, so it may still be open here.
            if (tempBkDb.isOpen()) tempBkDb.close();
        }
        return result;
    }

    private long convertDB(Context context, String inDbName, SQLiteDatabase out) {
        // Replaces the file of database inDbName with the file behind out, truncating it first.
        // Returns 1 on success, -1 if the target does not exist or a stream cannot be opened, -2
        // on another I/O error. Example: a 3000-byte source takes reads of 1024, 1024 and 952
        // bytes.
        long result = -1;
        File f = context.getDatabasePath(inDbName);
        if (f.exists()) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // out is closed before its file is read, so callers cannot use it afterwards; only
                // its path is needed from here on.
                if (out.isOpen()) out.close();

                input = new FileInputStream(out.getPath());
                output = new FileOutputStream(f.getAbsolutePath(), false);

                byte[] buffer = new byte[1024];
                int length = 0;
                // read returns -1 at end of file, which ends the loop; with a non-empty buffer it
                // does not return 0.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
                input.close();

                result = 1;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                result = -2;
            } finally {
                // A failed read or write leaves the streams open above, so they are closed here.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignore) {
                }
            }
        }
        return result;
    }

}
