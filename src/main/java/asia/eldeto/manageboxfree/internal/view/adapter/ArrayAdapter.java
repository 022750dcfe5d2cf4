/*
 * Empty abstract subclass of the core BaseArrayAdapter, adding no members of its own.
 */
package asia.eldeto.manageboxfree.internal.view.adapter;

import asia.eldeto.core.recyclerview.BaseArrayAdapter;

public abstract class ArrayAdapter<T> extends BaseArrayAdapter<T> {

}
