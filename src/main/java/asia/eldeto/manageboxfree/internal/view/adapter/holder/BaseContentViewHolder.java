/*
 * Holder for a content row that looks up the platform's standard text1 and icon1 views once at
 * creation; either field is null when the row layout lacks that id.
 */
package asia.eldeto.manageboxfree.internal.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseContentViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextView;
    public ImageView mImageView;

    public BaseContentViewHolder(View v) {
        super(v);
        mTextView = (TextView) v.findViewById(android.R.id.text1);
        mImageView = (ImageView) v.findViewById(android.R.id.icon1);
    }

}
