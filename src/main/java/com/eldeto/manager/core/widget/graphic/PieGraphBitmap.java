/*
 * Draws a ring chart into a bitmap that this object owns, with each GraphSlice shown as an annular
 * sector sized by its share of the total. An optional text value can be drawn over it, with an
 * optional mark after it at half size. Setters only store settings. getBitmap and invalidateSelf
 * first run init, which recreates whatever release nulled and reapplies the text paint settings.
 * Next, decodeBitmap sizes or reuses the square bitmap so that shifted text fits, and draw builds
 * each slice's Path, passes it to the slice and fills it. A gap of piePadding percent of the
 * circle, centered at the top and rotated by angle, can be left open.
 */
package com.eldeto.manager.core.widget.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;

import java.util.ArrayList;

public class PieGraphBitmap {
    private Paint paint;
    private ArrayList<GraphSlice> slices;
    private Path path;

    /**
     * Scratch path and rectangle that draw reuses for every slice.
     */
    private Path draw_p;
    private RectF draw_r;
    private Region draw_region;

    private int startX;
    private int startY;

    /**
     * Inner radius as a percentage of the outer radius.
     */
    private int thickness;
    private int piePadding;
    private int offsetY;
    private int offsetX;
    private int angle;
    private int size;
    private float padding;
    private int margin;
    private int valueY;
    private int valueX;
    private float txW;
    private float markW;
    private float valueSize;
    private int valueColor;
    private TextPaint valuePaint;
    private String value;
    private String mark;
    private final float density;
    private float txAscent;
    private float txDescent;
    private Bitmap bitmap;

    public PieGraphBitmap(float density) {
        slices = new ArrayList<GraphSlice>();
        paint = new Paint();
        path = new Path();
        draw_p = new Path();
        draw_r = new RectF();
        draw_region = new Region();
        startX = 0;
        startY = 0;
        thickness = 50;
        angle = 0;
        margin = 0;
        padding = 2;
        piePadding = 0;
        offsetY = 0;
        offsetX = 0;
        size = 100;
        this.density = density;

        valueSize = 24;
        valueY = 50;
        valueX = 50;
        valueColor = Color.BLACK;

        valuePaint = new TextPaint();
        init();
    }

    /**
     * Empties the slice list in place and resets the layout settings; the text offset becomes 0,0
     * and the text size 18. The next init recreates the paints, paths and rectangle that this
     * nulls.
     */
    public void release() {
        if (slices != null) {
            removeSlices();
            slices.clear();
        }
        if (paint != null) {
            paint.reset();
        }
        if (draw_p != null) {
            draw_p.reset();
        }

        path = null;
        paint = null;
        draw_p = null;
        path = null;
        draw_r = null;
        draw_region = null;
        thickness = 50;
        angle = 0;
        margin = 0;
        padding = 2;
        piePadding = 0;
        offsetY = 0;
        offsetX = 0;
        size = 100;

        valueSize = 18;
        valueY = 0;
        valueX = 0;
        if (valuePaint != null) {
            valuePaint.reset();
        }
        valuePaint = null;

        value = null;
        mark = null;

        if (bitmap != null) {
            bitmap.recycle();
        }

        bitmap = null;
    }

    private void init() {
        if (paint == null) {
            paint = new Paint();
        }
        if (path == null) {
            path = new Path();
        }
        if (slices == null) {
            slices = new ArrayList<GraphSlice>();
        }
        if (draw_p == null) {
            draw_p = new Path();
        }
        if (draw_r == null) {
            draw_r = new RectF();
        }
        if (draw_region == null) {
            draw_region = new Region();
        }
        if (valuePaint == null) {
            valuePaint = new TextPaint();
        }

        valuePaint.density = density;
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueSize * density);
        valuePaint.setColor(valueColor);
        decodeBitmap();
    }

    /**
     * Same layout pass as the bar chart, starting from a square of size plus both margins. It
     * widens for text and mark, and grows on both sides by startX or startY when shifted text
     * would cross an edge. It must run before draw, which reads txW, the metrics and
     * startX/startY.
     */
    private void decodeBitmap() {
        int w = size + margin * 2;
        int h = size + margin * 2;
        this.startX = 0;
        this.startY = 0;
        txAscent = 0;
        txDescent = 0;
        markW = 0;

        if (value != null) {
            valuePaint.setTextSize(valueSize * density);
            txW = valuePaint.measureText(value);
            Paint.FontMetrics fm = valuePaint.getFontMetrics();
            txAscent = fm.ascent;
            txDescent = fm.descent;
            if (mark != null) {
                valuePaint.setTextSize(valuePaint.getTextSize() / 2f);
                markW = valuePaint.measureText(mark);
            }
            int tl = Math.round(txW + markW);
            if (w < margin * 2 + tl) {
                w = tl + margin * 2;
            }

            if (h < Math.abs(txAscent) + Math.abs(txDescent) + margin * 2) {
                h = Math.round(Math.abs(txAscent) + Math.abs(txDescent)) + margin * 2;
            }

            int tx = tl / 2;
            int ty = (int) ((Math.abs(txAscent) + Math.abs(txDescent)) / 2.0f);

            if (w / 2 < Math.abs(valueX) + tx) {
                if (valueX < 0) {
                    this.startX = Math.abs(valueX) + tx - w / 2;
                    w += this.startX * 2;
                } else if (valueX > 0){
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

        // A bitmap of the same size is reused. Otherwise it is recycled, which invalidates any
        // Bitmap previously returned without copying.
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
        path.reset();

        float currentAngle;
        // The gap in degrees is piePadding percent of 360, capped at 315, so the slices always
        // share at least 45 degrees.
        int toShort = 315 < (int) (360.0f * piePadding / 100.0f) ?
                315 :
                (int) (360.0f * piePadding / 100.0f);
        // Android arc angles run clockwise from three o'clock, so 270 is twelve o'clock, and
        // adding half the gap centers the gap on the top. Example: piePadding 25 gives a 90 degree
        // gap, so slices start at 315 and span 270 degrees.
        currentAngle = toShort / 2 + 270 + angle;

        int totalValue = 0;
        draw_p.reset();

        // decodeBitmap added startX on both sides, so subtracting it once gives the center of the
        // unexpanded square. Example: size 100, margin 10 and no value give a 120 square with
        // center 60 and radius 50.
        float x = bitmap.getWidth() / 2 - Math.abs(startX);
        float y = bitmap.getHeight() / 2 - Math.abs(startY);
        float radius = ( x < y ? x : y) - margin;

        // Only a negative text offset moves the ring right or down by the whole added strip. A
        // positive offset leaves the ring toward the left or top and the text uses the extra room.
        this.offsetX = valueX < 0 ? Math.abs(startX) * 2 : 0;
        this.offsetY = valueY < 0 ? Math.abs(startY) * 2 : 0;

        float tic = thickness >= 95 ? 95 : thickness;
        float inner;
        // With tic capped at 95, this branch is reached only when radius is zero or negative.
        // Otherwise, thickness 50 and radius 50 give an inner radius of 25.
        if (radius <= (tic / 100) * radius) {
            inner = radius - 1f;//最底线1个像素
        } else {
            inner = radius * (tic / 100);
        }

        for (GraphSlice slice : slices) {
            totalValue += slice.getValue();
        }

        for(GraphSlice slice : slices) {
            draw_p.reset();
            paint.setColor(slice.getColor());
            // Each slice spans its share of the degrees left after the gap.
            float currentSweep = ((float) slice.getValue() / (float)totalValue) * (360 - toShort);
            if (currentSweep == 360f) {
                currentSweep = 359.9f;// a full 360° sweep would not draw a closed ring
            }
            draw_r.set(x - radius + offsetX, y - radius + offsetY, x + radius + offsetX, y + radius + offsetY);
            // Builds an annular sector. The outer arc runs clockwise from the slice start, trimmed
            // by padding degrees, and the inner arc runs back the other way. arcTo joins the arcs
            // with a straight line, and close adds the second one. Here padding is measured in
            // degrees, not pixels.
            draw_p.arcTo(draw_r, currentAngle + padding, (currentSweep - padding));

            draw_r.set(x - inner + offsetX, y - inner + offsetY, x + inner + offsetX, y + inner + offsetY);
            draw_p.arcTo(draw_r, currentAngle + padding + (currentSweep - padding), -(currentSweep - padding));

            draw_p.close();
            // setPath receives the shared draw_p instance, which is reset at the start of the next
            // slice.
            slice.setPath(draw_p);
            canvas.drawPath(draw_p, paint);
            // The angle advances by the full sweep, so padding only trims the start of each slice
            // and leaves a gap before it.
            currentAngle += currentSweep;
        }

        if (value != null) {
            valuePaint.setTextSize(valueSize * density);
            valuePaint.setColor(valueColor);
            // Text is placed as in the bar chart: value and mark are centered as one run, the text
            // box is centered vertically, and the result is then shifted by valueX and valueY.
            float tx = bitmap.getWidth() / 2f - txW / 2 - markW / 2;
            float ty = bitmap.getHeight() / 2f - (txAscent + txDescent) / 2;
            canvas.drawText(value, valueX + tx, valueY + ty, valuePaint);
            if (mark != null) {
                valuePaint.setTextSize(valuePaint.getTextSize() / 2f);
                canvas.drawText(mark, txW + tx + valueX, valueY + ty, valuePaint);
            }
        }
    }

    public void setSlices(ArrayList<GraphSlice> slices) {
        this.slices = slices;
    }

    public void setThickness(int thickness) {
        this.thickness = 95 < thickness ? 95 : thickness;
    }

    public void setSlicePadding(float padding) {
        this.padding = padding;
    }

    /**
     * The gap percent is capped at 100. The angle is stored as given and rotates the whole ring in
     * degrees.
     */
    public void setPiePadding(int padding, int angle) {
        this.piePadding = padding > 100 ? 100 : padding;
        this.angle = angle;
    }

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
     * Sizes of zero or less become 1; the bitmap itself is resized on the next render.
     */
    public void setSize(int size) {
        this.size = size <= 0 ? 1 : size;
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

    public void setValueXY(int x, int y) {
        this.valueX = x > 100 ? 100 : x;
        this.valueY = y > 100 ? 100 : y;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Re-renders on every call. Without new_create the internal bitmap is returned, and later
     * renders erase or recycle it.
     */
    public Bitmap getBitmap(boolean new_create) {
        invalidateSelf();
        return (new_create ? Bitmap.createBitmap(bitmap) : bitmap);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

}
