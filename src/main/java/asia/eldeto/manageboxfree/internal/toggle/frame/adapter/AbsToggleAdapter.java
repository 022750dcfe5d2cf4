/*
 * Base RecyclerView adapter over a list of Toggle items, with no header or footer rows. It takes a
 * PackageManager once at construction and uses it to resolve each toggle's label and icon.
 * Subclasses supply the row layout id and the ViewHolder that wraps it; the base inflates the
 * layout in onCreateContentItemViewHolder and passes the view to setUpContentViewHolder. Taps and
 * long-presses reach the registered IItemTouchListener: a tap is resolved to a content index and
 * sent with its item, and a long-press sends the ViewHolder itself.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.util.LoadAppIconCache;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.IItemTouchListener;

import java.util.List;

public abstract class AbsToggleAdapter extends ArrayListAdapter<Toggle> {

    /**
     * Taken from the application context once and reused for every label and icon lookup in this
     * adapter and its subclasses.
     */
    private final PackageManager packageManager;

    public AbsToggleAdapter(Context context, List<Toggle> contentDataSet) {
        super(context, contentDataSet);
        packageManager = context.getApplicationContext().getPackageManager();
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    @Override
    public void setOnItemTouchListener(IItemTouchListener<Toggle> onItemTouchListener) {
        super.setOnItemTouchListener(onItemTouchListener);
    }

    /**
     * With zero header and zero footer rows reported, the base adapter treats every row as
     * content.
     */
    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected abstract int getContentResId();

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the layout's root params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(getContentResId(), parent, false);
        return setUpContentViewHolder(v);
    }

    protected abstract RecyclerView.ViewHolder setUpContentViewHolder(View v);

    /**
     * Returns null when either the item or the context is null; otherwise the name comes from
     * Toggle.getName using the cached package manager.
     */
    public String getToggleLabel(Toggle item) {
        if (item == null || context == null) {
            return null;
        }
        return item.getName(context, packageManager);
    }

    /**
     * A null TextView is ignored; the label set on it may be null, as getToggleLabel allows.
     */
    public void setToggleLabel(final TextView textView, Toggle item) {
        if (textView != null) {
            textView.setText(getToggleLabel(item));
        }
    }

    /**
     * The item must be non-null, since its function type is read before any check. Type 1059 takes
     * its icon from functionUri, and every other type uses getIcon(context).
     */
    public void setToggleIcon(final RecyclerView.ViewHolder vh, final ImageView imageView, final Toggle item) {
        if (vh == null || imageView == null) {
            return;
        }

        if (item.isFunctionType() == 1059) {
            // For type 1059 with no functionUri, the ImageView is left as it was.
            if (item.functionUri != null) {
                // On API 14 and later the icon goes through the shared LoadAppIconCache singleton,
                // and the URI is set as the view's tag before the request is made.
                if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
                    imageView.setTag(item.functionUri);
                    final LoadAppIconCache task = LoadAppIconCache.getInstance();
                    task.loadBitmap(item.functionUri, vh, imageView, packageManager);
                } else {
                    // Below API 14 the drawable is resolved right away on the calling thread.
                    imageView.setImageDrawable(item.getIcon(context, packageManager));
                }
            }
        } else {
            imageView.setImageDrawable(item.getIcon(context));
        }
    }

    /**
     * For type 1059 the color is ignored and the three-argument overload is used; other toggles
     * get an icon that ToggleViewHelper builds in the given color.
     */
    public void setToggleIcon(final RecyclerView.ViewHolder vh, final ImageView imageView, final Toggle item, int color) {
        if (vh == null || imageView == null) {
            return;
        }

        if (item.isFunctionType() == 1059) {
            setToggleIcon(vh, imageView, item);
        } else {
            imageView.setImageDrawable(ToggleViewHelper.getInstance().createToggleIcon(context, item, color));
        }
    }

    public void onClickView(View v, RecyclerView.ViewHolder vh, boolean isEdit) {
        // getAdapterPosition gives NO_POSITION while the holder's position is not known, and such
        // taps are dropped; otherwise the adapter position is turned into a content index for the
        // list lookup, and the listener receives both.
        int position = vh.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            int contentPosition = getContentPosition(position);
            Toggle item = mContentDataSet.get(contentPosition);
            if (item != null && onItemTouchListener != null) {
                onItemTouchListener.onItemViewTap(v, position, contentPosition, item);
            }
        }
    }

    /**
     * Long-press path: the ViewHolder goes to the listener whatever its position or item.
     */
    public void onClickHandleView(View v, RecyclerView.ViewHolder vh, boolean isEdit) {
        if (onItemTouchListener != null) {
            onItemTouchListener.onHandleAdapter(v, vh);
        }
    }


}
