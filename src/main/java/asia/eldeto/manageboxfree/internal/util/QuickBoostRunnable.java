/*
 * Clears running processes and caches once when run. On Marshmallow builds it only shows a fixed
 * message; otherwise the count of cleared processes goes into the cache-clear message, or null is
 * passed when toasts are off.
 */
package asia.eldeto.manageboxfree.internal.util;

import android.content.Context;

import asia.eldeto.manageboxfree.Env;

public class QuickBoostRunnable extends ProcessClearRunnable{

    public QuickBoostRunnable(Context c){
        super(c);
    }

    @Override
    protected String getAction(){
        return "asia.eldeto.ACTION_BOOST";
    }

    @Override
    public void run() {
        Context context = getContext();
        if(context != null){
            if(Env.isMarshmallow){
                sendToast(context.getString(2131231246));
            }else {
                int size = clearAllProcess(context);
                clearAllCache(context, isToast() ? context.getString(2131230841, size) : null);
            }
        }
    }




}
