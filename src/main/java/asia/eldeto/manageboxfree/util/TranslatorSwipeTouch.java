/*
 * Turns touch events on a view into swipe, tap, double-tap and long-press hooks: onTouch feeds
 * each event to a GestureDetector whose inner listener classifies it and calls the empty public
 * methods, which a subclass overrides to react.
 */
package asia.eldeto.manageboxfree.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TranslatorSwipeTouch implements View.OnTouchListener {

    private GestureDetector detector = new GestureDetector(new TranslatorGestureListener());

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private class TranslatorGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum travel in pixels and minimum fling speed in pixels per second along the chosen
         * axis.
         */
        private final int GESTURE_THRESHOULD = 100;
        private final int GESTURE_VELOCITY_THRESHOULD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch report it consumed, so the view
            // keeps sending the rest of the gesture and later fling and tap callbacks can arrive.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityx, float velocityy) {
            // The raw fling hook runs first for every fling, including ones below the thresholds.
            onFlingCallBack(event1, event2, velocityx, velocityy);
            try {
                float diffx = event2.getX() - event1.getX();
                float diffy = event2.getY() - event1.getY();
                // The larger displacement picks the axis, then distance and speed on that axis
                // must both exceed 100: a fling from (10, 50) to (200, 80) at 500 px/s gives diffx
                // 190 against diffy 30, so onSwipeRight runs; y grows downward, so a positive
                // diffy means bottom.
                if (Math.abs(diffx) > Math.abs(diffy)) {
                    if (Math.abs(diffx) > GESTURE_THRESHOULD && Math.abs(velocityx) > GESTURE_VELOCITY_THRESHOULD) {
                        if (diffx > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffy) > GESTURE_THRESHOULD && Math.abs(velocityy) > GESTURE_VELOCITY_THRESHOULD) {
                        if (diffy > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapCallBack(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onSingleTapUpCallBack(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the detector knows no second tap follows, while onSingleTapUp fires
            // on every lift, including the first tap of a double tap.
            onSingleTapConfirmedCallBack(e);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongPressCallBack(e);
            super.onLongPress(e);
        }
    }

    public void onSingleTapUpCallBack(MotionEvent e) {
    }

    public void onSingleTapConfirmedCallBack(MotionEvent e) {
    }

    public void onFlingCallBack(MotionEvent event1, MotionEvent event2, float velocityx, float velocityy) {
    }

    public void onLongPressCallBack(MotionEvent e) {
    }

    public void onDoubleTapCallBack(MotionEvent e) {
    }

    public void onSwipeRight() {

    }

    public void onSwipeLeft() {

    }

    public void onSwipeTop() {

    }

    public void onSwipeBottom() {

    }
}
