/*
 * Callbacks for changes to selection and counts, and for taps and long taps on rows, giving both
 * positions and the item.
 */
package asia.eldeto.manageboxfree.internal.app.adapter;

import android.view.View;

public interface IAppItemTouchListener<T>{
    public void onChangeAdapter(boolean refresh, boolean resort);
    public void onItemViewTap(View v, int p, int cp, T app);
    public void onItemViewLongTap(View v, int p, int cp, T app);
}
