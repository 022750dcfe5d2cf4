/*
 * Lists toggles in the setting_item layout, each row with a handle. Taps, long taps and handle
 * presses are reported to onItemTouchListener, and binding sets each row's label and tinted icon.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.view.adapter.holder.ContentHandleViewHolder;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.List;

public class ToggleNumberChoiceAdapter extends AbsToggleAdapter {

    private final boolean isDark;

    public ToggleNumberChoiceAdapter(Context context, List<Toggle> contentDataSet) {
        super(context, contentDataSet);
        // The dark-theme flag is read once here and only chooses the icon tint on bind, so a later
        // theme change is not seen by this instance.
        isDark = StatusManager.getInstance().isDarkTheme(context);
    }

    @Override
    public boolean isLongTapEnable() {
        return true;
    }

    @Override
    protected int getContentResId() {
        return R.layout.setting_item;
    }

    @Override
    protected ContentHandleViewHolder setUpContentViewHolder(View view) {
        final ContentHandleViewHolder vh = new ContentHandleViewHolder(view);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    int contentPosition = getContentPosition(position);
                    // A row whose toggle entry is null is ignored on tap, but the long tap below
                    // passes its entry on without that check.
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
                    // Consumes the long press so that a click does not also fire.
                    return true;
                }
            });
        }

        if (vh.mHandle != null) {
            vh.mHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only the first finger going down in a gesture triggers the callback, so
                    // moving or lifting on the handle does not repeat it.
                    if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                        if (onItemTouchListener != null) {
                            onItemTouchListener.onHandleAdapter(view, vh);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still receives it.
                    return false;
                }
            });
        }
        return vh;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Toggle data, int position) {
        if (contentViewHolder instanceof ContentHandleViewHolder) {
            ContentHandleViewHolder vh = (ContentHandleViewHolder) contentViewHolder;
            setToggleLabel(vh.mTextView, data);
            // The tint follows the flag read in the constructor; the label and icon are the only
            // per-row data bound.
            setToggleIcon(vh, vh.mImageView, data, isDark ? 0xFFBDBDBD : 0xFF757575);
        }
    }
}
