/*
 * Keeps one process-wide instance that caches device and app state: RAM from /proc/meminfo,
 * battery readings, internal and external storage sizes, Wi-Fi details, boot and discharge times,
 * and a set of preference flags. Screens and services can read these without querying the system
 * or the preference store each time. Most caches start at a sentinel (-1, or -2 for the
 * interstitial timer) and are filled on first read from DefaultSharedPreferences or the system;
 * setters write the preference first and then update the cache. replaceStatusText expands '#…#'
 * placeholders in user text into live values, and setUpStatusTextHolder maps the same placeholders
 * to StatusParam categories so callers know which updates to listen for. The remaining methods
 * open activities, dialogs, notifications and settings screens for navigation and permissions.
 */
package asia.eldeto.manageboxfree.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.AppPermissionActivity;
import asia.eldeto.manageboxfree.AppPreferencesActivity;
import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.CacheActivity;
import asia.eldeto.manageboxfree.DeviceSettingManagerActivity;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.FloatingManagerActivity;
import asia.eldeto.manageboxfree.HelpActivity;
import asia.eldeto.manageboxfree.HomeActivity;
import asia.eldeto.manageboxfree.IgnoreActivity;
import asia.eldeto.manageboxfree.LauncherManagerActivity;
import asia.eldeto.manageboxfree.NotificationManagerActivity;
import asia.eldeto.manageboxfree.ProcessActivity;
import asia.eldeto.manageboxfree.PutShortCutActivity;
import asia.eldeto.manageboxfree.SubWindowManagerActivity;
import asia.eldeto.manageboxfree.TaskManagerActivity;
import asia.eldeto.manageboxfree.TutorialActivity;
import asia.eldeto.manageboxfree.UserToggleManagerActivity;
import asia.eldeto.manageboxfree.WidgetManageActivity;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.home.InfoDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * All state lives in instance fields of the single instance. A value cached by one caller, such as
 * a service pushing battery data, is what every other caller reads until it is reset or reloaded.
 */
public class StatusManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * context.
     */
    private static StatusManager ourInstance = new StatusManager();

    public static StatusManager getInstance() {
        return ourInstance;
    }

    /**
     * Held weakly so the English weekday formatter can be collected when memory is short.
     * getEnWeekSimpleDateFormat rebuilds it whenever the reference has been cleared.
     */
    private WeakReference<SimpleDateFormat> simpleEnWeekDateFormatWeakReference;

    /**
     * Sets every cache to its "not loaded" sentinel, so the lazy getters go to preferences or the
     * system on first use. The placeholder tokens are fixed here as final instance fields. Each
     * token is wrapped in '#', so a short token such as "#h#" does not match inside a longer one
     * such as "#hh#" or "#hhh#".
     */
    private StatusManager() {
        isMemoryShowReversal = -1;
        isLoadProcessType = -1;
        batteryLevel = batteryScale = batteryTemperature = batteryVoltage = batteryTemperatureHolder = batteryVoltageHolder = -1;
        internalAvailable = internalTotal = -1;
        externalStorageEnable = -1;
        externalStoragePath = null;
        externalAvailable = externalTotal = -1;

        free = total = -1;

        refreshFreeMemoryTime = -1;

        REPLACE_DATE_HOUR_12 = "#h#";
        REPLACE_DATE_HOUR_12_NONZERO = "#hhh#";
        REPLACE_DATE_HOUR_24 = "#hh#";
        REPLACE_DATE_HOUR_24_NONZERO = "#hhhh#";
        REPLACE_DATE_MINUTE = "#m#";
        REPLACE_DATE_MINUTE_NONZERO = "#mm#";
        REPLACE_DATE_AMPM = "#ap#";
        REPLACE_DATE_AMPM_OVERHEAD = "#ap2#";
        REPLACE_DATE_AMPM_NOHEAD = "#ap3#";
        REPLACE_DATE_AMPM_EX = "#apex#";
        REPLACE_DATE_YEAR = "#yyyy#";
        REPLACE_DATE_YEAR_OMI = "#yy#";
        REPLACE_DATE_MONTH = "#MM#";
        REPLACE_DATE_DAY = "#dd#";
        REPLACE_DATE_WEEK = "#EEEE#";
        REPLACE_DATE_WEEK_OMI = "#EEE#";
        REPLACE_DATE_WEEK_EN = "#EEEEE#";
        REPLACE_MEMORY_FREE_USAGE = "#mmff#";
        REPLACE_MEMORY_FREE_USAGE_RATE = "#mmffrr#";
        REPLACE_MEMORY_USE_USAGE = "#mmuu#";
        REPLACE_MEMORY_USE_USAGE_RATE = "#mmuurr#";
        REPLACE_MEMORY_TOTAL_USAGE = "#mmtt#";
        REPLACE_BATTERY_USAGE = "#bb#";
        REPLACE_BATTERY_TEMP_C = "#bbttcc#";
        REPLACE_BATTERY_TEMP_F = "#bbttff#";
        REPLACE_BATTERY_VOLTAGE = "#bbttvv#";
        REPLACE_DEVICE_STORAGE_INTERNAL_USE_USAGE = "#iiuurr#";
        REPLACE_DEVICE_STORAGE_INTERNAL_FREE_USAGE = "#iiffrr#";
        REPLACE_DEVICE_STORAGE_INTERNAL_USE_BYTE = "#iiuu#";
        REPLACE_DEVICE_STORAGE_INTERNAL_FREE_BYTE = "#iiff#";
        REPLACE_DEVICE_STORAGE_INTERNAL_TOTAL_BYTE = "#iitt#";
        REPLACE_DEVICE_STORAGE_EXTERNAL_USE_USAGE = "#eeuurr#";
        REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_USAGE = "#eeffrr#";
        REPLACE_DEVICE_STORAGE_EXTERNAL_USE_BYTE = "#eeuu#";
        REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_BYTE = "#eeff#";
        REPLACE_DEVICE_STORAGE_EXTERNAL_TOTAL_BYTE = "#eett#";
        REPLACE_DEVICE_WIFI = "#ddeew#";
        REPLACE_DEVICE_BLUETOOTH = "#ddeeb#";
        REPLACE_DEVICE_AIRPLANE = "#ddeea#";
        REPLACE_DEVICE_GPS = "#ddeeg#";
        REPLACE_DEVICE_SYNC = "#ddees#";
        REPLACE_DEVICE_DATA_NETWORK = "#ddeed#";
        REPLACE_DEVICE_ROTATION = "#ddeer#";
        REPLACE_DEVICE_SOUND_MODE = "#ddss#";
        REPLACE_DEVICE_BRIGHTNESS = "#ddbb#";
        REPLACE_DEVICE_VOLUME_RINGTONE = "#vvrr#";
        REPLACE_DEVICE_VOLUME_NOTIFICATION = "#vvnn#";
        REPLACE_DEVICE_VOLUME_ALARM = "#vvaa#";
        REPLACE_DEVICE_VOLUME_MEDIA = "#vvmm#";
        REPLACE_DEVICE_VOLUME_VOICE_CALL = "#vvvv#";
        REPLACE_DEVICE_VOLUME_SYSTEM = "#vvss#";
        REPLACE_DEVICE_BOOT_DAY = "#bod#";
        REPLACE_DEVICE_BOOT_TIME = "#bot#";
        REPLACE_BATTERY_CHARGE_DAY = "#bbccd#";
        REPLACE_BATTERY_CHARGE_TIME = "#bbcct#";

        REPLACE_DEVICE_WIFI_INFO_SS_ID = "#wssid#";
        REPLACE_DEVICE_WIFI_INFO_BSS_ID = "#wbssid#";
        REPLACE_DEVICE_WIFI_INFO_IP = "#wip#";
        REPLACE_DEVICE_WIFI_INFO_MAC = "#wmac#";
        REPLACE_DEVICE_WIFI_INFO_NET_ID = "#wnid#";

        isWifiConnected = -1;
        isWifiSSID = null;
        isWifiBSSID = null;
        isWifiMac = null;
        isWifiIp = -1;
        isWifiNId = -1;

        disChargingTime = -1;
        batteryCharging = -1;
        bootTime = -1;
        isAdType = -1;
        // -2 rather than -1 marks the interstitial timer as not loaded, so a stored value of -1 is
        // kept as a real value by checkInterstitialTimer.
        isInterstitialTimer = -2;

        isOldChoiceLayout = -1;
        isOldLayout = -1;
        isShowBoostPanelLayout = -1;
        isShowInformationPanelLayout = -1;

        isDarkTheme = -1;

        isAPKSaveFileName = -1;
    }

    /**
     * Tri-state cache of the memory-display preference: -1 means not loaded, 1 means the
     * preference is true (free memory is shown), and 0 means false.
     */
    private int isMemoryShowReversal;

    /**
     * Drops the cached flag so the next isFreeMemoryShow rereads the preference. It also sends the
     * memory-show switch action through LocalBroadcastManager so listeners inside this app
     * refresh. With a null context only the cache is cleared.
     */
    public void refreshFreeMemoryShow(Context context) {
        isMemoryShowReversal = -1;
        if (context != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_MEMORY_SHOW_SWITCH"));
        }
    }

    /**
     * Loads the preference once and caches it as 0 or 1. A null context returns false without
     * caching. If the preference store is unavailable the cache stays -1, so the result is false
     * and the next call tries again.
     */
    public boolean isFreeMemoryShow(Context context) {
        if (isMemoryShowReversal == -1) {
            if (context == null) {
                return false;
            }
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null) {
                isMemoryShowReversal = (sp.getMemoryShowReversal()) ? 1 : 0;
            }
        }
        return isMemoryShowReversal == 1;
    }

    /**
     * Writes the given value, then reads it back so the cache mirrors what the store actually
     * holds, and broadcasts the switch action. Nothing happens unless both context and store are
     * non-null.
     */
    public void changeMemoryShowReversal(Context context, DefaultSharedPreferences sp, boolean value) {
        if (context != null && sp != null) {
            sp.setMemoryShowReversal(value);
            isMemoryShowReversal = (sp.getMemoryShowReversal()) ? 1 : 0;
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_MEMORY_SHOW_SWITCH"));
        }
    }

    /**
     * Toggles the stored flag. An Activity context gets a confirmation dialog first, because an
     * AlertDialog needs an activity window. Any other context, such as a service, toggles at once.
     * Both paths read the stored value back into the cache and broadcast the switch action.
     */
    public void switchFreeMemoryShow(final Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                AlertDialog.Builder d = new AlertDialog.Builder(context);
                d.setTitle(R.string.system_alert_label);
                d.setMessage(R.string.memory_switch_show);
                d.setPositiveButton(R.string.dialog_val_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
                        if(sp != null) {
                            // Reads the preference again at click time, so the toggle flips
                            // whatever is stored then, not the value stored when the dialog
                            // opened.
                            sp.setMemoryShowReversal(!sp.getMemoryShowReversal());
                            isMemoryShowReversal = (sp.getMemoryShowReversal()) ? 1 : 0;
                            LocalBroadcastManager.getInstance(context.getApplicationContext())
                                    .sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_MEMORY_SHOW_SWITCH"));
                        }
                    }
                });
                d.show();
            } else {
                DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
                if(sp != null) {
                    sp.setMemoryShowReversal(!sp.getMemoryShowReversal());
                    isMemoryShowReversal = (sp.getMemoryShowReversal()) ? 1 : 0;
                    LocalBroadcastManager.getInstance(context.getApplicationContext())
                            .sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_MEMORY_SHOW_SWITCH"));
                }
            }
        }
    }

    /**
     * Cached load-process type; -1 means not loaded.
     */
    private int isLoadProcessType;

    /**
     * Returns the cached type, loading it once from preferences. When the store is unavailable the
     * Env default is returned without caching, so later calls retry. With a null context an
     * unloaded cache returns -1.
     */
    public int isLoadProcessType(Context context) {
        if (isLoadProcessType == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return Env.isLoadDefaultProcessType();
            isLoadProcessType = sp.getLoadProcessType();
        }
        return isLoadProcessType;
    }

    /**
     * Always persists val, but updates the cache and broadcasts the load-process switch only when
     * val differs from the cached value, so repeated sets of the same value stay silent. While the
     * cache is still -1, any other val counts as a change and is broadcast.
     */
    public void setLoadProcessType(Context context, int val) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null) {
                sp.setLoadProcessType(val);
                if(isLoadProcessType != val) {
                    isLoadProcessType = val;
                    LocalBroadcastManager.getInstance(context.getApplicationContext())
                            .sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_LOAD_PROCESS_SWITCH"));
                }
            }
        }
    }

    /**
     * Raw readings as last pushed to setBatteryData; -1 means nothing has been pushed yet. In that
     * case the private getters below fall back to the values saved in preferences.
     */
    private int batteryLevel;
    private int batteryScale;
    private int batteryTemperature;
    private int batteryVoltage;

    /**
     * Temperature and voltage at the last reported change. setBatteryData compares new readings
     * against these, not against the previous reading, so a slow drift is still reported once its
     * total reaches the threshold.
     */
    private int batteryTemperatureHolder;
    private int batteryVoltageHolder;

    /**
     * Stores new battery readings, persists them, and returns a code for what changed. 1 means the
     * level changed and takes priority; 2 means both temperature and voltage crossed their
     * thresholds; 3 means temperature only; 4 means voltage only; 0 means nothing worth reporting.
     * Temperature is in tenths of a degree and voltage in millivolts. Example: with holder 300,
     * readings 303, 306 and 311 return 0, 0, then 3, because only 311 is at least 10 away from
     * 300; the holder then becomes 311.
     */
    public int setBatteryData(Context context, int level, int scale, int temperature, int voltage) {
        boolean isLevelCange = false;
        boolean isTempCange = false;
        boolean isVoltageCange = false;

        if(batteryLevel != level) isLevelCange = true; // 必ずchange
        batteryLevel = level;
        batteryScale = scale; // scaleはchange判定しない

        if(batteryTemperature != temperature) {
            if(Math.abs(batteryTemperatureHolder - temperature) >= 10) { // 1゜C 以上の差があれば
                isTempCange = true; // changeとする

                batteryTemperatureHolder = temperature; // holderはchangeの時点のみ更新する
            }
        }
        if(batteryVoltage != voltage) {
            if(Math.abs(batteryVoltageHolder - voltage) >= 100) { // 100mV 以上の差があれば
                isVoltageCange = true; // changeとする

                batteryVoltageHolder = voltage; // holderはchangeの時点のみ更新する
            }
        }

        // The raw values are stored even when no change is reported, so the getters and string
        // formatters show the latest reading while the change decision follows the holders.
        batteryTemperature = temperature; // changeは上のifで判断するのでここではしない
        batteryVoltage = voltage;

        // Every call persists all four values, so a later process can restore them through the
        // private getters before any new reading arrives.
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null) {
            df.setBatteryLevel(batteryLevel);
            df.setBatteryScale(batteryScale);
            df.setBatteryTemperature(batteryTemperature);
            df.setBatteryVoltage(batteryVoltage);
        }

        // Because the fields start at -1, the first call after start-up returns 1 for any real
        // level.
        if(isLevelCange) return 1;
        if(isTempCange && isVoltageCange) return 2;
        if(isTempCange) return 3;
        if(isVoltageCange) return 4;
        return 0;
    }

    /**
     * Fallback after a restart: while no reading has been pushed, the last persisted level is
     * loaded and cached.
     */
    private int getBatteryLevel(Context context){
        if(batteryLevel == -1) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if(df != null) batteryLevel = df.getBatteryLevel();
        }
        return batteryLevel;
    }

    private int getBatteryScale(Context context){
        if(batteryScale == -1) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if(df != null) batteryScale = df.getBatteryScale();
        }
        return batteryScale;
    }

    /**
     * Also seeds the temperature holder from the persisted value, so the first pushed reading is
     * compared against it instead of against -1.
     */
    private int getTemperature(Context context){
        if(batteryTemperature == -1) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if(df != null) {
                batteryTemperatureHolder = batteryTemperature = df.getBatteryTemperature();
            }
        }
        return batteryTemperature;
    }

    /**
     * Seeds the voltage holder from the persisted value, in the same way getTemperature does, so
     * the 100 mV threshold starts from the saved reading.
     */
    private int getVoltage(Context context){
        if(batteryVoltage == -1) {
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if(df != null) {
                batteryVoltageHolder = batteryVoltage = df.getBatteryVoltage();
            }
        }
        return batteryVoltage;
    }

    /**
     * Rounds level/scale to a whole percent. Level 57 of scale 100 gives 57; level 3 of scale 5
     * gives 60. Returns -1 when no level is known from either a pushed reading or preferences.
     */
    public int getBatteryUsage(Context context) {
        int l = getBatteryLevel(context);
        int s = getBatteryScale(context);
        if(l != -1) {
            return Math.round(((float)l / (float)s) * 100f);
        }
        return -1;
    }

    /**
     * Converts tenths of a degree to degrees: 312 becomes 31.2.
     */
    public float getTemperatureFromC(Context context) {
        return ((float)getTemperature(context) / 10f);
    }

    /**
     * One decimal in the default locale, so the decimal separator may be a comma.
     */
    public String getTemperatureFromC_str(Context context) {
        return String.format(Locale.getDefault(), "%.1f", getTemperatureFromC(context));
    }

    /**
     * Celsius × 1.8 + 32. A raw 300 (30.0 °C) gives 86.0.
     */
    public float getTemperatureFromF(Context context) {
        float c = ((float) getTemperature(context) / 10f);
        return (1.8f * c) + 32f;
    }

    /**
     * Uses two decimals when the float's plain text is longer than four characters, otherwise one.
     * 30.0 °C gives 86.0 and prints as 86.0. 30.1 °C gives about 86.18, whose text is longer, so
     * it prints 86.18. Any value of 100 or more prints with two decimals, such as 100.40.
     */
    public String getTemperatureFromF_str(Context context) {
        float f = getTemperatureFromF(context);
        if(Float.toString(f).length() > 4) return String.format(Locale.getDefault(), "%.2f", f);
        else return String.format(Locale.getDefault(), "%.1f", f);
    }

    /**
     * Millivolts, from the last pushed reading or the persisted one.
     */
    public int getBatteryVoltage(Context context) {
        return getVoltage(context);
    }

    /**
     * Free share of internal storage as a whole percent, from the cached sizes. A result that
     * rounds to 100 is capped at 99 unless free exactly equals total, so an almost empty disk
     * never reads as fully free. Example: 999 free of 1000 rounds to 100 and is returned as 99.
     */
    public int getInternalFreeMemoryUsage() {
        long f = getInternalStorageFreeSize(false);
        long t = getInternalStorageTotalSize(false);
        int r = Math.round(((float) f / (float) t) * 100f);
        if(r >= 100) {
            if(f == t) return 100;
            return 99;
        }
        return r;
    }

    /**
     * Complement of the free percent, so the free and used storage figures always add up to 100.
     */
    public int getInternalUseMemoryUsage() {
        return 100 - getInternalFreeMemoryUsage();
    }

    /**
     * Free fraction between 0 and 1 for progress bars. It reads the cached sizes and does not
     * refresh them.
     */
    public float getInternalMemoryUsageForProgress() {
        return (float) getInternalStorageFreeSize(false) / (float) getInternalStorageTotalSize(false);
    }

    /**
     * Cached internal sizes in bytes; -1 until first read. They are refreshed only when a caller
     * passes isReset.
     */
    private long internalAvailable;

    private long internalTotal;

    /**
     * Loads from StorageUtils on the first call or whenever isReset is true; otherwise it returns
     * the cached total.
     */
    public long getInternalStorageTotalSize(boolean isReset) {
        if (internalTotal == -1 || isReset) internalTotal = StorageUtils.getInternalMemoryTotalSize();
        return internalTotal;
    }

    /**
     * Same caching rule as the total: -1 or isReset triggers a reload, otherwise the cached value
     * is returned.
     */
    public long getInternalStorageFreeSize(boolean isReset) {
        if (internalAvailable == -1 || isReset) internalAvailable = StorageUtils.getInternalMemoryAvailableSize();
        return internalAvailable;
    }

    /**
     * With isReset true both values are reloaded, total first and free second, so the difference
     * comes from two separate reads.
     */
    public long getInternalStorageUseSize(boolean isReset) {
        return (getInternalStorageTotalSize(isReset) - getInternalStorageFreeSize(isReset));
    }

    /**
     * Tri-state external-storage availability (-1 unknown, 0 absent, 1 present) and a weakly held
     * set of mount paths. The system may clear the set, and getExternalStoragePath then reloads
     * it.
     */
    private int externalStorageEnable;
    private WeakReference<Set<String>> externalStoragePath;

    /**
     * Recomputes availability when it is unknown or isReset is true, by reloading both external
     * sizes. Storage counts as absent when no existing path gave a free size (-1) or the total is
     * 0. Any exception also marks it absent.
     */
    public boolean getExternalStorageEnable(Context context, boolean isReset) {
        if (externalStorageEnable == -1 || isReset) {
            // Setting -1 before the reload makes getExternalStoragePath query the mount paths
            // again instead of reusing the weakly cached set.
            externalStorageEnable = -1;
            try {
                long f = getExternalStorageFreeSize(context, true);
                long t = getExternalStorageTotalSize(context, true);
                if(f == -1 || t == 0) {
                    externalStorageEnable = 0;
                }else{
                    externalStorageEnable = 1;
                }
            }catch (Exception e) {
                e.printStackTrace();
                externalStorageEnable = 0;
            }
        }
        return externalStorageEnable == 1;
    }

    /**
     * Returns the cached mount paths, reloading through StorageUtils while availability is unknown
     * or after the weak reference has been cleared. The returned set is the cached object itself,
     * so paths removed during a size scan are also gone for later callers.
     */
    public Set<String> getExternalStoragePath(Context context) {
        Set<String> p = externalStoragePath == null ? null : externalStoragePath.get();
        if(externalStorageEnable == -1 || p == null) {
            p = StorageUtils.getMountStoragePaths(context);
            externalStoragePath = new WeakReference<>(p);
        }
        return p;
    }

    /**
     * External counterpart of getInternalFreeMemoryUsage, with the same cap at 99.
     * replaceStatusText calls it only after getExternalStorageEnable has returned true.
     */
    public int getExternalFreeMemoryUsage(Context context) {
        long f = getExternalStorageFreeSize(context, false);
        long t = getExternalStorageTotalSize(context, false);
        int r = Math.round(((float) f / (float) t) * 100f);
        if(r >= 100) {
            if(f == t) return 100;
            return 99;
        }
        return r;
    }

    /**
     * Complement of the external free percent, so the two external figures add up to 100.
     */
    public int getExternalUseMemoryUsage(Context context) {
        return 100 - getExternalFreeMemoryUsage(context);
    }

    /**
     * Free fraction of external storage from the cached sizes, for progress bars.
     */
    public float getExternalMemoryUsageForProgress(Context context) {
        return (float) getExternalStorageFreeSize(context, false) / (float) getExternalStorageTotalSize(context, false);
    }

    /**
     * Cached external sizes in bytes; -1 until loaded. -1 also remains after a load that found no
     * usable path.
     */
    private long externalTotal;

    private long externalAvailable;

    /**
     * Reloads on first use or when isReset is true; the stored result may legitimately be -1.
     */
    public long getExternalStorageTotalSize(Context context, boolean isReset) {
        if (externalTotal == -1 || isReset) externalTotal = getExternalMemoryTotalSize(context);
        return externalTotal;
    }

    /**
     * Same rule as the total. getExternalStorageEnable treats a -1 here as "no external storage".
     */
    public long getExternalStorageFreeSize(Context context, boolean isReset) {
        if (externalAvailable == -1 || isReset) externalAvailable = getExternalMemoryAvailableSize(context);
        return externalAvailable;
    }

    /**
     * Used space from the two cached or reloaded external sizes. isReset applies to both reads.
     */
    public long getExternalStorageUseSize(Context context, boolean isReset) {
        return (getExternalStorageTotalSize(context, isReset) - getExternalStorageFreeSize(context, isReset));
    }

    /**
     * Measures the current mount paths; -1 when there is no path set to measure.
     */
    private long getExternalMemoryTotalSize(Context context) {
        long s = -1;
        Set<String> path = getExternalStoragePath(context);
        if (path != null) {
            s = getStorageMemoryTotalSizeFull(path);
        }
        return s;
    }

    private long getExternalMemoryAvailableSize(Context context) {
        long s = -1;
        Set<String> path = getExternalStoragePath(context);
        if (path != null) {
            s = getStorageMemoryAvailableSizeFull(path);
        }
        return s;
    }

    /**
     * Walks a copy of the path set, so failing paths can be removed from the live set during the
     * loop without a ConcurrentModificationException. Each existing path overwrites the result, so
     * the size returned is that of the last existing path in iteration order, not a sum. Returns
     * -1 when no path exists.
     */
    private long getStorageMemoryTotalSizeFull(Set<String> paths) {
        long p_total = -1;
        if(paths != null) {
            for (String path : new ArrayList<>(paths)) {
                try {
                    if(existPath(path)) {
                        p_total = getTotalStorageSize(path);
                    }
                } catch (Exception e) {
                    paths.remove(path); // 無効なものは取り除きたい。
                    e.printStackTrace();
                }
            }
        }
        return p_total;
    }

    /**
     * Same walk as the total, with the same last-existing-path result. Free and total therefore
     * describe the same path as long as the set and the existence of its paths do not change
     * between the two calls.
     */
    private long getStorageMemoryAvailableSizeFull(Set<String> paths) {
        long p_available = -1;
        if(paths != null) {
            for (String path : new ArrayList<>(paths)) {
                try {
                    if(existPath(path)) {
                        p_available = getAvailableStorageSize(path);
                    }
                } catch (Exception e) {
                    paths.remove(path); // 無効なものは取り除きたい。
                    e.printStackTrace();
                }
            }
        }
        return p_available;
    }

    /**
     * Bytes = block size × block count. Both locals are long, so on older platforms the int
     * getters are widened before the multiplication and the product is computed in long
     * arithmetic.
     */
    private long getTotalStorageSize(String path) {
        if (path == null) {
            return 0;
        } else {
            StatFs fs = new StatFs(path);
            long bkSize, bkCount;
            // The long getters exist only from API 18; older platforms use the int versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bkSize = fs.getBlockSizeLong();
                bkCount = fs.getBlockCountLong();
            } else {
                bkSize = fs.getBlockSize();
                bkCount = fs.getBlockCount();
            }
            return bkSize * bkCount;
        }
    }

    /**
     * Same as getTotalStorageSize, but counts the blocks available to the app rather than all
     * blocks.
     */
    private long getAvailableStorageSize(String path) {
        if (path == null) {
            return 0;
        } else {
            StatFs fs = new StatFs(path);
            long bkSize, avaBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bkSize = fs.getBlockSizeLong();
                avaBlocks = fs.getAvailableBlocksLong();
            } else {
                bkSize = fs.getBlockSize();
                avaBlocks = fs.getAvailableBlocks();
            }
            return bkSize * avaBlocks;
        }
    }

    /**
     * Checks only that the path exists. An existing path that StatFs cannot read throws in the
     * size method, and the caller removes it.
     */
    private boolean existPath(String path) {
        if (path == null) {
            return false;
        } else {
            File f = new File(path);
            return f.exists();
        }
    }

    // memory
    private long free; // byte

    /**
     * Cached RAM figures in bytes; -1 until first read. If /proc/meminfo cannot be read the value
     * becomes 0, which is not the sentinel, so the lazy getters do not retry on their own.
     */
    private long total; // byte

    /**
     * Refreshes free memory only if more than 60 000 ms have passed since the last refresh. The -1
     * start time makes the first call refresh.
     */
    public void refreshFreeMemoryToDelay() { // lazy
        if (System.currentTimeMillis() - refreshFreeMemoryTime > 60000) refreshFreeMemory();
    }

    /**
     * Wall-clock milliseconds of the last refreshFreeMemory call, compared by
     * refreshFreeMemoryToDelay. Changing the system clock shifts when the next delayed refresh
     * happens.
     */
    private long refreshFreeMemoryTime;

    /**
     * Always rereads /proc/meminfo, which is file I/O, and stamps the time that
     * refreshFreeMemoryToDelay checks.
     */
    public long refreshFreeMemory() { // backgroundでやってね。
        free = readAvailMem();
        refreshFreeMemoryTime = System.currentTimeMillis();
        return free;
    }

    /**
     * Reads memory only on the very first call. After that it returns the cached value until
     * refreshFreeMemory runs.
     */
    public long getFreeMemory() {
        if (free == -1) {
            free = readAvailMem();
        }
        return free;
    }

    /**
     * Used = total − free. Free already includes the Cached line, so page-cache memory counts as
     * free here.
     */
    public long getUseMemory() {
        return getTotalMemory() - getFreeMemory();
    }

    /**
     * Read once and never refreshed; no method resets the total.
     */
    public long getTotalMemory() {
        if (total == -1) {
            total = readTotalMem();
        }
        return total;
    }

    /**
     * Free percent with one decimal in the default locale: 1 GiB free of 4 GiB gives 25.0.
     */
    public String getFreeMemoryPercentForStr() {
        return String.format(Locale.getDefault(), "%.1f", (((float)getFreeMemory() / (float)getTotalMemory()) * 100f));
    }

    public float getFreeMemoryPercentForProgress() {
        return (float)getFreeMemory() / (float)getTotalMemory();
    }

    /**
     * Rounded whole percent. Free and used percentages are rounded separately, so they can sum to
     * 101. Example: 25.5 and 74.5 round to 26 and 75.
     */
    public int getFreeMemoryPercent() {
        return Math.round(((float)getFreeMemory() / (float)getTotalMemory()) * 100f);
    }

    public String getUseMemoryPercentForStr() {
        return getUseMemoryPercentForStr(getUseMemory());
    }

    public int getUseMemoryPercent() {
        return Math.round(((float)getUseMemory() / (float)getTotalMemory()) * 100f);
    }

    /**
     * Formats any byte count as a percent of total. The no-argument overload passes used memory,
     * so 3 GiB of 4 GiB gives 75.0.
     */
    public String getUseMemoryPercentForStr(long free) {
        return String.format(Locale.getDefault(), "%.1f", (((float) free / (float)getTotalMemory()) * 100f));
    }

    public float getUseMemoryPercentForProgress() {
        return (float)getUseMemory() / (float)getTotalMemory();
    }

    /**
     * Picks the figure shown to the user: the free percent when the memory-show preference is set,
     * otherwise the used percent.
     */
    public int getMemoryPercent(Context context) {
        if(isFreeMemoryShow(context)) {
            return getFreeMemoryPercent();
        }else{
            return getUseMemoryPercent();
        }
    }

    /**
     * Returns MemFree plus Cached from /proc/meminfo in bytes, or 0 if the file cannot be read.
     * Only one read of up to 1024 bytes is made, so only lines within that first chunk are found.
     */
    private long readAvailMem() {

        long result = 0;
        byte[] buffer = new byte[1024];

        try {
            long memFree = 0;
            long memCached = 0;
            FileInputStream is = new FileInputStream("/proc/meminfo");
            int len = is.read(buffer);
            is.close();
            final int BUFLEN = buffer.length;

            // Scans line starts only. After each check the inner loop skips to the newline and the
            // for-increment steps past it, so "Cached" matches the line that begins with it and
            // not "SwapCached". The scan stops early once both values are non-zero.
            for (int i = 0; i < len && (memFree == 0 || memCached == 0); i++) {
                if (matchText(buffer, i, "MemFree")) {
                    // Skips the label so that extraction starts at the colon and spaces before the
                    // number.
                    i += 7;
                    memFree = extractMemValue(buffer, i);
                } else if (matchText(buffer, i, "Cached")) {
                    i += 6;
                    memCached = extractMemValue(buffer, i);
                }

                // Bounded by the buffer length. If no newline follows, i reaches the end of the
                // array and the outer loop ends.
                while (i < BUFLEN && buffer[i] != '\n') {
                    i++;
                }
            }
            // A line that was not found adds 0, so a buffer without "Cached" yields MemFree alone.
            result = memFree + memCached;
        } catch (Exception e) {
            // 読めなければ 0 を返す
        }
        return result;
    }

    /**
     * Same single-read, line-start scan as readAvailMem, looking only for MemTotal. Returns 0 on
     * failure or if that line is not in the first 1024 bytes.
     */
    private long readTotalMem() {

        long result = 0;
        byte[] buffer = new byte[1024];

        try {
            long memTotal = 0;
            FileInputStream is = new FileInputStream("/proc/meminfo");
            int len = is.read(buffer);
            is.close();
            final int BUFLEN = buffer.length;

            for (int i = 0; i < len && memTotal == 0; i++) {
                if (matchText(buffer, i, "MemTotal")) {
                    i += 8;
                    memTotal = extractMemValue(buffer, i);
                }
                while (i < BUFLEN && buffer[i] != '\n') {
                    i++;
                }
            }
            result = memTotal;
        } catch (Exception e) {
            // 読めなければ 0 を返す
        }
        return result;
    }

    /**
     * Compares an ASCII label byte by byte at index. Returns false when index plus the label
     * length reaches or passes the buffer length, so the comparison never reads past the array.
     */
    private boolean matchText(byte[] buffer, int index, String text) {
        int N = text.length();
        if ((index + N) >= buffer.length) {
            return false;
        }
        for (int i = 0; i < N; i++) {
            if (buffer[index + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the first run of digits on the current line and converts it from kilobytes to bytes.
     * "MemFree:  123456 kB" gives 123456 × 1024 = 126418944. Returns 0 if the line ends before any
     * digit appears.
     */
    private long extractMemValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;
                index++;
                while (index < buffer.length && buffer[index] >= '0' && buffer[index] <= '9') {
                    index++;
                }
                // The four-argument String constructor maps each byte to a character with a zero
                // high byte, which is exact for the ASCII digits parsed here.
                String str = new String(buffer, 0, start, index - start);
                return ((long) Integer.parseInt(str)) * 1024;
            }
            index++;
        }
        return 0;
    }

    // header
    public final String REPLACE_DATE_HOUR_12;
    /**
     * Placeholder tokens read by replaceStatusText and setUpStatusTextHolder; their text is
     * assigned in the constructor. A new token needs a branch in replaceStatusText and a category
     * in setUpStatusTextHolder (or its isConvert helper), or it will neither expand nor trigger
     * updates.
     */
    public final String REPLACE_DATE_HOUR_12_NONZERO;
    public final String REPLACE_DATE_HOUR_24;
    public final String REPLACE_DATE_HOUR_24_NONZERO;
    public final String REPLACE_DATE_MINUTE;
    public final String REPLACE_DATE_MINUTE_NONZERO;
    public final String REPLACE_DATE_AMPM;
    public final String REPLACE_DATE_AMPM_OVERHEAD;
    public final String REPLACE_DATE_AMPM_NOHEAD;
    public final String REPLACE_DATE_AMPM_EX;

    public final String REPLACE_DATE_YEAR;
    public final String REPLACE_DATE_YEAR_OMI;
    public final String REPLACE_DATE_MONTH;
    public final String REPLACE_DATE_DAY;
    public final String REPLACE_DATE_WEEK;
    public final String REPLACE_DATE_WEEK_OMI;
    public final String REPLACE_DATE_WEEK_EN;

    public final String REPLACE_MEMORY_FREE_USAGE;
    public final String REPLACE_MEMORY_FREE_USAGE_RATE;
    public final String REPLACE_MEMORY_USE_USAGE;
    public final String REPLACE_MEMORY_USE_USAGE_RATE;
    public final String REPLACE_MEMORY_TOTAL_USAGE;

    public final String REPLACE_BATTERY_USAGE;
    public final String REPLACE_BATTERY_TEMP_C;
    public final String REPLACE_BATTERY_TEMP_F;
    public final String REPLACE_BATTERY_VOLTAGE;

    public final String REPLACE_DEVICE_STORAGE_INTERNAL_USE_USAGE;
    public final String REPLACE_DEVICE_STORAGE_INTERNAL_FREE_USAGE;
    public final String REPLACE_DEVICE_STORAGE_INTERNAL_USE_BYTE;
    public final String REPLACE_DEVICE_STORAGE_INTERNAL_FREE_BYTE;
    public final String REPLACE_DEVICE_STORAGE_INTERNAL_TOTAL_BYTE;

    public final String REPLACE_DEVICE_STORAGE_EXTERNAL_USE_USAGE;
    public final String REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_USAGE;
    public final String REPLACE_DEVICE_STORAGE_EXTERNAL_USE_BYTE;
    public final String REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_BYTE;
    public final String REPLACE_DEVICE_STORAGE_EXTERNAL_TOTAL_BYTE;

    // status
    public final String REPLACE_DEVICE_WIFI;
    /**
     * Device-state tokens, expanded from DeviceStateManager, the stored boot and discharge times,
     * and the cached Wi-Fi details.
     */
    public final String REPLACE_DEVICE_BLUETOOTH;
    public final String REPLACE_DEVICE_AIRPLANE;
    public final String REPLACE_DEVICE_GPS;
    public final String REPLACE_DEVICE_SYNC;
    public final String REPLACE_DEVICE_DATA_NETWORK;
    public final String REPLACE_DEVICE_ROTATION;
    public final String REPLACE_DEVICE_SOUND_MODE;

    public final String REPLACE_DEVICE_BRIGHTNESS;

    public final String REPLACE_DEVICE_VOLUME_RINGTONE;
    public final String REPLACE_DEVICE_VOLUME_NOTIFICATION;
    public final String REPLACE_DEVICE_VOLUME_ALARM;
    public final String REPLACE_DEVICE_VOLUME_MEDIA;
    public final String REPLACE_DEVICE_VOLUME_VOICE_CALL;
    public final String REPLACE_DEVICE_VOLUME_SYSTEM;

    public final String REPLACE_DEVICE_BOOT_DAY;
    public final String REPLACE_DEVICE_BOOT_TIME;

    public final String REPLACE_BATTERY_CHARGE_DAY;
    public final String REPLACE_BATTERY_CHARGE_TIME;

    public final String REPLACE_DEVICE_WIFI_INFO_SS_ID;
    public final String REPLACE_DEVICE_WIFI_INFO_BSS_ID;
    public final String REPLACE_DEVICE_WIFI_INFO_IP;
    public final String REPLACE_DEVICE_WIFI_INFO_MAC;
    public final String REPLACE_DEVICE_WIFI_INFO_NET_ID;

    /**
     * Expands every placeholder in old_s and returns the result. Tokens that are absent are
     * skipped by the contains checks, so their values are never computed. All date and time tokens
     * use one Calendar taken at entry, so they show the same instant. Memory and internal storage
     * use cached values, while external tokens force a fresh availability check. old_s must be
     * non-null, and most branches also need a context.
     */
    public String replaceStatusText(Context context, String old_s) {
        Calendar c = Calendar.getInstance();
        Converter cv = Converter.getInstance();
        // 12-hour clock padded to two digits. Calendar.HOUR runs 0–11, so noon and midnight print
        // as 00.
        if (old_s.contains(REPLACE_DATE_HOUR_12))
            old_s = old_s.replace(REPLACE_DATE_HOUR_12, getHourString(c, false, true));
        // Same hour without padding: 9 rather than 09.
        if (old_s.contains(REPLACE_DATE_HOUR_12_NONZERO))
            old_s = old_s.replace(REPLACE_DATE_HOUR_12_NONZERO, getHourString(c, false, false));
        if (old_s.contains(REPLACE_DATE_HOUR_24))
            old_s = old_s.replace(REPLACE_DATE_HOUR_24, getHourString(c, true, true));
        if (old_s.contains(REPLACE_DATE_HOUR_24_NONZERO))
            old_s = old_s.replace(REPLACE_DATE_HOUR_24_NONZERO, getHourString(c, true, false));
        if (old_s.contains(REPLACE_DATE_MINUTE))
            old_s = old_s.replace(REPLACE_DATE_MINUTE, getMinuteString(c, true));
        if (old_s.contains(REPLACE_DATE_MINUTE_NONZERO))
            old_s = old_s.replace(REPLACE_DATE_MINUTE_NONZERO, getMinuteString(c, false));
        // AM/PM labels in four styles chosen by the flags. All of them come from string resources,
        // so the wording follows the locale.
        if (old_s.contains(REPLACE_DATE_AMPM))
            old_s = old_s.replace(REPLACE_DATE_AMPM, getAmPmString(context, c, false, 0));
        if (old_s.contains(REPLACE_DATE_AMPM_OVERHEAD))
            old_s = old_s.replace(REPLACE_DATE_AMPM_OVERHEAD, getAmPmString(context, c, false, 1));
        if (old_s.contains(REPLACE_DATE_AMPM_NOHEAD))
            old_s = old_s.replace(REPLACE_DATE_AMPM_NOHEAD, getAmPmString(context, c, false, 2));
        if (old_s.contains(REPLACE_DATE_AMPM_EX))
            old_s = old_s.replace(REPLACE_DATE_AMPM_EX, getAmPmString(context, c, true, 0));
        // Patterns go through android.text.format.DateFormat in the default locale. The two week
        // patterns therefore give full and short day names in that locale.
        if (old_s.contains(REPLACE_DATE_YEAR))
            old_s = old_s.replace(REPLACE_DATE_YEAR, getDateFormatString("yyyy", c.getTimeInMillis()));
        if (old_s.contains(REPLACE_DATE_YEAR_OMI))
            old_s = old_s.replace(REPLACE_DATE_YEAR_OMI, getDateFormatString("yy", c.getTimeInMillis()));
        if (old_s.contains(REPLACE_DATE_MONTH))
            old_s = old_s.replace(REPLACE_DATE_MONTH, getDateFormatString("MM", c.getTimeInMillis()));
        if (old_s.contains(REPLACE_DATE_DAY))
            old_s = old_s.replace(REPLACE_DATE_DAY, getDateFormatString("dd", c.getTimeInMillis()));
        if (old_s.contains(REPLACE_DATE_WEEK))
            old_s = old_s.replace(REPLACE_DATE_WEEK, getDateFormatString("EEEE", c.getTimeInMillis()));
        if (old_s.contains(REPLACE_DATE_WEEK_OMI))
            old_s = old_s.replace(REPLACE_DATE_WEEK_OMI, getDateFormatString("EEE", c.getTimeInMillis()));
        // Short weekday name always in English, whatever the device locale, such as Mon.
        if (old_s.contains(REPLACE_DATE_WEEK_EN))
            old_s = old_s.replace(REPLACE_DATE_WEEK_EN, getEnSimpleDateFormatString(c.getTime()));
        // Megabytes by integer division: 1610612736 bytes gives 1536.
        if (old_s.contains(REPLACE_MEMORY_FREE_USAGE))
            old_s = old_s.replace(REPLACE_MEMORY_FREE_USAGE, Long.toString(getFreeMemory() / 1024L / 1024L));
        if (old_s.contains(REPLACE_MEMORY_FREE_USAGE_RATE))
            old_s = old_s.replace(REPLACE_MEMORY_FREE_USAGE_RATE, Integer.toString(getFreeMemoryPercent()));
        if (old_s.contains(REPLACE_MEMORY_USE_USAGE))
            old_s = old_s.replace(REPLACE_MEMORY_USE_USAGE, Long.toString(getUseMemory() / 1024L / 1024L));
        if (old_s.contains(REPLACE_MEMORY_USE_USAGE_RATE))
            old_s = old_s.replace(REPLACE_MEMORY_USE_USAGE_RATE, Integer.toString(getUseMemoryPercent()));
        if (old_s.contains(REPLACE_MEMORY_TOTAL_USAGE))
            old_s = old_s.replace(REPLACE_MEMORY_TOTAL_USAGE, Long.toString(getTotalMemory() / 1024L / 1024L));

        // Battery tokens use the last pushed reading, or the persisted one after a restart. An
        // unknown level prints as -1.
        if (old_s.contains(REPLACE_BATTERY_USAGE))
            old_s = old_s.replace(REPLACE_BATTERY_USAGE, Integer.toString(getBatteryUsage(context)));
        if (old_s.contains(REPLACE_BATTERY_TEMP_C))
            old_s = old_s.replace(REPLACE_BATTERY_TEMP_C, getTemperatureFromC_str(context));
        if (old_s.contains(REPLACE_BATTERY_TEMP_F))
            old_s = old_s.replace(REPLACE_BATTERY_TEMP_F, getTemperatureFromF_str(context));
        if (old_s.contains(REPLACE_BATTERY_VOLTAGE))
            old_s = old_s.replace(REPLACE_BATTERY_VOLTAGE, Integer.toString(getBatteryVoltage(context)));

        // Internal storage tokens use the cached sizes without refreshing them. Byte values go
        // through Converter.convertFileSize with the argument 100.
        if (isConvertInternalStorage(old_s)) {
            if (old_s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_USE_USAGE))
                old_s = old_s.replace(REPLACE_DEVICE_STORAGE_INTERNAL_USE_USAGE, Integer.toString(getInternalUseMemoryUsage()));
            if (old_s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_FREE_USAGE))
                old_s = old_s.replace(REPLACE_DEVICE_STORAGE_INTERNAL_FREE_USAGE, Integer.toString(getInternalFreeMemoryUsage()));
            if (old_s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_USE_BYTE))
                old_s = old_s.replace(REPLACE_DEVICE_STORAGE_INTERNAL_USE_BYTE, cv.convertFileSize(getInternalStorageUseSize(false), 100));
            if (old_s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_FREE_BYTE))
                old_s = old_s.replace(REPLACE_DEVICE_STORAGE_INTERNAL_FREE_BYTE, cv.convertFileSize(getInternalStorageFreeSize(false), 100));
            if (old_s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_TOTAL_BYTE))
                old_s = old_s.replace(REPLACE_DEVICE_STORAGE_INTERNAL_TOTAL_BYTE, cv.convertFileSize(getInternalStorageTotalSize(false), 100));
        }

        // The only place external storage is rechecked with isReset true. That reloads the paths
        // and both sizes, so the cached values read below are fresh for this call.
        if (isConvertExternalStorage(old_s)) {
            if(getExternalStorageEnable(context, true)) {
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_USAGE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_USAGE, Integer.toString(getExternalUseMemoryUsage(context)));
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_USAGE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_USAGE, Integer.toString(getExternalFreeMemoryUsage(context)));
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_BYTE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_BYTE, Converter.getInstance().convertFileSize(getExternalStorageUseSize(context, false), 100));
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_BYTE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_BYTE, Converter.getInstance().convertFileSize(getExternalStorageFreeSize(context, false), 100));
                // The total token measures the mount paths again instead of reading the cached
                // total.
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_TOTAL_BYTE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_TOTAL_BYTE, Converter.getInstance().convertFileSize(getExternalMemoryTotalSize(context), 100));
            }else{
                // Without external storage every external token becomes the same string resource,
                // looked up by its raw id.
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_USAGE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_USAGE, context.getString(2131231455));
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_USAGE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_USAGE, context.getString(2131231455));
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_BYTE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_BYTE, context.getString(2131231455));
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_BYTE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_BYTE, context.getString(2131231455));
                if (old_s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_TOTAL_BYTE))
                    old_s = old_s.replace(REPLACE_DEVICE_STORAGE_EXTERNAL_TOTAL_BYTE, context.getString(2131231455));
            }
        }

        // Switch states print as localised ON/OFF labels. Bluetooth counts as on only when the
        // manager returns 1.
        DeviceStateManager ds = DeviceStateManager.getInstance();

        if (old_s.contains(REPLACE_DEVICE_WIFI))
            old_s = old_s.replace(REPLACE_DEVICE_WIFI, getOnOffString(context, ds.getWifiEnable(context)));
        if (old_s.contains(REPLACE_DEVICE_BLUETOOTH))
            old_s = old_s.replace(REPLACE_DEVICE_BLUETOOTH, getOnOffString(context, ds.getBluetoothEnabled() == 1));
        if (old_s.contains(REPLACE_DEVICE_AIRPLANE))
            old_s = old_s.replace(REPLACE_DEVICE_AIRPLANE, getOnOffString(context, ds.getAirPlaneEnable(context)));
        if (old_s.contains(REPLACE_DEVICE_GPS))
            old_s = old_s.replace(REPLACE_DEVICE_GPS, getOnOffString(context, ds.getGPSEnabled(context)));
        if (old_s.contains(REPLACE_DEVICE_SYNC))
            old_s = old_s.replace(REPLACE_DEVICE_SYNC, getOnOffString(context, ds.getSyncAutomaticallyEnable()));
        if (old_s.contains(REPLACE_DEVICE_DATA_NETWORK))
            old_s = old_s.replace(REPLACE_DEVICE_DATA_NETWORK, getOnOffString(context, ds.getDataNetWorkEnable(context)));
        if (old_s.contains(REPLACE_DEVICE_ROTATION))
            old_s = old_s.replace(REPLACE_DEVICE_ROTATION, getOnOffString(context, ds.getRotationEnable(context)));
        // Sound mode and brightness use the labels DeviceStateManager builds, not ON/OFF.
        if (old_s.contains(REPLACE_DEVICE_SOUND_MODE))
            old_s = old_s.replace(REPLACE_DEVICE_SOUND_MODE, ds.getSoundModeLabel(context));
        if (old_s.contains(REPLACE_DEVICE_BRIGHTNESS))
            old_s = old_s.replace(REPLACE_DEVICE_BRIGHTNESS, ds.getBrightnessStateLabel(context));
        // Each volume prints as the integer DeviceStateManager returns for that audio stream.
        if (old_s.contains(REPLACE_DEVICE_VOLUME_RINGTONE))
            old_s = old_s.replace(REPLACE_DEVICE_VOLUME_RINGTONE, Integer.toString(ds.getSoundVolume(context, AudioManager.STREAM_RING)));
        if (old_s.contains(REPLACE_DEVICE_VOLUME_NOTIFICATION))
            old_s = old_s.replace(REPLACE_DEVICE_VOLUME_NOTIFICATION, Integer.toString(ds.getSoundVolume(context, AudioManager.STREAM_NOTIFICATION)));
        if (old_s.contains(REPLACE_DEVICE_VOLUME_ALARM))
            old_s = old_s.replace(REPLACE_DEVICE_VOLUME_ALARM, Integer.toString(ds.getSoundVolume(context, AudioManager.STREAM_ALARM)));
        if (old_s.contains(REPLACE_DEVICE_VOLUME_MEDIA))
            old_s = old_s.replace(REPLACE_DEVICE_VOLUME_MEDIA, Integer.toString(ds.getSoundVolume(context, AudioManager.STREAM_MUSIC)));
        if (old_s.contains(REPLACE_DEVICE_VOLUME_VOICE_CALL))
            old_s = old_s.replace(REPLACE_DEVICE_VOLUME_VOICE_CALL, Integer.toString(ds.getSoundVolume(context, AudioManager.STREAM_VOICE_CALL)));
        if (old_s.contains(REPLACE_DEVICE_VOLUME_SYSTEM))
            old_s = old_s.replace(REPLACE_DEVICE_VOLUME_SYSTEM, Integer.toString(ds.getSoundVolume(context, AudioManager.STREAM_SYSTEM)));

        // Boot day and time come from the stored boot time. When none is stored, the modification
        // time of the installed package file is used.
        if (old_s.contains(REPLACE_DEVICE_BOOT_DAY))
            old_s = old_s.replace(REPLACE_DEVICE_BOOT_DAY, getDateFormatString("MM/dd", isDeviceBootTime(context)));
        if (old_s.contains(REPLACE_DEVICE_BOOT_TIME))
            old_s = old_s.replace(REPLACE_DEVICE_BOOT_TIME, getDateFormatString("kk:mm", isDeviceBootTime(context)));

        // Bit flags for the Wi-Fi tokens present. Bits 0–3 of param_holder stand for SSID, BSSID,
        // IP and network id; bit 0 of param_holder2 stands for MAC. Example: text with only
        // "#wip#" and "#wmac#" gives param_holder 4 and param_holder2 1.
        int param_holder = 0;
        int param_holder2 = 0;

        if (old_s.contains(REPLACE_DEVICE_WIFI_INFO_SS_ID)) param_holder |= 1 << 0;
        if (old_s.contains(REPLACE_DEVICE_WIFI_INFO_BSS_ID)) param_holder |= 1 << 1;
        if (old_s.contains(REPLACE_DEVICE_WIFI_INFO_IP)) param_holder |= 1 << 2;
        if (old_s.contains(REPLACE_DEVICE_WIFI_INFO_NET_ID)) param_holder |= 1 << 3;
        if (old_s.contains(REPLACE_DEVICE_WIFI_INFO_MAC)) param_holder2 |= 1 << 0;

        // Wi-Fi details are fetched only when at least one Wi-Fi token is present.
        if (param_holder > 0 || param_holder2 > 0)
            old_s = setConvertWifiInfo(context, old_s, param_holder, param_holder2);

        // Reuses param_holder for the charge tokens: bit 0 is the day and bit 1 the time.
        param_holder = 0;
        if (old_s.contains(REPLACE_BATTERY_CHARGE_DAY)) param_holder |= 1 << 0;
        if (old_s.contains(REPLACE_BATTERY_CHARGE_TIME)) param_holder |= 1 << 1;
        if (param_holder > 0) {
            // -2 means the battery is charging. The charging label then replaces the day token and
            // the time token is blanked, so text like "#bbccd# #bbcct#" shows the label once. If
            // only the time token is present, it gets the label instead.
            if (getBatteryChargingTime(context) == -2) {
                if ((param_holder & 1 << 0) == 1 << 0) {
                    old_s = old_s.replace(REPLACE_BATTERY_CHARGE_DAY, context.getString(R.string.dialog_charge_type_battery));
                    if ((param_holder & 1 << 1) == 1 << 1) {
                        old_s = old_s.replace(REPLACE_BATTERY_CHARGE_TIME, "");
                    }
                } else if ((param_holder & 1 << 1) == 1 << 1) {
                    old_s = old_s.replace(REPLACE_BATTERY_CHARGE_TIME, context.getString(R.string.dialog_charge_type_battery));
                }
            } else {
                // When not charging, both tokens show the recorded discharge start (or the package
                // file time) in MM/dd and kk:mm patterns.
                if ((param_holder & 1 << 0) == 1 << 0) {
                    old_s = old_s.replace(REPLACE_BATTERY_CHARGE_DAY, getDateFormatString("MM/dd", isBatteryDisChargingTime(context)));
                }
                if ((param_holder & 1 << 1) == 1 << 1) {
                    old_s = old_s.replace(REPLACE_BATTERY_CHARGE_TIME, getDateFormatString("kk:mm", isBatteryDisChargingTime(context)));
                }
            }
        }
        return old_s;
    }

    /**
     * Localised ON/OFF resources, or plain ON/OFF when there is no context to read them from.
     */
    private String getOnOffString(Context context, boolean state) {
        if (context == null) {
            return (state) ? "ON" : "OFF";
        } else {
            return (state) ? context.getString(R.string.printable_on) : context.getString(R.string.printable_off);
        }
    }

    /**
     * Replaces each Wi-Fi token flagged in the two bit sets. Values come from the cached Wi-Fi
     * fields, which load once through updateNetworkInfo while they are empty.
     */
    private String setConvertWifiInfo(Context context, String old_s, int param_holder, int param_holder2) {
        if (param_holder > 0 || param_holder2 > 0) {
            if ((param_holder & 1 << 0) == 1 << 0) {
                try{
                    // Strips one leading and one trailing double quote, because WifiInfo returns
                    // ordinary SSIDs in quotes: "\"Home\"" becomes Home. A name without quotes is
                    // kept whole.
                    String s = isWifiSSID(context);
                    old_s = old_s.replace(REPLACE_DEVICE_WIFI_INFO_SS_ID,
                            s.substring((s.charAt(0) == '"') ? 1 : 0,
                                    (s.charAt(s.length() - 1) == '"') ? s.length() - 1 : s.length()));
                }catch (Exception e){
                    // An empty name makes charAt throw, so the raw value is used instead.
                    old_s = old_s.replace(REPLACE_DEVICE_WIFI_INFO_SS_ID, isWifiSSID(context));
                }
            }
            if ((param_holder & 1 << 1) == 1 << 1)
                old_s = old_s.replace(REPLACE_DEVICE_WIFI_INFO_BSS_ID, isWifiBSSID(context));
            // The address prints as the raw int from WifiInfo, not in dotted form.
            if ((param_holder & 1 << 2) == 1 << 2)
                old_s = old_s.replace(REPLACE_DEVICE_WIFI_INFO_IP, String.valueOf(isWifiIp(context)));
            if ((param_holder & 1 << 3) == 1 << 3)
                old_s = old_s.replace(REPLACE_DEVICE_WIFI_INFO_NET_ID, String.valueOf(isWifiNId(context)));
            if ((param_holder2 & 1 << 0) == 1 << 0)
                old_s = old_s.replace(REPLACE_DEVICE_WIFI_INFO_MAC, isWifiMac(context));
        }
        return old_s;
    }

    /**
     * Adds to set every StatusParam category whose placeholders appear in s, so a caller can
     * subscribe only to the updates its text needs. Time and date are separate categories, as are
     * battery level and its temperature/voltage extras. Sound mode and any volume token both map
     * to STATUS_RINGER. Null set or null text does nothing, and the set is only ever added to.
     */
    public void setUpStatusTextHolder(Set<StatusParam> set, String s) {
        if (set != null && s != null) {
            if (isConvertTime(s)) {
                if (!set.contains(StatusParam.STATUS_TIME)) set.add(StatusParam.STATUS_TIME);
            }
            if (isConvertDate(s)) {
                if (!set.contains(StatusParam.STATUS_DATE)) set.add(StatusParam.STATUS_DATE);
            }
            if (isConvertInternalStorage(s) || isConvertExternalStorage(s)) {
                if (!set.contains(StatusParam.STATUS_STORAGE))
                    set.add(StatusParam.STATUS_STORAGE);
            }
            if (isConvertMemory(s)) {
                if (!set.contains(StatusParam.STATUS_MEMORY))
                    set.add(StatusParam.STATUS_MEMORY);
            }
            if (s.contains(REPLACE_BATTERY_USAGE)) {
                if (!set.contains(StatusParam.STATUS_BATTERY))
                    set.add(StatusParam.STATUS_BATTERY);
            }
            if (isConvertBatteryExtra(s)) {
                if (!set.contains(StatusParam.STATUS_BATTERY_EXTRA))
                    set.add(StatusParam.STATUS_BATTERY_EXTRA);
            }
            if (s.contains(REPLACE_DEVICE_WIFI)) {
                if (!set.contains(StatusParam.STATUS_WIFI))
                    set.add(StatusParam.STATUS_WIFI);
            }
            if (s.contains(REPLACE_DEVICE_DATA_NETWORK)) {
                if (!set.contains(StatusParam.STATUS_DATA_NETWORK))
                    set.add(StatusParam.STATUS_DATA_NETWORK);
            }
            if (s.contains(REPLACE_DEVICE_BLUETOOTH)) {
                if (!set.contains(StatusParam.STATUS_BLUETOOTH))
                    set.add(StatusParam.STATUS_BLUETOOTH);
            }
            if (s.contains(REPLACE_DEVICE_AIRPLANE)) {
                if (!set.contains(StatusParam.STATUS_AIRPLANE))
                    set.add(StatusParam.STATUS_AIRPLANE);
            }
            if (s.contains(REPLACE_DEVICE_GPS)) {
                if (!set.contains(StatusParam.STATUS_GPS))
                    set.add(StatusParam.STATUS_GPS);
            }
            if (s.contains(REPLACE_DEVICE_SYNC)) {
                if (!set.contains(StatusParam.STATUS_SYNC))
                    set.add(StatusParam.STATUS_SYNC);
            }
            if (s.contains(REPLACE_DEVICE_ROTATION)) {
                if (!set.contains(StatusParam.STATUS_ROTATION))
                    set.add(StatusParam.STATUS_ROTATION);
            }
            if (s.contains(REPLACE_DEVICE_SOUND_MODE) || isConvertVolumes(s)) {
                if (!set.contains(StatusParam.STATUS_RINGER))
                    set.add(StatusParam.STATUS_RINGER);
            }
            if (s.contains(REPLACE_DEVICE_BRIGHTNESS)) {
                if (!set.contains(StatusParam.STATUS_BRIGHTNESS))
                    set.add(StatusParam.STATUS_BRIGHTNESS);
            }
            if (s.contains(REPLACE_BATTERY_CHARGE_DAY) || s.contains(REPLACE_BATTERY_CHARGE_TIME)) {
                if (!set.contains(StatusParam.STATUS_BATTERY_CHARGE))
                    set.add(StatusParam.STATUS_BATTERY_CHARGE);
            }
            if (s.contains(REPLACE_DEVICE_BOOT_DAY) || s.contains(REPLACE_DEVICE_BOOT_TIME)) {
                if (!set.contains(StatusParam.STATUS_BOOT))
                    set.add(StatusParam.STATUS_BOOT);
            }
            if (isConvertWifiInfo(s)) {
                if (!set.contains(StatusParam.STATUS_WIFI_INFO))
                    set.add(StatusParam.STATUS_WIFI_INFO);
            }
        }
    }

    /**
     * True for any hour, minute or AM/PM token. Year, month, day and weekday tokens are checked
     * separately in isConvertDate.
     */
    private boolean isConvertTime(String s) {
        return (s.contains(REPLACE_DATE_HOUR_12) || s.contains(REPLACE_DATE_HOUR_12_NONZERO) || s.contains(REPLACE_DATE_HOUR_24)
                || s.contains(REPLACE_DATE_HOUR_24_NONZERO) || s.contains(REPLACE_DATE_MINUTE) || s.contains(REPLACE_DATE_MINUTE_NONZERO)
                || s.contains(REPLACE_DATE_AMPM) || s.contains(REPLACE_DATE_AMPM_OVERHEAD) || s.contains(REPLACE_DATE_AMPM_NOHEAD)
                || s.contains(REPLACE_DATE_AMPM_EX));
    }

    private boolean isConvertDate(String s) {
        return (s.contains(REPLACE_DATE_YEAR) || s.contains(REPLACE_DATE_YEAR_OMI) || s.contains(REPLACE_DATE_MONTH)
                || s.contains(REPLACE_DATE_DAY) || s.contains(REPLACE_DATE_WEEK) || s.contains(REPLACE_DATE_WEEK_OMI) || s.contains(REPLACE_DATE_WEEK_EN));
    }

    /**
     * Decides whether the internal-storage block in replaceStatusText runs, and contributes to
     * STATUS_STORAGE.
     */
    private boolean isConvertInternalStorage(String s) {
        return (s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_USE_USAGE) || s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_FREE_USAGE) ||
                s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_USE_BYTE) || s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_FREE_BYTE) ||
                s.contains(REPLACE_DEVICE_STORAGE_INTERNAL_TOTAL_BYTE));
    }

    /**
     * Same role for external storage. A true result in replaceStatusText triggers the path and
     * size reload.
     */
    private boolean isConvertExternalStorage(String s) {
        return (s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_USAGE) || s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_USAGE) ||
                s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_USE_BYTE) || s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_FREE_BYTE) ||
                s.contains(REPLACE_DEVICE_STORAGE_EXTERNAL_TOTAL_BYTE));
    }

    /**
     * Any of the five Wi-Fi detail tokens maps to STATUS_WIFI_INFO.
     */
    private boolean isConvertWifiInfo(String s) {
        return (s.contains(REPLACE_DEVICE_WIFI_INFO_SS_ID) || s.contains(REPLACE_DEVICE_WIFI_INFO_BSS_ID) ||
                s.contains(REPLACE_DEVICE_WIFI_INFO_IP) || s.contains(REPLACE_DEVICE_WIFI_INFO_MAC) || s.contains(REPLACE_DEVICE_WIFI_INFO_NET_ID));
    }

    private boolean isConvertMemory(String s) {
        return (s.contains(REPLACE_MEMORY_FREE_USAGE) || s.contains(REPLACE_MEMORY_FREE_USAGE_RATE) ||
                s.contains(REPLACE_MEMORY_USE_USAGE) || s.contains(REPLACE_MEMORY_USE_USAGE_RATE));
    }

    /**
     * Temperature and voltage tokens map to STATUS_BATTERY_EXTRA, separately from the level token.
     */
    private boolean isConvertBatteryExtra(String s) {
        return (s.contains(REPLACE_BATTERY_TEMP_C) || s.contains(REPLACE_BATTERY_TEMP_F)
                || s.contains(REPLACE_BATTERY_VOLTAGE));
    }

    /**
     * Any volume token maps to STATUS_RINGER, together with the sound-mode token.
     */
    private boolean isConvertVolumes(String s) {
        return (s.contains(REPLACE_DEVICE_VOLUME_RINGTONE) || s.contains(REPLACE_DEVICE_VOLUME_NOTIFICATION)
                || s.contains(REPLACE_DEVICE_VOLUME_ALARM) || s.contains(REPLACE_DEVICE_VOLUME_MEDIA)
                || s.contains(REPLACE_DEVICE_VOLUME_VOICE_CALL) || s.contains(REPLACE_DEVICE_VOLUME_SYSTEM));
    }

    /**
     * Uses Android's DateFormat, so patterns follow its rules and the default locale.
     */
    private CharSequence getDateFormatString(String format, long l) {
        return android.text.format.DateFormat.format(format, l);
    }

    /**
     * Returns a weekday formatter fixed to English. It is rebuilt after the weak reference is
     * cleared, so callers must not rely on getting the same instance twice.
     */
    public SimpleDateFormat getEnWeekSimpleDateFormat(){
        SimpleDateFormat format = simpleEnWeekDateFormatWeakReference == null ? null : simpleEnWeekDateFormatWeakReference.get();
        if (format == null) {
            format = new SimpleDateFormat("EEE", Locale.ENGLISH);
            simpleEnWeekDateFormatWeakReference = new WeakReference<>(format);
        }
        return format;
    }

    /**
     * Returns an empty string when the formatter or the date is missing.
     */
    private String getEnSimpleDateFormatString(Date now) {
        SimpleDateFormat f = getEnWeekSimpleDateFormat();
        if(f != null && now != null) return f.format(now);
        return "";
    }

    /**
     * for24 chooses HOUR_OF_DAY (0–23) over HOUR (0–11); forZero pads the result to two digits.
     */
    private String getHourString(Calendar c, boolean for24, boolean forZero) {
        return (for24) ? ((forZero) ? replaceZeroChange(c.get(Calendar.HOUR_OF_DAY)) : Integer.toString(c.get(Calendar.HOUR_OF_DAY)))
                : ((forZero) ? replaceZeroChange(c.get(Calendar.HOUR)) : Integer.toString(c.get(Calendar.HOUR)));

    }

    private CharSequence getMinuteString(Calendar c, boolean forZero) {
        return (forZero) ? replaceZeroChange(c.get(Calendar.MINUTE)) : Integer.toString(c.get(Calendar.MINUTE));

    }

    /**
     * forEx takes priority. Otherwise forOverHead 1 and 2 choose two other label styles, and any
     * other value gives the plain label. Calendar.AM_PM decides morning versus afternoon.
     */
    private CharSequence getAmPmString(Context context, Calendar c, boolean forEx, int forOverHead) {
        String string;
        int cc = c.get(Calendar.AM_PM);
        if (cc == Calendar.AM) {
            if (forEx) string = context.getString(R.string.ampm_string_am_ex);
            else {
                switch (forOverHead) {
                    case 1:
                        string = context.getString(R.string.ampm_string_am_head);
                        break;
                    case 2:
                        string = context.getString(R.string.ampm_string_am_nohead);
                        break;
                    default:
                        string = context.getString(R.string.ampm_string_am);
                        break;
                }
            }
        } else {
            if (forEx) string = context.getString(R.string.ampm_string_pm_ex);
            else {
                switch (forOverHead) {
                    case 1:
                        string = context.getString(R.string.ampm_string_pm_head);
                        break;
                    case 2:
                        string = context.getString(R.string.ampm_string_pm_nohead);
                        break;
                    default:
                        string = context.getString(R.string.ampm_string_pm);
                        break;
                }
            }
        }
        return string;
    }

    /**
     * Left-pads with zeros to two characters: 7 gives 07, and 12 stays 12.
     */
    private String replaceZeroChange(int value) {
        String s;
        if (Integer.toString(value).length() >= 2) {
            s = Integer.toString(value);
        } else {
            StringBuilder s1 = new StringBuilder(Integer.toString(2).length());
            for (int i = 0; i < 2 - Integer.toString(value).length(); i++) {
                s1.append(0);
            }
            s1.append(Integer.toString(value));
            s = s1.toString();
        }
        return s;
    }

    /**
     * Cached Wi-Fi details filled by updateNetworkInfo. The string fields stay null until first
     * loaded. The setters ignore null, so a null value from the system keeps the previous one.
     */
    private String isWifiSSID;
    private String isWifiBSSID;
    private int isWifiIp;
    private int isWifiNId;
    private String isWifiMac;

    /**
     * Loads network info only while the SSID is still null. After that the cached value is
     * returned until updateNetworkInfo is called again.
     */
    public String isWifiSSID(Context context) {
        if (isWifiSSID == null) {
            updateNetworkInfo(context);
        }
        return isWifiSSID;
    }

    /**
     * Returns true only for a non-null value that differs from the cached one; setWifiInfoData
     * builds its change flag from these results.
     */
    private boolean setWifiSSID(String newVal) {
        if (newVal != null && (isWifiSSID == null || !newVal.equals(isWifiSSID))) {
            isWifiSSID = newVal;
            return true;
        }
        return false;
    }

    /**
     * Same lazy rule as the SSID, keyed on the BSSID field being null.
     */
    public String isWifiBSSID(Context context) {
        if (isWifiBSSID == null) {
            updateNetworkInfo(context);
        }
        return isWifiBSSID;
    }

    private boolean setWifiBSSID(String newVal) {
        if (newVal != null && (isWifiBSSID == null || !newVal.equals(isWifiBSSID))) {
            isWifiBSSID = newVal;
            return true;
        }
        return false;
    }

    /**
     * Same lazy rule, keyed on the MAC field being null.
     */
    public String isWifiMac(Context context) {
        if (isWifiMac == null) {
            updateNetworkInfo(context);
        }
        return isWifiMac;
    }

    private boolean setWifiMac(String newVal) {
        if (newVal != null && (isWifiMac == null || !newVal.equals(isWifiMac))) {
            isWifiMac = newVal;
            return true;
        }
        return false;
    }


    /**
     * Tri-state connection flag: -1 never checked, 1 connected, 0 not connected. The int getters
     * use it as their load trigger, because IP and network id have no null state.
     */
    private int isWifiConnected;

    /**
     * Loads only while the flag is -1. A null info or context during that load leaves the flag at
     * -1, so the next call tries again.
     */
    public int isWifiIp(Context context) {
        if (isWifiConnected == -1) {
            updateNetworkInfo(context);
        }
        return isWifiIp;
    }

    private boolean setWifiIp(int newVal) {
        if (isWifiIp != newVal) {
            isWifiIp = newVal;
            return true;
        }
        return false;
    }

    public int isWifiNId(Context context) {
        if (isWifiConnected == -1) {
            updateNetworkInfo(context);
        }
        return isWifiNId;
    }

    private boolean setWifiNId(int newVal) {
        if (isWifiNId != newVal) {
            isWifiNId = newVal;
            return true;
        }
        return false;
    }

    /**
     * Gets the Wi-Fi NetworkInfo from ConnectivityManager and passes it on. Without a context
     * nothing happens.
     */
    public void updateNetworkInfo(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            updateNetworkInfo(context, networkInfo);
        }
    }

    /**
     * Refreshes the cached Wi-Fi details from info and returns true if any field or the connection
     * state changed. When connected, details come from WifiInfo, or from the "nothing" label with
     * IP and id 0 if WifiInfo is missing. When not connected, SSID and BSSID take the "not
     * connected" label while the MAC is still read. A null info or context stores "Failure" in the
     * three text fields.
     */
    public boolean updateNetworkInfo(Context context, NetworkInfo info) {
        boolean changed = false;
        if (info != null && context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (info.isConnected()) {
                if (isWifiConnected != 1) {
                    isWifiConnected = 1;
                    changed = true;
                }
                if (connectionInfo != null) {
                    if (setWifiInfoData(connectionInfo.getSSID(), connectionInfo.getBSSID(),
                            connectionInfo.getMacAddress(), connectionInfo.getIpAddress(),
                            connectionInfo.getNetworkId())) changed = true;
                } else {
                    String text = context.getString(R.string.printable_nothing);
                    if (setWifiInfoData(text, text, text,
                            0, 0)) changed = true;
                }
            } else {
                if (isWifiConnected != 0) {
                    isWifiConnected = 0;
                    changed = true;
                }
                String text = context.getString(R.string.printable_not_connected);
                if (setWifiInfoData(
                        text,
                        text,
                        (connectionInfo != null) ? connectionInfo.getMacAddress() : context.getString(R.string.printable_nothing),
                        0, 0)) changed = true;
            }
        } else {
            // The connection flag is not touched here, so isWifiIp and isWifiNId will try loading
            // again.
            if (setWifiInfoData("Failure", "Failure", "Failure",
                    0, 0)) changed = true;
        }
        return changed;
    }

    /**
     * Applies all five values and reports a change if any one differs. Each setter runs even after
     * an earlier one has reported a change.
     */
    private boolean setWifiInfoData(String ssId,
                                    String bssId,
                                    String mac,
                                    int ip,
                                    int nid) {
        boolean changed = false;
        if (setWifiSSID(ssId)) changed = true;
        if (setWifiBSSID(bssId)) changed = true;
        if (setWifiMac(mac)) changed = true;
        if (setWifiIp(ip)) changed = true;
        if (setWifiNId(nid)) changed = true;
        return changed;
    }

    /**
     * Millisecond time when charging last stopped; -1 until loaded.
     */
    private long disChargingTime;

    /**
     * Tri-state charging flag: -1 unknown, 1 charging, 0 not charging.
     */
    private int batteryCharging;

    /**
     * Records the charging state and returns true when it differs from the stored one. The first
     * call after start-up always returns true, because the state was unknown.
     */
    public boolean changeBatteryCharging(boolean charging) {
        boolean changed = true;
        if (batteryCharging == -1) {
            batteryCharging = (charging) ? 1 : 0;
        } else if (batteryCharging == 1 && charging) {
            changed = false;
        } else if (batteryCharging == 0 && !charging) {
            changed = false;
        } else batteryCharging = (charging) ? 1 : 0;
        return changed;
    }

    /**
     * Returns -2 while charging, so replaceStatusText can tell charging apart from a real time;
     * otherwise it returns the discharge start time.
     */
    public long getBatteryChargingTime(Context context) {
        return (batteryCharging == 1) ? -2 : isBatteryDisChargingTime(context);
    }

    /**
     * Loads once from preferences. When nothing is stored it falls back to the last-modified time
     * of the installed package file. Returns -1 if that file is absent, no context is given, or
     * preferences are unavailable.
     */
    private long isBatteryDisChargingTime(Context context) {
        if (disChargingTime == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return -1;
            disChargingTime = sp.getDeviceDisChargingTime();
            if (disChargingTime == -1) {
                File apkFile = new File(context.getApplicationInfo().sourceDir);
                disChargingTime = (apkFile.exists()) ? apkFile.lastModified() : -1;
            }
        }
        return disChargingTime;
    }

    /**
     * Only a change from charging to not charging records the current time as the discharge start
     * and persists it. Returns false when the battery was not known to be charging, including the
     * unknown state.
     */
    public boolean setBatteryDisCharging(Context context) {
        boolean is_set = true;
        if (batteryCharging == 1) {
            changeBatteryCharging(false);
            disChargingTime = System.currentTimeMillis();
            if (context != null) {
                DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
                if(sp != null) sp.setDeviceDisChargingTime(disChargingTime);
            }
        } else is_set = false;
        return is_set;
    }

    /**
     * Boot time in milliseconds; -1 until loaded.
     */
    private long bootTime;

    /**
     * Same lazy load and package-file fallback as the discharge time.
     */
    public long isDeviceBootTime(Context context) {
        if (bootTime == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return -1;
            bootTime = sp.getDeviceBootTime();
            if (bootTime == -1) {
                File apkFile = new File(context.getApplicationInfo().sourceDir);
                bootTime = (apkFile.exists()) ? apkFile.lastModified() : -1;
            }
        }
        return bootTime;
    }

    /**
     * Clears the cache first, so the next isDeviceBootTime reloads what was stored. Returns the
     * store's result, or false when no store is reachable.
     */
    public boolean setDeviceBootTime(Context context, long time) {
        bootTime = -1;
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null) return sp.setDeviceBootTime(time);
        }
        return false;
    }

    /**
     * versionCode of this package, or -1 with no context or when the package manager cannot find
     * it.
     */
    public int getMyVersionCode(Context context) {
        PackageInfo packageInfo;
        try {
            if (context != null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Runs UpdateManager when the stored update version is missing or below the fixed value 72,
     * passing both numbers, then stores 72 so that this step does not run again.
     */
    public void onUpdateCheck(Context context) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null) {
                int v = 72;
                int vh = sp.getUpdateRecentVersionCode();
                if (vh == -1 || vh < v) {
                    UpdateManager um = new UpdateManager();
                    um.onUpdate(context, v, vh);
                    sp.setUpdateRecentVersionCode(v);
                }
            }
        }
    }

    /**
     * Shows the info dialog for result 1 or the tutorial for result 10 from checkUpdateInfo; 0
     * shows nothing.
     */
    public void openUpdateInfo(AppCompatActivity activity) {
        if (activity != null) {
            switch (checkUpdateInfo(activity)) {
                case 1:
                    InfoDialog.newInstance().show(activity.getSupportFragmentManager(), "INFO");
                    break;
                case 10:
                    openTutorialIntent(activity);
                    break;
            }
        }
    }

    /**
     * Returns false, so only the new-info preference decides in checkUpdateInfo.
     */
    private boolean isImportantUpdate() {
        return false;
    }

    /**
     * Compares the installed version code with the last one noted. If new-info display is on and
     * the installed code is newer, it stores the new code and returns 10 when nothing was stored
     * before, otherwise 1. With the display off it still stores the newer code, so turning it on
     * later does not bring up past notices. Example: stored 70, installed 72, display on gives 1
     * and stores 72.
     */
    private int checkUpdateInfo(Context context) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null) {
                int vc = getMyVersionCode(context);
                int vh = sp.getInfoRecentNoticeVersionCode();
                if (sp.getNewInfo() || isImportantUpdate()) {
                    if (vc != -1 && (vh < vc)) {
                        sp.setInfoRecentNoticeVersionCode(vc);
                        return vh == -1 ? 10 : 1;
                    }
                } else {
                    if (vc != -1 && (vh < vc))
                        sp.setInfoRecentNoticeVersionCode(vc);
                }
            }
        }
        return 0;
    }

    /**
     * Cached ad type; -1 means not loaded. The field is public, so code elsewhere can write it
     * directly.
     */
    public int isAdType;

    /**
     * Loads once from preferences; returns -1 when there is no context or no store.
     */
    public int getAdType(Context context) {
        if (isAdType == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return -1;
            isAdType = sp.getAdType();
        }
        return isAdType;
    }

    /**
     * Updates the cache only if the store reports a successful write, then returns the cached or
     * freshly loaded value.
     */
    public int setAdType(Context context, int type) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null && sp.setAdType(type)) isAdType = type;
        }
        return getAdType(context);
    }

    private long isInterstitialTimer;

    /**
     * Loads once while the sentinel is -2. With no context or no store it keeps returning -2.
     */
    public long checkInterstitialTimer(Context context) {
        if (isInterstitialTimer == -2 && context != null) {
            DefaultSharedPreferences dsp = DefaultSharedPreferences.getInstance(context);
            if(dsp != null) isInterstitialTimer = dsp.getInterstitialTimer();
        }
        return isInterstitialTimer;
    }

    /**
     * Stamps the current time in the cache even without a context, and returns whether persisting
     * it succeeded.
     */
    public boolean refreshInterstitialTimer(Context context) {
        isInterstitialTimer = System.currentTimeMillis();
        if (context != null) {
            DefaultSharedPreferences dsp = DefaultSharedPreferences.getInstance(context);
            if (dsp != null) return dsp.setInterstitialTimer(isInterstitialTimer);
        }
        return false;
    }

    /**
     * The layout preference caches below share one pattern: -1 not loaded, 1 true, 0 false. Each
     * getter loads once, and each setter updates the cache only when the store accepts the write,
     * then returns the getter's result.
     */
    public int isOldChoiceLayout;

    public boolean isOldChoiceLayout(Context context) {
        if (isOldChoiceLayout == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return false;
            isOldChoiceLayout = (sp.getOldChoiceLayout()) ? 1 : 0;
        }
        return isOldChoiceLayout == 1;
    }

    public boolean setOldChoiceLayout(Context context, boolean enable) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null && sp.setOldChoiceLayout(enable)) isOldChoiceLayout = enable ? 1 : 0;
        }
        return isOldChoiceLayout(context);
    }

    /**
     * Forces the next isOldChoiceLayout to reread preferences, so a value written elsewhere is
     * picked up.
     */
    public void refreshOldChoiceLayout() {
        isOldChoiceLayout = -1;
    }

    public int isOldLayout;

    public boolean isOldLayout(Context context) {
        if (isOldLayout == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return false;
            isOldLayout = (sp.getOldLayout()) ? 1 : 0;
        }
        return isOldLayout == 1;
    }

    /**
     * Same reset for the old-layout flag.
     */
    public void refreshOldLayout() {
        isOldLayout = -1;
    }

    public boolean setOldLayout(Context context, boolean enable) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null && sp.setOldLayout(enable)) isOldLayout = enable ? 1 : 0;
        }
        return isOldLayout(context);
    }

    public int isShowBoostPanelLayout;

    public boolean isShowBoostPanelLayout(Context context) {
        if (isShowBoostPanelLayout == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if (sp == null) return false;
            isShowBoostPanelLayout = (sp.getShowBoostPanelLayout()) ? 1 : 0;
        }
        return isShowBoostPanelLayout == 1;
    }

    /**
     * If the write fails the cache keeps its previous state, and the return value shows what is
     * actually in effect.
     */
    public boolean setShowBoostPanelLayout(Context context, boolean enable) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null && sp.setShowBoostPanelLayout(enable)) isShowBoostPanelLayout = enable ? 1 : 0;
        }
        return isShowBoostPanelLayout(context);
    }

    public int isShowInformationPanelLayout;

    public boolean isShowInformationPanelLayout(Context context) {
        if (isShowInformationPanelLayout == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return false;
            isShowInformationPanelLayout = (sp.getShowInformationPanelLayout()) ? 1 : 0;
        }
        return isShowInformationPanelLayout == 1;
    }

    public boolean setShowInformationPanelLayout(Context context, boolean enable) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if (sp != null && sp.setShowInformationPanelLayout(enable))
                isShowInformationPanelLayout = enable ? 1 : 0;
        }
        return isShowInformationPanelLayout(context);
    }

    /**
     * Starts the tutorial on top of the current activity without finishing it.
     */
    public void openTutorialIntent(FragmentActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TutorialActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * openId reaches HelpActivity as the OPEN_TAG extra, which the help screen reads.
     */
    public void openHelpIntent(Activity activity, int openId) {
        if (activity != null) {
            Intent intent = new Intent(activity, HelpActivity.class);
            intent.putExtra("OPEN_TAG", openId);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the shortcut screen with a slide-from-right transition. overridePendingTransition
     * must follow startActivity to apply to that start.
     */
    public void openPutShortCutIntent(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, PutShortCutActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public void openInfo(FragmentActivity activity) {
        if (activity != null) {
            InfoDialog.newInstance().show(activity.getSupportFragmentManager(), "INFO");
        }
    }

    /**
     * -1 means no operation text, so no dialog is shown. Otherwise an AlertFragmentDialog titled
     * with the operation label shows the given string resource.
     */
    public void openOperation(FragmentActivity activity, int opResource) {
        if (activity != null) {
            if (opResource != -1) {
                AlertFragmentDialog d =
                        AlertFragmentDialog.newInstance(activity.getString(R.string.operation), activity.getString(opResource), true, false, true);
                d.show(activity.getSupportFragmentManager(), "OPERATION");
            }
        }
    }

    /**
     * Checks whether the platform settings app exposes its data-usage screen under that component
     * name, which not every device provides.
     */
    public boolean isNetWorkUsage(Context context) {
        if (context != null) {
            Intent networkManage = new Intent(Intent.ACTION_MAIN);
            networkManage.setClassName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity");
            return Utilty.getInstance().hasIntentAvailable(context, networkManage);
        }
        return false;
    }

    /**
     * Starts that screen as a new task only when it resolves, so an absent activity is skipped
     * instead of throwing.
     */
    public void openNetWorkUsage(Context context) {
        if (context != null) {
            Intent networkManage = new Intent(Intent.ACTION_MAIN);
            networkManage.setClassName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity");
            if (Utilty.getInstance().hasIntentAvailable(context, networkManage)) {
                networkManage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(networkManage);
            }
        }
    }

    /**
     * True when some activity handles the application settings action.
     */
    public boolean isDeviceAppManage(Context context) {
        return (context != null) && (Utilty.getInstance()
                .hasIntentAvailable(context, new Intent(Settings.ACTION_APPLICATION_SETTINGS)));
    }

    public void openDeviceAppManage(Context context) {
        if (context != null) {
            Intent deviceManage = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            if (Utilty.getInstance().hasIntentAvailable(context, deviceManage)) {
                deviceManage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(deviceManage);
            }
        }
    }

    /**
     * Opens this app's store listing when Utilty can build an intent for it.
     */
    public void reviewMyPackage(Context context) {
        if (context != null) {
            Intent review = Utilty.getInstance().createIntentForPackageGooglePlay(
                    context, context.getPackageName());
            if (review != null) context.startActivity(review);
        }
    }

    /**
     * Opens the update web page. NEW_TASK lets the call work from a context that is not an
     * activity.
     */
    public void openOnLineUpdate(Context context) {
        if (context != null) {
            Intent uri = Utilty.getInstance().createIntentForUri("https://app-site.example/update");
            if(uri != null) {
                uri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(uri);
            }
        }
    }

    public void openOnLineHelp(Context context) {
        if (context != null) {
            Intent uri = Utilty.getInstance().createIntentForUri("https://app-site.example/");
            if(uri != null) {
                uri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(uri);
            }
        }
    }

    /**
     * Builds a mail-to intent whose subject template gets the app name plus ":" and the
     * versionName when available, such as "App:1.2".
     */
    public void feedbackMyPackage(Context context) {
        if (context != null) {
            String name = context.getString(R.string.app_name);
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (pi != null) name += ":" + pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = Utilty.getInstance().createIntentForSendToMessage("mailto:support@mail.example"
                    , context.getString(R.string.mail_message_title, name)
                    , context.getString(R.string.mail_message));
            if (intent != null) context.startActivity(intent);
        }
    }
    /**
     * Shares a message with the app name and its store URL; does nothing when no URL can be built.
     */
    public void shareMyPackage(Context context) {
        if (context != null) {
            String url = Utilty.getInstance().createGooglePlayUrlForPackage(context.getPackageName());
            if (url != null) {
                String name = context.getString(R.string.app_name);
                Intent intent = Utilty.getInstance().createIntentForSendMessage(
                        context.getString(R.string.intent_chooser_share_message_title, name),
                        context.getString(R.string.intent_chooser_share_message, name, url));
                if (intent != null) context.startActivity(intent);
            }
        }
    }

    /**
     * Exact class equality, so a subclass of the target does not count as already being there.
     */
    private boolean checkedClass(Class leftClass, Class rightClass) {
        return (leftClass != null && rightClass != null && leftClass.equals(rightClass));
    }

    /**
     * Handles a navigation-drawer choice and returns true for every listed menu id. Moving to
     * another main screen starts it and finishes the current one, so the back stack holds a single
     * main screen. Choosing the screen already shown does nothing. Shortcut, preferences, help,
     * info and the two ToggleManager items open on top without finishing. Unknown ids or null
     * arguments return false.
     */
    public boolean onSupportNavigationAction(final AppCompatActivity activity, MenuItem menuItem, int helpFlag) {
        if (activity != null && menuItem != null) {
            switch (menuItem.getItemId()) {
                case R.id.drawer_main_menu_home_item_id:
                    if (!checkedClass(activity.getClass(), HomeActivity.class)) {
                        activity.startActivity(new Intent(activity, HomeActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_taskKill_item_id:
                    if (!checkedClass(activity.getClass(), TaskManagerActivity.class)) {
                        activity.startActivity(new Intent(activity, TaskManagerActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_cacheClean_item_id:
                    if (!checkedClass(activity.getClass(), CacheActivity.class)) {
                        activity.startActivity(new Intent(activity, CacheActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_application_item_id:
                    if (!checkedClass(activity.getClass(), ApplicationActivity.class)) {
                        activity.startActivity(new Intent(activity, ApplicationActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_widget_item_id:
                    if (!checkedClass(activity.getClass(), WidgetManageActivity.class)) {
                        activity.startActivity(new Intent(activity, WidgetManageActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_notification_item_id:
                    if (!checkedClass(activity.getClass(), NotificationManagerActivity.class)) {
                        activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_subWindow_item_id:
                    if (!checkedClass(activity.getClass(), SubWindowManagerActivity.class)) {
                        activity.startActivity(new Intent(activity, SubWindowManagerActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_launcher_item_id:
                    if (!checkedClass(activity.getClass(), LauncherManagerActivity.class)) {
                        activity.startActivity(new Intent(activity, LauncherManagerActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_process_item_id:
                    if (!checkedClass(activity.getClass(), ProcessActivity.class)) {
                        activity.startActivity(new Intent(activity, ProcessActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_deviceSettingManage_item_id:
                    if (!checkedClass(activity.getClass(), DeviceSettingManagerActivity.class)) {
                        activity.startActivity(new Intent(activity, DeviceSettingManagerActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_shortcutMake_item_id:
                    openPutShortCutIntent(activity);
                    return true;
                case R.id.drawer_main_menu_floatingWindow_item_id:
                    if (!checkedClass(activity.getClass(), FloatingManagerActivity.class)) {
                        activity.startActivity(new Intent(activity, FloatingManagerActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_updateToggle_item_id:
                    if (!checkedClass(activity.getClass(), UserToggleManagerActivity.class)) {
                        activity.startActivity(new Intent(activity, UserToggleManagerActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_notificationExtra_item_id:
                    if (!checkedClass(activity.getClass(), IgnoreActivity.class)) {
                        activity.startActivity(new Intent(activity, IgnoreActivity.class));
                        activity.finish();
                    }
                    return true;
                case R.id.drawer_main_menu_accessibility_item_id:
                    ToggleManager.getInstance().openDeviceSetting(activity);
                    return true;
                case R.id.drawer_main_menu_appPreferences_item_id:
                    activity.startActivity(new Intent(activity, AppPreferencesActivity.class));
                    return true;
                case R.id.drawer_main_menu_widgetLauncher_item_id:
                    ToggleManager.getInstance().openLauncher(activity);
                    return true;
                case R.id.drawer_main_menu_help_item_id:
                    openHelpIntent(activity, helpFlag);
                    return true;
                case R.id.drawer_main_menu_info_item_id:
                    openInfo(activity);
                    return true;
            }
        }
        return false;
    }

    /**
     * Shows a dialog whose only button opens AppPermissionActivity and then dismisses the dialog.
     */
    public void openPermissionDialog(final Activity activity) {
        if (activity != null) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setTitle(R.string.alert_permission_title);
            dlg.setMessage(R.string.alert_permission_body);
            dlg.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent it = new Intent(activity, AppPermissionActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(it);
                    dialog.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Posts an auto-cancelling notification that opens AppPermissionActivity, with Env's default
     * activity as its parent in the back stack, so Back from the permission screen lands there.
     * Request code 8 with FLAG_UPDATE_CURRENT means repeated calls reuse and update the same
     * PendingIntent. Any exception is logged and a toast is shown instead.
     */
    public void notifyPermission(Context context, int resTitle, int resContent, int notifyId) {
        if (context != null) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                if (nm != null) {
                    builder.setTicker(context.getString(R.string.app_name));
                    builder.setContentTitle(context.getString(resTitle));
                    builder.setContentText(context.getString(resContent));
                    builder.setSmallIcon(R.drawable.ic_report_problem_color_36dp);
                    Intent i = new Intent(context, AppPermissionActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(Env.getDefaultOpenActivityClass());
                    stackBuilder.addNextIntent(i);
                    PendingIntent result = stackBuilder.getPendingIntent(8, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(result);
                    builder.setAutoCancel(true);
                    nm.notify(notifyId, builder.build());
                }
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.notification_ask_permission_success_message)
                , Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as openPermissionDialog, with the storage-specific message.
     */
    public void openStoragePermissionDialog(final Activity activity) {
        if (activity != null) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setTitle(R.string.alert_permission_title);
            dlg.setMessage(R.string.alert_storage_permission_body);
            dlg.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent it = new Intent(activity, AppPermissionActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(it);
                    dialog.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Cached dark-theme choice, using the same tri-state pattern as the layout flags.
     */
    public int isDarkTheme;

    public boolean isDarkTheme(Context context) {
        if (isDarkTheme == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return false;
            isDarkTheme = (sp.getDarkTheme()) ? 1 : 0;
        }
        return isDarkTheme == 1;
    }

    public boolean setDarkTheme(Context context, boolean enable) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null && sp.setDarkTheme(enable)) isDarkTheme = (enable) ? 1 : 0;
        }
        return isDarkTheme(context);
    }

    /**
     * Cached APK naming preference, using the same tri-state pattern.
     */
    private int isAPKSaveFileName;

    public boolean isAPKSaveFileName(Context context) {
        if (isAPKSaveFileName == -1 && context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp == null) return false;
            isAPKSaveFileName = (sp.getApkSaveFileName()) ? 1 : 0;
        }
        return isAPKSaveFileName == 1;
    }

    public boolean setAPKSaveFileName(Context context, boolean enable) {
        if (context != null) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
            if(sp != null && sp.setApkSaveFileName(enable)) isAPKSaveFileName = (enable) ? 1 : 0;
        }
        return isAPKSaveFileName(context);
    }

    /**
     * Builds the file name for a saved APK. pk, when given, replaces the package name from pi.
     * isName together with a package manager uses the app label, otherwise the package name is
     * used. The version name is appended, or the version code when the name is null. A null pi or
     * any exception falls back to the source file's own name, so src must be non-null.
     */
    public String createAPKSaveFileName(PackageManager packageManager, PackageInfo pi, File src, String pk, boolean isName) {
        if(pi !=null) {
            try {
                if (pk != null) {
                    if (isName) {
                        return (packageManager != null) ?
                                createAPKSaveFileNameForAppName(packageManager, pk, pi)
                                : createAPKSaveFileNameForPk(pk, pi);
                    } else {
                        return createAPKSaveFileNameForPk(pk, pi);
                    }
                } else {
                    if (isName) {
                        return (packageManager != null) ?
                                createAPKSaveFileNameForAppName(packageManager, pi.packageName, pi)
                                : createAPKSaveFileNameForPk(pi.packageName, pi);
                    } else {
                        return createAPKSaveFileNameForPk(pi.packageName, pi);
                    }
                }
            }catch (Exception ignore) {}
        }
        return src.getName();
    }

    /**
     * Replaces each of \ / : * ? " < > | in the label with '_': label "A/B" with version 1.2 gives
     * A_B_1.2.apk.
     */
    private String createAPKSaveFileNameForAppName(PackageManager packageManager, String pk, PackageInfo pi) {
        String holder = packageManager.getApplicationLabel(pi.applicationInfo).toString();
        if (holder != null) {
            String regex = "[\\/:*?\"<>|]";
            String appName = holder.replaceAll(regex, "_");
            return (pi.versionName != null) ? appName + "_" + pi.versionName + ".apk" :
                    appName + "_" + Integer.toString(pi.versionCode) + ".apk";
        } else {
            return createAPKSaveFileNameForPk(pk, pi);
        }
    }

    /**
     * Package com.example.app with a null versionName and versionCode 5 gives
     * com.example.app_5.apk.
     */
    private String createAPKSaveFileNameForPk(String pk, PackageInfo pi) {
        return (pi.versionName != null) ? pk + "_" + pi.versionName + ".apk" :
                pk + "_" + Integer.toString(pi.versionCode) + ".apk";
    }
}
