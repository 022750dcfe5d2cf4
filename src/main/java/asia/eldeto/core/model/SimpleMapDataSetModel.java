/*
 * A data-set model over a SimpleArrayMap whose clear empties the map in place and does nothing
 * while no map is set.
 */
package asia.eldeto.core.model;

import android.support.v4.util.SimpleArrayMap;

public abstract class SimpleMapDataSetModel <K, V> extends AbsDataSetModel<SimpleArrayMap<K, V>> {

    public SimpleMapDataSetModel() {
        super();
    }

    @Override
    public void clear() {
        if(mDataSet != null){
            mDataSet.clear();
        }
    }
}
