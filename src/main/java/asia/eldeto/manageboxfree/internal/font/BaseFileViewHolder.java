/*
 * RecyclerView holder that finds the standard text1 TextView once per row, so binding code can
 * reuse it.
 */
package asia.eldeto.manageboxfree.internal.font;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseFileViewHolder extends RecyclerView.ViewHolder {
	public TextView mTextView;

	public BaseFileViewHolder(View v) {
		super(v);
		mTextView = (TextView) v.findViewById(android.R.id.text1);
	}
}
