/*
 * Builds GradientDrawable circles and rounded rectangles and a StateListDrawable from optional
 * per-state drawables, and sets a view background through the call its API level supports. The
 * static builders need no instance; only the state-list builder is reached through the shared
 * instance from getInstance.
 */
package asia.eldeto.manageboxfree.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class DrawableHelper {
    private static DrawableHelper ourInstance = new DrawableHelper();

    public static DrawableHelper getInstance() {
        return ourInstance;
    }

    /**
     * setBackground exists from API 16, so older devices take setBackgroundDrawable, and the
     * annotation lets the newer call compile without a lint error.
     */
    @TargetApi(16)
    public static void setBackgroundDrawableCompat(View v, Drawable d) {
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    /**
     * A StateListDrawable uses the first added entry whose states match, so pressed wins over
     * focused, which wins over enabled; null arguments are skipped, and no empty-state fallback is
     * added for a view that matches none of them.
     */
    public StateListDrawable createImageRecourse(Drawable pressed, Drawable focused, Drawable enabled) {
        StateListDrawable d = new StateListDrawable();
        if (pressed != null) {
            d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (focused != null) {
            d.addState(new int[]{android.R.attr.state_focused}, focused);
        }
        if (enabled != null) {
            d.addState(new int[]{android.R.attr.state_enabled}, enabled);
        }
        return d;
    }

    public static GradientDrawable createCircleDrawable(int color, int stroke, int strokeColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // A stroke width of zero or less leaves the shape without an outline, and strokeColor is
        // then ignored; the same rule holds for the rectangle.
        if (stroke > 0) circle.setStroke(stroke, strokeColor);
        circle.setColor(color);
        return circle;
    }

    public static GradientDrawable createCircleDrawable(int color, int stroke, int strokeColor, int size) {
        GradientDrawable circle = createCircleDrawable(color, stroke, strokeColor);
        // Width and height get the same intrinsic size so the oval reports square bounds.
        circle.setSize(size, size);
        return circle;
    }

    public static GradientDrawable createRectDrawable(int color, int stroke, int strokeColor, float cornerRadius) {
        GradientDrawable rect = new GradientDrawable();
        rect.setShape(GradientDrawable.RECTANGLE);
        if (stroke > 0) rect.setStroke(stroke, strokeColor);
        rect.setCornerRadius(cornerRadius);
        rect.setColor(color);
        return rect;
    }
}
