/*
 * Adapts an ObserverArrayList and registers itself as that list's DataSetObserver, so list changes
 * arrive through notifyAdd, notifyRemove, notifyRemoveRange, notifyChange and notifyAllChanged.
 * Those callbacks map to RecyclerView notify calls, and each fine-grained call falls back to
 * notifyDataSetChanged if it throws. The release and set methods unregister from the old list
 * before dropping it, so a detached list no longer calls back into this adapter. addContent and
 * removeContent do not send item notifications themselves and leave them to these callbacks.
 */
package asia.eldeto.core.recyclerview;

import android.support.v7.widget.RecyclerView;

import asia.eldeto.core.ObserverArrayList;

/**
 * ObserverArrayList をもつ RecyclerView.Adapter用基底クラス.<br>
 *
 */
public abstract class BaseObserverArrayListAdapter<V> extends BaseListAdapter<V,ObserverArrayList<V>> implements ObserverArrayList.DataSetObserver {

    /**
     * 空のObserverArrayListをもつ初期化.
     */
    public BaseObserverArrayListAdapter(){
        super();
        mContentDataSet=null;
    }

    /**
     * 変更発生の恐れがある場合は、解除処理.
     */
    public void release(boolean isClear){
        // Must come before super.release, which sets the field to null and would lose the
        // reference needed to unregister.
        if(mContentDataSet !=null){
            mContentDataSet.unregisterDataSetObserver(this);
        }
        super.release(isClear);
    }

    /**
     * 変更発生の恐れがある場合は、解除処理.
     * @return 変更前のリスト、nullの場合はなし.
     */@Override
    public ObserverArrayList<V> release() {
        if(mContentDataSet !=null){
            mContentDataSet.unregisterDataSetObserver(this);
        }
        return super.release();
    }

    /**
     * リストとアダプタの関連をセット.
     * @param  newContentDataSet セットするリスト.
     * @return  変更前のリスト、nullの場合はなし.
     */
    @Override
    public ObserverArrayList<V> setContentDataSet(ObserverArrayList<V> newContentDataSet){
        ObserverArrayList<V> old=null;
        if(mContentDataSet !=null){
            // The old list is unregistered before the new one is registered, so changes to the old
            // list stop reaching this adapter.
            mContentDataSet.unregisterDataSetObserver(this);
            old= mContentDataSet;
            mContentDataSet =null;
        }

        mContentDataSet = newContentDataSet;
        mContentDataSet.registerDataSetObserver(this);

        notifyDataSetChanged();

        return old;
    }

    @Override
    public void addContentDataSet(ObserverArrayList<V> contentDataSet){
        if(mContentDataSet ==null){
            mContentDataSet =contentDataSet;
            // Only an adopted list is registered; when items are appended, the current list is
            // already registered.
            mContentDataSet.registerDataSetObserver(this);
        }else {
            mContentDataSet.addAll(contentDataSet);
        }
        notifyDataSetChanged();
    }

    /**
     * リストに新たに追加.
     * @param contentData 追加するインスタンス.
     * @return 追加成功: true, 追加失敗: false.
     */
    @Override
    public boolean addContent(V contentData){
        // A duplicate short-circuits to false before add is tried; no notify is sent here, unlike
        // the base version.
        return mContentDataSet ==null ? false : !hasContent(contentData) && mContentDataSet.add(contentData);
    }

    @Override
    public V removeContent(int contentIndex){
        V obj=null;
        if(hasSizeContent(contentIndex)){
            // Only the empty check notifies here; the row removal itself is left to the
            // notifyRemove callback.
            obj= mContentDataSet.remove(contentIndex);
            notifyEmpty();
        }
        return obj;
    }

    @Override
    public V removeContent(V contentData){
        return removeContent(mContentDataSet.indexOf(contentData));
    }

    @Override
    public V removeContentAt(int position) {
        return removeContent(position - isHeaderItemCount());
    }

    @Override
    public void notifyAdd(int index,Object obj) {
        // The RecyclerView notify call may throw, and a full refresh is then used instead so the
        // view is not left stale.
        try {
            notifyContentItemInserted(index);
        }catch (Exception e){
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyRemove(int index,Object obj) {
        try {
            notifyContentItemRemoved(index);
        }catch (Exception e){
            notifyDataSetChanged();
        }

    }

    @Override
    public void notifyRemoveRange(int fromIndex,int toIndex) {
        // The end index is exclusive: removing from 2 to 5 gives a count of 3, for items 2, 3 and
        // 4.
        int count = toIndex - fromIndex;
        try {
            notifyContentItemRangeRemoved(fromIndex,count);
        }catch (Exception e){
            notifyDataSetChanged();
        }
    }

    /**
     * リスト内が空になった時にUIへ反映を促す.
     */
    public void notifyEmpty(){
        if(mContentDataSet ==null || mContentDataSet.size()==0){
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyChange(int index, Object obj) {
        try {
            // index is a content index; the header offset from isHeaderItemCount turns it into an
            // adapter position.
            notifyItemChanged(index + isHeaderItemCount());
        }catch (Exception e){
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, V entity, int position);
}
