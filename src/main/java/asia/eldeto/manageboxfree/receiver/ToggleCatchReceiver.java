/*
 * Turns system state broadcasts (airplane mode, Wi-Fi, date, location mode and Bluetooth) into
 * calls to the abstract cacheStatusChanged with the matching StatusParam. Two instance fields
 * filter out noise: the first Wi-Fi broadcast is skipped, and the last GPS state is remembered so
 * that only real changes are reported. Both live on the instance, so a new receiver instance
 * starts this filtering over.
 */
package asia.eldeto.manageboxfree.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import asia.eldeto.core.model.AbsBaseBroadcast;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.StatusParam;

public abstract class ToggleCatchReceiver extends AbsBaseBroadcast {

    public abstract void cacheStatusChanged(StatusParam sp);

    /**
     * WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current state
     * at once; this flag stays true until that first delivery has been used up.
     */
    private boolean isFirstWifiBlocking = true;

    /**
     * -1 means no location broadcast seen yet, 1 means GPS enabled and 0 means disabled.
     */
    private int mGpsEnable = -1;


    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        // MODE_CHANGED_ACTION exists only from API 19; older devices get PROVIDERS_CHANGED_ACTION
        // instead.
        if (Build.VERSION.SDK_INT >= 19) {
            filter.addAction(LocationManager.MODE_CHANGED_ACTION);
        } else {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            switch (action) {
                // Both location actions share one path, and the GPS state is queried from
                // DeviceStateManager rather than read from intent extras.
                case LocationManager.MODE_CHANGED_ACTION:
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    onActionLocationChanged(context, DeviceStateManager.getInstance().getGPSEnabled(context));
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);
                    // the first Wi-Fi state broadcast is skipped
                    if (isFirstWifiBlocking) {
                        isFirstWifiBlocking = false;
                        break;
                    }
                    // Transitional states such as enabling, disabling or unknown are ignored, so
                    // one switch yields one callback.
                    if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        cacheStatusChanged(StatusParam.STATUS_WIFI);
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                    // Only the settled on and off states report; turning-on, turning-off and the
                    // ERROR default are ignored.
                    if (bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_OFF) {
                        cacheStatusChanged(StatusParam.STATUS_BLUETOOTH);
                    }
                    break;

                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    cacheStatusChanged(StatusParam.STATUS_AIRPLANE);
                    break;
                case Intent.ACTION_DATE_CHANGED:
                    cacheStatusChanged(StatusParam.STATUS_DATE);
                    break;
            }
        }

    }


    private void onActionLocationChanged(Context context, boolean isEnabled) {

        // The first observation always reports and sets the baseline. Example: enabled gives 1 and
        // a report; another enabled broadcast returns early; then disabled gives 0 and a report.
        if (mGpsEnable == -1) {
            mGpsEnable = isEnabled ? 1 : 0;
            cacheStatusChanged(StatusParam.STATUS_GPS);
        } else {
            if ((mGpsEnable == 1 && isEnabled) || (mGpsEnable == 0 && !isEnabled)) {
                return;
            }
            mGpsEnable = isEnabled ? 1 : 0;
            cacheStatusChanged(StatusParam.STATUS_GPS);
        }
    }

}
