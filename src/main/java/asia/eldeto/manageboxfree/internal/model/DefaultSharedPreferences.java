/*
 * Typed getters and setters for app settings and stored device readings, each pair reading or
 * writing one key through the inherited getX/putX helpers and passing that getter's own default to
 * the read helper. Setters return the boolean from the matching put helper. One shared instance is
 * created lazily from the application context. The backup and restore paths store null as an empty
 * string and turn it back into null when read, so callers only ever see a real path or null.
 */
package asia.eldeto.manageboxfree.internal.model;

import android.content.Context;

import asia.eldeto.core.model.USharedPreferencesHelper;
import asia.eldeto.manageboxfree.Env;

import java.util.ArrayList;
import java.util.List;

public class DefaultSharedPreferences extends USharedPreferencesHelper {

    /**
     * Stays null until getInstance is called with a non-null Context; after that the same object
     * is returned to every caller.
     */
    private static DefaultSharedPreferences ourInstance = null;

    /**
     * Int key for the latest notice version code; it is not the key used by getNewInfo/setNewInfo,
     * which store a separate boolean.
     */
    public final String isInfoRecentNoticeVersionCode = "new_notice_start_key";
    /**
     * Private key names for the typed accessors below; callers reach these values only through the
     * getters and setters.
     */
    private final String isAirPlaneIntervalFlag = "isAirPlaneIntervalFlag";
    private final String isCalcTargetPackageNameFlag = "isCalcTargetPackageNameFlag";
    private final String isInterstitialTimerKey = "isInterstitialTimerKey";

    private final String isBackUpFilePathFlag = "isBackUpFilePathFlag";
    private final String isRestoreFilePathFlag = "isRestoreFilePathFlag";

    /**
     * Public keys for the last stored battery readings; each getter passes -1 as its default.
     */
    public final String PREFERENCE_BATTERY_LEVEL = "BattryIsNowLevel";
    public final String PREFERENCE_BATTERY_SCALE = "BattryIsNowScale";
    public final String PREFERENCE_BATTERY_TEMP = "BattryIsNowTemperature";
    public final String PREFERENCE_BATTERY_VOLTAGE = "BattryIsNowVoltage";

    /**
     * Keys for stored device times, read as longs with -1 as the default.
     */
    public final String PREFERENCE_DEVICE_SCREEN_OFF = "PREFERENCE_DEVICE_SCREEN_OFF";
    public final String PREFERENCE_DEVICE_DISCHARGING_TIME = "PREFERENCE_DEVICE_DISCHARGING_TIME";
    public final String PREFERENCE_DEVICE_BOOT_TIME = "PREFERENCE_DEVICE_BOOT_TIME";

    public final String PREFERENCE_EXTRA_FONT_LIST = "PREFERENCE_EXTRA_FONT_LIST";

    public final String PREFERENCE_LOAD_PROCESS_TYPE = "PREFERENCE_LOAD_PROCESS_TYPE";


    /**
     * On first use a null context returns null and creates nothing; once the instance exists the
     * context argument is ignored, so later calls may pass null. The application context is stored
     * rather than the caller's context.
     */
    public static DefaultSharedPreferences getInstance(Context context) {
        if (ourInstance == null) {
            if(context == null) return null;
            ourInstance = new DefaultSharedPreferences(context.getApplicationContext());
        }

        return ourInstance;
    }

    /**
     * Protected so code outside the package and its subclasses goes through getInstance.
     */
    protected DefaultSharedPreferences(Context context) {
        super(context, null, 0);
    }

    /**
     * Defaults to true, so the flag reads as set until setNewInfo(false) is stored.
     */
    public boolean getNewInfo() {
        return getBoolean("preference_AppSetting_new_notice_start_key", true);
    }

    public boolean setNewInfo(boolean enable) {
        return putBoolean("preference_AppSetting_new_notice_start_key", enable);
    }

    /**
     * The -1 default lets callers tell "never stored" apart from any real version code.
     */
    public int getInfoRecentNoticeVersionCode() {
        return getInt(isInfoRecentNoticeVersionCode, -1);
    }

    public boolean setInfoRecentNoticeVersionCode(int code) {
        return putInt(isInfoRecentNoticeVersionCode, code);
    }

    public int getUpdateRecentVersionCode() {
        return getInt("new_update_number_key", -1);
    }

    public boolean setUpdateRecentVersionCode(int code) {
        return putInt("new_update_number_key", code);
    }

    public boolean getShowInformationPanelLayout() {
        return getBoolean("isShowInformationPanelLayout", true);
    }

    public boolean setShowInformationPanelLayout(boolean enable) {
        return putBoolean("isShowInformationPanelLayout", enable);
    }

    public boolean getShowBoostPanelLayout() {
        return getBoolean("isShowBoostPanelLayout", true);
    }

    public boolean setShowBoostPanelLayout(boolean enable) {
        return putBoolean("isShowBoostPanelLayout", enable);
    }

    /**
     * Both layout switches default to false.
     */
    public boolean getOldChoiceLayout() {
        return getBoolean("isOldChoiceLayout", false);
    }

    public boolean setOldChoiceLayout(boolean enable) {
        return putBoolean("isOldChoiceLayout", enable);
    }
    public boolean getOldLayout() {
        return getBoolean("isOldLayout", false);
    }

    public boolean setOldLayout(boolean enable) {
        return putBoolean("isOldLayout", enable);
    }

    /**
     * The key comes from the caller, so one method pair covers any number of per-item settings;
     * def is passed through as the read default.
     */
    public int getItemTapActionFlag(String tag,int def) {
        return getInt(tag, def);
    }

    public boolean setItemTapActionFlag(String tag,int val) {
        return putInt(tag, val);
    }

    public boolean getProcessRefreshSwitchFlag() {
        return getBoolean("isRefreshSwitchProcess", false);
    }

    public boolean setProcessRefreshSwitchFlag(boolean val) {
        return putBoolean("isRefreshSwitchProcess", val);
    }

    public boolean getCacheRefreshSwitchFlag() {
        return getBoolean("isRefreshSwitchCache", false);
    }

    public boolean setCacheRefreshSwitchFlag(boolean val) {
        return putBoolean("isRefreshSwitchCache", val);
    }

    /**
     * Defaults to true, unlike the two refresh switches above, which default to false.
     */
    public boolean getMemoryShowReversal() {
        return getBoolean("isMemoryShowReversalFlag", true);
    }

    public boolean setMemoryShowReversal(boolean val) {
        return putBoolean("isMemoryShowReversalFlag", val);
    }

    /**
     * The -1 default marks "no interval stored"; the same convention is used by the interstitial
     * timer and the device time getters.
     */
    public long getAirPlaneInterval() {
        return getLong(isAirPlaneIntervalFlag, -1);
    }

    public boolean setAirPlaneInterval(long val) {
        return putLong(isAirPlaneIntervalFlag, val);
    }

    /**
     * Passes null as the default.
     */
    public String getCalcTargetPackageName() {
        return getString(isCalcTargetPackageNameFlag, null);
    }

    public boolean setCalcTargetPackageName(String val) {
        return putString(isCalcTargetPackageNameFlag, val);
    }

    /**
     * Defaults to 1, not 0 or -1 as other int settings do.
     */
    public int getDeviceLayoutId() {
        return getInt("DeviceSettingLayout_Set_key", 1);
    }

    public boolean setDeviceLayoutId(int id) {
        return putInt("DeviceSettingLayout_Set_key", id);
    }

    /**
     * Defaults to 0.
     */
    public int getAdType() {
        return getInt("isAdTypeFlag", 0);
    }

    public boolean setAdType(int type) {
        return putInt("isAdTypeFlag", type);
    }

    public long getInterstitialTimer() {
        return getLong(isInterstitialTimerKey, -1);
    }

    public boolean setInterstitialTimer(long timer) {
        return putLong(isInterstitialTimerKey, timer);
    }

    /**
     * The setter stores "" in place of null, so an empty string here means "no path" and is turned
     * back into null. Example: setBackUpFilePath(null) stores "", then getBackUpFilePath() returns
     * null.
     */
    public String getBackUpFilePath() {
        String path = getString(isBackUpFilePathFlag, null);
        if(path != null && path.equals(""))
            path = null;

        return path;
    }

    public boolean setBackUpFilePath(String path) {
        // A null path is written as "" so the key always holds a string.
        return putString(isBackUpFilePathFlag, path == null ? "" : path);
    }

    /**
     * Same empty-string-to-null rule as getBackUpFilePath, applied to the restore path key.
     */
    public String getRestoreFilePath() {
        String path = getString(isRestoreFilePathFlag, null);
        if(path != null && path.equals(""))
            path = null;

        return path;
    }

    public boolean setRestoreFilePath(String path) {
        return putString(isRestoreFilePathFlag, path == null ? "" : path);
    }


    public int getBatteryLevel() {
        return getInt(PREFERENCE_BATTERY_LEVEL, -1);
    }

    public boolean setBatteryLevel(int val) {
        return putInt(PREFERENCE_BATTERY_LEVEL, val);
    }

    public int getBatteryScale() {
        return getInt(PREFERENCE_BATTERY_SCALE, -1);
    }

    public boolean setBatteryScale(int val) {
        return putInt(PREFERENCE_BATTERY_SCALE, val);
    }

    public int getBatteryTemperature() {
        return getInt(PREFERENCE_BATTERY_TEMP, -1);
    }

    public boolean setBatteryTemperature(int val) {
        return putInt(PREFERENCE_BATTERY_TEMP, val);
    }

    public int getBatteryVoltage() {
        return getInt(PREFERENCE_BATTERY_VOLTAGE, -1);
    }

    public boolean setBatteryVoltage(int val) {
        return putInt(PREFERENCE_BATTERY_VOLTAGE, val);
    }

    public long getDeviceScreenOffTime() {
        return getLong(PREFERENCE_DEVICE_SCREEN_OFF, -1);
    }

    public boolean setDeviceScreenOffTime(long val) {
        return putLong(PREFERENCE_DEVICE_SCREEN_OFF, val);
    }

    public long getDeviceDisChargingTime() {
        return getLong(PREFERENCE_DEVICE_DISCHARGING_TIME, -1);
    }

    public boolean setDeviceDisChargingTime(long val) {
        return putLong(PREFERENCE_DEVICE_DISCHARGING_TIME, val);
    }

    public long getDeviceBootTime() {
        return getLong(PREFERENCE_DEVICE_BOOT_TIME, -1);
    }

    public boolean setDeviceBootTime(long val) {
        return putLong(PREFERENCE_DEVICE_BOOT_TIME, val);
    }

    /**
     * Passes null as the default for the list lookup.
     */
    public List<String> getExtraFontList() {
        return getStringList(PREFERENCE_EXTRA_FONT_LIST, null);
    }

    /**
     * Accepts an ArrayList, while the getter hands back the List type.
     */
    public boolean putExtraFontList(ArrayList<String> dataSet) {
        return putStringList(PREFERENCE_EXTRA_FONT_LIST, dataSet);
    }

    public int getLoadProcessType() {
        // The default is not a constant: when nothing is stored, the value comes from
        // Env.isLoadDefaultProcessType() at the time of the call.
        return getInt(PREFERENCE_LOAD_PROCESS_TYPE, Env.isLoadDefaultProcessType());
    }

    public boolean setLoadProcessType(int val) {
        return putInt(PREFERENCE_LOAD_PROCESS_TYPE, val);
    }

    public boolean getDarkTheme() {
        return getBoolean("isDarkThemeEnable",false);
    }

    public boolean setDarkTheme(boolean enable) {
        return putBoolean("isDarkThemeEnable",enable);
    }

    public int getPopupAnimationSpeedFlag() {
        return getInt("isPopupAnimationSpeedFlag",0);
    }

    public boolean setPopupAnimationSpeedFlag(int flag) {
        return putInt("isPopupAnimationSpeedFlag",flag);
    }

    /**
     * Like getItemTapActionFlag, the caller supplies both key and default, so each list can keep
     * its own sort type.
     */
    public int getAppSortTypeFlag(String key,int def) {
        return getInt(key,def);
    }

    public boolean setAppSortTypeFlag(String key,int val) {
        return putInt(key,val);
    }

    /**
     * Boolean counterpart for per-key sort order, with the caller's default passed through.
     */
    public boolean getAppSortOrderFlag(String key,boolean def) {
        return getBoolean(key,def);
    }

    public boolean setAppSortOrderFlag(String key,boolean val) {
        return putBoolean(key,val);
    }

    /**
     * Defaults to false.
     */
    public boolean getApkSaveFileName() {
        return getBoolean("isApkSaveFileName",false);
    }

    public boolean setApkSaveFileName(boolean enable) {
        return putBoolean("isApkSaveFileName",enable);
    }

}
