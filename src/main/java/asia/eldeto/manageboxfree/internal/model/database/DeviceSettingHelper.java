/*
 * Stores screen layouts in three linked SQLite tables: layouts (id, label), views inside a layout
 * (in_layout_id, orientation, number) and items inside a view (in_view_id, function fields,
 * number). One shared instance creates or rebuilds the tables through firstCreate and update,
 * checks column sets through checkColumn, and offers reads and writes that go through a
 * ManageDataBaseHelper taken from a Context. Most read methods run a query, copy each row into a
 * SimpleParcelable or Toggle, close the cursor and then close the helper. Item order lives in the
 * number column, which updateNumber and registerItems rewrite as 1..n in list order.
 * getDetailViewLayouts makes sure a layout has its orientation-2 view before listing that layout's
 * views.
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
 * 水平線の表示項目を管理するデータベースヘルパー
 * This class is a database helper to manage the display item of the horizontal line
 */
public class DeviceSettingHelper {
    // Singleton
    private static DeviceSettingHelper ourInstance = new DeviceSettingHelper();
    /**
     * Returns the instance created when the class loads, so every caller shares the same SQL
     * strings and methods.
     */
    public static DeviceSettingHelper getInstance() {
        return ourInstance;
    }
    /*
     * テーブル作成文
     */
    public final String CREATE_SQL = "CREATE TABLE if not exists " + "phonelayout_table" + "(" +
            "id INTEGER PRIMARY KEY autoincrement," +
            "label text" +
            ");";
    /**
     * Each row is one view owned by the layout in in_layout_id. number orders views within one
     * layout and orientation, because addBarView counts only rows with the same pair. Orientation
     * 2 is reserved for the single row made by initLayoutViewForDetail.
     */
    public final String CREATE_SQL_VIEW = "CREATE TABLE if not exists " + "phonelayout_view_table" + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT   " +
//          //従属するレイアウトid It belongs layout id
            ",in_layout_id INTEGER   " +
//          //タイプ　「２」以外は横軸 Type 
            ",orientation INTEGER" +
//          //画面内の順番 The order on the screen
            ",number INTEGER" +
            ");";
    /**
     * Each row is one item owned by the view in in_view_id. getSetItems uses function_dbid as the
     * join key into both user_toggle_item_table.id and shortcut_table.id, and orders the rows by
     * number.
     */
    public final String CREATE_SQL_ITEM = "CREATE TABLE if not exists " + "phonelayout_item_table" + "(" +
            "   id INTEGER PRIMARY KEY autoincrement   " +
//          //従属するレイアウトview的Id Subordinate layout view Id
            ",in_view_id INTEGER   " +
//          //機能種類 Function type
            ",function_id INTEGER   " +
//          //機能データベースId Function database Id
            ",function_dbid INTEGER   " +
//          // 機能アドレス Function address
            ",function_uri text   " +
//          //エクストラのアイコン Extra of the icon
            ",icon INTEGER   " +
//          //エクストラのアイコンのレイヤー Layer of extra of the icon
            ",icon_layer INTEGER   " +
//          //スタイル Style
            ",style INTEGER   " +
            ",style_extra INTEGER   " +
            ",extra INTEGER   " +
//          //項目の順番 Order of items
            ",number INTEGER" +
            ");";

    /*
     * データベースチェックメソッド Database check method
     */
    public static boolean checkColumn(Set<String> layoutColumn,Set<String> viewColumn,final Set<String> itemColumn){
        // True only when all three sets are non-empty and hold every column named in the matching
        // CREATE statement; extra columns are allowed. The && stops at the first failure, so once
        // one table fails the later sets are not examined. Example: a layout set of {"id"} gives
        // false without looking at the other two sets.
        boolean vaild = true;
        vaild = vaild && checkLayoutColumn(layoutColumn);
        vaild = vaild && checkViewColumn(viewColumn);
        vaild = vaild && checkItemColumn(itemColumn);
        return vaild;
    }
    private static boolean checkLayoutColumn(Set<String> column){
        boolean vaild = true;
        // A null or empty set counts as invalid, so a table that is missing altogether also fails.
        if(column == null || column.size() <= 0){
            vaild = false;
        }else{
            if(!column.contains("id")){vaild =false;}
            if(!column.contains("label")){vaild=false;}
        }
        return vaild;
    }

    private static boolean checkViewColumn(Set<String> column){
        boolean vaild = true;
        if(column == null || column.size() <= 0){
            vaild = false;
        }else{
            if(!column.contains("id")){vaild=false;}
            if(!column.contains("in_layout_id")){vaild=false;}
            if(!column.contains("orientation")){vaild=false;}
            if(!column.contains("number")){vaild=false;}
        }

        return vaild;
    }

    /**
     * The names here match CREATE_SQL_ITEM column by column; a column added to that CREATE string
     * but not added here is not checked.
     */
    private static boolean checkItemColumn(Set<String> column){
        boolean vaild = true;
        if(column == null || column.size() <= 0){
            vaild = false;
        }else{
            if(!column.contains("id")){vaild=false;}
            if(!column.contains("in_view_id")){vaild=false;}
            if(!column.contains("function_id")){vaild=false;}
            if(!column.contains("function_dbid")){vaild=false;}
            if(!column.contains("function_uri")){vaild=false;}
            if(!column.contains("icon")){vaild=false;}
            if(!column.contains("icon_layer")){vaild=false;}
            if(!column.contains("style")){vaild=false;}
            if(!column.contains("style_extra")){vaild=false;}
            if(!column.contains("extra")){vaild=false;}
            if(!column.contains("number")){vaild=false;}
        }
        return vaild;
    }

    /**
     * Every CREATE uses "if not exists", so calling this on a database that already has the tables
     * leaves their rows intact. It returns false only for a null db.
     */
    public boolean firstCreate(Context context, SQLiteDatabase db){
        if(db == null)return false;
        db.execSQL(this.CREATE_SQL);
        db.execSQL(this.CREATE_SQL_VIEW);
        db.execSQL(this.CREATE_SQL_ITEM);
        initFirstInsert(context,db);
        return true;
    }
    private void initFirstInsert(Context context,SQLiteDatabase db){
    }

    /**
     * When isIdentifyDataBase is set, all three tables are dropped first, so the existence check
     * below fails and they are recreated empty. If all three tables exist, the version-based
     * overload decides the result; otherwise the whole set is dropped and rebuilt. Example: only
     * phonelayout_view_table is missing, so the layout and item tables are dropped as well and all
     * three come back empty.
     */
    public boolean update(Context context,SQLiteDatabase db,ManageDataBaseHelper sqLiteOpenHelper,int oldVersion,int newVersion,boolean isIdentifyDataBase){
        if(sqLiteOpenHelper == null)return false;

//      // 指定されたテーブルを削除する Delete the specified table
        if(isIdentifyDataBase){
            sqLiteOpenHelper.deleteTable(db, "phonelayout_table");
            sqLiteOpenHelper.deleteTable(db, "phonelayout_view_table");
            sqLiteOpenHelper.deleteTable(db, "phonelayout_item_table");
        }

        boolean isExist = sqLiteOpenHelper.hasTable(db, "phonelayout_table")
                && sqLiteOpenHelper.hasTable(db, "phonelayout_view_table")
                && sqLiteOpenHelper.hasTable(db, "phonelayout_item_table");
        if(isExist){
            return update(context,db,oldVersion,newVersion);
        }else{
            // Drops the tables that do exist too, so the three are always created together by
            // firstCreate and no partial set survives.
            sqLiteOpenHelper.deleteTable(db,"phonelayout_table");
            sqLiteOpenHelper.deleteTable(db,"phonelayout_view_table");
            sqLiteOpenHelper.deleteTable(db, "phonelayout_item_table");
            return firstCreate(context, db);
        }
    }

    /**
     * Version-based upgrade step for tables that already exist; it returns true for any pair of
     * versions.
     */
    private boolean update(Context context,SQLiteDatabase db, int oldVersion, int newVersion){
        return true;
    }

    private ManageDataBaseHelper getSQLiteOpenHelper(Context context){
        return ManageDataBaseHelper.getInstance(context);
    }

    /**
     * Convenience form that gets the helper from the Context.
     */
    public List<SimpleParcelable> getDeviceSettingLayoutItems(Context context){
        return getDeviceSettingLayoutItems(getSQLiteOpenHelper(context));
    }

    /**
     * Returns every layout as SimpleParcelable(id, label). No ORDER BY is passed, so the order is
     * whatever the query yields. It returns null only when the helper is null. A query error is
     * printed and the rows read so far, possibly none, are returned. The helper passed in is
     * closed before returning.
     */
    public List<SimpleParcelable> getDeviceSettingLayoutItems(ManageDataBaseHelper sqLiteOpenHelper){
        if(sqLiteOpenHelper == null)return null;

        List<SimpleParcelable> list = new ArrayList<>();
        Cursor c = null;

        try {
            c = sqLiteOpenHelper.query(
                    "phonelayout_table",
                    new String[]{"id","label"},
                    null,
                    null,
                    null,
                    null,
                    null
            );
            while(c.moveToNext()){
                int id = c.getInt(0);
                String title = c.getString(1);
                SimpleParcelable item = new SimpleParcelable(id,title);
                list.add(item);
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(c != null && !c.isClosed()){
                c.close();
            }
        }

        sqLiteOpenHelper.close();
        return list;
    }
    /**
     * Looks up one layout by id, passed as a bound string argument. Returns null when the helper
     * is null, no row matches, or the query throws.
     */
    public SimpleParcelable getDeviceSettingLayout(Context context,long id){
        ManageDataBaseHelper sqLiteOpenHelper = getSQLiteOpenHelper(context);
        if(sqLiteOpenHelper == null)return null;
        SimpleParcelable item = null;
        Cursor c = null;
        try {
            c = sqLiteOpenHelper.query(
                    "phonelayout_table",
                    new String[]{"id","label"},
                    "id=?",
                    new String[]{""+id},
                    null
            );
            if(c.moveToFirst()){
                int id_read = c.getInt(0);
                String title = c.getString(1);
                item = new SimpleParcelable(id_read,title);
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(c != null && !c.isClosed()){
                c.close();
            }
        }

        sqLiteOpenHelper.close();
        return item;
    }
    /**
     * Reads only the label column. A null result can mean no row, a query error, or a row whose
     * label is null.
     */
    public String getDeviceSettingLayoutTitle(Context context,long id){
        ManageDataBaseHelper sqLiteOpenHelper = getSQLiteOpenHelper(context);
        if(sqLiteOpenHelper == null)return null;
        String label = null;
        Cursor c = null;
        try {
            c = sqLiteOpenHelper.query(
                    "phonelayout_table",
                    new String[]{"label"},
                    "id=?",
                    new String[]{""+id},
                    null
            );
            if(c.moveToFirst()){
                label = c.getString(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(c != null && !c.isClosed()){
                c.close();
            }
        }

        sqLiteOpenHelper.close();
        return label;
    }

    public boolean deleteLayout(Context context,int id){
        return deleteLayout(getSQLiteOpenHelper(context),id);
    }

    /**
     * An id of -1 means "no id" and is rejected before any delete. Only the phonelayout_table row
     * is removed here; view rows whose in_layout_id points at it are not touched. A return of -1
     * from the helper's delete counts as failure.
     */
    public boolean deleteLayout(ManageDataBaseHelper sqLiteOpenHelper, int id){
        if(sqLiteOpenHelper == null || id == -1) return false;
        return sqLiteOpenHelper.delete("phonelayout_table","id = ?",new String[]{""+id}) != -1;
    }
    public long insertLayout(Context context,int id ,String name, boolean force){
        return insertLayout(getSQLiteOpenHelper(context),id,name,force);
    }

    /**
     * Insert-or-update by id. If id is not -1 and a row with that id exists, the label is updated
     * only when force is set; without force nothing is written and -1 is returned. Otherwise a new
     * row is inserted and the given id is not written, so the table's autoincrement picks it.
     * Example: id 5 exists and force is false, so the result is -1; id -1 inserts "name" under a
     * new id.
     */
    public long insertLayout(ManageDataBaseHelper sqLiteOpenHelper,int id ,String name, boolean force){
        if(sqLiteOpenHelper == null)return -1;
        long inserted = -1;
        if(id != -1 && sqLiteOpenHelper.hasRecord("phonelayout_table","id",""+id)){
            if(force){
                ContentValues values = new ContentValues();
                values.put("label",name);
                inserted = sqLiteOpenHelper.update("phonelayout_table",values,"id = '"+id+"'");
            }
        }else{
            ContentValues values = new ContentValues();
            values.put("label",name);
            inserted = sqLiteOpenHelper.insert("phonelayout_table",values,"Not Found");
        }
        return inserted;
    }

    /**
     * Returns null when the helper is null or the layout id has no row. Otherwise it lists that
     * layout's views ordered by orientation and then number, as SimpleParcelable(id, orientation,
     * number, null). Example: a view with orientation 1 and number 3 comes before the
     * orientation-2 view with number 0.
     */
    public List<SimpleParcelable> getDetailViewLayouts ( Context context,int layoutId ) {
        ManageDataBaseHelper sqLiteOpenHelper = getSQLiteOpenHelper(context);
        if(sqLiteOpenHelper == null)return null;
        if(!sqLiteOpenHelper.hasRecord("phonelayout_table","id='"+layoutId+"'")){
            return null;
        }
        /*
         * 2の詳細モードのビューIDを初期化 Initialize the view ID of the second detail mode
         * */
        initLayoutViewForDetail(context,layoutId);

        // The orientation-2 view is created before the query runs, so the list already includes it
        // on the first call for a layout.
        List<SimpleParcelable> list = new ArrayList<>();
        Cursor c = null;

        try {
            c = sqLiteOpenHelper.query(
                    "phonelayout_view_table",
                    new String[]{"id","orientation","number"},
                    "in_layout_id=?",
                    new String[]{""+layoutId},
                    "orientation,number"
            );
            while(c.moveToNext()){
                int id = c.getInt(0);
                int orientation = c.getInt(1);
                int number = c.getInt(2);
                SimpleParcelable item = new SimpleParcelable(id,orientation,number,null);
                list.add(item);
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(c != null && !c.isClosed()){
                c.close();
            }
        }

        sqLiteOpenHelper.close();
        return list;

    }

    /**
     * Appends a view to the end of its orientation group within the layout. number is the count of
     * existing rows with the same layout and orientation plus one. Example: two orientation-0
     * views already exist, so the new one gets number 3. Orientation 2 returns -1, and the layout
     * id is not checked for existence.
     */
    public long addBarView(Context context , int layoutId , int orientation ) {
        ManageDataBaseHelper sqLiteOpenHelper = getSQLiteOpenHelper(context);
        // orientation 2 is the detail view, created by initLayoutViewForDetail
        if(sqLiteOpenHelper == null || orientation == 2)return -1;
        long num = sqLiteOpenHelper.getRecordCount("phonelayout_view_table", "in_layout_id='"+layoutId+"' and orientation = '"+orientation+"'");
        ContentValues values = new ContentValues();
        values.put("in_layout_id",layoutId);
        values.put("orientation",orientation);
        values.put("number",num+1);
        return sqLiteOpenHelper.insert("phonelayout_view_table",values,"Not Found");
    }

    /**
     * Reads one view by its own id. Returns null when the helper is null, the id is absent, or the
     * query throws.
     */
    public SimpleParcelable getLayoutView(Context context, long view_id){
        ManageDataBaseHelper sqLiteOpenHelper = getSQLiteOpenHelper(context);
        if(sqLiteOpenHelper == null)return null;
        Cursor c = null;
        SimpleParcelable item = null;
        try {
            c = sqLiteOpenHelper.query(
                    "phonelayout_view_table",
                    new String[]{"id","orientation","number"},
                    "id=?",
                    new String[]{""+view_id},
                    null
            );
            if(c.moveToFirst()){
                int id = c.getInt(0);
                int orientation = c.getInt(1);
                int number = c.getInt(2);
                item = new SimpleParcelable(id,orientation,number,null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(c != null && !c.isClosed()){
                c.close();
            }
        }
        sqLiteOpenHelper.close();
        return item;
    }
    /**
     * Keeps at most one orientation-2 row per layout, inserted with number 0. If that row already
     * exists it returns -1 rather than its id; otherwise it returns the helper's insert result.
     */
    private long initLayoutViewForDetail(Context context , int layoutId ) {
        ManageDataBaseHelper sqLiteOpenHelper = getSQLiteOpenHelper(context);
        if(sqLiteOpenHelper == null )return -1;
        long id = -1;

        if(sqLiteOpenHelper.hasRecord("phonelayout_view_table","in_layout_id='"+layoutId+"' and orientation = '2'")){
            return id;
        }

        ContentValues values = new ContentValues();
        values.put("in_layout_id",layoutId);
        values.put("orientation",2);
        values.put("number",0);
        id = sqLiteOpenHelper.insert("phonelayout_view_table",values,"Not Found");
        return id;
    }

    public boolean deleteLayoutView(Context context,int viewId){
        return deleteLayoutView(getSQLiteOpenHelper(context),viewId);
    }

    /**
     * Only the view row is deleted; item rows whose in_view_id points at it are not touched.
     * viewId -1 and a null helper give false.
     */
    public boolean deleteLayoutView(ManageDataBaseHelper sqLiteOpenHelper, int viewId){
        if(sqLiteOpenHelper == null || viewId == -1) return false;
        return sqLiteOpenHelper.delete("phonelayout_view_table","id = ?",new String[]{""+viewId}) != -1;
    }
    /**
     * Returns null when the helper is null, viewId is -1, or the view has no items. Otherwise each
     * item is left-joined to user_toggle_item_table and shortcut_table on function_dbid, read in
     * number order and turned into a Toggle. Rows whose joined data shows the target is gone are
     * skipped, and their ids are deleted after the cursor and helper are closed.
     */
    public List<Toggle> getSetItems(Context context,int viewId){
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if(helper == null || viewId == -1) return null;
        if(!helper.hasRecord("phonelayout_item_table","in_view_id",""+viewId))return null;

        Cursor c = null;
        List<Toggle> list = new ArrayList<>();
        List<Integer> rList = new ArrayList<>();
        Utilty utilty = Utilty.getInstance();

        try {
            c = helper.rowQuery(
                    "SELECT a.id,a.in_view_id,a.function_id,a.function_dbid,a.function_uri,a.style,a.style_extra,a.extra,b.label,b.icon,b.icon_layer,c.title,c.intent,c.icon FROM phonelayout_item_table as a left join user_toggle_item_table as b ON a.function_dbid=b.id left join shortcut_table as c ON a.function_dbid=c.id WHERE a.in_view_id=? ORDER BY a.number asc",
                    new String[]{viewId+""}
            );
            // Kept items are renumbered from 1, and skipped rows do not advance the counter.
            // Example: stored rows 1, 2, 3 with the second one dropped give numbers 1 and 2. Only
            // the Toggle objects change; the stored number column is not updated here.
            int num =1;
            while(c.moveToNext()){
                int DbId = c.getInt(0);
                int inViewId = c.getInt(1);
                int function_type = c.getInt(2);
                int function_DbId = c.getInt(3);
                String functionUri = c.getString(4);
                int style = c.getInt(5);
                int style_extra = c.getInt(6);
                int extra = c.getInt(7);
                // label, icon and icon_layer at indexes 8 to 10 come from the joined
                // user_toggle_item_table row (b), not from the item's own icon columns, which this
                // SELECT does not read.
                String label = c.getString(8);
                int icon = c.getInt(9);
                int icon_layer = c.getInt(10);
                // The Toggle is keyed by the item row's own id, which updateNumber and insertItem
                // later read back through getDbId.
                Toggle t = new Toggle(DbId,function_type);
                t.itemId = inViewId;
                t.functionDbId = function_DbId;
                t.functionUri = functionUri;
                t.extraIcon = icon;
                t.extraIcon_layer = icon_layer;
                t.style = style;
                t.extraStyle = style_extra;
                t.extra = extra;
                // function_id picks how the joined data is checked and applied; every case that
                // ends in continue also skips list.add and num++.
                switch (function_type){
                    case 1061:
                    case 1068:
//                        ユーザートグル
                        if(label == null){
                            rList.add(DbId);
                            continue;
                        }
                        t.functionUri = functionUri;
                        t.update(
                                label,
                                icon,
                                icon_layer
                        );
                        break;
                    case 1059:
//                        アプリ
                        t.functionUri = functionUri;
                        // function_uri is passed to hasInstallPackageAvailable; when that check
                        // fails, the item is queued for deletion.
                        if(!utilty.hasInstallPackageAvailable(context,t.functionUri)){
                            rList.add(DbId);
                            continue;
                        }
                        t.update(
                                label,
                                icon,
                                icon_layer
                        );
                        break;
                    case 1077:
//                        ホーム画面のアプリ
                        if(c.isNull(11) && c.isNull(12) && c.isNull(13)){
                            rList.add(DbId);
                            continue;
                        }
                        String exTitle = c.getString(11);
                        String exIntent = c.getString(12);
                        byte[] iconBlob = c.getBlob(13);
                        // For this type the shortcut's intent replaces the stored function_uri,
                        // its blob becomes the icon bytes, and its title replaces the label.
                        t.functionUri = exIntent;
                        t.iconByte = iconBlob;
                        t.update(
                                exTitle,
                                icon,
                                icon_layer
                        );
                        break;
                    // Any other function type is kept as is, even when both joins found nothing
                    // and the label is null.
                    default:
//                        関数系・デフォルト系
                        t.functionUri = functionUri;
                        t.update(
                                label,
                                icon,
                                icon_layer
                        );
                        break;
                }
                t.number = num;
                list.add(t);
                num++;
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(c != null && !c.isClosed()){
                c.close();
            }
        }
        // The helper is closed before the deletes, and each deleteItem(context, ...) call gets the
        // helper from the Context again.
        helper.close();
        if(rList.size() > 0){
            for(int delId : rList){
                deleteItem(context,delId);
            }
        }
        rList.clear();
        return list;
    }

    /**
     * Rewrites number as 1..n in list order for each Toggle's row id, in one transaction. If any
     * statement throws, the transaction ends without success, nothing is applied and false is
     * returned. A null helper or list gives false.
     */
    public boolean updateNumber(Context context,List<Toggle> list){
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if(helper == null || list == null)return false;
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null or read-only database returns true without writing anything.
        if(db == null || db.isReadOnly())return true;
        boolean res = true;
        SQLiteStatement stmt = null;
        db.beginTransaction();
        try{
            // The compiled statement is reused for every row with new bindings, and the finally
            // block closes it before ending the transaction.
            stmt = db.compileStatement("update phonelayout_item_table set number=?  where id=?");
            int i = 1;
            for(Toggle toggle : list){
                stmt.bindLong(1,i);
                stmt.bindLong(2,toggle.getDbId());
                i++;
                stmt.execute();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            res = false;
        }finally {
            if(stmt != null){
                stmt.close();
            }
            db.endTransaction();
        }
        return res;
    }

    /**
     * Unpacks the Toggle into the column-level overload; isFunctionType() supplies function_id.
     * The toggle must be non-null, because its fields are read before any check.
     */
    public long insertItem(Context context, int viewId, Toggle toggle, boolean force){
        return insertItem(
                getSQLiteOpenHelper(context),
                toggle.getDbId(),
                viewId,toggle.isFunctionType(),
                toggle.functionDbId ,
                toggle.functionUri,
                toggle.extraIcon,
                toggle.extraIcon_layer,
                toggle.style,
                toggle.extraStyle,
                toggle.extra,
                toggle.number,
                force
        );
    }

    /**
     * Same insert-or-update rule as insertLayout, applied to every item column. An existing id
     * without force returns -1 and writes nothing. An insert does not write id, so the row gets a
     * new autoincrement id.
     */
    public long insertItem(ManageDataBaseHelper sqLiteOpenHelper,int id,int viewId, int functionId ,long functionDbId , String functionUri, int extraIcon, int extraIcon_layer, int style, int extraStyle, int extra,int number, boolean force){
        if(sqLiteOpenHelper == null)return -1;
        long inserted = -1;
        if(id != -1 && sqLiteOpenHelper.hasRecord("phonelayout_item_table","id",""+id)){
            if(force){
                ContentValues values = new ContentValues();
                values.put("in_view_id",viewId);
                values.put("function_id",functionId);
                values.put("function_dbid",functionDbId);
                values.put("function_uri",functionUri);
                values.put("icon",extraIcon);
                values.put("icon_layer",extraIcon_layer);
                values.put("style",style);
                values.put("style_extra",extraStyle);
                values.put("extra",extra);
                values.put("number",number);
                inserted = sqLiteOpenHelper.update("phonelayout_item_table",values,"id = '"+id+"'");
            }
        }else{
            ContentValues values = new ContentValues();
            values.put("in_view_id",viewId);
            values.put("function_id",functionId);
            values.put("function_dbid",functionDbId);
            values.put("function_uri",functionUri);
            values.put("icon",extraIcon);
            values.put("icon_layer",extraIcon_layer);
            values.put("style",style);
            values.put("style_extra",extraStyle);
            values.put("extra",extra);
            values.put("number",number);
            inserted = sqLiteOpenHelper.insert("phonelayout_item_table",values,"Not Found");
        }
        return inserted;
    }

    public boolean deleteItem(Context context,int id){
        return deleteItem(getSQLiteOpenHelper(context),id);
    }

    /**
     * id -1 or a null helper gives false; otherwise a return of -1 from the helper's delete counts
     * as failure.
     */
    public boolean deleteItem(ManageDataBaseHelper sqLiteOpenHelper,int id){
        if(sqLiteOpenHelper == null || id == -1){
            return false;
        }else{
            return sqLiteOpenHelper.delete("phonelayout_item_table","id = ?",new String[]{""+id}) != -1;
        }
    }

    /**
     * Replaces the whole item list of a view. It returns false when the helper or database is
     * null, viewId is -1, or the view row does not exist. Otherwise every item with that
     * in_view_id is deleted, and the given list is inserted in its order with numbers 1..n.
     */
    public boolean registerItems(Context context,long viewId,List<Toggle> items){
        ManageDataBaseHelper helper = getSQLiteOpenHelper(context);
        if(helper == null || viewId == -1)return false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if(db == null)return false;
        if(!helper.hasRecord(db,"phonelayout_view_table","id",""+viewId))return false;

        helper.delete("phonelayout_item_table","in_view_id = ?",new String[]{""+viewId});
        return insertItemsForSQLiteStatement(db, viewId, items);
    }

    /**
     * Inserts every Toggle through one compiled statement inside one transaction, so either all
     * rows are committed or, on an exception, none are and false is returned. The Toggle's own db
     * id and number are not used: ids come from autoincrement and number is the list position. A
     * null list throws inside the try and is reported as false.
     */
    private boolean insertItemsForSQLiteStatement(SQLiteDatabase db, long viewId, List<Toggle> items){
        if(db == null || db.isReadOnly())return true;
        boolean res = true;
        SQLiteStatement stmt = null;
        db.beginTransaction();
        try{
            stmt = db.compileStatement("INSERT INTO phonelayout_item_table(in_view_id,function_id,function_dbid,function_uri,icon,icon_layer,style,style_extra,extra ,number) values (?,?,?,?,?,?,?,?,?,?)");
            int i = 1;
            for(Toggle toggle : items){
                stmt.bindLong(1,viewId);
                stmt.bindLong(2,toggle.isFunctionType());
                stmt.bindLong(3,toggle.functionDbId);
                // bindString does not accept null, so a missing functionUri is stored as an empty
                // string.
                stmt.bindString(4,toggle.functionUri == null ? "" : toggle.functionUri);
                stmt.bindLong(5,toggle.extraIcon);
                stmt.bindLong(6,toggle.extraIcon_layer);
                stmt.bindLong(7,toggle.style);
                stmt.bindLong(8,toggle.extraStyle);
                stmt.bindLong(9,toggle.extra);
                stmt.bindLong(10,i);
                i++;
                stmt.execute();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            res = false;
        }finally {
            if(stmt != null){
                stmt.close();
            }
            db.endTransaction();
        }
        return res;
    }
}
