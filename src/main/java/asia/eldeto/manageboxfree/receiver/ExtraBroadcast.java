/*
 * Base receiver that lets subclasses pick which app broadcasts they want by overriding the is*
 * flags, and handle them by overriding the empty on* callbacks. createFilter builds the
 * IntentFilter from those flags; onReceive passes each action to onNotify, which extracts extras
 * or looks up current state and calls the matching callback. By default only the backup and ignore
 * actions are added; cache, process, memory-show and path-change are off.
 */
package asia.eldeto.manageboxfree.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import asia.eldeto.core.model.AbsBaseBroadcast;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

import java.util.List;

public abstract class ExtraBroadcast extends AbsBaseBroadcast {

    /**
     * result and error are null when the broadcast lacks those extras; isCanceled is false when
     * the cancel extra is absent.
     */
    public void onApkBackUpFinished(Context context, List<String> result, List<String> error, boolean isCanceled) {

    }

    public void onApkBackUpSingleFinished(Context context, String result) {

    }

    public void onIgnoreChanged(boolean isAdd) {

    }

    public void onCacheCleared() {

    }

    public void onProcessCleared() {

    }

    public void onMemoryShowChange(boolean isShow) {

    }

    /**
     * The flags are read only while createFilter builds the filter; onNotify does not consult
     * them, so any action that still reaches onReceive calls its callback.
     */
    public boolean isCache() {
        return false;
    }

    public boolean isProcess() {
        return false;
    }

    public boolean isBackUp() {return true;}

    public boolean isIgnore() {return true;}

    public boolean isMemoryShow() {return false;}

    public boolean isAPKPathChange() {return false;}

    public void onApkPathChange(Context context, String uri) {}

    public void onSDPathChange() {}

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        if (isBackUp()) {
            filter.addAction("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED");
            filter.addAction("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED_SINGLE");
        }
        if (isIgnore()) {
            filter.addAction("asia.eldeto.manageboxfree.ACTION_IGNORE_CHANGE");
        }
        if (isProcess()) {
            filter.addAction("asia.eldeto.ACTION_PROCESS_CLEAR");

        }
        if (isMemoryShow()) {
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_MEMORY_SHOW_SWITCH");
        }
        if (isCache()) {
            filter.addAction("asia.eldeto.ACTION_CACHE_CLEAR");
        }
        // ACTION_BOOST is added when either process or cache is wanted, and onNotify answers it by
        // calling both onProcessCleared and onCacheCleared. A subclass that wants only one of them
        // still gets the other call, which is a no-op unless overridden.
        if (isProcess() || isCache()) {
            filter.addAction("asia.eldeto.ACTION_BOOST");
        }
       // One flag covers both the APK save path action and the SD path action.
       if (isAPKPathChange()) {
           filter.addAction("asia.eldeto.core.storage.ACTION_CHANGE_APK_SAVE_PATH");
           filter.addAction("asia.eldeto.core.storage.ACTION_CHANGE_SD_PATH");
       }
        return filter;
    }

    private void onNotify(Context context, String action, Intent intent) {
        switch (action) {
            case "asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED":
                // Each extra is checked with hasExtra first, so missing lists arrive as null
                // rather than empty lists.
                onApkBackUpFinished(context,
                        intent.hasExtra("result") ?
                                intent.getStringArrayListExtra("result") : null,
                        intent.hasExtra("error") ?
                                intent.getStringArrayListExtra("error") : null,
                        intent.hasExtra("cancel") ?
                                intent.getBooleanExtra("cancel", false) : false);
                break;
            case "asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED_SINGLE":
                onApkBackUpSingleFinished(context,
                        intent.hasExtra("resultSingle") ?
                                intent.getStringExtra("resultSingle") : null);
                break;
            case "asia.eldeto.manageboxfree.ACTION_IGNORE_CHANGE":
                // The value of the delete extra is passed as the onIgnoreChanged argument; a
                // missing extra gives false.
                if (intent.hasExtra("delete")) {
                    onIgnoreChanged(intent.getBooleanExtra("delete", false));
                } else {
                    onIgnoreChanged(false);
                }
                break;
            case "asia.eldeto.ACTION_CACHE_CLEAR":
                onCacheCleared();
                break;
            case "asia.eldeto.ACTION_PROCESS_CLEAR":
                onProcessCleared();
                break;
            case "asia.eldeto.ACTION_BOOST":
                onProcessCleared();
                onCacheCleared();
                break;
            case "asia.eldeto.manageboxfree.service.ACTION_MEMORY_SHOW_SWITCH":
                // The new state is not taken from the intent but read from StatusManager at the
                // moment the broadcast arrives.
                onMemoryShowChange(StatusManager.getInstance().isFreeMemoryShow(context));
                break;
            case "asia.eldeto.core.storage.ACTION_CHANGE_APK_SAVE_PATH":
                // The path is likewise read from SAFManager when the broadcast arrives; the intent
                // carries no path extra here.
                onApkPathChange(context, SAFManager.getInstance().getSavePath(context));
                break;
           case "asia.eldeto.core.storage.ACTION_CHANGE_SD_PATH":
               onSDPathChange();
                break;
            // Actions outside this list, such as those added by subclasses, are left for the
            // subclass's own handling.
            default:
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.getAction() != null) {
            onNotify(context, intent.getAction(), intent);
        }
    }
}
