package asia.eldeto.manageboxfree.internal.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * A SimpleCallback for drag-to-reorder and swipe. It reports the end of a drag that moved the row
 * once, through onMovedFinish, and scrolls the list gently while a row is dragged past its edge.
 */
public abstract class ItemTouchSimpleInterpolateCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Set when onMove accepted a step; cleared when the drag ends.
     */
    private boolean isMoved = false;

    public ItemTouchSimpleInterpolateCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        isMoved = true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (isMoved) {
            isMoved = false;
            onMovedFinish(recyclerView, viewHolder);
        }
    }

    /**
     * Called once after a drag that moved the row has been dropped. Does nothing here.
     */
    public void onMovedFinish(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Grows with how far the row hangs out (up to its whole size) and with the time spent out,
     * over one second, to at most a quarter of the row's size per step; never less than 1 pixel.
     */
    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                                           int totalSize, long msSinceStartScroll) {
        final int direction = (int) Math.signum(viewSizeOutOfBounds);
        final float outRatio = Math.min(1f, Math.abs(viewSizeOutOfBounds) / (float) Math.max(1, viewSize));
        final float timeRatio = Math.min(1f, msSinceStartScroll / 1000f);
        return direction * Math.max(1, (int) (viewSize / 4f * outRatio * timeRatio));
    }
}
