/*
 * Base for every widget panel element. Each element holds a label, an id, an assigned function (a
 * type, a database id and a URI) and an X/Y offset. It implements Parcelable with a fixed field
 * order that subclasses extend by calling super first. Subclasses supply the type, release, the
 * setting layout and the JSON export. setWidgetStateHolder and setColorTheme do nothing here and
 * are overridden where an element uses them. The two convertScalingSize methods turn sizes into
 * scaled pixel values.
 */
package com.eldeto.manager.core.widget.model;

import android.os.Parcel;
import android.os.Parcelable;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.google.gson.JsonObject;

import java.util.Set;

public abstract class AbsWidgetsPanel implements Parcelable{
    private String label = "";
    private int id = -1;
    
    //割り当てられている機能
    protected int functionType = 0;
    /**
     * -1 means no database entry, and the subclass JSON exports leave the key out for that value.
     */
    protected int functionDbID = -1;
    protected String functionUri = null;
    
    private int mOffSetX = 0;
    private int mOffSetY = 0;
    
    
    protected AbsWidgetsPanel( ){
        
    }
    
    protected AbsWidgetsPanel( String label ){
        this.label = label;
    }
    
    public void setFunction( int _functionType , int _functionDbID , String _functionUri ){
        functionType = _functionType;
        functionDbID = _functionDbID;
        functionUri  = _functionUri;
    }
    
    /**
     * Resets the type to 0, not -1, so a later JSON export still writes function_id 0.
     */
    public void resetFunction(){
        functionType = 0;
        functionDbID = -1;
        functionUri  = null;
    }
    
    /**
     * Builds a new Toggle on each call from the values held at that moment.
     */
    public Toggle getFunction(){
        final Toggle t = new Toggle(  functionType );
        t.functionDbId = functionDbID;
        t.functionUri  = functionUri;
        return t;
    }
    
    public void setId( int id ){
        this.id = id;
    }
    
    public int getId(){
        return id;
    }
    
    
    public int describeContents() {
        return 0;
    }

    /***
     * リソースＩＤを取得します。
     */
    public int getItemThumbResourceId(){
        return R.drawable.widget_edit_thumb_settings;
    }
    
    public void writeToParcel(Parcel out, int flags) {
        // A null label or URI is written as "", so after a round trip functionUri is "" rather
        // than null, and the JSON export then includes an empty function_uri. The URI is written
        // before the db id, and readFromParcel must keep that order.
        out.writeString( this.label == null ? "" : this.label);
        out.writeInt( this.id );
        out.writeInt( functionType );
        out.writeString( functionUri == null ? "" : functionUri );
        out.writeInt( functionDbID );
        out.writeInt( mOffSetX );
        out.writeInt( mOffSetY );
    }
    
    
    public void readFromParcel(Parcel in) {
        label = in.readString();
        id = in.readInt();
        functionType = in.readInt();
        functionUri  = in.readString();
        functionDbID = in.readInt();
        mOffSetX = in.readInt();
        mOffSetY = in.readInt();
    }
    
    /***
     * 各エレメントの型を返却します。
     */
    public abstract int getType();
    
    /***
     * 各エレメントのリソースを解放します。
     */
    public abstract void release();
    
    /***
     * Widget Top View Layout Holder.
     * 自分が表現すべき配置リソースIDを返り値として返す。
     */
    public abstract int getSettingBaseViewResource();
    
    /***
     * ExportJsonObjectを返す。
     * Jsonオブジェクトを返す。
     */
    public abstract JsonObject createJsonObject();
    
    /***
     * ラベルを取得します。
     */
    public String getLabel(){
        return label;
    }

    /***
     * ラベルを設定します。
     */
    public void setLabel( String label ){
        this.label = label;
    }
    
    public void setOffSetX( final int x ){
        mOffSetX = x;
    }
    
    public void setOffSetY( final int y ){
        mOffSetY = y;
    }
    
    public int getOffSetX(){
        return mOffSetX;
    }
    
    public int getOffSetY(){
        return mOffSetY;
    }
    
    /***
     * スケールを掛けたサイズに変換します。
     * スケールが0または1.0の場合はそのまま返します。
     */
    public int convertScalingSize( int targetSize , float v ){
        // A scale of 0 is treated like 1.0 and returns the size unchanged rather than 0. Otherwise
        // the result is rounded, so 40 at 1.5 gives 60 and 45 at 0.5 gives 22.5, which rounds to
        // 23.
        if( v == 0 || v == 1.0f ){
            return targetSize;
        }else{
            return Math.round( (float)targetSize * v  );    
        }
    }
    
    /***
     * 密度を掛けたサイズを、さらにスケールで変換します。
     * スケールが0または1.0の場合は密度のみ掛けます。
     */
    public int convertScalingSize( int targetSize , float v , float dpi ){
        // The density is applied and rounded first, then the scale. For example, 40 at dpi 2.0 and
        // scale 0.5 gives 80 and then 40.
        if( v == 0 || v == 1.0f ){
            return Math.round( (float)targetSize * dpi  );    
        }else{
            return  convertScalingSize( Math.round( (float)targetSize * dpi  ) , v );
        }
    }
    
    
    /**
     * No-op default. Elements with a status binding override this to add their parameter.
     */
    public void setWidgetStateHolder( Set<StatusParam> stateHolder ){
        return;
    }
    
    
    public void setColorTheme( ColorTheme theme ){
        
    }
}
