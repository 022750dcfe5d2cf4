/*
 * Stores and reads launcher categories (launchercategory_table) and the items filed under them
 * (launcheritem_table, linked through cutegory_id). ManageDataBaseHelper calls firstCreate and
 * update while the database is created or upgraded. The other methods go through the shared
 * ManageDataBaseHelper. Category and item lists come back sorted by their stored number column,
 * with positions renumbered from 1. The reorder and bulk-insert methods rewrite those numbers
 * inside one transaction. getSetItem also joins each item to user_toggle_item_table or
 * shortcut_table, and deletes item rows whose linked data is gone.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * ランチャ用ヘルパ
 */

public class LauncherHelper {
    //シングルトンにする
    private static LauncherHelper ourInstance = new LauncherHelper();
    /**
     * id is INTEGER PRIMARY KEY without autoincrement, so SQLite picks new ids itself. number
     * holds the sort order the read methods use.
     */
    public final String CREATE_SQL = "CREATE TABLE if not exists launchercategory_table("
            + "   id INTEGER PRIMARY KEY "
            + "  ,title text "
            + "  ,listtype INTEGER "
            + "  ,number INTEGER" + ");";

    /**
     * The class keeps no mutable state, so an instance made here behaves the same as the shared
     * one from getInstance.
     */
    public LauncherHelper() {
    }

    public static LauncherHelper getInstance() {
        return ourInstance;
    }

    /**
     * True only when both sets hold every column named in the two create statements. For example,
     * a category set missing "listtype" makes the result false even if the item set is complete.
     */
    public static boolean checkColumn(Set<String> category, Set<String> item) {
        return checkCategoryColumn(category) && checkItemColumn(item);
    }

    private static boolean checkCategoryColumn(Set<String> column) {
        return !(column == null || column.size() <= 0 || !column.contains("id") || !column.contains("title") || !column.contains("listtype") || !column.contains("number"));
    }

    private static boolean checkItemColumn(Set<String> column) {
        // The item column is checked under its stored spelling cutegory_id, which must match
        // CREATE_SQL_ITEM and every query in this class.
        return !(column == null || column.size() <= 0 || !column.contains("id") || !column.contains("function_id") || !column.contains("function_dbid") || !column.contains("function_uri") || !column.contains("number") || !column.contains("cutegory_id"));
    }

    /**
     * No foreign key is declared, so the link from cutegory_id to a category id is kept only by
     * the code. deleteCategory does not remove that category's items.
     */
    public final String CREATE_SQL_ITEM = "CREATE TABLE if not exists launcheritem_table("
            + "   id INTEGER PRIMARY KEY autoincrement "
            + "  ,function_id INTEGER "
            + "  ,function_dbid INTEGER "
            + "  ,function_uri text "
            + "  ,number INTEGER "
            + "  ,cutegory_id INTEGER" + ");";

    /**
     * Returns false only for a null db. Both statements use "if not exists", so calling this on a
     * database that already has the tables leaves existing data untouched.
     */
    public boolean firstCreate(Context context, SQLiteDatabase db) {
        if (db == null) {
            return false;
        }

        db.execSQL(CREATE_SQL);
        db.execSQL(CREATE_SQL_ITEM);
        initFirstInsert(context, db);

        return true;
    }

    private void initFirstInsert(Context context, SQLiteDatabase db) {
    }

    /**
     * With isReset the two tables are dropped first, so the hasTable check fails and the else
     * branch recreates them empty. Data is kept only when both tables exist. If just one exists,
     * both are dropped and recreated, and the surviving table's rows are lost.
     */
    public boolean update(Context context, SQLiteDatabase db, ManageDataBaseHelper h, int oldVersion, int newVersion, boolean isReset) {
        if (h == null) {
            return false;
        }

        if(isReset){
            h.deleteTable(db,"launchercategory_table");
            h.deleteTable(db,"launcheritem_table");
        }

        if (h.hasTable(db, "launchercategory_table") && h.hasTable(db, "launcheritem_table")) {
            //既存DBからの移行の場合, 更新処理
            return update(context, db, oldVersion, newVersion);
        } else {
            //視認できないエラー, データが消えていたのでテーブル作成に回す.
            h.deleteTable(db,"launchercategory_table");
            h.deleteTable(db,"launcheritem_table");
            return firstCreate(context,db);
        }
    }

    private boolean update(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        return true;
    }

    private ManageDataBaseHelper getSQLiteOpenHelper(Context context) {
        return ManageDataBaseHelper.getInstance(context);
    }

    public List<SimpleParcelable> getCategory(Context context) {
        return getCategory(getSQLiteOpenHelper(context));
    }

    /**
     * Returns null only for a null helper. If the query throws, the rows read so far (possibly
     * none) are returned. Each SimpleParcelable gets the category id, its listtype, its 1-based
     * position in number order and its title.
     */
    public List<SimpleParcelable> getCategory(ManageDataBaseHelper h) {
        if (h == null) {
            return null;
        }
        Cursor cursor = null;
        List<SimpleParcelable> out = new ArrayList<>();
        try {
            cursor = h.query(
                    "launchercategory_table",
                    new String[]{"id", "title", "listtype"},
                    null
                    , null,
                    "number"
            );
            // The position replaces the stored number. Stored numbers 3, 7 and 10 come back as 1,
            // 2 and 3.
            int no = 1;
            while (cursor.moveToNext()) {
                int dbid = cursor.getInt(0);
                String title = cursor.getString(1);
                int listtype = cursor.getInt(2);

                out.add(new SimpleParcelable(dbid, listtype, no, title));

                ++no;
            }
            // The cursor is closed and nulled on the success path, so the finally block only
            // closes it when an exception skipped this step.
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        h.close();

        return out;
    }

    public List<SimpleParcelable> getCategoryHasItems(Context context) {
        return getCategoryHasItems(getSQLiteOpenHelper(context));
    }

    /**
     * The EXISTS subquery keeps only categories that have at least one row in launcheritem_table.
     * It yields one row per category, however many items that category holds. SkipId and skipType
     * hold the category id and listtype.
     */
    public List<SimpleParcelable> getCategoryHasItems(ManageDataBaseHelper h) {
        if (h == null) {
            return null;
        }
        Cursor cursor = null;
        List<SimpleParcelable> out = new ArrayList<>();
        try {
            String sql = "SELECT a.id,a.title,a.listtype FROM launchercategory_table as a "
                    + " WHERE EXISTS ( SELECT cutegory_id FROM launcheritem_table WHERE cutegory_id = a.id )"
                    + "ORDER BY a.number asc";
            cursor = h.rowQuery(sql, null);

            int no = 1;
            while (cursor.moveToNext()) {
                int SkipId = cursor.getInt(0);
                String title = cursor.getString(1);
                int skipType = cursor.getInt(2);

                out.add(new SimpleParcelable(SkipId, skipType, no, title));
                ++no;
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        h.close();

        return out;
    }

    /**
     * Returns null when the helper is null, when no row has that id, or when the query throws.
     */
    public String getCategoryTitle(Context context, long categoryTableId) {
        ManageDataBaseHelper h = getSQLiteOpenHelper(context);
        if (h == null) {
            return null;
        }
        String out = null;
        Cursor cursor = null;
        try {
            cursor = h.query(
                    "launchercategory_table",
                    new String[]{"title"},
                    "id=?",
                    new String[]{"" + categoryTableId},
                    null
            );

            if (cursor.moveToFirst()) {
                out = cursor.getString(0);
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        h.close();

        return out;
    }

    /**
     * Unlike the list readers, this passes the stored number column, not a renumbered position, as
     * the third constructor argument.
     */
    public SimpleParcelable getCategoryItem(Context context, long categoryTableId) {
        ManageDataBaseHelper h = getSQLiteOpenHelper(context);
        if (h == null) {
            return null;
        }
        SimpleParcelable out = null;
        Cursor cursor = null;
        try {
            cursor = h.query(
                    "launchercategory_table",
                    new String[]{"id", "title", "listtype", "number"},
                    "id=?",
                    new String[]{"" + categoryTableId},
                    null
            );

            if (cursor.moveToFirst()) {
                int dbid = cursor.getInt(0);
                String title = cursor.getString(1);
                int listtype = cursor.getInt(2);
                int number = cursor.getInt(3);

                out = new SimpleParcelable(dbid, listtype, number, title);
            }

            cursor.close();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        h.close();
        return out;
    }

    public boolean deleteCategory(Context context, int categoryTableId) {
        return deleteCategory(getSQLiteOpenHelper(context), categoryTableId);
    }

    /**
     * -1 is treated as "no id" and rejected. The result is true unless the helper's delete reports
     * -1.
     */
    public boolean deleteCategory(ManageDataBaseHelper h, int categoryTableId) {
        if (h == null || categoryTableId == -1) {
            return false;
        }

        return h.delete(
                "launchercategory_table",
                "id = ?",
                new String[]{"" + categoryTableId}
        ) != -1;
    }

    public long insertCategory(Context context, int categoryTableId, String title, int listtype, int number, boolean isOverride) {
        return insertCategory(
                getSQLiteOpenHelper(context)
                , categoryTableId
                , title
                , listtype
                , number
                , isOverride
        );
    }

    /**
     * Inserts when the id is -1 or matches no row. In that case categoryTableId is never written,
     * so the new row gets a SQLite-assigned id: asking for id 5 when 5 is absent may create a row
     * with another id. An existing row is overwritten only with isOverride. Otherwise the method
     * returns -1 and changes nothing.
     */
    public long insertCategory(ManageDataBaseHelper h, int categoryTableId, String title, int listtype, int number, boolean isOverride) {
        if (h == null) {
            return -1;
        }

        if (categoryTableId == -1 || !h.hasRecord("launchercategory_table", "id", "" + categoryTableId)) {
            ContentValues value = new ContentValues();
            value.put("title", title);
            value.put("listtype", listtype);
            value.put("number", number);

            return h.insert("launchercategory_table", value, "Not Found");
        } else {
            if (isOverride) {
                ContentValues value = new ContentValues();
                value.put("title", title);
                value.put("listtype", listtype);
                value.put("number", number);

                return h.update("launchercategory_table", value, "id = '" + categoryTableId + "'");
            }
        }
        return -1;
    }

    /**
     * Writes number = position (1, 2, …) for each element, in list order, using arg1 as the row
     * id. A list [id 8, id 3] sets id 8 to 1 and id 3 to 2. Any exception returns false before
     * setTransactionSuccessful, so endTransaction rolls every update back.
     */
    public boolean updateCategoryNumber(Context context, List<SimpleParcelable> list) {
        ManageDataBaseHelper h = getSQLiteOpenHelper(context);
        if (h == null || list == null) {
            return false;
        }

        SQLiteDatabase db = h.getWritableDatabase();
        if (db == null || db.isReadOnly()) {
            return true;
        }

        SQLiteStatement statement = null;
        // beginTransaction sits before the try, so the finally block's endTransaction always pairs
        // with a transaction that was actually started.
        db.beginTransaction();
        try {
            String sql = "update launchercategory_table set number=?  where id=?";
            statement = db.compileStatement(sql);
            int num = 1;

            for (SimpleParcelable param : list) {
                statement.bindLong(1, num);
                statement.bindLong(2, param.arg1);
                statement.execute();
                ++num;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }

        return true;
    }

    /**
     * Both left joins match on function_dbid, against different tables. functionType decides which
     * joined columns are used. Rows whose linked data is missing are skipped without using a
     * position, and they are deleted from launcheritem_table after the cursor is closed. Returns
     * null only for a null helper.
     */
    public List<Toggle> getSetItem(Context context, int categoryId) {
        ManageDataBaseHelper h = getSQLiteOpenHelper(context);
        if (h == null) {
            return null;
        }

        Cursor cursor = null;
        List<Toggle> out = new ArrayList<>();
        List<Integer> removeIds = new ArrayList<>();
        Utilty u = Utilty.getInstance();
        try {
            // Column indexes used below: 0-3 come from launcheritem_table, 4-6 from
            // user_toggle_item_table (label, icon, icon_layer), and 7-9 from shortcut_table
            // (title, intent, icon).
            String sql = "SELECT a.id,a.function_id,a.function_dbid,a.function_uri,b.label,b.icon,b.icon_layer,c.title,c.intent,c.icon FROM launcheritem_table as a"
                    +" left join user_toggle_item_table as b ON a.function_dbid=b.id"
                    +" left join shortcut_table as c ON a.function_dbid=c.id"
                    + " WHERE a.cutegory_id=? ORDER BY a.number asc";
            cursor = h.rowQuery(sql, new String[]{"" + categoryId});

            int no = 1;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int functionType = cursor.getInt(1);
                int functionDbId = cursor.getInt(2);
                String functionUri = cursor.getString(3);

                Toggle toggle = new Toggle(id, functionType);
                toggle.itemId = categoryId;
                toggle.functionDbId = functionDbId;
                // icon and iconLayer always come from user_toggle_item_table, even in the 1077
                // case. There the shortcut image travels separately as iconByte from column 9.
                int icon = cursor.getInt(5);
                int iconLayer = cursor.getInt(6);

                switch (functionType){
                    case 1059:
                        // For 1059 the stored uri is passed to hasInstallPackageAvailable as a
                        // package name. When that check fails, the row is queued for deletion and
                        // skipped.
                        toggle.functionUri = functionUri;
                        //存在をチェック.インストール済みかどうかのみでチェックするorz CustomIntentは無理.
                        boolean isExist = u.hasInstallPackageAvailable(context, toggle.functionUri);
                        if (!isExist) {
                            removeIds.add(id);
                            continue;
                        }
                        break;
                    case 1061:
                    case 1068:
                        //user_toggle_item_table 側のラベルがなければ削除対象
                        if(cursor.isNull(4)){
                            removeIds.add(id);
                            continue;
                        }
                        String label = cursor.getString(4);
                        toggle.functionUri = functionUri;
                        toggle.update(label,icon,iconLayer);
                        break;
                    case 1077:
                        //shortcut_table 側のデータがなければ削除対象
                        if(cursor.isNull(7) && cursor.isNull(8) && cursor.isNull(9)){
                            removeIds.add(id);
                            continue;
                        }
                        String shortcutTitle = cursor.getString(7);
                        String shortcutIntent = cursor.getString(8);
                        byte[] imageByte = cursor.getBlob(9);

                        toggle.functionUri = shortcutIntent;
                        toggle.iconByte = imageByte;
                        toggle.update(shortcutTitle,icon,iconLayer);
                        break;
                    // Other types keep the stored function_uri and use none of the joined columns.
                    default:
                        toggle.functionUri = functionUri;
                        break;
                }

                // Positions count only kept rows. If rows A, B and C are read and B is removed, A
                // gets 1 and C gets 2.
                toggle.number = no;
                out.add(toggle);
                ++no;
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        h.close();

        // The queued deletions run after the read loop, so the table is not modified while the
        // cursor is still walking it.
        if (removeIds.size() > 0) {
            for (int value : removeIds) {
                deleteItem(h, value);
            }
        }
        removeIds.clear();

        return out;
    }

    public long insertItem(Context context, int itemId, int functionId, int functionDbId, String functionUri, int number, int categoryId, boolean isOverride) {
        return insertItem(
                getSQLiteOpenHelper(context)
                , itemId
                , functionId
                , functionDbId
                , functionUri
                , number
                , categoryId
                , isOverride
        );
    }

    /**
     * Same rule as insertCategory: itemId only selects insert or update and is never stored, so a
     * new row receives an autoincrement id. Without isOverride, an existing id returns -1.
     */
    public long insertItem(ManageDataBaseHelper h, int itemId, int functionId, int functionDbId, String functionUri, int number, int categoryId, boolean isOverride) {
        if (h == null) {
            return -1;
        }

        if (itemId == -1 || !h.hasRecord("launcheritem_table", "id", "" + itemId)) {
            ContentValues value = new ContentValues();
            value.put("function_id", functionId);
            value.put("function_dbid", functionDbId);
            value.put("function_uri", functionUri);
            value.put("number", number);
            value.put("cutegory_id", categoryId);

            return h.insert("launcheritem_table", value, "Not Found");
        } else {
            if (isOverride) {
                ContentValues value = new ContentValues();
                value.put("function_id", functionId);
                value.put("function_dbid", functionDbId);
                value.put("function_uri", functionUri);
                value.put("number", number);
                value.put("cutegory_id", categoryId);

                return h.update("launcheritem_table", value, "id = '" + itemId + "'");
            }
        }
        return -1;
    }

    public boolean deleteItem(Context context, int itemId) {
        return deleteItem(getSQLiteOpenHelper(context), itemId);
    }

    /**
     * Rejects -1 as "no id". The result is true unless the helper's delete reports -1.
     */
    public boolean deleteItem(ManageDataBaseHelper h, int itemId) {
        if (h == null || itemId == -1) {
            return false;
        }

        return h.delete(
                "launcheritem_table",
                "id = ?",
                new String[]{"" + itemId}
        ) != -1;
    }

    /**
     * Same transactional renumbering as updateCategoryNumber, using each Toggle's getDbId() as the
     * launcheritem_table id.
     */
    public boolean updateItemNumber(Context context, List<Toggle> list) {
        ManageDataBaseHelper h = getSQLiteOpenHelper(context);
        if (h == null || list == null) {
            return false;
        }

        SQLiteDatabase db = h.getWritableDatabase();
        if (db == null || db.isReadOnly()) {
            return true;
        }

        SQLiteStatement statement = null;
        db.beginTransaction();
        try {
            String sql = "update launcheritem_table set number=?  where id=?";
            statement = db.compileStatement(sql);

            int num = 1;
            for (Toggle param : list) {
                statement.bindLong(1, num);
                statement.bindLong(2, param.getDbId());
                statement.execute();
                ++num;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }

        return true;
    }

    /**
     * Replaces all items of a category, but only when categoryId is not -1 and a category row with
     * that id exists. Otherwise the method returns false and leaves the table alone. Existing
     * items for the category are deleted, then the list is inserted in order.
     */
    public boolean insertItems(Context context, int categoryId, List<Toggle> items) {
        ManageDataBaseHelper h = getSQLiteOpenHelper(context);
        if (h == null) {
            return false;
        }
        boolean isInsert = false;
        if (categoryId != -1) {
            SQLiteDatabase db = h.getWritableDatabase();
            if (db != null && h.hasRecord(db, "launchercategory_table", "id", "" + categoryId)) {
                //これから設定するので一旦削除する.
                h.delete(
                        "launcheritem_table",
                        "cutegory_id = ?",
                        new String[]{"" + categoryId}
                );

                isInsert = insertItemsForSQLiteStatement(db, categoryId, items);
            }
        }
        return isInsert;
    }

    /**
     * A single compiled statement is rebound for each element. function_id takes isFunctionType(),
     * number takes the list position starting at 1, and cutegory_id takes the given category. A
     * null items list throws inside the try, which returns false and rolls back.
     */
    private boolean insertItemsForSQLiteStatement(SQLiteDatabase db, int categoryId, List<Toggle> items) {
        if (db == null || db.isReadOnly()) {
            return true;
        }

        SQLiteStatement statement = null;
        db.beginTransaction();
        try {
            String sql = "INSERT INTO launcheritem_table(function_id,function_dbid,function_uri,number,cutegory_id) values (?,?,?,?,?)";
            statement = db.compileStatement(sql);//prepareStatement

            int no = 1;

            for (Toggle param : items) {
                statement.bindLong(1, param.isFunctionType());
                statement.bindLong(2, param.functionDbId);
                // bindString rejects null, so a missing uri is stored as an empty string.
                statement.bindString(3, param.functionUri == null ? "" : param.functionUri);
                statement.bindLong(4, no);
                statement.bindLong(5, categoryId);

                statement.execute();
                ++no;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }

        return true;
    }
}
