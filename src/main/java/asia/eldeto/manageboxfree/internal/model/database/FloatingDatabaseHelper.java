/*
 * Persists floating overlay items in floating_table: a label, the function they launch
 * (function_id, function_dbid, function_uri), and layout values such as area, width, start margin,
 * location, alignment, highlight color and number. firstCreate and update set up the schema on an
 * open SQLiteDatabase, and the other methods go through the shared ManageDataBaseHelper.
 * insertItem both creates and updates rows depending on whether the id exists, while
 * batchUpdateArea and batchUpdateColor rewrite one column on every row at once. getList numbers
 * items by their cursor position, whereas getFloatingItem returns the stored number.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FloatingDatabaseHelper {
    /**
     * Eagerly created shared instance; the class holds no per-instance state.
     */
    private static FloatingDatabaseHelper ourInstance = new FloatingDatabaseHelper();

    public static FloatingDatabaseHelper getInstance() {
        return ourInstance;
    }

    public FloatingDatabaseHelper() {
    }

    /**
     * No column is NOT NULL, so an insert may omit any of them; "if not exists" makes repeated
     * creation harmless.
     */
    public final String CREATE_SQL = "CREATE TABLE if not exists floating_table(" +
            "id INTEGER PRIMARY KEY autoincrement," +
            "label text," +
            "area INTEGER," +
            "width INTEGER," +
            "startMargin INTEGER," +

            "function_id INTEGER," +
            "function_dbid INTEGER," +
            "function_uri text," +

            "location INTEGER," +
            "alignment INTEGER," +
            "highlightColor INTEGER," +
            "number INTEGER" +


            ");";

    /**
     * Valid only when every column of CREATE_SQL is present; extra columns pass, and a null or
     * empty set fails.
     */
    public static boolean checkColumn(final Set<String> column) {
        return column != null &&
                column.size() > 0 &&

                column.contains("id") &&
                column.contains("label") &&
                column.contains("area") &&
                column.contains("width") &&
                column.contains("startMargin") &&

                column.contains("function_id") &&
                column.contains("function_dbid") &&
                column.contains("function_uri") &&

                column.contains("location") &&
                column.contains("alignment") &&
                column.contains("highlightColor") &&
                column.contains("number");
    }

    public boolean firstCreate(final SQLiteDatabase db) {
        if (db != null) {
            db.execSQL(CREATE_SQL);
            return true;
        } else {
            return false;
        }
    }

    /**
     * force drops floating_table so firstCreate rebuilds it empty; an existing table goes to the
     * private update, which returns true and leaves it unchanged. A null helper gives false.
     */
    public boolean update(final Context context, final SQLiteDatabase db, final ManageDataBaseHelper sql, final int oldVersion, final int newVersion, final boolean force) {
        if (sql != null) {
            if (force) {
                sql.deleteTable(db, "floating_table");
            }
            if (sql.hasTable(db, "floating_table")) {
                return update(context, db, oldVersion, newVersion);
            } else {
                return firstCreate(db);
            }
        }

        return false;
    }

    private boolean update(final Context context, final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        return true;
    }

    private ManageDataBaseHelper getSQLiteOpenHelper(final Context context) {
        return ManageDataBaseHelper.getInstance(context);
    }

    public List<FloatingItem> getList(final Context activity) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);

        return getList(sql);
    }


    /**
     * Returns null only when the helper is null; an empty table gives an empty list, and an
     * exception while reading returns the items built so far.
     */
    public List<FloatingItem> getList(final ManageDataBaseHelper sql) {
        if (sql == null) {
            return null;
        }

        final List<FloatingItem> result = new ArrayList<>();

        Cursor c = null;
        try {
            c = sql.query("floating_table",
                    new String[]{"id", "function_id", "function_dbid", "function_uri", "label", "area", "width", "startMargin", "location", "alignment", "highlightColor"},
                    null, null, "id");
            // The number column is not read; each item instead gets its 1-based position in the
            // cursor, so the third row read gets number 3 whatever value is stored.
            int index = 1;
            while (c.moveToNext()) {
                final int dbId = c.getInt(0);
                final int function = c.getInt(1);
                final int id = c.getInt(2);
                final String uri = c.getString(3);
                final String label = c.getString(4);
                final int area = c.getInt(5);
                final int width = c.getInt(6);
                final int startMargin = c.getInt(7);
                final int location = c.getInt(8);
                final int alignment = c.getInt(9);
                final int highlightColor = c.getInt(10);

                final int number = index;

                FloatingItem item = new FloatingItem(dbId, label, function, id, uri, location, alignment, highlightColor);
                item.area = area;
                item.width = width;
                item.startMargin = startMargin;
                item.number = number;

                result.add(item);
                index++;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        sql.close();

        return result;
    }


    /**
     * Unpacks every field of the FloatingItem into the overload below; a null item returns -1
     * without touching the database.
     */
    public long insertItem(final Context activity, final FloatingItem floating, final boolean isUpdate) {
        if (floating == null) return -1;
        return insertItem(getSQLiteOpenHelper(activity), floating.getDbId(), floating.label, floating.function_id, floating.function_dbid, floating.url, floating.area, floating.width, floating.startMargin, floating.getLocation(), floating.getAlignment(), floating.getHighlightColor(), floating.number, isUpdate);
    }
    /**
     * Outcomes: -1 for a null helper; an update of every column but id when the id exists and
     * isUpdate is set; -1 when it exists and isUpdate is false; otherwise a new row is inserted.
     */
    public long insertItem(final ManageDataBaseHelper sql, final int id, final String label, final int functionId, final int functionDbId, final String functionUri, final int area, final int width, final int startMargin, final int location, final int alignment, final int highlightColor, final int number, final boolean isUpdate) {
        long result;
        if (sql == null) {
            result = -1;
        } else if (id != -1 && sql.hasRecord("floating_table", "id", "" + id)) {
            if (isUpdate) {
                final ContentValues val = new ContentValues();
                val.put("label", label == null ? "" : label);
                val.put("function_id", functionId);
                val.put("function_dbid", functionDbId);
                val.put("function_uri", functionUri);

                val.put("area", area);
                val.put("width", width);
                val.put("startMargin", startMargin);
                val.put("location", location);
                val.put("alignment", alignment);
                val.put("highlightColor", highlightColor);
                val.put("number", number);

                final String where = "id = '" + id + "'";
                result = sql.update("floating_table", val, where);
            } else {
                result = -1;
            }
        } else {
            final ContentValues val = new ContentValues();
            val.put("label", label == null ? "" : label);
            val.put("function_id", functionId);
            val.put("function_dbid", functionDbId);
            val.put("function_uri", functionUri);

            val.put("area", area);
            val.put("width", width);
            val.put("startMargin", startMargin);
            val.put("location", location);
            val.put("alignment", alignment);
            val.put("highlightColor", highlightColor);
            val.put("number", number);

            result = sql.insert("floating_table", val, "Not Found");
        }

        return result;
    }
    public boolean deleteItem(final Context activity, final int dbId) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);

        return deleteItem(sql, dbId);
    }



    /**
     * A dbId of -1 yields false without a query; any delete result other than -1 counts as
     * success.
     */
    public boolean deleteItem(final ManageDataBaseHelper sql, final int dbId) {
        boolean result = true;
        if (sql == null || dbId == -1) {
            result = false;
        } else {
            result = sql.delete("floating_table", "id = ?", new String[]{"" + dbId}) == -1 ? false : true;
        }
        return result;
    }

    /**
     * Returns null when the helper is missing, no row matches, or the query throws.
     */
    public FloatingItem getFloatingItem(final Context activity, final long id) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);
        if (sql == null) {
            return null;
        }

        FloatingItem result = null;
        Cursor c = null;
        try {
            c = sql.query("floating_table",
                    new String[]{"id", "function_id", "function_dbid", "function_uri", "label", "area", "width", "startMargin", "location", "alignment", "highlightColor", "number"},
                    "id=?", new String[]{"" + id}, null);
            if (c.moveToFirst()) {
                final int dbId = c.getInt(0);
                final int function = c.getInt(1);
                final int functionDbId = c.getInt(2);
                final String uri = c.getString(3);
                final String label = c.getString(4);
                final int area = c.getInt(5);
                final int width = c.getInt(6);
                final int startMargin = c.getInt(7);
                final int location = c.getInt(8);
                final int alignment = c.getInt(9);
                final int highlightColor = c.getInt(10);

                // Unlike getList, this reads the stored number column, so the two can disagree for
                // the same row.
                final int number = c.getInt(11);

                result = new FloatingItem(dbId, label, function, functionDbId, uri, location, alignment, highlightColor);

                result.area = area;
                result.width = width;
                result.startMargin = startMargin;
                result.number = number;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        sql.close();

        return result;
    }

    /**
     * Passing a null where clause updates every row, so all floating items get the same area;
     * success means update did not return -1.
     */
    public boolean batchUpdateArea(final Context context, final int area) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(context);

        boolean result = false;
        if (sql != null) {
            final ContentValues val = new ContentValues();
            val.put("area", area);
            if (sql.update("floating_table", val, null) != -1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Like batchUpdateArea, this sets one highlight color on every row in the table.
     */
    public boolean batchUpdateColor(final Context context, final int color) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(context);

        boolean result = false;
        if (sql != null) {
            final ContentValues val = new ContentValues();
            val.put("highlightColor", color);

            if (sql.update("floating_table", val, null) != -1) {
                result = true;
            }
        }

        return result;
    }

}
