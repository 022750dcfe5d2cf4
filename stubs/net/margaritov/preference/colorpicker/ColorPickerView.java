/*
 * Stand-in for the ColorPickerView of the net.margaritov colour picker library, written for this
 * project from its callers (ColorPickerDialogFragment): a saturation/value square, a hue bar beside
 * it and, when asked, an alpha bar below. A touch or drag on any of them changes the colour and
 * tells the OnColorChangedListener.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int NONE = 0, SAT_VAL = 1, HUE = 2, ALPHA = 3;

    private final float density;
    // Room around the panels for the trackers; the dialog pads the colour panels by the same.
    private final float offset;
    private final float hueWidth, alphaHeight, spacing;
    private final RectF satValRect = new RectF(), hueRect = new RectF(), alphaRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AlphaPatternDrawable alphaPattern;
    private float hue = 360f, sat = 0f, val = 0f;
    private int alpha = 0xFF;
    private boolean alphaSliderVisible;
    private int target = NONE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        offset = 8 * density;
        hueWidth = 30 * density;
        alphaHeight = 20 * density;
        spacing = 10 * density;
        alphaPattern = new AlphaPatternDrawable((int) (5 * density));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF6E6E6E);
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2 * density);
        trackerPaint.setColor(0xFF1C1C1C);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        if (callback && listener != null) listener.onColorChanged(getColor());
        invalidate();
    }

    public float getDrawingOffset() {
        return offset;
    }

    public void setAlphaSliderVisible(boolean visible) {
        if (alphaSliderVisible != visible) {
            alphaSliderVisible = visible;
            layoutPanels();
            requestLayout();
            invalidate();
        }
    }

    public boolean getAlphaSliderVisible() {
        return alphaSliderVisible;
    }

    /** The square is as wide as the view less the hue bar; the alpha bar adds to the height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) (260 * density), widthMeasureSpec);
        float square = w - getPaddingLeft() - getPaddingRight() - 2 * offset - hueWidth - spacing;
        float h = square + 2 * offset + getPaddingTop() + getPaddingBottom()
                + (alphaSliderVisible ? spacing + alphaHeight : 0);
        setMeasuredDimension(w, resolveSize((int) h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPanels();
    }

    private void layoutPanels() {
        float left = getPaddingLeft() + offset, top = getPaddingTop() + offset;
        float right = getWidth() - getPaddingRight() - offset, bottom = getHeight() - getPaddingBottom() - offset;
        if (alphaSliderVisible) {
            alphaRect.set(left, bottom - alphaHeight, right, bottom);
            bottom -= alphaHeight + spacing;
            alphaPattern.setBounds(Math.round(alphaRect.left), Math.round(alphaRect.top),
                    Math.round(alphaRect.right), Math.round(alphaRect.bottom));
        } else {
            alphaRect.setEmpty();
        }
        hueRect.set(right - hueWidth, top, right, bottom);
        satValRect.set(left, top, right - hueWidth - spacing, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // Saturation runs left to right, value top to bottom.
        Shader valShader = new LinearGradient(0, satValRect.top, 0, satValRect.bottom, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        Shader satShader = new LinearGradient(satValRect.left, 0, satValRect.right, 0, 0xFFFFFFFF, pure, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(satValRect, paint);
        canvas.drawRect(satValRect, borderPaint);
        float r = 6 * density;
        canvas.drawCircle(satValRect.left + sat * satValRect.width(), satValRect.top + (1f - val) * satValRect.height(), r, trackerPaint);

        // Hue runs from 360 at the top to 0 at the bottom.
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        canvas.drawRect(hueRect, borderPaint);
        float hy = hueRect.top + (1f - hue / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left - 2 * density, hy - 2 * density, hueRect.right + 2 * density, hy + 2 * density, trackerPaint);

        if (alphaSliderVisible) {
            // Transparent at the left, opaque at the right, over the checkerboard.
            alphaPattern.draw(canvas);
            int rgb = getColor() & 0x00FFFFFF;
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, rgb, 0xFF000000 | rgb, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            canvas.drawRect(alphaRect, borderPaint);
            float ax = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawRect(ax - 2 * density, alphaRect.top - 2 * density, ax + 2 * density, alphaRect.bottom + 2 * density, trackerPaint);
        }
        paint.setShader(null);
    }

    /**
     * Only touch events move the trackers in this stub, whereas the library's view also overrides
     * onTrackballEvent so a trackball can move them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The tracker margin around each panel counts as part of it.
                if (contains(satValRect, x, y)) target = SAT_VAL;
                else if (contains(hueRect, x, y)) target = HUE;
                else if (alphaSliderVisible && contains(alphaRect, x, y)) target = ALPHA;
                else target = NONE;
                if (target == NONE) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target = NONE;
                return true;
        }
        if (target == SAT_VAL) {
            sat = fraction(x, satValRect.left, satValRect.width());
            val = 1f - fraction(y, satValRect.top, satValRect.height());
        } else if (target == HUE) {
            hue = 360f - 360f * fraction(y, hueRect.top, hueRect.height());
        } else if (target == ALPHA) {
            // Alpha here grows from the left end to the right end of the bar, which is the reverse
            // of the library's view: there the left end is opaque, and moving right lowers alpha
            // towards transparent.
            alpha = Math.round(255 * fraction(x, alphaRect.left, alphaRect.width()));
        }
        if (listener != null) listener.onColorChanged(getColor());
        invalidate();
        return true;
    }

    private boolean contains(RectF r, float x, float y) {
        return x >= r.left - offset && x <= r.right + offset && y >= r.top - offset && y <= r.bottom + offset;
    }

    private static float fraction(float v, float start, float length) {
        return length <= 0 ? 0 : Math.max(0f, Math.min(1f, (v - start) / length));
    }
}
