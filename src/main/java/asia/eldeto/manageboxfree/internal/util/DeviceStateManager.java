/*
 * Toggles and reads device settings such as Wi-Fi, Bluetooth, airplane mode, mobile data,
 * auto-rotate, master sync, screen brightness and ringer mode and volumes, and launches system
 * settings screens and default apps. Every caller goes through the one instance from getInstance,
 * so the cached AudioManager and ringtone titles are shared. Each open method builds an Intent and
 * hands it to startMultiTaskIntent, which starts it only when Utilty reports a handler and
 * otherwise shows a toast; the paired has method runs that same availability check. Writes that
 * need a permission first pass canWriteSetting or canNotificationPolicyAccess. Successful changes
 * are announced with LocalBroadcastManager so listeners inside the app can refresh.
 */
package asia.eldeto.manageboxfree.internal.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.toggle.SupportBrightnessActivity;
import asia.eldeto.manageboxfree.internal.toggle.SupportRingtoneActivity;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 端末の設定状態を切り替える
 * ただし返り値はその状態からどの状態になったのかを返す。
 * -1の場合は操作に失敗しているのでエラー処理を行う
 */
public class DeviceStateManager {

    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance, and the soft-reference caches below are shared by every caller.
     */
    private static DeviceStateManager ourInstance = new DeviceStateManager();

    /**
     * 機内モードの切り替え間隔(ミリ秒)
     */
    public final int AIR_PLANE_INTERVAL_TIME = 10000;

    public static DeviceStateManager getInstance() {
        return ourInstance;
    }

    private DeviceStateManager() {
    }

    /**
     * Both checks make this a no-op for a null context or null text, so callers can pass values
     * they have not checked. For example, startMultiTaskIntent reaches here with a null context
     * and nothing is shown.
     */
    private void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Intentを起動する。Activityが見つからなかった時はメッセージを表示
     *
     * @param context コンテキスト
     * @param intent  起動するIntent
     */
    private void startMultiTaskIntent(Context context, Intent intent) {
        // The Intent starts only when a context exists and some activity can resolve it. Otherwise
        // the else branch shows the "not found" message. NEW_TASK is needed because callers may
        // pass a non-Activity context, and MULTIPLE_TASK lets the target open in a task of its
        // own. The flags are set on the caller's Intent object, which changes it in place.
        if (context != null && Utilty.getInstance().hasIntentAvailable(context, intent)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            showToast(context, getNotActivityMessage(context));
        }
    }


    private String getNotActivityMessage(Context context) {
        // The English fallback is only used when context is null. In that case showToast drops the
        // message anyway, so no toast is shown.
        return context != null ? context.getString(R.string.gest_error_activity_start) : "App start-up destination can not be found";
    }


    /*****************************************************************************
     * Wi-Fi
     *****************************************************************************/
    public boolean getWifiEnable(Context context) {
        // There is no null check here, unlike switchWifi, so a null context or a missing
        // WifiManager throws.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }


    /**
     * The result is true only when this call asked Wi-Fi to turn on. It is false both when Wi-Fi
     * was turned off and when the context or manager was null, so false alone does not mean a
     * failure. The boolean returned by setWifiEnabled is not read.
     */
    public boolean switchWifi(Context context) {
        boolean result = false;
        if (context != null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                if (wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(false);
                } else {
                    wifi.setWifiEnabled(true);
                    result = true;
                }

            }
        }
        return result;
    }


    /**
     * The flag selects the mode: 1 asks for on, 0 asks for off, and any other value toggles. The
     * result is 1 for on, 0 for off, 2 when the radio is already in the requested state and
     * nothing is written, and -1 for a null context or missing manager. For example, flag 1 while
     * Wi-Fi is enabled returns 2 with no call made. Codes 1 and 0 report the request, because the
     * return value of setWifiEnabled is ignored.
     */
    public int switchWifi(Context context, int flag) {
        int result = -1;
        if (context != null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                if (flag == 1 || flag == 0) {
                    if (!wifi.isWifiEnabled()) {
                        if (flag == 1) {
                            wifi.setWifiEnabled(true);
                            result = 1;
                        } else {
                            result = 2;
                        }
                    } else {
                        if (flag == 0) {
                            wifi.setWifiEnabled(false);
                            result = 0;
                        } else {
                            result = 2;
                        }
                    }
                } else {
                    if (wifi.isWifiEnabled()) {
                        wifi.setWifiEnabled(false);
                        result = 0;
                    } else {
                        wifi.setWifiEnabled(true);
                        result = 1;
                    }
                }
            }
        }

        return result;
    }


    public void openWifiSettingsForIP(Context context) {
        // This action is given as a raw string instead of a Settings constant. The matching has
        // method must use the same string so that its check agrees with what open launches.
        startMultiTaskIntent(context, new Intent("android.settings.WIFI_IP_SETTINGS"));
    }

    public boolean hasWifiSettingsForIP(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.WIFI_IP_SETTINGS"));
    }

    public void openWifiSettings(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.WIFI_SETTINGS"));
    }

    public boolean hasWifiSettings(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.WIFI_SETTINGS"));
    }

    /**
     * Returns a tri-state so callers can tell a device without Bluetooth (-1) from one where
     * Bluetooth is off (0) or on (1).
     */
    public int getBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null ? (adapter.isEnabled() ? 1 : 0) : -1;
    }

    /**
     * This reports only whether an adapter object can be obtained. The adapter's state is not
     * consulted.
     */
    public boolean hasBluetooth() {
        BluetoothAdapter adapter = null;
        try {
            adapter = BluetoothAdapter.getDefaultAdapter();
        } catch (RuntimeException e) {
            try {
                // After the first lookup throws, the thread is given a Looper and the lookup runs
                // again. If the thread already has a Looper, Looper.prepare itself throws, that
                // exception is swallowed, and adapter stays null, so the result is false.
                Looper.prepare();
                adapter = BluetoothAdapter.getDefaultAdapter();
            } catch (Exception e1) {
            }
        } catch (Exception e) {

        }
        return adapter != null;
    }


    /**
     * The result is 1 when enable was requested, 0 when disable was requested, and -1 when there
     * is no adapter. enable and disable only start the change, and their boolean results are not
     * read.
     */
    public int switchBluetooth() {
        int result;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                result = 1;
            } else {
                bluetoothAdapter.disable();
                result = 0;
            }
        } else {
            result = -1;
        }

        return result;
    }


    public int switchBluetooth(int flag) {
        // The result starts at 1, so both paths that call enable() leave it at 1 without assigning
        // it. Only the disable, already-in-state (2) and no-adapter (-1) paths overwrite it.
        int result = 1;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            // Uses the same flag rules as switchWifi(Context, int). For example, flag 0 with
            // Bluetooth already off returns 2, and flag 5 toggles.
            if (flag == 1 || flag == 0) {
                if (!bluetoothAdapter.isEnabled()) {
                    if (flag == 1) {
                        bluetoothAdapter.enable();
                    } else {
                        result = 2;
                    }
                } else {
                    if (flag == 0) {
                        bluetoothAdapter.disable();
                        result = 0;
                    } else {
                        result = 2;
                    }
                }
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                } else {
                    bluetoothAdapter.disable();
                    result = 0;
                }
            }
        } else {
            result = -1;
        }
        return result;
    }


    public void openBluetoothSearch(Context context) {
        // This asks to make the device discoverable instead of opening a plain settings page.
        startMultiTaskIntent(context, new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
    }


    public boolean hasBluetoothSearch(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
    }

    public void openBluetoothSettings(Context context) {
        startMultiTaskIntent(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public boolean hasBluetoothSettings(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }


    public boolean getGPSEnabled(Context context) {
        // "location_providers_allowed"に"gps"の項目があるかないかを確認する
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).indexOf("gps", 0) != -1;
    }

    public void openGpsSetting(Context context) {
        startMultiTaskIntent(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }


    public boolean hasGpsSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * This is true when at least Interval ms have passed since the stored time, or when no time
     * was ever stored (-1). It is false when the preferences object is null. For example, with
     * Interval 10000 and the last toggle 4000 ms ago, 4000 >= 10000 fails and the result is false.
     */
    public boolean isAirPlaneInterval(Context context, final int Interval) {
        boolean result = false;
        DefaultSharedPreferences prefs = DefaultSharedPreferences.getInstance(context);
        if (prefs != null) {
            long lastTime = prefs.getAirPlaneInterval();
            if ((System.currentTimeMillis() - lastTime) >= Interval
                    || lastTime == -1) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Returns the whole seconds still to wait. Each part is divided by 1000 separately using
     * integer division, so with Interval 10000 and 3700 ms elapsed the result is 10 - 3 = 7. It
     * returns 0 when the interval has passed or no time is stored, and -1 when the preferences
     * object is null.
     */
    public long isAirPlaneIntervalTime(Context context, final int Interval) {
        long remaining = 0;
        DefaultSharedPreferences prefs = DefaultSharedPreferences.getInstance(context);
        if (prefs != null) {
            long lastTime = prefs.getAirPlaneInterval();
            if ((System.currentTimeMillis() - lastTime) < Interval
                    && lastTime != -1) {

                remaining = ((Interval / 1000) - ((System.currentTimeMillis() - lastTime) / 1000));
            }
        } else {
            remaining = -1;
        }
        return remaining;
    }

    public void openAirplaneSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        startMultiTaskIntent(context, intent);
    }

    public boolean hasAirplaneSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }


    /**
     * 機内モードの切り替えに適した間隔で機内モードの切り替えを行う
     *
     * @param context コンテクスト
     */

    public int switchAirplaneMode(Context context) {
        int result = 0;
        // Airplane mode is written directly only below API 17. From 17 onward this method only
        // opens the airplane settings screen and returns 2.
        if (Build.VERSION.SDK_INT < 17) {
            // This check throttles toggling. Within the interval nothing is written, a toast shows
            // the remaining seconds from isAirPlaneIntervalTime, and the result is -1.
            if (isAirPlaneInterval(context, AIR_PLANE_INTERVAL_TIME)) {
                if (getAirPlaneEnable(context)) {
                    // Turning the mode off leaves the result at its initial 0. Turning it on sets
                    // the result to 1. setAirplaneMode blocks the calling thread for 500 or 2000
                    // ms before it returns.
                    setAirplaneMode(context, false);
                } else {
                    setAirplaneMode(context, true);
                    result = 1;
                }
            } else {
                showToast(context, context.getString(R.string.gest_airplane_waiting) + "(" + isAirPlaneIntervalTime(context, AIR_PLANE_INTERVAL_TIME) + ")");
                result = -1;
            }
        } else {
            openAirplaneSetting(context);
            result = 2;
        }

        return result;
    }


    /**
     * The flag works like the other overloads: 1 means on, 0 means off, and anything else toggles.
     * Unlike the one-argument version, this one returns -1 rather than 2 after opening the
     * settings screen on API 17 and up.
     */
    public int switchAirplaneMode(Context context, int flag) {
        int result = 0;
        if (Build.VERSION.SDK_INT < 17) {
            if (isAirPlaneInterval(context, AIR_PLANE_INTERVAL_TIME)) {

                if (flag == 1 || flag == 0) {
                    if (!getAirPlaneEnable(context)) {
                        if (flag == 1) {
                            setAirplaneMode(context, true);
                            result = 1;
                        } else {
                            result = 2;
                        }
                    } else {

                        if (flag == 0) {
                            setAirplaneMode(context, false);
                            result = 0;
                        } else {
                            result = 2;
                        }
                    }
                } else {
                    // In the toggle branch the off path keeps the initial result of 0, and the on
                    // path sets it to 1.
                    if (getAirPlaneEnable(context)) {
                        setAirplaneMode(context, false);
                    } else {
                        setAirplaneMode(context, true);
                        result = 1;
                    }
                }
            } else {
                showToast(context, context.getString(R.string.gest_airplane_waiting) + "(" + isAirPlaneIntervalTime(context, AIR_PLANE_INTERVAL_TIME) + ")");
                result = -1;
            }
        } else {
            openAirplaneSetting(context);
            result = -1;
        }

        return result;
    }


    /**
     * 機内モードを切り替え、少し待ってから切り替えた時刻を保存する
     *
     * @param context コンテクスト
     * @param enable 機内モードにするかないかを示す変数
     */
    public void setAirplaneMode(Context context, boolean enable) {
        // The setAirplaneMode call sites in both switchAirplaneMode overloads run only below API
        // 17. A direct caller on newer versions gets the settings screen instead.
        if (Build.VERSION.SDK_INT < 17) {
            if (context != null) {
                // 機内モードを切り替える
                Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable ? 1 : 0);

                // 機内モードが変更されたからintentを発行
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                // Sends ACTION_AIRPLANE_MODE_CHANGED with a boolean "state" extra to announce the
                // new value written to Settings.System.
                intent.putExtra("state", enable);
                context.sendBroadcast(intent);

                // Sleeps 2000 ms when enabling and 500 ms when disabling, which blocks the calling
                // thread. The timestamp is saved only after this wait, so the throttle interval
                // counts from the end of the pause.
                if (enable == true) {
                    SystemClock.sleep(2000);
                } else {
                    SystemClock.sleep(500);
                }

                DefaultSharedPreferences prefs = DefaultSharedPreferences.getInstance(context);
                if (prefs != null) {
                    // This saved time is the value that isAirPlaneInterval and
                    // isAirPlaneIntervalTime read back.
                    prefs.setAirPlaneInterval(System.currentTimeMillis());
                }
            }
        } else {
            openAirplaneSetting(context);
        }
    }


    /**
     * 機内モードがすでに適用されているかを判定する
     *
     * @param Context コンテクスト
     * @return true 適用されている false 適用されていない
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean getAirPlaneEnable(Context Context) {
        // The parameter is named Context, which hides the class name, so
        // Context.getContentResolver() here is an instance call on the argument. Below API 17 the
        // value is read from Settings.System and from 17 onward from Settings.Global. A missing
        // value counts as 0, which gives false.
        boolean result = true;
        if (Build.VERSION.SDK_INT < 17) {

            if (Settings.System.getInt(Context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0) {
                result = false;
            }
        } else if (Settings.Global.getInt(Context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0) {
            result = false;
        }
        return result;
    }

    public int switchDataNetwork(Context context) {
        int result = 1;
        // Mobile data is toggled directly only when Env.isGINGERBREAD is true and Env.isLOLLIPOP
        // is false. Outside that range the result is -10. When Env.isLOLLIPOP is set and a roaming
        // settings screen exists, that screen is opened.
        if (Env.isGINGERBREAD && !Env.isLOLLIPOP) {

            if (context == null) {
                result = -1;
            } else {
                ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                if (cm == null) {
                    result = -1;
                } else {
                    boolean state;
                    try {
                        // getMobileDataEnabled and setMobileDataEnabled are looked up by name
                        // through reflection on the ConnectivityManager's runtime class.
                        Method method = cm.getClass().getMethod("getMobileDataEnabled");
                        // state holds the inverse of the current value, so it becomes the target.
                        // For example, if data is on, state is false, data is switched off, and
                        // the result is 0.
                        state = !(Boolean) method.invoke(cm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the current value cannot be read, the method returns -1 at once, so
                        // no write is attempted.
                        return -1;
                    }
                    try {
                        Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
                        method.invoke(cm, state);
                        if (state) {
                            // The same local broadcast is sent in both directions. Receivers must
                            // query the current state themselves, because the Intent carries no
                            // extra.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_DATA_NETWORK_MODE_CHANGE"));
                        } else {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_DATA_NETWORK_MODE_CHANGE"));
                            result = 0;
                        }
                    } catch (NoSuchMethodException | NullPointerException | IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                        result = -1;
                    }
                }
            }
        } else {
            if (Env.isLOLLIPOP && hasRoamingSetting(context)) {
                openRoamingSetting(context);
            }
            result = -10;
        }
        return result;
    }


    /**
     * A flag other than 0 or 1 hands off to the one-argument toggle. That method checks the API
     * range again and applies its own rules.
     */
    public int switchDataNetwork(Context context, int flag) {
        int result;
        if (Env.isGINGERBREAD && !Env.isLOLLIPOP) {

            if (context == null) {
                result = -1;
            } else {
                if (flag != 1 && flag != 0) {
                    result = switchDataNetwork(context);
                } else {
                    ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                    if (cm == null) {
                        result = -1;
                    } else {
                        boolean state;
                        try {
                            Method method = cm.getClass().getMethod("getMobileDataEnabled");
                            // Unlike the toggle version, state here is the current value, not the
                            // target.
                            state = (Boolean) method.invoke(cm);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return -1;
                        }
                        // A write happens only when the flag differs from the current state. A
                        // flag that already matches returns 2 and sends no broadcast.
                        if (!state) {
                            if (flag == 1) {
                                try {
                                    Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
                                    method.invoke(cm, true);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_DATA_NETWORK_MODE_CHANGE"));
                                    result = 1;
                                } catch (NoSuchMethodException | NullPointerException | IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                                    e.printStackTrace();
                                    result = -1;
                                }
                            } else {
                                result = 2;
                            }
                        } else {
                            if (flag == 0) {
                                try {
                                    Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
                                    method.invoke(cm, false);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_DATA_NETWORK_MODE_CHANGE"));
                                    result = 0;
                                } catch (NoSuchMethodException | NullPointerException | IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                                    e.printStackTrace();
                                    result = -1;
                                }
                            } else {
                                result = 2;
                            }
                        }

                    }
                }
            }
        } else {
            if (Env.isLOLLIPOP && hasRoamingSetting(context)) {
                openRoamingSetting(context);
            }
            result = -10;
        }
        return result;
    }



    /**
     * Returns false outside the Env range or when reflection fails. context is not null-checked
     * before getSystemService is called on it.
     */
    public boolean getDataNetWorkEnable(Context context) {
        boolean result = false;
        if (Env.isGINGERBREAD && !Env.isLOLLIPOP) {
            ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (cm != null) {
                try {
                    Method method = cm.getClass().getMethod("getMobileDataEnabled");
                    result = (Boolean) method.invoke(cm);
                } catch (NoSuchMethodException | NullPointerException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }



    /**
     * Returns true only when the reflective getMobileDataEnabled call succeeds. The value it
     * returns is ignored, because this method tests whether the call is possible, not whether data
     * is on.
     */
    public boolean hasDataNetWork(Context context){
        boolean result=false;

        if (Env.isGINGERBREAD && !Env.isLOLLIPOP) {
        ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cm != null) {
            try {
                Method method = cm.getClass().getMethod("getMobileDataEnabled");
                method.invoke(cm);
                result=true;
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            } catch (Exception ex) {
            }
        }

        }

        return result;
    }

    public void openDateSetting(Context context) {
        startMultiTaskIntent(context, new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    public boolean hasDateSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(Settings.ACTION_DATE_SETTINGS));
    }


    /**
     * 画面の自動回転が有効か無効かを取得する
     *
     * @param context コンテクスト
     * @return 有効もしくは無効
     */
    public boolean getRotationEnable(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                // getString returns null when the setting is absent. The resulting exception is
                // caught, so the method then returns false.
                result = (Settings.System.getString(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION).equals("1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }




    public boolean setRotationEnable(Context context, boolean flg) {
        boolean result;
        // Uses the canWriteSetting overload that posts no notification, so a missing permission
        // only gives false.
        if (context != null && canWriteSetting(context)) {
            // The result is the boolean from putInt. The broadcast below is sent whether or not
            // the write succeeded.
            result = Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, flg ? 1 : 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_ROTATION_MODE_CHANGE"));

        } else {
            result = false;
        }
        return result;
    }


    public int switchRotation(Context context) {
        int result = -1;
        // notify is true, so a missing WRITE_SETTINGS grant posts a permission notification and
        // the result is -1. The results of setRotationEnable are not checked, so 1 and 0 report
        // the requested direction.
        if (context != null && canWriteSetting(context, true)) {
            if (!getRotationEnable(context)) {
                setRotationEnable(context, true);
                result = 1;
            } else {
                setRotationEnable(context, false);
                result = 0;
            }
        }

        return result;
    }


    /**
     * Other flag values go to switchRotation(Context), which checks the permission again and may
     * post a second notification.
     */
    public int switchRotation(Context context, int flag) {
        int result = -1;
        if (context != null && canWriteSetting(context, true)) {
            if (flag == 1 || flag == 0) {
                if (!getRotationEnable(context)) {
                    if (flag == 1) {
                        setRotationEnable(context, true);
                        result = 1;
                    } else {
                        result = 2;
                    }
                } else {
                    if (flag == 0) {
                        setRotationEnable(context, false);
                        result = 0;
                    } else {
                        result = 2;
                    }
                }
            } else {
                result = switchRotation(context);
            }
        }
        return result;
    }

    /**************************************************************************************
     * 自動同期
     **************************************************************************************/

    /**
     * データの自動同期が有効か無効かを判定する
     *
     * @return 有効もしくは無効
     */
    public boolean getSyncAutomaticallyEnable() {
        // Reads the device-wide master sync switch, which applies across accounts. No Context is
        // needed.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public void setSyncAutomaticallyEnable(Context context, boolean flg) {
        // The global switch is written even when context is null. Only the broadcast needs a
        // context.
        ContentResolver.setMasterSyncAutomatically(flg);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_SYNC_MODE_CHANGE"));
        }
    }

    /**
     * Returns the new state, which is true after turning sync on and false after turning it off.
     */
    public boolean switchSyncAutomatically(Context context) {
        boolean result = true;
        if (!getSyncAutomaticallyEnable()) {
            setSyncAutomaticallyEnable(context, true);
        } else {
            setSyncAutomaticallyEnable(context, false);
            result = false;
        }

        return result;
    }


    public int switchSyncAutomatically(Context context, int flag) {
        // Starts at 1, so the flag-1 branch and the toggle branch that turns sync on both return 1
        // without assigning it.
        int result = 1;
        if (flag == 1 || flag == 0) {
            if (!getSyncAutomaticallyEnable()) {
                if (flag == 1) {
                    setSyncAutomaticallyEnable(context, true);
                } else {
                    result = 2;
                }
            } else {
                if (flag == 0) {
                    setSyncAutomaticallyEnable(context, false);
                    result = 0;
                } else {
                    result = 2;
                }
            }
        } else {
            if (!switchSyncAutomatically(context)) {
                result = 0;
            }
        }
        return result;
    }


    public void openSyncSetting(Context context) {
        startMultiTaskIntent(context, new Intent(Settings.ACTION_SYNC_SETTINGS));
    }

    public boolean hasSyncSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(Settings.ACTION_SYNC_SETTINGS));
    }


    public boolean getBrightnessAuto(Context context) {
        boolean result = false;
        try {
            // getInt without a default throws when the setting is absent. The exception is caught
            // and the result stays false. Values other than the two mode constants also leave it
            // false.
            int state = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);

            switch (state) {
                case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
                    result = true;
                    break;
                case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
                    result = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes only when the stored mode differs from the requested one. The result is true only
     * when the mode was switched to automatic. Switching to manual, an unchanged mode, a missing
     * permission or an exception all return false. For this reason switchBrightnessForCustomToggle
     * reads the mode again after disabling.
     */
    public boolean setBrightnessAuto(Context context, final boolean enable) {
        boolean result = false;
        // notify is true, so a missing WRITE_SETTINGS grant posts a permission notification.
        if (canWriteSetting(context, true)) {


            if (enable) {
                try {
                    if (Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE) != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

                        // 変更を通知する
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE"));

                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE) != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                        // 変更を通知する
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }


    /**
     * The result is 1 after switching to automatic, 0 after switching to manual, and -1 when there
     * is no permission, the mode cannot be read, or it holds neither constant.
     */
    public int switchBrightnessAuto(Context context) {
        int result = -1;
        if (canWriteSetting(context, true)) {
            try {
                int state = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
                switch (state) {
                    case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

                        // 変更を通知する
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE"));

                        result = 1;
                        break;
                    case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:

                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                        // 変更を通知する
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE"));
                        result = 0;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }



    public int getBrightnessManualState(Context context) {
        String brightness =Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        // Converts the stored 0 to 255 brightness value to a percentage. For example, 128 gives
        // 128 / 255 * 100 = 50.19, which rounds to 50. The stored manual value is read even while
        // automatic mode is on. A missing setting makes Float.valueOf throw.
        return (int) Math.floor(Math.round(((float) Float.valueOf(brightness) / (float) 255 * 100)));
    }



    public CharSequence getBrightnessStateLabel(Context context) {
        // In automatic mode a localized label is shown. Otherwise the label is the manual
        // percentage with a percent sign.
        return getBrightnessAuto(context) ?
                context.getString(R.string.gest_auto_brightness) :
                Integer.toString(getBrightnessManualState(context)) + "%";
    }


    public void onSupportBrightnessManualState(Context context, int vol, boolean receive) {
        // An Activity context applies the change in place. The receive flag is not passed to the
        // helper activity; it gets only the "brightness" extra.
        if (context != null && canWriteSetting(context, true)) {

            // Activity以外からは専用のActivityを経由して設定する
            if (context instanceof Activity) {
                setBrightnessManualState((Activity) context, vol, receive);
            } else {
                Intent intent = new Intent(context, SupportBrightnessActivity.class);
                intent.putExtra("brightness", vol);
                startMultiTaskIntent(context, intent);
            }
        }
    }


    /**
     * Runs three steps in order. It turns off automatic mode so the manual value takes effect,
     * sets the window's screenBrightness from 0 to 1 so the change shows at once, and stores the
     * system value from 0 to 255.
     */
    public void setBrightnessManualState(Activity activity, int vol, boolean receive) {
        if (activity != null && canWriteSetting(activity, true)) {
            setBrightnessAuto(activity.getApplicationContext(), false);

            float BackLightValue;

            BackLightValue = (float) vol / 100;

            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.screenBrightness = BackLightValue;
            activity.getWindow().setAttributes(layoutParams);

            int SysBackLightValue;

            // Scales to 0 to 255 and truncates. For example, vol 50 gives 0.5, then 127.5, then
            // 127. vol is not range-checked here; switchBrightnessForCustomToggle clamps it before
            // calling.
            SysBackLightValue = (int) (BackLightValue * 255);
            Settings.System.putInt(activity.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);

            // コールバックイベントを発生させる
            if (receive) {

                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.ACTION_CHANGE_BRIGHTNESS_MODE_CHANGE"));

            }
        }
    }



    /**
     * customFlg 1 turns automatic mode on and 0 turns it off, returning 2 when it is already in
     * that state. Values -1, -2 and -3 select a stepping pattern. Any other value is taken as a
     * percentage and clamped to 5 to 100. A numeric result is the percentage that was applied.
     */
    public int switchBrightnessForCustomToggle(Context context, int customFlg) {
        int result = 1;
        int patternFlag = -1;
        switch (customFlg) {
            case 1:
                // 自動調整をオンにする
                if (getBrightnessAuto(context)) {
                    return 2;
                }
                // Returns 1 when automatic mode was switched on and -1 otherwise. The
                // getBrightnessAuto check above already handled the case where it was on.
                return setBrightnessAuto(context, true) ? 1 : -1;
            case 0:
                // 自動調整をオフにする
                if (!getBrightnessAuto(context)) {
                    return 2;
                }
                setBrightnessAuto(context, false);
                // setBrightnessAuto(false) never reports success, so the mode is read back. Still
                // automatic means the write failed (-1); manual means success (0).
                return getBrightnessAuto(context) ? -1 : 0;
            case -1:
                patternFlag = 1028;
                break;
            case -2:
                patternFlag = 1029;
                break;
            case -3:
                patternFlag = 1030;
                break;
        }

        // patternFlag stays -1 for the values treated as a percentage, so they reach the clamping
        // branch.
        if (patternFlag != -1) {
            int res = getInstance().createPatternBrightnessState(context, patternFlag);
            // A pattern result of -1 means the cycle moves to automatic mode. The method then
            // enables it and returns its initial result of 1 rather than a percentage.
            if (res == -1) {
                getInstance().setBrightnessAuto(context, true);
            } else {
                getInstance().onSupportBrightnessManualState(context, res, true);
                result = res;
            }
        } else {
            // 5〜100%の範囲で設定する
            if (customFlg < 5) {
                customFlg = 5;
            } else if (customFlg > 100) {
                customFlg = 100;
            }
            getInstance().onSupportBrightnessManualState(context, customFlg, true);
            result = customFlg;
        }
        return result;
    }




    /**
     * Picks the next brightness percentage from the current manual value. Flags 1028 and 1030 step
     * 0-29 to 30, 30-49 to 50, and 50-74 to 75. At 75 or more, 1030 wraps to 30, while 1028
     * returns 30 only when automatic mode is on and -1 otherwise, and -1 makes the caller switch
     * to automatic. Flag 1029 jumps to 100, then from 100 returns 5 in automatic mode or -1. A
     * negative value gives -1 for 1028 and 1029 and 75 for 1030. An unknown flag returns the
     * current value.
     */
    public int createPatternBrightnessState(Context context, final int flag) {
        int now = getBrightnessManualState(context.getApplicationContext());
        int result = now;

        switch (flag) {
            case 1028:
                if (now >= 0 && now <= 29) {
                    result = 30;
                } else if (now >= 30 && now <= 49) {
                    result = 50;
                } else if (now >= 50 && now <= 74) {
                    result = 75;
                } else if (now >= 75) {
                    if (getBrightnessAuto(context)) {
                        result = 30;
                    } else {
                        result = -1;
                    }
                } else {
                    result = -1;
                }
                break;

            case 1029:
                if (now >= 0 && now <= 99) {
                    result = 100;
                } else if (now >= 100) {
                    if (getBrightnessAuto(context)) {
                        result = 5;
                    } else {
                        result = -1;
                    }
                } else {
                    result = -1;
                }
                break;

            case 1030:
                if (now >= 0 && now <= 29) {
                    result = 30;
                } else if (now >= 30 && now <= 49) {
                    result = 50;
                } else if (now >= 50 && now <= 74) {
                    result = 75;
                } else if (now >= 75) {
                    result = 30;
                } else {
                    result = 75;
                }
                break;
        }

        return result;
    }






    public void openWallPaperSetting(Context context) {
        startMultiTaskIntent(context, new Intent().setAction(Intent.ACTION_SET_WALLPAPER));
    }


    public boolean hasWallPaperSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent().setAction(Intent.ACTION_SET_WALLPAPER));
    }

    public void openDisplaySetting(Context context) {
        startMultiTaskIntent(context, new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS));
    }

    public boolean hasDisplaySetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(Settings.ACTION_DISPLAY_SETTINGS));
    }

    public void openLocalSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.LOCALE_SETTINGS"));
    }


    public boolean hasLocalSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.LOCALE_SETTINGS"));
    }


    public void openRoamingSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.DATA_ROAMING_SETTINGS"));
    }

    public boolean hasRoamingSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.DATA_ROAMING_SETTINGS"));
    }


    public void openDeviceInfoSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.DEVICE_INFO_SETTINGS"));
    }

    public boolean hasDeviceInfoSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.DEVICE_INFO_SETTINGS"));
    }


    public void openSecuritySetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.SECURITY_SETTINGS"));
    }

    public boolean hasSecuritySetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.SECURITY_SETTINGS"));
    }


    public void openSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.SETTINGS"));
    }

    public boolean hasSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.SETTINGS"));
    }


    public void openBatteryUsage(Context context) {
        startMultiTaskIntent(context, new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
    }

    public boolean hasBatteryUsage(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
    }


    public void openUserDictionary(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.USER_DICTIONARY_SETTINGS"));
    }

    public boolean hasUserDictionary(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.USER_DICTIONARY_SETTINGS"));
    }


    public void openNFCSetting(Context context) {
        // Below API 16 no attempt is made, and the not-found toast is shown directly. The has
        // method uses the same gate, so the two stay consistent.
        if (Build.VERSION.SDK_INT >= 16) {
            startMultiTaskIntent(context, new Intent("android.settings.NFC_SETTINGS"));
        } else {
            showToast(context, getNotActivityMessage(context));
        }
    }

    public boolean hasNFCSetting(Context context) {
        return Build.VERSION.SDK_INT >= 16 && Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.NFC_SETTINGS"));
    }


    public void openNFCSharing(Context context) {
        // This uses the same pattern with an API 14 gate.
        if (Build.VERSION.SDK_INT >= 14) {
            startMultiTaskIntent(context, new Intent("android.settings.NFCSHARING_SETTINGS"));
        } else {
            showToast(context, getNotActivityMessage(context));
        }
    }

    public boolean hasNFCSharing(Context context) {
        return Build.VERSION.SDK_INT >= 14 && Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.NFCSHARING_SETTINGS"));
    }

    public void openTetherSetting(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets a specific settings activity by class name instead of an action. It exists
            // only where the system settings app provides that class, so hasTetherSetting checks
            // the same component.
            intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
            startMultiTaskIntent(context, intent);
        } catch (Exception e) {
            showToast(context, getNotActivityMessage(context));
        }
    }

    public boolean hasTetherSetting(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
            result = Utilty.getInstance().hasIntentAvailable(context, intent);
        } catch (Exception e) {

        }
        return result;
    }


    public void openWirelessSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.WIRELESS_SETTINGS"));
    }

    public boolean hasWirelessSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.WIRELESS_SETTINGS"));
    }


    public void openUserAccessibility(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    public boolean hasUserAccessibility(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }

    public void openAPNSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.APN_SETTINGS"));
    }

    public boolean hasAPNSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.APN_SETTINGS"));
    }

    public void openInputSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.INPUT_METHOD_SETTINGS"));
    }

    public boolean hasInputSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.INPUT_METHOD_SETTINGS"));
    }


    public void openCaptioningSetting(Context context) {
        // Captioning settings use an API 19 gate. The paired has method uses the same gate.
        if (Build.VERSION.SDK_INT >= 19) {
            startMultiTaskIntent(context, new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
        } else {
            showToast(context, getNotActivityMessage(context));
        }
    }

    public boolean hasCaptioningSetting(Context context) {
        return Build.VERSION.SDK_INT >= 19 && Utilty.getInstance().hasIntentAvailable(context, new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
    }


    public void openDreamSetting(Context context) {
        // Dream settings use an API 18 gate, and below it only the toast is shown.
        if (Build.VERSION.SDK_INT >= 18) {
            startMultiTaskIntent(context, new Intent("android.settings.DREAM_SETTINGS"));
        } else {
            showToast(context, getNotActivityMessage(context));
        }
    }

    public boolean hasDreamSetting(Context context) {
        return Build.VERSION.SDK_INT >= 18 && Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.DREAM_SETTINGS"));
    }


    public void openNetWorkUsage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // This is another explicit component in the system settings app, resolved the same way as
        // the tether screen.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
        startMultiTaskIntent(context, intent);
    }

    public boolean hasNetWorkUsage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
        return Utilty.getInstance().hasIntentAvailable(context, intent);
    }


    public void openAddAccount(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.ADD_ACCOUNT_SETTINGS"));
    }

    public boolean hasAddAccount(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.ADD_ACCOUNT_SETTINGS"));
    }


    public void openSearchSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.search.action.SEARCH_SETTINGS"));
    }

    public boolean hasSearchSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.search.action.SEARCH_SETTINGS"));
    }


    public void openDevelopmentSetting(Context context) {
        // Unlike the other open methods, this one does nothing when the screen is unavailable, so
        // no toast is shown.
        if (hasDevelopmentSetting(context)) {
            startMultiTaskIntent(context, new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
        }
    }

    public boolean hasDevelopmentSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void openPrintSetting(Context context) {
        // The constant used here is the library's ACTION_PRINT_SETTINGS. hasPrintSetting tests a
        // separately written action string.
        if (Build.VERSION.SDK_INT >= 19) {
            startMultiTaskIntent(context, new Intent(Settings.ACTION_PRINT_SETTINGS));
        } else {
            showToast(context, getNotActivityMessage(context));
        }

    }

    public boolean hasPrintSetting(Context context) {
        return Build.VERSION.SDK_INT >= 19 && Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.ACTION_PRINT_SETTINGS"));
    }


    public void openPrivacySetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.PRIVACY_SETTINGS"));
    }

    public boolean hasPrivacySetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.PRIVACY_SETTINGS"));
    }


    public void openDeviceQuickLunchSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.QUICK_LAUNCH_SETTINGS"));
    }

    public boolean hasDeviceQuickLunchSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.QUICK_LAUNCH_SETTINGS"));
    }


    /**
     * A package-private soft reference, so the garbage collector may clear it under memory
     * pressure. getAudioManager then fetches a new manager.
     */
    SoftReference<AudioManager> mAudioManager = null;

    public AudioManager getAudioManager(Context context) {
        // A cleared reference and a never-set one both give null here, and both lead to a new
        // lookup. Every caller in this class passes the application context, so the cached manager
        // is not tied to an Activity.
        AudioManager manager = mAudioManager == null ? null : mAudioManager.get();
        if (manager == null) {
            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager = new SoftReference<>(manager);
        }

        return manager;
    }


    /**
     * Returns the AudioManager ringer mode, or -1 when context or the manager is null.
     */
    public int getSoundMode(Context context){
        int result=-1;
        if (context != null) {
            AudioManager am = getAudioManager(context.getApplicationContext());
            if (am != null) {
                result = am.getRingerMode();
            }
        }
       return result;
    }


    public CharSequence getSoundModeLabel(Context context) {
        String label;
        // The -1 failure value from getSoundMode falls to the default and shows the normal sound
        // label.
        switch (getSoundMode(context)) {
            case AudioManager.RINGER_MODE_NORMAL:
                label = context.getString(R.string.gest_sound);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                label = context.getString(R.string.gest_silent);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                label = context.getString(R.string.gest_vibration);
                break;
            default:
                label = context.getString(R.string.gest_sound);
                break;
        }
        return label;
    }



    /**
     * The result is the mode that was applied. It is -1 for a null context or missing notification
     * policy access, in which case a permission notification is posted. It is -2 when the manager
     * is null or the ringer is already in that mode. For example, asking for vibrate while already
     * vibrating returns -2 with no broadcast.
     */
    public int setSoundMode(Context context, int mode){
        if (context == null) {
            mode = -1;
        } else {

            if (!canNotificationPolicyAccess(context, true)) {
                mode = -1;
            } else {
                Context appContext = context.getApplicationContext();

                AudioManager am = getAudioManager(appContext);
                if (am != null && am.getRingerMode() != mode) {
                    am.setRingerMode(mode);

                    // A 150 ms vibration confirms the switch to vibrate mode.
                    if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                        Utilty.getInstance().onVibrator(appContext, 150L);
                    }

                    Intent intent = new Intent("asia.eldeto.ACTION_CHANGE_SOUND_MODE_CHANGE");
                    // The broadcast carries the new mode in the "mode" extra, so receivers need
                    // not query AudioManager.
                    intent.putExtra("mode", mode);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

                } else {
                    mode = -2;
                }
            }
        }

        return mode;
    }





    public void setSoundVolume(Context context, int index, int vol, boolean sound) {
        if (context != null) {
            AudioManager am = getAudioManager(context.getApplicationContext());
            if (am != null) {
                // Flags 0 mean no volume panel and no feedback sound. index is an AudioManager
                // stream type, and vol must lie within 0 to getSoundVolumeMax for that stream.
                am.setStreamVolume(index, vol, 0);
            }
        }
    }


    /**
     * The volume setter sends nothing, so this method sends the change notice once after a series
     * of setSoundVolume calls.
     */
    public void setSoundVolumeFinishBroadcast(Context context) {
        if (context != null) {
            Intent intent = new Intent("asia.eldeto.ACTION_CHANGE_SOUND_VOLUME_CHANG");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


    /**
     * Returns the current volume of the stream, or -1 when context or the manager is null.
     */
    public int getSoundVolume(Context context, int index) {
        int result = -1;
        if (context != null) {
            AudioManager am = getAudioManager(context.getApplicationContext());
            if (am != null) {
                result = am.getStreamVolume(index);
            }
        }
        return result;
    }


    /**
     * Returns the stream's upper bound for setSoundVolume, or -1 when context or the manager is
     * null.
     */
    public int getSoundVolumeMax(Context context, int index) {
        int result = -1;
        if (context != null) {
            AudioManager am = getAudioManager(context.getApplicationContext());
            if (am != null) {
                result = am.getStreamMaxVolume(index);
            }
        }
        return result;
    }


    /**
     * This is a soft cache of the default ringtone title. clearRingtoneTitleForRing drops it so
     * the next get queries RingtoneManager again.
     */
    public SoftReference<String> ringtoneRingTitle = null;


    public String getRingtoneTitleForRing(Context appContext) {
        String title = ringtoneRingTitle == null ? null : ringtoneRingTitle.get();
        if (title == null) {
            // appContext is used without a null check. When there is no default ringtone, the
            // title is the localized "no ringtone" string.
            title = createRingtoneTitle(appContext, RingtoneManager.TYPE_RINGTONE, appContext.getString(R.string.gest_no_ringtone));
            ringtoneRingTitle = new SoftReference<>(title);
        }
        return title;
    }


    public void clearRingtoneTitleForRing() {
        if (ringtoneRingTitle != null) {
            // Clears the referent and drops the reference, so the next getRingtoneTitleForRing
            // call rebuilds the title.
            ringtoneRingTitle.clear();
            ringtoneRingTitle = null;
        }
    }


    public SoftReference<String> ringtoneNotifyTitle = null;

    public String getRingtoneTitleForNotify(Context appContext) {
        String title = ringtoneNotifyTitle == null ? null : ringtoneNotifyTitle.get();
        if (title == null) {
            // This is the same lazy cache, using the default notification sound.
            title = createRingtoneTitle(appContext, RingtoneManager.TYPE_NOTIFICATION, appContext.getString(R.string.gest_no_ringtone));
            ringtoneNotifyTitle = new SoftReference<>(title);
        }
        return title;
    }


    public void clearRingtoneTitleForNotify() {
        if (ringtoneNotifyTitle != null) {
            ringtoneNotifyTitle.clear();
            ringtoneNotifyTitle = null;
        }
    }


    public SoftReference<String> ringtoneAlarmTitle = null;

    public String getRingtoneTitleForAlarm(Context appContext) {
        String title = ringtoneAlarmTitle == null ? null : ringtoneAlarmTitle.get();
        if (title == null) {
            // This is the same lazy cache, using the default alarm sound.
            title = createRingtoneTitle(appContext, RingtoneManager.TYPE_ALARM, appContext.getString(R.string.gest_no_ringtone));
            ringtoneAlarmTitle = new SoftReference<>(title);
        }
        return title;
    }


    public void clearRingtoneTitleForAlarm() {
        if (ringtoneAlarmTitle != null) {
            ringtoneAlarmTitle.clear();
            ringtoneAlarmTitle = null;
        }
    }


    /**
     * 指定した種類の既定の着信音のタイトルを取得する
     */
    private String createRingtoneTitle(Context context, int RingtoneType, String silent) {
        // When the type has no default URI, or RingtoneManager returns no Ringtone for it, the
        // silent label passed in is used.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneType);
        String title;
        if (uri == null) {
            // 既定の音がない場合
            title = silent;
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            title = ringtone != null ? ringtone.getTitle(context) : silent;
        }
        return title == null ? null : title;
    }



    /**
     * Maps the current ringer mode and a pattern to the next mode. 1033 cycles silent to vibrate
     * to normal to silent. 1034 switches between silent and normal, and vibrate goes to normal.
     * 1035 switches between normal and vibrate, and silent goes to normal. An unknown pattern or
     * mode gives -1.
     */
    public int createPatternSoundMode(int pattern, int mode) {
        int result;
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                switch (pattern) {
                    case 1033:
                        result = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                    case 1034:
                        result = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    case 1035:
                        result = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    default:
                        result = -1;
                        break;
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                switch (pattern) {
                    case 1033:
                        result = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    case 1034:
                        result = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    case 1035:
                        result = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    default:
                        result = -1;
                        break;
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                switch (pattern) {
                    case 1033:
                        result = AudioManager.RINGER_MODE_SILENT;
                        break;
                    case 1034:
                        result = AudioManager.RINGER_MODE_SILENT;
                        break;
                    case 1035:
                        result = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                    default:
                        result = -1;
                        break;
                }
                break;
            default:
                result = -1;
                break;
        }
        return result;

    }



    public int switchSoundMode(Context context, int pattern) {
        int result = -1;
        if (context != null) {
            // If getSoundMode returns -1, the outer switch in createPatternSoundMode gives -1, so
            // nothing is written and the result stays -1.
            int setMode = createPatternSoundMode(pattern, getSoundMode(context));

            if (setMode != -1) {
                result = setSoundMode(context, setMode);
            }
        }
        return result;
    }



    public int switchSoundModeCustom(Context context, int flag) {
        int result = -1;
        if (context != null) {
            int setMode = -1;

            // Flags -2, -1 and 0 apply patterns 1035, 1034 and 1033 to the current mode. Flags 1,
            // 2 and 3 set normal, silent and vibrate directly. Any other flag leaves setMode at
            // -1, and the result is -1.
            switch (flag) {
                case -2:
                    setMode = createPatternSoundMode(1035, getSoundMode(context));
                    break;
                case -1:
                    setMode = createPatternSoundMode(1034, getSoundMode(context));
                    break;
                case 0:
                    setMode = createPatternSoundMode(1033, getSoundMode(context));
                    break;
                case 1:
                    setMode = AudioManager.RINGER_MODE_NORMAL;
                    break;
                case 2:
                    setMode = AudioManager.RINGER_MODE_SILENT;
                    break;
                case 3:
                    setMode = AudioManager.RINGER_MODE_VIBRATE;
                    break;
            }

            if (setMode != -1) {
                result = setSoundMode(context, setMode);
            }
        }
        return result;
    }





    public void openRingToneSetting(Context context, int function_id) {
        // Needs WRITE_SETTINGS and may post a permission notification. The picker runs inside
        // SupportRingtoneActivity, which gets function_id as the "ringtone" extra.
        if (context != null && canWriteSetting(context, true)) {
            Intent intent = new Intent(context, SupportRingtoneActivity.class);
            intent.putExtra("ringtone", function_id);
            startMultiTaskIntent(context, intent);
        }
    }



    public boolean hasRingToneSetting(Context context) {
        // This checks for a system ringtone picker, while openRingToneSetting launches the app's
        // own activity, so the two test different things.
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.intent.action.RINGTONE_PICKER"));
    }


    public void openSoundSetting(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.SOUND_SETTINGS"));
    }

    public boolean hasSoundSetting(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.SOUND_SETTINGS"));
    }


    public void openDefaultCamera(Context context) {
        Intent intent = new Intent().setAction("android.media.action.STILL_IMAGE_CAMERA");
        startMultiTaskIntent(context, intent);

    }

    public boolean hasDefaultCamera(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent().setAction("android.media.action.STILL_IMAGE_CAMERA"));
    }


    public void openDefaultGallery(Context context) {
        // Utilty builds the gallery Intent, and null means none was found. hasDefaultGallery uses
        // the same null test.
        Intent intent = Utilty.getInstance().createIntentDefaultGallery(context);
        if (intent != null) {
            startMultiTaskIntent(context, intent);
        } else {
            showToast(context, getNotActivityMessage(context));
        }
    }


    public boolean hasDefaultGallery(Context context) {
        return Utilty.getInstance().createIntentDefaultGallery(context) != null;
    }

    public void openDefaultAlarm(Context context) {
        // From API 9 the alarm action is used. Below that an explicit clock component is tried
        // instead.
        if (Build.VERSION.SDK_INT >= 9) {
            Intent intent = new Intent().setAction("android.intent.action.SET_ALARM");
            startMultiTaskIntent(context, intent);
        } else {
            startMultiTaskIntent(context, new Intent().setClassName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
        }
    }

    public boolean hasDefaultAlarm(Context context) {
        return Build.VERSION.SDK_INT >= 9 ? Utilty.getInstance().hasIntentAvailable(context, new Intent().setAction("android.intent.action.SET_ALARM")) : Utilty.getInstance().hasIntentAvailable(context, new Intent().setClassName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
    }


    public void openDefaultBrowser(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            // From API 16 a browser is chosen by category through a selector Intent. When none
            // resolves, this falls back to viewing a fixed web address, which any handler of http
            // links can open.
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            if (!Utilty.getInstance().hasIntentAvailable(context, intent)) {
                startMultiTaskIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://google.co.jp")));
            } else {
                startMultiTaskIntent(context, intent);
            }
        } else {
            startMultiTaskIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://google.co.jp")));
        }
    }

    public boolean hasDefaultBrowser(Context context) {
        if (Build.VERSION.SDK_INT >= 16 && Utilty.getInstance().hasIntentAvailable(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER))) {
            return true;
        } else {
            return Utilty.getInstance().hasIntentAvailable(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://google.co.jp")));
        }
    }


    public void openDefaultMap(Context context) {
        try {
            // A geo URI with coordinates 0,0 opens whatever app handles map locations.
            startMultiTaskIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")));
        }catch(Exception e){

        }
    }


    public boolean hasDefaultMap(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")));
    }


    public void openDefaultStorage(Context context) {
        startMultiTaskIntent(context, new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
    }

    public boolean hasDefaultStorage(Context context) {
        return Utilty.getInstance().hasIntentAvailable(context, new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
    }

    public void openDefaultCalc(Context context) {
        Intent intent = createCalcIntent(context);
        if (intent != null) {
            // createCalcIntent has already set the task flags and confirmed the package is
            // installed, so this starts the Intent directly without going through
            // startMultiTaskIntent. A null context gives a null Intent, and showToast then does
            // nothing.
            context.startActivity(intent);
        } else {
            showToast(context, getNotActivityMessage(context));
        }
    }


    public boolean hasDefaultCalc(Context context) {
        Intent intent = createCalcIntent(context);
        return Utilty.getInstance().hasIntentAvailable(context, intent);
    }


    @SuppressLint("DefaultLocale")
    public Intent createCalcIntent(Context context) {
        Intent intent;
        if (context == null) {
            intent = null;
        } else {
            try {
                DefaultSharedPreferences ps = DefaultSharedPreferences.getInstance(context);
                if (ps != null) {
                    String packageName = ps.getCalcTargetPackageName();
                    if (packageName != null && Utilty.getInstance().hasInstallPackageAvailable(context, packageName)) {
                        intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }

                    String defaultPackageName = Utilty.getInstance().getCalcPackageName(context, context.getPackageManager());
                    if (defaultPackageName != null && Utilty.getInstance().hasInstallPackageAvailable(context, defaultPackageName)) {
                        intent = context.getPackageManager().getLaunchIntentForPackage(defaultPackageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Storing the detected package means later calls take the first branch and
                        // skip detection while that package stays installed.
                        ps.setCalcTargetPackageName(defaultPackageName);
                        return intent;
                    }
                }

                String packageName = Utilty.getInstance().getCalcPackageName(context, context.getPackageManager());
                if (packageName != null && Utilty.getInstance().hasInstallPackageAvailable(context, packageName)) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent = null;
                }
            } catch (Exception e) {
                intent = null;
            }
        }
        return intent;
    }


    /**
     * 設定の変更権限があるかを確認する
     * require permission android:name="android.permission.WRITE_SETTINGS"
     *
     * @param context コンテキスト
     * @return true 権限あり false 権限がない
     */
    public boolean canWriteSetting(Context context) {
        // Below API 23 the WRITE_SETTINGS grant comes with installation, so this returns true.
        // From 23 onward Settings.System.canWrite decides, and a null context gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context != null && Settings.System.canWrite(context));
    }

    public boolean canWriteSetting(Context context, boolean notify) {
        boolean result;
        if (!canWriteSetting(context)) {
            if (notify) {
                // Posts a permission notification through StatusManager using the app name and
                // permission error strings. The same call is made for notification policy access
                // below.
                StatusManager.getInstance().notifyPermission(context, R.string.app_name, R.string.gest_permission_error, 7);
            }
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public boolean canNotificationPolicyAccess(Context context, boolean notify) {
        boolean result;
        if (!canNotificationPolicyAccess(context)) {
            if (notify) {
                StatusManager.getInstance().notifyPermission(context, R.string.app_name, R.string.gest_permission_error, 7);
            }
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public boolean canNotificationPolicyAccess(Context context) {
        boolean result;
        // The policy-access check runs only on API 24 and up, and a null context then gives false.
        // Below 24 the result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (context != null) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                result = mNotificationManager.isNotificationPolicyAccessGranted();

            } else {
                result = false;
            }
        } else {
            result = true;
        }


        return result;
    }


}
