/*
 * Stand-in for the ColorPickerPanelView of the net.margaritov colour picker library, written for
 * this project from its callers (ColorPickerDialogFragment and ColorPickerCirclePanelView): shows
 * one colour in a rectangle with a border, over a checkerboard so that alpha shows.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerPanelView extends View {

    protected final Paint mBorderPaint = new Paint();
    protected final Paint mColorPaint = new Paint();
    // The whole view inside its padding; the colour fills mColorRect, the border the ring between.
    protected final RectF mDrawingRect = new RectF();
    protected final RectF mColorRect = new RectF();
    protected AlphaPatternDrawable mAlphaPattern;
    protected int mColor = 0xFF000000;
    protected int mBorderColor = 0xFF6E6E6E;
    private final float mDensity;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
    }

    /** Sets up the paints. Called on each size change, once a subclass has set its own fields. */
    protected void initTo() {
        mBorderPaint.setStyle(Paint.Style.FILL);
        mColorPaint.setStyle(Paint.Style.FILL);
    }

    protected float getBorderWidthPx() {
        return mDensity;
    }

    protected AlphaPatternDrawable createAlphaPatternDrawable(float density) {
        return new AlphaPatternDrawable((int) (5 * density));
    }

    /** Insets the colour rect by the border and fits a new checkerboard to it. */
    protected void setUpColorRect() {
        float b = getBorderWidthPx();
        mColorRect.set(mDrawingRect.left + b, mDrawingRect.top + b, mDrawingRect.right - b, mDrawingRect.bottom - b);
        mAlphaPattern = createAlphaPatternDrawable(mDensity);
        mAlphaPattern.setBounds(Math.round(mColorRect.left), Math.round(mColorRect.top),
                Math.round(mColorRect.right), Math.round(mColorRect.bottom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawingRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        initTo();
        setUpColorRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getBorderWidthPx() > 0) {
            mBorderPaint.setColor(mBorderColor);
            canvas.drawRect(mDrawingRect, mBorderPaint);
        }
        if (mAlphaPattern != null) mAlphaPattern.draw(canvas);
        mColorPaint.setColor(mColor);
        canvas.drawRect(mColorRect, mColorPaint);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }
}
