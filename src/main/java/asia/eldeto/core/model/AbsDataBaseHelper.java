/*
 * Wraps SQLiteOpenHelper so that subclasses supply table creation and upgrade. It adds helpers
 * that open the readable or writable database on each call to run counts, existence checks,
 * inserts, updates, deletes and queries. Table names and condition text are concatenated into the
 * SQL, while hasRecord with a value binds that value as a parameter. The existence and count
 * checks catch and log exceptions from their statements and return a fallback value, and the query
 * helpers return open cursors to the caller.
 */
package asia.eldeto.core.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public  abstract  class AbsDataBaseHelper extends SQLiteOpenHelper {

    private final Context mContext;

    public AbsDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Keeps the application context rather than the one passed in, and hands it to the create
        // and upgrade hooks.
        mContext =context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onFirstCreateTable(mContext,db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only for a higher new version, so this guard keeps
        // onUpgradeTable from seeing equal or falling versions.
        if ( oldVersion < newVersion) {
            onUpgradeTable(mContext, db, oldVersion, newVersion);
        }
    }

    public abstract void onFirstCreateTable(Context context, SQLiteDatabase db);

    public abstract void onUpgradeTable(Context context, SQLiteDatabase db,int oldVersion,int newVersion);

    public boolean hasTable(SQLiteDatabase db, String table) {
        boolean result = false;
        // A null database gives false; otherwise the answer starts as true and only a count of "0"
        // turns it false, so an exception during the query leaves it true.
        if (db != null) {
            result = true;
            String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?;";
            try {
                Cursor c = db.rawQuery(sql, new String[]{String.valueOf(table)});
                c.moveToFirst();
                if (c.getString(0).equals("0")) {
                    result = false;
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean hasTable( String table) {
        // Same check on the readable database, but with no null guard; it also defaults to true
        // when the query throws.
        boolean ret = true;
        SQLiteDatabase db =  getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?;";
        try {
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(table)});
            c.moveToFirst();
            if (c.getString(0).equals("0")) {
                ret = false;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean deleteTable(SQLiteDatabase db,String table ) {
        boolean result = false;
        // Returns true whenever no exception occurs, including when the table is absent or the
        // database is read-only and nothing is dropped; returns false for a null database or table
        // name.
        if (db != null && table != null) {
            try {
                if (hasTable(db, table)) {
                    if(!db.isReadOnly()){
                        //削除処理
                        String sql = "drop table " + table + ";";
                        db.execSQL(sql);
                    }
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs)
    {
        SQLiteDatabase db =  getWritableDatabase();
        return db.delete(tableName,whereClause, whereArgs);

    }

    public long insert(String tableName, ContentValues val, String nullcounter) {
        SQLiteDatabase db =  getWritableDatabase();
        // A null nullcounter becomes the column name "Not Found", which SQLite's insert uses only
        // when val is empty; the result is the new row id, or -1 on failure.
        return db.insert(tableName,(nullcounter == null) ? "Not Found" : nullcounter ,val);
    }

    public int update(String tableName, ContentValues val, String where) {
        return update(tableName,val,where,null);
    }

    public int update(String tableName, ContentValues val, String where, String[] whereargs) {
        SQLiteDatabase db =  getWritableDatabase();
        return db.update(tableName, val, where, whereargs);
    }

    /**
     * The returned cursor stays open and must be closed by the caller.
     */
    public Cursor rowQuery(String sql, String[] selectionArgs)throws Exception {
        SQLiteDatabase db =  getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }


    public Cursor query(String table, String[] columns, String selection,String[] selectionArgs, String orderBy) throws Exception {
        SQLiteDatabase db =  getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs,null, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having,String orderBy) throws Exception {
        SQLiteDatabase db =  getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs,groupBy, having, orderBy);
    }

    /**
     * 条件に一致するレコード数を数える（失敗時は -1）
     */
    public long getRecordCount(String table, String primaryKey)
    {
        SQLiteDatabase db =  getReadableDatabase();
        long result = -1;
        SQLiteStatement statement = null;
        try {
            // primaryKey is spliced in as the whole WHERE condition, so table "item" with
            // primaryKey "qty > 3" gives "select count(*) from item where qty > 3 ; "; any failure
            // leaves -1.
            statement = db.compileStatement("select count(*) from " + table + " where " + primaryKey+ " ; ");
            result = statement.simpleQueryForLong();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(statement != null){
                statement.close();
            }
        }

        return result;
    }

    public boolean hasRecord(String table, String primaryKey,String value)
    {
        return hasRecord(getReadableDatabase(),table,primaryKey,value);
    }

    public boolean hasRecord(SQLiteDatabase db , String table, String primaryKey,String value)
    {
        boolean result = false;
        if(db == null){
            return result;
        }
        SQLiteStatement s = null;
        try {
            // Only the value is bound: for table "user", primaryKey "id" and value "7" it counts
            // rows where id = '7', and a count of 1 or more gives true. A null value is bound as
            // the text "null".
            s = db.compileStatement("select count(*) from " + table + " where " + primaryKey+ " = ? ; ");
            s.bindString(1, String.valueOf(value));
            long count = s.simpleQueryForLong();
            if( count > 0 ){
                result = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(s != null){
                s.close();
            }
        }
        return result;
    }

    public boolean hasRecord(String table, String primaryKey)
    {
        return hasRecord(getReadableDatabase(),table,primaryKey);
    }

    public boolean hasRecord(SQLiteDatabase db, String table, String primaryKey)
    {
        boolean result = false;
        if(db == null) {
            return result;
        }
        SQLiteStatement s = null;
        try {
            // Here primaryKey is the complete condition, as in getRecordCount; errors and a null
            // database both yield false.
            s = db.compileStatement("select count(*) from " + table + " where " + primaryKey + " ; ");
            long count = s.simpleQueryForLong();
            if( count > 0 ){
                result = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(s != null){
                s.close();
            }
        }
        return result;
    }

}
