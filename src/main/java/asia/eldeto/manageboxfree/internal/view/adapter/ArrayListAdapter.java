/*
 * Abstract RecyclerView adapter over a List that inflates separate layouts for header, footer and
 * content rows and forwards taps on content rows to an optional IItemTouchListener.
 * BaseListAdapter decides which of the three create methods runs and supplies getContentPosition
 * and mContentDataSet; the code here only builds holders and wires click handlers. Subclasses can
 * swap layouts by overriding the three resource getters and can turn off long-press handling
 * through isLongTapEnable.
 */
package asia.eldeto.manageboxfree.internal.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.core.recyclerview.BaseListAdapter;
import asia.eldeto.manageboxfree.R;

import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseListAdapter<T, List<T>> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;

        public ContentViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(android.R.id.text1);
            mImageView = (ImageView) v.findViewById(android.R.id.icon1);
        }
    }

    protected final Context context;
    /**
     * Null until setOnItemTouchListener is called; the click handlers read it when a tap happens,
     * so a listener set after holders exist still receives events.
     */
    protected IItemTouchListener<T> onItemTouchListener = null;

    public ArrayListAdapter(Context context, List<T> contentDataSet) {
        super(contentDataSet);
        this.context = context;

        init();
    }

    public void setOnItemTouchListener(IItemTouchListener<T> onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }

    private void init() {

    }

    /**
     * Read once per content holder at creation, so changing the answer later does not affect
     * holders already built.
     */
    public boolean isLongTapEnable() {
        return true;
    }

    protected int getHeaderResId() {
        return R.layout.list_item_header;
    }

    protected int getFooterResId() {
        return R.layout.list_item_footer;
    }

    protected int getContentResId() {
        return R.layout.list_item_content;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getHeaderResId(), parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getFooterResId(), parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getContentResId(), parent, false);

        final ContentViewHolder vh = new ContentViewHolder(v);
        // The handler captures the holder rather than a position because rows can move; the
        // position is looked up when the tap happens.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = vh.getAdapterPosition();
                // NO_POSITION is reported while the holder has no current adapter position, for
                // example during removal; such taps are dropped.
                if(p != RecyclerView.NO_POSITION) {
                    // p is the position within the whole adapter, which also holds header rows; cp
                    // is the index into mContentDataSet, and both are passed to the listener.
                    int cp = getContentPosition(p);
                    if(onItemTouchListener != null) {
                        onItemTouchListener.onItemViewTap(v, p, cp, mContentDataSet.get(cp));
                    }
                }
            }
        });

        if(isLongTapEnable()) {
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int p = vh.getAdapterPosition();
                    if(p != RecyclerView.NO_POSITION) {
                        int cp = getContentPosition(p);
                        if(onItemTouchListener != null) {
                            onItemTouchListener.onItemViewLongTap(v, p, cp, mContentDataSet.get(cp));
                        }
                    }
                    // Consumes the long press even when no listener is set, so a normal click is
                    // not also fired for it.
                    return true;
                }
            });
        }

        return vh;
    }
}
