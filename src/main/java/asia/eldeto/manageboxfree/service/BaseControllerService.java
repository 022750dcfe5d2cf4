/*
 * Keeps the app's overlay buttons, custom status notification and home-screen widgets current by
 * listening to system and in-app broadcasts and turning each event into a status update. Battery,
 * time-tick, storage and extra receivers are registered while the screen is on and released when
 * it turns off. A screen receiver stays registered from onCreate to onDestroy so it can bring them
 * back. The Wi-Fi receiver is added only while the notification or a widget shows network data.
 * Updates other than battery and time are merged through a shared static handler with a 1200 ms
 * delay, and per-minute counters limit how often the notification and widgets are redrawn. After
 * each start command and each extra broadcast the service stops itself if no feature is in use,
 * and on API 16 to 19 it schedules a restart alarm instead.
 */
package asia.eldeto.manageboxfree.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.core.model.AbsBaseBroadcast;
import asia.eldeto.manageboxfree.internal.task.TaskActionManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingItem;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingView;
import asia.eldeto.manageboxfree.receiver.BatteryChangedBroadcast;
import asia.eldeto.manageboxfree.receiver.ExtraBroadcast;
import asia.eldeto.manageboxfree.receiver.ToggleCatchReceiver;
import asia.eldeto.manageboxfree.receiver.ToggleInnerCatchReceiver;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.eldeto.manager.core.widget.CWidgetManager;

import java.util.ArrayList;
import java.util.List;

public class BaseControllerService extends Service
        implements NotificationCustomManager.DataChangeObserver
        , FloatingManager.DataChangeObserver {

    /**
     * Static, so every instance shares one handler; onDestroy removes both delayed runnables from
     * it so no widget or notification update runs after the service is gone.
     */
    private static Handler serviceHandler = new Handler();


    // --------------------------------------------------------
    // Other
    // --------------------------------------------------------
    private PowerManager powerManager = null;
    /**
     * Both system-service references are fetched on first use and set back to null in onDestroy.
     */
    private KeyguardManager keyguardManager = null;
    private AppWidgetManager appWidgetManager;

    /**
     * True once the receivers have been set up while the screen was on; false means the service
     * came up with the screen off, so the first screen-on must reset the update counters.
     */
    private boolean isCreateBroadcast = false;

    /**
     * use Screen on check
     * @return
     */
    public boolean isScreenOn() {
        return isScreenPower();
    }
    /**
     * check use false to finish process
     */
    public void checkUseService(Intent intent) {
        // Runs after every start command and every extra broadcast, so turning off the last
        // remaining feature stops the service right away.
        if (!isUseService()) {
            stopSelf();
        } else if (isEnableRestartService()) {
            restartServiceAlarm(intent);
        }
    }

    public boolean isUseService() {
        // True if any one of the five features is active; for example, a single placed widget with
        // overlays, notification and auto task all off still keeps the service running.
        return isNotification() || isFloating() || isSelfFloating() || isAutoTask() || isWidgetUsing();
    }


    public boolean isEnableRestartService() {
        // Both bounds are inclusive: API 16 through 19 only.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void restartServiceAlarm(Intent intent) {
        try {
            // getClass() rather than a fixed class makes the alarm restart whichever concrete
            // service scheduled it.
            final Intent restartServiceIntent = new Intent(getApplicationContext(), getClass());
            restartServiceIntent.setPackage(getPackageName());
            // Request code 2 with FLAG_ONE_SHOT makes the pending intent usable for a single
            // delivery.
            final PendingIntent restartServicePendingIntent = PendingIntent.getService(
                    getApplicationContext(), 2, restartServiceIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            final AlarmManager alarmService = (AlarmManager) getApplicationContext()
                    .getSystemService(Context.ALARM_SERVICE);
            // 1000 * 60 * 5 = 300000 ms, so the restart fires five minutes after scheduling;
            // ELAPSED_REALTIME does not wake the device, so a sleeping device gets it at its next
            // wake.
            alarmService.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000 * 60 * 5, restartServicePendingIntent);
            super.onTaskRemoved(intent);
        } catch (Exception e) {

        }
    }


    public AppWidgetManager getAppWidgetManager() {
        // Created once and cached; onDestroy clears it so a later call fetches a new instance.
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        }
        return appWidgetManager;
    }

    /**
     * 画面が点灯しているか
     * @return
     */
    private boolean isScreenPower() {
        // Returns true when PowerManager cannot be obtained, so callers treat the screen as on and
        // do not skip updates.
        if (powerManager == null) {
            powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        }
        if (powerManager != null) {
            // API 20 and above use isInteractive; older releases use isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                return powerManager.isInteractive();
            } else {
                return powerManager.isScreenOn();
            }
        }
        return true;
    }

    public boolean isKeyLock() {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) getApplicationContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
        }
        // Reports unlocked (false) when the keyguard service is unavailable.
        return keyguardManager != null
                && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Carries one StatusParam into a delayed run. run hands it to contentRun and then clears it,
     * so a later posting never sees a stale value. contentRun does nothing here and WidgetRunnable
     * overrides it.
     */
    private static class StatusRunnable implements Runnable {

        private StatusParam param;

        public void setStatusParam(StatusParam param) {
            this.param = param;
        }

        @Override
        public void run() {
            contentRun(param);
            param = null;
        }

        public void contentRun(StatusParam param) {

        }

    }

    // --------------------------------------------------------
    // Broad Cast
    // --------------------------------------------------------
    public void setServiceBroadcast() {
        // Each registration checks isRegistered first, so repeated screen-on events never register
        // a receiver twice.
        if (!batteryBroadcast.isRegistered) {
            batteryBroadcast.setUp(this);
        }

        if (!backGroundBroadcast.isRegistered) {
            backGroundBroadcast.setUp(this);
        }

        if (!extraBroadcast.isRegistered) {
            // Registered through LocalBroadcastManager, so this receiver only sees broadcasts sent
            // inside this app's process, including any ACTION_BOOT_COMPLETED in its filter.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(extraBroadcast, extraBroadcast.createFilter());
            // The flag is set by hand because this path skips the setUp call that the other
            // receivers use.
            extraBroadcast.isRegistered = true;
        }

        if (!fileMountBroadcast.isRegistered) {
            fileMountBroadcast.setUp(this);
        }

        // The network receiver is added or removed by its own condition, not unconditionally like
        // the others.
        checkedSetNetWorkChangeBroadcast();
    }

    public void releaseServiceBroadcast() {
        // The screen receiver is left registered here, because it has to stay active to call
        // setServiceBroadcast again on the next screen-on.
        releaseNetWorkChangeBroadcast();

        if (batteryBroadcast.isRegistered) {
            batteryBroadcast.release(this);
        }
        if (backGroundBroadcast.isRegistered) {
            backGroundBroadcast.release(this);
        }
        if (extraBroadcast.isRegistered) {
            // Unregistration failures are swallowed, and in that case the flag stays true.
            try {
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .unregisterReceiver(extraBroadcast);
                extraBroadcast.isRegistered = false;
            } catch (Exception e) {

            }
        }
        if (fileMountBroadcast.isRegistered) {
            fileMountBroadcast.release(this);
        }

    }

    /** 拡張ブロードキャスト
     *
     */
    public final ExtraBroadcast extraBroadcast = new ToggleInnerCatchReceiver() {

        @Override
        public void cacheStatusChanged(StatusParam statusParam) {
            requestStatusChanged(statusParam);
        }

        @Override
        public IntentFilter createFilter() {
            // Starts from the parent's filter so the parent's own actions are still delivered to
            // super.onReceive.
            IntentFilter filter = super.createFilter();
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_FLOATING_STOP");
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_NOTIFICATION_STOP");
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_SELF_FLOATING_STOP");
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_AUTO_TASK_STOP");

            // for charging
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_BATTERY_CHANGE_HOME");
            // for ex
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_BATTERY_EX_CHANGE_HOME");

            // boot receiver
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);

            // network
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_NETWORK_RECHECK");
            filter.addAction("asia.eldeto.manageboxfree.service.ACTION_BACKUP_ALL_RECHECK");

            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The parent handles its own actions first; the switch below only adds this service's
            // actions.
            super.onReceive(context, intent);
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "asia.eldeto.manageboxfree.service.ACTION_FLOATING_STOP":
                        // Overlays are removed before STATUS_OVERLAY is reported, so listeners see
                        // the cleared state.
                        clearFloating();
                        cacheStatusChanged(StatusParam.STATUS_OVERLAY);
                        break;

                    case "asia.eldeto.manageboxfree.service.ACTION_SELF_FLOATING_STOP":
                        clearSelfFloating();
                        break;

                    case "asia.eldeto.manageboxfree.service.ACTION_AUTO_TASK_STOP":
                        catchAutoTaskStop();
                        break;

                    case "asia.eldeto.manageboxfree.service.ACTION_NOTIFICATION_STOP":
                        clearNotificationService();

                        // With the notification gone, the network receiver is kept only if some
                        // widget still needs network data.
                        checkedSetNetWorkChangeBroadcast();
                        break;

                    // ---------------------------------------
                    // status change
                    // ---------------------------------------
                    case "asia.eldeto.manageboxfree.service.ACTION_BATTERY_CHANGE_HOME":
                        cacheStatusChanged(StatusParam.STATUS_BATTERY);
                        break;
                    case "asia.eldeto.manageboxfree.service.ACTION_BATTERY_EX_CHANGE_HOME":
                        cacheStatusChanged(StatusParam.STATUS_BATTERY_EXTRA);
                        break;
                    case Intent.ACTION_BOOT_COMPLETED:
                        cacheStatusChanged(StatusParam.STATUS_BOOT);
                        break;
                    //---------------
                    case "asia.eldeto.manageboxfree.service.ACTION_NETWORK_RECHECK":
                        checkedSetNetWorkChangeBroadcast();
                        break;
                    case "asia.eldeto.manageboxfree.service.ACTION_BACKUP_ALL_RECHECK":
                        // Refreshes every widget before rechecking whether network listening is
                        // still needed.
                        allWidgetUpdate();
                        checkedSetNetWorkChangeBroadcast();
                        break;
                }
            }
            // Runs for every received intent, including a null or unmatched one, and may stop the
            // service.
            checkUseService(intent);
        }

        @Override
        public boolean isProcess() {
            return true;
        }

        @Override
        public boolean isMemoryShow() {
            return true;
        }

        @Override
        public void onProcessCleared() {
            // A finished process clear is reported as a memory status change.
            cacheStatusChanged(StatusParam.STATUS_MEMORY);
        }

        @Override
        public void onMemoryShowChange(boolean isShow) {
            // The isShow value is not used; any visibility change only asks for a notification
            // update with STATUS_MEMORY.
            putTaskNotificationUpdate(StatusParam.STATUS_MEMORY);
        }
    };


    /** Battry Broadcast
     * バッテリー処理
     */
    public final BatteryChangedBroadcast batteryBroadcast =
            new BatteryChangedBroadcast() {

                @Override
                public void onFull(Context context) {
                    catchBatteryFull(context);
                }

                @Override
                public void onChange(Context context, int level, int scale, int temperature, int voltage) {
                    // StatusManager stores the reading and returns a code: 1 requests
                    // STATUS_BATTERY, 2 requests STATUS_BATTERY_EXTRA, and any other value
                    // requests nothing.
                    switch (StatusManager.getInstance()
                            .setBatteryData(context, level, scale, temperature, voltage)) {
                        case 1:
                            requestStatusChanged(StatusParam.STATUS_BATTERY);
                            break;
                        case 2:
                            requestStatusChanged(StatusParam.STATUS_BATTERY_EXTRA);
                            break;
                    }
                }

                @Override
                public void onCharging(Context context) {
                    // Only a reported change of charging state triggers STATUS_BATTERY_CHARGE, so
                    // repeated charging broadcasts cause no extra redraws.
                    if (StatusManager.getInstance()
                            .changeBatteryCharging(true)) {
                        requestStatusChanged(StatusParam.STATUS_BATTERY_CHARGE);
                    }
                }

                @Override
                public void onDisCharging(Context context) {
                    if (StatusManager.getInstance()
                            .setBatteryDisCharging(context)) {
                        requestStatusChanged(StatusParam.STATUS_BATTERY_CHARGE);
                    }
                }
            };


    // ----------------------------------------------------------------
    // NETWORK
    // ----------------------------------------------------------------
    private class NetWorkChangeBroadcast extends AbsBaseBroadcast {
        @Override
        public IntentFilter createFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null && intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Bundle b = intent.getExtras();
                if (b != null && b.containsKey(WifiManager.EXTRA_NETWORK_INFO)) {
                    final NetworkInfo info = b.getParcelable(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null && info.getDetailedState() != null) {

                        if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                            if (StatusManager.getInstance().updateNetworkInfo(context, info)) {
                                requestStatusChanged(StatusParam.STATUS_WIFI_INFO);
                            }

                        } else if (info.getDetailedState().equals(NetworkInfo.DetailedState.DISCONNECTED)) {
                            if (StatusManager.getInstance().updateNetworkInfo(context, info)) {
                                requestStatusChanged(StatusParam.STATUS_WIFI_INFO);
                            }
                        }
                    }
                }
            }
        }
    }
    private final NetWorkChangeBroadcast mNetWorkChangeBroadcast = new NetWorkChangeBroadcast();


    /** 常駐
     * 常駐バクグラウンド
     */
    public final ToggleCatchReceiver backGroundBroadcast = new ToggleCatchReceiver() {

        @Override
        public void cacheStatusChanged(StatusParam statusParam) {
            requestStatusChanged(statusParam);
        }

        @Override
        public IntentFilter createFilter() {
            IntentFilter filter = super.createFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case Intent.ACTION_TIME_TICK:
                        // Time ticks go to catchTimeTick, not requestStatusChanged.
                        catchTimeTick(StatusParam.STATUS_TIME);
                        break;
                }
            }
        }
    };

    /** Screen Broad Cast
     *
     */
    private final ScreenCatchReceiver ScreenBroadcast = new ScreenCatchReceiver();

    private class ScreenCatchReceiver extends AbsBaseBroadcast {

        @Override
        public IntentFilter createFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case Intent.ACTION_USER_PRESENT:
                        catchPresent();
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        onScreenOn(context);
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        onScreenOff(context);
                        break;
                }
            }
        }
    }

    /** EXTERNAL STORAGE mount or unmount
     *
     */
    private final FileMountBroadcast fileMountBroadcast = new FileMountBroadcast();
    private class FileMountBroadcast extends AbsBaseBroadcast {

        @Override
        public IntentFilter createFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // Media mount intents carry a file: URI, and an IntentFilter with no data scheme does
            // not match intents that carry data, so without this line neither action would arrive.
            filter.addDataScheme("file");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)
                        || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    // Mount and unmount both map to the same STATUS_STORAGE update.
                    requestStatusChanged(StatusParam.STATUS_STORAGE);
                }
            }
        }
    }


    // --------------------------------------------------------
    // Service System
    // --------------------------------------------------------
    @Override
    public void onCreate() {
        // Observers are registered first so that changes made during the rest of setup reach this
        // service.
        NotificationCustomManager.getInstance().registerDataChangeObserver(this);
        FloatingManager.getInstance().registerDataChangeObserver(this);

        ScreenBroadcast.setUp(this);

        // From Android M an overlay permission is needed. Whether either overlay type is enabled
        // is passed as the request flag, so permission is requested only when an overlay is
        // actually wanted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFloatingPermission(isFloatingEnable() || isFloatingSelfEnable())) {
                if (isFloating()) startFloating();
                if (isSelfFloating()) startSelfFloating();
            }

        } else {
            if (isFloating()) startFloating();
            if (isSelfFloating()) startSelfFloating();
        }

        // Memory is refreshed before onInitCreate, so the first widget pass can use fresh data.
        onMemoryRefresh();
        onInitCreate(isScreenOn());
    }

    public void onInitCreate(boolean isScreenOn) {
        // With the screen on, the receivers are registered and every widget target is redrawn
        // once, whether or not it passes its update check.
        if (isScreenOn) {
            setServiceBroadcast();
            if (isNotification()) {
                sendNotificationServiceToDelay();
            }
            // 最初からかならず更新
            final Context context = getApplicationContext();
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager != null) {
                for (CWidgetManager.TARGET target : CWidgetManager.TARGET.values()) {
                    target.updateWidget(context, manager);
                }
            }

            isCreateBroadcast = true;

        } else {
            // With the screen off, the receivers are not registered; the counters are zeroed so
            // the first update after screen-on goes through immediately.
            notifyCounter = 0;
            for (CWidgetManager.TARGET target : CWidgetManager.TARGET.values()) {
                if (target.isWidgetEnable()) {
                    target.setCounter(0);
                }
            }
            // すでにオフなので
            isCreateBroadcast = false;
        }
    }

    @Override
    public void onDestroy() {
        // Receivers and observers are released before the overlays are destroyed, so no late event
        // can touch a view that is being removed.
        releaseServiceBroadcast();

        NotificationCustomManager.getInstance().unregisterDataChangeObserver(this);
        FloatingManager.getInstance().unregisterDataChangeObserver(this);

        ScreenBroadcast.release(this);

        // Pending delayed updates are dropped; their busy flags are not reset, but the instance is
        // being destroyed.
        serviceHandler.removeCallbacks(WidgetRunnable);
        serviceHandler.removeCallbacks(NotificationRunnable);

        clearSelfFloating();
        clearFloating();

        CWidgetManager.releaseManager();

        powerManager = null;
        keyguardManager = null;

        appWidgetManager = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The widget manager is released when the task is swiped away, in addition to in
        // onDestroy.
        CWidgetManager.releaseManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands and broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A START_STICKY restart delivers a null intent; in that case no action runs and
        // checkUseService is skipped.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                onActionCommand(action, intent, flags, startId);
            }
            checkUseService(intent);
        }
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }

    public void onActionCommand(String action, Intent intent, int flags, int startId) {
        // Unknown actions are ignored; the caller still runs checkUseService afterwards.
        switch (action) {
            case "asia.eldeto.manageboxfree.service.ACTION_FLOATING":
                onFloating();
                break;
            case "asia.eldeto.manageboxfree.service.ACTION_FLOATING_SWITCH":
                onSelfFloating();
                break;
            // Re-evaluates both overlay kinds, for example after their settings change.
            case "asia.eldeto.manageboxfree.service.ACTION_FLOATING_RESTART":
                onFloating();
                onSelfFloating();
                break;
            case "asia.eldeto.manageboxfree.service.ACTION_NOTIFICATION":
                // The notification is drawn after the 1200 ms merge delay when enabled, and
                // removed immediately when disabled.
                if (isNotification()) {
                    sendNotificationServiceToDelay();
                } else {
                    clearNotificationService();
                }

                checkedSetNetWorkChangeBroadcast();
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedFloating();
    }

    /**
     * Every receiver's status change funnels into this method; its body here is empty.
     */
    public void requestStatusChanged(StatusParam statusParam) {
    }

    // --------------------------------------------------------
    // MEMORY
    // --------------------------------------------------------
    public void onMemoryRefresh() {
        // Any exception from the memory refresh is ignored so a failure cannot break screen-on or
        // time-tick handling.
        try {
            StatusManager.getInstance().refreshFreeMemoryToDelay();
        } catch (Exception e) {

        }
    }

    // --------------------------------------------------------
    // Widget
    // --------------------------------------------------------
    private boolean isWidgetRun = false;
    /**
     * Delayed widget pass; the param passed to it is the one stored by the first request in the
     * current 1200 ms window.
     */
    private final StatusRunnable WidgetRunnable = new StatusRunnable() {
        @Override
        public void contentRun(StatusParam param) {
            sendWidgetService(param);
        }
    };

    /** ウィジット更新最適化
     * 時間などはカウンタ更新
     */
    public void putTaskWidgetsUpdate(StatusParam statusParam) {
        // statusParam must not be null, since equals is called on it. Battery and time redraw at
        // once, and every other status goes through the 1200 ms merge.
        if (statusParam.equals(StatusParam.STATUS_BATTERY) || statusParam.equals(StatusParam.STATUS_TIME)) {
            // 時間とバッテリーは即時
            sendWidgetService(statusParam);
        } else {
            sendWidgetServiceToDelay(statusParam);
        }
    }

    protected void notifyWidgets(boolean isDelay) {
        if (isDelay) {
            // A null param passes no specific status to each target's update check.
            sendWidgetServiceToDelay(null);
        } else {
            sendWidgetService(null);
        }
    }

    /**
     * check update WIDGET
     * updates each enabled widget that accepts this status change.
     */
    public void sendWidgetService(StatusParam statusParam) {
        // Widgets are told the screen is usable only when it is on and the keyguard is not
        // showing; each target's checkedUpdate decides with that value.
        final boolean isScreen = (isScreenOn() && !isKeyLock());
        final Context context = getApplicationContext();
        final AppWidgetManager man = getAppWidgetManager();

        for (CWidgetManager.TARGET target : CWidgetManager.TARGET.values()) {
            if (target.isWidgetEnable()) {
                // Disabled targets are skipped before the update check runs.
                if (target.checkedUpdate(context, statusParam, isScreen)) {
                    target.updateWidget(context, man);
                }
            }
        }

        // Cleared at the end of every pass, direct or delayed, so the next delayed request can
        // post again.
        isWidgetRun = false;
    }

    public void decWidgetService(int minus) {
        for (CWidgetManager.TARGET target : CWidgetManager.TARGET.values()) {
            // Applies to every target, enabled or not.
            target.decCounter(minus);
        }
    }

    public boolean isWidgetUsing() {
        for (CWidgetManager.TARGET target : CWidgetManager.TARGET.values()) {
            if (target.isWidgetEnable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges bursts of requests. The first request in a window posts the runnable and the later
     * ones are dropped with their params. For example, STORAGE then WIFI_INFO within 1.2 s gives
     * one pass with STORAGE.
     */
    private void sendWidgetServiceToDelay(StatusParam statusParam) {
        if (!isWidgetRun) {
            isWidgetRun = true;
            WidgetRunnable.setStatusParam(statusParam);
            serviceHandler.postDelayed(WidgetRunnable, 1200);
        }
    }



    // --------------------------------------------------------
    // NOTIFICATION
    // --------------------------------------------------------
    private int notifyCounter = 10;
    private boolean isNotificationRun = false;
    private final Runnable NotificationRunnable = new Runnable() {
        @Override
        public void run() {
            sendNotificationService();
        }
    };
    /**
     * Clamped at zero: 3 minus 5 gives 0, not -2.
     */
    public void decNotifyCounter(int minus) {
        notifyCounter -= minus;
        if (notifyCounter < 0) notifyCounter = 0;
    }

    public void updateSubscriptionNotification() {
        // Zeroing makes the next notifyNotificationBar or putTaskNotificationUpdate call send
        // immediately.
        notifyCounter = 0;
    }

    /**
     * Redraws the notification, reloads the counter from createUpdateTime, and clears the merge
     * flag so later delayed requests can post.
     */
    private void sendNotificationService() {
        NotificationCustomManager.getInstance().sendNotification(this, true);
        notifyCounter = NotificationCustomManager.getInstance().createUpdateTime(getApplicationContext());
        isNotificationRun = false;
    }

    /**
     * Same 1200 ms merging as the widget path, but with no parameter to carry.
     */
    private void sendNotificationServiceToDelay() {
        if (!isNotificationRun) {
            isNotificationRun = true;
            serviceHandler.postDelayed(NotificationRunnable, 1200);
        }
    }

    /**
     * With the screen on, a redraw happens only once the counter has run down to 0. With the
     * screen off, the counter is zeroed instead, so the first call after screen-on redraws.
     */
    protected void notifyNotificationBar() {
        if (isNotification()) {
            if (isScreenOn()) {
                if (notifyCounter <= 0) {
                    sendNotificationService();
                }
            } else {
                notifyCounter = 0;
            }
        }
    }

    public void clearNotificationService() {
        // Passing false removes the custom notification rather than posting it.
        NotificationCustomManager.getInstance().sendNotification(this, false);
    }

    public boolean isNotification() {
        return NotificationCustomManager.getInstance().isNotificationEnable(getApplicationContext());
    }

    /** ステータスがかわったときのみ発動
     * カウンタによるとゆうこうタイミングを作る
     * @return
     */
    public boolean putTaskNotificationUpdate(StatusParam statusParam) {
        // Returns true when an update was sent or scheduled, or when the counter was reset. For
        // example, with the screen on, a counter of 4 and a status that onUpdateChecked rejects,
        // nothing is sent and the result is false.
        if (statusParam != null && isNotification()) {
            if (isScreenOn()) {
                if (notifyCounter <= 0 || NotificationCustomManager.getInstance().onUpdateChecked(getApplicationContext(), statusParam)) {
                    if (statusParam.equals(StatusParam.STATUS_BATTERY) || statusParam.equals(StatusParam.STATUS_TIME)) {
                        sendNotificationService();
                    } else {
                        sendNotificationServiceToDelay();
                    }
                    return true;
                }

            } else if (NotificationCustomManager.getInstance().onUpdateChecked(getApplicationContext(), statusParam)) {
                // BG更新 即リセット
                notifyCounter = 0;
                return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------
    // FLOATING
    // --------------------------------------------------------
    private final List<FloatingView> floatingViews = new ArrayList<>();
    private FloatingView selfSwitchFloatingView = null;


    public boolean isFloatingPermission(boolean isRequest) {
        return FloatingManager.getInstance().canFloatingPermission(getApplicationContext(), isRequest);
    }

    private boolean isFloatingEnable() {
        return FloatingManager.getInstance().isEnable(getApplicationContext());
    }
    private boolean isFloatingSelfEnable() {
        return FloatingManager.getInstance().isSelfSwitchEnable(getApplicationContext());
    }
    public boolean isFloating() {
        // Edit mode hides overlays even when they are enabled.
        return (isFloatingEnable() && !FloatingManager.getInstance().isEditMode());
    }
    protected void onFloating() {
        // From Android M, a missing overlay permission clears the overlays instead of drawing
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFloatingPermission(true) && isFloating()) {
                startFloating();
            } else {
                clearFloating();
            }

        } else {
            if (isFloating()) startFloating();
            else clearFloating();
        }
        // Reported after either branch, so listeners also learn when overlays were removed.
        requestStatusChanged(StatusParam.STATUS_OVERLAY);
    }

    private void clearFloating() {
        // Walks backwards so that removing by index never shifts an entry that has not been
        // visited yet. A view that throws on destroy is logged and still dropped from the list.
        for (int i = floatingViews.size()-1; i >= 0; i--) {
            try {
                floatingViews.get(i).removeData();
                floatingViews.get(i).destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            floatingViews.remove(i);
        }
        floatingViews.clear();
    }

    private void startFloating() {
        // Clearing first means a restart replaces the old overlay views instead of adding
        // duplicates.
        clearFloating();
        final FloatingManager fManager = FloatingManager.getInstance();
        if (!fManager.isEditMode()) {
            // The function bit is read once and shared by every view created in this pass.
            final int functionBit = fManager.getFloatingFunctionBit(getApplicationContext());
            List<FloatingItem> itemList = fManager.getFloatingList(getApplicationContext());
            if (itemList != null && itemList.size() > 0) {
                for (FloatingItem item : itemList) {
                    floatingViews.add(new FloatingView(this, item, functionBit));
                }
            }
        }
    }

    public boolean isSelfFloating() {
        return (isFloatingSelfEnable() && !FloatingManager.getInstance().isEditMode());
    }

    protected void onSelfFloating() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFloatingPermission(true) && isSelfFloating()) {
                startSelfFloating();
            } else {
                clearSelfFloating();
            }
        } else {
            if (isSelfFloating()) startSelfFloating();
            else clearSelfFloating();
        }
    }

    private void startSelfFloating() {
        // The self-switch view is created once and afterwards only given a fresh item, so repeated
        // starts keep a single view.
        if (selfSwitchFloatingView == null) {
            final FloatingManager fManager = FloatingManager.getInstance();
            selfSwitchFloatingView = new FloatingView(this
                    , fManager.createSelfSwitchFloatingItem(getApplicationContext())
                    , fManager.getFloatingFunctionBit(getApplicationContext()), true);
        } else {
            selfSwitchFloatingView.refreshItem(FloatingManager.getInstance()
                    .createSelfSwitchFloatingItem(getApplicationContext()));
        }
    }

    private void clearSelfFloating() {
        if (selfSwitchFloatingView != null) {
            try {
                selfSwitchFloatingView.removeData();
                selfSwitchFloatingView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set to null even if destroy threw, so the next start builds a new view.
            selfSwitchFloatingView = null;
        }
    }
    private void onConfigurationChangedFloating() {

        // Each view refreshes on its own, so one failure does not stop the others from updating
        // after a rotation or other configuration change.
        for (FloatingView v : floatingViews) {
            try {
                v.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (selfSwitchFloatingView != null) {
            selfSwitchFloatingView.refresh();
        }

    }

    // ----------------------------------------------------------------
    // AUTO TASK
    // ----------------------------------------------------------------
    public boolean isAutoTask() {
        return TaskActionManager.getInstance().isTaskEnable(getApplicationContext());
    }
    public void catchAutoTaskStop() {

    }

    // EVENT=========================================================
    public void catchBatteryFull(Context context) {

    }
    /**
     * Memory is refreshed and the receivers are re-registered on every screen-on. The counters are
     * reset only when onInitCreate ran with the screen off.
     */
    public void onScreenOn(Context context) {
        onMemoryRefresh();
        setServiceBroadcast();

        if (!isCreateBroadcast) {
            notifyCounter = 0;
            for (CWidgetManager.TARGET target : CWidgetManager.TARGET.values()) {
                if (target.isWidgetEnable()) {
                    target.setCounter(0);
                }
            }
            isCreateBroadcast = true;
        }
    }

    public void onScreenOff(Context context) {
        // Only the receivers from setServiceBroadcast are released; the screen receiver stays.
        releaseServiceBroadcast();
    }



    /**
     * 毎分
     */
    public void catchTimeTick(StatusParam statusParam) {
        // Run once per minute: the notification counter drops by 1 and never goes below zero, and
        // every widget target's counter is decremented.
        if (notifyCounter > 0) notifyCounter--;
        onMemoryRefresh();

        for (CWidgetManager.TARGET target : CWidgetManager.TARGET.values()) {
            target.countDecrement();
        }
    }

    public void catchPresent() {
    }

    // WIDGET ALL

    /** 全更新
     */
    private void allWidgetUpdate() {
        // Refreshes all widgets regardless of their per-status update checks.
        CWidgetManager.allRefresh(getApplicationContext(), getAppWidgetManager());
    }

    private void checkedSetNetWorkChangeBroadcast() {
        // The Wi-Fi receiver is needed when an active notification accepts Wi-Fi status, or when
        // any widget uses network data; otherwise it is released.
        if ((isNotification() && NotificationCustomManager.getInstance().onUpdateChecked(getApplicationContext(), StatusParam.STATUS_WIFI_INFO))
                || CWidgetManager.checkWidgetsNetWorkUsing(getApplicationContext(), getAppWidgetManager())) {
            try {
                // Guarded by isRegistered so repeated rechecks do not register the receiver twice.
                if (!mNetWorkChangeBroadcast.isRegistered) {
                    mNetWorkChangeBroadcast.setUp(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            releaseNetWorkChangeBroadcast();
        }
    }

    private void releaseNetWorkChangeBroadcast() {
        if (mNetWorkChangeBroadcast.isRegistered) {
            mNetWorkChangeBroadcast.release(this);
        }
    }

    // ------------------------------------------------
    // ステータス
    // NOTIFY CHANGE DATA COUNTER
    @Override
    public void notificationCustomDataChange(boolean isSlide) {
        // Only slide changes react. They recheck the network need, because the new layout may add
        // or drop Wi-Fi info, and they redraw at once.
        if (isSlide) {
            checkedSetNetWorkChangeBroadcast();
            sendNotificationService();
        }
    }

    @Override
    public void notificationCustomDataAllChange(boolean isSlide) {
        if (isSlide) {
            sendNotificationService();
        }
    }

    @Override
    public void notificationCustomToggleSetChange(boolean isSlide) {
        // Toggle-set changes are merged through the delayed path instead of redrawing immediately.
        if (isSlide) {
            sendNotificationServiceToDelay();
        }
    }

    // --------------------------------------------
    // for floating
    @Override
    public void floatingEnableChange(boolean isEnable) {

    }

    @Override
    public void floatingChangeFunctionBit(int nextFunctionBit) {
        // Pushes the new function bit to every live overlay without rebuilding any of them.
        for (FloatingView view : floatingViews) {
            view.setFunctionBit(nextFunctionBit);
        }

        if (selfSwitchFloatingView != null) {
            selfSwitchFloatingView.setFunctionBit(nextFunctionBit);
        }
    }

    @Override
    public void floatingEditMode() {
        // Entering edit mode makes isFloating and isSelfFloating false, so both overlay kinds are
        // cleared; leaving it draws them again.
        onFloating();
        onSelfFloating();
    }

}
