/*
 * Base for the items placed inside a widget layout. Each item holds a display count, an image
 * size, padding, a gravity and a status code from 0 to 9 that ties it to one device setting.
 * setStatus clamps the code and, when it changes, has changeSetStatus ask the subclass to reset
 * through resetStatus. isUseStatusFlag reads the live device state for that code, and
 * isUseStatusParam maps the code to the StatusParam that setWidgetStateHolder registers.
 * createJsonObject and loadSetObject share the same key names, and the parcel methods append five
 * ints after the base class fields in a fixed order. The offset min/max methods bound drag moves
 * according to the gravity.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.Gravity;
import android.widget.RemoteViews;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.google.gson.JsonObject;

import java.util.Set;

/***
 * アイテムとして配置するエレメントの基底クラスです。
 *
 */
public abstract class AbsWidgetsItemPanel extends AbsWidgetsPanel{
    
    //アイテムの表示数。
    private int mNumber = 0;
    
    //アイテムの大きさ。
    private int  mSize = 40;
    
    //パディング
    private int mPadding = 0;
    
    //配置位置
    private int gravity = Gravity.CENTER;
    
    //表示機能
    private int status = 0;
    
    /**
     * The reset depends only on newStatus. A new status from 1 to 8 gives resetStatus(context, 2),
     * 0 gives resetStatus 1 and then 2, and 9 or any other value gives no reset.
     */
    public void changeSetStatus( Context context , int oldStatus , int newStatus ){
        if( newStatus >= 1 && newStatus <= 8 ){
            resetStatus( context, 2 );
        }else if( newStatus == 0 ){
            resetStatus( context, 1 );
            resetStatus( context, 2 );
        }
    }
    
    public AbsWidgetsItemPanel(){
        super();
    }
    
    public AbsWidgetsItemPanel( String label ){
        super( label );
    }
    
    
    /***
     * 重力を設定します。
     */
    public void setGravity( int gravity ){
        this.gravity = gravity;
    }
    
    /***
     * 重力を取得します。
     */
    public int getGravity(){
        return gravity;
    }
    
    /***
     * 画像サイズを設定します。
     */
    public void setSize( int size ){
        // Zero or negative sizes become 1, so -5 is stored as 1 and size stays at least 1 when set
        // through this setter.
        mSize = ( size <= 0 ) ? 1 : size;
    }
    
    /***
     * 画像サイズを取得します。
     */
    public int getSize(){
        return mSize;
    }
    
    /***
     * パディングを設定します。
     */
    public void setPadding( int padding ){
        // Negative padding is stored as 0, for example -3 becomes 0.
        mPadding = ( padding < 0 ) ? 0 : padding;
    }
    
    /***
     * パディングを取得します。
     */
    public int getPadding(){
        return mPadding;
    }
    
    
    /***
     * 表示数を設定します。
     */
    public void setNumber( int number ){
        // Stored as given, with no range check.
        mNumber = number;
    }
    
    /***
     * 表示数を取得します。
     */
    public int getNumber(){
        return mNumber;
    }
    
    
    /**
     * Must read in exactly the order writeToParcel writes: base fields, then number, size,
     * padding, gravity and status. Status read here skips setStatus, so it is neither clamped nor
     * passed to resetStatus.
     */
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mNumber = in.readInt();
        mSize = in.readInt();
        mPadding = in.readInt();
        gravity = in.readInt();
        status = in.readInt();
    }
    
    /**
     * Field order must match readFromParcel one for one, after the base class's fields.
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel( out, flags );
        out.writeInt( mNumber );
        out.writeInt( mSize );
        out.writeInt( mPadding );
        out.writeInt( gravity );
        out.writeInt( status );
    }
    

    public int describeContents() {
        return super.describeContents();
    }
    
    
    //-----------------------------------------------------
    
    /***
     * ステイタスを設定します。
     * 特殊機能の場合は予め設定しておきます。
     */
    public void setStatus( Context context ,int status ){
        // Values outside 0 to 9 fall back to 0, so 12 or -1 both become 0.
        if( status < 0 || status > 9 ) status = 0;
        // changeSetStatus runs before this.status is updated, so during resetStatus getStatus
        // still returns the old code. For example, going from 3 to 0 calls resetStatus 1 and then
        // 2, and only afterwards stores 0.
        if( status != this.status ){
            changeSetStatus( context , this.status , status );
        }
        this.status = status;
    }
    
    /***
     * ステイタスを取得します。
     */
    public int getStatus(){
        return status;
    }
    
    
    /***
     * ステイタスを反映している場合のステイタスフラグを取得します。
     */
    public int isUseStatusFlag( Context context ){
        // Returns 1 when the bound setting is on and 0 when it is off. Bluetooth counts as on only
        // when its int result equals 1. For status 9, sound mode 0 gives 1, mode 1 gives 2 and any
        // other mode gives 0. Status 0 always gives 0.
        int flag = 0;
        switch( status ){
        case 1:
            flag = ( DeviceStateManager.getInstance().getWifiEnable( context ) != true ) ? 0 : 1 ;
            break;
        case 2:
            flag = ( DeviceStateManager.getInstance().getBluetoothEnabled() != 1 ) ? 0 : 1 ;
            break;
        case 3:
            flag = ( DeviceStateManager.getInstance().getAirPlaneEnable( context ) != true ) ? 0 : 1 ;
            break;
            
        case 4:
            flag = ( DeviceStateManager.getInstance().getGPSEnabled( context ) != true ) ? 0 : 1 ;
            break;
            
        case 5:
            flag = ( DeviceStateManager.getInstance().getSyncAutomaticallyEnable() != true ) ? 0 : 1 ;
            break;
            
        case 6:
            flag = ( DeviceStateManager.getInstance().getDataNetWorkEnable( context ) != true ) ? 0 : 1 ;
            break;
            
        case 7:
            flag = ( DeviceStateManager.getInstance().getRotationEnable( context ) != true ) ? 0 : 1 ;
            break;
            
        case 8:
            flag = ( DeviceStateManager.getInstance().getBrightnessAuto( context ) != true ) ? 0 : 1 ;
            break;
        
        case 9:
            switch( DeviceStateManager.getInstance().getSoundMode( context ) ){
            case 0:
                flag = 1;
                break;
            case 1:
                flag = 2;
                break;
            default:
                flag = 0;
                break;
            }
            break;    
            
            
        }
        return flag;
    }
    
    
    //-----------------------------------------------------
    
    
    /***
     * ステイタス状態を変更します。ステイタス値を変更する場合は
     * まずこの関数を呼び出し状態を変更します。
     */
    public abstract void resetStatus( Context context,int newStatus );
    
    
    /***
     * jsonオブジェクトを作成します。
     */
    @Override
    public JsonObject createJsonObject(){
        // Gravity is written under "anchor". The function keys are left out only for functionType
        // -1, db id -1 or a null URI, so the base default type 0 is still exported. The key names
        // must stay in line with loadSetObject.
        JsonObject root = new JsonObject();
        root.addProperty( "label", getLabel());
        root.addProperty( "type",getType() );
        root.addProperty( "anchor",getGravity() );
        root.addProperty( "size",getSize() );
        root.addProperty( "offset_x",getOffSetX() );
        root.addProperty( "offset_y",getOffSetY() );
        root.addProperty( "padding", getPadding() );
        if( functionType != -1 ){
            root.addProperty( "function_id",functionType );    
        }
        if( functionDbID != -1 ){
            root.addProperty( "function_db_id" , functionDbID );
        }
        if( functionUri != null ){
            root.addProperty( "function_uri" , functionUri );
        }
        root.addProperty( "number",getNumber() );
        root.addProperty( "status",getStatus() );
        return root;
    }
    
    /***
     * 見本のBitmapを取得します。
     */
    public abstract Bitmap createBitmap( Context context , float ratio );
    
    /***
     * 見本のBitmapを取得します。
     */
    public abstract Bitmap createBitmap( Context context );
    
    
    /***
     * 設定画面のレイアウトIDを取得します。
     */
    public abstract int getSettingStateViewResource();
    
    
    /**
     * Each property is applied only when its key is present, so missing keys leave the item's
     * current values. Status goes through setStatus, which clamps it and may call resetStatus
     * before setFunction runs. The "type" key is not read.
     */
    public static void loadSetObject( Context context , JsonObject root ,AbsWidgetsItemPanel item ){
        if( item != null && root != null ){
            
            if( root.has( "label" )){
                if( !root.get( "label" ).isJsonNull() ){
                    item.setLabel( root.get( "label" ).getAsString() );
                }
            }
            if( root.has( "anchor" ) ){
                item.setGravity( root.get( "anchor" ).getAsInt() );
            }
            if( root.has( "size" ) ){
                item.setSize( root.get( "size" ).getAsInt() );
            }
            if( root.has( "offset_x" ) ){
                item.setOffSetX( root.get( "offset_x" ).getAsInt() );
            }
            if( root.has( "offset_y" ) ){
                item.setOffSetY( root.get( "offset_y" ).getAsInt() );
            }
            if( root.has( "padding" ) ){
                item.setPadding( root.get( "padding" ).getAsInt() );
            }
            if( root.has( "number" ) ){
                item.setNumber( root.get( "number" ).getAsInt() );
            }
            if( root.has( "status" ) ){
                item.setStatus( context, root.get( "status" ).getAsInt() );
            }
            // Unlike the other properties, the function is always overwritten. Missing keys give
            // -1, -1 and null, which differs from the 0 type that resetFunction uses.
            int function_id = -1;
            int function_dbId = -1;
            String function_uri = null;
            
            if( root.has( "function_id" )){
                function_id =  root.get( "function_id" ).getAsInt();
            }
            if( root.has( "function_db_id" ) ){
                function_dbId = root.get( "function_db_id" ).getAsInt();
            }
            if( root.has( "function_uri") ){
                if( !root.get( "function_uri" ).isJsonNull() ){
                    function_uri = root.get( "function_uri" ).getAsString();
                }
            }
            item.setFunction( function_id , function_dbId , function_uri );
        }
    }
    
    /**
     * Draws the unscaled sample bitmap into R.id.showBitmap. Returns false only when remoteViews
     * is null.
     */
    public boolean showRemoteViews( Context context , RemoteViews remoteViews ){
        boolean isShow = false;
        if( remoteViews != null ){
            remoteViews.setImageViewBitmap(R.id.showBitmap , createBitmap( context ));
            isShow = true;
        }
        return isShow;
    }
    
    /***
     * 使用しているステイタスのパラメータを登録します。
     */
    public void setWidgetStateHolder( Set<StatusParam> stateHolder ){
        // Registers this item's StatusParam only when the status is bound to a device setting. The
        // contains check keeps one entry when several items share a parameter.
        if( stateHolder != null ){
            StatusParam param = isUseStatusParam();
            if( param != null ){
                if( !stateHolder.contains( param ) ){
                    stateHolder.add( param );
                }
            }
        }
    }
    
    /***
     * このフラグ値は、システムステータス状況が変更された場合に
     * このオブジェクトが参加します。
     */
    public StatusParam isUseStatusParam(){
        // Codes 1 to 9 each map to one parameter, for example 4 to GPS and 9 to the ringer. Code 0
        // returns null, so such items join no state-change updates.
        StatusParam param = null;
        switch( status ){
        case 1:
            param = StatusParam.STATUS_WIFI;
            break;
        case 2:
            param = StatusParam.STATUS_BLUETOOTH;
            break;
        case 3:
            param = StatusParam.STATUS_AIRPLANE;
            break;
            
        case 4:
            param = StatusParam.STATUS_GPS;
            break;
            
        case 5:
            param = StatusParam.STATUS_SYNC;
            break;
            
        case 6:
            param = StatusParam.STATUS_DATA_NETWORK;
            break;
            
        case 7:
            param = StatusParam.STATUS_ROTATION;
            break;
            
        case 8:
            param = StatusParam.STATUS_BRIGHTNESS;
            break;
            
        case 9:
            param = StatusParam.STATUS_RINGER;
            break;
        }
        return param;
    }
    
    
    
    /***
     * 編集画面のタブ位置とステータスに応じた
     * タイトル文字列を返します。
     */
    public int isTabStatusTitleResource( int position ){
        // Tab 0 always gives the layout title. Tab 1 depends on the status: 8 gives brightness, 1
        // to 7 give the switch title, 9 gives function_settings_bus, and 0 keeps the default. Tab
        // 2 changes only for status 9. Any other position keeps the default.
        int stringId = R.string.function_settings;
        switch( position ){
        case 0:
            stringId = R.string.title_layout_tab_settings;
            break;
        case 1:
            switch( status ){
            case 8:
                stringId = R.string.function_settings_brightness;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                stringId = R.string.function_settings_switch;
                break;
            case 9:
                stringId = R.string.function_settings_bus;
                break;
            }
            break;
        case 2:
            switch( status ){    
            case 9:
                stringId = R.string.function_settings_sounds;
                break;
            }
            break;
        }
        return stringId;
    }
    
    
    /***
     * このアイテムの編集画面実装
     */
    public boolean isEditStatus1(){
        // True for every bound status from 1 to 9 and false for 0. This matches the tab 1 titles
        // that isTabStatusTitleResource chooses.
        boolean isImpliments = false;
        switch( status ){
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            isImpliments = true;
            break;
        }
        return isImpliments;
    }
    
    /**
     * Only status 9 has a second edit screen, in line with the sounds title on tab 2.
     */
    public boolean isEditStatus2(){
        boolean isImpliments = false;
        switch( status ){
        case 9:
            isImpliments = true;
            break;
        }
        return isImpliments;
    }
    
    /***
     * 
     * ドラッグ移動時のＸの最小
     */
    public int getMinOffSetX(){
        // -999 leaves X effectively unbounded. Only these three exact left-anchored gravity values
        // raise the minimum to 0, so TOP|LEFT gives a range of 0 to 999, while plain
        // Gravity.CENTER keeps -999.
        int min = -999;
        switch( getGravity() ){
        case Gravity.CENTER_VERTICAL|Gravity.LEFT:
        case Gravity.TOP|Gravity.LEFT:
        case Gravity.BOTTOM|Gravity.LEFT:
            min = 0;
            break;
        }
        return min;
    }
    
    public int getMaxOffSetX(){
        // For the three exact right-anchored gravity values the maximum X becomes 0. For example,
        // BOTTOM|RIGHT allows -999 to 0.
        int min = 999;
        switch( getGravity() ){
        case Gravity.CENTER_VERTICAL|Gravity.RIGHT:
        case Gravity.TOP|Gravity.RIGHT:
        case Gravity.BOTTOM|Gravity.RIGHT:
            min = 0;
            break;
        }
        return min;
    }
    
    /***
     * 
     * ドラッグ移動時のＹの最小
     */
    public int getMinOffSetY(){
        // Top-anchored gravities can't move above offset 0. For example, TOP|CENTER_HORIZONTAL
        // gives a Y range of 0 to 999.
        int min = -999;
        switch( getGravity() ){
        case Gravity.TOP|Gravity.CENTER_HORIZONTAL:
        case Gravity.TOP|Gravity.LEFT:
        case Gravity.TOP|Gravity.RIGHT:
            min = 0;
            break;
        }
        return min;
    }
    
    public int getMaxOffSetY(){
        // Bottom-anchored gravities get a maximum Y of 0, so BOTTOM|LEFT allows -999 to 0.
        int max = 999;
        switch( getGravity() ){
        case Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL:
        case Gravity.BOTTOM|Gravity.LEFT:
        case Gravity.BOTTOM|Gravity.RIGHT:
            max = 0;
            break;
        }
        return max;
    }
}
