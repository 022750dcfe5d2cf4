/*
 * Creates header and footer rows for the observer-backed adapter by inflating layouts whose
 * resource ids the subclass supplies through getHeaderResId and getFooterResId. Each row is
 * wrapped in a plain holder class; content rows are still created and bound by the subclass.
 */
package asia.eldeto.core.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 汎用ObserverArrayList 用アダプタ.
 *
 */
public abstract class ObserverArrayListAdapter<T>  extends BaseObserverArrayListAdapter<T> {

    private void init() {

    }

    public ObserverArrayListAdapter() {
        init();
    }

    protected abstract int getHeaderResId();
    protected abstract int getFooterResId();

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving it to RecyclerView to attach the view.
        View v= LayoutInflater.from(parent.getContext()).inflate(getHeaderResId(),parent,false);
        HeaderViewHolder vh= new HeaderViewHolder(v);
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(getFooterResId(),parent,false);
        FooterViewHolder vh= new FooterViewHolder(v);
        return vh;
    }
    /**
     * Holds no view references; since BaseListAdapter binds nothing to header and footer rows,
     * they show their layout as inflated.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View v) {
            super(v);
        }
    }
    public static class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View v) {
            super(v);
        }
    }
}
