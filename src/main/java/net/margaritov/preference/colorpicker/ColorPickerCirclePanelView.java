/*
 * Draws a color swatch as a filled circle with an optional stroked ring, over a circular
 * checkerboard so transparent colors stay visible. onSizeChanged takes the radius from the
 * inherited drawing rect. onDraw then paints pattern, fill and border in that order, using the
 * inherited paints set up in initTo. The border width comes from screen density and is also
 * reported by getBorderWidthPx.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class ColorPickerCirclePanelView extends ColorPickerPanelView {
    private float mDrawingRadius;
    private int mBorder;

    /**
     * Checkerboard clipped to a circle: the inherited pattern bitmap becomes a shader, so a circle
     * drawn with that paint shows the pattern only inside it.
     */
    public class AlphaCirclePatternDrawable extends AlphaPatternDrawable {
        private float mDrawableRadius;
        private final Paint mBitmapPaint = new Paint();

        public AlphaCirclePatternDrawable(int rectangleSize) {
            super(rectangleSize);
        }

        public void draw(Canvas canvas) {
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, this.mDrawableRadius, this.mBitmapPaint);
        }

        protected void generatePatternBitmap() {
            super.generatePatternBitmap();
            BitmapShader mBitmapShader = new BitmapShader(this.mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.mBitmapPaint.setAntiAlias(true);
            this.mBitmapPaint.setShader(mBitmapShader);
            // Both halves use integer division before the min, so a 61x40 bitmap gives min(30, 20)
            // = 20.
            this.mDrawableRadius = (float) Math.min(this.mBitmap.getHeight() / 2, this.mBitmap.getWidth() / 2);
        }
    }

    public ColorPickerCirclePanelView(Context context) {
        this(context, null);
        if (context != null) {
            // Two density-independent pixels: density 1.5 gives round(3.0) = 3, and without a
            // context the width falls back to 4.
            this.mBorder = Math.round(context.getResources().getDisplayMetrics().density * 2.0f);
        } else {
            this.mBorder = 4;
        }
    }

    public ColorPickerCirclePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (context != null) {
            this.mBorder = Math.round(context.getResources().getDisplayMetrics().density * 2.0f);
        } else {
            this.mBorder = 4;
        }
    }

    public ColorPickerCirclePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initTo() {
        super.initTo();
        this.mBorderPaint.setAntiAlias(true);
        this.mBorderPaint.setStyle(Paint.Style.STROKE);
        this.mBorderPaint.setStrokeWidth((float) this.mBorder);
        this.mColorPaint.setAntiAlias(true);
    }

    protected float getBorderWidthPx() {
        return (float) this.mBorder;
    }

    protected void onDraw(Canvas canvas) {
        // The pattern goes first so a translucent fill lets the checkerboard show through.
        if (this.mAlphaPattern != null) {
            this.mAlphaPattern.draw(canvas);
        }
        this.mColorPaint.setColor(this.mColor);
        canvas.drawCircle(this.mDrawingRect.width() / 2.0f, this.mDrawingRect.height() / 2.0f, this.mDrawingRadius, this.mColorPaint);
        // A zero stroke width means no border ring is drawn.
        if (this.mBorderPaint.getStrokeWidth() > 0.0f) {
            this.mBorderPaint.setColor(this.mBorderColor);
            canvas.drawCircle(this.mDrawingRect.width() / 2.0f, this.mDrawingRect.height() / 2.0f, this.mDrawingRadius, this.mBorderPaint);
        }
    }

    protected AlphaPatternDrawable createAlphaPatternDrawable(float density) {
        // Checker squares are five dp, truncated to an int: density 1.5 gives (int) 7.5 = 7.
        return new AlphaCirclePatternDrawable((int) (5.0f * density));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Largest circle that fits the rect: a 100x60 rect gives radius 30.
        this.mDrawingRadius = Math.min(this.mDrawingRect.height() / 2.0f, this.mDrawingRect.width() / 2.0f);
    }

    protected void setUpColorRect() {
        super.setUpColorRect();
    }
}
