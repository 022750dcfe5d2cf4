/*
 * Base for backup and restore managers: subclasses implement onBackup and onRestore, each
 * returning an int result. They share helpers for a scratch directory tree under the app cache
 * directory and for inspecting SQLite tables. The tree is cache/temporary, with zip and backup
 * below it, and backup holds bitmap and db. Each getter builds on its parent's getter and creates
 * the directory on demand. clearTemporaryFile removes the whole tree at once.
 */
package asia.eldeto.manageboxfree.internal.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import asia.eldeto.core.storage.SAFInfo;
import asia.eldeto.manageboxfree.util.FileUtility;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * バックアップ＆復元クラス抽象
 */
@SuppressWarnings("ALL")
public abstract class AbsBackupManager
{
    public abstract int onBackup(Context context, SAFInfo safInfo, String filePath);

    public abstract int onRestore(Context context, String filePath);

    /**
     * テンポラリのzipフォルダを取得
     * @param context Context
     * @return File
     */
    @Nullable
    File getTemporaryZipFile(Context context)
    {
        // Each directory getter returns the existing directory or the one mkdirs just created, and
        // null when creation fails or throws, so callers must check for null.
        try {
            final File t = getTemporaryFile(context);
            final File f = new File(t, "zip");
            if(f.exists()){
                return f;
            }
            if(f.mkdirs()) {
                return f;
            }
        } catch(Exception e) {
            //idle ..
        }
        return null;
    }

    /**
     * テンポラリフォルダを取得
     * @param context Context
     * @return File
     */
    @Nullable
    File getTemporaryFile(Context context)
    {
        try {
            final File t = context.getCacheDir();
            final File f = new File(t, "temporary");
            if(f.exists()){
                return f;
            }
            if(f.mkdirs()) {
                return f;
            }
        } catch(Exception e) {
            //idle ..
        }
        return null;
    }

    /**
     * テンポラリフォルダのパスを取得
     * @param context Context
     * @return String
     */
    @Nullable
    String getTemporaryFilePath(Context context)
    {
        // Same lookup as getTemporaryFile, but returns the path string.
        try {
            final File t = context.getCacheDir();
            final File f = new File(t, "temporary");
            if(f.exists()){
                return f.getPath();
            }
            if(f.mkdirs()) {
                return f.getPath();
            }
        } catch(Exception e) {
            //idle ..
        }
        return null;
    }

    /**
     * テンポラリファイルを削除
     * @param context Context
     * @return boolean
     */
    boolean clearTemporaryFile(Context context)
    {
        final File f = getTemporaryFile(context);
        if(f!=null && f.exists() && f.isDirectory()) {
            // Deleting the temporary directory also removes the zip and backup directories below
            // it.
            return FileUtility.getInstance().deleteDirectory(f);
        }
        return false;
    }

    /**
     * バックアップテンポラリフォルダを取得
     * @param context Context
     * @return File
     */
    @Nullable
    File getBackupTempFile(Context context)
    {
        try {
            final File t = getTemporaryFile(context);
            final File f = new File(t, "backup");
            if(f.exists()){
                return f;
            }
            if(f.mkdirs()) {
                return f;
            }
        } catch(Exception e) {
            //idle ..
        }
        return null;
    }

    /**
     * バックアップテンポラリフォルダ内の画像格納ディレクトリを取得
     * @param context Context
     * @return File
     */
    @Nullable
    File getBackupTempFileInBitmap(Context context)
    {
        try {
            final File t = getBackupTempFile(context);
            final File f = new File(t, "bitmap");
            if(f.exists()){
                return f;
            }
            if(f.mkdirs()) {
                return f;
            }
        } catch(Exception e) {
            //idle ..
        }
        return null;
    }

    /**
     * バックアップテンポラリフォルダ内のDB格納ディレクトリを取得
     * @param context Context
     * @return File
     */
    @Nullable
    File getBackupTempFileInDatabase(Context context)
    {
        try {
            final File t = getBackupTempFile(context);
            final File f = new File(t, "db");
            if(f.exists()){
                return f;
            }
            if(f.mkdirs()) {
                return f;
            }
        } catch(Exception e) {
            //idle ..
        }
        return null;
    }

    /**
     * DBからテーブルカラムを名前だけ抽出
     * @param db SQLiteDatabase
     * @param tableName String
     * @return Set
     */
    @Nullable
    Set<String> getTableColumns(SQLiteDatabase db, final String tableName)
    {
        // テーブル名は識別子としてクォートする
        String   query = "SELECT * FROM \"" + tableName.replace("\"", "\"\"") + "\" LIMIT 1";
        Cursor cursor = null;

        try {

            // LIMIT 1 keeps the read small; only the cursor's column names are used, never its
            // rows.
            cursor = db.rawQuery(query, null);
            // Returns null rather than an empty set when the query yields no columns.
            if(cursor!=null && cursor.getColumnCount()>0)
            {
                final Set<String> columns = new HashSet<>();
                Collections.addAll(columns, cursor.getColumnNames());
                return columns;
            }
        }
        finally {
            // The cursor is closed even when the query throws; the exception then reaches the
            // caller.
            if(cursor!=null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Tableが存在するかどうか
     * @param db SQLiteDatabase
     * @param tableName String
     * @return boolean true=exists.
     */
    boolean onTableCheck(final SQLiteDatabase db, final String tableName)
    {
        final String query = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?;";
        Cursor c = null;
        try {

            // The name is bound as a parameter, so it needs no quoting; COUNT(*) always yields one
            // row, so moveToFirst has a row to read.
            c = db.rawQuery(query, new String[]{tableName});
            c.moveToFirst();
            // Any count other than the string "0" means the table exists; e.g. "1" gives true.
            return ! (c.getString(0).equals("0"));
        }finally {
            if(c!=null)
                c.close();
        }
    }
}
