/*
 * A RecyclerView adapter over a fixed array of HOME_FLAG items in which each item sets its own row
 * type. Type 100 inflates a header row that shows only the item's title, and any other type
 * inflates a clickable content row with a title and an optional image. A click is resolved to the
 * item at the holder's current position and handed to the subclass through choiceFLAG. A null
 * array gives an empty list.
 */
package asia.eldeto.manageboxfree.internal.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.view.adapter.holder.BaseContentViewHolder;

public abstract class HomeRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given and never replaced; item count, view types, span checks, binding and click
     * lookups all index into this array.
     */
    private final HOME_FLAG[] dataSet;

    protected HomeRecyclerViewAdapter(HOME_FLAG[] dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType, which is the item's own getViewType, so 100 marks a
        // header and every other value falls through to a content row.
        switch (viewType){
            // header row
            case 100:
                holder = new ContentHeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_head, parent, false));
                break;
            default:
                final BaseContentViewHolder vh = new BaseContentViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
                holder = vh;
                // The listener is attached once per holder rather than on each bind, so it reads
                // the position at click time; getAdapterPosition returns -1 while the holder is
                // unbound or its position is pending, and such clicks are dropped.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = vh.getAdapterPosition();
                        if(p != -1 && dataSet != null && p < dataSet.length){
                            choiceFLAG(dataSet[p]);
                        }
                    }
                });
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(dataSet != null && position < dataSet.length){
            // The holder's class, not the item's view type, picks the binding path, so a header
            // holder only ever receives the title.
            if (holder instanceof BaseContentViewHolder) {
                setUpView((BaseContentViewHolder)holder, dataSet[position]);
            } else if(holder instanceof ContentHeaderViewHolder){
                ((ContentHeaderViewHolder)holder).setHeader(dataSet[position].getTitleRes());
            }
        }
    }

    /**
     * Overridable per subclass; each view is optional in the row layout, and an image resource of
     * -1 leaves the image view untouched.
     */
    protected void setUpView(BaseContentViewHolder vh, HOME_FLAG item){
        if(vh.mTextView != null) {
            vh.mTextView.setText(item.getTitleRes());
        }
        if(vh.mImageView != null){
            int res = item.getImageRes();
            if(res != -1){
                vh.mImageView.setImageResource(res);
            }
        }
    }
    /**
     * Looks up android.R.id.text1 in item_head; if the layout has no such view, setHeader does
     * nothing.
     */
    public static class ContentHeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView mTextView;

        public ContentHeaderViewHolder(View v) {
            super(v);
            mTextView = (TextView)v.findViewById(android.R.id.text1);
        }
        public void setHeader(int title){
            if(mTextView != null){
                mTextView.setText(title);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataSet != null ? dataSet[position].getViewType() : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.length : 0;
    }

    public boolean isSpanItem(int position) {
        // Returns the item's own span flag and false when there is no data.
        return dataSet != null && dataSet[position].isSpanItem();
    }

    /**
     * Called from the content row's click listener with the clicked item; header rows never reach
     * it.
     */
    public abstract void choiceFLAG(HOME_FLAG item);
}
