/*
 * Stand-in for the AlphaPatternDrawable of the net.margaritov colour picker library, written for
 * this project from its callers: the grey and white checkerboard drawn behind a translucent colour.
 */
package net.margaritov.preference.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AlphaPatternDrawable extends Drawable {

    private final int mRectangleSize;
    private final Paint mPaint = new Paint();
    // The pattern at the size of the bounds, made again each time the bounds change.
    protected Bitmap mBitmap;

    public AlphaPatternDrawable(int rectangleSize) {
        mRectangleSize = Math.max(1, rectangleSize);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (bounds.width() > 0 && bounds.height() > 0) generatePatternBitmap();
    }

    /** Squares of mRectangleSize pixels, white and light grey in turn, filling the bounds. */
    protected void generatePatternBitmap() {
        Rect b = getBounds();
        mBitmap = Bitmap.createBitmap(b.width(), b.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawColor(0xFFFFFFFF);
        Paint grey = new Paint();
        grey.setColor(0xFFCBCBCB);
        for (int y = 0, row = 0; y < b.height(); y += mRectangleSize, row++) {
            for (int x = (row % 2) * mRectangleSize; x < b.width(); x += 2 * mRectangleSize) {
                canvas.drawRect(x, y, x + mRectangleSize, y + mRectangleSize, grey);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
