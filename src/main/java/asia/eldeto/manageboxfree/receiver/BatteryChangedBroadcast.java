package asia.eldeto.manageboxfree.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import asia.eldeto.core.model.AbsBaseBroadcast;

/**
 * Receiver of ACTION_BATTERY_CHANGED. Each broadcast reports its charge state first (full,
 * charging, or discharging for every other status) and then the raw level, scale, temperature
 * (tenths of a degree C) and voltage (mV). Missing extras arrive as -1.
 */
public abstract class BatteryChangedBroadcast extends AbsBaseBroadcast {

    public abstract void onFull(Context context);

    public abstract void onCharging(Context context);

    public abstract void onDisCharging(Context context);

    public abstract void onChange(Context context, int level, int scale, int temperature, int voltage);

    @Override
    public IntentFilter createFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                case BatteryManager.BATTERY_STATUS_FULL:
                    onFull(context);
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    onCharging(context);
                    break;
                default:
                    onDisCharging(context);
                    break;
            }
            onChange(context,
                    intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
        }
    }
}
