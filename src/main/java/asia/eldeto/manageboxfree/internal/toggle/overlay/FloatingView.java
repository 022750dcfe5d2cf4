/*
 * A draggable overlay button, shown in a window-manager window, whose swipe, long-press and
 * double-tap gestures each run one action if the matching bit in functionBit is set. The action
 * either runs the item's toggle through ToggleManager or, for a switch button, flips the overlay's
 * enabled state in FloatingManager. While a finger is down the view shows a rounded highlight
 * built from the item's radii and colour, and each gesture callback puts the plain background
 * back. The item's location and alignment decide the window's margins and weight, which are
 * recomputed before every refresh.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.util.DrawableHelper;
import asia.eldeto.manageboxfree.util.TranslatorSwipeTouch;

public class FloatingView extends AbsFloatingView<WindowManager.LayoutParams> {
    /**
     * Colour of the plain background that every gesture callback puts back after the highlight.
     */
    private int mDefMaker = 0;
    private final boolean isSwitch;

    // bit 1: swipe, bit 2: long press, bit 4: double tap
    private int functionBit = 7;
    /**
     * Builds a plain action button; use the four-argument form for the button that turns the
     * overlay itself on or off.
     */
    public FloatingView(Service service, FloatingItem item,int functionBit) {
        super(service, R.layout.floating_view, 1, item);
        isSwitch = false;
        this.functionBit = functionBit;
        onInitView();
    }

    public FloatingView(Service service, FloatingItem item,int functionBit, boolean isSwitch) {
        super(service, R.layout.floating_view, 1, item);
        this.isSwitch = isSwitch;
        this.functionBit = functionBit;
        onInitView();
    }

    public boolean isSwitch() {
        return isSwitch;
    }



    public int getFunctionBit() {
        return functionBit;
    }

    public void setFunctionBit(int functionBit) {
        this.functionBit = functionBit;
    }

    @Override
    public int getGravity() {
        return getLayoutGravity();
    }

    @Override
    protected void reload(){
        super.reload();
        onInitView();
    }
    /**
     * With item cleared by removeData, a non-switch button does nothing here.
     */
    private void onAction(){
        if (!isSwitch()) {
            if (item != null) {
                ToggleManager.getInstance().actionToggle(getContext(), item.function_id, item.function_dbid, item.url, 0, true);
            }
        } else {
            final Context context = getContext();
            if (context != null) {
                FloatingManager.getInstance().setEnable(context, !FloatingManager.getInstance().isEnable(context));
            }
        }
    }
    private final TranslatorSwipeTouch mTranslatorSwipeTouch =new TranslatorSwipeTouch(){
        // Pixel distance and velocity a fling must exceed on its main axis to count as a swipe.
        private final int GESTURE_THRESHOULD =30;
        private final int GESTURE_VELOCITY_THRESHOULD =30;



        @Override
        public void onLongPressCallBack(MotionEvent e) {
            if((functionBit&2)==2) {
                onAction();
            }
            // Each callback puts the plain background back before passing the event on, ending the
            // highlight set on ACTION_DOWN.
            DrawableHelper.setBackgroundDrawableCompat(getTargetView(),new ColorDrawable(mDefMaker));
            super.onLongPressCallBack(e);
        }

        @Override
        public void onSingleTapConfirmedCallBack(MotionEvent e) {
            DrawableHelper.setBackgroundDrawableCompat(getTargetView(),new ColorDrawable(mDefMaker));
            super.onSingleTapConfirmedCallBack(e);
        }

        @Override
        public void onDoubleTapCallBack(MotionEvent e) {
            if((functionBit&4)==4) {
                onAction();
            }
            DrawableHelper.setBackgroundDrawableCompat(getTargetView(),new ColorDrawable(mDefMaker));
            super.onDoubleTapCallBack(e);
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                DrawableHelper.setBackgroundDrawableCompat(getTargetView(),getBackShapeDrawable());
            }else if(event.getAction()==MotionEvent.ACTION_UP){
                // Only presses of 75 ms or more reset the background here; for a 50 ms tap (down
                // at 1000, up at 1050) the highlight stays until the single-tap or double-tap
                // callback resets it.
                if((event.getEventTime()-event.getDownTime())>=75L){
                    DrawableHelper.setBackgroundDrawableCompat(getTargetView(),new ColorDrawable(mDefMaker));
                }
            }
            return super.onTouch(view, event);
        }
        @Override
        public void onFlingCallBack(MotionEvent event1, MotionEvent event2, float velocityx, float velocityy) {
            try {
                float diffX = event2.getX() - event1.getX();
                float diffY = event2.getY() - event1.getY();
                // The longer axis decides the direction: diffX -40 and diffY 10 make a horizontal
                // swipe, which runs the action only if 40 > 30 and the x velocity is above 30.
                if (Math.abs(diffX) > Math.abs(diffY)) { //LEFTorRIGHT
                    if (Math.abs(diffX) > GESTURE_THRESHOULD && Math.abs(velocityx) > GESTURE_VELOCITY_THRESHOULD) {
                        if((functionBit&1)==1) {
                            onAction();
                        }
                    }
                } else {//UPorDOWN
                    if (Math.abs(diffY) > GESTURE_THRESHOULD && Math.abs(velocityy) > GESTURE_VELOCITY_THRESHOULD) {
                        if((functionBit&1)==1) {
                            onAction();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DrawableHelper.setBackgroundDrawableCompat(getTargetView(),new ColorDrawable(mDefMaker));
            super.onFlingCallBack(event1, event2, velocityx, velocityy);
        }
    };

    private void onInitView(){
        if(item!=null) {
            // The cached highlight is dropped so that after reload it is rebuilt from the current
            // item's radii and colour.
            mShapeDrawable=null;
            DrawableHelper.setBackgroundDrawableCompat(getTargetView(), new ColorDrawable(mDefMaker));
            setOnTouchListener(mTranslatorSwipeTouch);
        }
    }

    /**
     * Detaches the touch listener before clearing item, so no gesture can run on a view that has
     * no item.
     */
    public void removeData(){
        setOnTouchListener(null);
        item=null;
        removeAllViews();
    }

    private ShapeDrawable mShapeDrawable =null;
    /**
     * Built once and cached until onInitView clears it; this gives null while item is null.
     */
    public ShapeDrawable getBackShapeDrawable(){
        if(mShapeDrawable==null){
            mShapeDrawable =createBackShapeDrawable();
        }
        return mShapeDrawable;
    }

    private ShapeDrawable createBackShapeDrawable() {
        ShapeDrawable shape=null;
        if(item!=null) {
            float[] outerR = item.getOuterRadius();
            shape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            shape.getPaint().setColor(item.getHighlightColor());
        }
        return shape;
    }

    public View getTargetView(){return this;}

    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        // Starts at 0 by 0, and the size comes later from the setup and refresh steps.
        // NOT_TOUCH_MODAL passes touches outside the button to the windows below, and
        // NOT_FOCUSABLE keeps key input away from the overlay.
        return new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onSetupLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.onSetupLayoutParams(layoutParams);
        if(layoutParams!=null&&item!=null) {
            // key is location + alignment
            switch (item.getLocation() + item.getAlignment()) {
                case 21:
                case 22:

                case 31:
                case 32:
                    // Keys 21, 22, 31 and 32 share this branch. Item values are percentages, so
                    // width 50 gives a vertical weight of 0.5 and startMargin 10 gives a margin of
                    // 0.1.
                    layoutParams.verticalWeight = item.width / 100.0F;
                    layoutParams.verticalMargin = item.startMargin / 100.0F;
                    break;

                case 23:
                case 33:
                    // Keys 23 and 33 set only the horizontal margin: startMargin 25 becomes 0.25.
                    layoutParams.horizontalMargin=item.startMargin/100.0F;
                break;

                default:
                    break;
            }

            layoutParams.gravity=getLayoutGravity();
        }
    }

    @Override
    protected void onInflateView() {
        super.onInflateView();
    }

    @Override
    protected void refreshViews() {
        // The parameters are recomputed from the current item first, so that the refresh uses any
        // changed location, alignment or size.
        onSetupLayoutParams(getFloatingLayoutParams());
        super.refreshViews();
    }
}
