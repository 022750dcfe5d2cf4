/*
 * Overlays a hint on a SwipeRefreshLayout by listening to the target's pre-draw pass. Before each
 * frame, follow() shows this layout only while the target's progress circle is visible and shifts
 * it by translation so that its top sits at the circle's bottom edge. The listener is added when a
 * target is set or the view is reattached, and removed when the target changes or the view is
 * detached.
 */
package asia.eldeto.core;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * SwipeRefreshLayout のスピナーに追従するヒント表示レイアウト.<br>
 * Place it over the target in the same parent. Before each draw it moves itself just below the
 * target's progress circle and is shown only while that circle is shown.
 */
public class SwipeRefreshHintLayout extends FrameLayout {

    private SwipeRefreshLayout mTarget;
    private View mCircle;
    /**
     * Scratch buffer for getLocationInWindow, reused on every frame instead of allocating.
     */
    private final int[] mLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener mFollower = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            follow();
            return true;
        }
    };

    public SwipeRefreshHintLayout(Context context) {
        super(context);
    }

    public SwipeRefreshHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 追従するSwipeRefreshLayoutをセット. null で解除.
     */
    public void setSwipeLayoutTarget(SwipeRefreshLayout target) {
        // The listener is taken off the previous target first, so only one target drives this
        // view.
        removeFollower();
        mTarget = target;
        mCircle = null;
        if (mTarget != null) {
            // The progress circle is the layout's own ImageView child.
            for (int i = 0; i < mTarget.getChildCount(); i++) {
                if (mTarget.getChildAt(i) instanceof ImageView) {
                    mCircle = mTarget.getChildAt(i);
                    break;
                }
            }
            mTarget.getViewTreeObserver().addOnPreDrawListener(mFollower);
        }
        follow();
    }

    private void removeFollower() {
        if (mTarget != null) {
            mTarget.getViewTreeObserver().removeOnPreDrawListener(mFollower);
        }
    }

    private void follow() {
        final boolean show = mCircle != null && mCircle.getVisibility() == View.VISIBLE;
        // INVISIBLE keeps this view laid out while it is hidden.
        final int visibility = show ? View.VISIBLE : View.INVISIBLE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
        if (show && getParent() instanceof View) {
            mCircle.getLocationInWindow(mLocation);
            // The circle's drawn bottom in window coordinates includes its vertical scale.
            final int circleBottom = mLocation[1] + Math.round(mCircle.getHeight() * mCircle.getScaleY());
            ((View) getParent()).getLocationInWindow(mLocation);
            // Converts window coordinates to an offset from this view's laid-out top. With the
            // circle at window y 100, height 40 and scale 0.5, the bottom is 120; a parent at
            // window y 50 and a top of 10 then give a translation of 60.
            final float y = circleBottom - mLocation[1] - getTop();
            if (getTranslationY() != y) {
                setTranslationY(y);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTarget != null) {
            // Removing first keeps the listener from being added twice when a target was set while
            // the view was attached.
            removeFollower();
            mTarget.getViewTreeObserver().addOnPreDrawListener(mFollower);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeFollower();
        super.onDetachedFromWindow();
    }
}
