/*
 * Lists toggles as checkable rows whose layout and check mark follow an AbsListView choice mode,
 * with section header rows mixed in. Each row's view type is the base type plus the toggle's own
 * isViewType value; a total of 300 selects a header holder, and any other value selects a
 * checked-text holder. A tap flips the toggle's check flag, updates the row and then notifies
 * onItemTouchListener. Binding copies the flag back into recycled rows.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

import java.util.List;

public class ToggleChoiceAdapter extends AbsToggleAdapter {

    /**
     * Holds the mode passed to the constructor. CHOICE_MODE_MULTIPLE picks the multi-choice
     * layout, CHOICE_MODE_NONE also strips the check mark, and any other value uses the radio
     * layout with its mark.
     */
    private final int isChoiceType;
    private final boolean isDarkTheme;

    public static class CheckedTextContentViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView mTextView;
        public ImageView mImageView;
        public CheckedTextContentViewHolder(View view) {
            super(view);
            mTextView = (CheckedTextView) view.findViewById(android.R.id.text1);
            mImageView = (ImageView) view.findViewById(android.R.id.icon1);
        }
    }

    private void init() {
    }
    public ToggleChoiceAdapter(Context context, List<Toggle> contentDataSet, int listSelectMode, boolean isDarkTheme) {
        super(context, contentDataSet);
        init();
        this.isChoiceType = listSelectMode;
        this.isDarkTheme = isDarkTheme;
    }

    @Override
    protected int getContentResId() {
        return isChoiceType == AbsListView.CHOICE_MODE_MULTIPLE ? R.layout.choice_item : R.layout.radio_item;
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (mContentDataSet != null) {
            // Example: if the base returns 0 and the toggle returns 300, the sum 300 selects the
            // header in onCreateContentItemViewHolder. With no data set, only the base type is
            // used.
            return super.getContentItemViewType(position) + ((Toggle) mContentDataSet.get(position)).isViewType();
        } else {
            return super.getContentItemViewType(position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        switch (contentViewType) {
            case 300:
                // Headers skip setUpContentViewHolder, so they get no tap or long-tap listeners.
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false));
            default:
                return setUpContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(getContentResId(), parent, false));
        }
    }

    @Override
    protected CheckedTextContentViewHolder setUpContentViewHolder(View view) {
        final CheckedTextContentViewHolder vh = new CheckedTextContentViewHolder(view);
        if (vh.mTextView != null && isChoiceType == AbsListView.CHOICE_MODE_NONE) {
            // With no choice mode the row is a plain label, so the check mark drawable is removed
            // once, when the holder is created.
            vh.mTextView.setCheckMarkDrawable(null);
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    int contentPosition = getContentPosition(position);
                    Toggle data = (Toggle) mContentDataSet.get(contentPosition);
                    if (data != null) {
                        // The flag is flipped before the listener runs, so the listener sees the
                        // new state. Only this item changes here; no other item's flag is cleared,
                        // even in radio mode.
                        data.check = !data.check;
                        vh.mTextView.setChecked(data.check);
                        if (onItemTouchListener != null) {
                            onItemTouchListener.onItemViewTap(v, position, contentPosition, data);
                        }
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
                    // Consumes the long press so that no click, and so no check flip, follows it.
                    return true;
                }
            });
        }
        return vh;
    }

    @Override
    public boolean isLongTapEnable() {
        return true;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Toggle data, int position) {
        if (contentViewHolder instanceof CheckedTextContentViewHolder) {
            CheckedTextContentViewHolder vh = (CheckedTextContentViewHolder) contentViewHolder;
            setToggleLabel(vh.mTextView, data);
            // The tint colour depends on the theme flag fixed at construction.
            setToggleIcon(vh, vh.mImageView, data, isDarkTheme ? 0xFFBDBDBD : 0xFF757575);
            if (vh.mTextView != null) {
                // Recycled rows keep the last checked state, so it is reset from the toggle on
                // every bind.
                vh.mTextView.setChecked(data.check);
            }
        } else if (contentViewHolder instanceof SectionViewHolder) {
            onBindSectionViewHolder((SectionViewHolder) contentViewHolder, data);
        }
    }

    /**
     * Header rows show only the toggle's name.
     */
    protected void onBindSectionViewHolder(SectionViewHolder vh, Toggle toggle) {
        vh.text.setText(toggle.getName(context));
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder
    {
        public TextView text;

        public SectionViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
