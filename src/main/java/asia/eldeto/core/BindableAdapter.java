/*
 * Base adapter over a fixed array for list and spinner widgets. getView inflates a row through
 * newView only when no recycled view is supplied, then always passes the item and the row to
 * bindView. Drop-down rows go through the same two steps, and a null array counts as empty.
 */
package asia.eldeto.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 配列をもつ BaseAdapter.<br>
 * A row view is created once by newView and filled by bindView each time it is shown, so a
 * recycled view only goes through bindView.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Kept as given; getItem indexes it directly, so a position outside 0..length-1 throws.
     */
    private final T[] items;

    public BindableAdapter(Context context, T[] items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public T getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = newView(inflater, position, container);
        }
        bindView(getItem(position), position, view);
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup container) {
        // Drop-down rows share the normal row layout and binding.
        return getView(position, view, container);
    }

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(T item, int position, View view);
}
