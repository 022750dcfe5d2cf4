/*
 * Stand-in for the DiscreteSeekBar library, written for this project from its callers.
 * A platform SeekBar inside a FrameLayout: min..max is mapped onto the bar's 0..(max - min), and
 * while the thumb is dragged an optional bubble over it shows the value.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class DiscreteSeekBar extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar bar;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    // The value asked for; getProgress clamps it into min..max, so setProgress may come before
    // setMax/setMin (SeekDialog sets progress, max, then min).
    private int value = 0;
    private boolean indicatorPopupEnabled = true;
    private boolean tracking;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedValue tv = new TypedValue();
        indicatorPaint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? tv.data : Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        bar = new SeekBar(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        bar.setMax(max - min);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code are reported by update(); only the user's are taken here.
                if (fromUser) {
                    int old = getProgress();
                    value = min + progress;
                    update(old, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                invalidate();
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        int old = getProgress();
        this.min = min;
        update(old, false);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        int old = getProgress();
        this.max = max;
        update(old, false);
    }

    public int getProgress() {
        return Math.max(min, Math.min(max, value));
    }

    public void setProgress(int progress) {
        int old = getProgress();
        value = progress;
        update(old, false);
    }

    /** Shows the value in a bubble over the thumb while it is dragged. */
    public void setIndicatorPopupEnabled(boolean enabled) {
        indicatorPopupEnabled = enabled;
        invalidate();
    }

    public void setThumbColor(int thumbColor, int indicatorColor) {
        bar.setThumbTintList(ColorStateList.valueOf(thumbColor));
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    /** The filled part of the track, from the start to the thumb. */
    public void setScrubberColor(int color) {
        bar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTrackColor(int color) {
        bar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** Moves the inner bar to the value and reports a change of the value to the listener. */
    private void update(int old, boolean fromUser) {
        int now = getProgress();
        bar.setMax(Math.max(0, max - min));
        bar.setProgress(now - min);
        if (now != old && listener != null) listener.onProgressChanged(this, now, fromUser);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tracking && indicatorPopupEnabled && max > min) {
            int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            float x = bar.getLeft() + bar.getPaddingLeft() + track * (getProgress() - min) / (float) (max - min);
            float y = bar.getTop() + bar.getHeight() / 2f;
            String text = String.valueOf(getProgress());
            float r = Math.max(bar.getHeight() / 2f, textPaint.measureText(text) / 2f + textPaint.getTextSize() / 3f);
            canvas.drawCircle(x, y, r, indicatorPaint);
            canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }
}
