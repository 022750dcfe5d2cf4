/*
 * Adapts a List of items, owned through the protected mContentDataSet field, to a RecyclerView
 * that may also show header and footer rows. Adapter positions include the header rows, and
 * getContentPosition, getContentAt and removeContentAt subtract getHeaderItemCount to reach list
 * indexes. Methods that change the list send the matching notify call so the view stays in step. A
 * null list is treated as empty by the count, lookup and clear methods; most mutating methods skip
 * or return false instead of creating a list.
 */
package asia.eldeto.core.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * RecyclerView.Adapter 用 List 用基底クラス.
 *
 */
public abstract class BaseListAdapter<V,L extends List<V>> extends AbsHeaderFooterRecyclerViewAdapter{
    /**
     * Null means no list is attached; getContentItemCount then reports 0.
     */
    protected L mContentDataSet;
    /**
     * 空リスト生成で初期化.
     */
    public BaseListAdapter() {
        super();
        mContentDataSet =null;
    }

    /**
     * リストをもって初期化.
     * @param contentDataSet　リスト内容.
     */
    public BaseListAdapter(L contentDataSet){
        super();
        mContentDataSet = contentDataSet;
    }

    @Override protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {}
    @Override protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {}
    /**
     * Fetches the item for this row and hands both to the abstract overload, so subclasses bind an
     * item rather than look it up.
     */
    @Override protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        onBindContentItemViewHolder(contentViewHolder, mContentDataSet.get(position), position);
    }

    @Override
    public int getContentItemCount() {
        return mContentDataSet ==null? 0: mContentDataSet.size();
    }
    /**
     * Turns an adapter position into a list index; with 2 header rows, position 5 gives index 3.
     */
    public int getContentPosition(int position) {
        return position - getHeaderItemCount();
    }

    /**
     * リストをクリア.
     */
    public void clear(){
        if(mContentDataSet ==null){
            return;
        }
        mContentDataSet.clear();
    }

    /**
     * With isClear true, the list object itself is emptied, so any other holder of that same list
     * sees it empty too; in both cases the adapter detaches without a notify call.
     */
    public void release(boolean isClear){
        if(mContentDataSet ==null){
            return;
        }
        if(isClear){
            mContentDataSet.clear();
        }
        mContentDataSet =null;
    }

    /**
     * リストとアダプタの関連を解除.
     */
    public L  release() {
        L  old = null;
        if(mContentDataSet !=null){
            old = mContentDataSet;
            mContentDataSet =null;
        }
        return old;
    }

    /**
     * リストとアダプタの関連をセット.
     * @param  contentDataSet セットするリスト.
     * @return  変更前のリスト、nullの場合はなし.
     */
    public L setContentDataSet(L contentDataSet){
        L old = null;
        if(mContentDataSet !=null){
            old = mContentDataSet;
            mContentDataSet =null;
        }

        // The given list is adopted as-is, and the full refresh redraws every row for it.
        mContentDataSet = contentDataSet;
        notifyDataSetChanged();
        return old;
    }

    /**
     * リストの取得.
     * @return リスト.
     */
    public L getContentDataSet() {
        return mContentDataSet;
    }

    /**
     * リストの末尾に追加(addAll).
     * @param contentDataSet 追加するリスト.
     */
    public void addContentDataSet(L contentDataSet){
        if(mContentDataSet == null){
            // With no list attached, the argument instance itself becomes the data set; otherwise
            // its items are appended into the current list, which is changed in place.
            mContentDataSet = contentDataSet;
        }else {
            mContentDataSet.addAll(contentDataSet);
        }
        notifyDataSetChanged();
    }

    /**
     * リストにインスタンスが存在するかの判定.
     * @param contentData 判定するインスタンス.
     * @return　true:存在, false:ない.
     */
    public boolean hasContent(V contentData){
        // Membership uses indexOf, so it is decided by equals rather than by identity.
        return mContentDataSet !=null && mContentDataSet.indexOf(contentData)!=-1;
    }

    /**
     * リスト内インスタンスの判定.
     * @param contentIndex 判定するリストのインデックス.
     * @return 存在: true, それ以外:false.
     */
    public boolean hasSizeContent(int contentIndex){
        // Bounds check shared by getContent and removeContent; negative indexes, including the -1
        // from indexOf, give false.
        return mContentDataSet !=null && contentIndex>=0 && mContentDataSet.size()>contentIndex;
    }
    /**
     * リスト内のインスタンスの取得.
     * @param contentIndex 取得するリストのインデックス.
     * @return インスタンス, 取得失敗時は null.
     */
    public V getContent(int contentIndex){
        return hasSizeContent(contentIndex)? mContentDataSet.get(contentIndex):null;
    }

    public V getContentAt(int position) {
        return getContent(position- getHeaderItemCount());
    }
    /**
     * リスト内のインスタンスのインデックス.
     * @param contentData 取得するインスタンス.
     * @return インデックス, -1:取得されない.
     */
    public int getContentIndex(V contentData){
        return mContentDataSet ==null?-1: mContentDataSet.indexOf(contentData);
    }
    /**
     * リストに新たに追加.
     * @param contentData 追加するインスタンス.
     * @return 追加成功: true, 追加失敗: false.
     */
    public boolean addContent(V contentData){
        if(mContentDataSet ==null)
            return false;

        //既にリストに存在する場合は失敗
        if(hasContent(contentData))
            return false;

        boolean rtn= mContentDataSet.add(contentData);
        if(rtn){
            // After the duplicate check, the first equal element is the one just appended, so this
            // is its list index.
            notifyContentItemInserted(mContentDataSet.indexOf(contentData));
        }
        return rtn;
    }
    /**
     * Both arguments are adapter positions. With 1 header, moving 1 to 4 gives indexes 0 to 3, and
     * swaps (0,1), (1,2), (2,3) carry item 0 to index 3 while shifting the others up by one.
     */
    public void moveContent(int fromPosition, int toPosition) {
        int ind = getHeaderItemCount();
        int fromContent = fromPosition - ind;
        int toContent = toPosition - ind;
        if (fromContent < toContent) {
            for (int i = fromContent; i < toContent; i++) {
                Collections.swap(mContentDataSet, i, i + 1);
            }
        } else {
            for (int i = fromContent; i > toContent; i--) {
                Collections.swap(mContentDataSet, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
    }
    public V removeContent(int contentIndex){
        V obj=null;
        if(hasSizeContent(contentIndex)){
            obj = mContentDataSet.remove(contentIndex);
            notifyContentItemRemoved(contentIndex);
            // Adds a full refresh when this removal leaves the list empty.
            notifyEmpty();
        }
        return obj;
    }
    public V removeContent(V contentData){
        // An absent item gives -1, which hasSizeContent rejects, so null is returned with no
        // notify call.
        return removeContent(mContentDataSet.indexOf(contentData));
    }

    public V removeContentAt(int position) {
        return removeContent(position - getHeaderItemCount());
    }

    /**
     * リスト内が空になった時にUIへ反映を促す.
     */
    public void notifyEmpty(){
        if(mContentDataSet ==null || mContentDataSet.size()==0){
            notifyDataSetChanged();
        }
    }

    /**
     * 並び替え.
     * @param c ソート用コンパレータ.
     */
    public void setSort(Comparator c){
        // Sorting is skipped for a missing or empty list, so no refresh is sent then.
        if(mContentDataSet ==null || mContentDataSet.size()<1)
            return;

        Collections.sort(mContentDataSet,c);
        notifyDataSetChanged();
    }

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, V entity, int position);
}
