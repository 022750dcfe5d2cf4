/*
 * Opens manageboxfree.db at schema version 12 and hands table creation and upgrades to each
 * per-feature helper in a fixed order. The single instance is made on first use and reused
 * afterwards. An upgrade from version 9 or lower resets every table. An upgrade from version 10
 * also moves rows from the old applist_table into ignore_table and launcheritem_table, then drops
 * applist_table.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import asia.eldeto.core.model.AbsDataBaseHelper;
import asia.eldeto.manageboxfree.util.Utilty;

public class ManageDataBaseHelper extends AbsDataBaseHelper {
    private static ManageDataBaseHelper ourInstance = null;

    /**
     * The first caller's context builds the instance. Later calls return it regardless of the
     * context they pass.
     */
    public static ManageDataBaseHelper getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ManageDataBaseHelper(context);
        }

        return ourInstance;
    }

    public ManageDataBaseHelper(Context context) {
        super(context, "manageboxfree.db", null, 12);
    }

    @Override
    public void onFirstCreateTable(Context context, SQLiteDatabase db) {
        ProcessIgnoreHelper.getInstance().firstCreate(context, db);
        DeviceSettingHelper.getInstance().firstCreate(context, db);
        LauncherHelper.getInstance().firstCreate(context, db);
        CustomFunctionHelper.getInstance().firstCreate(context, db);
        ExtraToggleHelper.getInstance().firstCreate(db);
        NotificationDatabaseHelper.getInstance().firstCreate(db);
        FloatingDatabaseHelper.getInstance().firstCreate(db);
        SharedPrefDataBaseHelper.getInstance().firstCreate(db);
    }

    @Override
    public void onUpgradeTable(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        //ver9 以下は全テーブルをリセットする
        boolean isAllReset = oldVersion <= 9;

        ProcessIgnoreHelper.getInstance().update(context, db, this, oldVersion, newVersion, isAllReset);
        DeviceSettingHelper.getInstance().update(context, db, this, oldVersion, newVersion, isAllReset);

        LauncherHelper.getInstance().update(context, db, this, oldVersion, newVersion, isAllReset);
        CustomFunctionHelper.getInstance().update(context, db, this, oldVersion, newVersion, isAllReset);
        ExtraToggleHelper.getInstance().update(context, db, this, oldVersion, newVersion, isAllReset);

        NotificationDatabaseHelper.getInstance().update(context, db, this, oldVersion, newVersion, isAllReset);
        FloatingDatabaseHelper.getInstance().update(context, db, this, oldVersion, newVersion, isAllReset);

        SharedPrefDataBaseHelper.getInstance().update(db, this, oldVersion, newVersion, isAllReset);

        // This runs after LauncherHelper.update, so launcheritem_table already exists when the old
        // rows are copied into it.
        if (oldVersion == 10) {
            ConvertAppListUpdateForVer10(context, db);
        }
    }

    /**
     * Each applist_table row with a non-null processname is handled on its own. ignore = 1 adds
     * the name to ignore_table. launcher = 1 adds a launcher item only when the package is
     * installed, using function_id 1059, function_dbid 0, the name as uri, and the old
     * launcher_num and launcher_category. Returns true when applist_table is absent, and false if
     * reading fails.
     */
    private boolean ConvertAppListUpdateForVer10(Context context, SQLiteDatabase db) {
        if (context == null) {
            return false;
        }

        String ignoreTable = "ignore_table";
        String launcherItemTable = "launcheritem_table";

        if (!hasTable(db, "applist_table")) {
            //テーブルがなければ移行不要.
            return true;
        }

        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT");
        sql.append(" processname");
        sql.append(" ,ignore");
        sql.append(" ,launcher");
        sql.append(" ,launcher_num");
        sql.append(" ,launcher_category");

        sql.append(" FROM applist_table");
        sql.append(";");

        Cursor cursor = null;
        try {
            Utilty u = Utilty.getInstance();
            cursor = db.rawQuery(sql.toString(), null);

            // One ContentValues object is reused for every insert. It is cleared before each use,
            // so fields from the previous insert do not carry into the next one.
            ContentValues value = new ContentValues();
            boolean isExist = false;

            while (cursor.moveToNext()) {
                String pName = cursor.getString(0);
                int isIgnore = cursor.getInt(1);
                int isLauncherItem = cursor.getInt(2);
                int number = cursor.getInt(3);
                int categoryId = cursor.getInt(4);

                if (pName == null) {
                    continue;
                }
                //無視チェック
                if (isIgnore == 1) {
                    value.clear();
                    value.put("process", pName);
                    db.insert(ignoreTable, "Not Found", value);
                }
                value.clear();
                //ランチャー判定
                if (isLauncherItem == 1) {
                    //アプリの存在判定
                    isExist = u.hasInstallPackageAvailable(context, pName);
                    if (isExist) {
                        //存在する場合にはDBに登録
                        value.put("function_id", 1059);
                        value.put("function_dbid", 0);
                        value.put("function_uri", pName);
                        value.put("number", number);
                        value.put("cutegory_id", categoryId);

                        db.insert(launcherItemTable, "Not Found", value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // Dropping the old table only after a full pass means a later call returns early at the
        // hasTable check. A failed pass returns before this line, so the old table is kept.
        deleteTable(db, "applist_table");
        return true;
    }
}
