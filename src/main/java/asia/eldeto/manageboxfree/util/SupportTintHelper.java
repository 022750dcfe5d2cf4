package asia.eldeto.manageboxfree.util;

import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Tints a view's background, such as the underline of an EditText, through the support library
 * so it also works before API 21 on AppCompat views.
 */
public class SupportTintHelper {

    private SupportTintHelper() {
    }

    /**
     * activeColor shows while the view is focused or activated, normalColor otherwise. A null view
     * is ignored.
     */
    public static void setTint(View view, int activeColor, int normalColor) {
        if (view == null) return;
        ViewCompat.setBackgroundTintList(view, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{activeColor, activeColor, normalColor}));
    }
}
