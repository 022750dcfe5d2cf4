/*
 * Root background element of a widget layout, with the label "Root" and type 1. It holds an on/off
 * flag, a colour, an optional image file path with an alpha percentage, and four margins.
 * createBackGroundImage decodes the image at the maximum widget size, scaled by a factor and
 * shifted by the offsets, and fades it when alpha is below 100. showInView applies the result to
 * an ImageView. showRemoteViews applies it to widget RemoteViews through the bitmap cached by
 * getShowBitmapHolder, which release frees. createJsonObject and loadObject use the same keys, and
 * the parcel methods share one field order after the base fields.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.BitmapUtility;
import asia.eldeto.manageboxfree.util.ColorTheme;

import com.google.gson.JsonObject;
import com.eldeto.manager.core.widget.CWidgetLayoutBuilder;
import com.eldeto.manager.core.widget.CWidgetManager;

import java.io.File;

public class BackGroundWidgetsPanel extends AbsWidgetsPanel{

    /**
     * Required by Parcelable. createFromParcel rebuilds the panel through the private constructor,
     * which reads every field in write order.
     */
    public static final Parcelable.Creator<BackGroundWidgetsPanel> CREATOR = new Parcelable.Creator<BackGroundWidgetsPanel>() {
        public BackGroundWidgetsPanel createFromParcel(Parcel in) {
            return new BackGroundWidgetsPanel( in );
        }

        public BackGroundWidgetsPanel[] newArray(int size) {
            return new BackGroundWidgetsPanel[size];
        }
    };
    
    private int mBackGroundColor = 0xFFFAFAFA;
    private boolean isBackGround = false;
    private String mImagePath = null;
    /**
     * Percentage of the image's opacity. 100 leaves the image untouched, and only values below 100
     * cause fading.
     */
    private int mAlpha = 100;
    
    
    //アイテムの余白量
    private int marginTop = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    
    public BackGroundWidgetsPanel( ){
        super( "Root" );
    }
    
    /**
     * Skips the "Root" label constructor, since readFromParcel overwrites the label anyway.
     */
    private BackGroundWidgetsPanel( Parcel in ){
        readFromParcel( in );
    }
    
    
    
    /**
     * Order after the base fields: path, colour, the margins top/left/right/bottom, alpha, then
     * the flag as 1 or 0. A null path becomes "", which isBackImage also treats as no image. The
     * cached bitmap is not parcelled.
     */
    public void writeToParcel( Parcel out, int flags ){
        super.writeToParcel( out, flags );
        out.writeString( (mImagePath == null) ? "" : mImagePath );
        out.writeInt( mBackGroundColor );
        out.writeInt( marginTop );
        out.writeInt( marginLeft );
        out.writeInt( marginRight );
        out.writeInt( marginBottom );
        out.writeInt( mAlpha );
        out.writeInt( isBackGround ? 1 : 0 );
    }
    
    public void readFromParcel( Parcel in ){
        super.readFromParcel( in );
        mImagePath = in.readString();
        mBackGroundColor = in.readInt();
        marginTop = in.readInt();
        marginLeft = in.readInt();
        marginRight = in.readInt();
        marginBottom = in.readInt();
        mAlpha = in.readInt();
        int backGroundFlag = in.readInt();
        // Any value other than 1 reads as disabled.
        isBackGround = (backGroundFlag == 1) ? true : false;
    }
    
    
    public int describeContents() {
        return 0;
    }
    
    public boolean isBackGround(){
        return isBackGround;
    }
    
    public void setBackGroundEnable( final boolean flag ){
        isBackGround = flag;
    }
    
    public void setBackGroundColor( final int color ){
        mBackGroundColor = color;
    }
    
    public void setBackGroundImagePath( String path ){
        mImagePath  = path;
    }
    
    public void setBackGroundImageAlpha( final int a ){
        mAlpha = a;
    }
    
    public int getBackGroundColor(){
        return mBackGroundColor;
    }
    
    public int getBackGroundAlpha(){
        return mAlpha;
    }
    
    /***
     * 設定されている背景画像を透明度付きで生成します。
     */
    public Bitmap createBackGroundImage( Context context ){
        // Scale 1.0 means unscaled, matching the cache built by getShowBitmapHolder.
        return createBackGroundImage( context , 1.0f );
    }
    
    /***
     * 設定されている背景画像を透明度付きで生成します。
     */
    public Bitmap createBackGroundImage( Context context ,float v ){
        // Returns null when there is no context, the maximum widget size is not positive, no path
        // is set, the file is missing, or any step throws.
        if( context == null ) return null;
        Resources res = context.getResources();
        Point p =new Point();
        CWidgetManager.getMaxWidgetSize( res , p );
        if( p.x <= 0 || p.y <= 0 ) return null;
        Bitmap b = null;
        try{
            if( mImagePath == null || mImagePath.equals( "" ) ){
                return null;
            }
            if( !new File( mImagePath ).exists() ){
                return null;
            }
            
            //縮小、伸長対策  v = 1.0fを基準に   
            
            p.x = convertScalingSize( p.x , v );
            p.y = convertScalingSize( p.y , v );
            // The offsets are scaled with the same factor as the size, so the shift stays
            // proportional. At 0.5, an offset of 30 becomes 15 while the size halves.
            final int v_x = convertScalingSize( getOffSetX() , v );
            final int v_y = convertScalingSize( getOffSetY() , v );
            
            
            b = BitmapUtility.decodeBitmapFromFile( 
                    res , mImagePath , p.x, p.y, p.x, v_x , v_y );
            if( b != null ){
                // Fading runs only below 100, so 60 passes 60 to decodeBitmapAlphaPercent, while
                // 100 or more keeps the decoded bitmap.
                if( mAlpha < 100 ){
                    b = BitmapUtility.decodeBitmapAlphaPercent( res , b , mAlpha );    
                }
            }
        }catch( Exception e ){
            // Any failure while decoding or fading gives null, so callers must handle a missing
            // bitmap.
            b = null;
        }
        return b;
    }
    
    
    
    /***
     * 背景画像ファイル名を取得します。
     */
    public String getImagePathName( final Context context ){
        // Three outcomes. With a path set and the file present, it returns the file name. With a
        // path set but the file unreadable or missing, it returns the failure string. With no
        // path, it returns the unused string. Fixed English text is used when context is null.
        String fileName = null;
        if( isBackImage() ){
            File file = new File( mImagePath );
            try{
                if( file.exists() ) return file.getName();
            }catch( Exception e ){
                e.printStackTrace();
            }
            fileName = (context != null ) ? context.getString( R.string.information_state_faile_image_reading ) : "Can not read File";
        }else{
            //画像未設定
            fileName = (context != null ) ? context.getString( R.string.information_state_image_unrelated ) :"Unused";
        }
        return fileName;
    }
    
    public boolean isBackImage(){
        // Both null and "" count as no image.
        return ( mImagePath == null || mImagePath.equals( "" ) ) ? false : true;     
    }
    
    
    /***
     * 実際に表示します。
     */
    public void showInView( ImageView view ,float v ){
        // Decodes a fresh bitmap on every call instead of using the cache. When disabled, the view
        // is cleared and made INVISIBLE, so it keeps its layout space.
        if( view != null ){
           if( isBackGround() ){
               view.setBackgroundColor( getBackGroundColor());
               if( isBackImage() ){
                   view.setImageBitmap( createBackGroundImage( view.getContext() , v ));
               }else{
                   view.setImageBitmap( null );
               }    
               view.setVisibility( View.VISIBLE );
           }else{
               view.setBackgroundColor( Color.TRANSPARENT );
               view.setImageBitmap( null );
               view.setVisibility( View.INVISIBLE );
           }
        }
    }
    
    
    //-------------------------------------------------------------------
    
    
    public void setMarginBottom( final int marginBottom ){
        this.marginBottom = marginBottom;
    }
    
    public void setMarginLeft( final int marginLeft ){
        this.marginLeft = marginLeft;
    }
    
    public void setMarginRight( final int marginRight ){
        this.marginRight = marginRight;
    }
    
    public void setMarginTop( final int marginTop ){
        this.marginTop = marginTop;
    }
    
    
    
    public int getMarginBottom(){
        return marginBottom;
    }
    
    public int getMarginLeft(){
        return marginLeft;
    }
    
    public int getMarginRight(){
        return marginRight;
    }
    
    public int getMarginTop(){
        return marginTop;
    }
    
    
    /**
     * Exported as "type" in createJsonObject.
     */
    @Override
    public int getType() {
        return 1;
    }
    
    
    //-----------------------------------------------------------------
    
    /***
     * キャッシュしているBitmapを解放します。
     */
    public void release(){
        // Recycles only a bitmap that is not already recycled, then drops the reference so the
        // next getShowBitmapHolder call decodes again.
        if( showBitmap != null ){
            if( !showBitmap.isRecycled() ){
                showBitmap.recycle();    
            }
            showBitmap = null;
        }
    }
    
    @Override
    public JsonObject createJsonObject() {
        
        //背景も保持が必要
        final JsonObject root = new JsonObject();
        root.addProperty( "label", getLabel());
        root.addProperty( "type",getType() );
        root.addProperty( "margin_top",marginTop );
        root.addProperty( "margin_bottom",marginBottom );
        root.addProperty( "margin_left",marginLeft);
        root.addProperty( "margin_right",marginRight );
        
        // Same omission rules as the item export: -1 ids and a null URI are left out.
        if( functionType != -1 ){
            root.addProperty( "function_id",functionType );    
        }
        if( functionDbID != -1 ){
            root.addProperty( "function_db_id" , functionDbID );
        }
        if( functionUri != null ){
            root.addProperty( "function_uri" , functionUri );
        }
        
        //背景用
        root.addProperty( "background_use" , isBackGround() );
        root.addProperty( "background_color" , mBackGroundColor );
        // A null path is left out, so loadObject keeps the path null on reload.
        if( mImagePath != null ){
            root.addProperty( "background_path" , mImagePath );
        }
        root.addProperty( "offset_x" , getOffSetX() );
        root.addProperty( "offset_y" , getOffSetY() );
        root.addProperty( "alpha" , mAlpha );
        
        return root;
    }
    
    /**
     * Always returns a new panel, which keeps its defaults when root is null or a key is missing.
     * The function fields fall back to -1, -1 and null. The "type" key is ignored.
     */
    public static BackGroundWidgetsPanel loadObject( JsonObject root ){
        
        BackGroundWidgetsPanel item = new BackGroundWidgetsPanel();
        if( root != null ){
            if( root.has( "label" )){
                item.setLabel( root.get( "label" ).getAsString() );
            }
            if( root.has( "margin_top" )){
                item.setMarginTop( root.get( "margin_top" ).getAsInt() );
            }
            if( root.has( "margin_bottom" )){
                item.setMarginBottom( root.get( "margin_bottom" ).getAsInt() );
            }
            if( root.has( "margin_left" )){
                item.setMarginLeft( root.get( "margin_left" ).getAsInt() );
            }
            if( root.has( "margin_right" )){
                item.setMarginRight( root.get( "margin_right" ).getAsInt() );
            }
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
            
            //以下背景情報と透明度情報の読み込み    
            if( root.has( "background_use" ) ){
                item.setBackGroundEnable( root.get( "background_use" ).getAsBoolean()); 
            }
            if( root.has( "background_color" ) ){
                item.setBackGroundColor( root.get( "background_color" ).getAsInt()); 
            }
            if( root.has( "background_path" ) ){
                if( !root.get( "background_path" ).isJsonNull() ){
                    item.setBackGroundImagePath( root.get( "background_path" ).getAsString() ); 
                }
            }
            if( root.has( "offset_x" )){
                item.setOffSetX( root.get( "offset_x" ).getAsInt() );
            }
            if( root.has( "offset_y" )){
                item.setOffSetY( root.get( "offset_y" ).getAsInt() );
            }
            if( root.has( "alpha" )){
                item.setBackGroundImageAlpha( root.get( "alpha" ).getAsInt() );
            }
        }
        return item;
    }
    
    //キャッシュ
    private Bitmap showBitmap = null;
    /**
     * Decodes at scale 1.0 only when nothing is cached or the cached bitmap was recycled, and
     * increments CWidgetLayoutBuilder.weakB each time. Changing the path or alpha needs a release
     * first for the cache to pick up the change.
     */
    public Bitmap getShowBitmapHolder( Context context ){
        if( showBitmap == null || showBitmap.isRecycled()  ){
            CWidgetLayoutBuilder.weakB ++  ;
            this.showBitmap = createBackGroundImage( context );       
        }
        return showBitmap;
    }
    
    
    /**
     * When the background is disabled, both views are GONE. If the image is set but decoding
     * yields null, the image view's visibility is left as it was. Returns false only for null
     * remoteViews.
     */
    public boolean showRemoteViews( Context context , RemoteViews remoteViews ){
        boolean isShow = false;
        if( remoteViews != null ){
            if( isBackGround() ){
                setBackgroundColor( remoteViews , R.id.backGroundView , getBackGroundColor());
                if( isBackImage() ){
                    Bitmap bitmap =getShowBitmapHolder( context );
                    if( bitmap != null ){
                        remoteViews.setImageViewBitmap( R.id.backGroundImageView, bitmap );
                        remoteViews.setViewVisibility( R.id.backGroundImageView , View.VISIBLE );     
                    }
                }else{
                    remoteViews.setViewVisibility( R.id.backGroundImageView , View.GONE );
                }    
                remoteViews.setViewVisibility( R.id.backGroundView , View.VISIBLE );
            }else{
                remoteViews.setViewVisibility( R.id.backGroundImageView , View.GONE );
                remoteViews.setViewVisibility( R.id.backGroundView , View.GONE );
            }    
            isShow = true;
        }
        return isShow;
    }
    
    /***
     * RemoteViews上のViewの背景色を設定します。
     */
    public boolean setBackgroundColor(RemoteViews remoteViews,int viewId,
            int color) {
        // Queues a setBackgroundColor call on the target view through RemoteViews.setInt. An
        // exception while queuing is printed and reported as false.
        boolean flag;
        try {
            remoteViews.setInt(viewId, "setBackgroundColor", color);
            flag = true;
        } catch (Exception localException) {
            localException.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /***
     * このパーツの背景設定画面のレイアウトを返します。
     */
    @Override
    public int getSettingBaseViewResource(){
        return R.layout.widget_layout_background_setting;
    }
    
    /***
     * カラーテーマの背景色を適用します。
     */
    @Override
    public void setColorTheme( ColorTheme theme ){
        // A null theme changes nothing. Otherwise the colour comes from the theme and alpha
        // returns to 100, so any image shows unfaded.
        if( theme != null ){
            mBackGroundColor = theme.backGround();
            mAlpha = 100;
        }
    }}
