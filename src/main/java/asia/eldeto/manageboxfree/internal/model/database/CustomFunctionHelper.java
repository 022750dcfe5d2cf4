/*
 * Stores user-defined toggles in SQLite across three tables: user_toggle_item_table holds parent
 * items (label, function_id, icon), while subwindow_table and custom_toggle_table hold child rows
 * linked to a parent through itemid and ordered by number. firstCreate builds the schema and seeds
 * up to two parents with children, and update either keeps the existing tables or drops and
 * rebuilds all three. Most read and write methods obtain a ManageDataBaseHelper through
 * getSQLiteOpenHelper, turn rows into Toggle objects, and close the helper afterwards. Bulk
 * writers replace every child of one parent inside a transaction and number the rows from 1 in
 * list order. Readers delete child rows whose targets no longer resolve.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.IconEnum;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shared access goes through getInstance, but the constructor is public, so callers can also
 * create separate instances; none of them hold per-instance state beyond constant fields.
 */
public class CustomFunctionHelper {
    /**
     * Created eagerly when the class loads and returned by every getInstance call.
     */
    private static CustomFunctionHelper ourInstance = new CustomFunctionHelper();

    /**
     * Parent table; "if not exists" lets firstCreate run against a database that already has the
     * table without an error.
     */
    public final String CREATE_SQL = "CREATE TABLE if not exists user_toggle_item_table(id INTEGER PRIMARY KEY autoincrement," +
            "label text,function_id INTEGER,icon INTEGER,icon_layer INTEGER);";
    /**
     * Child rows for sub-window parents: itemid is the parent's id, function_dbid points at the
     * row the child refers to, and number holds the display position starting at 1.
     */
    public final String CREATE_SQL_SUB_WINDOW = "CREATE TABLE if not exists subwindow_table(id INTEGER PRIMARY KEY autoincrement," +
            "itemid INTEGER,function_id INTEGER,function_dbid INTEGER,function_uri text,icon INTEGER,icon_layer INTEGER,style INTEGER,style_extra INTEGER," +
            "extra INTEGER,number INTEGER);";

    /**
     * Child rows for custom parents; the linkage matches subwindow_table, but the icon and style
     * columns are replaced by custom_flg.
     */
    public final String CREATE_SQL_CUSTOM_TOGGLE = "CREATE TABLE if not exists custom_toggle_table(id INTEGER PRIMARY KEY autoincrement," +
            "itemid INTEGER,function_id INTEGER,function_dbid INTEGER,function_uri text,custom_flg INTEGER,extra INTEGER" +
            ",number INTEGER);";

    /**
     * Selector for getFilterQuery that keeps only parents whose function_id is 1068, the same
     * value deleteUserToggle uses to clear custom_toggle_table children.
     */
    private final int FILTER_CUSTOM = 1;
    /**
     * Selector that keeps only parents whose function_id is 1061, the value deleteUserToggle pairs
     * with subwindow_table children.
     */
    private final int FILTER_SUB_WINDOW = 2;

    /**
     * 唯一のインスタンスを取得
     *
     * @return インスタンス
     */
    public static CustomFunctionHelper getInstance() {
        return ourInstance;
    }

    /**
     * コンストラクタ
     */
    public CustomFunctionHelper() {
    }

    /**
     * 各テーブルに必要なカラムが揃っているか確認
     */
    public static boolean checkColumn(Set<String> column, Set<String> subWindowColumn, Set<String> customWindowColumn) {
        // All three sets must pass, and && short-circuits, so a failing parent set skips the other
        // checks; for example, a sub-window set that lacks "style" makes the whole result false.
        return checkUserColumn(column) && checkSubWindowColumn(subWindowColumn) && checkCustomColumn(customWindowColumn);
    }

    /**
     * Accepts only a non-null, non-empty set that contains all five parent column names; any extra
     * names in the set are ignored.
     */
    private static boolean checkUserColumn(Set<String> column) {
        return column != null && column.size() > 0
                && column.contains("id")
                && column.contains("label")
                && column.contains("function_id")
                && column.contains("icon")
                && column.contains("icon_layer");
    }

    /**
     * Same rule for subwindow_table, with eleven required names that match CREATE_SQL_SUB_WINDOW.
     */
    private static boolean checkSubWindowColumn(Set<String> column) {
        return column != null && column.size() > 0
                && column.contains("id")
                && column.contains("itemid")
                && column.contains("function_id")
                && column.contains("function_dbid")
                && column.contains("function_uri")
                && column.contains("icon")
                && column.contains("icon_layer")
                && column.contains("style")
                && column.contains("style_extra")
                && column.contains("extra")
                && column.contains("number");
    }

    /**
     * Same rule for custom_toggle_table, with eight required names that match
     * CREATE_SQL_CUSTOM_TOGGLE.
     */
    private static boolean checkCustomColumn(Set<String> column) {
        return column != null && column.size() > 0
                && column.contains("id")
                && column.contains("itemid")
                && column.contains("function_id")
                && column.contains("function_dbid")
                && column.contains("function_uri")
                && column.contains("custom_flg")
                && column.contains("extra")
                && column.contains("number");
    }

    /**
     * 初回起動時にデータベースを作成
     * まとめて管理
     *
     * @param db       書き込み可能な状態 のSQLiteDatabaseを渡す
     * @return 作成が成功したときにはtrue
     */
    public boolean firstCreate(Context context, SQLiteDatabase db) {
        // Returns false only for a null db; an exception from execSQL or from seeding propagates
        // to the caller instead of producing false.
        boolean res = false;

        if (db != null) {
            // トグルスイッチテーブル
            db.execSQL(CREATE_SQL);
            // サブウィンドウのテーブル
            db.execSQL(CREATE_SQL_SUB_WINDOW);
            // カスタムトグルテーブル
            db.execSQL(CREATE_SQL_CUSTOM_TOGGLE);

            // Seeding runs on every call that reaches this point; existing tables are kept by "if
            // not exists", so calling again on a populated database inserts another set of seeded
            // parents.
            initFirstSetToggle(context,db);

            res = true;
        }

        return res;
    }

    /**
     * データベースを更新
     *
     * @param db
     * @param helper
     * @param oldVersion 変更前のバージョンコード
     * @param newVersion 変更後のバージョンコード
     * @return
     */
    public boolean update(Context context, SQLiteDatabase db,ManageDataBaseHelper helper,  int oldVersion, int newVersion,boolean updatefail) {
        // Returns false only when helper is null; otherwise the result comes from the migration
        // path or from firstCreate.
        boolean res = false;

        if (helper != null) {

            // Dropping all three tables first guarantees the hasTable checks below fail, which
            // sends control into the rebuild branch.
            if (updatefail){
                // テーブルを削除して再作成
                helper.deleteTable(db, "user_toggle_item_table");
                helper.deleteTable(db, "subwindow_table");
                helper.deleteTable(db, "custom_toggle_table");
            }

            boolean tableCheck = false;

            // All three tables must exist; if any one is missing, the else branch drops the other
            // two as well, and their rows are lost.
            if (helper.hasTable(db, "user_toggle_item_table")
                    &&helper.hasTable(db, "subwindow_table")
                    &&helper.hasTable(db, "custom_toggle_table")){
                tableCheck=true;
            }

            if (tableCheck) {
                // With the schema intact, the private overload decides the result and leaves the
                // tables as they are.
                res = update(context, db, oldVersion, newVersion);
            } else {

                // Surviving tables are dropped so that firstCreate rebuilds all three together and
                // seeds them from scratch.
                helper.deleteTable(db, "user_toggle_item_table");
                helper.deleteTable(db, "subwindow_table");
                helper.deleteTable(db, "custom_toggle_table");
                res = firstCreate(context, db);
            }
        }

        return res;
    }

    /**
     * バージョン間の移行処理。現状は何もしない。
     *
     * @param db 書き込み可能な状態 のSQLiteDatabaseを渡す。
     * @param oldVersion 変更前のバージョンコード
     * @param newVersion 変更後のバージョンコード
     * @return 常にtrue
     */
    private boolean update(Context context,SQLiteDatabase db, int oldVersion, int newVersion) {

        return true;
    }

    private ManageDataBaseHelper getSQLiteOpenHelper(Context context) {
        // A helper is looked up on each call; the public read methods close it when they finish,
        // and the next call gets it again from getInstance.
        return ManageDataBaseHelper.getInstance(context);
    }

    /*
    初期状態のユーザートグルを用意する
     */
    private void initFirstSetToggle(Context context, SQLiteDatabase db) {

        // A null db skips seeding entirely.
        if (db != null) {

            // One list serves both seed groups: it first holds the custom children, then it is
            // cleared and refilled with the sub-window children.
            List<Toggle> items = new ArrayList<>();
            // The same ContentValues is reused for the second parent insert after being cleared.
            ContentValues val = new ContentValues();

            val.put("label", "Sample Boost");
            val.put("function_id", 1068);
            val.put("icon", IconEnum.MATERIAL_BROOM.getId());
            val.put("icon_layer", 0);

            // The returned row id becomes the itemid of the custom children inserted below.
            long longRes = db.insert("user_toggle_item_table", "Not null", val);

            if (longRes >= -1) {
                // custom toggle
                if (!Env.isMarshmallow) {
                    items.add(new Toggle(1002));
                }
                items.add(new Toggle(1001));

                // Each seeded custom child gets style 2501 and zero for its icon, extra,
                // extraStyle and customFlg fields before insertion.
                for (Toggle t : items) {
                    t.extraIcon=0;
                    t.extraIcon_layer=0;
                    t.extra=0;

                    // 基本のスタイルを指定
                    t.style=2501;
                    t.extraStyle=0;

                    t.customFlg = 0;

                }

                // Uses the SQLiteDatabase overload, which works on the db passed in and checks for
                // the parent with a count query on that same connection, instead of going through
                // a helper.
                insertCustomToggleItems(db, longRes, items);


            }

            // Cleared so the custom children just inserted are not inserted again under the
            // sub-window parent.
            items.clear();

            //sub window
            DeviceStateManager dsm = DeviceStateManager.getInstance();

            if (dsm.hasWifiSettings(context)) {
                items.add(new Toggle(1011));
            }
            if (dsm.hasNetWorkUsage(context)) {
                items.add(new Toggle(1090));
            }
            if (dsm.hasTetherSetting(context)) {
                items.add(new Toggle(1082));
            }
            if (dsm.hasAPNSetting(context)) {
                items.add(new Toggle(1085));
            }
            if (dsm.hasBluetoothSettings(context)) {
                items.add(new Toggle(1015));
            }
            if (dsm.hasSyncSetting(context)) {
                items.add(new Toggle(1022));
            }
            if (dsm.hasDisplaySetting(context)) {
                items.add(new Toggle(1032));
            }
            if (dsm.hasSoundSetting(context)) {
                items.add(new Toggle(1052));
            }
            if (dsm.hasBatteryUsage(context)) {
                items.add(new Toggle(1005));
            }
            if (dsm.hasDateSetting(context)) {
                items.add(new Toggle(1062));
            }
            if (dsm.hasInputSetting(context)) {
                items.add(new Toggle(1086));
            }
            if (dsm.hasLocalSetting(context)) {
                items.add(new Toggle(1063));
            }

            if (dsm.hasDefaultStorage(context)){
                items.add(new Toggle(1069));
            }
            if (dsm.hasSecuritySetting(context)) {
                items.add(new Toggle(1066));
            }

            if (dsm.hasAddAccount(context)) {
                items.add(new Toggle(1094));
            }

            if (dsm.hasUserAccessibility(context)) {
                items.add(new Toggle(1084));
            }
            if (dsm.hasPrivacySetting(context)) {
                items.add(new Toggle(1097));
            }
            if (dsm.hasDeviceInfoSetting(context)) {
                items.add(new Toggle(1065));
            }

            // When no setting qualifies, the "More Settings" parent is not created at all.
            if (items.size() > 0) {

                for (Toggle t : items) {
                    t.extraIcon=0;
                    t.extraIcon_layer=0;
                    // Sub-window children are seeded with extra 7, whereas the custom children
                    // above use 0.
                    t.extra=7;

                    t.style=2501;
                    t.extraStyle=0;

                    t.customFlg = 0;

                }

                // Cleared so that only the four columns of the second parent are written.
                val.clear();
                val.put("label", "More Settings");
                val.put("function_id", 1061);
                val.put("icon", IconEnum.MATERIAL_SETTINGS_BOX.getId());
                val.put("icon_layer", 1);

                longRes = db.insert("user_toggle_item_table", "Not null", val);

                if (longRes >= -1) {
                    // The new parent's id becomes the itemid of every sub-window child, and the
                    // rows are numbered by list position.
                    insertSubWindowItems(db, longRes, items);
                }

            }

        }
    }

    /**
     * Convenience overload that looks up the shared helper.
     */
    public boolean hasUserToggle(Context context, int dbId) {

        return hasUserToggle(getSQLiteOpenHelper(context), dbId);
    }

    /**
     * Returns true only when helper is non-null, dbId is not -1, and a parent row with that id
     * exists; the id is passed to hasRecord as a string.
     */
    public boolean hasUserToggle(ManageDataBaseHelper helper, int dbId) {

        boolean res = false;

        if (helper != null && dbId != -1) {
            if (helper.hasRecord("user_toggle_item_table", "id", "" + dbId)) {
                res = true;
            }
        }

        return res;
    }

    public List<Toggle> getUserToggleForCustom(Context context){
        // Returns only parents whose function_id is 1068, each converted to a Toggle.
        return getUserToggleForFilter(context, FILTER_CUSTOM);
    }

    public List<Toggle> getUserToggleForSubWindow(Context context){
        // Returns only parents whose function_id is 1061.
        return getUserToggleForFilter(context, FILTER_SUB_WINDOW);
    }

    /**
     * Returns null when helper is null; otherwise returns a cursor over the five parent columns,
     * in the order id, label, function_id, icon, icon_layer, which the caller reads by position.
     */
    private Cursor getFilterQuery(ManageDataBaseHelper helper, int type) throws Exception{
        Cursor c = null;

        if (helper != null) {

            switch (type){

                // Only rows whose function_id equals 1068 are selected.
                case FILTER_CUSTOM:

                    c = helper.query("user_toggle_item_table", new String[]{"id",
                            "label", "function_id", "icon", "icon_layer"}, "function_id=?", new String[]{"1068"}, "id");
                    break;
                // Only rows whose function_id equals 1061 are selected.
                case FILTER_SUB_WINDOW:

                    // Sub Window
                    c = helper.query("user_toggle_item_table", new String[]{"id",
                            "label", "function_id", "icon", "icon_layer"}, "function_id=?", new String[]{"1061"}, "id");

                    break;
                // Any type other than the two filter constants falls back to every parent row,
                // through the longer query overload.
                default:
                    c = helper.query("user_toggle_item_table", new String[]{"id",
                            "label", "function_id", "icon", "icon_layer"}, null, null,
                            null, null,
                            null);
                    break;
            }

        }
        return c;
    }

    // フィルターを指定してユーザートグルを取得
    public List<Toggle> getUserToggleForFilter(Context context, int type) {

        // Returns null only when no helper is available; a failing query is printed, and the list
        // built so far is returned, which may be empty.
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);

        if (helper == null) {
            return null;
        } else {

            Cursor c = null;
            List<Toggle> items = new ArrayList<>();

            try {
                c = getFilterQuery(helper, type);

                if (c != null) {
                    while (c.moveToNext()) {
                        // Column indexes follow the projection order built in getFilterQuery.
                        int itemId = c.getInt(0);
                        String label = c.getString(1);
                        int function_type = c.getInt(2);
                        int icon = c.getInt(3);
                        int icon_layer = c.getInt(4);
                        // functionDbId is set to the parent's own id; when this toggle is later
                        // nested under another parent, that value is what gets stored in
                        // function_dbid.
                        Toggle temp = new Toggle(itemId, function_type, label);
                        temp.functionDbId =itemId;
                        temp.extraIcon=icon;
                        temp.extraIcon_layer=icon_layer;

                        items.add(temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }

            // The helper is closed after every read, so callers must not keep using it.
            helper.close();
            return items;
        }
    }

    /**
     * Returns null when there is no helper or no parent row with that id.
     */
    public Toggle getUserToggleItem(Context context, long toggleDbId) {

        Toggle t = null;
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if (helper == null) {
            return null;
        } else {

            Cursor c = null;
            try {
                c = helper.query("user_toggle_item_table", new String[]{"id",
                        "label", "function_id", "icon", "icon_layer"}, "id=?", new String[]{"" + toggleDbId}, null);

                // moveToFirst is false on an empty result, which leaves t null; a null cursor
                // would throw here, be caught, and also yield null.
                if (c.moveToFirst()) {
                    int itemId = c.getInt(0);
                    String label = c.getString(1);
                    int function_type = c.getInt(2);
                    int icon = c.getInt(3);
                    int icon_layer = c.getInt(4);

                    t = new Toggle(itemId, function_type, label);
                    t.functionDbId = itemId;
                    t.extraIcon=icon;
                    t.extraIcon_layer=icon_layer;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            helper.close();

            return t;
        }

    }

    /**
     * ユーザートグルの名前だけ取得。
     * @param context
     * @param toggleId
     * @return
     */
    public String getUserToggleForName(Context context, int toggleId) {

        // Reads only the label column of the parent with the given id.
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if (helper == null) {
            return null;
        } else {

            String label = null;

            Cursor c = null;
            try {
                c = helper.query("user_toggle_item_table", new String[]{"label"
                }, "id=?", new String[]{"" + toggleId}, null);

                if (c.moveToFirst()) {
                    label = c.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            helper.close();

            // A missing label is replaced by the fixed English text when there is no context, and
            // by the R.string.empty resource otherwise; a stored label is returned unchanged.
            if (context == null) {
                if (label == null) {
                    label = "Toggle Empty";
                }
            } else {
                if (label == null) {
                    label = context.getString(R.string.empty);
                }
            }

            return label;
        }

    }

    public boolean deleteUserToggle(Context context, int toggleDbId, int type) {
        // Convenience overload that looks up the shared helper.
        return deleteUserToggle(getSQLiteOpenHelper(context), toggleDbId, type);
    }

    /**
     * The result reflects only the parent delete: only a -1 from helper.delete counts as failure,
     * and the child delete results are ignored.
     */
    public boolean deleteUserToggle(ManageDataBaseHelper helper, int toggleDbId, int type) {
        boolean res = false;

        if (helper != null && toggleDbId != -1) {

            long longRes = helper.delete("user_toggle_item_table", "id = ?", new String[]{"" + toggleDbId});
            if (longRes != -1) {
                res = true;
            }
            // Children are cleared only after the parent delete succeeds: type 1061 clears
            // subwindow_table and type 1068 clears custom_toggle_table by itemid, while any other
            // type leaves the child tables alone. Rows in other parents that still reference this
            // id through function_dbid are pruned later by the readers.
            if (res) {

                // typeに応じて子要素のテーブルからitemidで削除する
                if (type == 1061) {
                    helper.delete("subwindow_table", "itemid = ?", new String[]{"" + toggleDbId});
                } else if (type == 1068) {
                    helper.delete("custom_toggle_table", "itemid = ?", new String[]{"" + toggleDbId});
                }
            }

        }
        return res;
    }

    public long insertUserToggle(Context context, int dbId, String label, int functionTypeId,int icon,int icon_layer,
                                 boolean update
    ) {

        // Convenience overload that looks up the shared helper.
        return insertUserToggle(getSQLiteOpenHelper(context), dbId, label, functionTypeId, icon, icon_layer, update);
    }

    /**
     * Upsert: a dbId of -1, or an id with no row, inserts a new parent and returns helper.insert's
     * result; an existing row is updated only when update is true; otherwise -1 is returned.
     */
    public long insertUserToggle(ManageDataBaseHelper helper, int dbId, String label, int functionTypeId,int icon,int icon_layer,
                                 boolean update
    ) {

        long res = -1;

        if (helper != null) {

            boolean hasRecord = false;

            if (dbId != -1) {
                if (helper.hasRecord("user_toggle_item_table", "id", "" + dbId)) {
                    hasRecord = true;
                }
            }

            // 新規作成
            if (!hasRecord) {

                ContentValues val = new ContentValues();

                val.put("label", label);
                val.put("function_id", functionTypeId);
                val.put("icon", icon);
                val.put("icon_layer", icon_layer);

                res = helper.insert("user_toggle_item_table", val, "Not Found");


            } else {
                // 更新する場合
                if (update) {
                    // The update rewrites only label, icon and icon_layer; function_id is left
                    // unchanged for an existing parent.
                    ContentValues val = new ContentValues();

                    val.put("label", label);
                    val.put("icon", icon);
                    val.put("icon_layer", icon_layer);

                    res = helper.update("user_toggle_item_table", val, "id = '" + dbId + "'");
                }

            }


        }
        return res;
    }

    public long insertCustomToggleItem(Context context, int itemId, Toggle toggle, boolean update) {

        // Maps Toggle fields onto the columns: getDbId identifies the child row, the itemId
        // argument is the parent, isFunctionType becomes function_id, and number becomes the
        // stored line.
        return insertCustomToggleItem(getSQLiteOpenHelper(context), toggle.getDbId(), itemId, toggle.isFunctionType(),
                toggle.functionDbId,toggle.functionUri,toggle.customFlg,toggle.extra
                , toggle.number, update);
    }

    /**
     * custom toggleの子要素を加える
     *
     * @param helper
     * @param dbId       子要素のDBID(親ではないid)
     * @param itemId     親のuser_toggle_item_id
     * @param functionTypeId
     * @param functionDbId
     * @param functionUri
     * @param customFlg
     * @param extra
     * @param line        並び順
     * @param update
     */
    public long insertCustomToggleItem(ManageDataBaseHelper helper, int dbId, int itemId,
                                         int functionTypeId, int functionDbId,String functionUri,
                                         int customFlg,int extra
            , int line, boolean update
    ) {

        // Same upsert rule as insertUserToggle, keyed on the child id in custom_toggle_table, and
        // it returns -1 when the helper is null, or when the row exists and update is false.
        long res = -1;

        if (helper == null) {
            res = -1;
        } else {

            boolean hasRecord = false;

            if (dbId != -1) {
                if (helper.hasRecord("custom_toggle_table", "id", "" + dbId)) {
                    hasRecord = true;
                }
            }

            // 新規作成
            if (!hasRecord) {

                ContentValues val = new ContentValues();

                val.put("itemid", itemId);
                val.put("function_id", functionTypeId);
                val.put("function_dbid", functionDbId);
                val.put("function_uri", functionUri);
                val.put("custom_flg", customFlg);
                val.put("extra", extra);
                val.put("number", line);

                res = helper.insert("custom_toggle_table", val, "Not Found");


            } else {
                // 更新する場合
                if (update) {
                    // Unlike the parent update, every column is rewritten here, including itemid,
                    // so an update can move a child to a different parent.
                    ContentValues val = new ContentValues();

                    val.put("itemid", itemId);
                    val.put("function_id", functionTypeId);
                    val.put("function_dbid", functionDbId);
                    val.put("function_uri", functionUri);
                    val.put("custom_flg", customFlg);
                    val.put("extra", extra);
                    val.put("number", line);

                    res = helper.update("custom_toggle_table", val, "id = '" + dbId + "'");
                }

            }


        }
        return res;
    }

    public boolean deleteCustomToggleItem(Context context, int dbId) {
        // Convenience overload that looks up the shared helper.
        return deleteCustomToggleItem(getSQLiteOpenHelper(context), dbId);
    }

    public boolean deleteCustomToggleItem(ManageDataBaseHelper helper, int dbId) {

        // False when helper is null or dbId is -1; otherwise only a -1 result from helper.delete
        // counts as failure.
        return helper != null && dbId != -1 && helper.delete("custom_toggle_table", "id = ?", new String[]{"" + dbId}) != -1;
    }

    /**
     * Inserts every toggle as a child of userToggleId with one compiled statement. It returns true
     * without writing anything when db is null or read-only, and false after an exception.
     */
    private boolean insertCustomToggleItemsForSQLiteStatement(SQLiteDatabase db,long userToggleId, List<Toggle> toggleList){
        boolean res = true;

        if (db != null
                && false == db.isReadOnly()) {

            // ループなどの連続処理なのでロックして一気に
            db.beginTransaction();

            SQLiteStatement ss = null;
            try {

                ss = db.compileStatement("INSERT INTO custom_toggle_table(itemid,function_id,function_dbid,function_uri,custom_flg," +
                        "extra ,number) values (?,?,?,?,?,?,?)");

                // i is the 1-based position in toggleList, so a list [A, B, C] is stored with
                // numbers 1, 2 and 3 whatever number the toggles already carry.
                int i = 1;

                for (Toggle t : toggleList) {

                    ss.bindLong(1, userToggleId);
                    ss.bindLong(2, t.isFunctionType());
                    ss.bindLong(3, t.functionDbId);
                    // A null functionUri is stored as an empty string, because
                    // SQLiteStatement.bindString rejects null.
                    ss.bindString(4, t.functionUri == null ? "" : t.functionUri);
                    ss.bindLong(5, t.customFlg);
                    ss.bindLong(6, t.extra);
                    ss.bindLong(7, i);

                    ss.execute();
                    i++;
                }
                // Reached only after every row has executed; endTransaction then commits, whereas
                // an exception skips this call and the whole batch is rolled back.
                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            } finally {
                if (ss != null) {
                    ss.close();
                }

                // Runs on both success and failure so that the transaction begun above is always
                // closed.
                db.endTransaction();
            }
        }

        return res;
    }

    public boolean insertCustomToggleItems(Context context,  long userToggleId, List<Toggle> toggleList) {
        // Replaces all custom children of a parent; returns false when there is no helper, the id
        // is -1, or the parent row does not exist.
        boolean res = false;
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);

        if (helper!=null&&userToggleId != -1) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null
                    && helper.hasRecord(db,"user_toggle_item_table", "id", "" + userToggleId)) {

                // The old children are deleted outside the insert transaction, so if the batch
                // insert then fails, the parent is left with no custom children.
                helper.delete("custom_toggle_table", "itemid = ?", new String[]{"" + userToggleId});

                res = insertCustomToggleItemsForSQLiteStatement(db, userToggleId, toggleList);

            }
        }

        return res;
    }

    /**
     * Variant for callers that already hold a SQLiteDatabase, such as the seeding during creation;
     * it needs a writable db and an id other than -1.
     */
    public boolean insertCustomToggleItems(SQLiteDatabase db,  long userToggleId, List<Toggle> toggleList) {
        boolean res = false;

        if (db != null &&
                false==db.isReadOnly()
                &&userToggleId != -1) {

            // Starts true, so if the count query throws, the replacement below still runs.
            boolean hasRecord = true;

            db.beginTransaction();

            try {

                // The count of parent rows with this id decides whether children may be written; a
                // count of 0 blocks the replacement.
                SQLiteStatement ss = db.compileStatement("select count(*) from user_toggle_item_table where id ='" + userToggleId + "' ; ");
                long count;
                try {
                    count = ss.simpleQueryForLong();
                } finally {
                    ss.close();
                }

                if (count == 0) {
                    hasRecord = false;
                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {

                db.endTransaction();
            }


            // As in the helper overload, the delete of the old children is separate from the batch
            // insert transaction.
            if (hasRecord) {
                // 新規

                db.delete("custom_toggle_table", "itemid = ?", new String[]{"" + userToggleId});
                res = insertCustomToggleItemsForSQLiteStatement(db, userToggleId, toggleList);


            }
        }
        return res;
    }

    public List<Toggle> getCustomToggleItems(Context context,int dbId) {

        return getCustomToggleItems(context,getSQLiteOpenHelper(context), dbId);
    }

    /**
     * Returns null when the helper is null, dbId is -1, or the parent has no custom children;
     * otherwise returns the children and deletes any whose target no longer resolves.
     */
    public List<Toggle> getCustomToggleItems(Context context,ManageDataBaseHelper helper, int dbId) {

        if (helper == null || dbId == -1) {
            return null;
        } else {

            boolean hasRecord = false;

            hasRecord = helper.hasRecord("custom_toggle_table", "itemid", "" + dbId);
            // レコードがない場合

            if (!hasRecord) {
                return null;
            } else {

                Cursor c = null;
                List<Toggle> items = new ArrayList<>();

                try {
                    // Rows are read in the order the cursor returns them, and number is taken from
                    // a running counter rather than from the stored column.
                    c = helper.query("custom_toggle_table", new String[]{"id",
                            "itemid", "function_id", "function_dbid", "function_uri","custom_flg"
                    , "extra"}, "itemid=?", new String[]{""
                            + dbId}, "number");

                    // Numbers are assigned before pruning, so gaps can appear: if rows 1, 2 and 3
                    // are read and row 2 is pruned, the result holds numbers 1 and 3.
                    int num = 1;

                    while (c.moveToNext()) {
                        int DbId = c.getInt(0);
                        int itemId = c.getInt(1);
                        int function_type = c.getInt(2);
                        int functionDbId = c.getInt(3);
                        String functionUri = c.getString(4);
                        int customFlg = c.getInt(5);
                        int extra = c.getInt(6);

                        int number = num;

                        Toggle temp = new Toggle(DbId, function_type);
                        temp.itemId = itemId;
                        temp.functionDbId =functionDbId;
                        temp.functionUri = functionUri;
                        temp.customFlg = customFlg;
                        temp.extra=extra;
                        temp.number = number;

                        items.add(temp);
                        num++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
                // The helper is closed before the pruning checks; those checks and the deletes
                // below go through their own helper lookups or through this closed reference.
                helper.close();

                if (items.size() > 0) {
                    List<Integer> notId = new ArrayList<>();

                    Utilty utilty = Utilty.getInstance();

                    // Walks the list backwards so that remove(i) cannot shift any item that has
                    // not been visited yet.
                    for (int i = (items.size() - 1); i >=0 ; i--) {
                        Toggle t = items.get(i);
                        switch (items.get(i).isFunctionType()) {

                            // Function id 1059 is kept only while hasInstallPackageAvailable
                            // reports the package named in functionUri.
                            case 1059:
                                 if (!utilty.hasInstallPackageAvailable(context, t.functionUri)) {
                                     notId.add(t.getDbId());
                                     items.remove(i);
                                 }
                                break;
                            // Function ids 1061 and 1068 refer to another parent through
                            // functionDbId and are dropped once that parent row is gone.
                            case 1061:
                            case 1068:
                                 if (!hasUserToggle(context, t.functionDbId)){
                                     notId.add(t.getDbId());
                                     items.remove(i);
                                 }
                                break;
                            // Function id 1077 is checked against ExtraToggleHelper using
                            // functionDbId.
                            case 1077:
                                 if (!ExtraToggleHelper.getInstance().hasExtraToggle(context,t.functionDbId)){
                                     notId.add(t.getDbId());
                                     items.remove(i);
                                 }
                                break;
                            default:
                                break;

                        }
                    }
                    // Each pruned child row is deleted by its own id, so the next read no longer
                    // returns it.
                    if (notId.size()>0) {
                        for (int id : notId) {

                            deleteCustomToggleItem(helper, id);
                        }
                    }

                }

                return items;
            }

        }

    }

    /**
     * カスタムトグルの子要素を名前付きで取得
     * @param context
     * @param dbId
     * @return
     */
    public List<Toggle> getCustomToggleItemsForName(Context context,int dbId) {

        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if (helper == null || dbId == -1) {
            return null;
        } else {

            boolean hasRecord = false;

            hasRecord = helper.hasRecord("custom_toggle_table", "itemid", dbId
                    + "");
            // レコードがない場合

            if (!hasRecord) {
                return null;
            } else {

                Cursor c = null;
                List<Toggle> items = new ArrayList<>();

                List<Integer> notId = new ArrayList<>();

                Utilty utilty = Utilty.getInstance();

                try {

                    // Both joins match on the same a.function_dbid; b supplies label, icon and
                    // icon_layer at indexes 7–9, c supplies title, intent and icon at 10–12, and
                    // each branch below reads only the columns its function_id uses.
                    c = helper.rowQuery("SELECT a.id,a.itemid,a.function_id,a.function_dbid," +
                            "a.function_uri,a.custom_flg,a.extra,b.label,b.icon,b.icon_layer," +
                            "c.title,c.intent,c.icon" +
                            " FROM custom_toggle_table as a left join user_toggle_item_table as b " +
                            "ON a.function_dbid=b.id left join shortcut_table as c ON a.function_dbid=c.id WHERE a.itemid=? " +
                            "ORDER BY a.number asc", new String[]{"" + dbId});

                    // num advances only for kept rows, because continue skips num++; if rows A, B
                    // and C come back and B is pruned, A gets 1 and C gets 2.
                    int num = 1;

                    while (c.moveToNext()) {
                        int DbId = c.getInt(0);
                        int itemId = c.getInt(1);
                        int function_type = c.getInt(2);
                        int functionDbId = c.getInt(3);
                        String functionUri = c.getString(4);
                        int customFlg = c.getInt(5);
                        int extra = c.getInt(6);

                        // ユーザートグルから取得
                        String label = c.getString(7);
                        int icon = c.getInt(8);
                        int icon_layer = c.getInt(9);

                        int number = num;

                        Toggle temp = new Toggle(DbId, function_type);
                        temp.itemId = itemId;
                        temp.functionDbId =functionDbId;
                        temp.customFlg = customFlg;
                        temp.extra=extra;

                        switch (function_type) {

                            // Package-based child: it is skipped and queued for deletion when the
                            // package in functionUri is not available.
                            case 1059:

                                if (!utilty.hasInstallPackageAvailable(context, functionUri)) {
                                    notId.add(DbId);
                                    continue;
                                } else {

                                    temp.functionUri = functionUri;
                                    temp.update(label, icon, icon_layer);
                                }
                                break;
                            case 1061:
                            case 1068:
                                // A null label means the left join found no parent row with that
                                // id, so the nested reference is dangling.
                                if (label == null) {
                                    notId.add(DbId);
                                    continue;
                                }else {

                                    temp.functionUri = functionUri;
                                    temp.update(label, icon, icon_layer);
                                }
                                break;
                            case 1077:

                                // All three shortcut columns being null means no shortcut_table
                                // row matched function_dbid.
                                if (c.isNull(10) && c.isNull(11) && c.isNull(12)) {
                                    notId.add(DbId);
                                    continue;
                                } else {

                                    String exTitle = c.getString(10);
                                    String exIntent = c.getString(11);
                                    byte[] iconBlob = c.getBlob(12);

                                    // The shortcut's intent replaces functionUri and its blob icon
                                    // is attached, while the title is used as the label; the
                                    // integer icon values still come from b.
                                    temp.functionUri = exIntent;
                                    temp.iconByte = iconBlob;

                                    temp.update(exTitle, icon, icon_layer);
                                }
                                break;

                            // Other function ids are kept as they are, with whatever the
                            // user-toggle join produced.
                            default:
                                // システムのも含める
                                temp.functionUri = functionUri;
                                temp.update(label, icon, icon_layer);
                                break;
                        }


                        temp.number = number;

                        items.add(temp);


                        num++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
                helper.close();

                // The queued ids are deleted only after the cursor is closed and every row has
                // been read.
                if (notId.size() > 0) {
                    for (int id : notId) {

                        deleteCustomToggleItem(helper, id);
                    }
                }
                notId.clear();

                return items;
            }

        }

    }

    /**
     * サブウィンドウ名前取得
     * @param context
     * @param dbId
     * @return
     */
    public List<Toggle> getSubWindowItemsForName(Context context,int dbId) {

        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if (helper == null || dbId == -1) {
            return null;
        } else {

            boolean hasRecord = false;

            hasRecord = helper.hasRecord("subwindow_table", "itemid", dbId
                    + "");
            // レコードがない場合

            if (!hasRecord) {
                return null;
            } else {

                Cursor c = null;
                List<Toggle> items = new ArrayList<>();

                List<Integer> notId = new ArrayList<>();

                Utilty utilty = Utilty.getInstance();

                try {
                    // The three style columns shift the joined values: b's label, icon and
                    // icon_layer are at indexes 8–10, and c's title, intent and icon are at 11–13.
                    c = helper.rowQuery("SELECT a.id,a.itemid,a.function_id,a.function_dbid," +
                            "a.function_uri,a.style,a.style_extra,a.extra,b.label,b.icon,b.icon_layer," +
                            "c.title,c.intent,c.icon" +
                            " FROM subwindow_table as a left join user_toggle_item_table as b " +
                            "ON a.function_dbid=b.id left join shortcut_table as c ON a.function_dbid=c.id WHERE a.itemid=? " +
                            "ORDER BY a.number asc", new String[]{"" + dbId});

                    // As in the custom reader, only kept rows consume a number, so the result is
                    // numbered 1..n without gaps.
                    int num = 1;

                    while (c.moveToNext()) {
                        int DbId = c.getInt(0);
                        int itemId = c.getInt(1);
                        int function_type = c.getInt(2);
                        int functionDbId = c.getInt(3);
                        String functionUri = c.getString(4);
                        int style = c.getInt(5);
                        int style_extra = c.getInt(6);
                        int extra = c.getInt(7);

                        // ユーザートグルから取得
                        String label = c.getString(8);
                        int icon = c.getInt(9);
                        int icon_layer = c.getInt(10);

                        int number = num;

                        Toggle temp = new Toggle(DbId, function_type);
                        temp.itemId = itemId;
                        temp.functionDbId =functionDbId;
                        temp.functionUri = functionUri;

                        // The icon values come from the joined parent row b, not from
                        // subwindow_table's own icon columns, which this query does not select.
                        temp.extraIcon=icon;
                        temp.extraIcon_layer=icon_layer;

                        temp.style=style;
                        temp.extraStyle=style_extra;
                        temp.extra=extra;

                        switch (function_type) {

                            case 1059:

                                if (!utilty.hasInstallPackageAvailable(context, functionUri)) {
                                    notId.add(DbId);
                                    continue;
                                }else {

                                    temp.functionUri = functionUri;
                                    temp.update(label, icon, icon_layer);
                                }
                                break;
                            case 1061:
                            case 1068:
                                if (label == null) {
                                    notId.add(DbId);
                                    continue;
                                } else {

                                    temp.functionUri = functionUri;
                                    temp.update(label, icon, icon_layer);
                                }
                                break;
                            case 1077:

                                // Function id 1077 is dropped when no shortcut_table row matched.
                                if (c.isNull(11) && c.isNull(12) && c.isNull(13)) {
                                    notId.add(DbId);
                                    continue;
                                } else {

                                    // The title from shortcut_table becomes the label, and its
                                    // intent replaces functionUri.
                                    String exTitle = c.getString(11);
                                    String exIntent = c.getString(12);
                                    byte[] iconBlob = c.getBlob(13);

                                    temp.functionUri = exIntent;
                                    temp.iconByte = iconBlob;

                                    temp.update(exTitle, icon, icon_layer);
                                }
                                break;

                            default:
                                // ここでいうdefaultはシステムのもの
                                temp.functionUri = functionUri;
                                temp.update(label, icon, icon_layer);
                                break;
                        }


                        temp.number = number;

                        items.add(temp);
                        num++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
                helper.close();

                // Pruned rows are deleted by their child id from subwindow_table.
                if (notId.size() > 0) {
                    for (int id : notId) {

                        deleteSubWindowItem(helper, id);
                    }
                }
                notId.clear();

                return items;
            }

        }

    }

    public long insertSubWindowItem(Context context, int itemId, Toggle toggle, boolean update) {

        // Maps Toggle fields onto the sub-window columns: extraIcon and extraIcon_layer fill icon
        // and icon_layer, and extraStyle fills style_extra.
        return insertSubWindowItem(getSQLiteOpenHelper(context), toggle.getDbId(), itemId, toggle.isFunctionType(),
                toggle.functionDbId,toggle.functionUri,toggle.extraIcon,toggle.extraIcon_layer,toggle.style,toggle.extraStyle
                ,toggle.extra
                , toggle.number, update);
    }

    /**
     * subwindowの子要素を加える
     *
     * @param helper
     * @param dbId       子要素のDBID(親ではないid)
     * @param itemId     親のuser_toggle_item_id
     * @param functionTypeId
     * @param functionDbId
     * @param functionUri
     * @param extraIcon
     * @param extraIcon_layer
     * @param style
     * @param extraStyle
     * @param extra
     * @param line        並び順
     * @param update
     */
    public long insertSubWindowItem(ManageDataBaseHelper helper, int dbId, int itemId,
                                      int functionTypeId, long functionDbId,String functionUri,
                                      int extraIcon,int extraIcon_layer,int style,
                                      int extraStyle,int extra
            , int line, boolean update
    ) {
        // Same upsert rule as insertCustomToggleItem, keyed on the child id in subwindow_table; it
        // returns -1 when the helper is null, or when the row exists and update is false.
        long res = -1;

        if (helper == null) {
            res = -1;
        } else {

            boolean hasRecord = false;

            if (dbId != -1) {
                if (helper.hasRecord("subwindow_table", "id", "" + dbId)) {
                    hasRecord = true;
                }
            }

            // 新規作成
            if (!hasRecord) {

                ContentValues val = new ContentValues();

                val.put("itemid", itemId);
                val.put("function_id", functionTypeId);
                val.put("function_dbid", functionDbId);
                val.put("function_uri", functionUri);
                val.put("icon", extraIcon);
                val.put("icon_layer", extraIcon_layer);
                val.put("style", style);
                val.put("style_extra", extraStyle);
                val.put("extra", extra);
                val.put("number", line);

                res = helper.insert("subwindow_table", val, "Not Found");


            } else {
                // 更新する場合
                if (update) {
                    // Every column is rewritten, including itemid and number.
                    ContentValues val = new ContentValues();

                    val.put("itemid", itemId);
                    val.put("function_id", functionTypeId);
                    val.put("function_dbid", functionDbId);
                    val.put("function_uri", functionUri);
                    val.put("icon", extraIcon);
                    val.put("icon_layer", extraIcon_layer);
                    val.put("style", style);
                    val.put("style_extra", extraStyle);
                    val.put("extra", extra);
                    val.put("number", line);

                    res = helper.update("subwindow_table", val, "id = '" + dbId + "'");
                }

            }


        }
        return res;
    }

    public boolean deleteSubWindowItem(Context context, int dbId) {
        // Convenience overload that looks up the shared helper.
        return deleteSubWindowItem(getSQLiteOpenHelper(context), dbId);
    }

    public boolean deleteSubWindowItem(ManageDataBaseHelper helper, int dbId) {

        // False when helper is null or dbId is -1; otherwise only a -1 result from helper.delete
        // counts as failure.
        return helper != null && dbId != -1 && helper.delete("subwindow_table", "id = ?", new String[]{"" + dbId}) != -1;
    }

    /**
     * Ten-column counterpart of the custom batch insert: it returns true without writing when db
     * is null or read-only, and rolls back the whole list on any exception.
     */
    private boolean insertSubWindowItemsForSQLiteStatement(SQLiteDatabase db,long userToggleId, List<Toggle> toggleList){
        boolean res = true;

        if (db != null
                && false == db.isReadOnly()) {

            // ループなどの連続書き込み処理なのでロックして一気に
            db.beginTransaction();

            SQLiteStatement ss = null;
            try {

                ss = db.compileStatement("INSERT INTO subwindow_table(itemid,function_id,function_dbid," +
                        "function_uri,icon,icon_layer,style,style_extra," +
                        "extra ,number) values (?,?,?,?,?,?,?,?,?,?)");

                // Children are numbered 1..n in list order, ignoring any number already set on the
                // toggles.
                int i = 1;

                for (Toggle t : toggleList) {

                    ss.bindLong(1, userToggleId);
                    ss.bindLong(2, t.isFunctionType());
                    ss.bindLong(3, t.functionDbId);
                    // A null functionUri is bound as an empty string, because bindString does not
                    // accept null.
                    ss.bindString(4, t.functionUri != null?t.functionUri:"");
                    ss.bindLong(5, t.extraIcon);
                    ss.bindLong(6, t.extraIcon_layer);
                    ss.bindLong(7, t.style);
                    ss.bindLong(8, t.extraStyle);
                    ss.bindLong(9, t.extra);
                    ss.bindLong(10, i);

                    ss.execute();
                    i++;
                }
                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            } finally {
                if (ss != null) {
                    ss.close();
                }

                // Always ends the transaction; the batch commits only if setTransactionSuccessful
                // was reached.
                db.endTransaction();
            }
        }

        return res;
    }
    /**
     * Replaces all sub-window children of a parent; returns false when there is no helper, the id
     * is -1, or the parent row does not exist.
     */
    public boolean insertSubWindowItems(Context context,long userToggleId, List<Toggle> toggleList) {
        boolean res = false;
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);

        if (helper!=null&&userToggleId != -1) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null
                    && helper.hasRecord(db,"user_toggle_item_table", "id", "" + userToggleId)) {


                // This delete runs before, and outside, the insert transaction, so a failed insert
                // leaves the parent without sub-window children.
                helper.delete("subwindow_table", "itemid = ?", new String[]{"" + userToggleId});

                res = insertSubWindowItemsForSQLiteStatement(db, userToggleId, toggleList);

            }
        }

        return res;
    }
    /**
     * Variant that works directly on a writable SQLiteDatabase; it is used by the seeding in
     * initFirstSetToggle.
     */
    public boolean insertSubWindowItems(SQLiteDatabase db, long userToggleId, List<Toggle> toggleList) {
        boolean res = false;

        if (db != null &&
                false==db.isReadOnly()
                &&
                userToggleId != -1) {

            // Starts true, so an exception in the count query still lets the replacement run.
            boolean hasRecord = true;

            db.beginTransaction();

            try {

                // A count of 0 for the parent id stops the replacement, and the method then
                // returns false.
                SQLiteStatement ss = db.compileStatement("select count(*) from user_toggle_item_table where id ='" + userToggleId + "' ; ");
                long count;
                try {
                    count = ss.simpleQueryForLong();
                } finally {
                    ss.close();
                }

                if (count == 0) {
                    hasRecord = false;
                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                db.endTransaction();
            }

            if (hasRecord) {
                // 既にデータが入っている場合前のデータを一旦削除
                db.delete("subwindow_table", "itemid = ?", new String[]{"" + userToggleId});

                res = insertSubWindowItemsForSQLiteStatement(db, userToggleId, toggleList);
            }
        }
        return res;
    }

    /**
     * custom toggleのnumberを一括更新。
     * @param context
     * @param toggleList
     * @return
     */
    public boolean updateNumberForCustomToggle(Context context, List<Toggle> toggleList) {
        // Renumbers custom children in the order of toggleList.
        return updateNumber(context, "custom_toggle_table", toggleList);
    }
    public boolean updateNumberForSubWindow(Context context, List<Toggle> toggleList) {
        // Renumbers sub-window children in the order of toggleList.
        return updateNumber(context, "subwindow_table", toggleList);
    }

    /**
     * Sets number to each toggle's 1-based list position, matched by getDbId; toggles whose id has
     * no row change nothing. It returns false when there is no helper, the list is null, or a
     * statement throws, and true when db is null or read-only.
     */
    public boolean updateNumber(Context context,String tableName,List<Toggle> toggleList){
        boolean res;

        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if (helper != null && toggleList != null) {

            SQLiteDatabase db = helper.getWritableDatabase();
            res = true;
            if (db != null
                    && false == db.isReadOnly()) {

                // 一気に書き込み処理
                db.beginTransaction();

                SQLiteStatement ss = null;
                try {

                    // tableName is concatenated into the SQL text, so it must be one of the two
                    // child table names passed by the wrappers above.
                    ss = db.compileStatement("update " + tableName + " set number=?  where id=?");

                    int i = 1;

                    for (Toggle t : toggleList) {

                        // Example: for the list [X, Y], row X gets number 1 and row Y gets number
                        // 2.
                        ss.bindLong(1, i);
                        ss.bindLong(2, t.getDbId());

                        ss.execute();
                        i++;
                    }
                    // The whole renumbering commits together or not at all, so the order is never
                    // half-applied.
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                    res = false;
                } finally {
                    if (ss != null) {
                        ss.close();
                    }

                    db.endTransaction();
                }
            }
        } else {
            res = false;
        }

        return res;
    }

}
