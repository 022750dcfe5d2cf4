/*
 * Extends the app list adapter with a checkbox on each row and a running count of checked items.
 * Tapping the checkbox frame flips the item's check, updates the box and adjusts the count by one
 * through onCheckedUpdate and setSelectItemCount. Replacing, adding or removing items and
 * notifyAllChanged keep the count in step, either by one or by recounting the whole data set. Each
 * change reports to the listener's onChangeAdapter with refresh and resort flags. allCheckFlag
 * follows the count, so setCheckedAllItems checks everything when nothing is selected and clears
 * everything otherwise.
 */
package asia.eldeto.manageboxfree.internal.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;

/**
 * チェックボックス付きAdapter
 */
public abstract class AbsAppBaseCheckerAdapter<T extends AppInfo> extends AbsAppBaseAdapter<T> {

    /**
     * Number of content items with check set; setSelectItemCount, refreshSelectItemCount and
     * setCheckedAllItems change it, and getSelectCount reports it.
     */
    protected int selectItemCount = 0;
    /** true のとき setCheckedAllItems() で全チェック、false のとき全解除 */
    protected boolean allCheckFlag = true;

    public AbsAppBaseCheckerAdapter(Context context){
        super(context);
    }
    public AbsAppBaseCheckerAdapter(Context context, String header){
        super(context, header);
    }

    @Override
    public void onCheckedUpdate(T app, boolean frag) {
        if(app != null) {
            // Callers flip app.check before calling this, so true means the item was just checked
            // (+1) and false means it was just cleared (-1).
            setSelectItemCount(app.check ? 1 : -1, frag);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder{
        public TextView mTextView1;
        public TextView mTextView1_Sub;
        public TextView mTextView2;
        public ImageView mImageView;
        public View mCheckFrame;
        public CheckBox mCheckBox;

        public ContentViewHolder(View v, boolean isSubText, boolean isPackage){
            super(v);
            mTextView1 = (TextView) v.findViewById(android.R.id.text1);
            mTextView1_Sub = (TextView) v.findViewById(R.id.text1_sub);
            if(!isPackage)
                mTextView1_Sub.setVisibility(View.GONE);
            mTextView2 = (TextView) v.findViewById(android.R.id.text2);
            if(!isSubText)
                mTextView2.setVisibility(View.GONE);
            mImageView = (ImageView) v.findViewById(android.R.id.icon1);
            mCheckFrame = v.findViewById(R.id.select_Frame);
            mCheckBox = (CheckBox) v.findViewById(android.R.id.checkbox);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2130968636, parent, false);
        final ContentViewHolder vh = new ContentViewHolder(v, isSubTextEnable(), isPackage());
        // Only the checkbox frame toggles selection; the box is set directly instead of rebinding
        // the row, and the row body still goes to the tap listener below.
        vh.mCheckFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = vh.getAdapterPosition();
                if(p != RecyclerView.NO_POSITION){
                    int cp = getContentPosition(p);
                    T app = (T)mContentDataSet.get(cp);
                    app.check = !app.check;
                    vh.mCheckBox.setChecked(app.check);
                    onCheckedUpdate(app, false);
                }
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = vh.getAdapterPosition();
                if(p != RecyclerView.NO_POSITION){
                    int cp = getContentPosition(p);
                    if(onItemTouchListener != null)
                        onItemTouchListener.onItemViewTap(v, p, cp, mContentDataSet.get(cp));
                }
            }
        });
        if(isLongTapEnable()) {
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int p = vh.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        int cp = getContentPosition(p);
                        if(onItemTouchListener != null)
                            onItemTouchListener.onItemViewLongTap(v, p, cp, mContentDataSet.get(cp));
                    }
                    return true;
                }
            });
        }
        return vh;
    }

    public int getSelectCount(){
        return selectItemCount;
    }

    /**
     * チェックボックス更新
     * @param num -1:remove +1:add
     * @param frag onChangeAdapter の第1引数として渡す値
     * @return 選択数
     */
    protected int setSelectItemCount(int num, boolean frag){
        // For example, with 3 items all checked, an extra +1 gives 4 > 3; the count is then
        // rebuilt from the items instead of being trusted.
        selectItemCount += num;
        if( selectItemCount < 0 || isContentItemCount() < selectItemCount){
            //異常な遷移
            selectItemCount = refreshSelectItemCount(false);
        }else{
            // allCheckFlag is true only when nothing is selected, so the next setCheckedAllItems
            // selects all rows.
            allCheckFlag = (selectItemCount <= 0);
            if(onItemTouchListener != null)
                onItemTouchListener.onChangeAdapter(frag, false);
        }
        return selectItemCount;
    }

    /**
     * チェックボックスの本数更新
     * @return 選択数
     */
    public int refreshSelectItemCount(boolean sort){
        // Counts every item whose check is set and then tells the listener to refresh, passing the
        // caller's resort flag.
        selectItemCount = 0;
        if(mContentDataSet != null) {
            for (T i : mContentDataSet) {
                if (i.check) selectItemCount++;
            }
        }
        allCheckFlag = (selectItemCount <= 0);
        if(onItemTouchListener != null)
            onItemTouchListener.onChangeAdapter(true, sort);
        return selectItemCount;
    }

    /**
     * 全ステータス更新
     */
    public void setCheckedAllItems(){
        if(mContentDataSet != null) {
            selectItemCount = 0;
            for (T i : mContentDataSet) {
                // Every item gets the same state. With 5 items and 2 checked, allCheckFlag is
                // false, so all 5 are cleared, the count becomes 0 and the flag turns true again.
                i.check = allCheckFlag;
                if (i.check)
                    selectItemCount++;
            }
            // A full data set change is needed because every visible checkbox may have changed.
            notifyDataSetChanged();
        }
        allCheckFlag = (selectItemCount <= 0);
        if(onItemTouchListener != null)
            onItemTouchListener.onChangeAdapter(false, false);
    }

    @Override
    public ObserverArrayList<T> setContentDataSet(ObserverArrayList<T> newContentDataSet) {
        ObserverArrayList<T> old = super.setContentDataSet(newContentDataSet);
        // A new list may arrive with items already checked, so the count is rebuilt from it.
        refreshSelectItemCount(false);
        return old;
    }

    @Override
    public void addContentDataSet(ObserverArrayList<T> contentDataSet) {
        super.addContentDataSet(contentDataSet);
        refreshSelectItemCount(false);
    }

    protected void notifyAddCountUpdate(Object obj){
        if(obj != null && obj instanceof AppInfo){
            // A checked item adds one to the count; an unchecked one leaves the count alone but
            // still asks the listener to re-sort. A null or non-AppInfo object falls back to a
            // full recount with resort.
            if(((AppInfo)obj).check){
                setSelectItemCount(1, false);
            }else if(onItemTouchListener != null)
                onItemTouchListener.onChangeAdapter(false, true);
        }else
            refreshSelectItemCount(true);
    }

    @Override
    public void notifyAdd(int index, Object obj) {
        super.notifyAdd(index, obj);
        notifyAddCountUpdate(obj);
    }

    @Override
    public void notifyRemoveRange(int fromIndex, int toIndex) {
        super.notifyRemoveRange(fromIndex, toIndex);
        // A range removal does not say which of the removed items were checked, so the count is
        // rebuilt.
        refreshSelectItemCount(false);
    }

    protected void notifyRemoveCountUpdate(Object obj){
        if(obj != null && obj instanceof AppInfo){
            // A checked item removes one from the count with refresh set; an unchecked one only
            // asks the listener to refresh. Anything else triggers a full recount.
            if(((AppInfo)obj).check){
                setSelectItemCount(-1, true);
            }else if(onItemTouchListener != null)
                onItemTouchListener.onChangeAdapter(true, false);
        }else
            refreshSelectItemCount(false);
    }

    @Override
    public void notifyRemove(int index, Object obj) {
        super.notifyRemove(index, obj);
        notifyRemoveCountUpdate(obj);
    }

    @Override
    public void notifyAllChanged() {
        super.notifyAllChanged();
        // Any item may have changed, so the count is rebuilt.
        refreshSelectItemCount(false);
    }
}
