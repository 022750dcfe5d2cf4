/*
 * Base RecyclerView adapter for app lists with a header row, content rows and a footer. It builds
 * the content and header view holders and sends taps and long taps to an IAppItemTouchListener,
 * passing both the adapter position and the index into mContentDataSet. The header shows a title
 * followed by the current content count. Each single add, single remove and range remove refreshes
 * the header, but only after setIsLoading(false). The layout and theme flags are read once from
 * StatusManager in the constructor, and header binding uses them to choose the header background.
 */
package asia.eldeto.manageboxfree.internal.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.core.recyclerview.ObserverArrayListAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.AppComparator;
import asia.eldeto.manageboxfree.internal.model.parcelable.BaseApp;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.Comparator;

public abstract class AbsAppBaseAdapter<T extends BaseApp> extends ObserverArrayListAdapter<T> {
    protected IAppItemTouchListener<T> onItemTouchListener = null;
    protected final Context context;
    protected final boolean isOldLayout;
    protected final boolean isDarkTheme;

    public AbsAppBaseAdapter(Context context){
        super();
        this.context = context;
        // These flags are read once, so a later change to the layout or theme setting only takes
        // effect in a newly built adapter.
        isOldLayout = StatusManager.getInstance().isOldLayout(context);
        isDarkTheme = StatusManager.getInstance().isDarkTheme(context);
    }

    public AbsAppBaseAdapter(Context context, String header){
        super();
        this.context = context;
        isOldLayout = StatusManager.getInstance().isOldLayout(context);
        isDarkTheme = StatusManager.getInstance().isDarkTheme(context);
        // A non-null header given here wins over initHeaderTitle(), because getHeaderTitle() falls
        // back to that only while mHeaderTitle is null.
        mHeaderTitle = header;
    }

    private PackageManager pm;
    /**
     * Fetched from the context on the first call and reused by every later bind.
     */
    public PackageManager getPackageManager(){
        if(pm == null)
            pm = context.getPackageManager();
        return pm;
    }

    private boolean isPackage = false;
    public void setPackage(boolean enable){
        isPackage = enable;
    }

    public boolean isPackage(){
        return isPackage;
    }

    /**
     * Stays -1 until setIsSortType or setSort with an AppComparator sets it; subclasses pass it to
     * the item sub-text builders.
     */
    protected int isSortType = -1;
    public void setIsSortType(int isSortType){
        this.isSortType = isSortType;
    }

    public void setOnItemTouchListener(IAppItemTouchListener<T> onItemTouchListener){
        this.onItemTouchListener = onItemTouchListener;
    }

    private Drawable notFindAppIcon = null;
    public Drawable getNotFindAppIcon(){
        // Loaded only once; if context is null this returns null and the next call tries again.
        if(notFindAppIcon == null && context != null){
            notFindAppIcon = context.getResources().getDrawable(2130837846);
        }
        return notFindAppIcon;
    }

    public int getSelectCount(){
        // The base adapter has no checkboxes; AbsAppBaseCheckerAdapter overrides this with its
        // real count.
        return 0;
    }

    public boolean isLongTapEnable(){
        // Read once per view holder creation, so overriding it decides whether the long-click
        // listener is attached at all.
        return true;
    }

    public boolean isSubTextEnable(){
        return true;
    }

    @Override
    protected int getHeaderResId() {
        return 2130968648;
    }

    @Override
    protected int getFooterResId() {
        return 2130968645;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder{
        public TextView mTextView1;
        public TextView mTextView1_Sub;
        public TextView mTextView2;
        public ImageView mImageView;

        public ContentViewHolder(View v, boolean isSubText, boolean isPackage){
            super(v);
            mTextView1 = (TextView) v.findViewById(android.R.id.text1);
            mTextView1_Sub = (TextView) v.findViewById(R.id.text1_sub);
            // Hidden by default when package mode is off; subclass binding switches it back on or
            // off as isPackage() changes, because holders are reused.
            if(!isPackage)
                mTextView1_Sub.setVisibility(View.GONE);
            mTextView2 = (TextView) v.findViewById(android.R.id.text2);
            if(!isSubText)
                mTextView2.setVisibility(View.GONE);
            mImageView = (ImageView) v.findViewById(android.R.id.icon1);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(final ViewGroup parent, int contentViewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2130968635, parent, false);
        final ContentViewHolder vh = new ContentViewHolder(v, isSubTextEnable(), isPackage());
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = vh.getAdapterPosition();
                // getAdapterPosition() returns NO_POSITION while the row is being removed or laid
                // out, so taps in that window are ignored rather than indexing the list.
                if(p != RecyclerView.NO_POSITION){
                    // getContentPosition turns the adapter position, which counts the header, into
                    // the index used for mContentDataSet.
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
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not fire after it.
                    return true;
                }
            });
        }
        return vh;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView mTextView;

        public HeaderViewHolder(View v){
            super(v);
            mTextView = (TextView) v.findViewById(android.R.id.text1);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(getHeaderResId(), parent, false);
        return new HeaderViewHolder(v);
    }

    /**
     * Starts true, so the header stays blank until setIsLoading(false) is called and
     * onHeaderRefresh() rebinds it.
     */
    boolean isLoading = true;
    public void setIsLoading(boolean isLoading){
        this.isLoading = isLoading;
    }
    private String mHeaderTitle = null;
    protected String initHeaderTitle(){return "Apps ";}
    public String getHeaderTitle(){
        if(mHeaderTitle == null)
            mHeaderTitle = initHeaderTitle();
        return mHeaderTitle;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
        if(headerViewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder vh = (HeaderViewHolder) headerViewHolder;
            if(vh.mTextView != null) {
                // While loading or with no content, the text is emptied and, in the new layout,
                // the background is removed with resource 0.
                if(isLoading){
                    vh.mTextView.setText("");
                    if(!isOldLayout) {
                        vh.itemView.setBackgroundResource(0);
                    }
                }else if (isContentItemCount() == 0) {
                    vh.mTextView.setText("");
                    if(!isOldLayout) {
                        vh.itemView.setBackgroundResource(0);
                    }
                } else {
                    // For example, with the default title and 12 content items this shows "Apps
                    // 12".
                    vh.mTextView.setText(getHeaderTitle() + String.valueOf(isContentItemCount()));
                    if(!isOldLayout) {
                        vh.itemView.setBackgroundResource(isDarkTheme ?
                                2131558489 :
                                2131558410);
                    }
                }
            }
        }
    }

    /**
     * 読み込み完了後、ヘッダーの件数表示を更新する
     */
    public void onHeaderRefresh(){
        // Only position 0 is refreshed, and only once loading is done and a header row exists, so
        // an adapter with no header is not notified about a missing row.
        if(!isLoading && isHeaderItemCount() > 0) {
            notifyHeaderItemChanged(0);
        }
    }

    @Override
    public void notifyRemove(int index, Object obj) {
        super.notifyRemove(index, obj);
        // Calls the base notification first and then refreshes the header, so the count shown
        // matches the list after the change.
        onHeaderRefresh();
    }

    @Override
    public void notifyRemoveRange(int fromIndex, int toIndex) {
        super.notifyRemoveRange(fromIndex, toIndex);
        onHeaderRefresh();
    }

    @Override
    public void notifyAdd(int index, Object obj) {
        super.notifyAdd(index, obj);
        onHeaderRefresh();
    }

    @Override
    public void setSort(Comparator comparator) {
        // The sort type is recorded before sorting, so rows bound afterwards build their sub text
        // for the new order; other comparators leave isSortType unchanged.
        if(comparator instanceof AppComparator)
            isSortType = ((AppComparator)comparator).getSortType();
        super.setSort(comparator);
    }

    /**
     * サブクラスで拡張してください
     */
    public void onCheckedUpdate(T app, boolean frag){}
}
