/*
 * Shows a view in its own window through WindowManager instead of inside an activity layout.
 * Construction runs load(), which inflates the layout into this view, builds window params sized
 * from the FloatingItem and the screen, and adds the view to the window as GONE. It then makes the
 * view VISIBLE through the overridable visibility hook. refreshItem swaps the item and rebuilds
 * the view through unload() and load(). refresh() and refreshViews() push visibility and the
 * stored params to the window.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class AbsFloatingView<T extends ViewGroup.LayoutParams> extends RelativeLayout {
    private int layoutResId;
    protected int notificationId;
    private int gravity = Gravity.CENTER;
    protected FloatingItem item = null;
    private T layoutParams;

    /**
     * load() runs here, so subclass overrides of createLayoutParams, onInflateView and
     * onVisibilityToChange execute before the subclass constructor body and its field
     * initializers, and must not rely on subclass fields.
     */
    public AbsFloatingView(Context context, int resid, int notificationId, FloatingItem item) {
        super(context);
        layoutResId = resid;
        this.notificationId = notificationId;
        this.item = item;
        if (this.item != null) {
            gravity = item.getGravity();
        }
        load();
    }

    public int getLayoutGravity() {
        return gravity;
    }

    private void setupLayoutParams() {
        layoutParams = createLayoutParams();
        onSetupLayoutParams(layoutParams);
    }

    /**
     * Width comes from item.getLayoutWidth of the full screen width, and height from
     * item.getLayoutHeight of the screen height less the estimated status bar. For example, 1920
     * px tall at density 3.0 passes 1920 - 75 = 1845. With no item, the params keep whatever
     * createLayoutParams set.
     */
    protected void onSetupLayoutParams(T lp) {
        if (lp != null && item != null) {
            gravity = item.getGravity();
            int statusBarSize = getStatusBarHeight();
            int w_area = item.getLayoutWidth(getResources().getDisplayMetrics().widthPixels);
            int h_area = item.getLayoutHeight(getResources().getDisplayMetrics().heightPixels - statusBarSize);
            lp.width = w_area;
            lp.height = h_area;
        }
    }

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this view, which is why unload()
        // clears them before a reload inflates again.
        inflater.inflate(layoutResId, this);
        onInflateView();
    }

    protected void onInflateView() {
    }

    public boolean isVisible() {
        return true;
    }


    protected void addView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(this, layoutParams);
        // Calls the superclass directly to skip the override, so the view is GONE when attached.
        // The later setVisibility(VISIBLE) in load() is then a real change that consults
        // onVisibilityToChange.
        super.setVisibility(GONE);
    }

    /**
     * Order matters: layoutParams must exist before addView hands them to WindowManager.
     */
    protected void load() {
        inflateView();
        setupLayoutParams();
        addView();
        setVisibility(VISIBLE);
    }

    protected void unload() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(this);
        // Removing the children as well keeps the following load() from inflating a second copy of
        // the layout.
        removeAllViews();
    }

    protected void reload() {
        unload();
        load();
    }

    /**
     * Unlike unload(), this leaves the inflated children in place.
     */
    public void destroy() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(this);
    }

    public void refresh() {
        if (!isVisible()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            refreshViews();
        }
    }

    protected void refreshViews() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Re-applies the stored params, so edits to the object returned by getFloatingLayoutParams
        // take effect here; the view must be attached.
        wm.updateViewLayout(this, layoutParams);
    }

    protected boolean onVisibilityToChange(int vis) {
        return true;
    }

    @Override
    public void setVisibility(int vis) {
        // Skips the hook when the state would not change, and lets onVisibilityToChange veto a
        // change by returning false.
        if (getVisibility() != vis) {
            if (onVisibilityToChange(vis)) {
                super.setVisibility(vis);
            }
        }
    }

    protected int getLeftOnScreen() {
        int[] l = new int[2];
        getLocationOnScreen(l);
        return l[0];
    }

    protected int getTopOnScreen() {
        int[] l = new int[2];
        getLocationOnScreen(l);
        return l[1];
    }

    public abstract T createLayoutParams();

    public T getFloatingLayoutParams() {
        // Params created here do not pass through onSetupLayoutParams, so they carry no item
        // sizing.
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        return layoutParams;
    }

    /**
     * Approximate status bar height, assumed to be 25dp.
     */
    public int getStatusBarHeight() {
        float scale = getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 50 px; at 3.0 it gives 75 px.
        return Math.round(25 * scale);
    }

    public int getFloatingId() {
        // -1 marks a view built without a FloatingItem.
        return item == null ? -1 : item.getDbId();
    }

    public void refreshItem(FloatingItem item) {
        // A null item is ignored and the current window stays as it is. Otherwise the whole view
        // is detached and rebuilt with the new item's gravity and size.
        if (item != null) {
            this.item = item;
            reload();
        }
    }
}
