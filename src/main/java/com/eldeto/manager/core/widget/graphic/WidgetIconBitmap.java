package com.eldeto.manager.core.widget.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import asia.eldeto.manageboxfree.internal.icon.Icon;

/**
 * Renders one icon-font glyph into a square ARGB_8888 bitmap whose side is size plus the margin on
 * each side. An optional outlined frame (back stroke type 1 rounded rect, 2 circle, others none)
 * is drawn inside the margin, and the glyph is fitted and centred inside the frame, inset by the
 * padding. The bitmap is redrawn on every getBitmap call.
 */
public class WidgetIconBitmap {
    private final Context context;
    private final Paint iconPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private final Path path = new Path();
    private final RectF pathBounds = new RectF();
    private Bitmap bitmap;
    private Icon icon;

    private int size;
    private int margin;
    private int padding;
    private int color;
    private int strokeType;
    private int strokeSize;
    private int strokeColor;
    private int radius;
    private int angle;

    public WidgetIconBitmap(Context context) {
        this.context = context;
        release();
    }

    /**
     * Restores every setting to its default and recycles the bitmap, so a bitmap returned earlier
     * by getBitmap(false) must not be used afterwards. The next getBitmap allocates a new one.
     */
    public void release() {
        icon = null;
        size = 48;
        margin = 0;
        padding = 0;
        color = Color.WHITE;
        strokeType = 0;
        strokeSize = 0;
        strokeColor = Color.WHITE;
        radius = 0;
        angle = 0;
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    private boolean hasFrame() {
        return strokeSize > 0 && (strokeType == 1 || strokeType == 2);
    }

    /**
     * Reuses the bitmap while its size is unchanged, clearing it to transparent first.
     */
    private void invalidateSelf() {
        final int w = size + margin * 2;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        } else if (bitmap.getWidth() != w || bitmap.getHeight() != w) {
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        draw(new Canvas(bitmap));
    }

    public void draw(Canvas canvas) {
        final int w = size + margin * 2;
        if (hasFrame()) {
            // A stroke is centred on its outline, so the outline is inset by half the stroke to
            // keep the whole frame inside the margin.
            final float half = strokeSize / 2f;
            final RectF frame = new RectF(margin + half, margin + half, w - margin - half, w - margin - half);
            strokePaint.reset();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeSize);
            strokePaint.setColor(strokeColor);
            if (strokeType == 1) {
                canvas.drawRoundRect(frame, radius, radius, strokePaint);
            } else {
                canvas.drawOval(frame, strokePaint);
            }
        }
        if (icon != null) {
            // The glyph box is the frame's inside less the padding. A padding that leaves no room
            // draws no glyph.
            final float inset = margin + padding + (hasFrame() ? strokeSize : 0);
            final RectF box = new RectF(inset, inset, w - inset, w - inset);
            if (box.width() <= 0 || box.height() <= 0) {
                return;
            }
            final char[] chars = Character.toChars(icon.getIconUtfValue());
            iconPaint.reset();
            iconPaint.setAntiAlias(true);
            iconPaint.setTypeface(icon.getIconicTypeface().getTypeface(context));
            iconPaint.setColor(color);
            iconPaint.setTextSize(box.height());
            path.reset();
            iconPaint.getTextPath(chars, 0, chars.length, 0, 0, path);
            path.computeBounds(pathBounds, true);
            if (pathBounds.width() <= 0 || pathBounds.height() <= 0) {
                return;
            }
            // Scales the glyph outline to fit the box on its tighter side and centres it there,
            // which also cancels the glyph's side bearing and baseline offset.
            final float scale = Math.min(box.width() / pathBounds.width(), box.height() / pathBounds.height());
            final Matrix m = new Matrix();
            m.setTranslate(-pathBounds.centerX(), -pathBounds.centerY());
            m.postScale(scale, scale);
            m.postTranslate(box.centerX(), box.centerY());
            path.transform(m);
            canvas.drawPath(path, iconPaint);
        }
    }

    /**
     * Returns a new, filtered bitmap and leaves the internal one unchanged.
     */
    public Bitmap iconRotate(float angle) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * The side of the icon area in pixels, without the margin. Sizes of 0 or less become 1.
     */
    public void setSize(int size) {
        this.size = size <= 0 ? 1 : size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMargin(int margin) {
        this.margin = margin < 0 ? 0 : margin;
    }

    public void setPadding(int padding) {
        this.padding = padding < 0 ? 0 : padding;
    }

    public void setBackStrokeType(int type) {
        this.strokeType = type;
    }

    public void setBackStrokeSize(int size) {
        this.strokeSize = size;
    }

    public void setBackStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * Corner radius of the rounded rect frame; the circle frame ignores it.
     */
    public void setBackRadius(int radius) {
        this.radius = radius;
    }

    public void setAngle(int angle) {
        // Only an upper cap, as in the other graphic classes. An angle of 0 skips rotation.
        this.angle = angle > 360 ? 360 : angle;
    }

    /**
     * With false and angle 0, this returns the internal bitmap, which later calls clear, redraw or
     * recycle. With true, or with a rotation, it returns a new bitmap.
     */
    public Bitmap getBitmap(boolean new_create) {
        invalidateSelf();
        if (angle != 0) {
            return iconRotate(angle);
        }
        return new_create ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
    }
}
