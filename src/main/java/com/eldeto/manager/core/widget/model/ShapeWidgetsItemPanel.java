/*
 * Describes a widget item that draws a filled rectangle or circle into a bitmap, using one of
 * three style sets: the base set (status 0) and two status sets (1 and 2). Each get/set pair picks
 * its field by a status number, and any status other than 1 or 2 falls through to the base set.
 * The same fields are saved in two ways: to a Parcel, where writeToParcel and readFromParcel must
 * keep one field order, and to JSON through createJsonObject and loadObject. To draw, createBitmap
 * picks a style set, createScalingBitmap scales the sizes and picks the shape, and showRemoteViews
 * puts the result into a RemoteViews. Each status keeps its bitmap in a cache until release
 * recycles it.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import asia.eldeto.manageboxfree.util.ColorTheme;

import com.google.gson.JsonObject;
import com.eldeto.manager.core.widget.CWidgetLayoutBuilder;

public class ShapeWidgetsItemPanel extends AbsWidgetsItemPanel {

    /** 基本情報 */
    private int mShapeType = 2;
    /**
     * Height of the rectangle before scaling. The circle uses only the width, so it ignores this
     * value; setHeight keeps it at 1 or more.
     */
    private int mHeight = 48;
    /** カラー */
    private int mColor = 0xffffffff;
    /**
     * Colour of the outline; it is drawn only when isOption is true and mStrokeSize is above zero.
     */
    private int mStrokeColor = 0xffffffff;
    private int mStrokeSize = 0;
    private int mRadius = 0;
    /**
     * When true, the fill is a linear gradient from mColor to mGColor instead of the plain mColor.
     */
    private boolean isGUse = false;
    /**
     * Turns on both the outline and, for rectangles, the mRotate rotation; when false, both are
     * skipped at draw time.
     */
    private boolean isOption = false;
    private int mRotate = 0;
    private int mGColor = 0xffffffff;
    /**
     * Gradient rotation in degrees. setGradAngle clamps it to -180..180, but readFromParcel
     * assigns the stored value directly.
     */
    private int mGAngle = 45;
    /** ステータス1用の設定 **/
    private int mStatusColor1 = 0xffffffff;
    /**
     * Status 1 has the same settings as the base set; resetStatus(…, 1) copies the base values
     * into these fields.
     */
    private int mStatusStrokeColor1 = 0xffffffff;
    private int mStatusStrokeSize1 = 0;
    private int mStatusRadius1 = 0;
    private boolean isStatusGUse1 = false;
    private boolean isStatusOption1 = false;
    private int mStatusRotate1 = 0;
    private int mStatusGColor1 = 0xffffffff;
    private int mStatusGAngle1 = 45;
    /** ステータス2用の設定 **/
    private int mStatusColor2 = 0xffffffff;
    /**
     * Status 2 has the same settings as the base set; resetStatus(…, 2) copies the base values
     * into these fields.
     */
    private int mStatusStrokeColor2 = 0xffffffff;
    private int mStatusStrokeSize2 = 0;
    private int mStatusRadius2 = 0;
    private boolean isStatusGUse2 = false;
    private boolean isStatusOption2 = false;
    private int mStatusRotate2 = 0;
    private int mStatusGColor2 = 0xffffffff;
    private int mStatusGAngle2 = 45;
    /** 表示用ビットマップのキャッシュ **/
    private Bitmap showBitmap = null;
    /**
     * Cached bitmaps for statuses 1 and 2, like showBitmap for status 0. Each is built only when
     * null or recycled, so a later setter call does not change what is shown until release clears
     * the caches.
     */
    private Bitmap showBitmapStatus1 = null;
    private Bitmap showBitmapStatus2 = null;

    /**
     * The two public constructors call this; the Parcel constructor does not.
     */
    private void init() {
        //nop
    }
    /**
     * デフォルトコンストラクタ
     */
    public ShapeWidgetsItemPanel() {
        super();
        init();
    }

    /**
     * コンストラクタ
     * @param label - ラベル
     */
    public ShapeWidgetsItemPanel(String label) {
        super(label);
        init();
    }

    /**
     * コンストラクタ
     * @param _in - 元情報親パーセル
     */
    private ShapeWidgetsItemPanel(Parcel _in) {
        // The superclass fields are read first inside readFromParcel, so the Parcel must have been
        // written by writeToParcel in the same order.
        super();
        readFromParcel(_in);
    }

    /**
     * Parcelable 実装用 Creator
     */
    public static final Parcelable.Creator<ShapeWidgetsItemPanel> CREATOR = new Parcelable.Creator<ShapeWidgetsItemPanel>() {
        @Override
        public ShapeWidgetsItemPanel createFromParcel(Parcel in) {
            // Rebuilds an item from the fields that writeToParcel wrote.
            return new ShapeWidgetsItemPanel(in);
        }
        @Override
        public ShapeWidgetsItemPanel[] newArray(int size) {
            return new ShapeWidgetsItemPanel[size];
        }
    };

    /**
     * Parcelable 実装用メソッド
     * @param out - 書き込み先
     * @param flags - 書き込み条件
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order: superclass data, shape type and height, then the seven int settings for
        // base, status 1 and status 2, then the six booleans as 1 or 0. readFromParcel reads in
        // exactly this order, so any field added here must be added at the same place there.
        super.writeToParcel(out, flags);
        out.writeInt(mShapeType);
        out.writeInt(mHeight);
        out.writeInt(mColor);
        out.writeInt(mStrokeColor);
        out.writeInt(mStrokeSize);
        out.writeInt(mRadius);
        out.writeInt(mRotate);
        out.writeInt(mGColor);
        out.writeInt(mGAngle);
        out.writeInt(mStatusColor1);
        out.writeInt(mStatusStrokeColor1);
        out.writeInt(mStatusStrokeSize1);
        out.writeInt(mStatusRadius1);
        out.writeInt(mStatusRotate1);
        out.writeInt(mStatusGColor1);
        out.writeInt(mStatusGAngle1);
        out.writeInt(mStatusColor2);
        out.writeInt(mStatusStrokeColor2);
        out.writeInt(mStatusStrokeSize2);
        out.writeInt(mStatusRadius2);
        out.writeInt(mStatusRotate2);
        out.writeInt(mStatusGColor2);
        out.writeInt(mStatusGAngle2);
        out.writeInt(isGUse ? 1 : 0);
        out.writeInt(isOption ? 1 : 0);
        out.writeInt(isStatusGUse1 ? 1 : 0);
        out.writeInt(isStatusOption1 ? 1 : 0);
        out.writeInt(isStatusGUse2 ? 1 : 0);
        out.writeInt(isStatusOption2 ? 1 : 0);
    }

    /**
     * Parcelable 実装用メソッド
     * @param in - 読み込み先
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mShapeType = in.readInt();
        mHeight = in.readInt();
        mColor = in.readInt();
        mStrokeColor = in.readInt();
        mStrokeSize = in.readInt();
        mRadius = in.readInt();
        mRotate = in.readInt();
        mGColor = in.readInt();
        mGAngle = in.readInt();
        mStatusColor1 = in.readInt();
        mStatusStrokeColor1 = in.readInt();
        mStatusStrokeSize1 = in.readInt();
        mStatusRadius1 = in.readInt();
        mStatusRotate1 = in.readInt();
        mStatusGColor1 = in.readInt();
        mStatusGAngle1 = in.readInt();
        mStatusColor2 = in.readInt();
        mStatusStrokeColor2 = in.readInt();
        mStatusStrokeSize2 = in.readInt();
        mStatusRadius2 = in.readInt();
        mStatusRotate2 = in.readInt();
        mStatusGColor2 = in.readInt();
        mStatusGAngle2 = in.readInt();
        // Only a stored 1 reads as true; any other int becomes false.
        isGUse = in.readInt() == 1;
        isOption = in.readInt() == 1;
        isStatusGUse1 = in.readInt() == 1;
        isStatusOption1 = in.readInt() == 1;
        isStatusGUse2 = in.readInt() == 1;
        isStatusOption2 = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public int getItemThumbResourceId() {
        return 2130837869;
    }

    @Override
    public Bitmap createBitmap(Context _context) {
        // Uses the status from isUseStatusFlag and a scale of 1.0.
        return createBitmap(_context, isUseStatusFlag(_context), 1.0f);
    }

    @Override
    public Bitmap createBitmap(Context _context, float _scale) {
        return createBitmap(_context, isUseStatusFlag(_context), _scale);
    }

    /**
     * All three statuses share height, size and padding; only colours, outline, radius, gradient,
     * option and rotation change per status. The screen density is read here and passed down for
     * scaling.
     */
    public Bitmap createBitmap(Context _context, int _status, float _scale) {
        Bitmap result = null;
        float density = _context.getResources().getDisplayMetrics().density;
        switch (_status) {
            default:
            case 0:
                result = createScalingBitmap(_scale, density, mColor, getSize(), mHeight, getPadding(),
                        mRadius, isGUse, mGColor, mGAngle, isOption, mStrokeColor, mStrokeSize, mRotate);
                break;
            case 1:
                result = createScalingBitmap(_scale, density, mStatusColor1, getSize(), mHeight, getPadding(),
                        mStatusRadius1, isStatusGUse1, mStatusGColor1, mStatusGAngle1, isStatusOption1,
                        mStatusStrokeColor1, mStatusStrokeSize1, mStatusRotate1);
                break;
            case 2:
                result = createScalingBitmap(_scale, density, mStatusColor2, getSize(), mHeight, getPadding(),
                        mStatusRadius2, isStatusGUse2, mStatusGColor2, mStatusGAngle2, isStatusOption2,
                        mStatusStrokeColor2, mStatusStrokeSize2, mStatusRotate2);
                break;
        }
        return result;
    }

    /**
     * Width, height, padding, radius and stroke width go through convertScalingSize with the scale
     * and density; colours, gradient angle and rotation do not. The circle receives only width and
     * padding, so it ignores height, radius and rotation. A shape type other than 1 or 2 gives
     * null.
     */
    private Bitmap createScalingBitmap(float _scale, float _density, int _color, int _width, int _height, int _padding,
                                       int _radius, boolean _g_use, int _g_color, int _g_angle, boolean _option, int _strokeColor, int _strokeSize, int _rotate) {
        Bitmap result = null;
        switch (mShapeType) {
            case 1: {
                result = createRectBitmap(_color, convertScalingSize(_width, _scale, _density),
                        convertScalingSize(_height, _scale, _density), convertScalingSize(_padding, _scale, _density),
                        convertScalingSize(_radius, _scale, _density), _g_use, _g_color, _g_angle, _option,
                        _strokeColor, convertScalingSize(_strokeSize, _scale, _density), _rotate);
            }
            break;
            case 2: {
                result = createOvalBitmap(_color, convertScalingSize(_width, _scale, _density),
                        convertScalingSize(_padding, _scale, _density), _g_use, _g_color, _g_angle, _option,
                        _strokeColor, convertScalingSize(_strokeSize, _scale, _density));
            }
            break;
            default:
                result = null;
                break;
        }
        return result;
    }

    private Bitmap createRectBitmap(int _color, int _width, int _height, int _padding, int _radius, boolean _g_use,
                                    int _g_color, int _g_angle, boolean _option, int _strokeColor, int _strokeSize, int _rotate) {
        // Fill paint; when a gradient is used, its shader replaces the plain colour.
        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        p1.setStyle(Paint.Style.FILL);
        p1.setColor(_color);

        // 縁取り有効のみ
        Paint sp1 = null;
        // Setting _strokeSize to 0 when there is no outline removes the stroke margin from the
        // size and inset sums below.
        if (_option && _strokeSize > 0) {
            sp1 = new Paint();
            sp1.setAntiAlias(true);
            sp1.setStyle(Paint.Style.STROKE);
            sp1.setColor(_strokeColor);
            sp1.setStrokeWidth(_strokeSize);
        }else{
            _strokeSize = 0;
        }

        Bitmap result = null;

        // A width or height of zero or less gives null. showRemoteViews then hands the work to the
        // superclass.
        if (_width > 0 && _height > 0) {
            // Bitmap side = size + 2 × padding + stroke / 2, in integer division. Example: width
            // 100, padding 4, stroke 6 gives 111. If size + 2 × padding is negative, for example
            // 100 with padding −60, the side is 1.
            result = Bitmap.createBitmap(_width + _padding + _padding < 0 ? 1 : _width + _padding + _padding + (_strokeSize/2),
                    _height + _padding + _padding < 0 ? 1 : _height + _padding + _padding + (_strokeSize/2), Bitmap.Config.ARGB_8888);
            Canvas c1 = new Canvas(result);

            // The rect is inset by padding plus half the stroke on each side. Example: a side of
            // 111, padding 4 and stroke 6 gives left 7 and right 104, so the stroke, centred on
            // that edge, spans 4..107.
            RectF rect1 = new RectF((_strokeSize/2) + _padding, (_strokeSize/2) + _padding, result.getWidth() - _padding - (_strokeSize/2), result.getHeight() - _padding - (_strokeSize/2));

            if (_g_use) {
                // The gradient runs top to bottom from the fill colour to the gradient colour, from
                // the rect's top edge to its bottom edge. It is then rotated by the gradient angle
                // about the rect's centre, and CLAMP extends the end colours beyond that span.
                LinearGradient l1 = new LinearGradient(0, rect1.top, 0, rect1.bottom, _color, _g_color, Shader.TileMode.CLAMP);
                Matrix m1 = new Matrix();
                m1.setRotate(_g_angle, rect1.centerX(), rect1.centerY());
                l1.setLocalMatrix(m1);
                p1.setShader(l1);
            }

            // Fill first, then the outline on the same rect, so the outline sits on top of the
            // fill edge.
            c1.drawRoundRect(rect1, _radius, _radius, p1);
            if (sp1 != null) {
                c1.drawRoundRect(rect1, _radius, _radius, sp1);
                sp1.reset();
            }

            p1.reset();

            // Rotation happens only when the option is on and the angle is not zero.
            // Bitmap.createBitmap with a matrix returns a new bitmap sized to the rotated bounds;
            // for example, 100×100 at 45° becomes about 142×142, with filtering on.
            if (_option && _rotate != 0) {
                Matrix m1 = new Matrix();
                m1.postRotate(_rotate);
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), m1, true);
            }
        } else {
            p1.reset();
        }

        return result;
    }

    /**
     * Draws a circle in a square bitmap sized from _baseSize; it has no separate height, corner
     * radius or rotation.
     */
    private Bitmap createOvalBitmap(int _color, int _baseSize, int _padding, boolean _g_use, int _g_color, int _g_angle, boolean _option, int _strokeColor, int _strokeSize) {
        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        p1.setStyle(Paint.Style.FILL);
        p1.setColor(_color);

        // 縁取り有効のみ
        Paint sp1 = null;
        if (_option && _strokeSize > 0) {
            sp1 = new Paint();
            sp1.setAntiAlias(true);
            sp1.setStyle(Paint.Style.STROKE);
            sp1.setColor(_strokeColor);
            sp1.setStrokeWidth(_strokeSize);
        }else{
            _strokeSize = 0;
        }

        Bitmap result = null;

        if (_baseSize > 0) {
            // Example: base 48, padding 4, stroke 6 gives size 48 + 8 + 3 = 59. The radius is then
            // 59/2 − 4 − 3 = 22, centred at 29, so the outer edge of the stroke reaches radius 25.
            int size = _padding * 2 + _baseSize < 0 ? 1 : _padding * 2 + _baseSize + (_strokeSize/2);
            int radius = (size/2) - _padding - (_strokeSize/2);
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c1 = new Canvas(result);

            if (_g_use) {
                // This gradient spans the whole bitmap from 0 to size, not just the circle, and is
                // rotated about the bitmap centre.
                LinearGradient l1 = new LinearGradient(0, 0, 0, size, _color, _g_color, Shader.TileMode.CLAMP);
                Matrix m1 = new Matrix();
                m1.setRotate(_g_angle, size / 2, size / 2);
                l1.setLocalMatrix(m1);
                p1.setShader(l1);
            }

            c1.drawCircle(size / 2, size / 2, radius, p1);
            if (sp1 != null) {
                c1.drawCircle(size / 2, size / 2, radius, sp1);
                sp1.reset();
            }

            p1.reset();
        }else{
            p1.reset();
        }

        return result;
    }

    @Override
    public void setSize(int _size) {
        // A size of zero or less is stored as 1, so widths stay positive before scaling.
        if (_size <= 0) {
            _size = 1;
        }
        super.setSize(_size);
    }

    public void setHeight(int _size) {
        // A value of zero or less is stored as 1.
        mHeight = _size > 0 ? _size : 1;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Values other than 1 (rectangle) and 2 (circle) are ignored, and the current type stays.
     */
    public void setShapeType(int _type) {
        switch (_type) {
            case 1:
            case 2:
                mShapeType = _type;
                break;
        }
    }

    public int getShapeType() {
        return mShapeType;
    }

    /**
     * The status getters and setters below follow this pattern: 1 and 2 pick the status sets, and
     * every other value, including negatives, picks the base set.
     */
    public int getColor(int _status) {
        int result = 0;
        switch (_status) {
            default:
            case 0:
                result = mColor;
                break;
            case 1:
                result = mStatusColor1;
                break;
            case 2:
                result = mStatusColor2;
                break;
        }
        return result;
    }

    public void setColor(int _color, int _status) {
        switch (_status) {
            default:
            case 0:
                mColor = _color;
                break;
            case 1:
                mStatusColor1 = _color;
                break;
            case 2:
                mStatusColor2 = _color;
                break;
        }
    }

    /**
     * No check here; a size of zero or less means no outline at draw time.
     */
    public void setStrokeSize(int _size, int _status) {
        switch (_status) {
            default:
            case 0:
                mStrokeSize = _size;
                break;
            case 1:
                mStatusStrokeSize1 = _size;
                break;
            case 2:
                mStatusStrokeSize2 = _size;
                break;
        }
    }

    public void setStrokeColor(int _color, int _status) {
        switch (_status) {
            default:
            case 0:
                mStrokeColor = _color;
                break;
            case 1:
                mStatusStrokeColor1 = _color;
                break;
            case 2:
                mStatusStrokeColor2 = _color;
                break;
        }
    }

    public int getRadius(int _status) {
        int result = 0;
        switch (_status) {
            default:
            case 0:
                result = mRadius;
                break;
            case 1:
                result = mStatusRadius1;
                break;
            case 2:
                result = mStatusRadius2;
                break;
        }
        return result;
    }

    /**
     * Used only as the rectangle's corner radius, scaled with the other sizes.
     */
    public void setRadius(int _radius, int _status) {
        switch (_status) {
            default:
            case 0:
                mRadius = _radius;
                break;
            case 1:
                mStatusRadius1 = _radius;
                break;
            case 2:
                mStatusRadius2 = _radius;
                break;
        }
    }

    /**
     * Turns on the outline and, for rectangles, the rotation of the chosen status.
     */
    public void setOption(boolean _flag, int _status) {
        switch (_status) {
            default:
            case 0:
                isOption = _flag;
                break;
            case 1:
                isStatusOption1 = _flag;
                break;
            case 2:
                isStatusOption2 = _flag;
                break;
        }
    }

    public boolean getUseGrad(int _status) {
        boolean result = false;
        switch (_status) {
            default:
            case 0:
                result = isGUse;
                break;
            case 1:
                result = isStatusGUse1;
                break;
            case 2:
                result = isStatusGUse2;
                break;
        }
        return result;
    }

    public void setUseGrad(boolean _use, int _status) {
        switch (_status) {
            default:
            case 0:
                isGUse = _use;
                break;
            case 1:
                isStatusGUse1 = _use;
                break;
            case 2:
                isStatusGUse2 = _use;
                break;
        }
    }

    public void setGradColor(int _color, int _status) {
        switch (_status) {
            default:
            case 0:
                mGColor = _color;
                break;
            case 1:
                mStatusGColor1 = _color;
                break;
            case 2:
                mStatusGColor2 = _color;
                break;
        }
    }

    public int getGradColor(int _status) {
        int result = 0;
        switch (_status) {
            default:
            case 0:
                result = mGColor;
                break;
            case 1:
                result = mStatusGColor1;
                break;
            case 2:
                result = mStatusGColor2;
                break;
        }
        return result;
    }

    public void setGradAngle(int _angle, int _status) {
        // Clamps to -180..180 before storing; for example, 270 becomes 180 and -200 becomes -180.
        _angle = _angle > 180 ? 180 : _angle < -180 ? -180 : _angle;
        switch (_status) {
            default:
            case 0:
                mGAngle = _angle;
                break;
            case 1:
                mStatusGAngle1 = _angle;
                break;
            case 2:
                mStatusGAngle2 = _angle;
                break;
        }
    }

    public int getGradAngle(int _status) {
        int result = 0;
        switch (_status) {
            default:
            case 0:
                result = mGAngle;
                break;
            case 1:
                result = mStatusGAngle1;
                break;
            case 2:
                result = mStatusGAngle2;
                break;
        }
        return result;
    }

    /**
     * Only rectangles use this, and only when that status's option flag is true.
     */
    public void setRotate(int _degrees, int _status) {
        switch (_status) {
            default:
            case 0:
                mRotate = _degrees;
                break;
            case 1:
                mStatusRotate1 = _degrees;
                break;
            case 2:
                mStatusRotate2 = _degrees;
                break;
        }
    }

    public int getStrokeSizeStatus(int _status) {
        int result = 0;
        switch (_status) {
            default:
            case 0:
                result = mStrokeSize;
                break;
            case 1:
                result = mStatusStrokeSize1;
                break;
            case 2:
                result = mStatusStrokeSize2;
                break;
        }
        return result;
    }

    public int getStrokeColorStatus(int _status) {
        int result = 0;
        switch (_status) {
            default:
            case 0:
                result = mStrokeColor;
                break;
            case 1:
                result = mStatusStrokeColor1;
                break;
            case 2:
                result = mStatusStrokeColor2;
                break;
        }
        return result;
    }

    public int getRotateStatus(int _status) {
        int result = 0;
        switch (_status) {
            default:
            case 0:
                result = mRotate;
                break;
            case 1:
                result = mStatusRotate1;
                break;
            case 2:
                result = mStatusRotate2;
                break;
        }
        return result;
    }

    public boolean getOptionStatus(int _status) {
        boolean result = false;
        switch (_status) {
            default:
            case 0:
                result = isOption;
                break;
            case 1:
                result = isStatusOption1;
                break;
            case 2:
                result = isStatusOption2;
                break;
        }
        return result;
    }

    @Override
    public void resetStatus(Context _context, int _status) {
        if (_status == 1) {
            mStatusColor1 = mColor;
            mStatusStrokeColor1 = mStrokeColor;
            mStatusStrokeSize1 = mStrokeSize;
            mStatusRadius1 = mRadius;
            isStatusGUse1 = isGUse;
            isStatusOption1 = isOption;
            mStatusRotate1 = mRotate;
            mStatusGColor1 = mGColor;
            mStatusGAngle1 = mGAngle;
        } else if (_status == 2) {
            mStatusColor2 = mColor;
            mStatusStrokeColor2 = mStrokeColor;
            mStatusStrokeSize2 = mStrokeSize;
            mStatusRadius2 = mRadius;
            isStatusGUse2 = isGUse;
            isStatusOption2 = isOption;
            mStatusRotate2 = mRotate;
            mStatusGColor2 = mGColor;
            mStatusGAngle2 = mGAngle;
        }
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public JsonObject createJsonObject() {
        // When the superclass returns null, no keys are added and null is returned. The key names
        // must match the ones loadObject reads.
        JsonObject result = super.createJsonObject();
        if (result != null) {
            result.addProperty("height", mHeight);
            result.addProperty("shape_type", mShapeType);
            result.addProperty("option_use", isOption);
            result.addProperty("option_use_status1", isStatusOption1);
            result.addProperty("option_use_status2", isStatusOption2);
            result.addProperty("color", mColor);
            result.addProperty("color_status1", mStatusColor1);
            result.addProperty("color_status2", mStatusColor2);
            result.addProperty("stroke_color", mStrokeColor);
            result.addProperty("stroke_color_status1", mStatusStrokeColor1);
            result.addProperty("stroke_color_status2", mStatusStrokeColor2);
            result.addProperty("stroke_size", mStrokeSize);
            result.addProperty("stroke_size_status1", mStatusStrokeSize1);
            result.addProperty("stroke_size_status2", mStatusStrokeSize2);
            result.addProperty("grad_use", isGUse);
            result.addProperty("grad_use_status1", isStatusGUse1);
            result.addProperty("grad_use_status2", isStatusGUse2);
            result.addProperty("grad_color", mGColor);
            result.addProperty("grad_color_status1", mStatusGColor1);
            result.addProperty("grad_color_status2", mStatusGColor2);
            result.addProperty("grad_angle", mGAngle);
            result.addProperty("grad_angle_status1", mStatusGAngle1);
            result.addProperty("grad_angle_status2", mStatusGAngle2);
            result.addProperty("radius", mRadius);
            result.addProperty("radius_status1", mStatusRadius1);
            result.addProperty("radius_status2", mStatusRadius2);
            result.addProperty("rotate", mRotate);
            result.addProperty("rotate_status1", mStatusRotate1);
            result.addProperty("rotate_status2", mStatusRotate2);
        }
        return result;
    }

    /**
     * Returns null for null JSON. loadSetObject runs before the keys below, and each key is
     * optional: a missing key keeps the field default. Values go through the setters, so height,
     * angle and shape type are checked here, but a key whose value Gson cannot convert makes
     * getAsInt or getAsBoolean throw.
     */
    public static ShapeWidgetsItemPanel loadObject(Context _context, JsonObject _jo) {
        ShapeWidgetsItemPanel result = null;
        if (_jo != null) {
            result = new ShapeWidgetsItemPanel();
            loadSetObject(_context, _jo, result);
            if (_jo.has("height")) {
                result.setHeight(_jo.get("height").getAsInt());
            }
            if (_jo.has("shape_type")) {
                result.setShapeType(_jo.get("shape_type").getAsInt());
            }
            if (_jo.has("option_use")) {
                result.setOption(_jo.get("option_use").getAsBoolean(), 0);
            }
            if (_jo.has("option_use_status1")) {
                result.setOption(_jo.get("option_use_status1").getAsBoolean(), 1);
            }
            if (_jo.has("option_use_status2")) {
                result.setOption(_jo.get("option_use_status2").getAsBoolean(), 2);
            }
            if (_jo.has("color")) {
                result.setColor(_jo.get("color").getAsInt(), 0);
            }
            if (_jo.has("color_status1")) {
                result.setColor(_jo.get("color_status1").getAsInt(), 1);
            }
            if (_jo.has("color_status2")) {
                result.setColor(_jo.get("color_status2").getAsInt(), 2);
            }
            if (_jo.has("stroke_color")) {
                result.setStrokeColor(_jo.get("stroke_color").getAsInt(), 0);
            }
            if (_jo.has("stroke_color_status1")) {
                result.setStrokeColor(_jo.get("stroke_color_status1").getAsInt(), 1);
            }
            if (_jo.has("stroke_color_status2")) {
                result.setStrokeColor(_jo.get("stroke_color_status2").getAsInt(), 2);
            }
            if (_jo.has("stroke_size")) {
                result.setStrokeSize(_jo.get("stroke_size").getAsInt(), 0);
            }
            if (_jo.has("stroke_size_status1")) {
                result.setStrokeSize(_jo.get("stroke_size_status1").getAsInt(), 1);
            }
            if (_jo.has("stroke_size_status2")) {
                result.setStrokeSize(_jo.get("stroke_size_status2").getAsInt(), 2);
            }
            if (_jo.has("grad_use")) {
                result.setUseGrad(_jo.get("grad_use").getAsBoolean(), 0);
            }
            if (_jo.has("grad_use_status1")) {
                result.setUseGrad(_jo.get("grad_use_status1").getAsBoolean(), 1);
            }
            if (_jo.has("grad_use_status2")) {
                result.setUseGrad(_jo.get("grad_use_status2").getAsBoolean(), 2);
            }
            if (_jo.has("grad_color")) {
                result.setGradColor(_jo.get("grad_color").getAsInt(), 0);
            }
            if (_jo.has("grad_color_status1")) {
                result.setGradColor(_jo.get("grad_color_status1").getAsInt(), 1);
            }
            if (_jo.has("grad_color_status2")) {
                result.setGradColor(_jo.get("grad_color_status2").getAsInt(), 2);
            }
            if (_jo.has("grad_angle")) {
                result.setGradAngle(_jo.get("grad_angle").getAsInt(), 0);
            }
            if (_jo.has("grad_angle_status1")) {
                result.setGradAngle(_jo.get("grad_angle_status1").getAsInt(), 1);
            }
            if (_jo.has("grad_angle_status2")) {
                result.setGradAngle(_jo.get("grad_angle_status2").getAsInt(), 2);
            }
            if (_jo.has("radius")) {
                result.setRadius(_jo.get("radius").getAsInt(), 0);
            }
            if (_jo.has("radius_status1")) {
                result.setRadius(_jo.get("radius_status1").getAsInt(), 1);
            }
            if (_jo.has("radius_status2")) {
                result.setRadius(_jo.get("radius_status2").getAsInt(), 2);
            }
            if (_jo.has("rotate")) {
                result.setRotate(_jo.get("rotate").getAsInt(), 0);
            }
            if (_jo.has("rotate_status1")) {
                result.setRotate(_jo.get("rotate_status1").getAsInt(), 1);
            }
            if (_jo.has("rotate_status2")) {
                result.setRotate(_jo.get("rotate_status2").getAsInt(), 2);
            }
        }
        return result;
    }

    /**
     * Returns the cached bitmap for the status, building it at scale 1.0 on first use; statuses
     * other than 1 and 2 use the base cache.
     */
    public Bitmap getShowBitmapHolder(Context _context, int _status) {
        Bitmap result = null;
        switch (_status) {
            default:
            case 0:
                result = getShowBitmapHolderDefault(_context);
                break;
            case 1:
                result = getShowBitmapStatusHolder1(_context);
                break;
            case 2:
                result = getShowBitmapStatusHolder2(_context);
                break;
        }
        return result;
    }

    private Bitmap getShowBitmapHolderDefault(Context _context) {
        if (showBitmap == null || showBitmap.isRecycled()) {
            // Each rebuild increments CWidgetLayoutBuilder.weakC before creating the bitmap.
            CWidgetLayoutBuilder.weakC++;
            showBitmap = createBitmap(_context, 0, 1.0f);
        }
        return showBitmap;
    }

    private Bitmap getShowBitmapStatusHolder1(Context _context) {
        if (showBitmapStatus1 == null || showBitmapStatus1.isRecycled()) {
            CWidgetLayoutBuilder.weakC++;
            showBitmapStatus1 = createBitmap(_context, 1, 1.0f);
        }
        return showBitmapStatus1;
    }

    private Bitmap getShowBitmapStatusHolder2(Context _context) {
        if (showBitmapStatus2 == null || showBitmapStatus2.isRecycled()) {
            CWidgetLayoutBuilder.weakC++;
            showBitmapStatus2 = createBitmap(_context, 2, 1.0f);
        }
        return showBitmapStatus2;
    }

    @Override
    public boolean showRemoteViews(Context _context, RemoteViews _rm) {
        boolean result = false;
        // If no bitmap can be drawn, for example with zero size or an unknown shape type, the
        // superclass handles the views. A null RemoteViews with a valid bitmap returns false.
        Bitmap shapeBit = getShowBitmapHolder(_context, isUseStatusFlag(_context));
        if (shapeBit == null) {
            result = super.showRemoteViews(_context, _rm);
        } else if (_rm != null) {
            _rm.setImageViewBitmap(2131624465, shapeBit);
            result = true;
        }
        return result;
    }

    @Override
    public void release() {
        if (showBitmap != null) {
            showBitmap.recycle();
            showBitmap = null;
        }
        if (showBitmapStatus1 != null) {
            showBitmapStatus1.recycle();
            showBitmapStatus1 = null;
        }
        if (showBitmapStatus2 != null) {
            showBitmapStatus2.recycle();
            showBitmapStatus2 = null;
        }
    }

    @Override
    public int getSettingBaseViewResource() {
        return 2130968853;
    }

    @Override
    public int getSettingStateViewResource() {
        return 2130968854;
    }

    @Override
    public void setColorTheme(ColorTheme _theme) {
        // A null theme changes nothing. Otherwise all three sets get the same translucent fill, an
        // outline colour from the theme and no gradient; outline size, option flag and cached
        // bitmaps stay as they are.
        if (_theme != null) {
            mColor = 0x34e0e0e0;
            mStrokeColor = _theme.secondary();
            isGUse = false;

            mStatusColor1 = 0x34e0e0e0;
            mStatusStrokeColor1 = _theme.highLight();
            isStatusGUse1 = false;

            mStatusColor2 = 0x34e0e0e0;
            mStatusStrokeColor2 = _theme.widgetExColorState();
            isStatusGUse2 = false;
        }
    }
}
