package asia.eldeto.manageboxfree.internal.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import asia.eldeto.manageboxfree.util.DrawableHelper;

/**
 * A ToggleButton drawn as a filled circle behind its text: light blue with white text when
 * checked, light gray with dark text otherwise. It carries one int, extraParam, for its owner.
 */
public class CircleToggleButton extends ToggleButton {

    private static final int CHECKED_COLOR = 0xFF03A9F4;
    private static final int UNCHECKED_COLOR = 0xFFE0E0E0;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int extraParam = 0;

    public CircleToggleButton(Context context) {
        super(context);
        init();
    }

    public CircleToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The circle replaces the default background with its indicator bar.
        DrawableHelper.setBackgroundDrawableCompat(this, null);
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{0xFFFFFFFF, 0xFF616161}));
    }

    public int getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(int extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circlePaint.setColor(isChecked() ? CHECKED_COLOR : UNCHECKED_COLOR);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
