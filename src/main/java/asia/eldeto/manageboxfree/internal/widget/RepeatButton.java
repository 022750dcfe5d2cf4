/*
 * The repeat runs through one self-reposting runnable: performLongClick schedules it, each run
 * calls the stored listener and posts itself again, and lifting or cancelling the touch or
 * detaching from the window removes it.
 */
package asia.eldeto.manageboxfree.internal.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A button that repeats its long click while held: after a handled long press the long-click
 * listener runs again every REPEAT_INTERVAL ms until the finger lifts, the button is disabled or
 * the listener returns false.
 */
public class RepeatButton extends AppCompatButton {

    /**
     * 100 ms gives about ten repeats per second.
     */
    private static final long REPEAT_INTERVAL = 100;

    /**
     * Kept so the repeater can call the listener directly rather than going through
     * performLongClick again.
     */
    private OnLongClickListener longClickListener;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Checking isPressed stops the chain once the press ends, even if removeCallbacks was
            // never reached.
            if (isPressed() && isEnabled() && longClickListener != null
                    && longClickListener.onLongClick(RepeatButton.this)) {
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public RepeatButton(Context context) {
        super(context);
    }

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        longClickListener = l;
    }

    @Override
    public boolean performLongClick() {
        final boolean handled = super.performLongClick();
        // Clearing first keeps at most one pending repeater, so a second long press does not start
        // a parallel chain.
        removeCallbacks(repeater);
        if (handled) {
            postDelayed(repeater, REPEAT_INTERVAL);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(repeater);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a queued run could still fire after the view has left the window.
        removeCallbacks(repeater);
        super.onDetachedFromWindow();
    }
}
