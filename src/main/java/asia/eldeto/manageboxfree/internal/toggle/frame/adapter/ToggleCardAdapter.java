/*
 * Shows toggles as cards from the choice_card layout and sends each user action to
 * onItemTouchListener: a tap on the card, a long tap, and clicks on the two optional buttons.
 * Holders are built once in setUpContentViewHolder. Their listeners read the holder's current
 * adapter position when the event arrives instead of capturing it, so they stay correct after
 * items move. The three setUp hooks do nothing here; subclasses use them to adjust the image frame
 * and buttons after the listeners are attached.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.view.adapter.holder.BaseContentViewHolder;

import java.util.List;

public class ToggleCardAdapter extends AbsToggleAdapter {

    /**
     * Any of the three extra views is null when the inflated layout lacks that id, and
     * setUpContentViewHolder checks each one before use.
     */
    public static class ContentViewHolder extends BaseContentViewHolder {
        public View mButton1;
        public View mButton2;
        public View ImageFrame;

        public ContentViewHolder(View view) {
            super(view);
            mButton1 = view.findViewById(android.R.id.button1);
            mButton2 = view.findViewById(android.R.id.button2);
            mButton2 = view.findViewById(android.R.id.button2);
            ImageFrame = view.findViewById(R.id.ImageFrame);
        }
    }

    public ToggleCardAdapter(Context context, List<Toggle> contentDataSet) {
        super(context, contentDataSet);
    }

    @Override
    public boolean isLongTapEnable() {
        return true;
    }

    @Override
    protected int getContentResId() {
        return R.layout.choice_card;
    }

    protected void setUpImageFrame(View button) {
        //NOP
    }

    protected void setUpEditButton(View button) {
        //NOP
    }

    protected void setUpDeleteButton(View button) {
        //NOP
    }

    @Override
    protected ContentViewHolder setUpContentViewHolder(View contentView) {
        final ContentViewHolder vh = new ContentViewHolder(contentView);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION comes back while the holder is not bound to an item, such as during
                // removal, so the tap is dropped instead of indexing the list with -1.
                int position = vh.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Converts the adapter position into an index into mContentDataSet; both
                    // values are passed on so the listener can use either.
                    int contentPosition = getContentPosition(position);
                    Toggle data = (Toggle) mContentDataSet.get(contentPosition);
                    if (data != null && onItemTouchListener != null) {
                        onItemTouchListener.onItemViewTap(v, position, contentPosition, data);
                    }
                }
            }
        });
        if (isLongTapEnable()) {
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = vh.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        int contentPosition = getContentPosition(position);
                        if (onItemTouchListener != null) {
                            onItemTouchListener.onItemViewLongTap(v, position, contentPosition, mContentDataSet.get(contentPosition));
                        }
                    }
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered for the same gesture.
                    return true;
                }
            });
        }
        if (vh.mButton1 != null) {
            vh.mButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemTouchListener != null) {
                        // Both buttons report through the same callback with the clicked view and
                        // the holder, so the receiver tells them apart by the view.
                        onItemTouchListener.onHandleAdapter(v, vh);
                    }
                }
            });
            // Called after the click listener is set, so a subclass that sets its own listener
            // here replaces the one above.
            setUpEditButton(vh.mButton1);
        }
        if (vh.mButton2 != null) {
            vh.mButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemTouchListener != null) {
                        onItemTouchListener.onHandleAdapter(v, vh);
                    }
                }
            });
            setUpDeleteButton(vh.mButton2);
        }
        if (vh.ImageFrame != null) {
            setUpImageFrame(vh.ImageFrame);
        }
        return vh;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Toggle data, int position) {
        // Holders of other types are left unbound.
        if (contentViewHolder instanceof ContentViewHolder) {
            ContentViewHolder vh = (ContentViewHolder) contentViewHolder;
            setToggleLabel(vh.mTextView, data);
            setToggleIcon(vh, vh.mImageView, data, -1);
        }
    }
}
