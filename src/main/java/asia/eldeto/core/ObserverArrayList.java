/*
 * Keeps registered observers informed of each change made through the standard list methods.
 * Single adds, sets and removals report their index and element, clear and removeRange report a
 * removed range, and addAll reports a full change. The NotNotify methods go straight to ArrayList,
 * so observers see nothing until notifyAllChanged is called. Observers are held in a copy-on-write
 * list, so one can register or unregister while a notification is being delivered.
 */
package asia.eldeto.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 変更を登録済みの DataSetObserver へ通知する ArrayList.<br>
 * The *NotNotify methods change the list silently; callers send one notifyAllChanged afterwards.
 */
public class ObserverArrayList<E> extends ArrayList<E> {

    /**
     * 変更通知を受け取るインターフェース.
     */
    public interface DataSetObserver {
        void notifyAdd(int index, Object obj);
        void notifyRemove(int index, Object obj);
        /**
         * toIndex is exclusive.
         */
        void notifyRemoveRange(int fromIndex, int toIndex);
        void notifyChange(int index, Object obj);
        void notifyAllChanged();
    }

    /**
     * Duplicates and null are refused at registration; each notification loop walks a snapshot, so
     * an observer added or removed during a callback counts only from the next notification.
     */
    private transient final CopyOnWriteArrayList<DataSetObserver> observers = new CopyOnWriteArrayList<DataSetObserver>();

    public ObserverArrayList() {
        super();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void releaseRegisterDataSetObserver() {
        observers.clear();
    }

    /**
     * 全体の変更を通知.
     */
    public void notifyAllChanged() {
        for (DataSetObserver o : observers) {
            o.notifyAllChanged();
        }
    }

    @Override
    public boolean add(E object) {
        boolean result = super.add(object);
        if (result) {
            for (DataSetObserver o : observers) {
                // After the append the new element sits at size() - 1; adding to a list of 3
                // elements reports index 3.
                o.notifyAdd(size() - 1, object);
            }
        }
        return result;
    }

    @Override
    public void add(int index, E object) {
        super.add(index, object);
        for (DataSetObserver o : observers) {
            o.notifyAdd(index, object);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // A bulk add reports one full change rather than one notifyAdd per element, and only when
        // the list actually changed.
        boolean result = super.addAll(collection);
        if (result) {
            notifyAllChanged();
        }
        return result;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        boolean result = super.addAll(index, collection);
        if (result) {
            notifyAllChanged();
        }
        return result;
    }

    @Override
    public E set(int index, E object) {
        E old = super.set(index, object);
        for (DataSetObserver o : observers) {
            o.notifyChange(index, object);
        }
        return old;
    }

    @Override
    public E remove(int index) {
        E obj = super.remove(index);
        for (DataSetObserver o : observers) {
            o.notifyRemove(index, obj);
        }
        return obj;
    }

    @Override
    public boolean remove(Object object) {
        // Delegates to remove(int) so the removal is reported with its index; an element that is
        // not found reports nothing.
        int index = indexOf(object);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        for (DataSetObserver o : observers) {
            o.notifyRemoveRange(fromIndex, toIndex);
        }
    }

    @Override
    public void clear() {
        // The size is read before clearing, so observers receive the removed range, e.g. (0, 5)
        // for five elements; clearing an empty list sends nothing.
        int size = size();
        super.clear();
        if (size > 0) {
            for (DataSetObserver o : observers) {
                o.notifyRemoveRange(0, size);
            }
        }
    }

    //////////////////// 通知なし //////////////////////

    public boolean addNotNotify(E object) {
        return super.add(object);
    }

    public void addNotNotify(int index, E object) {
        super.add(index, object);
    }

    public boolean addAllNotNotify(Collection<? extends E> collection) {
        return super.addAll(collection);
    }

    public E removeNotNotify(int index) {
        return super.remove(index);
    }

    public void clearNotNotify() {
        super.clear();
    }
}
