/*
 * Holds the settings of one line-graph widget item and draws them into a bitmap. Most drawing
 * settings come in three parallel sets chosen by a state number: 1, 2, or any other value for the
 * base set. Size, height, slice padding and rotation are shared by all three. The same fields pass
 * through an Android Parcel, where writeToParcel and readFromParcel must keep one order, through a
 * Gson JsonObject keyed by name in createJsonObject and loadObject, and into createBitmap, which
 * picks a set, reads the preset's usage value and renders it through a LineGraphBitmap. release()
 * clears the preset, and after that createBitmap returns null until a preset is set again.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.font.Typefaces;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.google.gson.JsonObject;
import com.eldeto.manager.core.widget.CWidgetManager;
import com.eldeto.manager.core.widget.graphic.LineGraphBitmap;

import java.util.Set;

/**
 * ライングラフウィジェットアイテム
 */
public class LineGraphWidgetsItemPanel extends AbsWidgetsItemPanel {
    /**
     * The preset and its id are always set together. The id is what goes to JSON as
     * "graph_status" and to the parcel. The preset is what draws the graph.
     */
    private GraphSlicePreset	mGraphSlicePreset;
    private int					mGraphSliceId;

    /**
     * Graph thickness, shared by every state; setHeight and loadObject keep it at 1 or more.
     */
    private int 	            mHeight 			= 18;
    /**
     * Gap between slices, shared by every state and stored without a range check.
     */
    private int					mSlicePadding		= 0;

    /**
     * Base-set value text size; it is scaled by scale only, not by density, when drawn.
     */
    private int 	            mValueSize 			= 12;
    private int					mValueX				= 0;
    private int					mValueY				= 0;

    /**
     * Base set, used for state 0 and for any state other than 1 or 2: base color, used color, and
     * the peak switch, threshold and color.
     */
    private int 	    		mColor				= 0xffffffff;
    private int					mUseColor			= 0xff349820;
    private boolean				isPeak				= false;
    private int					mPeakVal			= 30;
    private int 	    		mPeakColor			= 0xffff0000;

    /**
     * Rotation passed to LineGraphBitmap.setAngle; 0 means setAngle is not called.
     */
    private int                 mRotate             = 0;

    /**
     * Base-set value text: whether it shows, whether the preset's mark follows it, and its color
     * and font path. A null path keeps the paint's own typeface.
     */
    private boolean				isValue				= false;
    private boolean				isValueMark			= false;
    private int 	    		mValueColor			= 0xffffffff;
    private String				mTypefacePath		= null;

    /**
     * Status-1 set, which mirrors every base-set field above and is drawn when the status is 1;
     * resetStatus(context, 1) copies the base set into it.
     */
    private int 	    		mStatusColor1		= 0xffffffff;
    private int					mStatusUseColor1	= 0xff349820;
    private boolean				isStatusPeak1		= false;
    private int					mStatusPeakVal1		= 30;
    private int 	    		mStatusPeakColor1	= 0xffff0000;
    private boolean				isStatusValue1		= false;
    private boolean				isStatusValueMark1	= false;
    private int					mStatusValueSize1	= 18;
    private int					mStatusValueX1		= 0;
    private int					mStatusValueY1		= 0;
    private int 	    		mStatusValueColor1	= 0xffffffff;
    private String				mStatusTypefacePath1= null;

    /**
     * Status-2 set, laid out the same as the status-1 set and drawn when the status is 2.
     */
    private int 	    		mStatusColor2		= 0xffffffff;
    private int					mStatusUseColor2	= 0xff349820;
    private boolean				isStatusPeak2		= false;
    private int					mStatusPeakVal2		= 30;
    private int 	    		mStatusPeakColor2	= 0xffff0000;
    private boolean				isStatusValue2		= false;
    private boolean				isStatusValueMark2	= false;
    private int					mStatusValueSize2	= 18;
    private int					mStatusValueX2		= 0;
    private int					mStatusValueY2		= 0;
    private int 	    		mStatusValueColor2	= 0xffffffff;
    private String				mStatusTypefacePath2= null;

    /**
     * Both public constructors call this, so a new panel starts on MEMORY_FREE with a matching id.
     */
    private void init() {
        mGraphSlicePreset = GraphSlicePreset.MEMORY_FREE;
        mGraphSliceId = mGraphSlicePreset.getId();
    }

    public LineGraphWidgetsItemPanel() {
        super();

        init();
    }

    public LineGraphWidgetsItemPanel(String key) {
        super(key);

        init();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its own fields first, so readFromParcel must call
        // super.readFromParcel before reading anything here.
        super.writeToParcel(dest, flags);

        dest.writeString(mTypefacePath == null ? "" : mTypefacePath);
        dest.writeString(mStatusTypefacePath1 == null ? "" : mStatusTypefacePath1);
        dest.writeString(mStatusTypefacePath2 == null ? "" : mStatusTypefacePath2);
        dest.writeInt(mHeight);
        dest.writeInt(mSlicePadding);
        dest.writeInt(mValueSize);
        dest.writeInt(mValueX);
        dest.writeInt(mValueY);
        dest.writeInt(mColor);
        dest.writeInt(mUseColor);
        dest.writeInt(mPeakVal);
        dest.writeInt(mPeakColor);
        dest.writeInt(mRotate);
        dest.writeInt(mValueColor);
        dest.writeInt(mStatusColor1);
        dest.writeInt(mStatusUseColor1);
        dest.writeInt(mStatusPeakVal1);
        dest.writeInt(mStatusPeakColor1);
        dest.writeInt(mStatusValueSize1);
        dest.writeInt(mStatusValueX1);
        dest.writeInt(mStatusValueY1);
        dest.writeInt(mStatusValueColor1);
        dest.writeInt(mStatusColor2);
        dest.writeInt(mStatusUseColor2);
        dest.writeInt(mStatusPeakVal2);
        dest.writeInt(mStatusPeakColor2);
        dest.writeInt(mStatusValueSize2);
        dest.writeInt(mStatusValueX2);
        dest.writeInt(mStatusValueY2);
        dest.writeInt(mStatusValueColor2);

        // Booleans are written as 1 or 0 and read back by comparing with 1, so any other int would
        // read as false.
        dest.writeInt(isPeak ? 1 : 0);
        dest.writeInt(isValue ? 1 : 0);
        dest.writeInt(isValueMark ? 1 : 0);
        dest.writeInt(isStatusPeak1 ? 1 : 0);
        dest.writeInt(isStatusValue1 ? 1 : 0);
        dest.writeInt(isStatusValueMark1 ? 1 : 0);
        dest.writeInt(isStatusPeak2 ? 1 : 0);
        dest.writeInt(isStatusValue2 ? 1 : 0);
        dest.writeInt(isStatusValueMark2 ? 1 : 0);
        // Only the id goes into the parcel. The preset object is rebuilt from it on read.
        dest.writeInt(mGraphSliceId);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);

        // Reads must follow the write order in writeToParcel exactly: three strings, then
        // twenty-seven ints, nine flags, then the preset id. A new field has to be added at the same
        // position in both methods, or every value after it shifts.
        mTypefacePath = parcel.readString();
        mStatusTypefacePath1 = parcel.readString();
        mStatusTypefacePath2 = parcel.readString();
        mHeight = parcel.readInt();
        mSlicePadding = parcel.readInt();
        mValueSize = parcel.readInt();
        mValueX = parcel.readInt();
        mValueY = parcel.readInt();
        mColor = parcel.readInt();
        mUseColor = parcel.readInt();
        mPeakVal = parcel.readInt();
        mPeakColor = parcel.readInt();
        mRotate = parcel.readInt();
        mValueColor = parcel.readInt();
        mStatusColor1 = parcel.readInt();
        mStatusUseColor1 = parcel.readInt();
        mStatusPeakVal1 = parcel.readInt();
        mStatusPeakColor1 = parcel.readInt();
        mStatusValueSize1 = parcel.readInt();
        mStatusValueX1 = parcel.readInt();
        mStatusValueY1 = parcel.readInt();
        mStatusValueColor1 = parcel.readInt();
        mStatusColor2 = parcel.readInt();
        mStatusUseColor2 = parcel.readInt();
        mStatusPeakVal2 = parcel.readInt();
        mStatusPeakColor2 = parcel.readInt();
        mStatusValueSize2 = parcel.readInt();
        mStatusValueX2 = parcel.readInt();
        mStatusValueY2 = parcel.readInt();
        mStatusValueColor2 = parcel.readInt();
        isPeak = (parcel.readInt() == 1);
        isValue = (parcel.readInt() == 1);
        isValueMark = (parcel.readInt() == 1);
        isStatusPeak1 = (parcel.readInt() == 1);
        isStatusValue1 = (parcel.readInt() == 1);
        isStatusValueMark1 = (parcel.readInt() == 1);
        isStatusPeak2 = (parcel.readInt() == 1);
        isStatusValue2 = (parcel.readInt() == 1);
        isStatusValueMark2 = (parcel.readInt() == 1);
        // This goes through setGraphSliceId instead of assigning the field, so the preset is
        // looked up again and an unknown id falls back to MEMORY_FREE.
        setGraphSliceId(parcel.readInt());
    }

    /**
     * Unlike the public constructors, this one does not call init(): the preset comes back from
     * the id that the parcel carries.
     */
    private LineGraphWidgetsItemPanel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android calls this to rebuild panels from a parcel, using the private constructor that reads
     * the fields back.
     */
    public static final Parcelable.Creator<LineGraphWidgetsItemPanel> CREATOR
            = new Parcelable.Creator<LineGraphWidgetsItemPanel>() {
        public LineGraphWidgetsItemPanel createFromParcel(Parcel in) {
            return new LineGraphWidgetsItemPanel(in);
        }

        public LineGraphWidgetsItemPanel[] newArray(int size) {
            return new LineGraphWidgetsItemPanel[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemThumbResourceId() {
        return R.drawable.lib_shape_panel_thumb_line_graph_panel_white;
    }

    @Override
    public Bitmap createBitmap(Context context) {
        // Draws at scale 1.0, so sizes change only by screen density.
        return createBitmap(context, 1.0f);
    }

    @Override
    public Bitmap createBitmap(Context context, float scale) {
        // isUseStatusFlag decides which settings set is drawn: 1 selects status 1, 2 selects
        // status 2, and any other value selects the base set.
        return createBitmap(context, isUseStatusFlag(context), scale);
    }

    /**
     * Picks one settings set by status and passes it to the full createBitmap. For example, status
     * 2 draws with mStatusColor2, mStatusUseColor2 and mStatusTypefacePath2, while status 0 or 5
     * draws with mColor, mUseColor and mTypefacePath. Size, height, padding, slice padding and
     * rotation are the same in every branch.
     */
    public Bitmap createBitmap(Context context, int status, float scale) {
        Bitmap bmp;
        // Density turns the stored sizes into pixels. Geometry goes through the three-argument
        // convertScalingSize with density, while each value text size goes through the
        // two-argument form with scale only.
        float density = context.getResources().getDisplayMetrics().density;

        switch (status) {
            case 1:
                bmp = createBitmap(context,
                        convertScalingSize(getSize(), scale, density),
                        convertScalingSize(mHeight, scale, density),
                        convertScalingSize(getPadding(), scale, density),
                        convertScalingSize(mSlicePadding, scale, density),
                        mRotate,
                        mStatusColor1,
                        mStatusUseColor1,
                        mStatusPeakColor1, isStatusPeak1, mStatusPeakVal1,
                        isStatusValue1, isStatusValueMark1,
                        mStatusValueColor1, convertScalingSize(mStatusValueSize1, scale),
                        mStatusValueX1, mStatusValueY1, mStatusTypefacePath1);
                break;
            case 2:
                bmp = createBitmap(context,
                        convertScalingSize(getSize(), scale, density),
                        convertScalingSize(mHeight, scale, density),
                        convertScalingSize(getPadding(), scale, density),
                        convertScalingSize(mSlicePadding, scale, density),
                        mRotate,
                        mStatusColor2,
                        mStatusUseColor2,
                        mStatusPeakColor2, isStatusPeak2, mStatusPeakVal2,
                        isStatusValue2, isStatusValueMark2,
                        mStatusValueColor2, convertScalingSize(mStatusValueSize2, scale),
                        mStatusValueX2, mStatusValueY2, mStatusTypefacePath2);
                break;
            default:
                bmp = createBitmap(context,
                        convertScalingSize(getSize(), scale, density),
                        convertScalingSize(mHeight, scale, density),
                        convertScalingSize(getPadding(), scale, density),
                        convertScalingSize(mSlicePadding, scale, density),
                        mRotate,
                        mColor,
                        mUseColor,
                        mPeakColor, isPeak, mPeakVal,
                        isValue,
                        isValueMark,
                        mValueColor, convertScalingSize(mValueSize, scale),
                        mValueX, mValueY, mTypefacePath);
                break;
        }

        return bmp;
    }

    /**
     * Renders one settings set with the current preset. It returns null if the preset was cleared
     * by release() or no LineGraphBitmap is available. Otherwise it loads the preset's usage value
     * into slices, applies geometry, adds the value text if asked for, and takes the bitmap.
     */
    public Bitmap createBitmap(Context context, final int size, final int height,
                               final int margin, final int slicePadding, final int rotate,
                               final int color, final int useColor, final int peakColor,
                               final boolean isPeak, final int peakColorTh,
                               final boolean isValueFlag, final boolean markFlag, final int valueColor,
                               final int valueSize, final int valueX, final int valueY, final String valueTypeFace) {

        // mGraphSlicePreset is null only after release(), because every setter replaces it with a
        // non-null preset.
        if (mGraphSlicePreset == null) {
            return null;
        }

        LineGraphBitmap graphBitmap = CWidgetManager.getWidgetLineGraphBitmap(context);

        if (graphBitmap == null) {
            return null;
        }

        // The graph object is released before setup and again after the bitmap is taken, so each
        // draw starts from a released object.
        graphBitmap.release();

        // valueI feeds both the slices and the printed text. A value of -1 still builds slices but
        // suppresses the text below.
        int valueI = mGraphSlicePreset.getGraphStatusUsage(context);

        // With peak on, the preset also gets the threshold and peak color for building the slices.
        // With peak off, only the base and used colors are passed.
        if (isPeak) {
            graphBitmap.setSlices(mGraphSlicePreset.createStatusSliceList(context, valueI, color, useColor, peakColorTh, peakColor));
        } else {
            graphBitmap.setSlices(mGraphSlicePreset.createStatusSliceList(context, valueI, color, useColor));
        }

        graphBitmap.setSize(size, height);
        graphBitmap.setMargin(margin);
        graphBitmap.setSlicePadding(slicePadding);
        // A rotation of 0 skips setAngle and leaves the angle as release() left it.
        if(rotate != 0){
            graphBitmap.setAngle(rotate);
        }

        // The text needs both the caller's flag and a real value. For example, valueI 42 with
        // isValueFlag true draws "42", while valueI -1 draws nothing even with the flag on.
        if (isValueFlag && valueI != -1) {
            graphBitmap.setValue(Integer.toString(valueI));

            // The preset's mark is set only when markFlag is on. Otherwise only the number is
            // drawn.
            if (markFlag) {
                graphBitmap.setMark(mGraphSlicePreset.getGraphStatusMark());
            }

            graphBitmap.setValueColor(valueColor);
            graphBitmap.setValueSize(valueSize);
            graphBitmap.setValueXY(valueX, valueY);

            // If the path is null, or Typefaces.createTypeface returns null for it, the value
            // paint keeps its current typeface.
            if (valueTypeFace != null) {
                Typeface tFace = Typefaces.createTypeface(valueTypeFace);

                if (tFace != null) {
                    graphBitmap.getValuePaint().setTypeface(tFace);
                }
            }
        }

        // The bitmap is taken before the second release.
        Bitmap bmp = graphBitmap.getBitmap(true);
        graphBitmap.release();

        return bmp;
    }

    @Override
    public void setSize(int size) {
        // A size of 0 or less is stored as 1. For example, setSize(-5) gives the superclass a size
        // of 1.
        super.setSize(size <= 0 ? 1 : size);
    }

    /**
     * 高さの変更
     * @param height
     */
    public void setHeight(int height) {
        // A height of 0 or less becomes 1. For example, setHeight(0) stores 1, and setHeight(24)
        // stores 24.
        mHeight = height <= 0 ? 1 : height;
    }

    /**
     * 高さの取得
     * @return
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * スライスの設定
     */
    public void setGraphSlice(GraphSlicePreset graphSlice) {
        // The id is read from the preset so that the two stay in step. createJsonObject and
        // writeToParcel save the id.
        mGraphSlicePreset = graphSlice;
        mGraphSliceId = mGraphSlicePreset.getId();
    }

    /**
     * スライスIDの設定
     */
    public void setGraphSliceId(int id) {
        // Looks the preset up by id. If fromId returns null, the panel falls back to MEMORY_FREE
        // and stores MEMORY_FREE's own id, not the one passed in. A later save then writes
        // MEMORY_FREE's id.
        GraphSlicePreset graph = GraphSlicePreset.fromId(id);

        if (graph != null) {
            mGraphSlicePreset = graph;
            mGraphSliceId = graph.getId();
        } else {
            mGraphSlicePreset = GraphSlicePreset.MEMORY_FREE;
            mGraphSliceId = mGraphSlicePreset.getId();
        }
    }

    /**
     * スライスの取得
     */
    public GraphSlicePreset getGraphSlice() {
        return mGraphSlicePreset;
    }

    /**
     * State 1 and state 2 set their own path, and any other state sets the base path. A null path
     * is allowed, and createBitmap then keeps the default typeface.
     */
    public void setTypefacePath(String path, int status){
        switch (status) {
            case 1:
                mStatusTypefacePath1 = path;
                break;
            case 2:
                mStatusTypefacePath2 = path;
                break;
            case 0:
            default:
                mTypefacePath = path;
                break;
        }
    }

    /**
     * Returns "" when context is null. Otherwise it passes the chosen state's path, which may be
     * null, to Typefaces.getTypefaceName.
     */
    public String getTypefaceName(Context context, int status){
        String font = "";

        if (context != null) {
            String path = getTypefacePath(status);
            font = Typefaces.getTypefaceName(context, path);
        }

        return font;
    }

    public String getTypefacePath(int status){
        // Starting from the base path means that any state other than 1 or 2 returns it unchanged.
        String path = mTypefacePath;

        switch (status) {
            case 1:
                path = mStatusTypefacePath1;
                break;
            case 2:
                path = mStatusTypefacePath2;
                break;
            case 0:
            default:
                break;
        }

        return path;
    }

    /**
     * スライスの隙間
     */
    public void setSlicePadding(int padding) {
        // Unlike height and size, this stores the value as given, including zero or negative
        // numbers.
        mSlicePadding = padding;
    }

    /**
     * スライスの隙間の取得
     */
    public int getSlicePadding() {
        return mSlicePadding;
    }



    /**
     * ベースカラーの取得
     * @param state
     * @return
     */
    public int getBaseColorStatus(int state) {

        // Like all the state getters below, this returns the status-1 or status-2 field for 1 or
        // 2, and the base field for 0 or any other number.
        switch (state) {
            case 1:
                return mStatusColor1;
            case 2:
                return mStatusColor2;
            default:
                break;
        }

        return mColor;
    }

    /**
     * ベースカラーの変更
     * @param color
     * @param state
     */
    public void setBaseColor(int color, int state) {
        switch (state) {
            case 1:
                mStatusColor1 = color;
                break;
            case 2:
                mStatusColor2 = color;
                break;
            case 0:
            default:
                mColor = color;
                break;
        }
    }

    /**
     * 使用状態カラーの変更
     * @param color
     * @param state
     */
    public void setUseColor(int color, int state) {

        // Like all the state setters, this writes the status-1 or status-2 field for 1 or 2, and
        // the base field for every other state.
        switch (state) {
            case 1:
                mStatusUseColor1 = color;
                break;
            case 2:
                mStatusUseColor2 = color;
                break;
            case 0:
            default:
                mUseColor = color;
                break;
        }
    }

    /**
     * 使用状態カラーの取得
     * @param state
     * @return
     */
    public int getUseColorStatus(int state) {

        // Case 0 and the fallback after the switch both return mUseColor, so any state other than
        // 1 or 2 gets the base used color.
        switch (state) {
            case 0:
                return mUseColor;
            case 1:
                return mStatusUseColor1;
            case 2:
                return mStatusUseColor2;
            default:
                break;
        }

        return mUseColor;
    }

    /**
     * 連動度を表すピークを表示するか否かの取得
     * @param state
     * @return
     */
    public boolean isPeakStatus(int state) {

        switch (state) {
            case 1:
                return isStatusPeak1;
            case 2:
                return isStatusPeak2;
            case 0:
            default:
                break;
        }

        return isPeak;
    }

    /**
     * 連動度を表すピークの有効化
     * @param enabled
     * @param state
     */
    public void setPeak(boolean enabled, int state) {
        switch (state) {
            case 1:
                isStatusPeak1 = enabled;
                break;
            case 2:
                isStatusPeak2 = enabled;
                break;
            case 0:
            default:
                isPeak = enabled;
                break;
        }
    }

    /**
     * ピーク時の閾値の取得
     * @param state
     * @return
     */
    public int getPeakValStatus(int state) {

        // The threshold returned here is what createBitmap hands the preset as peakColorTh when
        // peak is on for that state.
        switch (state) {
            case 0:
                return mPeakVal;
            case 1:
                return mStatusPeakVal1;
            case 2:
                return mStatusPeakVal2;
            default:
                break;
        }

        return mPeakVal;
    }

    /**
     * ピーク時の閾値の設定
     * @param val
     * @param state
     */
    public void setPeakVal(int val, int state) {

        // No range check is made on the threshold.
        switch (state) {
            case 1:
                mStatusPeakVal1 = val;
                break;
            case 2:
                mStatusPeakVal2 = val;
                break;
            case 0:
            default:
                mPeakVal = val;
                break;
        }
    }

    /**
     * 連動度を表すピーク時のカラー取得
     * @param state
     * @return
     */
    public int getPeakColorStatus(int state) {

        switch (state) {
            case 0:
                return mPeakColor;
            case 1:
                return mStatusPeakColor1;
            case 2:
                return mStatusPeakColor2;
            default:
                break;
        }

        return mPeakColor;
    }

    /**
     * 連動度を表すピーク時のカラー
     * @param color
     * @param state
     */
    public void setPeakColor(int color, int state) {

        switch (state) {
            case 1:
                mStatusPeakColor1 = color;
                break;
            case 2:
                mStatusPeakColor2 = color;
                break;
            case 0:
            default:
                mPeakColor = color;
                break;
        }
    }

    /**
     * 値表示の有効/無効の取得
     * @param state
     * @return
     */
    public boolean isValueStatus(int state) {

        // Even when this returns true, createBitmap draws no text for a usage value of -1.
        switch (state) {
            case 0:
                return isValue;
            case 1:
                return isStatusValue1;
            case 2:
                return isStatusValue2;
            default:
                break;
        }

        return isValue;
    }

    /**
     * 値表示の有効化
     * @param enable
     * @param state
     */
    public void setValueEnable(boolean enable, int state) {
        switch (state) {
            case 1:
                isStatusValue1 = enable;
                break;
            case 2:
                isStatusValue2 = enable;
                break;
            case 0:
            default:
                isValue = enable;
                break;
        }
    }

    /**
     * 値表示の単位表示の有効/無効の取得
     * @param state
     * @return
     */
    public boolean isValueMarkStatus(int state) {

        // The mark is drawn only when value display is also on for the same state, because
        // createBitmap checks it inside the value branch.
        switch (state) {
            case 0:
                return isValueMark;
            case 1:
                return isStatusValueMark1;
            case 2:
                return isStatusValueMark2;
            default:
                break;
        }

        return isValueMark;
    }

    /**
     * 値表示の単位表示の有効化
     * @param enable
     * @param state
     */
    public void setValueMarkEnable(boolean enable, int state) {

        switch (state) {
            case 1:
                isStatusValueMark1 = enable;
                break;
            case 2:
                isStatusValueMark2 = enable;
                break;
            case 0:
            default:
                isValueMark = enable;
                break;
        }
    }

    /**
     * 値表示のサイズの取得
     * @param state
     * @return
     */
    public int getValueSizeStatus(int state) {

        // The stored size is unscaled. createBitmap scales it with convertScalingSize(size, scale)
        // before drawing.
        switch (state) {
            case 0:
                return mValueSize;
            case 1:
                return mStatusValueSize1;
            case 2:
                return mStatusValueSize2;
            default:
                break;
        }

        return mValueSize;
    }

    /**
     * 値表示のフォントサイズ変更
     * @param size
     * @param state
     */
    public void setValueSize(int size, int state) {

        switch (state) {
            case 1:
                mStatusValueSize1 = size;
                break;
            case 2:
                mStatusValueSize2 = size;
                break;
            case 0:
            default:
                mValueSize = size;
                break;
        }
    }

    /**
     * 値表示のフォントカラーの取得
     * @param state
     * @return
     */
    public int getValueColorStatus(int state) {

        switch (state) {
            case 0:
                return mValueColor;
            case 1:
                return mStatusValueColor1;
            case 2:
                return mStatusValueColor2;
            default:
                break;
        }

        return mValueColor;
    }

    /**
     *  値表示のフォントカラーの変更
     * @param color
     * @param state
     */
    public void setValueColor(int color, int state) {

        switch (state) {
            case 1:
                mStatusValueColor1 = color;
                break;
            case 2:
                mStatusValueColor2 = color;
                break;
            case 0:
            default:
                mValueColor = color;
                break;
        }
    }

    /**
     * 値表示のX位置の取得
     * @param state
     * @return
     */
    public int getValueXStatus(int state) {
        // The X and Y offsets go to setValueXY without scaling.
        switch (state) {
            case 0:
                return mValueX;
            case 1:
                return mStatusValueX1;
            case 2:
                return mStatusValueX2;
            default:
                break;
        }

        return mValueX;
    }

    /**
     * 値表示のX位置の変更
     * @param x
     * @param state
     */
    public void setValueX(int x, int state) {
        switch (state) {
            case 1:
                mStatusValueX1 = x;
                break;
            case 2:
                mStatusValueX2 = x;
                break;
            case 0:
            default:
                mValueX = x;
                break;
        }
    }

    /**
     * 値表示のY位置の取得
     * @param state
     * @return
     */
    public int getValueYStatus(int state) {
        switch (state) {
            case 0:
                return mValueY;
            case 1:
                return mStatusValueY1;
            case 2:
                return mStatusValueY2;
            default:
                break;
        }

        return mValueY;
    }

    /**
     * 値表示のY位置の変更
     * @param y
     * @param state
     */
    public void setValueY(int y, int state) {
        switch (state) {
            case 1:
                mStatusValueY1 = y;
                break;
            case 2:
                mStatusValueY2 = y;
                break;
            case 0:
            default:
                mValueY = y;
                break;
        }
    }

    /**
     * No range check is made, and any nonzero value reaches setAngle when drawn.
     */
    public void setRotate(int rotate){
        mRotate = rotate;
    }

    public int getRotate(){
        return mRotate;
    }

    @Override
    public void resetStatus(Context context, int status) {

        // Copies every base-set field, including the font path, into the chosen status set.
        // Height, slice padding, rotation and the preset are shared and stay as they are. A status
        // other than 1 or 2 changes nothing.
        if (status == 1) {

            mStatusColor1 = mColor;
            mStatusUseColor1 = mUseColor;
            isStatusPeak1 = isPeak;
            mStatusPeakVal1 = mPeakVal;
            mStatusPeakColor1 = mPeakColor;
            isStatusValue1 = isValue;
            isStatusValueMark1 = isValueMark;
            mStatusValueSize1 = mValueSize;
            mStatusValueX1 = mValueX;
            mStatusValueY1 = mValueY;
            mStatusValueColor1 = mValueColor;
            mStatusTypefacePath1 = mTypefacePath;

        } else if (status == 2) {

            mStatusColor2 = mColor;
            mStatusUseColor2 = mUseColor;
            isStatusPeak2 = isPeak;
            mStatusPeakVal2 = mPeakVal;
            mStatusPeakColor2 = mPeakColor;
            isStatusValue2 = isValue;
            isStatusValueMark2 = isValueMark;
            mStatusValueSize2 = mValueSize;
            mStatusValueX2 = mValueX;
            mStatusValueY2 = mValueY;
            mStatusValueColor2 = mValueColor;
            mStatusTypefacePath2 = mTypefacePath;
        }
    }

    @Override
    public int getType() {
        return 7;
    }

    /**
     * JsonObjectの作成
     * @return
     */
    @Override
    public JsonObject createJsonObject() {
        // If the superclass returns null, no keys are added and null is returned. Colors go in as
        // signed ints, so 0xffffffff is stored as -1.
        JsonObject obj = super.createJsonObject();

        if (obj != null) {
            obj.addProperty("height", mHeight);
            // Only the id is saved, and loadObject maps it back through setGraphSliceId.
            obj.addProperty("graph_status", mGraphSliceId);
            obj.addProperty("slice_padding", mSlicePadding);
            // A null font path leaves its key out entirely, and loadObject then keeps the field at
            // its default of null.
            if(mTypefacePath != null) {
                obj.addProperty("typeface_path", mTypefacePath);
            }
            if(mStatusTypefacePath1 != null) {
                obj.addProperty("typeface_path_status1", mStatusTypefacePath1);
            }
            if(mStatusTypefacePath2 != null) {
                obj.addProperty("typeface_path_status2", mStatusTypefacePath2);
            }

            obj.addProperty("color", mColor);
            obj.addProperty("color_status1", mStatusColor1);
            obj.addProperty("color_status2", mStatusColor2);

            obj.addProperty("use_color", mUseColor);
            obj.addProperty("use_color_status1", mStatusUseColor1);
            obj.addProperty("use_color_status2", mStatusUseColor2);

            obj.addProperty("peak_use", isPeak);
            obj.addProperty("peak_use_status1", isStatusPeak1);
            obj.addProperty("peak_use_status2", isStatusPeak2);

            obj.addProperty("peak_color", mPeakColor);
            obj.addProperty("peak_color_status1", mStatusPeakColor1);
            obj.addProperty("peak_color_status2", mStatusPeakColor2);

            obj.addProperty("peak_val", mPeakVal);
            obj.addProperty("peak_val_status1", mStatusPeakVal1);
            obj.addProperty("peak_val_status2", mStatusPeakVal2);

            obj.addProperty("value_use", isValue);
            obj.addProperty("value_use_status1", isStatusValue1);
            obj.addProperty("value_use_status2", isStatusValue2);

            obj.addProperty("value_mark_use", isValueMark);
            obj.addProperty("value_mark_use_status1", isStatusValueMark1);
            obj.addProperty("value_mark_use_status2", isStatusValueMark2);

            obj.addProperty("value_size", mValueSize);
            obj.addProperty("value_size_status1", mStatusValueSize1);
            obj.addProperty("value_size_status2", mStatusValueSize2);

            obj.addProperty("value_color", mValueColor);
            obj.addProperty("value_color_status1", mStatusValueColor1);
            obj.addProperty("value_color_status2", mStatusValueColor2);

            obj.addProperty("value_x", mValueX);
            obj.addProperty("value_x_status1", mStatusValueX1);
            obj.addProperty("value_x_status2", mStatusValueX2);

            obj.addProperty("value_y", mValueY);
            obj.addProperty("value_y_status1", mStatusValueY1);
            obj.addProperty("value_y_status2", mStatusValueY2);

            obj.addProperty("rotate",mRotate);
        }

        return obj;
    }

    /**
     * JsonObjectからロード
     * @param context
     * @param obj
     * @return
     */
    public static LineGraphWidgetsItemPanel loadObject(Context context, JsonObject obj) {
        // Returns null for a null object. Otherwise every key below is optional, and a missing key
        // keeps the default from the no-argument constructor, such as a peak threshold of 30 or a
        // height of 18.
        LineGraphWidgetsItemPanel panel = null;

        if (obj != null) {
            panel = new LineGraphWidgetsItemPanel();

            // Shared fields are loaded first, and the keys for this type are applied after them.
            loadSetObject(context, obj, panel);

            if (obj.has("height")) {
                // The height goes through setHeight, so a stored 0 or negative height loads as 1.
                panel.setHeight(obj.get("height").getAsInt());
            }

            if (obj.has("graph_status")) {
                // An id that GraphSlicePreset.fromId does not know loads as MEMORY_FREE.
                panel.setGraphSliceId(obj.get("graph_status").getAsInt());
            }

            if (obj.has("slice_padding")) {
                panel.setSlicePadding(obj.get("slice_padding").getAsInt());
            }

            // The font keys are the only ones checked for JSON null. The numeric and boolean keys
            // call getAsInt or getAsBoolean directly, and Gson throws on a JSON null there.
            if (obj.has("typeface_path") && !obj.get("typeface_path").isJsonNull()) {
                panel.setTypefacePath(obj.get("typeface_path").getAsString(), 0);
            }

            if (obj.has("typeface_path_status1") && !obj.get("typeface_path_status1").isJsonNull()) {
                panel.setTypefacePath(obj.get("typeface_path_status1").getAsString(), 1);
            }

            if (obj.has("typeface_path_status2") && !obj.get("typeface_path_status2").isJsonNull()) {
                panel.setTypefacePath(obj.get("typeface_path_status2").getAsString(), 2);
            }

            if (obj.has("color")) {
                // A color saved as -1 loads back as 0xffffffff, so the signed ints round-trip
                // unchanged.
                panel.setBaseColor(obj.get("color").getAsInt(), 0);
            }
            if (obj.has("color_status1")) {
                panel.setBaseColor(obj.get("color_status1").getAsInt(), 1);
            }
            if (obj.has("color_status2")) {
                panel.setBaseColor(obj.get("color_status2").getAsInt(), 2);
            }
            if (obj.has("use_color")) {
                panel.setUseColor(obj.get("use_color").getAsInt(), 0);
            }
            if (obj.has("use_color_status1")) {
                panel.setUseColor(obj.get("use_color_status1").getAsInt(), 1);
            }
            if (obj.has("use_color_status2")) {
                panel.setUseColor(obj.get("use_color_status2").getAsInt(), 2);
            }

            if (obj.has("peak_use")) {
                // Each setter is called with an explicit state 0, 1 or 2, so each key fills
                // exactly the field createJsonObject wrote it from.
                panel.setPeak(obj.get("peak_use").getAsBoolean(), 0);
            }
            if (obj.has("peak_use_status1")) {
                panel.setPeak(obj.get("peak_use_status1").getAsBoolean(), 1);
            }
            if (obj.has("peak_use_status2")) {
                panel.setPeak(obj.get("peak_use_status2").getAsBoolean(), 2);
            }

            if (obj.has("peak_color")) {
                panel.setPeakColor(obj.get("peak_color").getAsInt(), 0);
            }
            if (obj.has("peak_color_status1")) {
                panel.setPeakColor(obj.get("peak_color_status1").getAsInt(), 1);
            }
            if (obj.has("peak_color_status2")) {
                panel.setPeakColor(obj.get("peak_color_status2").getAsInt(), 2);
            }

            if (obj.has("peak_val")) {
                panel.setPeakVal(obj.get("peak_val").getAsInt(), 0);
            }
            if (obj.has("peak_val_status1")) {
                panel.setPeakVal(obj.get("peak_val_status1").getAsInt(), 1);
            }
            if (obj.has("peak_val_status2")) {
                panel.setPeakVal(obj.get("peak_val_status2").getAsInt(), 2);
            }

            if (obj.has("value_use")) {
                panel.setValueEnable(obj.get("value_use").getAsBoolean(), 0);
            }
            if (obj.has("value_use_status1")) {
                panel.setValueEnable(obj.get("value_use_status1").getAsBoolean(), 1);
            }
            if (obj.has("value_use_status2")) {
                panel.setValueEnable(obj.get("value_use_status2").getAsBoolean(), 2);
            }

            if (obj.has("value_mark_use")) {
                panel.setValueMarkEnable(obj.get("value_mark_use").getAsBoolean(), 0);
            }
            if (obj.has("value_mark_use_status1")) {
                panel.setValueMarkEnable(obj.get("value_mark_use_status1").getAsBoolean(), 1);
            }
            if (obj.has("value_mark_use_status2")) {
                panel.setValueMarkEnable(obj.get("value_mark_use_status2").getAsBoolean(), 2);
            }

            if (obj.has("value_size")) {
                panel.setValueSize(obj.get("value_size").getAsInt(), 0);
            }
            if (obj.has("value_size_status1")) {
                panel.setValueSize(obj.get("value_size_status1").getAsInt(), 1);
            }
            if (obj.has("value_size_status2")) {
                panel.setValueSize(obj.get("value_size_status2").getAsInt(), 2);
            }

            if (obj.has("value_color")) {
                panel.setValueColor(obj.get("value_color").getAsInt(), 0);
            }
            if (obj.has("value_color_status1")) {
                panel.setValueColor(obj.get("value_color_status1").getAsInt(), 1);
            }
            if (obj.has("value_color_status2")) {
                panel.setValueColor(obj.get("value_color_status2").getAsInt(), 2);
            }

            if (obj.has("value_x")) {
                panel.setValueX(obj.get("value_x").getAsInt(), 0);
            }
            if (obj.has("value_x_status1")) {
                panel.setValueX(obj.get("value_x_status1").getAsInt(), 1);
            }
            if (obj.has("value_x_status2")) {
                panel.setValueX(obj.get("value_x_status2").getAsInt(), 2);
            }

            if (obj.has("value_y")) {
                panel.setValueY(obj.get("value_y").getAsInt(), 0);
            }
            if (obj.has("value_y_status1")) {
                panel.setValueY(obj.get("value_y_status1").getAsInt(), 1);
            }
            if (obj.has("value_y_status2")) {
                panel.setValueY(obj.get("value_y_status2").getAsInt(), 2);
            }

            if (obj.has("rotate")) {
                // Rotate is stored without a state, because all three sets share it.
                panel.setRotate(obj.get("rotate").getAsInt());
            }
        }

        return panel;
    }

    @Override
    public void setWidgetStateHolder(Set<StatusParam> stateHolder) {
        // The superclass registers its own parameters first, and then this adds the one the
        // current preset reads.
        super.setWidgetStateHolder(stateHolder);

        if (stateHolder != null && mGraphSlicePreset != null) {
            // This is skipped after release() clears the preset, and also when the preset returns
            // no parameter.
            StatusParam param = mGraphSlicePreset.isUseStatusParam();

            if (param != null && !stateHolder.contains(param)) {
                stateHolder.add(param);
            }
        }
    }

    @Override
    public void release() {
        // Only the preset is cleared. The settings fields are kept, but createBitmap returns null
        // and setWidgetStateHolder adds nothing until setGraphSlice or setGraphSliceId runs again.
        mGraphSlicePreset = null;
    }

    @Override
    public int getSettingBaseViewResource() {
        return R.layout.setting_widget_item_line_graph_panel_base;
    }

    @Override
    public int getSettingStateViewResource() {
        return R.layout.setting_widget_item_line_graph_panel_state;
    }

    @Override
    public void setColorTheme(ColorTheme theme) {
        // A null theme leaves everything unchanged. Otherwise all three sets get theme colors and
        // peak is turned off in each. Thresholds, sizes, positions, text switches and font paths
        // are kept.
        if (theme != null) {
            mColor = theme.highLight();
            mUseColor = theme.secondary();
            mValueColor = theme.secondary();
            isPeak = false;

            mStatusColor1 = theme.widgetExColor();
            mStatusUseColor1 = theme.secondary();
            mStatusValueColor1 = theme.secondary();
            isStatusPeak1 = false;

            mStatusColor2 = theme.widgetExColorState();
            mStatusUseColor2 = theme.secondary();
            mStatusValueColor2 = theme.secondary();
            isStatusPeak2 = false;
        }
    }
}
