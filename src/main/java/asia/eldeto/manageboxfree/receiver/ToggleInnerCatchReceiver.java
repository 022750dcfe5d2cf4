/*
 * Builds on ExtraBroadcast: it switches off the cache, process, ignore and backup actions and adds
 * eight app-defined toggle-change actions. Each of these maps to a StatusParam passed to the
 * abstract cacheStatusChanged. onReceive first lets ExtraBroadcast dispatch and then checks its
 * own actions, so memory-show or path-change callbacks still work if a subclass enables them.
 */
package asia.eldeto.manageboxfree.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import asia.eldeto.manageboxfree.util.StatusParam;

public abstract class ToggleInnerCatchReceiver extends ExtraBroadcast {

    /**
     * With these four flags false, super.createFilter adds only memory-show or path-change
     * actions, and only if a subclass turns those on.
     */
    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public boolean isProcess() {
        return false;
    }

    @Override
    public boolean isIgnore() {
        return false;
    }

    @Override
    public boolean isBackUp() {
        return false;
    }

    @Override
    public IntentFilter createFilter() {
        // Starting from the parent's filter keeps any ExtraBroadcast actions still enabled by
        // flags.
        IntentFilter filter = super.createFilter();

        filter.addAction("asia.eldeto.ACTION_CHANGE_FLASH_LIGHT_MODE_CHANGE");
        filter.addAction("asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE");
        filter.addAction("asia.eldeto.ACTION_CHANGE_DATA_NETWORK_MODE_CHANGE");
        filter.addAction("asia.eldeto.ACTION_CHANGE_SYNC_MODE_CHANGE");
        filter.addAction("asia.eldeto.ACTION_CHANGE_ROTATION_MODE_CHANGE");
        filter.addAction("asia.eldeto.ACTION_CHANGE_SOUND_MODE_CHANGE");
        // The action string must match the sender's exactly, spelling included, or the broadcast
        // never matches.
        filter.addAction("asia.eldeto.ACTION_CHANGE_SOUND_VOLUME_CHANG");
        filter.addAction("asia.eldeto.ACTION_CHANGE_SOUND_RINGTONE_CHANGE");

        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The parent runs first; its default branch ignores these custom actions, so each
        // broadcast is handled by only one of the two switches.
        super.onReceive(context, intent);

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            switch (action) {
                case "asia.eldeto.ACTION_CHANGE_FLASH_LIGHT_MODE_CHANGE":
                    cacheStatusChanged(StatusParam.STATUS_LIGHT);
                    break;
                 case "asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE":
                    cacheStatusChanged(StatusParam.STATUS_BRIGHTNESS);
                    break;
                case "asia.eldeto.ACTION_CHANGE_DATA_NETWORK_MODE_CHANGE":
                    cacheStatusChanged(StatusParam.STATUS_DATA_NETWORK);
                    break;
                case "asia.eldeto.ACTION_CHANGE_SYNC_MODE_CHANGE":
                    cacheStatusChanged(StatusParam.STATUS_SYNC);
                    break;
                case "asia.eldeto.ACTION_CHANGE_ROTATION_MODE_CHANGE":
                    cacheStatusChanged(StatusParam.STATUS_ROTATION);
                    break;
                // Sound mode, volume and ringtone changes all report the same STATUS_RINGER value.
                case "asia.eldeto.ACTION_CHANGE_SOUND_MODE_CHANGE":
                case "asia.eldeto.ACTION_CHANGE_SOUND_VOLUME_CHANG":
                    cacheStatusChanged(StatusParam.STATUS_RINGER);
                    break;
                case "asia.eldeto.ACTION_CHANGE_SOUND_RINGTONE_CHANGE":
                    cacheStatusChanged(StatusParam.STATUS_RINGER);
                    break;
            }
        }
    }
    
    /**
     * Has the same signature as ToggleCatchReceiver's callback but is declared again, since this
     * class extends ExtraBroadcast rather than that receiver.
     */
    public abstract void cacheStatusChanged(StatusParam sp);
}
