/*
 * Maps one RecyclerView position space onto three parts supplied by a subclass: headers first,
 * then content, then footers. Each call converts the global position into a position inside its
 * part. Each part's view type is shifted into its own block of 1000, so onCreateViewHolder can
 * tell the parts apart by range and pass back the part-local type. The content notify methods
 * shift content positions by the header count before notifying RecyclerView.
 */
package asia.eldeto.core.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * ヘッダー・フッター付き RecyclerView.Adapter 基底クラス.<br>
 * Rows are laid out as headers, then content, then footers. Each part has its own view type range,
 * so a part's view type must stay below VIEW_TYPE_MAX_COUNT. Positions handed to the part methods
 * are relative to that part.
 */
public abstract class AbsHeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Size of each part's view type block: headers use 0..999, content uses 1000..1999, and
     * footers use 2000 and above.
     */
    private static final int VIEW_TYPE_MAX_COUNT = 1000;
    private static final int HEADER_VIEW_TYPE_OFFSET = 0;
    private static final int CONTENT_VIEW_TYPE_OFFSET = HEADER_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT;
    private static final int FOOTER_VIEW_TYPE_OFFSET = CONTENT_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT;

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 content rows, position 1 is header 1, position 4 is content 2 (type
        // 1000 plus its content type), and position 8 is footer 1.
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            return HEADER_VIEW_TYPE_OFFSET + getHeaderItemViewType(position);
        } else if (position < headerCount + contentCount) {
            return CONTENT_VIEW_TYPE_OFFSET + getContentItemViewType(position - headerCount);
        }
        return FOOTER_VIEW_TYPE_OFFSET + getFooterItemViewType(position - headerCount - contentCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ranges are tested in order, so any type from 2000 up is treated as a footer type.
        if (viewType < CONTENT_VIEW_TYPE_OFFSET) {
            return onCreateHeaderItemViewHolder(parent, viewType - HEADER_VIEW_TYPE_OFFSET);
        } else if (viewType < FOOTER_VIEW_TYPE_OFFSET) {
            return onCreateContentItemViewHolder(parent, viewType - CONTENT_VIEW_TYPE_OFFSET);
        }
        return onCreateFooterItemViewHolder(parent, viewType - FOOTER_VIEW_TYPE_OFFSET);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Uses the same split as getItemViewType, so a holder is bound by the same part that
        // created it.
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            onBindHeaderItemViewHolder(viewHolder, position);
        } else if (position < headerCount + contentCount) {
            onBindContentItemViewHolder(viewHolder, position - headerCount);
        } else {
            onBindFooterItemViewHolder(viewHolder, position - headerCount - contentCount);
        }
    }

    /**
     * ヘッダー数を返す(サブクラスから参照用).
     */
    public int isHeaderItemCount() {
        return getHeaderItemCount();
    }

    /**
     * コンテンツ数を返す(サブクラスから参照用).
     */
    public int isContentItemCount() {
        return getContentItemCount();
    }

    //////////////////// 通知 //////////////////////

    public void notifyHeaderItemChanged(int position) {
        // Headers come first, so a header position is already a global position.
        notifyItemChanged(position);
    }

    public void notifyContentItemInserted(int position) {
        // Content position 0 follows all headers; with 2 headers it is global position 2.
        notifyItemInserted(getHeaderItemCount() + position);
    }

    public void notifyContentItemRemoved(int position) {
        notifyItemRemoved(getHeaderItemCount() + position);
    }

    public void notifyContentItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(getHeaderItemCount() + positionStart, itemCount);
    }

    public void notifyContentItemChanged(int position) {
        notifyItemChanged(getHeaderItemCount() + position);
    }

    public void notifyContentItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(getHeaderItemCount() + positionStart, itemCount);
    }

    //////////////////// サブクラス実装 //////////////////////

    protected abstract int getHeaderItemCount();

    protected abstract int getFooterItemCount();

    protected abstract int getContentItemCount();

    /**
     * One view type per part by default; header and content overrides must return values below
     * 1000, or they fall into the next part's block.
     */
    protected int getHeaderItemViewType(int position) {
        return 0;
    }

    protected int getContentItemViewType(int position) {
        return 0;
    }

    protected int getFooterItemViewType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType);

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position);

    protected abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);
}
