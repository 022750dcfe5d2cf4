/*
 * Gives a LinearLayout a default CoordinatorLayout behavior: the annotation names the nested
 * Behavior, which adds nothing to SnackBarBehavior, so all coordination comes from that base
 * specialised to this layout.
 */
package asia.eldeto.core.behavior;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * CoordinatorLayout reads this annotation only for children whose layout params name no behavior.
 */
@CoordinatorLayout.DefaultBehavior(SnackBehaviorLinerLayout.Behavior.class)
public class SnackBehaviorLinerLayout extends LinearLayout {

    public static class Behavior extends SnackBarBehavior<SnackBehaviorLinerLayout> {

    }

    public SnackBehaviorLinerLayout(Context context) {
        super(context);
    }

    public SnackBehaviorLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SnackBehaviorLinerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This four-argument LinearLayout constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SnackBehaviorLinerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }
}
