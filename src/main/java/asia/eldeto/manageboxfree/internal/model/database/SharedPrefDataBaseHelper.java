/*
 * Keeps a snapshot of the current shared-preference values in the SQLite table
 * shared_preference_table and reads it back from a restore database. During a database upgrade,
 * update() drops the table when needed and recreates it. initBackUp() ensures the table exists,
 * empties it, then inserts one row per RestoreInsertData in a single transaction. initRestore()
 * checks sqlite_master on a separate database and, if the table is there, turns its rows into a
 * RestoreSharedPrefDataSet.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import asia.eldeto.manageboxfree.internal.backup.RestoreInsertData;
import asia.eldeto.manageboxfree.internal.backup.RestoreSharedPrefDataSet;

import java.util.List;
import java.util.Set;

public class SharedPrefDataBaseHelper {
    /**
     * Created eagerly, but the constructor is public, so other instances can exist; the only
     * per-instance state is the CREATE_SQL constant, so any instance behaves the same.
     */
    private static SharedPrefDataBaseHelper ourInstance = new SharedPrefDataBaseHelper();

    public static SharedPrefDataBaseHelper getInstance() {
        return ourInstance;
    }

    public SharedPrefDataBaseHelper() {
    }

    /**
     * The seven column names here must stay in step with checkColumn, and the six non-id columns
     * with the INSERT and SELECT below; "if not exists" makes re-running this on an existing table
     * leave it untouched.
     */
    public final String CREATE_SQL = "CREATE TABLE if not exists shared_preference_table("
            + "   id INTEGER PRIMARY KEY autoincrement"
            + "   ,filename text"
            + "   ,status_name text"
            + "   ,type INTEGER"
            + "   ,param_int INTEGER"
            + "   ,param_str text"
            + "   ,param_bool INTEGER)"
            + ";";

    @SuppressWarnings("all")
    public static boolean checkColumn(Set<String> column) {
        // Returns true only when all seven schema columns are present; extra columns are allowed,
        // and null or empty input gives false.
        if (column == null || column.size() <= 0) {
            return false;
        }

        if (!column.contains("id")) return false;
        if (!column.contains("filename")) return false;
        if (!column.contains("status_name")) return false;
        if (!column.contains("type")) return false;
        if (!column.contains("param_int")) return false;
        if (!column.contains("param_str")) return false;
        if (!column.contains("param_bool")) return false;
        return true;
    }

    public boolean firstCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL(CREATE_SQL);
            return true;
        }
        return false;
    }

    /**
     * Example: now=11 drops the table, so hasTable reports it missing and firstCreate builds it
     * empty; now=12 with the table present goes to the private overload, which returns true
     * without changing anything. Returns false only when helper is null.
     */
    public boolean update(SQLiteDatabase db, ManageDataBaseHelper helper, int now, int newVersion, boolean exception) {
        if (helper == null) {
            return false;
        }

        if (exception || now <= 11) {
            helper.deleteTable(db, "shared_preference_table");
        }
        //スキーマがある場合はupdate,ない場合はnew
        if (helper.hasTable(db, "shared_preference_table")) {
            return update(db, now, newVersion);
        }
        return firstCreate(db);
    }

    private boolean update(SQLiteDatabase db, int now, int newVersion) {
        //まだなにもupdate無し
        return true;
    }

    private ManageDataBaseHelper getSQLiteOpenHelper(Context context) {
        return ManageDataBaseHelper.getInstance(context);
    }

    /**
     * Order matters: create the table if missing, delete every row, then insert the current state,
     * so old and new rows never mix. The helper is closed on every return after it is obtained.
     */
    public boolean initBackUp(Context context) {

        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if (helper == null) return false;

        //テーブルが存在しない場合
        if (!helper.hasTable("shared_preference_table")) {
            if (!firstCreate(helper.getWritableDatabase())) {
                helper.close();
                return false;
            }
        }

        // A null where-clause deletes all rows.
        helper.delete("shared_preference_table", null, null);

        //現在状態のものをsetup
        RestoreSharedPrefDataSet dataSet = RestoreSharedPrefDataSet.InstanceNowDataSet(context);
        // When there is no data set, or it is not set up, the table is left empty and the method
        // still returns true.
        if (dataSet != null && dataSet.isSetUp()) {
            List<RestoreInsertData> insertDataList = dataSet.createRestoreInsertData();
            if (insertDataList != null) {
                // insertPrefs returns false for an empty list, so an empty snapshot makes the
                // whole backup report failure.
                if (!insertPrefs(helper, insertDataList)) {
                    insertDataList.clear();
                    helper.close();
                    return false;
                }
                insertDataList.clear();
            }
        }
        helper.close();
        return true;
    }

    /**
     * One compiled statement is reused for every row inside one transaction. If any row throws,
     * setTransactionSuccessful is never reached, so endTransaction rolls back every row. A null or
     * read-only database returns true without writing.
     */
    private boolean insertPrefs(ManageDataBaseHelper helper, List<RestoreInsertData> insertDataList) {

        if (helper == null || insertDataList == null || insertDataList.size() == 0) {
            return false;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null && !db.isReadOnly()) {
            //挿入処理
            db.beginTransaction();
            SQLiteStatement insert = null;
            try {
                StringBuilder sql = new StringBuilder();
                sql.append(
                        "INSERT INTO shared_preference_table"
                        + "(filename"
                        + ",status_name"
                        + ",type"
                        + ",param_int"
                        + ",param_str"
                        + ",param_bool"
                        + ")");
                sql.append(" values (?,?,?,?,?,?)");

                insert = db.compileStatement(sql.toString());
                for (RestoreInsertData data : insertDataList) {
                    // Bind indexes 1 to 6 follow the column order in the INSERT text above.
                    insert.bindString(1, data.getFileName());
                    insert.bindString(2, data.getStatusName());
                    insert.bindLong(3, data.type);
                    insert.bindLong(4, data.param_int);
                    insert.bindString(5, data.getParamStr());
                    insert.bindLong(6, data.param_bool);
                    insert.execute();
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (insert != null) insert.close();
                db.endTransaction();
            }
        }
        // 書き込めないDBの場合は何もせず成功扱い
        return true;
    }

    /**
     * Returns null when the database is null or has no shared_preference_table, or when reading
     * the rows fails. The existence query has no catch, so an exception from it reaches the
     * caller.
     */
    public static RestoreSharedPrefDataSet initRestore(SQLiteDatabase restoreDataBase) {
        RestoreSharedPrefDataSet dataSet = null;
        if (restoreDataBase != null) {
            //テーブルの存在確認
            String query = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='shared_preference_table';";
            Cursor c = null;
            boolean ret = false;
            try{
                c = restoreDataBase.rawQuery(query, null);
                c.moveToFirst();
                // COUNT(*) is read as text; "0" means the table does not exist.
                ret = !c.getString(0).equals("0");
            }finally{
                if(c!=null)c.close();
            }
            if(ret){
                dataSet = onRestoreSharedPrefData(restoreDataBase);
            }
        }
        return dataSet;

    }

    /**
     * The cursor is closed in finally once InstanceRestoreDataSet returns, so that method must
     * read every row it needs before returning. Any exception is printed and turned into null.
     */
    private static RestoreSharedPrefDataSet onRestoreSharedPrefData(SQLiteDatabase db) {
        if (db == null) {
            return null;
        }

        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT");
            sql.append(" filename");
            sql.append(" ,status_name");
            sql.append(" ,type");
            sql.append(" ,param_int");
            sql.append(" ,param_str");
            sql.append(" ,param_bool");
            sql.append(" FROM shared_preference_table");

            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql.toString(), null);
                return RestoreSharedPrefDataSet.InstanceRestoreDataSet(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
