/*
 * Extends BaseControllerService to refresh the notification bar and widgets as screen and device
 * states change, and to charge the time the screen was off against their counters. Screen-off
 * stores a timestamp and a ParamHolder snapshot of device toggles. Screen-on works out whole
 * minutes away, lowers the counters by that amount capped at 60, tells TaskActionManager, and
 * compares current states with the snapshot to push targeted updates. Time ticks and status change
 * requests queue notification and widget updates for the given parameter.
 */
package asia.eldeto.manageboxfree.service;

import android.content.Context;
import android.content.Intent;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.task.TaskActionManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.eldeto.manager.core.widget.CWidgetManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BackGroundService extends BaseControllerService{

	/**
	 * -1 means no screen-off time is known; onInitCreate sets it when the service starts with the
	 * screen off.
	 */
	private long screenOffTime = -1;
	private ParamHolder mParamHolder;
	@Override
	public void onInitCreate(boolean isScreenOn) {
		super.onInitCreate(isScreenOn);
		if(!isScreenOn) {
			screenOffTime = System.currentTimeMillis();
		}
	}

	@Override
	public void catchTimeTick(StatusParam statusParam) {
		super.catchTimeTick(statusParam);
        // Tasks are only told about ticks while the screen is on.
        if(isScreenOn()) {
            TaskActionManager.getInstance().notifyTask(getApplicationContext());
        }
		//ステータスの更新
		putTaskNotificationUpdate(statusParam);
		putTaskWidgetsUpdate(statusParam);
	}

	@Override
	public void catchPresent() {
		super.catchPresent();
		notifyNotificationBar();
		notifyWidgets(false);
	}

	@Override
	public void onScreenOff(Context context) {
		super.onScreenOff(context);

		screenOffTime = System.currentTimeMillis();
		TaskActionManager.getInstance().notifyScreenOff(context, screenOffTime);

		// The holder is made at the first screen-off, and each screen-off takes a new snapshot, so
		// the next screen-on compares against the state at that screen-off.
		if(mParamHolder == null) {
			mParamHolder = new ParamHolder();
		}
		mParamHolder.setParams(context);
	}

	@Override
	public void onScreenOn(Context context) {
		super.onScreenOn(context);

		long dr = 0;
		if(screenOffTime != -1) {
			//離れていた時間を計測
			long t = System.currentTimeMillis();
			// Integer division gives whole minutes: 59 s gives 0 and nothing is lowered, 90 s
			// gives 1, two hours gives 120, which is capped to 60.
			dr = (t - screenOffTime) / 60000;
			if(dr >= 1 && dr <= 60) {
				int dec = (int) dr;
				decNotifyCounter(dec);
				decWidgetService(dec);
			} else if(dr > 60) {
				decNotifyCounter(60);
				decWidgetService(60);
			}
		}

		TaskActionManager.getInstance().notifyScreenOn(context, screenOffTime);

        if(mParamHolder != null) {
            //復帰時状態確認
            final Set<StatusParam> setP = mParamHolder.getCheckedParams(context, dr);
            if(setP != null) {
                boolean isN = false;
                final Iterator<StatusParam> iterator = setP.iterator();
                while (iterator.hasNext()){
                    // isN limits the subscription notification to one update per screen-on, while
                    // every enabled widget with a counter above zero is checked against each
                    // changed param.
                    final StatusParam param = iterator.next();
                    //タスク系
                    if(!isN && NotificationCustomManager.getInstance().onUpdateChecked(getApplicationContext(), param)) {
                        //通知タスク表示更新
                        updateSubscriptionNotification();
                        isN = true;
                    }
                    final CWidgetManager.TARGET[] ts = CWidgetManager.TARGET.values();

                    for(CWidgetManager.TARGET target:ts) {
                        if (target.isWidgetEnable() && target.getCounter() > 0) {
                            target.checkedUpdate(context, param, false);
                        }
                    }

                }
            }
        }

		//画面ロック解除時変更がなくても反映
		notifyNotificationBar();
		// Refreshed even without changes, with true here where catchPresent passes false.
		notifyWidgets(true);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mParamHolder != null) {
			mParamHolder = null;
		}

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

		if(mParamHolder != null) {
			mParamHolder = null;
		}
	}

	@Override
	public void requestStatusChanged(StatusParam statusParam) {
		super.requestStatusChanged(statusParam);
		putTaskNotificationUpdate(statusParam);
		putTaskWidgetsUpdate(statusParam);
	}

	private class ParamHolder {

		/**
		 * -1 means not captured; toggles hold 1 or 0, while Bluetooth and ringer hold the raw
		 * values from DeviceStateManager.
		 */
		int isWIFI = -1;
		int isBLUETOOTH = -1;
		int isGPS = -1;
		int isROTATION = -1;
		int isRINGER = -1;
		int isDATA_NETWORK = -1;
		int isAIRPLANE = -1;


		void setParams(Context context) {
			if(context != null) {
				final DeviceStateManager dsm = DeviceStateManager.getInstance();
				isWIFI = (dsm.getWifiEnable(context)) ? 1 : 0;
				isGPS = (dsm.getGPSEnabled(context)) ? 1 : 0;
				isROTATION = (dsm.getRotationEnable(context)) ? 1 : 0;
				// Outside that condition the data network state stays -1 and is never compared.
				if(Env.isGINGERBREAD) {
					isDATA_NETWORK = (dsm.getDataNetWorkEnable(context)) ? 1 : 0;
				}
				isAIRPLANE = (dsm.getAirPlaneEnable(context)) ? 1 : 0;
				isBLUETOOTH = dsm.getBluetoothEnabled();
				isRINGER = dsm.getSoundMode(context);
			}
		}

		/**
		 * Toggles count only when on now but not on at the snapshot, so switching one off is not
		 * reported; Bluetooth and ringer count on any difference.
		 */
		Set<StatusParam> getCheckedParams(Context context, long time) {

			Set<StatusParam> set = null;

			if(context != null) {
				set = new HashSet<StatusParam>();
				if(time > 0) {
					set.add(StatusParam.STATUS_TIME);
				}
				final DeviceStateManager dsm = DeviceStateManager.getInstance();

				if(dsm.getWifiEnable(context) && isWIFI != 1) {
					set.add(StatusParam.STATUS_WIFI);
				}

				if(dsm.getGPSEnabled(context) && isGPS != 1) {
					set.add(StatusParam.STATUS_GPS);
				}

				if(dsm.getRotationEnable(context) && isROTATION != 1) {
					set.add(StatusParam.STATUS_ROTATION);
				}

				if(Env.isGINGERBREAD && dsm.getDataNetWorkEnable(context) && isDATA_NETWORK != 1) {
					set.add(StatusParam.STATUS_DATA_NETWORK);
				}

				if(dsm.getAirPlaneEnable(context) && isAIRPLANE != 1) {
					set.add(StatusParam.STATUS_AIRPLANE);
				}

				if(dsm.getBluetoothEnabled() != isBLUETOOTH) {
					set.add(StatusParam.STATUS_BLUETOOTH);
				}

				if(dsm.getSoundMode(context) != isRINGER) {
					set.add(StatusParam.STATUS_RINGER);
				}

				// Null rather than empty, so the caller skips its loop.
				if(set.size() <= 0) {
					set = null;
				}
			}
			return set;
		}
	}
}
