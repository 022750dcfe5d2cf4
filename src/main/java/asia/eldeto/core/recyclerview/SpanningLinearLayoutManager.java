/*
 * Lays out children like a LinearLayoutManager, but before every measure it sets each child's size
 * along the orientation to an equal share of the list's inner size, and it disables scrolling in
 * both directions. After the item count changes, refreshSpace resizes the attached children to the
 * new share and requests a layout.
 */
package asia.eldeto.core.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全アイテムで幅(縦の場合は高さ)を等分する LinearLayoutManager.<br>
 * Every child gets the list's inner size divided by the item count, so all items fit and nothing
 * scrolls along the orientation.
 */
public class SpanningLinearLayoutManager extends LinearLayoutManager {

    public SpanningLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        spanLayoutSize((RecyclerView.LayoutParams) child.getLayoutParams(), getItemCount());
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    private void spanLayoutSize(ViewGroup.LayoutParams lp, int count) {
        if (count <= 0) return;
        if (getOrientation() == HORIZONTAL) {
            // For example, a width of 1000 with padding 10 on each side and 3 items gives
            // round(980 / 3) = 327 per item; rounding each share can make the total differ
            // slightly from the inner size.
            lp.width = (int) Math.round((getWidth() - getPaddingLeft() - getPaddingRight()) / (double) count);
        } else {
            lp.height = (int) Math.round((getHeight() - getPaddingTop() - getPaddingBottom()) / (double) count);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /**
     * アイテム数の変更後に各アイテムのサイズを計算し直す.
     */
    public void refreshSpace(RecyclerView.Adapter adapter) {
        // Applies the adapter's new count to children that are already attached, then requests a
        // layout so they are measured again.
        if (adapter == null) return;
        final int count = adapter.getItemCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            spanLayoutSize(child.getLayoutParams(), count);
        }
        requestLayout();
    }
}
