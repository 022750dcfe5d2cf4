/*
 * Lists app cache entries in a RecyclerView with one header row (title plus item count), an
 * optional footer and one row per Cache item. It keeps a running total of their cache sizes in
 * allCacheSize. Each add or remove notification adjusts that total by the item's size when the
 * object is a Cache and recounts over mContentDataSet otherwise. It then forwards to the base
 * adapter and tells onItemTouchListener the list changed. The header uses isLoading, isOldLayout
 * and isDarkTheme from the base class to pick its text and background.
 */
package asia.eldeto.manageboxfree.internal.app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.parcelable.Cache;
import asia.eldeto.manageboxfree.internal.util.LoadAppIconCache;

/**
 * Cacheフォルダのアダプター
 */
public class SimpleCacheAdapter extends AbsAppBaseAdapter<Cache>
{
    /**
     * Sum of the cache field over the listed items; example: items with cache 100 and 250 give
     * 350, and removing the 100 item through notifyRemove leaves 250.
     */
    protected long allCacheSize = 0;

    public SimpleCacheAdapter(Context context, boolean isPackage)
    {
        super(context);
        // isPackage decides, at each bind, whether the package name line under the app name is
        // shown.
        setPackage(isPackage);
    }

    @Override
    protected String initHeaderTitle()
    {
        // Without a Context the literal title is used; its trailing space separates it from the
        // count the header appends.
        return (context==null) ? "Use Cache " : context.getString(R.string.use_cache_folder_title);
    }

    /* ---------------------------------------------------------------------- */
    // ViewHolder title
    /* ---------------------------------------------------------------------- */

    /**
     * Headerの項目数
     * @return int 0 or 1
     */
    @Override
    protected int getHeaderItemCount()
    {
        return 1;
    }

    /**
     * Footerの項目数
     * @return int 0 or 1
     */
    @Override
    protected int getFooterItemCount()
    {
        // The footer row exists only in the newer layout, so old layouts show just the header and
        // content rows.
        return (isOldLayout) ? 0 : 1;
    }

    /**
     * 内容の ViewHolder を張り替える
     * @param holder ViewHolder
     * @param item アイテム
     * @param position int ポジション
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, final Cache item, int position)
    {
        if(holder instanceof ContentViewHolder)
        {
            final ContentViewHolder vh = (ContentViewHolder)holder;
            final PackageManager pm = getPackageManager();

            vh.mTextView1.setText(item.getName(context, pm));

            if(isPackage())
            {
                // Visibility is changed only when it differs, since reused holders may arrive in
                // either state.
                if(vh.mTextView1_Sub.getVisibility()!=View.VISIBLE) {
                    vh.mTextView1_Sub.setVisibility(View.VISIBLE);
                }
                vh.mTextView1_Sub.setText(item.pk);
            }
            else
            {
                if(vh.mTextView1_Sub.getVisibility()!=View.GONE) {
                    vh.mTextView1_Sub.setVisibility(View.GONE);
                }
            }

            // Sub text lines are joined with a newline because this view shows plain text, unlike
            // the HTML form the process list uses.
            vh.mTextView2.setText(item.createSubText(context, isSortType, null, "\n"));

            // From API 14 the view is tagged with its package name and the icon comes through the
            // shared LoadAppIconCache; older versions fetch the icon directly, falling back to the
            // not-found icon.
            if(Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
                vh.mImageView.setTag(item.pk);
                LoadAppIconCache.getInstance().loadBitmap(item.pk, vh, vh.mImageView, pm);
            }
            else {
                vh.mImageView.setImageDrawable(item.getIcon(pm, getNotFindAppIcon()));
            }
        }
    }

    /* ---------------------------------------------------------------------- */
    // SelectItem
    /* ---------------------------------------------------------------------- */

    public long getCacheSize() {
        return allCacheSize;
    }

    /**
     * Rebuilds the total from scratch by summing every item's cache; with no data set the result
     * is 0.
     */
    public long refreshCacheCount()
    {
        allCacheSize = 0;

        if (mContentDataSet!=null)
        {
            allCacheSize = 0;
            for(final Cache i : mContentDataSet) {
                allCacheSize += i.cache;
            }
        }
        return allCacheSize;
    }

    @Override
    public void notifyAdd(int position, Object obj) {
        // A Cache argument adjusts the total by just its size; anything else, including null,
        // forces a full recount.
        if( (obj!=null) && (obj instanceof Cache) ) {
            allCacheSize += ((Cache) obj).cache;
            super.notifyAdd(position, obj);

            if(onItemTouchListener!=null)
                onItemTouchListener.onChangeAdapter(false, false);
        }
        else {
            refreshCacheCount();
            super.notifyAdd(position, obj);

            if(onItemTouchListener!=null)
                onItemTouchListener.onChangeAdapter(false, false);
        }
    }

    @Override
    public void notifyRemoveRange(int from, int to)
    {
        // A range removal recounts rather than subtracting, since the removed items are not passed
        // in.
        refreshCacheCount();
        super.notifyRemoveRange(from, to);
        if(onItemTouchListener!=null)
            onItemTouchListener.onChangeAdapter(true, false);
    }

    @Override
    public void notifyRemove(int position, Object obj)
    {
        if( (obj!=null) && (obj instanceof Cache) ) {
            // Subtracts the removed item's size; e.g. a total of 350 minus an item of 100 gives
            // 250.
            allCacheSize -= ((Cache) obj).cache;
            super.notifyRemove(position, obj);

            if(onItemTouchListener!=null)
                onItemTouchListener.onChangeAdapter(true, false);
        }
        else {
            refreshCacheCount();
            super.notifyRemove(position, obj);

            if(onItemTouchListener!=null)
                onItemTouchListener.onChangeAdapter(true, false);
        }
    }

    @Override
    public void notifyAllChanged()
    {
        // Recounts before the base notification so the total matches the refreshed data.
        refreshCacheCount();
        super.notifyAllChanged();
    }

    /* ---------------------------------------------------------------------- */
    // ViewHolder title
    /* ---------------------------------------------------------------------- */

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof HeaderViewHolder)
        {
            final HeaderViewHolder vh = (HeaderViewHolder)holder;

            if(vh.mTextView!=null) {

                // While loading, the text is blanked but the card background stays.
                if (isLoading) {
                    vh.mTextView.setText("");
                    if (!isOldLayout) {
                        vh.itemView.setBackgroundResource((isDarkTheme) ? R.color.bg_counttext_card_dark : R.color.bg_counttext_card_light);
                    }
                } else {
                    if (isContentItemCount() == 0) {
                        vh.mTextView.setText("");
                        if (!isOldLayout) {
                            // Resource 0 clears the background, so an empty list shows no header
                            // card.
                            vh.itemView.setBackgroundResource(0);
                        }
                    } else {
                        // Example: with a null Context and 3 items the header reads "Use Cache 3".
                        vh.mTextView.setText(getHeaderTitle() + String.valueOf(isContentItemCount()));
                        if (!isOldLayout) {
                            vh.itemView.setBackgroundResource((isDarkTheme) ? R.color.bg_counttext_card_dark : R.color.bg_counttext_card_light);
                        }
                    }
                }
            }
        }
    }

}
