/*
 * Holds the settings of a pie-graph widget item and renders the item to a Bitmap. There are three
 * parallel sets of per-state settings: a base set and status sets 1 and 2. Each covers colours, a
 * peak highlight and a drawn usage value, and an int argument picks the set: 1 and 2 pick the
 * status sets, and any other value picks the base set. Thickness, paddings, rotation and the slice
 * preset are shared by all sets. createBitmap picks a set, asks the preset for the current usage
 * and slice list, and configures a shared PieGraphBitmap. The state is saved two ways: through a
 * Parcel in a fixed field order, and through a Gson JsonObject with named keys, where missing keys
 * keep their defaults.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.font.Typefaces;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.google.gson.JsonObject;
import com.eldeto.manager.core.widget.CWidgetManager;
import com.eldeto.manager.core.widget.graphic.PieGraphBitmap;

import java.util.Set;

public class PieWidgetsItemPanel extends AbsWidgetsItemPanel {

    /**
     * Android rebuilds instances from a Parcel through this creator. It hands the parcel to the
     * private constructor, which reads the fields back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<PieWidgetsItemPanel> CREATOR = new Parcelable.Creator<PieWidgetsItemPanel>() {
        @Override
        public PieWidgetsItemPanel createFromParcel(Parcel source) {
            return new PieWidgetsItemPanel(source);
        }

        @Override
        public PieWidgetsItemPanel[] newArray(int size) {
            return new PieWidgetsItemPanel[size];
        }
    };

    // グラフ情報
    private GraphSlicePreset mGraphSlicePreset;
    /**
     * Id of mGraphSlicePreset, kept in step with it by init, setGraphSlice and setGraphSliceId.
     * The id, not the preset, is what the parcel and the JSON key graph_status carry. release()
     * clears only the preset, so this id survives it.
     */
    private int mGraphSliceId;
    /**
     * Gap between slices. createBitmap scales it by screen density and view scale before handing
     * it to the drawer.
     */
    private int mSlicePadding = 0;
    private int mColor = Color.WHITE;
    /**
     * Base-set colour passed with mColor as the two colours from which the preset builds its slice
     * list.
     */
    private int mUseColor = 0xFF349820;
    private boolean isPeak = false;
    /**
     * Threshold passed to the preset's slice list together with mPeakColor, but only when isPeak
     * is on. Otherwise neither value is used.
     */
    private int mPeakVal = 30;
    private int mPeakColor = Color.RED;
    /**
     * Rotation and graph padding are shared by every set and reach setPiePadding as stored,
     * without density or view scaling.
     */
    private int mRotate = 0;
    private int mGraphPadding = 0;
    /**
     * Ring thickness, shared by all sets and passed to the drawer unscaled.
     */
    private int mThickness = 90;

    /**
     * isValue turns on drawing the usage number over the graph. isValueMark adds the preset's
     * mark, but only when the number is drawn.
     */
    private boolean isValue = false;
    private boolean isValueMark = false;
    /**
     * Text size of the drawn value. createBitmap scales it by view scale only, not by density, and
     * passes the X/Y offsets below unscaled.
     */
    private int mValueSize = 18;
    private int mValueX = 0;
    private int mValueY = 0;
    private int mValueColor = Color.WHITE;
    /**
     * Null means no custom typeface for the base set. writeToParcel turns it into an empty string.
     */
    private String mTypefacePath = null;

    /**
     * Status set 1 mirrors the base fields one for one. createBitmap uses it when the status is 1,
     * and resetStatus(context, 1) overwrites it with the base values.
     */
    private int mStatusColor1 = Color.WHITE;
    private int mStatusUseColor1 = 0xFF349820;
    private boolean isStatusPeak1 = false;
    private int mStatusPeakVal1 = 30;
    private int mStatusPeakColor1 = Color.RED;

    private boolean isStatusValue1 = false;
    private boolean isStatusValueMark1 = false;
    private int mStatusValueSize1 = 18;
    private int mStatusValueX1 = 0;
    private int mStatusValueY1 = 0;
    private int mStatusValueColor1 = Color.WHITE;
    private String mStatusTypefacePath1 = null;

    /**
     * Status set 2, with the same layout and rules as set 1, used when the status is 2.
     */
    private int mStatusColor2 = Color.WHITE;
    private int mStatusUseColor2 = 0xFF349820;
    private boolean isStatusPeak2 = false;
    private int mStatusPeakVal2 = 30;
    private int mStatusPeakColor2 = Color.RED;

    private boolean isStatusValue2 = false;
    private boolean isStatusValueMark2 = false;
    private int mStatusValueSize2 = 18;
    private int mStatusValueX2 = 0;
    private int mStatusValueY2 = 0;
    private int mStatusValueColor2 = Color.WHITE;
    private String mStatusTypefacePath2 = null;

    /**
     * Gives a fresh panel a usable preset and matching id. The parcel constructor skips this
     * because readFromParcel ends by setting both fields itself.
     */
    private void init() {
        // デフォルトメモリ系
        mGraphSlicePreset = GraphSlicePreset.MEMORY_FREE;
        mGraphSliceId = mGraphSlicePreset.getId();
    }

    /**
     * Used by loadObject, so panels loaded from JSON start from these defaults and the MEMORY_FREE
     * preset.
     */
    public PieWidgetsItemPanel() {
        init();
    }

    /**
     * Passes clsName to the superclass constructor, then applies the default preset.
     */
    public PieWidgetsItemPanel(String clsName) {
        super(clsName);
        init();
    }

    /**
     * Reached only through CREATOR. Every field, the preset included, comes from the parcel.
     */
    private PieWidgetsItemPanel(Parcel source) {
        readFromParcel(source);
    }

    /**
     * The write order here is the read order in readFromParcel: super fields, three typeface
     * paths, eight graph ints, four value ints, eight ints per status set, nine flags as 1 or 0,
     * then the preset id. Adding or moving a field means changing both methods in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null path is written as an empty string, and readFromParcel reads that string back.
        // After a round trip the field holds an empty string rather than null, and that passes the
        // != null checks in createBitmap and createJsonObject.
        dest.writeString(mTypefacePath == null ? "" : mTypefacePath);
        dest.writeString(mStatusTypefacePath1 == null ? "" : mStatusTypefacePath1);
        dest.writeString(mStatusTypefacePath2 == null ? "" : mStatusTypefacePath2);

        dest.writeInt(mSlicePadding);
        dest.writeInt(mColor);
        dest.writeInt(mUseColor);
        dest.writeInt(mPeakVal);
        dest.writeInt(mPeakColor);
        dest.writeInt(mRotate);
        dest.writeInt(mGraphPadding);
        dest.writeInt(mThickness);

        dest.writeInt(mValueSize);
        dest.writeInt(mValueX);
        dest.writeInt(mValueY);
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

        // Flags go out as 1 or 0 because readFromParcel rebuilds each flag by comparing the int
        // with 1.
        dest.writeInt(isPeak ? 1 : 0);
        dest.writeInt(isValue ? 1 : 0);
        dest.writeInt(isValueMark ? 1 : 0);
        dest.writeInt(isStatusPeak1 ? 1 : 0);
        dest.writeInt(isStatusValue1 ? 1 : 0);
        dest.writeInt(isStatusValueMark1 ? 1 : 0);

        dest.writeInt(isStatusPeak2 ? 1 : 0);
        dest.writeInt(isStatusValue2 ? 1 : 0);
        dest.writeInt(isStatusValueMark2 ? 1 : 0);
        // Written last, as a plain id, because the preset object itself is not parcelled.
        // readFromParcel resolves it back to a preset.
        dest.writeInt(mGraphSliceId);
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The superclass fields come first here as in writeToParcel. Reading in any other order
        // would shift every later value.
        super.readFromParcel(source);
        mTypefacePath = source.readString();
        mStatusTypefacePath1 = source.readString();
        mStatusTypefacePath2 = source.readString();

        mSlicePadding = source.readInt();
        mColor = source.readInt();
        mUseColor = source.readInt();
        mPeakVal = source.readInt();
        mPeakColor = source.readInt();
        mRotate = source.readInt();
        mGraphPadding = source.readInt();
        mThickness = source.readInt();

        mValueSize = source.readInt();
        mValueX = source.readInt();
        mValueY = source.readInt();
        mValueColor = source.readInt();

        mStatusColor1 = source.readInt();
        mStatusUseColor1 = source.readInt();
        mStatusPeakVal1 = source.readInt();
        mStatusPeakColor1 = source.readInt();
        mStatusValueSize1 = source.readInt();
        mStatusValueX1 = source.readInt();
        mStatusValueY1 = source.readInt();
        mStatusValueColor1 = source.readInt();

        mStatusColor2 = source.readInt();
        mStatusUseColor2 = source.readInt();
        mStatusPeakVal2 = source.readInt();
        mStatusPeakColor2 = source.readInt();
        mStatusValueSize2 = source.readInt();
        mStatusValueX2 = source.readInt();
        mStatusValueY2 = source.readInt();
        mStatusValueColor2 = source.readInt();

        // Any int other than 1 reads as false, so only an exact 1 turns a flag on.
        int v = source.readInt();
        isPeak = v == 1;
        isValue = source.readInt() == 1;
        isValueMark = source.readInt() == 1;

        isStatusPeak1 = source.readInt() == 1;
        isStatusValue1 = source.readInt() == 1;
        isStatusValueMark1 = source.readInt() == 1;

        isStatusPeak2 = source.readInt() == 1;
        isStatusValue2 = source.readInt() == 1;
        isStatusValueMark2 = source.readInt() == 1;
        // Going through setGraphSliceId rebuilds the preset from the id. An id that fromId does
        // not know falls back to MEMORY_FREE, so the preset is never left null after reading.
        setGraphSliceId(source.readInt());
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcelled contents carry no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public int getItemThumbResourceId() {
        return R.drawable.item_thumb_graph;
    }

    @Override
    public Bitmap createBitmap(Context context) {
        // A view scale of 1.0 renders at the stored sizes, with only density scaling applied.
        return createBitmap(context, 1.0f);
    }

    @Override
    public Bitmap createBitmap(Context context, float viewScale) {
        // isUseStatusFlag, from the superclass, decides which of the three setting sets is drawn.
        // Its int result goes straight to the status switch.
        return createBitmap(context, isUseStatusFlag(context), viewScale);
    }

    /**
     * Status 1 and 2 draw the matching status set, and any other value, 0 included, draws the base
     * set. Size, padding and slice padding are scaled by density and view scale, and the value
     * text size by view scale only. Thickness, graph padding, rotation and the value X/Y offsets
     * are shared or passed as stored. For example, status 2 uses mStatusColor2 and
     * mStatusValueSize2 but the same mThickness as the base set.
     */
    public Bitmap createBitmap(Context context, int status, float viewScale) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap bitmap = null;
        switch (status) {
            case 1:
                bitmap = createBitmap(context, convertScalingSize(getSize(), viewScale, density), mThickness,
                        convertScalingSize(getPadding(), viewScale, density), convertScalingSize(mSlicePadding, viewScale, density),
                        mGraphPadding, mRotate,
                        mStatusColor1, mStatusUseColor1, mStatusPeakColor1, isStatusPeak1, mStatusPeakVal1,
                        isStatusValue1, isStatusValueMark1, mStatusValueColor1, convertScalingSize(mStatusValueSize1, viewScale),
                        mStatusValueX1, mStatusValueY1, mStatusTypefacePath1);
                break;
            case 2:
                bitmap = createBitmap(context, convertScalingSize(getSize(), viewScale, density), mThickness,
                        convertScalingSize(getPadding(), viewScale, density), convertScalingSize(mSlicePadding, viewScale, density),
                        mGraphPadding, mRotate,
                        mStatusColor2, mStatusUseColor2, mStatusPeakColor2, isStatusPeak2, mStatusPeakVal2,
                        isStatusValue2, isStatusValueMark2, mStatusValueColor2, convertScalingSize(mStatusValueSize2, viewScale),
                        mStatusValueX2, mStatusValueY2, mStatusTypefacePath2);
                break;
            default:
                bitmap = createBitmap(context, convertScalingSize(getSize(), viewScale, density), mThickness,
                        convertScalingSize(getPadding(), viewScale, density), convertScalingSize(mSlicePadding, viewScale, density),
                        mGraphPadding, mRotate,
                        mColor, mUseColor, mPeakColor, isPeak, mPeakVal,
                        isValue, isValueMark, mValueColor, convertScalingSize(mValueSize, viewScale), mValueX, mValueY, mTypefacePath);
                break;
        }
        return bitmap;
    }

    /**
     * Low-level renderer behind the status switch. color1 is the base colour, color2 the use
     * colour and color3 the peak colour. The parameter named mThickness shadows the field, so the
     * argument is what gets drawn. Returns null when there is no preset, as after release(), or no
     * drawer.
     */
    public Bitmap createBitmap(Context context, int size, int mThickness, int padding,
                               int sliceMargin, int pMargin, int pRotate,
                               int color1, int color2, int color3, boolean isPeak, int peakVal,
                               boolean isCont, boolean isMark, int cColor, int cSize,
                               int cX, int cY, String typeface) {
        if (mGraphSlicePreset == null)
            return null;

        // One PieGraphBitmap instance comes from CWidgetManager. It is released both before it is
        // configured and after the bitmap is taken from it, so each call starts and ends with it
        // in the released state.
        PieGraphBitmap bitmap = CWidgetManager.getWidgetPieGraphBitmap(context);
        if (bitmap == null)
            return null;

        bitmap.release();

        // A single usage value feeds both the slice list and the optional text, so the graph and
        // the number always agree.
        int value = mGraphSlicePreset.getGraphStatusUsage(context);
        // With the peak on, the preset also gets the threshold and the peak colour. Without it,
        // the preset gets only the base and use colours.
        if (isPeak) {
            bitmap.setSlices(mGraphSlicePreset.createStatusSliceList(context, value, color1, color2, peakVal, color3));
        } else {
            bitmap.setSlices(mGraphSlicePreset.createStatusSliceList(context, value, color1, color2));
        }

        bitmap.setSize(size);
        bitmap.setMargin(padding);
        // Graph padding and rotation travel together in one call. Neither is scaled.
        bitmap.setPiePadding(pMargin, pRotate);
        bitmap.setThickness(mThickness);
        bitmap.setSlicePadding(sliceMargin);

        // -1 means the usage is unavailable, so no value is drawn
        if (isCont && value != -1) {
            // The usage is drawn as a plain decimal string, so a usage of 42 shows as "42". The
            // preset's mark is set as a separate piece of text when marks are enabled.
            bitmap.setValue(Integer.toString(value));
            if (isMark) {
                bitmap.setMark(mGraphSlicePreset.getGraphStatusMark());
            }

            bitmap.setValueColor(cColor);
            bitmap.setValueSize(cSize);
            bitmap.setValueXY(cX, cY);
            // A custom typeface is applied only when the path is non-null and Typefaces can create
            // a typeface from it. Otherwise the value paint keeps whatever typeface it already
            // has.
            if (typeface != null) {
                Typeface t = Typefaces.createTypeface(typeface);
                if (t != null)
                    bitmap.getValuePaint().setTypeface(t);
            }
        }
        // The bitmap is taken out before the second release, because the drawer is not touched
        // again after that.
        Bitmap bitmap2 = bitmap.getBitmap(true);
        bitmap.release();
        return bitmap2;
    }

    @Override
    public void setSize(int size) {
        // Sizes of zero or below are clamped to 1. Both setSize(0) and setSize(-5) store 1, so the
        // renderer never gets a zero or negative size.
        if (size <= 0)
            size = 1;
        super.setSize(size);
    }

    // インタフェイス
    public void setGraphSlice(GraphSlicePreset preset) {
        // Stores the preset and its id together so the parcel and JSON copies agree with what is
        // drawn. The preset must be non-null because its id is read at once.
        mGraphSlicePreset = preset;
        mGraphSliceId = mGraphSlicePreset.getId();
    }

    public void setGraphSliceId(int id) {
        // fromId returns null for an id it does not know, and the panel then falls back to
        // MEMORY_FREE. The stored id is always the resolved preset's own id, so an unrecognised id
        // is replaced by MEMORY_FREE's id rather than kept.
        GraphSlicePreset p = GraphSlicePreset.fromId(id);
        if (p != null) {
            mGraphSlicePreset = p;
            mGraphSliceId = mGraphSlicePreset.getId();
        } else {
            mGraphSlicePreset = GraphSlicePreset.MEMORY_FREE;
            mGraphSliceId = mGraphSlicePreset.getId();
        }
    }

    public GraphSlicePreset getGraphSlice() {
        return mGraphSlicePreset;
    }

    public void setThickness(int thickness) {
        // Stored as given, with no range check. The value reaches the drawer unchanged.
        mThickness = thickness;
    }

    public int getThickness() {
        return mThickness;
    }

    public void setGraphPadding(int p) {
        mGraphPadding = p;
    }

    public int getGraphPadding() {
        return mGraphPadding;
    }

    public void setSlicePadding(int p) {
        mSlicePadding = p;
    }

    public int getSlicePadding() {
        return mSlicePadding;
    }

    /**
     * The setting convention used by every paired accessor: 1 and 2 address the status sets, and
     * any other value addresses the base set. Both setTypefacePath(p, 0) and setTypefacePath(p, 7)
     * change mTypefacePath.
     */
    public void setTypefacePath(String path, int setting) {
        switch (setting) {
            case 1:
                mStatusTypefacePath1 = path;
                break;
            case 2:
                mStatusTypefacePath2 = path;
                break;
            default:
                mTypefacePath = path;
                break;
        }
    }

    public String getTypefaceName(Context context, int setting) {
        // Returns an empty string when no context is given. Otherwise Typefaces resolves a display
        // name from the selected path, which may be null.
        String name = "";
        if (context != null) {
            String path = getTypefacePath(setting);
            name = Typefaces.getTypefaceName(context, path);
        }
        return name;
    }

    public String getTypefacePath(int setting) {
        String path = null;
        switch (setting) {
            case 1:
                path = mStatusTypefacePath1;
                break;
            case 2:
                path = mStatusTypefacePath2;
                break;
            default:
                path = mTypefacePath;
                break;
        }
        return path;
    }

    /**
     * Base colour of the chosen set. Setting 1 returns mStatusColor1, and 0 or any unknown value
     * returns mColor.
     */
    public int getBaseColorStatus(int setting) {
        int argb = 0;
        switch (setting) {
            case 1:
                argb = mStatusColor1;
                break;
            case 2:
                argb = mStatusColor2;
                break;
            default:
                argb = mColor;
                break;
        }
        return argb;
    }

    public void setBaseColor(int argb, int setting) {
        switch (setting) {
            case 1:
                mStatusColor1 = argb;
                break;
            case 2:
                mStatusColor2 = argb;
                break;
            default:
                mColor = argb;
                break;
        }
    }

    /**
     * Use colour of the chosen set, the second colour handed to the preset's slice list.
     */
    public void setUseColor(int argb, int setting) {
        switch (setting) {
            case 1:
                mStatusUseColor1 = argb;
                break;
            case 2:
                mStatusUseColor2 = argb;
                break;
            default:
                mUseColor = argb;
                break;
        }
    }

    public int getUseColorStatus(int setting) {
        int argb = 0;
        switch (setting) {
            case 1:
                argb = mStatusUseColor1;
                break;
            case 2:
                argb = mStatusUseColor2;
                break;
            default:
                argb = mUseColor;
                break;
        }
        return argb;
    }

    /**
     * Reports whether the chosen set passes a peak threshold and colour to the slice list when
     * rendering.
     */
    public boolean isPeakStatus(int setting) {
        boolean result = false;
        switch (setting) {
            case 1:
                result = isStatusPeak1;
                break;
            case 2:
                result = isStatusPeak2;
                break;
            default:
                result = isPeak;
                break;
        }
        return result;
    }

    public void setPeak(boolean flag, int setting) {
        switch (setting) {
            case 1:
                isStatusPeak1 = flag;
                break;
            case 2:
                isStatusPeak2 = flag;
                break;
            default:
                isPeak = flag;
                break;
        }
    }

    /**
     * The threshold is only read while the same set's peak flag is on. Otherwise createBitmap
     * drops it.
     */
    public int getPeakValStatus(int setting) {
        int val = 0;
        switch (setting) {
            case 1:
                val = mStatusPeakVal1;
                break;
            case 2:
                val = mStatusPeakVal2;
                break;
            default:
                val = mPeakVal;
                break;
        }
        return val;
    }

    public void setPeakVal(int val, int setting) {
        switch (setting) {
            case 1:
                mStatusPeakVal1 = val;
                break;
            case 2:
                mStatusPeakVal2 = val;
                break;
            default:
                mPeakVal = val;
                break;
        }
    }

    /**
     * Peak colour of the chosen set. Like the threshold, it matters only while that set's peak
     * flag is on.
     */
    public int getPeakColorStatus(int setting) {
        int val = 0;
        switch (setting) {
            case 1:
                val = mStatusPeakColor1;
                break;
            case 2:
                val = mStatusPeakColor2;
                break;
            default:
                val = mPeakColor;
                break;
        }
        return val;
    }

    public void setPeakColor(int argb, int setting) {
        switch (setting) {
            case 1:
                mStatusPeakColor1 = argb;
                break;
            case 2:
                mStatusPeakColor2 = argb;
                break;
            default:
                mPeakColor = argb;
                break;
        }

    }

    /**
     * Even with this flag on, nothing is drawn while the preset reports a usage of -1.
     */
    public boolean isValueStatus(int setting) {
        boolean result = false;
        switch (setting) {
            case 1:
                result = isStatusValue1;
                break;
            case 2:
                result = isStatusValue2;
                break;
            default:
                result = isValue;
                break;
        }
        return result;
    }

    public void setValueEnable(boolean flag, int setting) {
        switch (setting) {
            case 1:
                isStatusValue1 = flag;
                break;
            case 2:
                isStatusValue2 = flag;
                break;
            default:
                isValue = flag;
                break;
        }
    }

    /**
     * The mark is considered only inside the value branch of createBitmap, so this flag has no
     * effect unless the value flag of the same set is on.
     */
    public boolean isValueMarkStatus(int setting) {
        boolean result = false;
        switch (setting) {
            case 1:
                result = isStatusValueMark1;
                break;
            case 2:
                result = isStatusValueMark2;
                break;
            default:
                result = isValueMark;
                break;
        }
        return result;
    }

    public void setValueMarkEnable(boolean flag, int setting) {
        switch (setting) {
            case 1:
                isStatusValueMark1 = flag;
                break;
            case 2:
                isStatusValueMark2 = flag;
                break;
            default:
                isValueMark = flag;
                break;
        }
    }

    /**
     * Stored unscaled. createBitmap scales it by the view scale alone at render time.
     */
    public int getValueSizeStatus(int setting) {
        int val = 0;
        switch (setting) {
            case 1:
                val = mStatusValueSize1;
                break;
            case 2:
                val = mStatusValueSize2;
                break;
            default:
                val = mValueSize;
                break;
        }
        return val;
    }

    public void setValueSize(int val, int setting) {
        switch (setting) {
            case 1:
                mStatusValueSize1 = val;
                break;
            case 2:
                mStatusValueSize2 = val;
                break;
            default:
                mValueSize = val;
                break;
        }
    }

    /**
     * Colour of the drawn value text of the chosen set.
     */
    public int getValueColorStatus(int setting) {
        int val = 0;
        switch (setting) {
            case 1:
                val = mStatusValueColor1;
                break;
            case 2:
                val = mStatusValueColor2;
                break;
            default:
                val = mValueColor;
                break;
        }
        return val;
    }

    public void setValueColor(int argb, int setting) {
        switch (setting) {
            case 1:
                mStatusValueColor1 = argb;
                break;
            case 2:
                mStatusValueColor2 = argb;
                break;
            default:
                mValueColor = argb;
                break;
        }
    }

    /**
     * Horizontal offset of the value text, passed to setValueXY without any scaling.
     */
    public int getValueXStatus(int setting) {
        int val = 0;
        switch (setting) {
            case 1:
                val = mStatusValueX1;
                break;
            case 2:
                val = mStatusValueX2;
                break;
            default:
                val = mValueX;
                break;
        }
        return val;
    }

    public void setValueX(int val, int setting) {
        switch (setting) {
            case 1:
                mStatusValueX1 = val;
                break;
            case 2:
                mStatusValueX2 = val;
                break;
            default:
                mValueX = val;
                break;
        }
    }

    /**
     * Vertical offset of the value text, passed to setValueXY without any scaling.
     */
    public int getValueYStatus(int setting) {
        int val = 0;
        switch (setting) {
            case 1:
                val = mStatusValueY1;
                break;
            case 2:
                val = mStatusValueY2;
                break;
            default:
                val = mValueY;
                break;
        }
        return val;
    }

    public void setValueY(int val, int setting) {
        switch (setting) {
            case 1:
                mStatusValueY1 = val;
                break;
            case 2:
                mStatusValueY2 = val;
                break;
            default:
                mValueY = val;
                break;
        }
    }

    /**
     * One rotation for all three sets, handed to setPiePadding with the graph padding.
     */
    public void setRotate(int val) {
        mRotate = val;
    }

    public int getRotate() {
        return mRotate;
    }

    @Override
    public void resetStatus(Context context, int setting) {
        // Copies every per-set field of the base set, typeface path included, into the chosen
        // status set. Shared fields such as thickness, paddings, rotation and the preset are not
        // copied because all sets already use them. A setting other than 1 or 2 changes nothing,
        // and the context is not used.
        switch (setting) {
            case 1:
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
                break;
            case 2:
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
                break;
        }
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public JsonObject createJsonObject() {
        // The superclass builds the common part. If it returns null, nothing is added and null is
        // returned. Typeface keys are left out when the path is null, and loadObject then keeps
        // the default null. Every other field is always written, flags as JSON booleans.
        JsonObject jsonObject = super.createJsonObject();
        if (jsonObject != null) {
            // The id is saved rather than the preset, so this key is still written after release()
            // has cleared the preset.
            jsonObject.addProperty("graph_status", mGraphSliceId);
            jsonObject.addProperty("thickness", mThickness);
            jsonObject.addProperty("slice_padding", mSlicePadding);
            jsonObject.addProperty("graph_padding", mGraphPadding);
            if (mTypefacePath != null)
                jsonObject.addProperty("typeface_path", mTypefacePath);
            if (mStatusTypefacePath1 != null)
                jsonObject.addProperty("typeface_path_status1", mStatusTypefacePath1);
            if (mStatusTypefacePath2 != null)
                jsonObject.addProperty("typeface_path_status2", mStatusTypefacePath2);

            jsonObject.addProperty("color", mColor);
            jsonObject.addProperty("color_status1", mStatusColor1);
            jsonObject.addProperty("color_status2", mStatusColor2);

            jsonObject.addProperty("use_color", mUseColor);
            jsonObject.addProperty("use_color_status1", mStatusUseColor1);
            jsonObject.addProperty("use_color_status2", mStatusUseColor2);

            jsonObject.addProperty("peak_use", isPeak);
            jsonObject.addProperty("peak_use_status1", isStatusPeak1);
            jsonObject.addProperty("peak_use_status2", isStatusPeak2);
            jsonObject.addProperty("peak_color", mPeakColor);
            jsonObject.addProperty("peak_color_status1", mStatusPeakColor1);
            jsonObject.addProperty("peak_color_status2", mStatusPeakColor2);
            jsonObject.addProperty("peak_val", mPeakVal);
            jsonObject.addProperty("peak_val_status1", mStatusPeakVal1);
            jsonObject.addProperty("peak_val_status2", mStatusPeakVal2);

            jsonObject.addProperty("value_use", isValue);
            jsonObject.addProperty("value_use_status1", isStatusValue1);
            jsonObject.addProperty("value_use_status2", isStatusValue2);
            jsonObject.addProperty("value_mark_use", isValueMark);
            jsonObject.addProperty("value_mark_use_status1", isStatusValueMark1);
            jsonObject.addProperty("value_mark_use_status2", isStatusValueMark2);
            jsonObject.addProperty("value_size", mValueSize);
            jsonObject.addProperty("value_size_status1", mStatusValueSize1);
            jsonObject.addProperty("value_size_status2", mStatusValueSize2);
            jsonObject.addProperty("value_color", mValueColor);
            jsonObject.addProperty("value_color_status1", mStatusValueColor1);
            jsonObject.addProperty("value_color_status2", mStatusValueColor2);
            jsonObject.addProperty("value_x", mValueX);
            jsonObject.addProperty("value_x_status1", mStatusValueX1);
            jsonObject.addProperty("value_x_status2", mStatusValueX2);
            jsonObject.addProperty("value_y", mValueY);
            jsonObject.addProperty("value_y_status1", mStatusValueY1);
            jsonObject.addProperty("value_y_status2", mStatusValueY2);

            jsonObject.addProperty("rotate", mRotate);
        }

        return jsonObject;
    }

    public static PieWidgetsItemPanel loadObject(Context context, JsonObject jsonObject) {
        PieWidgetsItemPanel pw = null;
        if (jsonObject != null) {
            // The default constructor runs init, so a panel loaded without a graph_status key
            // keeps MEMORY_FREE, and any missing key keeps its field default. loadSetObject fills
            // the common fields before the pie-specific keys are read.
            pw = new PieWidgetsItemPanel();
            loadSetObject(context, jsonObject, pw);
            if (jsonObject.has("thickness"))
                pw.setThickness(jsonObject.get("thickness").getAsInt());

            // Read through setGraphSliceId, so an unknown stored id loads as MEMORY_FREE instead
            // of failing.
            if (jsonObject.has("graph_status"))
                pw.setGraphSliceId(jsonObject.get("graph_status").getAsInt());

            if (jsonObject.has("slice_padding"))
                pw.setSlicePadding(jsonObject.get("slice_padding").getAsInt());

            if (jsonObject.has("graph_padding"))
                pw.setGraphPadding(jsonObject.get("graph_padding").getAsInt());

            // A JSON null is skipped just like a missing key, leaving the path null. A present
            // string, even an empty one, is stored as given.
            if (jsonObject.has("typeface_path") && !jsonObject.get("typeface_path").isJsonNull())
                pw.setTypefacePath(jsonObject.get("typeface_path").getAsString(), 0);

            if (jsonObject.has("typeface_path_status1") && !jsonObject.get("typeface_path_status1").isJsonNull())
                pw.setTypefacePath(jsonObject.get("typeface_path_status1").getAsString(), 1);

            if (jsonObject.has("typeface_path_status2") && !jsonObject.get("typeface_path_status2").isJsonNull())
                pw.setTypefacePath(jsonObject.get("typeface_path_status2").getAsString(), 2);

            //各種色変更
            if (jsonObject.has("color"))
                pw.setBaseColor(jsonObject.get("color").getAsInt(), 0);

            // Keys ending in _status1 and _status2 go to setting 1 and 2, and the unsuffixed keys
            // use setting 0, the base set. Gson's getAsInt or getAsBoolean throws when a key holds
            // a value of the wrong kind.
            if (jsonObject.has("color_status1"))
                pw.setBaseColor(jsonObject.get("color_status1").getAsInt(), 1);

            if (jsonObject.has("color_status2"))
                pw.setBaseColor(jsonObject.get("color_status2").getAsInt(), 2);

            if (jsonObject.has("use_color"))
                pw.setUseColor(jsonObject.get("use_color").getAsInt(), 0);

            if (jsonObject.has("use_color_status1"))
                pw.setUseColor(jsonObject.get("use_color_status1").getAsInt(), 1);

            if (jsonObject.has("use_color_status2"))
                pw.setUseColor(jsonObject.get("use_color_status2").getAsInt(), 2);

            // Peak flags are read as JSON booleans to match how createJsonObject writes them.
            if (jsonObject.has("peak_use"))
                pw.setPeak(jsonObject.get("peak_use").getAsBoolean(), 0);

            if (jsonObject.has("peak_use_status1"))
                pw.setPeak(jsonObject.get("peak_use_status1").getAsBoolean(), 1);

            if (jsonObject.has("peak_use_status2"))
                pw.setPeak(jsonObject.get("peak_use_status2").getAsBoolean(), 2);

            if (jsonObject.has("peak_color"))
                pw.setPeakColor(jsonObject.get("peak_color").getAsInt(), 0);

            if (jsonObject.has("peak_color_status1"))
                pw.setPeakColor(jsonObject.get("peak_color_status1").getAsInt(), 1);

            if (jsonObject.has("peak_color_status2"))
                pw.setPeakColor(jsonObject.get("peak_color_status2").getAsInt(), 2);

            if (jsonObject.has("peak_val"))
                pw.setPeakVal(jsonObject.get("peak_val").getAsInt(), 0);

            if (jsonObject.has("peak_val_status1"))
                pw.setPeakVal(jsonObject.get("peak_val_status1").getAsInt(), 1);

            if (jsonObject.has("peak_val_status2"))
                pw.setPeakVal(jsonObject.get("peak_val_status2").getAsInt(), 2);

            // Value and mark flags of each set follow the same key-suffix rule as the colours.
            if (jsonObject.has("value_use"))
                pw.setValueEnable(jsonObject.get("value_use").getAsBoolean(), 0);

            if (jsonObject.has("value_use_status1"))
                pw.setValueEnable(jsonObject.get("value_use_status1").getAsBoolean(), 1);

            if (jsonObject.has("value_use_status2"))
                pw.setValueEnable(jsonObject.get("value_use_status2").getAsBoolean(), 2);

            if (jsonObject.has("value_mark_use"))
                pw.setValueMarkEnable(jsonObject.get("value_mark_use").getAsBoolean(), 0);

            if (jsonObject.has("value_mark_use_status1"))
                pw.setValueMarkEnable(jsonObject.get("value_mark_use_status1").getAsBoolean(), 1);

            if (jsonObject.has("value_mark_use_status2"))
                pw.setValueMarkEnable(jsonObject.get("value_mark_use_status2").getAsBoolean(), 2);

            if (jsonObject.has("value_size"))
                pw.setValueSize(jsonObject.get("value_size").getAsInt(), 0);

            if (jsonObject.has("value_size_status1"))
                pw.setValueSize(jsonObject.get("value_size_status1").getAsInt(), 1);

            if (jsonObject.has("value_size_status2"))
                pw.setValueSize(jsonObject.get("value_size_status2").getAsInt(), 2);

            if (jsonObject.has("value_color"))
                pw.setValueColor(jsonObject.get("value_color").getAsInt(), 0);

            if (jsonObject.has("value_color_status1"))
                pw.setValueColor(jsonObject.get("value_color_status1").getAsInt(), 1);

            if (jsonObject.has("value_color_status2"))
                pw.setValueColor(jsonObject.get("value_color_status2").getAsInt(), 2);


            // Offsets are restored exactly as saved, since they are never scaled when stored.
            if (jsonObject.has("value_x"))
                pw.setValueX(jsonObject.get("value_x").getAsInt(), 0);

            if (jsonObject.has("value_x_status1"))
                pw.setValueX(jsonObject.get("value_x_status1").getAsInt(), 1);

            if (jsonObject.has("value_x_status2"))
                pw.setValueX(jsonObject.get("value_x_status2").getAsInt(), 2);


            if (jsonObject.has("value_y"))
                pw.setValueY(jsonObject.get("value_y").getAsInt(), 0);

            if (jsonObject.has("value_y_status1"))
                pw.setValueY(jsonObject.get("value_y_status1").getAsInt(), 1);

            if (jsonObject.has("value_y_status2"))
                pw.setValueY(jsonObject.get("value_y_status2").getAsInt(), 2);

            // Rotation is shared, so it has one key and no status variants.
            if (jsonObject.has("rotate"))
                pw.setRotate(jsonObject.get("rotate").getAsInt());
        }

        // Null only when no JSON object was given. Otherwise a panel is returned with whatever
        // keys were present applied over the defaults.
        return pw;
    }

    @Override
    public void setWidgetStateHolder(Set<StatusParam> stateHolder) {
        // The superclass registers its own needs first. This method then adds the parameter the
        // graph preset depends on.
        super.setWidgetStateHolder(stateHolder);
        // グラフトレースの対象をStateHolderに追加
        if (stateHolder != null && mGraphSlicePreset != null) {
            // The shared set gets the preset's status parameter so that the usage this graph draws
            // is tracked. The contains check keeps a single entry, and a null parameter, null set
            // or null preset, as after release(), adds nothing.
            StatusParam param = mGraphSlicePreset.isUseStatusParam();
            if (param != null && !stateHolder.contains(param)) {
                stateHolder.add(param);
            }
        }
    }

    @Override
    public void release() {
        // Drops only the preset. Afterwards createBitmap returns null, setWidgetStateHolder adds
        // nothing and getGraphSlice returns null, while mGraphSliceId stays and is still written
        // to the parcel and JSON. A later setGraphSliceId restores a preset.
        mGraphSlicePreset = null;
    }

    @Override
    public int getSettingBaseViewResource() {
        // Layout for editing the base settings. The status sets use the layout returned below.
        return R.layout.widget_setting_spinner_panel;
    }

    @Override
    public int getSettingStateViewResource() {
        return R.layout.widget_setting_spinner_status_panel;
    }

    @Override
    public void setColorTheme(ColorTheme theme) {
        // A null theme leaves every colour unchanged. Otherwise the highlight colour becomes the
        // base ring colour, and the secondary colour becomes the use and value colours of all
        // three sets. The status base colours come from widgetExColor and widgetExColorState, and
        // every peak is turned off, while peak colours, thresholds and typefaces keep their
        // values.
        if (theme != null) {
            int c = theme.highLight();
            int s = theme.secondary();
            mColor = c;
            mUseColor = s;
            mValueColor = s;
            isPeak = false;

            mStatusColor1 = theme.widgetExColor();
            mStatusUseColor1 = s;
            mStatusValueColor1 = s;
            isStatusPeak1 = false;

            mStatusColor2 = theme.widgetExColorState();
            mStatusUseColor2 = s;
            mStatusValueColor2 = s;
            isStatusPeak2 = false;
        }
    }
}
