/*
 * Stand-in for the SimpleCropView library, written for this project from its callers.
 * An ImageView that shows a bitmap fitted to the view with a crop frame over it: a drag inside the
 * frame moves it, a drag at a corner resizes it (keeping the mode's ratio), and getCroppedBitmap
 * cuts what the frame holds out of the source bitmap, through the image matrix.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        RATIO_FREE(0), RATIO_1_1(1f), RATIO_3_4(3f / 4f), RATIO_4_3(4f / 3f),
        RATIO_9_16(9f / 16f), RATIO_16_9(16f / 9f), CIRCLE(1f);

        // Width divided by height; 0 for a free frame.
        final float ratio;

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * This stub has only the 90-degree turn, while the library's RotateDegrees also has 180- and
     * 270-degree values.
     */
    public enum RotateDegrees {
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    private CropMode mode = CropMode.RATIO_1_1;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private boolean frameReady;
    private final Path path = new Path();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius, touchRadius, minSize;
    // -1 moves the frame; 0..3 drags the corner left-top, right-top, right-bottom, left-bottom.
    private int corner;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 6 * density;
        touchRadius = 24 * density;
        minSize = 32 * density;
        dimPaint.setColor(0xAA000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFFFFFFFF);
        handlePaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        frameReady = false;
        super.setImageBitmap(bm);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        frameReady = false;
        invalidate();
    }

    /** Turns the source bitmap clockwise; the frame starts again on the turned image. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /**
     * A new ARGB bitmap of the source pixels under the frame, transparent outside the circle in
     * CIRCLE mode. A frame with no pixels under it gives IllegalArgumentException.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        if (!frameReady) initFrame();
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF r = new RectF(frame);
        r.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(r);
        Rect src = new Rect();
        r.round(src);
        if (!src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            throw new IllegalArgumentException("crop frame is outside the image");
        }
        Bitmap out = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        RectF dst = new RectF(0, 0, src.width(), src.height());
        if (mode == CropMode.CIRCLE) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix shift = new Matrix();
            shift.setTranslate(-src.left, -src.top);
            shader.setLocalMatrix(shift);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setShader(shader);
            c.drawOval(dst, p);
        } else {
            c.drawBitmap(bitmap, src, dst, null);
        }
        return out;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) frameReady = false;
    }

    /** The largest frame of the mode's ratio that the shown image holds, centred on it. */
    private void initFrame() {
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        float w = imageRect.width(), h = imageRect.height();
        if (mode.ratio > 0 && h > 0) {
            if (w / h > mode.ratio) w = h * mode.ratio;
            else h = w / mode.ratio;
        }
        frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        frameReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        if (!frameReady) initFrame();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(imageRect, Path.Direction.CW);
        if (mode == CropMode.CIRCLE) path.addOval(frame, Path.Direction.CW);
        else path.addRect(frame, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);
        if (mode == CropMode.CIRCLE) canvas.drawOval(frame, linePaint);
        canvas.drawRect(frame, linePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(cornerX(i), cornerY(i), handleRadius, handlePaint);
        }
    }

    private float cornerX(int i) {
        return i == 0 || i == 3 ? frame.left : frame.right;
    }

    private float cornerY(int i) {
        return i < 2 ? frame.top : frame.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || !frameReady) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) <= touchRadius) corner = i;
                }
                if (corner < 0 && !frame.contains(x, y)) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) moveFrame(x - lastX, y - lastY);
                else resizeFrame(x, y);
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** The dragged corner follows the finger; the opposite corner stays put. */
    private void resizeFrame(float x, float y) {
        float fx = cornerX((corner + 2) % 4), fy = cornerY((corner + 2) % 4);
        int sx = corner == 0 || corner == 3 ? -1 : 1, sy = corner < 2 ? -1 : 1;
        float maxW = sx < 0 ? fx - imageRect.left : imageRect.right - fx;
        float maxH = sy < 0 ? fy - imageRect.top : imageRect.bottom - fy;
        float w = Math.max(Math.min(minSize, maxW), Math.min(maxW, sx * (x - fx)));
        float h = Math.max(Math.min(minSize, maxH), Math.min(maxH, sy * (y - fy)));
        if (mode.ratio > 0) {
            h = w / mode.ratio;
            if (h > maxH) {
                h = maxH;
                w = h * mode.ratio;
            }
        }
        frame.set(Math.min(fx, fx + sx * w), Math.min(fy, fy + sy * h), Math.max(fx, fx + sx * w), Math.max(fy, fy + sy * h));
    }
}
