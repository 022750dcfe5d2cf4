/*
 * A BroadcastReceiver base that registers itself with a context, using a filter built by the
 * subclass, and tracks this in a public flag; the flag changes only when the register or
 * unregister call returns normally.
 */
package asia.eldeto.core.model;

import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.IntentFilter;

public abstract class AbsBaseBroadcast extends BroadcastReceiver {

    public boolean isRegistered = false;

    public AbsBaseBroadcast() {

    }

    public abstract IntentFilter createFilter();

    public void setUp(ContextWrapper context)
    {
        setUp(context, createFilter());
    }

    public void setUp(ContextWrapper context, IntentFilter filter)
    {
        context.registerReceiver(this, filter);
        isRegistered = true;
    }

    public void release(ContextWrapper context)
    {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught and logged, and the flag keeps its old value.
            context.unregisterReceiver(this);
            isRegistered = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
