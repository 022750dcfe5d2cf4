/*
 * Stores user-picked launcher shortcuts in shortcut_table as a title, the shortcut Intent
 * serialized to a string, and icon bytes, and tells registered observers when one is added or
 * removed. Schema setup runs through firstCreate or update, which receive the caller's open
 * SQLiteDatabase. A pick starts with createPickShortCutIntent; the returned result Intent goes to
 * insertPickShortCut, which rejects an intent string already stored, resolves the icon, inserts
 * the row, re-reads it as a Toggle and notifies observers. Each read method fetches the shared
 * ManageDataBaseHelper per call and closes it after closing its cursor.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.util.BitmapUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtraToggleHelper {
    /**
     * Shared instance created eagerly at class load; callers reach the observer list through it,
     * so observers registered on another instance would not hear its notifications.
     */
    private static ExtraToggleHelper ourInstance = new ExtraToggleHelper();

    public static ExtraToggleHelper getInstance() {
        return ourInstance;
    }

    public ExtraToggleHelper() {

    }

    /**
     * A copy-on-write list lets the notify loops run while an observer registers or unregisters
     * inside a callback, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DataChangeObserver> observers = new CopyOnWriteArrayList<>();


    /**
     * The contains check keeps one observer from being registered twice and so from receiving each
     * event twice.
     */
    public void registerDataChangeObserver(DataChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }

    }

    public void unregisterDataChangeObserver(DataChangeObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Callbacks run synchronously on whatever thread calls addNewExtraShortCut or
     * removeExtraShortCut.
     */
    public interface DataChangeObserver {
        void addNewExtraShortCut(final Toggle item);
        void removeExtraShortCut(final Toggle item);
    }

    public void addNewExtraShortCut(final Toggle item) {
        for (DataChangeObserver o : observers) {
            o.addNewExtraShortCut(item);
        }
    }

    public void removeExtraShortCut(final Toggle item) {
        for (DataChangeObserver o : observers) {
            o.removeExtraShortCut(item);
        }
    }

    /**
     * "if not exists" makes repeated calls to firstCreate harmless; every column except id is NOT
     * NULL, so inserts must supply title, intent and icon.
     */
    public final String CREATE_SQL = "CREATE TABLE if not exists shortcut_table(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "title TEXT NOT NULL," +
            "intent TEXT NOT NULL," +
            "icon BLOB NOT NULL" +
            ");";

    /**
     * Accepts the set only if it holds all four schema columns; extra columns are allowed, while a
     * null or empty set is rejected.
     */
    public static boolean checkColumn(final Set<String> column) {
        return column != null &&
                column.size() > 0 &&
                column.contains("id") &&
                column.contains("title") &&
                column.contains("intent") &&
                column.contains("icon");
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
     * With force set, the table is dropped first, so hasTable then fails and firstCreate rebuilds
     * it empty; without force an existing table goes to the private update. A null helper returns
     * false and leaves the database untouched.
     */
    public boolean update(final Context context, final SQLiteDatabase db, final ManageDataBaseHelper sql, final int oldVersion, final int newVersion, final boolean force) {
        if (sql != null) {
            if (force) {
                sql.deleteTable(db, "shortcut_table");
            }
            if (sql.hasTable(db, "shortcut_table")) {
                return update(context, db, oldVersion, newVersion);
            } else {
                return firstCreate(db);
            }
        }

        return false;
    }

    /**
     * Returns true without touching the table, so an existing shortcut_table keeps its rows and
     * columns across version changes.
     */
    private boolean update(final Context context, final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        return true;
    }


    private ManageDataBaseHelper getSQLiteOpenHelper(final Context context) {
        return ManageDataBaseHelper.getInstance(context);
    }


    /**
     * Returns null when no helper is available, when no row has this id, or when the query throws;
     * the exception is only printed.
     */
    public Toggle getExtraToggleItem(final Context activity, final long id) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);

        if (sql == null) {
            return null;
        }

        Toggle data = null;
        Cursor c = null;
        try {
            c = sql.query("shortcut_table",
                    new String[]{"id", "title", "intent", "icon"},
                    "id=?", new String[]{"" + id}, null);
            // The id is the primary key, so at most one row matches and only the first is read.
            if (c.moveToNext()) {
                final int dbId = c.getInt(0);
                final String title = c.getString(1);
                final String uri = c.getString(2);
                final byte[] icon = c.getBlob(3);
                data = new Toggle(dbId, 1077, title);
                data.functionUri = uri;
                data.functionDbId = dbId;
                data.iconByte = icon;

                // A Toggle whose stored intent fails hasExtraShortIntent is still returned, but
                // marked with ng set to "NG" so callers can tell it apart.
                if (!data.hasExtraShortIntent(activity)) {
                    data.ng = "NG";
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        // The helper is closed only after the cursor has been closed in the finally block.
        sql.close();
        return data;
    }
    /**
     * Yields an empty list when the table has no rows; if reading throws midway, the rows built so
     * far are returned.
     */
    public List<Toggle> getToggleList(final Context activity) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);

        if (sql == null) {
            return null;
        }


        final List<Toggle> result = new ArrayList<>();
        Cursor c = null;
        try {
            c = sql.query("shortcut_table",
                    new String[]{"id", "title", "intent", "icon"},
                    null, null, null, null, null);
            while (c.moveToNext()) {
                final int dbId = c.getInt(0);
                final String title = c.getString(1);
                final String uri = c.getString(2);
                final byte[] icon = c.getBlob(3);
                final Toggle data = new Toggle(dbId, 1077, title);
                data.functionUri = uri;
                data.functionDbId = dbId;
                data.iconByte = icon;

                if (!data.hasExtraShortIntent(activity)) {
                    data.ng = "NG";
                }

                result.add(data);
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
     * False when item is null or the row update reports -1; otherwise true.
     */
    public boolean updateExtraToggle(final Context activity, final Toggle item, final String label, final byte[] icon) {
        return item != null && updateExtraToggle(activity, item.getDbId(), label, icon) != -1;
    }
    /**
     * Only title and, when given, icon are written, so the stored intent is never changed here. A
     * null label is stored as "" to satisfy the NOT NULL title column, and a null icon leaves the
     * existing blob in place. Returns -1 when no helper is available or no row has this dbId.
     */
    public long updateExtraToggle(final Context activity, final int dbId, final String label, final byte[] icon) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);

        if (sql == null) return -1;
        final String table = "shortcut_table";
        long id = -1;
        if (dbId == -1 || sql.hasRecord(table, "id", "" + dbId)) {
            final ContentValues val = new ContentValues();
            val.put("id", dbId);
            val.put("title", label == null ? "" : label);
            if (icon != null) {
                val.put("icon", icon);
            }



            final String where = "id = '" + dbId + "'";
            id = sql.update(table, val, where);
            return id;
        }

        return id;
    }


    /**
     * Uses the shared helper; see the overload below for the result rules.
     */
    public boolean deleteExtraToggle(final Context context, final Toggle item, final String text) {
        final ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        return deleteExtraToggle(context, helper, item, text);
    }

    public boolean deleteExtraToggle(final Context context, final ManageDataBaseHelper helper, final Toggle item, final String text) {
        // A dbId of -1 marks a Toggle with no stored row, so nothing is deleted.
        if (helper == null || item == null || item.getDbId() == -1) {
            return false;
        }


        // Any delete result other than -1 counts as success, including a result for zero matched
        // rows.
        boolean result = helper.delete("shortcut_table", "id = ?", new String[]{"" + item.getDbId()}) == -1 ? false : true;

        if (result) {
            if (text != null && context != null) {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
            // Observers hear of the removal only after a successful delete; the toast is skipped
            // when text or context is null.
            removeExtraShortCut(item);
        }

        return result;
    }

    public boolean hasExtraToggle(final Context activity, final int dbId) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);

        return hasExtraToggle(sql, dbId);
    }

    public boolean hasExtraToggle(final ManageDataBaseHelper sql, final int dbId) {
        // -1 is answered false without a query.
        if (sql == null || dbId == -1) {
            return false;
        }
        final String table = "shortcut_table";
        return sql.hasRecord(table, "id", "" + dbId);
    }

    /**
     * The intent string serves as the duplicate key: if any row already holds url, nothing is
     * inserted and null is returned. Otherwise the new row is read back through
     * getExtraToggleItem, so the result carries its database id and any "NG" mark.
     */
    public Toggle insertExtraToggleForReturned(final Context activity, final String title, final String url, final byte[] icon) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);
        Toggle result = null;
        if (sql != null && !sql.hasRecord("shortcut_table", "intent", "" + url)) {
            final ContentValues val = new ContentValues();
            val.put("title", title);
            val.put("intent", url);
            val.put("icon", icon);
            final long id = sql.insert("shortcut_table", val, "Not Found");
            result = getExtraToggleItem(activity, id);
        }
        return result;
    }

    /**
     * Wraps ACTION_CREATE_SHORTCUT inside ACTION_PICK_ACTIVITY, so the chooser lists activities
     * that can create a shortcut; the title falls back to a fixed string when no context is given.
     * The chooser's result is meant for insertPickShortCut.
     */
    public Intent createPickShortCutIntent(final Context activity) {
        final Intent shortcutIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        shortcutIntent.putExtra(Intent.EXTRA_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_TITLE, activity == null ? "Get ShortCut" : activity.getString(R.string.activity_main_dialog_title_getshortcut));
        return shortcutIntent;
    }

    /**
     * data must not be null, because getExtras is called on it before any check. Returns null when
     * context, extras or helper are missing, when the result carries no shortcut intent, when the
     * intent is already stored, or when the insert throws.
     */
    public Toggle insertPickShortCut(final Context activity, final Intent data) {

        final Bundle bundle = data.getExtras();
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);


        if (activity == null || bundle == null || sql == null) return null;

        String label = bundle.getString(Intent.EXTRA_SHORTCUT_NAME);

        if (label == null) {
            label = "";
        }
        Intent intent = (Intent) bundle.getParcelable(Intent.EXTRA_SHORTCUT_INTENT);

        if (intent != null) {
            // toUri(0) turns the shortcut Intent into the string stored in the intent column and
            // compared for duplicates.
            String url = intent.toUri(0);

            // A duplicate shows a toast and returns null, with no observer notified.
            if (sql.hasRecord("shortcut_table", "intent", "" + url)) {
                Toast.makeText(activity, activity.getString(R.string.activity_main_general_shortcut_ng), Toast.LENGTH_SHORT).show();

            } else {
                // The icon is always resolved to some bitmap here, with the default drawable as a
                // last resort, so the NOT NULL icon column gets bytes.
                Bitmap bitmap = convertIntentParcelableBitmap(activity, bundle);

                byte icon[] = BitmapUtility.bitmapToByte(bitmap);
                try {
                    final Toggle item = insertExtraToggleForReturned(activity, label, url, icon);
                    if (item != null) {
                        addNewExtraShortCut(item);
                    }
                    return item;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }
    /**
     * Tries a Bitmap in EXTRA_SHORTCUT_ICON first, then an icon resource named in
     * EXTRA_SHORTCUT_ICON_RESOURCE and loaded from the owning package's resources, then the app's
     * own R.drawable.ic_floating_main. A null bundle yields null.
     */
    private Bitmap convertIntentParcelableBitmap(final Context activity, final Bundle bundle) {
        Bitmap bitmap = null;
        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable(Intent.EXTRA_SHORTCUT_ICON);
            if (parcelable != null && (parcelable instanceof Bitmap)) {
                bitmap = BitmapUtility.drawableToBitmap(new BitmapDrawable(activity.getResources(), (Bitmap) parcelable));
            } else {
                parcelable = bundle.getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

                if (parcelable != null && (parcelable instanceof Intent.ShortcutIconResource)) {
                    try {
                        final Intent.ShortcutIconResource resource = (Intent.ShortcutIconResource) parcelable;
                        final PackageManager manager = activity.getPackageManager();
                        final Resources resources = manager.getResourcesForApplication(resource.packageName);
                        if (resources != null) {
                            // getIdentifier is given null type and package, so
                            // resource.resourceName must be a fully qualified name such as
                            // package:type/name.
                            final int id = resources.getIdentifier(resource.resourceName, null, null);
                            bitmap = BitmapUtility.drawableToBitmap(resources.getDrawable(id));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // falls back to the default icon below
                    } catch (Resources.NotFoundException e) {
                        // falls back to the default icon below
                    }
                }
            }

            if (bitmap == null) {
                bitmap = BitmapUtility.drawableToBitmap(activity.getResources().getDrawable(R.drawable.ic_floating_main));
            }
        }
        return bitmap;
    }

    /**
     * Returns null only when no helper is available; a missing row or a failed query yields the
     * fallback label instead, localized when a context exists.
     */
    public String getExtraToggleForName(final Context activity, final int dbId) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);
        if (sql == null) {
            return null;
        }

        String result = null;
        Cursor c = null;
        try {
            c = sql.query("shortcut_table",
                    new String[]{"title"},
                    "id=?", new String[]{"" + dbId}, null);
            if (c.moveToFirst()) {
                result = c.getString(0);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        sql.close();


        if (activity == null) {
            result = result == null ? "Toggle Empty" : result;
        } else {
            result = result == null ? activity.getString(R.string.general_toggle_empty) : result;
        }

        return result;
    }

    /**
     * Returns the stored icon blob, or null when no helper is available, no row matches, or the
     * query throws.
     */
    public byte[] getExtraToggleItemIcon(final Context activity, final int dbId) {
        final ManageDataBaseHelper sql = getSQLiteOpenHelper(activity);
        if (sql == null) {
            return null;
        }

        byte[] result = null;
        Cursor c = null;
        try {
            c = sql.query("shortcut_table",
                    new String[]{"icon"},
                    "id=?", new String[]{"" + dbId}, null);
            if (c.moveToFirst()) {
                result = c.getBlob(0);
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

}
