package asia.eldeto.core.recyclerview;

/**
 * RecyclerView.Adapter 用 ArrayList 用基底クラス.
 *
 */
public abstract class BaseArrayAdapter<V> extends AbsHeaderFooterRecyclerViewAdapter{
}
