/*
 * Content holder that additionally caches the row's view_handle view, left null if the layout has
 * none.
 */
package asia.eldeto.manageboxfree.internal.view.adapter.holder;

import android.view.View;

import asia.eldeto.manageboxfree.R;

public class ContentHandleViewHolder extends BaseContentViewHolder {
    public View mHandle;

    public ContentHandleViewHolder(View v) {
        super(v);
        mHandle = v.findViewById(R.id.view_handle);
    }
}
