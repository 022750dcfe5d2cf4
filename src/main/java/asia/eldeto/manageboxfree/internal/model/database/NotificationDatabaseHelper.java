/*
 * Stores the ordered list of notification toggles in notification_table and turns its rows back
 * into Toggle objects. Each row holds a function type, a function_dbid that points at a
 * user_toggle_item_table row or a shortcut_table row, a URI and a sort number. getList reads rows
 * in number order and fills each Toggle from the joined tables. It also deletes rows whose app,
 * toggle item or shortcut no longer exists. insertItems replaces the whole table from a list, and
 * updateNumber rewrites only the sort numbers; both give positions 1, 2, 3 in list order.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A single shared instance is created eagerly; it keeps no per-call state, and every database
 * access goes through ManageDataBaseHelper.
 */
public class NotificationDatabaseHelper {

    private static NotificationDatabaseHelper ourInstance = new NotificationDatabaseHelper();

    public static NotificationDatabaseHelper getInstance() {
        return ourInstance;
    }

    /**
     * Schema for notification_table; id is autoincremented, so inserts leave it out and SQLite
     * assigns it, and 'if not exists' makes repeated runs harmless.
     */
    public final String CREATE_SQL = "" +
            "CREATE TABLE if not exists notification_table(" +
            "   id INTEGER PRIMARY KEY autoincrement" +
            "   ,function_id INTEGER" +
            "   ,function_dbid INTEGER" +
            "   ,function_uri text" +
            "   ,number INTEGER" +
            ");";

    /**
     * True only when the set is non-null, non-empty and holds every notification_table column;
     * extra columns do not make it fail.
     */
    public static boolean checkColumn(Set<String> column){

        boolean b=(   column!=null && column.size()>0
                && column.contains("id")
                && column.contains("function_id")
                && column.contains("function_dbid")
                && column.contains("function_id")
                && column.contains("function_uri")
                && column.contains("number")
        );
        return b;
    }

    /**
     * Runs CREATE_SQL and reports true; a null database does nothing and gives false.
     */
    public boolean firstCreate(SQLiteDatabase db){

        boolean b=false;
        if(db!=null) {

            db.execSQL(CREATE_SQL);
            b=true;
        }
        return b;
    }

    /**
     * Upgrade entry point. With init set the table is dropped first, so the hasTable check fails
     * and the table is recreated empty. An existing table goes to the private update, which
     * changes nothing and returns true. A missing table is created, and a null helper gives false.
     */
    public boolean update(Context context, SQLiteDatabase db,ManageDataBaseHelper helper, int oldVersion,
                          int newVersion, boolean init) {

        boolean b=false;

        if(helper!=null) {

            if(init)  helper.deleteTable(db, "notification_table");

            if (helper.hasTable(db, "notification_table")) {
                b = update(context, db, oldVersion, newVersion);
            } else {
                b = firstCreate(db);
            }
        }
        return b;
    }

    private boolean update(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {

        boolean b = true;

        return b;
    }

    private ManageDataBaseHelper getSQLiteOpenHelper(Context context) {

        return  ManageDataBaseHelper.getInstance(context);
    }

    public List<Toggle> getList(Context context){

        return getList(context,getSQLiteOpenHelper(context));
    }

    /**
     * Returns null only when helper is null; otherwise it returns a list, which may be empty or
     * only partly filled if the query throws.
     */
    public List<Toggle> getList(Context context,ManageDataBaseHelper helper) {

        List<Toggle> list=null;

        if(helper!=null) {

            Cursor cursor=null;
            int id;
            int function_id;
            int function_dbid;

            String function_uri;
            String label;
            int icon;
            int icon_layer;
            byte[] iconByte;

            String sql;
            Toggle t;

            list=new ArrayList<Toggle>();
            // Ids of rows whose target has gone; they are deleted after reading finishes, not
            // while the cursor is open.
            List<Integer> not_id=new ArrayList<Integer>();
            Utilty util=Utilty.getInstance();

            try{

                // Both left joins match on function_dbid, so a row is read even when neither table
                // has a match. Columns 4 to 6 come from user_toggle_item_table and columns 7 to 9
                // from shortcut_table, and a missing match leaves them null.
                sql="SELECT a.id,a.function_id,a.function_dbid,a.function_uri,b.label,b.icon,b.icon_layer,c.title,c.intent,c.icon FROM notification_table as a "+
                        "left join user_toggle_item_table as b ON a.function_dbid=b.id "+
                        "left join shortcut_table as c ON a.function_dbid=c.id "+
                        "ORDER BY a.number asc";
                cursor=helper.rowQuery(sql,null);

                // Positions go only to kept toggles, so they stay gapless: if stored rows 1, 2 and
                // 3 are read and the second is dropped, the kept toggles get 1 and 2.
                int number=1;

                while(cursor.moveToNext()==true){

                    id=cursor.getInt(0);
                    function_id=cursor.getInt(1);
                    function_dbid=cursor.getInt(2);

                    function_uri=cursor.getString(3);
                    label=cursor.getString(4);
                    icon=cursor.getInt(5);
                    icon_layer=cursor.getInt(6);

                    t=new Toggle(id,function_id);
                    t.itemId=-1;
                    t.functionDbId=function_dbid;
                    t.functionUri=function_uri;
                    t.extraIcon=icon;
                    t.extraIcon_layer=icon_layer;
                    // check turns false when the row is dropped; only checked toggles are numbered
                    // and added to the result.
                    boolean check=true;

                    switch(function_id){
                        case 1059: // app: dropped when the package is no longer installed

                            t.functionUri=function_uri;
                            // Kept only while the package named by the stored URI is still
                            // installed; otherwise its id is queued for deletion.
                            if(util.hasInstallPackageAvailable(context,t.functionUri)==true){
                                t.update(label,icon,icon_layer);
                            }else{
                                not_id.add(id);
                                check=false;
                            }

                            break;

                        case 1061:
                        case 1068:
                            // A null label means the left join found no user_toggle_item_table
                            // row, so the referenced item is gone and the row is dropped.
                            if(label!=null){

                                t.functionUri=function_uri;
                                t.update(label, icon, icon_layer);
                            }else{
                                not_id.add(id);
                                check=false;
                            }

                            break;

                        case 1077: // shortcut: data comes from shortcut_table

                            // The row counts as a live shortcut when any shortcut column is
                            // non-null. The shortcut title becomes the label and its intent string
                            // replaces the stored URI, while the icon ints still come from columns
                            // 5 and 6.
                            if(cursor.isNull(7)==false || cursor.isNull(8)==false || cursor.isNull(9)==false){

                                String exTitle=cursor.getString(7);
                                String exIntent=cursor.getString(8);
                                iconByte=cursor.getBlob(9);

                                t.functionUri=exIntent;
                                t.iconByte=iconByte;
                                t.update(exTitle, icon, icon_layer);

                            }else{
                                not_id.add(id);
                                check=false;
                            }

                            break;

                        // Any other function type is kept unconditionally, with whatever label the
                        // join produced, which may be null.
                        default:

                            t.functionUri=function_uri;
                            t.update(label,icon,icon_layer);
                            break;
                    }

                    if(check==true){
                        t.number=number;
                        list.add(t);
                        number++;
                    }
                }

            }catch(Exception e){

                // Failures are only printed; the caller still gets the toggles built so far, and
                // ids already queued are deleted below.
                e.printStackTrace();

            }finally{

                if(cursor!=null && cursor.isClosed()==false){
                    cursor.close();
                }
            }

            // The helper is closed before the deletes below, which fetch it again through
            // deleteItem(context, id).
            helper.close();

            if(not_id.size()>0){

                for(int i:not_id){

                    deleteItem(context,i);
                }
            }

            not_id.clear();
        }
        return list;
    }

    public long insertItem(Context context,int id, int function_id, int function_dbid,
                           String function_uri, int number, boolean update){

        return insertItem(getSQLiteOpenHelper(context),id,function_id,function_dbid,
                function_uri,number,update);

    }

    /**
     * Inserts a new row when id is -1 or no row has that id; the id argument is never written, so
     * SQLite picks a fresh one. For an existing id the row is overwritten only when update is
     * true; otherwise nothing is written and -1 is returned. Any other result is what the helper's
     * insert or update returned.
     */
    public long insertItem(ManageDataBaseHelper helper,int id, int function_id, int function_dbid,
                           String function_uri, int number, boolean update){

        long rtCode=-1;

        if(helper!=null){

            if(id==-1 || helper.hasRecord("notification_table", "id", id+"")==false){

                ContentValues val=new ContentValues();

                val.put("function_id",function_id);
                val.put("function_dbid",function_dbid);
                val.put("function_uri", function_uri);
                val.put("number",number);

                rtCode=helper.insert("notification_table", val,"Not Found");

            }else{

                if(update==true){

                    ContentValues val=new ContentValues();

                    val.put("function_id",function_id);
                    val.put("function_dbid",function_dbid);
                    val.put("function_uri", function_uri);
                    val.put("number", number);

                    rtCode=helper.update("notification_table", val, "id = '"+id+"'");

                }
            }

        }

        return rtCode;
    }


    public boolean deleteItem(Context context,int id){

        return deleteItem(getSQLiteOpenHelper(context),id);
    }

    /**
     * An id of -1 is ignored. Any count from the helper other than -1, including zero for an id
     * that is not stored, is reported as success.
     */
    public boolean deleteItem(ManageDataBaseHelper helper,int id){

        boolean b=false;

        if(helper!=null && id!=-1){

            int count =helper.delete("notification_table", "id = ?", new String[]{id+""});

            if(count!=-1){
                b=true;
            }
        }

        return b;
    }

    /**
     * Rewrites only the number column to follow the order of list, keyed by each toggle's
     * getDbId(); a list of three gives 1, 2, 3. All updates share one transaction, so an exception
     * rolls them all back and returns false. A null or read-only database still returns true with
     * nothing written.
     */
    public boolean updateNumber(Context context, List<Toggle> list){

        boolean rtCode=false;

        ManageDataBaseHelper helper=getSQLiteOpenHelper(context);

        if(helper!=null && list!=null){

            rtCode=true;

            SQLiteDatabase db=helper.getWritableDatabase();
            if(db!=null && db.isReadOnly()==false){
                String sql;
                db.beginTransaction();

                SQLiteStatement stm=null;

                try{

                    sql="update notification_table set number=? "+
                            " where id=?";
                    stm=db.compileStatement(sql);
                    int number=1;
                    for(Toggle t:list){

                        stm.bindLong(1, number);
                        stm.bindLong(2, t.getDbId());

                        stm.execute();
                        number++;
                    }

                    db.setTransactionSuccessful();

                }catch(Exception e){

                    e.printStackTrace();
                    rtCode=false;

                }finally{

                    if(stm!=null){
                        stm.close();
                    }
                    // endTransaction commits only if setTransactionSuccessful was reached; it sits
                    // in finally so the transaction is closed on every path.
                    db.endTransaction();
                }
            }

        }
        return rtCode;
    }

    /**
     * Replaces the table's contents with list. The delete of all rows goes through the helper
     * before and outside the insert transaction, so a failed insert does not bring the old rows
     * back.
     */
    public boolean insertItems(Context context, List<Toggle> list){

        boolean rtCode=false;
        ManageDataBaseHelper helper=getSQLiteOpenHelper(context);

        if(helper!=null){

            SQLiteDatabase db=helper.getWritableDatabase();
            if(db!=null){

                helper.delete("notification_table", null, null);
                rtCode=insertItemsForSQLiteStatement(db,list);
            }
        }

        return rtCode;
    }

    /**
     * Inserts every toggle in one transaction through one compiled statement, numbering them 1, 2,
     * 3 in list order, with function_id taken from isFunctionType(). Any exception, including one
     * from a null list, rolls back all inserts and returns false. A null or read-only database
     * returns true without writing.
     */
    private boolean insertItemsForSQLiteStatement(SQLiteDatabase db, List<Toggle> list){

        boolean rtCode=true;
        if(db!=null && db.isReadOnly()==false){

            String sql;
            db.beginTransaction();

            SQLiteStatement stm=null;

            try {

                sql="" +
                        "INSERT INTO notification_table(function_id,function_dbid,function_uri,number) "+
                        "values (?,?,?,?)";

                stm = db.compileStatement(sql);

                int number=1;

                for(Toggle t:list){

                    stm.bindLong(1, t.isFunctionType());
                    stm.bindLong(2, t.functionDbId);
                    // bindString does not accept null, so a missing URI is stored as an empty
                    // string.
                    stm.bindString(3, t.functionUri==null?"":t.functionUri);
                    stm.bindLong(4, number);

                    stm.execute();
                    number++;

                }

                db.setTransactionSuccessful();

            } catch (Exception e) {

                e.printStackTrace();
                rtCode=false;

            } finally {

                if(stm!=null){
                    stm.close();
                }
                db.endTransaction();

            }
        }

        return rtCode;
    }
}
