/*
 * Lists running processes as checkable rows under one header and an optional footer. It keeps two
 * selection totals: selectItemCount from the base class and selectMemorySize, the summed
 * getMemory() of checked items. Check changes and add or remove notifications adjust both totals
 * through setSelectItemCount. That method falls back to refreshSelectItemCount, a full recount
 * over mContentDataSet, when the count leaves its valid range. allCheckFlag is recomputed after
 * each change and drives the select-all toggle in setCheckedAllItems, and each path reports to
 * onItemTouchListener.
 */
package asia.eldeto.manageboxfree.internal.app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessInfo;
import asia.eldeto.manageboxfree.internal.util.LoadAppIconCache;

/**
 * Processの Recycler アダプター
 */
public class SimpleProcessAdapter extends AbsAppBaseCheckerAdapter<ProcessInfo>
{
    /**
     * Running sum of getMemory() over checked items, kept in step with selectItemCount.
     */
    protected long  selectMemorySize = 0;

    /**
     * Filled on first use by getNowLoadingText, so the string resource is looked up once rather
     * than on every bind.
     */
    private String  mNowLoadingText = null;

    public SimpleProcessAdapter(Context context, boolean isPackage)
    {
        super(context);
        setPackage(isPackage);
    }

    /**
     * SubText の Loading... 文字列を取得
     * @return String
     */
    protected String getNowLoadingText()
    {
        if (mNowLoadingText == null)
            mNowLoadingText = (context == null) ? "Memory Loading..." : context.getString(R.string.memory_not_loading);

        return mNowLoadingText;
    }

    @Override
    protected String initHeaderTitle()
    {
        return (context==null) ? "Process " : context.getString(R.string.list_process_default_title);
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
        return (isOldLayout) ? 0 : 1;
    }

    /**
     * 内容の ViewHolder を張り替える
     * @param holder ViewHolder
     * @param item アイテム
     * @param position int ポジション
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, final ProcessInfo item, int position)
    {
        if(holder instanceof ContentViewHolder)
        {
            final ContentViewHolder vh = (ContentViewHolder)holder;
            final PackageManager pm = getPackageManager();

            vh.mTextView1.setText(item.getName(context, pm));

            if(isPackage())
            {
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

            // The loading text is passed in as a placeholder for the memory value; lines are
            // joined with <br/> because the result is rendered as HTML below, and a null result
            // hides the second line.
            final String subTx = item.createSubText(context, isSortType, getNowLoadingText(), "<br/>");

           if(subTx!=null) {
                vh.mTextView2.setText(Html.fromHtml(subTx));
                vh.mTextView2.setVisibility(View.VISIBLE);
            }
            else {
                vh.mTextView2.setVisibility(View.GONE);
            }

            if(Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
                vh.mImageView.setTag(item.pk);
                LoadAppIconCache.getInstance().loadBitmap(item.pk, vh, vh.mImageView, pm);
            }
            else {
                vh.mImageView.setImageDrawable(item.getIcon(pm, getNotFindAppIcon()));
            }
            // The checkbox is set from the item on every bind, because the holder may still show
            // the state of the row it last displayed.
            vh.mCheckBox.setChecked(item.check);
        }
    }

    /* ---------------------------------------------------------------------- */
    // SelectItem
    /* ---------------------------------------------------------------------- */

    public long getSelectMemorySize()
    {
        return selectMemorySize;
    }

    @Override
    public void onCheckedUpdate(final ProcessInfo app, boolean isLongCheck)
    {
        // Uses the item's current check value: checked adds one and its memory, unchecked
        // subtracts both; a null item changes nothing.
        if(app!=null)
        {
            if(app.check) {
                setSelectItemCount(1, app.getMemory(), isLongCheck);
            }
            else {
                setSelectItemCount(-1, -app.getMemory(), isLongCheck);
            }
        }
    }

    @Override
    public int refreshSelectItemCount(boolean isNotify)
    {
        // Both totals are reset and rebuilt from the check flags, which repairs any drift in the
        // incremental counts.
        selectItemCount = 0;
        selectMemorySize = 0;

        if (mContentDataSet!=null)
        {
            for(final ProcessInfo i : mContentDataSet)
            {
                if(i.check) {
                    selectItemCount ++;
                    selectMemorySize += i.getMemory();
                }
            }
        }
        // allCheckFlag is true only when nothing is selected, meaning the next select-all checks
        // every item.
        allCheckFlag = (selectItemCount <= 0);
        if(onItemTouchListener!=null)
            onItemTouchListener.onChangeAdapter(true, isNotify);

        return selectItemCount;
    }

    public int setSelectItemCount(int UpToDown, long memory, boolean longCheck)
    {
        // Callers here pass +1 or -1, with memory carrying the matching signed size.
        selectItemCount = selectItemCount+UpToDown;
        selectMemorySize += memory;

        // An out-of-range count triggers a full recount; example: 3 items all checked plus a
        // further +1 gives 4, above 3, so everything is recounted and the listener is told with
        // isNotify false.
        if(selectItemCount<0 || selectItemCount>isContentItemCount()) {
            return refreshSelectItemCount(false);
        }

        allCheckFlag = (selectItemCount <= 0);
        if(onItemTouchListener!=null) {
            onItemTouchListener.onChangeAdapter(longCheck, false);
        }
        return selectItemCount;
    }

    @Override
    public void setCheckedAllItems()
    {
        if (mContentDataSet!=null)
        {
            selectItemCount = 0;
            selectMemorySize = 0;

            for(final ProcessInfo i : mContentDataSet)
            {
                // Each item takes the flag's value, so the call toggles; example: with 2 of 5
                // checked the flag is false, all 5 are unchecked, the totals become 0 and the flag
                // turns true for the next call.
                i.check = allCheckFlag;

                if(i.check) {
                    selectItemCount ++;
                    selectMemorySize += i.getMemory();
                }
            }
            notifyDataSetChanged();
        }
        allCheckFlag = (selectItemCount <= 0);
        if(onItemTouchListener!=null)
            onItemTouchListener.onChangeAdapter(false, false);
    }

    @Override
    protected void notifyAddCountUpdate(Object  obj)
    {
        // A newly added checked process counts towards the selection; an unchecked one only
        // notifies the listener; a null or other object forces a full recount with notification.
        if( (obj!=null) && (obj instanceof ProcessInfo) ) {
            if(((ProcessInfo)obj).check)
                setSelectItemCount(1, ((ProcessInfo)obj).getMemory(), false);
            else if(onItemTouchListener!=null)
                onItemTouchListener.onChangeAdapter(false, true);
        }
        else
        {
            refreshSelectItemCount(true);
        }
    }

    @Override
    protected void notifyRemoveCountUpdate(Object  obj)
    {
        // A checked AppInfo takes one and its memory off the totals, an unchecked one only
        // notifies, and anything else triggers a recount without notification.
        if( (obj!=null) && (obj instanceof AppInfo) ) {
            if(((AppInfo)obj).check)
                setSelectItemCount(-1, -((ProcessInfo)obj).getMemory(), true);
            else if(onItemTouchListener!=null)
                onItemTouchListener.onChangeAdapter(true, false);
        }
        else
        {
            refreshSelectItemCount(false);
        }
    }
}
