/*
 * Holds a sort type and a sort order beside a Comparator, so subclasses can read both in compare
 * and callers can change both through setState.
 */
package asia.eldeto.core.util;

import java.util.Comparator;

public abstract  class   StateComparator<T,S1,S2> implements Comparator<T> {

    public S1 sortType;
    public S2 sortOrder;

    public StateComparator(final   S1 sortType,final S2 sortOrder){
        this.sortOrder = sortOrder;
        this.sortType = sortType;
    }

    public   void setState(final S1 sortType,final S2 sortOrder){
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

}
