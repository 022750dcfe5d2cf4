/*
 * Row event callbacks: taps and long taps carry the adapter position, the content index and the
 * row's data; onHandleAdapter passes a view and its holder.
 */
package asia.eldeto.manageboxfree.internal.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface IItemTouchListener<T> {
    void onItemViewTap(View view, int position, int contentRelatedPosition, T data);
    void onItemViewLongTap(View view, int position, int contentRelatedPosition, T data);
    void onHandleAdapter(View view, RecyclerView.ViewHolder viewHolder);
}
