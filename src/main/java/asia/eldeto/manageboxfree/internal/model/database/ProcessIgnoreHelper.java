/*
 * Keeps the set of process names marked as ignored, both in ignore_table and in a cached
 * ObserverArrayList of ProcessIgnore entries. Reads go through the cache, which is loaded from the
 * table on first use and reloaded in place so listeners keep the same list object. Writes go to
 * the table first and then patch the cache. If a single write fails, the cache is rebuilt from the
 * table, and batch writes rebuild it every time. Creating the table seeds the app's own package
 * into it.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Build;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessIgnore;
import asia.eldeto.manageboxfree.internal.util.AsyncAutoCreateIgnore;

import java.util.List;
import java.util.Set;

public class ProcessIgnoreHelper {

    private static ProcessIgnoreHelper ourInstance = new ProcessIgnoreHelper();

    public static ProcessIgnoreHelper getInstance() {
        return ourInstance;
    }

    /**
     * process is the primary key, so a name can be stored only once and a second plain insert of
     * it fails.
     */
    public final String CREATE_SQL = "" +
            "CREATE TABLE if not exists ignore_table(" +
            "   process text PRIMARY KEY" +
            ");";

    /**
     * True only for a non-null, non-empty set that contains the process column.
     */
    public static boolean checkColumn(Set<String> column){

        boolean b=(   column!=null && column.size()>0
                && column.contains("process")
        );
        return b;
    }

    /**
     * Creates the table and, when a context is given, inserts this app's own package name so it
     * starts out ignored; a null database gives false.
     */
    public boolean firstCreate(Context context, SQLiteDatabase db){

        boolean b=false;
        if(db!=null) {

            db.execSQL(CREATE_SQL);
            if(context!=null) db.execSQL("insert into ignore_table(process) values ('"+context.getPackageName()+"');");
            b=true;
        }
        return b;
    }

    /**
     * With init the table is dropped, so the branch below recreates and reseeds it. An existing
     * table passes to the private update, which changes nothing and returns true.
     */
    public boolean update(Context context, SQLiteDatabase db,ManageDataBaseHelper helper, int oldVersion,
                          int newVersion, boolean init) {

        boolean b=false;

        if(helper!=null) {

            if(init)  helper.deleteTable(db, "ignore_table");

            if (helper.hasTable(db, "ignore_table")) {
                b = update(context, db, oldVersion, newVersion);
            } else {
                b = firstCreate(context, db);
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

    /**
     * Cache of the table's rows; null means not loaded, and the next read loads it.
     */
    private ObserverArrayList<ProcessIgnore> IgnoreList=null;

    public ObserverArrayList<ProcessIgnore> getIgnoreList(Context context){

        if(IgnoreList!=null){

            return IgnoreList;

        }else{

            return createIgnoreList(context);

        }
    }
    public void refresh(Context context) {

        createIgnoreList(context);
    }
    /**
     * Clears the check flag on every cached entry, then drops the cache so the next read builds a
     * new list from the table. Anyone still holding the old list keeps its entries, now unchecked.
     */
    public void init() {

        if(IgnoreList!=null) {

            for (ProcessIgnore p : IgnoreList) {
                p.check=false;
            }
        }
        IgnoreList=null;
    }
    /**
     * Empties the cached list itself, which every holder of that reference also sees, then drops
     * it.
     */
    public void release() {

        if(IgnoreList!=null) IgnoreList.clear();
        IgnoreList=null;

    }
    private ObserverArrayList<ProcessIgnore> createIgnoreList(Context context){

        return createIgnoreList(getSQLiteOpenHelper(context));
    }
    /**
     * Reloads into the existing cached list when there is one, so observers keep the same
     * instance. Entries are replaced without notifying, and one notifyAllChanged is sent at the
     * end. Each row becomes a ProcessIgnore with flag 1. With no cache and a failing query, a
     * fresh empty list is returned and notified but not cached; a null helper returns null.
     */
    private ObserverArrayList<ProcessIgnore> createIgnoreList(ManageDataBaseHelper helper){

        ObserverArrayList<ProcessIgnore> list=null;

        if(helper!=null){

            String[] columns;
            Cursor cursor=null;

            String building_name;

            list=IgnoreList;

            try{

                //tableName,columns,selection,selectionArgs,groupBy,having,orderBy
                columns=new String[]{"process"};
                cursor=helper.query("ignore_table", columns, null, null, null, null, null);

                if(list!=null){

                    list.clearNotNotify();
                }else{

                    list=new ObserverArrayList<ProcessIgnore>();
                }
                // The cache points at the list before rows are added, so a failure partway through
                // leaves it partly filled.
                IgnoreList=list;


                while(cursor.moveToNext()==true){

                    building_name=cursor.getString(0);
                    list.addNotNotify(new ProcessIgnore(building_name, 1));
                }

            }catch(Exception e){

                e.printStackTrace();

            }finally{

                if(cursor!=null && cursor.isClosed()==false){
                    cursor.close();
                }
            }

            helper.close();

            if(list==null) list=new ObserverArrayList<ProcessIgnore>();
            list.notifyAllChanged();

        }
        return list;
    }

    /**
     * Adds the process when check is true and removes it otherwise, in the table first and then in
     * the cache. Returns 1 after an add, 0 after a removal and -1 on failure. When the table write
     * fails and a cache exists, the cache is reloaded so it matches what is stored.
     */
    public int setIgnore(Context context,boolean check, String process){

        int rtCode=-1;
        if(process==null && context==null) return -1;

        ManageDataBaseHelper helper=getSQLiteOpenHelper(context);

        if(helper!=null){

            if(check==true){

                if(insertIgnore(helper, process)==true){

                    insertIgnoreList(process);
                    rtCode=1;

                }else{

                    if(IgnoreList!=null){

                        createIgnoreList(context);
                    }

                }
            }else{

                if(deleteIgnore(helper, process)==true){

                    deleteIgnoreList(process);
                    rtCode=0;

                }else{

                    if(IgnoreList!=null){

                        createIgnoreList(context);
                    }
                }
            }
        }

        return rtCode;
    }

    /**
     * Returns true when the name is already stored, since no insert is tried then, or when the
     * insert succeeds. A null helper or process, or an insert result of -1, gives false. The
     * hasRecord check keeps the insert from clashing with the primary key.
     */
    public boolean insertIgnore(ManageDataBaseHelper helper, String process){

        boolean b=true;

        if(helper!=null && process!=null){

            if(helper.hasRecord("ignore_table", "process", process)==false){

                ContentValues val=new ContentValues();
                val.put("process", process);

                long rc=helper.insert("ignore_table", val,"Not Found");

                if(rc==-1) b=false;
            }
        }else{

            b=false;
        }

        return b;
    }
    /**
     * Any count other than -1, including zero for a name that was not stored, counts as success.
     */
    public boolean deleteIgnore(ManageDataBaseHelper helper, String process){

        boolean b=false;

        if(helper!=null && process!=null){

            int count =helper.delete("ignore_table", "process = ?", new String[]{process});

            if(count!=-1){
                b=true;
            }
        }

        return b;
    }

    /**
     * Changes the cache only when it is loaded and does not already hold the name, so no duplicate
     * entry appears.
     */
    private void insertIgnoreList(String pk){

        if(IgnoreList!=null && contains(pk)==false){

            IgnoreList.add(new ProcessIgnore(pk, 1));
        }
    }
    private void deleteIgnoreList(String pk){

        if(IgnoreList!=null){

            ProcessIgnore c=indexOf(pk);
            if(c!=null){

                IgnoreList.remove(c);
            }
        }
    }

    /**
     * Returns the first cached entry whose pk equals val, or null when there is none or the cache
     * is not loaded.
     */
    public ProcessIgnore indexOf(String val){

        if(IgnoreList!=null){

            for(int i=0; i<IgnoreList.size(); i++){

                if(IgnoreList.get(i).pk.equals(val)){

                    return IgnoreList.get(i);
                }
            }
        }else{

            return null;
        }

        return null;
    }
    /**
     * Linear search of the cache by pk; false when the cache is not loaded.
     */
    public boolean contains(String text){

        boolean b=false;

        if(IgnoreList!=null){

            for(ProcessIgnore item:IgnoreList){

                if(item.pk.equals(text)){

                    b=true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Loads the cache first if it is missing, then answers from the cache rather than the table.
     */
    public boolean hasIgnore(Context context,String process) {

        boolean b=false;
        if(IgnoreList!=null) {
            b=contains(process);
        }else{
            createIgnoreList(context);
            b=contains(process);
        }

        return b;
    }

    /**
     * Integer form of hasIgnore: 1 when the process is cached, 0 otherwise; the starting value is
     * always overwritten.
     */
    public int hasIgnoreFlag(Context context,String process) {

        int flag=1;
        if(IgnoreList!=null) {

            if(contains(process)==false){

                flag=0;
            }else{

                flag=1;
            }

        }else{
            createIgnoreList(context);
            if(contains(process)==false){

                flag=0;
            }else{

                flag=1;
            }
        }

        return flag;
    }

    /**
     * Adds every package in one transaction, deleting each name before inserting it so names
     * already stored do not break the primary key. A name repeated within packages still fails on
     * its second insert, which rolls back the whole batch and returns false. The cache is reloaded
     * afterwards whether or not the batch succeeded.
     */
    public boolean insertIgnores(Context context, List<String> packages) {

        boolean rtCode=false;

        ManageDataBaseHelper helper=getSQLiteOpenHelper(context);

        if(helper!=null && packages!=null){

            rtCode=true;

            SQLiteDatabase db=helper.getWritableDatabase();
            if(db!=null){
                String sql;

                db.beginTransaction();

                SQLiteStatement stm=null;
                try {

                    sql="DELETE FROM ignore_table WHERE process=?";
                    stm = db.compileStatement(sql);

                    for(String app:packages){

                        stm.bindString(1, app);

                        stm.execute();
                    }

                    sql="insert into ignore_table (process) values (?);";

                    // The delete statement is closed before the insert statement is compiled;
                    // finally closes whichever statement is still open.
                    stm.close();
                    stm=null;
                    stm = db.compileStatement(sql);

                    for(String app:packages){

                        stm.bindString(1, app);

                        stm.execute();
                    }

                    db.setTransactionSuccessful();

                } catch (Exception e) {

                    e.printStackTrace();
                    rtCode=false;

                } finally {

                    if(stm!=null) stm.close();
                    db.endTransaction();
                }

            }

            createIgnoreList(helper);
        }

        return rtCode;
    }

    /**
     * Deletes every listed package in one transaction, so either all are removed or none are, and
     * then reloads the cache from the table.
     */
    public boolean deleteIgnores(Context context, List<String> packages) {

        boolean rtCode=false;

        ManageDataBaseHelper helper=getSQLiteOpenHelper(context);

        if(helper!=null && packages!=null){

            rtCode=true;

            SQLiteDatabase db=helper.getWritableDatabase();
            if(db!=null){
                String sql;

                db.beginTransaction();

                SQLiteStatement stm=null;
                try {

                    sql="DELETE FROM ignore_table WHERE process=?";
                    stm = db.compileStatement(sql);

                    for(String app:packages){

                        stm.bindString(1, app);

                        stm.execute();
                    }

                    db.setTransactionSuccessful();

                } catch (Exception e) {

                    e.printStackTrace();
                    rtCode=false;

                } finally {

                    if(stm!=null) stm.close();
                    db.endTransaction();
                }

            }

            createIgnoreList(helper);
        }
        return rtCode;
    }

    /**
     * From API 11 a plain execute runs tasks one at a time on a shared serial executor, so the
     * thread pool executor lets this task run alongside others; older releases use execute.
     */
    public void onAutoCreateIgnore(Context context){

        if (Build.VERSION.SDK_INT >= 11) {

            new AsyncAutoCreateIgnore(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            new AsyncAutoCreateIgnore(context).execute();
        }
    }
}
