/*
 * Draws a horizontal bar split into colored segments, one per GraphSlice and each as wide as its
 * share of the total, into a bitmap that this object owns. An optional text value can be drawn
 * over the bar, with an optional mark after it at half size. Setters only store settings.
 * getBitmap and invalidateSelf do the work in three steps: init recreates the paints and slice
 * list if release nulled them, decodeBitmap sizes or reuses the bitmap so the shifted text fits,
 * and draw paints the segments and the text. The result is rotated only when angle is non-zero.
 */
package com.eldeto.manager.core.widget.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;

import java.util.ArrayList;

public class LineGraphBitmap {
    private Paint paint;
    private Bitmap bitmap;
    private ArrayList<GraphSlice> slices;
    private float padding;
    private int angle;

    /**
     * decodeBitmap adds this much room on each side so that text moved by valueX or valueY stays
     * inside the bitmap. The value is positive when the offset is negative and negative when the
     * offset is positive.
     */
    private int startX;
    private int startY;
    private float markW;
    private float txW;
    /**
     * Font ascent and descent of the value text from the last decodeBitmap. The ascent is
     * negative, as in Android font metrics, and both stay 0 when no value is set.
     */
    private float txAsent;
    private float txDsent;

    private int valueY;
    private int valueX;
    private float valueSize;
    private int valueColor;
    private TextPaint valuePaint;
    private String value;
    private String mark;
    private int margin;
    private final float density;

    private int w;
    private int h;

    public LineGraphBitmap(float density) {
        slices = new ArrayList<GraphSlice>();
        paint = new Paint();

        padding = 2;
        angle = 0;

        w = 100;
        h = 20;
        startX = 0;
        startY = 0;
        markW = 0;

        valueY = 25;
        valueX = 50;
        valueSize = 18;
        valueColor = Color.BLACK;
        valuePaint = new TextPaint();
        margin = 0;
        this.density = density;

        init();
    }

    public void release() {
        if (slices != null) {
            removeSlices();
            slices.clear();
        }
        slices = null;
        if (paint != null) {
            paint.reset();
        }
        paint = null;

        valueY = 25;
        valueX = 50;
        if (valuePaint != null) {
            valuePaint.reset();
        }
        valuePaint = null;
        value = null;
        valueSize = 18;
        mark = null;
        margin = 0;
        padding = 2;
        angle = 0;
        w = 100;
        h = 20;
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    private void init() {
        if (valuePaint == null) {
            valuePaint = new TextPaint();
        }
        valuePaint.density = density;
        valuePaint.setAntiAlias(true);
        if (paint == null) {
            paint = new Paint();
        }
        if (slices == null) {
            slices = new ArrayList<GraphSlice>();
        }

        decodeBitmap();
    }

    /**
     * Must run before draw, because it sets txW, the metrics and startX/startY that draw reads.
     * The width starts as w plus both margins and grows to fit value plus mark; the height grows
     * to fit ascent plus descent plus margins.
     */
    private void decodeBitmap() {
        int w = this.w + margin * 2;
        int h = this.h + margin * 2;
        this.startX = 0;
        this.startY = 0;
        txAsent = 0;
        txDsent = 0;
        markW = 0;
        valuePaint.setTextSize(valueSize * density);
        valuePaint.setColor(valueColor);

        if (value != null) {
            valuePaint.setTextSize(valueSize * density);
            txW = valuePaint.measureText(value);
            Paint.FontMetrics fm = valuePaint.getFontMetrics();
            txAsent = fm.ascent;
            txDsent = fm.descent;
            if (mark != null) {
                // The mark is measured at half the value's text size, which matches how draw
                // renders it.
                valuePaint.setTextSize(valuePaint.getTextSize() / 2f);
                markW = valuePaint.measureText(mark);
            }

            int tl = Math.round(txW + markW);
            if (w < tl + margin * 2) {
                w = tl + margin * 2;
            }
            if (h < Math.abs(txAsent) + Math.abs(txDsent) + margin * 2) {
                h = Math.round(Math.abs(txAsent) + Math.abs(txDsent)) + margin * 2;
            }

            int tx = tl / 2;
            int ty = (int) ((Math.abs(txAsent) + Math.abs(txDsent)) / 2.0f);
            // When the text, centered and then shifted by valueX, would cross an edge, the bitmap
            // grows on both sides. Example: w 100, valueX 50 and text width 40 give tx 20. Since
            // 50 < 70, startX = 50 - 50 - 20 = -20 and w becomes 140, so the text ends up spanning
            // 100 to 140.
            if (w / 2 < Math.abs(valueX) + tx) {
                if (valueX < 0) {
                    this.startX = Math.abs(valueX) + tx - w / 2;
                    w += this.startX * 2;
                } else if (valueX > 0) {
                    this.startX = (w / 2) - Math.abs(valueX) - tx;
                    w += Math.abs(this.startX * 2);
                } else {
                    this.startX = 0;
                }
            } else {
                this.startX = 0;
            }
            if (h / 2 < Math.abs(valueY) + ty) {
                if (valueY < 0) {
                    this.startY = Math.abs(valueY) + ty - h / 2;
                    h += this.startY * 2;
                } else if (valueY > 0) {
                    this.startY = (h / 2) - Math.abs(valueY) - ty;
                    h += Math.abs(this.startY * 2);
                } else {
                    this.startY = 0;
                }
            } else {
                this.startY = 0;
            }
        }
        // A bitmap of the same size is reused and only cleared. A size change recycles it, which
        // invalidates any Bitmap that getBitmap earlier returned without copying.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        paint.reset();
        paint.setAntiAlias(true);

        float currentWidth = margin;
        // If the text was pushed left, decodeBitmap added startX on both sides, so the bar starts
        // after that doubled strip.
        currentWidth += valueX < 0 ? Math.abs(startX) * 2 : 0;

        int maxW = this.w;
        int _font_height = (int) (Math.abs(txAsent) + txDsent);
        float currentHeight;
        // When the text is taller than the bar, the bar is centered vertically within the text
        // height; integer division drops any half pixel.
        if (_font_height > h) {
            currentHeight = margin + (_font_height - h) / 2;
        } else {
            currentHeight = margin;
        }
        currentHeight += valueY < 0 ? Math.abs(startY) * 2 : 0;

        int totalValue = 0;
        for (GraphSlice slice : slices) {
            totalValue += slice.getValue();
        }

        for (GraphSlice slice : slices) {
            paint.reset();
            paint.setColor(slice.getColor());

            float currentSweep;
            // Each segment is maxW times its share of the total, capped at maxW. Example: values 3
            // and 1, maxW 100, padding 2 and margin 0 give a first rect from 0 to 73 and a second
            // from 77 to 100. Neighbouring segments are therefore separated by twice the padding.
            if (((float)maxW * ((float) slice.getValue() / (float) totalValue)) > maxW) {
                currentSweep = maxW;
            } else {
                currentSweep = (float)maxW * ((float)slice.getValue() / (float)totalValue);
            }
            canvas.drawRect(currentWidth,
                    currentHeight,
                    currentWidth + currentSweep - padding,
                    currentHeight + h,
                    paint);
            currentWidth = currentWidth + currentSweep + padding;
        }

        if (value != null) {
            valuePaint.setTextSize(valueSize * density);
            valuePaint.setColor(valueColor);
            // Value and mark are centered horizontally as one run. The baseline is placed so the
            // ascent-to-descent box is centered vertically: with ascent -40 and descent 10 it
            // lands 15 pixels below the middle. valueX and valueY then shift the text.
            float tx = bitmap.getWidth() / 2f - txW / 2 - markW / 2;
            float ty = bitmap.getHeight() / 2f - (txAsent + txDsent) / 2;
            canvas.drawText(value, valueX + tx, valueY + ty, valuePaint);
            if (mark != null) {
                valuePaint.setTextSize(valuePaint.getTextSize() / 2f);
                canvas.drawText(mark, txW + tx + valueX, valueY + ty, valuePaint);
            }
        }
    }

    /**
     * Returns a filtered, rotated copy of the current bitmap and leaves the internal one
     * unchanged.
     */
    public Bitmap lineRotate(float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void setSlices(ArrayList<GraphSlice> slices) {
        this.slices = slices;
    }

    public void setSlicePadding(float padding) {
        this.padding = padding;
    }

    public void setAngle(int angle) {
        this.angle = angle > 360 ? 360 : angle;
    }

    /**
     * Removing from the end means no element shifts. The list set by setSlices is the caller's own
     * list, so this empties it for the caller as well.
     */
    public void removeSlices() {
        if (slices != null) {
            for (int i = slices.size() - 1; i >= 0; i--) {
                slices.remove(i);
            }
        }
    }

    public void invalidateSelf() {
        init();
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
    }

    /**
     * The bitmap is recycled at once, so a Bitmap returned earlier without copying becomes
     * unusable. Sizes of zero or less become 1.
     */
    public void setSize(int width, int height) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        this.w = width <= 0 ? 1 : width;
        this.h = height <= 0 ? 1 : height;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public TextPaint getValuePaint() {
        if (valuePaint == null) {
            valuePaint = new TextPaint();
        }
        return valuePaint;
    }

    public void setValueSize(float size) {
        this.valueSize = size;
    }

    public void setValueColor(int color) {
        this.valueColor = color;
    }

    /**
     * The offsets shift the text from the center in pixels; only the upper bound of 100 is
     * enforced.
     */
    public void setValueXY(int x, int y) {
        this.valueX = x > 100 ? 100 : x;
        this.valueY = y > 100 ? 100 : y;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Re-renders on every call. With new_create false and no rotation, the caller receives the
     * internal bitmap, which later renders erase or recycle.
     */
    public Bitmap getBitmap(boolean new_create) {
        invalidateSelf();
        return angle != 0 ? (new_create ? Bitmap.createBitmap(lineRotate(angle)) : lineRotate(angle)) : (new_create ? Bitmap.createBitmap(bitmap) : bitmap);
    }
}
