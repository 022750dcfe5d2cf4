/*
 * Captures the app's user settings in one flat object and writes them back, for both backup and
 * restore. A snapshot is built in one of two ways. InstanceNowDataSet runs each set…Prefs reader
 * against the live settings. InstanceRestoreDataSet feeds every database row to
 * deployDataBasePref. createRestoreInsertData turns a snapshot back into rows whose keys match the
 * cases deployDataBasePref recognises, so the two must be edited together. restore pushes the
 * fields to the preference store and the feature managers section by section, replaces the widget
 * bitmaps, and folds every section's outcome into one status code.
 */
package asia.eldeto.manageboxfree.internal.backup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.task.TaskActionManager;
import asia.eldeto.manageboxfree.internal.toggle.devicesetting.DeviceSettingManager;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingItem;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.util.FileUtility;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances come from the two static factories. A plain new instance keeps isSetUp false, so
 * createRestoreInsertData returns null for it until a factory has finished loading it.
 */
public class RestoreSharedPrefDataSet {

    /**
     * Recent version code, read from the preference store or from the "new_update_number_key" row.
     * -1 means none was loaded, and InstanceRestoreDataSet rejects a snapshot that is still at -1
     * after reading every row.
     */
    public int appVer = -1;
    /**
     * Set to true only inside the two factories, right before they return a model. Every other
     * path leaves it false, and createRestoreInsertData checks it before exporting anything.
     */
    private boolean isSetUp = false;

    /**
     * App-wide display flags. setAppPrefs captures them from the preference store, and
     * setRestoreAppPrefs writes them back, partly through StatusManager and partly directly on the
     * store.
     */
    public boolean show_new_info;
    public boolean show_memory_rev;
    public boolean show_info_panel;
    public boolean show_boost_panel;
    public boolean show_refresh_btn_process;
    public boolean show_refresh_btn_cache;
    public boolean support_old_layout_app;
    public boolean support_old_layout_choice;
    /**
     * Kept as an int rather than a flag, so it is exported with type code 3 and read back from the
     * int column.
     */
    public int show_ad_type;
    public boolean show_dark_theme;
    public int show_popup_anim;
    /**
     * Private, unlike its neighbours, so outside code cannot set it directly. It travels only
     * through setAppPrefs, setRestoreAppPrefs, the database rows and deployDataBasePref.
     */
    private boolean save_apk_name = false;

    /**
     * Four cleanup schedules, each with an enable flag, a toast flag and an int setting.
     * setRestoreTaskPrefs writes the enable flags last and may force the cache one off.
     */
    public boolean task_process_reg_enable;
    public boolean task_process_reg_toast;
    public int task_process_reg_setting;
    public boolean task_process_limit_enable;
    public boolean task_process_limit_toast;
    public int task_process_limit_setting;
    public boolean task_process_screen_enable;
    public boolean task_process_screen_toast;
    public int task_process_screen_setting;
    public boolean task_cache_reg_enable;
    public boolean task_cache_reg_toast;
    public int task_cache_reg_setting;

    /**
     * Tap and long-tap action codes for each list kind. Each is read through getItemTapActionFlag
     * with a fixed second int per key, 20 for every long-tap key, while the writer passes only the
     * stored value.
     */
    public int action_tap_app;
    public int action_long_tap_app;
    public int action_tap_sys_enable;
    public int action_long_sys_enable;
    public int action_tap_sys_disable;
    public int action_long_sys_disable;
    public int action_tap_apk;
    public int action_long_tap_apk;
    public int action_tap_process;
    public int action_long_tap_process;
    public int action_tap_cache;
    public int action_long_tap_cache;

    /**
     * Notification settings. The style is kept here as an int, but on restore it becomes a boolean
     * that is true only when the int equals 1.
     */
    public boolean notification_enable;
    public boolean notification_show_icon_invisible;
    public int notification_show_bit;
    public int notification_show_style;
    public int notification_show_icon;
    public int notification_show_icon_frame;
    /**
     * Summary text. It may stay null, in which case createRestoreInsertData exports a string row
     * holding null.
     */
    public String notification_show_summary = null;

    /**
     * Floating overlay settings. The enable flag and function bit are restored before the
     * self-switch item is rebuilt from the geometry fields below.
     */
    public boolean overlay_enable;
    public int overlay_bit;
    public boolean overlay_self_enable;
    /**
     * These initial values stay in place when setFloatingPrefs gets a null preference store, or
     * when a database snapshot has no row for the key.
     */
    public int overlay_self_area = 40;
    public int overlay_self_width = 90;
    public int overlay_self_highlightColor = 1716428781;
    public int overlay_self_location = 3;
    public int overlay_self_alignment = 10;
    public int overlay_self_startMargin = 0;

    /**
     * Launcher panel style, margins, colors and window options. Margins are in the units
     * LauncherManager returns from its percent getters.
     */
    public int launcher_tabStyle;
    public int launcher_MARGIN_TOP;
    public int launcher_MARGIN_BOTTOM;
    public int launcher_MARGIN_LEFT;
    public int launcher_MARGIN_RIGHT;
    public int launcher_COLOR_BACKGROUND;
    public int launcher_COLOR_TEXT;
    public int launcher_COLOR_DIVIDER;
    public int launcher_COLOR_TAB;
    public int launcher_COLOR_ICON;
    public int launcher_COLOR_ICON_HIGH;
    public boolean launcher_tabBottom;
    public boolean launcher_WINDOW_BACKGROUND;
    public boolean launcher_close_btn = false;

    /**
     * Device-setting panel layout id, margins, colors and window options. They mirror the launcher
     * group and add switch, switch-track and seek-bar colors.
     */
    public int device_Layout;
    public int device_MARGIN_TOP;
    public int device_MARGIN_BOTTOM;
    public int device_MARGIN_LEFT;
    public int device_MARGIN_RIGHT;
    public int device_COLOR_BACKGROUND;
    public int device_COLOR_TEXT;
    public int device_COLOR_DIVIDER;
    public int device_COLOR_ICON;
    public int device_COLOR_ICON_HIGH;
    public int device_COLOR_COLOR_SW_ON;
    public int device_COLOR_COLOR_SW_OFF;
    public int device_COLOR_COLOR_SWT_ON;
    public int device_COLOR_COLOR_SWT_OFF;
    public int device_COLOR_COLOR_SEEK_THUMB;
    public int device_COLOR_COLOR_SEEK_TRACK;
    public int device_COLOR_COLOR_SEEK_INDICATOR;
    public boolean device_WINDOW_BACKGROUND;
    public boolean device_close_btn = false;

    /**
     * Serialized widget layout for each grid size, taken from CWidgetDataHelper. Null means none
     * was captured or restored; createRestoreInsertData writes no row for a null entry.
     */
    public String widget_layout_1x1 = null;
    public String widget_layout_1x2 = null;
    public String widget_layout_1x3 = null;
    public String widget_layout_1x4 = null;

    public String widget_layout_2x1 = null;
    public String widget_layout_2x2 = null;
    public String widget_layout_2x3 = null;
    public String widget_layout_2x4 = null;

    public String widget_layout_3x1 = null;
    public String widget_layout_3x2 = null;
    public String widget_layout_3x3 = null;
    public String widget_layout_3x4 = null;

    public String widget_layout_4x1 = null;
    public String widget_layout_4x2 = null;
    public String widget_layout_4x3 = null;
    public String widget_layout_4x4 = null;

    /**
     * Builds a snapshot of the current settings. Each reader runs only if the previous one
     * returned true. With the non-null context and store passed here every reader returns true, so
     * null comes back only when ctx is null or DefaultSharedPreferences.getInstance gives null.
     * The nesting also fixes the order in which the managers are queried.
     */
    public static RestoreSharedPrefDataSet InstanceNowDataSet(Context ctx) {
        if(ctx != null) {
            RestoreSharedPrefDataSet model = new RestoreSharedPrefDataSet();
            DefaultSharedPreferences dsp = DefaultSharedPreferences.getInstance(ctx);
            if(dsp != null) {
                // The version is read before the section readers. This path never checks it
                // against -1, unlike the database path.
                model.appVer = dsp.getUpdateRecentVersionCode();
                if(model.setAppPrefs(ctx, dsp)) {
                    if(model.setAppActionPrefs(ctx, dsp)) {
                        if(model.setNotificationPrefs(ctx, dsp)) {
                            if(model.setFloatingPrefs(ctx, dsp)) {
                                // From this reader on, each section reads through its own manager
                                // singleton with only the context, not the store.
                                if(model.setTaskPrefs(ctx)) {
                                    if(model.setLauncherPrefs(ctx)) {
                                        if(model.setDeviceSettingPrefs(ctx)) {
                                            // The widget reader returns false only for a null
                                            // context. Once it succeeds, the model is marked as
                                            // set up and returned.
                                            if(model.setWidgetSettingPrefs(ctx)) {
                                                model.isSetUp = true;
                                                return model;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds a snapshot from a cursor whose columns are read by position: file name, key, type
     * code, int value, string value, and a boolean stored as an int. Iteration starts at the
     * cursor's current position, and the cursor is left open for the caller. Fields without a
     * matching row keep their declared initial values.
     */
    public static RestoreSharedPrefDataSet InstanceRestoreDataSet(Cursor cursor) throws Exception {
        if(cursor != null) {
            RestoreSharedPrefDataSet model = new RestoreSharedPrefDataSet();
            // Rows are applied in order, so if a key appears twice, the later row's value replaces
            // the earlier one.
            while (cursor.moveToNext()) {
                String filename = cursor.getString(0);
                String state_name = cursor.getString(1);
                int type = cursor.getInt(2);
                int param_int = cursor.getInt(3);
                String param_str = cursor.getString(4);
                // Column 5 counts as true only when it is exactly 1. This matches
                // createInsertData, which writes 1 for true and 0 for false.
                model.deployDataBasePref(filename, state_name, type, param_int, param_str, cursor.getInt(5) == 1);
            }
            // Accepts the snapshot only if a version row moved appVer off -1. For example, a
            // cursor holding only theme and widget rows returns null, and so does one whose
            // version row holds -1.
            if(model.appVer != -1) {
                model.isSetUp = true;
                return model;
            }
        }
        return null;
    }

    public boolean isSetUp(){
        return isSetUp;
    }

    /**
     * Writes every section back. Returns 0 when all succeed, and -1 when the version write or any
     * section fails or when ctx or the store is null. Returns -2 when only the bitmap step failed
     * and -3 when both kinds of failure happened. Every section runs even after an earlier one
     * fails, then StatusManager is asked to recheck and a local broadcast with a fixed action is
     * sent.
     */
    public int restore(Context ctx, File bitmapDir) {
        int ret = -1;
        if(ctx != null) {
            // When the store is null, no section runs, nothing is broadcast, and the initial -1 is
            // returned.
            DefaultSharedPreferences dsp = DefaultSharedPreferences.getInstance(ctx);
            if (dsp != null) {
                // The running status starts from the version write: 0 if the store accepted it, -1
                // otherwise.
                if (dsp.setUpdateRecentVersionCode(appVer)) {
                    ret = 0;
                } else {
                    ret = -1;
                }
                // On success, each section leaves the status unchanged; on failure it forces -1.
                // Once -1 is set, no later section can bring it back to 0.
                if (setRestoreAppPrefs(ctx, dsp)) {
                    if(ret == 0)ret = 0;
                } else {
                    ret = -1;
                }
                if(setRestoreAppActionPrefs(ctx, dsp)){
                    if(ret == 0)ret = 0;
                } else {
                    ret = -1;
                }
                if(setRestoreNotificationPrefs(ctx, dsp)){
                    if(ret == 0)ret = 0;
                } else {
                    ret = -1;
                }
                // The floating section and the sections after it take only the context. Their
                // restore methods never touch the store obtained above.
                if(setRestoreFloatingPrefs(ctx)){
                    if(ret == 0)ret = 0;
                } else {
                    ret = -1;
                }
                if(setRestoreTaskPrefs(ctx)){
                    if(ret == 0)ret = 0;
                } else {
                    ret = -1;
                }
                if(setRestoreLauncherPrefs(ctx)){
                    if(ret == 0)ret = 0;
                } else {
                    ret = -1;
                }
                if(setRestoreDeviceSettingPrefs(ctx)){
                    if(ret == 0)ret = 0;
                } else {
                    ret = -1;
                }
                // The widget result is combined last. With a status of 0 it is taken as is, giving
                // 0 or -2. With -1, a widget result of -2 gives -3, while 0 leaves -1. The widget
                // method returns -1 only for a null context, which is excluded here.
                int wed = setRestoreWidgetSettingPrefs(ctx, bitmapDir);
                if(ret == 0){
                    ret = wed;
                } else if(wed == -2){
                    ret = -3;
                }
                // Runs after every write, so listeners see the restored values, including a
                // notification or schedule that was re-enabled above.
                StatusManager.getInstance().onUpdateCheck(ctx);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_BACKUP_ALL_RECHECK"));
            }
        }
        return ret;
    }


    /**
     * Copies twelve app-wide values from the store into the fields. If either argument is null it
     * returns false and leaves the fields unchanged.
     */
    public boolean setAppPrefs(Context ctx, DefaultSharedPreferences prefs){
        if(ctx != null && prefs != null) {
            show_new_info = prefs.getNewInfo();
            show_memory_rev = prefs.getMemoryShowReversal();
            show_info_panel = prefs.getShowInformationPanelLayout();
            show_boost_panel = prefs.getShowBoostPanelLayout();
            show_refresh_btn_process = prefs.getProcessRefreshSwitchFlag();
            show_refresh_btn_cache = prefs.getCacheRefreshSwitchFlag();
            support_old_layout_app = prefs.getOldLayout();
            support_old_layout_choice = prefs.getOldChoiceLayout();
            show_ad_type = prefs.getAdType();
            show_dark_theme = prefs.getDarkTheme();
            show_popup_anim = prefs.getPopupAnimationSpeedFlag();
            // The only private field captured here. It is restored through StatusManager, like
            // most values in this group.
            save_apk_name = prefs.getApkSaveFileName();
            return true;
        }
        return false;
    }

    /**
     * Writes the same twelve values back. The new-info, refresh-switch and popup-speed values go
     * straight to the store; the others go through StatusManager setters that take the context,
     * and the memory-reversal setter also receives the store.
     */
    private boolean setRestoreAppPrefs(Context ctx, DefaultSharedPreferences prefs){
        if(ctx != null && prefs != null) {
            StatusManager st = StatusManager.getInstance();
            prefs.setNewInfo(show_new_info);
            st.changeMemoryShowReversal(ctx, prefs, show_memory_rev);
            st.setShowInformationPanelLayout(ctx, show_info_panel);
            st.setShowBoostPanelLayout(ctx, show_boost_panel);
            prefs.setProcessRefreshSwitchFlag(show_refresh_btn_process);
            prefs.setCacheRefreshSwitchFlag(show_refresh_btn_cache);
            st.setOldLayout(ctx, support_old_layout_app);
            st.setOldChoiceLayout(ctx, support_old_layout_choice);
            st.setAdType(ctx, show_ad_type);
            st.setDarkTheme(ctx, show_dark_theme);
            prefs.setPopupAnimationSpeedFlag(show_popup_anim);
            st.setAPKSaveFileName(ctx, save_apk_name);
            return true;
        }
        return false;
    }

    /**
     * Reads twelve action codes by key. The keys must stay spelled exactly as in
     * setRestoreAppActionPrefs, createRestoreInsertData and deployDataBasePref, or a value is lost
     * in one direction of the round trip.
     */
    public boolean setAppActionPrefs(Context ctx, DefaultSharedPreferences prefs) {
        if(ctx != null && prefs != null) {
            action_tap_app = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_TAP_USER", 6);
            action_long_tap_app = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_USER", 20);
            action_tap_sys_enable = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_TAP_SYSTEM_ENABLE", 0);
            action_long_sys_enable = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_SYSTEM_ENABLE", 20);
            action_tap_sys_disable = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_TAP_SYSTEM_DISABLE", 0);
            action_long_sys_disable = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_SYSTEM_DISABLE", 20);
            action_tap_apk = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_TAP_APK", 9);
            action_long_tap_apk = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_APK", 20);
            action_tap_process = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_TAP_PROCESS", 12);
            action_long_tap_process = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_PROCESS", 20);
            action_tap_cache = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_TAP_CACHE", 0);
            action_long_tap_cache = prefs.getItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_CACHE", 20);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the twelve codes under the same keys. Once both arguments are non-null it cannot
     * report failure.
     */
    public boolean setRestoreAppActionPrefs(Context ctx, DefaultSharedPreferences prefs){
        if(ctx != null && prefs != null) {
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_TAP_USER", action_tap_app);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_USER", action_long_tap_app);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_TAP_SYSTEM_ENABLE", action_tap_sys_enable);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_SYSTEM_ENABLE", action_long_sys_enable);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_TAP_SYSTEM_DISABLE", action_tap_sys_disable);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_SYSTEM_DISABLE", action_long_sys_disable);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_TAP_APK", action_tap_apk);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_APK", action_long_tap_apk);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_TAP_PROCESS", action_tap_process);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_PROCESS", action_long_tap_process);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_TAP_CACHE", action_tap_cache);
            prefs.setItemTapActionFlag("TAG_ACTION_ITEM_LONG_TAP_CACHE", action_long_tap_cache);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the notification settings through NotificationCustomManager. Only the show bit is read
     * from the store; the other values are read with the context.
     */
    public boolean setNotificationPrefs(Context ctx, DefaultSharedPreferences prefs) {
        if(ctx != null && prefs != null) {
            NotificationCustomManager dm = NotificationCustomManager.getInstance();
            notification_enable = dm.isNotificationEnable(ctx);
            notification_show_icon_invisible = dm.getNotificationIconInVisible(ctx);
            notification_show_bit = dm.getNotificationShowBit(prefs);
            notification_show_style = dm.getNotificationColorStyle(ctx);
            notification_show_icon = dm.getNotificationIconType(ctx);
            notification_show_icon_frame = dm.getNotificationIconFrameType(ctx);
            notification_show_summary = dm.getNotificationSummary(ctx);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the notification off first, applies every display value, then applies the saved enable
     * flag last. This way the enable state changes only after all the other values are in place.
     */
    public boolean setRestoreNotificationPrefs(Context ctx, DefaultSharedPreferences prefs){
        if(ctx != null && prefs != null) {
            NotificationCustomManager dm = NotificationCustomManager.getInstance();
            dm.setNotificationEnable(ctx, false);
            dm.setNotificationIconInVisible(ctx, notification_show_icon_invisible);
            dm.setNotificationShowBit(ctx, prefs, notification_show_bit);
            // The style is passed as a boolean. A saved style of 1 gives true; 0, 2 or any other
            // value gives false.
            dm.setNotificationColorStyle(ctx, notification_show_style == 1);
            dm.setNotificationIconType(ctx, notification_show_icon);
            dm.setNotificationIconFrameType(ctx, notification_show_icon_frame);
            dm.setNotificationSummary(ctx, notification_show_summary);
            dm.setNotificationEnable(ctx, notification_enable);
            return true;
        }
        return false;
    }

    /**
     * Needs only a non-null context and then always returns true. When prefs is null, the six
     * self-switch geometry fields keep their current values, which on a fresh snapshot are the
     * declared initial values.
     */
    public boolean setFloatingPrefs(Context ctx, DefaultSharedPreferences prefs) {
        if(ctx != null) {
            FloatingManager dm = FloatingManager.getInstance();
            overlay_enable = dm.isEnable(ctx);
            overlay_bit = dm.getFloatingFunctionBit(ctx);
            overlay_self_enable = dm.isSelfSwitchEnable(ctx);
            if (prefs != null) {
                overlay_self_area = dm.getSelfSwitchArea(prefs);
                overlay_self_width = dm.getSelfSwitchWidth(prefs);
                overlay_self_highlightColor = dm.getSelfSwitchHighLight(prefs);
                overlay_self_location = dm.getSelfSwitchLocation(prefs);
                overlay_self_alignment = dm.getSelfSwitchAlignment(prefs);
                overlay_self_startMargin = dm.getSelfSwitchMargin(prefs);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the function bit before the enable flag, then the self-switch enable flag, then a
     * rebuilt self-switch item. It never reads the store, so a null store cannot fail this step.
     */
    public boolean setRestoreFloatingPrefs(Context ctx){
        if(ctx != null) {
            FloatingManager dm = FloatingManager.getInstance();
            dm.setFloatingFunctionBit(ctx, overlay_bit);
            dm.setEnable(ctx, overlay_enable);
            dm.setSelfSwitchEnable(ctx, overlay_self_enable);
            // The constructor gets a string resource from the context, fixed zeros and an empty
            // string in its other slots. The saved geometry is passed in this order: area, width,
            // margin, location, alignment, highlight color. That order differs from the field
            // declaration order, so keep it aligned with the constructor when editing.
            dm.setSelfSwitchValue(ctx, new FloatingItem(0, ctx.getString(2131231058), 0, 0, "", overlay_self_area, overlay_self_width, overlay_self_startMargin, overlay_self_location, overlay_self_alignment, overlay_self_highlightColor, 0));
            return true;
        }
        return false;
    }

    /**
     * Reads enable, toast and int setting for each of the four schedules TaskActionManager
     * exposes. It needs only a non-null context.
     */
    public boolean setTaskPrefs(Context ctx) {
        if(ctx != null) {
            TaskActionManager dm = TaskActionManager.getInstance();
            task_process_reg_enable = dm.isProcessRegularlyEnable(ctx);
            task_process_reg_toast = dm.isProcessRegularlyToast(ctx);
            task_process_reg_setting = dm.isProcessRegularlySetting(ctx);
            task_process_limit_enable = dm.isProcessMemoryEnable(ctx);
            task_process_limit_toast = dm.isProcessMemoryToast(ctx);
            task_process_limit_setting = dm.isProcessMemorySetting(ctx);
            task_process_screen_enable = dm.isProcessScreenEnable(ctx);
            task_process_screen_toast = dm.isProcessScreenToast(ctx);
            task_process_screen_setting = dm.isProcessScreenSetting(ctx);
            task_cache_reg_enable = dm.isCacheRegularlyEnable(ctx);
            task_cache_reg_toast = dm.isCacheRegularlyToast(ctx);
            task_cache_reg_setting = dm.isCacheRegularlySetting(ctx);
            return true;
        }
        return false;
    }

    /**
     * Disables all four schedules before writing toasts and settings, then re-enables them from
     * the saved flags. No schedule is switched on while its setting still holds the previous
     * value.
     */
    public boolean setRestoreTaskPrefs(Context ctx){
        if(ctx != null) {
            TaskActionManager dm = TaskActionManager.getInstance();
            dm.setProcessRegularlyEnable(ctx, false);
            dm.setProcessMemoryEnable(ctx, false);
            dm.setProcessScreenEnable(ctx, false);
            dm.setCacheRegularlyEnable(ctx, false);
            dm.setProcessRegularlyToast(ctx, task_process_reg_toast);
            dm.setProcessRegularlySetting(ctx, task_process_reg_setting);
            dm.setProcessMemoryToast(ctx, task_process_limit_toast);
            dm.setProcessMemorySetting(ctx, task_process_limit_setting);
            dm.setProcessScreenToast(ctx, task_process_screen_toast);
            dm.setProcessScreenSetting(ctx, task_process_screen_setting);
            dm.setCacheRegularlyToast(ctx, task_cache_reg_toast);
            dm.setCacheRegularlySetting(ctx, task_cache_reg_setting);
            dm.setProcessRegularlyEnable(ctx, task_process_reg_enable);
            dm.setProcessMemoryEnable(ctx, task_process_limit_enable);
            dm.setProcessScreenEnable(ctx, task_process_screen_enable);
            // When Env.isMarshmallow is set, regular cache cleanup stays off whatever the saved
            // flag says. The saved value still stays in the field and is still exported.
            if(Env.isMarshmallow){
                dm.setCacheRegularlyEnable(ctx, false);
            } else {
                dm.setCacheRegularlyEnable(ctx, task_cache_reg_enable);
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the launcher style, four margins, six colors and three flags from LauncherManager.
     */
    public boolean setLauncherPrefs(Context ctx) {
        if(ctx != null) {
            LauncherManager dm = LauncherManager.getInstance();
            launcher_tabStyle = dm.getTabStyle(ctx);
            launcher_MARGIN_TOP = dm.getViewMarginPercentTop(ctx);
            launcher_MARGIN_BOTTOM = dm.getViewMarginPercentBottom(ctx);
            launcher_MARGIN_LEFT = dm.getViewMarginPercentLeft(ctx);
            launcher_MARGIN_RIGHT = dm.getViewMarginPercentRight(ctx);
            launcher_COLOR_BACKGROUND = dm.getBgColor(ctx);
            launcher_COLOR_TEXT = dm.getTextColor(ctx);
            launcher_COLOR_DIVIDER = dm.getDividerColor(ctx);
            launcher_COLOR_TAB = dm.getTabColor(ctx);
            launcher_COLOR_ICON = dm.getIconColor(ctx);
            launcher_COLOR_ICON_HIGH = dm.getIconHighLightColor(ctx);
            launcher_tabBottom = dm.getTabBottom(ctx);
            launcher_WINDOW_BACKGROUND = dm.isWindowBackGround(ctx);
            launcher_close_btn = dm.isShowCloseBtn(ctx);
            return true;
        }
        return false;
    }

    /**
     * The setters group values differently from the getters. Tab style goes together with tab
     * position. Margins go in top, left, right, bottom order. Item colors go in text, icon,
     * highlighted icon, divider, tab order, with the background set separately.
     */
    public boolean setRestoreLauncherPrefs(Context ctx) {
        if(ctx != null) {
            LauncherManager dm = LauncherManager.getInstance();
            dm.setTabStyle(ctx, launcher_tabStyle, launcher_tabBottom);
            dm.setViewMarginPercent(ctx, launcher_MARGIN_TOP, launcher_MARGIN_LEFT, launcher_MARGIN_RIGHT, launcher_MARGIN_BOTTOM);
            dm.setWindowBackGround(ctx, launcher_WINDOW_BACKGROUND);
            dm.setShowCloseBtn(ctx, launcher_close_btn);
            dm.setBgColor(ctx, launcher_COLOR_BACKGROUND);
            dm.setItemColors(ctx, launcher_COLOR_TEXT, launcher_COLOR_ICON, launcher_COLOR_ICON_HIGH, launcher_COLOR_DIVIDER, launcher_COLOR_TAB);
            return true;
        }
        return false;
    }

    /**
     * Reads the device-setting layout id, four margins, twelve colors and two flags from
     * DeviceSettingManager.
     */
    public boolean setDeviceSettingPrefs(Context ctx) {
        if(ctx != null) {
            DeviceSettingManager dm = DeviceSettingManager.getInstance();
            device_Layout = dm.getEnableLayoutId(ctx);
            device_MARGIN_TOP = dm.getViewMarginPercentTop(ctx);
            device_MARGIN_BOTTOM = dm.getViewMarginPercentBottom(ctx);
            device_MARGIN_LEFT = dm.getViewMarginPercentLeft(ctx);
            device_MARGIN_RIGHT = dm.getViewMarginPercentRight(ctx);
            device_COLOR_BACKGROUND = dm.getBgColor(ctx);
            device_COLOR_TEXT = dm.getTextColor(ctx);
            device_COLOR_DIVIDER = dm.getDividerColor(ctx);
            device_COLOR_ICON = dm.getIconColor(ctx);
            device_COLOR_ICON_HIGH = dm.getIconHighLightColor(ctx);
            device_COLOR_COLOR_SW_ON = dm.getSwitchOnColor(ctx);
            device_COLOR_COLOR_SW_OFF = dm.getSwitchOffColor(ctx);
            device_COLOR_COLOR_SWT_ON = dm.getSwitchTrackOnColor(ctx);
            device_COLOR_COLOR_SWT_OFF = dm.getSwitchTrackOffColor(ctx);
            device_COLOR_COLOR_SEEK_THUMB = dm.getSeekThumbColor(ctx);
            device_COLOR_COLOR_SEEK_TRACK = dm.getSeekTrackColor(ctx);
            device_COLOR_COLOR_SEEK_INDICATOR = dm.getSeekIndicatorColor(ctx);
            device_WINDOW_BACKGROUND = dm.isWindowBackGround(ctx);
            device_close_btn = dm.isShowCloseBtn(ctx);
            return true;
        }
        return false;
    }

    /**
     * Margins use top, left, right, bottom order. Item colors come after text, icon, highlighted
     * icon and divider, with each off value before its on value: switch off, track off, switch on,
     * track on. Then come seek thumb, track and indicator.
     */
    public boolean setRestoreDeviceSettingPrefs(Context ctx) {
        if(ctx != null) {
            DeviceSettingManager dm = DeviceSettingManager.getInstance();
            dm.setEnableLayoutId(ctx, device_Layout);
            dm.setViewMarginPercent(ctx, device_MARGIN_TOP, device_MARGIN_LEFT, device_MARGIN_RIGHT, device_MARGIN_BOTTOM);
            dm.setWindowBackGround(ctx, device_WINDOW_BACKGROUND);
            dm.setShowCloseBtn(ctx, device_close_btn);
            dm.setBgColor(ctx, device_COLOR_BACKGROUND);
            dm.setItemColors(ctx, device_COLOR_TEXT, device_COLOR_ICON, device_COLOR_ICON_HIGH, device_COLOR_DIVIDER, device_COLOR_COLOR_SW_OFF, device_COLOR_COLOR_SWT_OFF, device_COLOR_COLOR_SW_ON, device_COLOR_COLOR_SWT_ON, device_COLOR_COLOR_SEEK_THUMB, device_COLOR_COLOR_SEEK_TRACK, device_COLOR_COLOR_SEEK_INDICATOR);
            return true;
        }
        return false;
    }

    /**
     * Asks CWidgetDataHelper for the serialized layout of each of the sixteen grid targets. A null
     * answer leaves that field null, and no row is exported for it.
     */
    public boolean setWidgetSettingPrefs(Context ctx) {
        if(ctx != null) {
            widget_layout_1x1 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X1);
            widget_layout_1x2 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X2);
            widget_layout_1x3 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X3);
            widget_layout_1x4 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X4);

            widget_layout_2x1 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X1);
            widget_layout_2x2 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X2);
            widget_layout_2x3 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X3);
            widget_layout_2x4 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X4);

            widget_layout_3x1 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X1);
            widget_layout_3x2 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X2);
            widget_layout_3x3 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X3);
            widget_layout_3x4 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X4);

            widget_layout_4x1 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X1);
            widget_layout_4x2 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X2);
            widget_layout_4x3 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X3);
            widget_layout_4x4 = getWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X4);
            return true;
        }
        return false;
    }

    /**
     * Applies the sixteen layouts, then replaces the app's widget bitmaps with the files in
     * bitmapDir. Returns 0 on success and -2 when the app's bitmap directory is missing or any
     * copy throws. Returns -1 only for a null context. The results of the individual layout writes
     * are not checked.
     */
    public int setRestoreWidgetSettingPrefs(Context ctx, File bitmapDir) {
        int ret = -1;
        if(ctx != null) {
            ret = 0;
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X1, widget_layout_1x1);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X2, widget_layout_1x2);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X3, widget_layout_1x3);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_1X4, widget_layout_1x4);

            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X1, widget_layout_2x1);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X2, widget_layout_2x2);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X3, widget_layout_2x3);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_2X4, widget_layout_2x4);

            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X1, widget_layout_3x1);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X2, widget_layout_3x2);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X3, widget_layout_3x3);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_3X4, widget_layout_3x4);

            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X1, widget_layout_4x1);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X2, widget_layout_4x2);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X3, widget_layout_4x3);
            setWidgetLayoutData(ctx, CWidgetManager.TARGET.TARGET_4X4, widget_layout_4x4);

            // The destination must exist as a directory. Otherwise nothing is deleted or copied
            // and the result is -2, even though the layouts were already applied.
            File inDir = Env.getBitmapDataDir(ctx);
            if (inDir != null && inDir.exists() && inDir.isDirectory()) {
                // A null, missing or non-directory backup folder leaves the current images in
                // place and the result at 0.
                if (bitmapDir != null && bitmapDir.exists() && bitmapDir.isDirectory()) {
                    // Both the external and internal bitmap locations are emptied before copying,
                    // so images absent from the backup do not remain after the restore.
                    removeAllImage(Env.getExternalBitmapDataFile(ctx));
                    removeAllImage(Env.getInternalBitmapDataFile(ctx));
                    // An empty backup folder, or a null listing, copies nothing, so the restore
                    // ends with no bitmaps and a result of 0.
                    File[] items = bitmapDir.listFiles();
                    if (items != null && items.length > 0) {
                        FileUtility fu = FileUtility.getInstance();
                        for (File f : items) {
                            try {
                                // Each file is copied into the destination under its own name.
                                fu.copy(f, inDir, f.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed copy sets -2, but the loop carries on with the
                                // remaining files, so only part of the set may be installed.
                                ret = -2;
                            }
                        }
                    }
                }
            } else {
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * Deletes the direct entries of dir and returns true only if dir is a directory and every
     * delete succeeds. An empty directory gives true. File.delete fails on a non-empty
     * subdirectory, which makes the result false. The restore path ignores this result.
     */
    private boolean removeAllImage(File dir) {
        boolean ret = false;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            ret = true;
            File[] items = dir.listFiles();
            if (items != null && items.length > 0) {
                for (File f : items) {
                    if (!f.delete()) {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    //for Backup data
    private String getWidgetLayoutData(Context ctx, CWidgetManager.TARGET target){
        // Returns the helper's serialized layout unchanged. It is stored in a field and later
        // exported as a type 2 string row.
        return CWidgetDataHelper.getBackUpLayoutData(ctx, target);
    }

    //for Restore data
    private boolean setWidgetLayoutData(Context ctx, CWidgetManager.TARGET target, String restoreData){
        // setRestoreWidgetSettingPrefs ignores this result, so a layout that fails to apply does
        // not change the restore status.
        return CWidgetDataHelper.setRestoreBackUpLayoutData(ctx, target, restoreData);
    }

    /**
     * Flattens a finished snapshot into rows for the backup database, or returns null if isSetUp
     * is false. The type code follows the value kind: 2 for strings, 3 for ints, 4 for booleans.
     * Only the matching slot carries data; the other slots hold 0, an empty string or false.
     */
    public List<RestoreInsertData> createRestoreInsertData() {
        if(isSetUp()) {
            final List<RestoreInsertData> dataSet = new ArrayList<>();
            // Widget rows use the file name that deployDataBasePref checks for, with the target's
            // layout file name as the key. Null layouts are skipped, so after a database restore
            // those fields stay null.
            if (widget_layout_1x1 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_1X1.getLayoutFileName(), 2, 0, widget_layout_1x1, false);
            }
            if (widget_layout_1x2 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_1X2.getLayoutFileName(), 2, 0, widget_layout_1x2, false);
            }
            if (widget_layout_1x3 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_1X3.getLayoutFileName(), 2, 0, widget_layout_1x3, false);
            }
            if (widget_layout_1x4 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_1X4.getLayoutFileName(), 2, 0, widget_layout_1x4, false);
            }
            if (widget_layout_2x1 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_2X1.getLayoutFileName(), 2, 0, widget_layout_2x1, false);
            }
            if (widget_layout_2x2 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_2X2.getLayoutFileName(), 2, 0, widget_layout_2x2, false);
            }
            if (widget_layout_2x3 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_2X3.getLayoutFileName(), 2, 0, widget_layout_2x3, false);
            }
            if (widget_layout_2x4 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_2X4.getLayoutFileName(), 2, 0, widget_layout_2x4, false);
            }
            if (widget_layout_3x1 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_3X1.getLayoutFileName(), 2, 0, widget_layout_3x1, false);
            }
            if (widget_layout_3x2 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_3X2.getLayoutFileName(), 2, 0, widget_layout_3x2, false);
            }
            if (widget_layout_3x3 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_3X3.getLayoutFileName(), 2, 0, widget_layout_3x3, false);
            }
            if (widget_layout_3x4 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_3X4.getLayoutFileName(), 2, 0, widget_layout_3x4, false);
            }
            if (widget_layout_4x1 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_4X1.getLayoutFileName(), 2, 0, widget_layout_4x1, false);
            }
            if (widget_layout_4x2 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_4X2.getLayoutFileName(), 2, 0, widget_layout_4x2, false);
            }
            if (widget_layout_4x3 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_4X3.getLayoutFileName(), 2, 0, widget_layout_4x3, false);
            }
            if (widget_layout_4x4 != null) {
                createInsertData(dataSet, "WIDGET_LAYOUT_PREFERENCE", CWidgetManager.TARGET.TARGET_4X4.getLayoutFileName(), 2, 0, widget_layout_4x4, false);
            }


            // The remaining rows use an empty file name, which sends them to the key switch in
            // deployDataBasePref. This version row is the one InstanceRestoreDataSet needs before
            // it accepts a snapshot, so it must not be dropped.
            createInsertData(dataSet, "", "new_update_number_key", 3, appVer, "", false);
            createInsertData(dataSet, "", "preference_AppSetting_new_notice_start_key", 4, 0, "", show_new_info);
            createInsertData(dataSet, "", "isMemoryShowReversalFlag", 4, 0, "", show_memory_rev);
            createInsertData(dataSet, "", "isShowInformationPanelLayout", 4, 0, "", show_info_panel);
            createInsertData(dataSet, "", "isShowBoostPanelLayout", 4, 0, "", show_boost_panel);
            createInsertData(dataSet, "", "isRefreshSwitchProcess", 4, 0, "", show_refresh_btn_process);
            createInsertData(dataSet, "", "isRefreshSwitchCache", 4, 0, "", show_refresh_btn_cache);
            createInsertData(dataSet, "", "isOldLayout", 4, 0, "", support_old_layout_app);
            createInsertData(dataSet, "", "isOldChoiceLayout", 4, 0, "", support_old_layout_choice);
            // Int-valued app settings go out with type 3 and an ignored boolean slot. The flags
            // around them use type 4 and a zero int.
            createInsertData(dataSet, "", "isAdTypeFlag", 3, show_ad_type, "", false);
            createInsertData(dataSet, "", "isDarkThemeEnable", 4, 0, "", show_dark_theme);
            createInsertData(dataSet, "", "isPopupAnimationSpeedFlag", 3, show_popup_anim, "", false);
            createInsertData(dataSet, "", "isApkSaveFileName", 4, 0, "", save_apk_name);

            // Action code rows use the same keys that the preference store reads and writes, so
            // the store key and the database key are the same string.
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_TAP_USER", 3, action_tap_app, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_LONG_TAP_USER", 3, action_long_tap_app, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_TAP_SYSTEM_ENABLE", 3, action_tap_sys_enable, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_LONG_TAP_SYSTEM_ENABLE", 3, action_long_sys_enable, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_TAP_SYSTEM_DISABLE", 3, action_tap_sys_disable, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_LONG_TAP_SYSTEM_DISABLE", 3, action_long_sys_disable, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_TAP_APK", 3, action_tap_apk, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_LONG_TAP_APK", 3, action_long_tap_apk, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_TAP_PROCESS", 3, action_tap_process, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_LONG_TAP_PROCESS", 3, action_long_tap_process, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_TAP_CACHE", 3, action_tap_cache, "", false);
            createInsertData(dataSet, "", "TAG_ACTION_ITEM_LONG_TAP_CACHE", 3, action_long_tap_cache, "", false);

            // Every key from here on must match the case in deployDataBasePref exactly as spelled
            // here, or the value is silently dropped on restore.
            createInsertData(dataSet, "", "PREFERENCE_NOTIFICATION_SHOW", 4, 0, "", notification_enable);
            createInsertData(dataSet, "", "PREFERENCE_NOTIFICATION_SHOW_ICON_INVISIVLE", 4, 0, "", notification_show_icon_invisible);
            createInsertData(dataSet, "", "PREFERENCE_NOTIFICATION_SHOW_BIT", 3, notification_show_bit, "", false);
            createInsertData(dataSet, "", "PREFERENCE_NOTIFICATION_SHOW_STYLE", 3, notification_show_style, "", false);
            createInsertData(dataSet, "", "PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", 3, notification_show_icon, "", false);
            createInsertData(dataSet, "", "PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 3, notification_show_icon_frame, "", false);
            // The summary may be null here, and the row then carries a null string.
            createInsertData(dataSet, "", "PREFERENCE_NOTIFICATION_SHOW_SUMMARY_VALUE", 2, 0, notification_show_summary, false);

            // The overlay geometry rows carry whatever the fields hold, including the declared
            // initial values if the store was not read.
            createInsertData(dataSet, "", "PREFERENCE_OVERLAY_SHOW", 4, 0, "", overlay_enable);
            createInsertData(dataSet, "", "PREFERENCE_OVERLAY_SHOW_BIT", 3, overlay_bit, "", false);
            createInsertData(dataSet, "", "PREFERENCE_OVERLAY_SELF_SWITCH_ENABLE", 4, 0, "", overlay_self_enable);
            createInsertData(dataSet, "", "PREFERENCE_SELF_OVERLAY_PARAM_AREA", 3, overlay_self_area, "", false);
            createInsertData(dataSet, "", "PREFERENCE_SELF_OVERLAY_PARAM_WIDTH", 3, overlay_self_width, "", false);
            createInsertData(dataSet, "", "PREFERENCE_SELF_OVERLAY_PARAM_HIGHLIGHT", 3, overlay_self_highlightColor, "", false);
            createInsertData(dataSet, "", "PREFERENCE_SELF_OVERLAY_PARAM_LOCATION", 3, overlay_self_location, "", false);
            createInsertData(dataSet, "", "PREFERENCE_SELF_OVERLAY_PARAM_ALIGNMENT", 3, overlay_self_alignment, "", false);
            createInsertData(dataSet, "", "PREFERENCE_SELF_OVERLAY_PARAM_MARGIN", 3, overlay_self_startMargin, "", false);


            // Task rows come in groups of enable flag, toast flag and int setting for each
            // schedule. The cache enable flag is exported as captured, even where restore forces
            // it off.
            createInsertData(dataSet, "", "taskkill_regularlyenable_preference", 4, 0, "", task_process_reg_enable);
            createInsertData(dataSet, "", "taskkill_regularlytoast_preference", 4, 0, "", task_process_reg_toast);
            createInsertData(dataSet, "", "task_process_regularly_setting_preference", 3, task_process_reg_setting, "", false);

            createInsertData(dataSet, "", "taskkill_limitenable_preference", 4, 0, "", task_process_limit_enable);
            createInsertData(dataSet, "", "taskkill_limittoast_preference", 4, 0, "", task_process_limit_toast);
            createInsertData(dataSet, "", "task_process_memory_setting_preference", 3, task_process_limit_setting, "", false);
            createInsertData(dataSet, "", "taskkill_screenoffenable_preference", 4, 0, "", task_process_screen_enable);
            createInsertData(dataSet, "", "taskkill_screenofftoast_preference", 4, 0, "", task_process_screen_toast);
            createInsertData(dataSet, "", "task_process_screen_setting_preference", 3, task_process_screen_setting, "", false);

            createInsertData(dataSet, "", "ChachClean_regularlyenable_preference", 4, 0, "", task_cache_reg_enable);
            createInsertData(dataSet, "", "ChachClean_regularlytoast_preference", 4, 0, "", task_cache_reg_toast);
            createInsertData(dataSet, "", "task_cache_regularly_setting_preference", 3, task_cache_reg_setting, "", false);


            // Launcher rows: the style, four margins and six colors as ints, then three flags.
            createInsertData(dataSet, "", "PREFERENCE_STYLE_TAB_LAUNCHER", 3, launcher_tabStyle, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_TOP_LAUNCHER", 3, launcher_MARGIN_TOP, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_BOTTOM_LAUNCHER", 3, launcher_MARGIN_BOTTOM, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_LEFT_LAUNCHER", 3, launcher_MARGIN_LEFT, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_RIGHT_LAUNCHER", 3, launcher_MARGIN_RIGHT, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_BACKGROUND_LAUNCHER", 3, launcher_COLOR_BACKGROUND, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_TEXT_LAUNCHER", 3, launcher_COLOR_TEXT, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_DIVIDER_LAUNCHER", 3, launcher_COLOR_DIVIDER, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_TAB_LAUNCHER", 3, launcher_COLOR_TAB, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_ICON_LAUNCHER", 3, launcher_COLOR_ICON, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_ICON_HIGH_LAUNCHER", 3, launcher_COLOR_ICON_HIGH, "", false);
            createInsertData(dataSet, "", "PREFERENCE_STYLE_TAB_UNDER_LAUNCHER", 4, 0, "", launcher_tabBottom);
            createInsertData(dataSet, "", "PREFERENCE_WINDOW_BACKGROUND_LAUNCHER", 4, 0, "", launcher_WINDOW_BACKGROUND);
            createInsertData(dataSet, "", "PREFERENCE_SHOW_CLOSE_BTN_LAUNCHER", 4, 0, "", launcher_close_btn);

            // The device layout id is exported as a plain int under its own key, followed by the
            // same margin, color and flag pattern as the launcher.
            createInsertData(dataSet, "", "DeviceSettingLayout_Set_key", 3, device_Layout, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_TOP_DEVICE_SETTING", 3, device_MARGIN_TOP, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_BOTTOM_DEVICE_SETTING", 3, device_MARGIN_BOTTOM, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_LEFT_DEVICE_SETTING", 3, device_MARGIN_LEFT, "", false);
            createInsertData(dataSet, "", "PREFERENCE_MARGIN_RIGHT_DEVICE_SETTING", 3, device_MARGIN_RIGHT, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_BACKGROUND_DEVICE_SETTING", 3, device_COLOR_BACKGROUND, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_TEXT_DEVICE_SETTING", 3, device_COLOR_TEXT, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_DIVIDER_DEVICE_SETTING", 3, device_COLOR_DIVIDER, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_ICON_DEVICE_SETTING", 3, device_COLOR_ICON, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_ICON_HIGH_DEVICE_SETTING", 3, device_COLOR_ICON_HIGH, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_SW_ON_DEVICE_SETTING", 3, device_COLOR_COLOR_SW_ON, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_SW_OFF_DEVICE_SETTING", 3, device_COLOR_COLOR_SW_OFF, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_SWT_ON_DEVICE_SETTING", 3, device_COLOR_COLOR_SWT_ON, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_SWT_OFF_DEVICE_SETTING", 3, device_COLOR_COLOR_SWT_OFF, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_SEEK_THUMB_DEVICE_SETTING", 3, device_COLOR_COLOR_SEEK_THUMB, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_SEEK_TRACK_DEVICE_SETTING", 3, device_COLOR_COLOR_SEEK_TRACK, "", false);
            createInsertData(dataSet, "", "PREFERENCE_COLOR_SEEK_INDICATOR_DEVICE_SETTING", 3, device_COLOR_COLOR_SEEK_INDICATOR, "", false);
            createInsertData(dataSet, "", "PREFERENCE_WINDOW_BACKGROUND_DEVICE_SETTING", 4, 0, "", device_WINDOW_BACKGROUND);
            createInsertData(dataSet, "", "PREFERENCE_SHOW_CLOSE_BTN_DEVICE_SETTING", 4, 0, "", device_close_btn);
            return dataSet;
        }
        return null;
    }

    private void createInsertData(List<RestoreInsertData> dataSet, String fileName, String keyName, int restoreType, int intData, String StringData, boolean boolData){
        if(dataSet != null) {
            // Booleans become 1 or 0, matching the check on column 5 in InstanceRestoreDataSet. A
            // null list makes the call do nothing.
            dataSet.add(new RestoreInsertData(restoreType, fileName, keyName, intData, StringData, boolData ? 1 : 0));
        }
    }

    /**
     * Applies one database row to the matching field. Widget rows are matched by key against each
     * target's layout file name; every other row is matched by key alone, whatever its file name.
     * Which of param_int, param_str or param_boolean is read depends only on the key, not on the
     * type code. Unmatched keys leave the fields unchanged.
     */
    public boolean deployDataBasePref(String filename, String state_name, int type, int param_int, String param_str, boolean param_boolean){
        // Only the exact widget file name takes this branch. A null or any other file name,
        // including the empty one used on export, goes to the key switch.
        if(filename != null && filename.equals("WIDGET_LAYOUT_PREFERENCE")){
            if(state_name != null) {
                // Scans every target. A key that matches no layout file name changes nothing.
                for (CWidgetManager.TARGET check : CWidgetManager.TARGET.values()) {
                    if(state_name.equals(check.getLayoutFileName())) {
                        switch (check) {
                            case TARGET_1X1:
                                // The string slot is stored as is, so a row whose string is null
                                // sets the layout back to null.
                                widget_layout_1x1 = param_str;
                                break;
                            case TARGET_1X2:
                                widget_layout_1x2 = param_str;
                                break;
                            case TARGET_1X3:
                                widget_layout_1x3 = param_str;
                                break;
                            case TARGET_1X4:
                                widget_layout_1x4 = param_str;
                                break;

                            case TARGET_2X1:
                                widget_layout_2x1 = param_str;
                                break;
                            case TARGET_2X2:
                                widget_layout_2x2 = param_str;
                                break;
                            case TARGET_2X3:
                                widget_layout_2x3 = param_str;
                                break;
                            case TARGET_2X4:
                                widget_layout_2x4 = param_str;
                                break;

                            case TARGET_3X1:
                                widget_layout_3x1 = param_str;
                                break;
                            case TARGET_3X2:
                                widget_layout_3x2 = param_str;
                                break;
                            case TARGET_3X3:
                                widget_layout_3x3 = param_str;
                                break;
                            case TARGET_3X4:
                                widget_layout_3x4 = param_str;
                                break;

                            case TARGET_4X1:
                                widget_layout_4x1 = param_str;
                                break;
                            case TARGET_4X2:
                                widget_layout_4x2 = param_str;
                                break;
                            case TARGET_4X3:
                                widget_layout_4x3 = param_str;
                                break;
                            case TARGET_4X4:
                                widget_layout_4x4 = param_str;
                                break;
                            default:
                                break;
                        }


                    }
                }
            }
        } else {
            // The key selects the field. Each case copies only the slot that fits the field's type
            // and ignores the other two.
            switch (state_name) {
                case "new_update_number_key":
                    // This is the only case that can move appVer off -1 and so let
                    // InstanceRestoreDataSet accept the snapshot.
                    appVer = param_int;
                    break;
                case "preference_AppSetting_new_notice_start_key":
                    show_new_info = param_boolean;
                    break;
                case "isMemoryShowReversalFlag":
                    show_memory_rev = param_boolean;
                    break;
                case "isShowInformationPanelLayout":
                    show_info_panel = param_boolean;
                    break;
                case "isShowBoostPanelLayout":
                    show_boost_panel = param_boolean;
                    break;
                case "isRefreshSwitchProcess":
                    show_refresh_btn_process = param_boolean;
                    break;
                case "isRefreshSwitchCache":
                    show_refresh_btn_cache = param_boolean;
                    break;
                case "isOldLayout":
                    support_old_layout_app = param_boolean;
                    break;
                case "isOldChoiceLayout":
                    support_old_layout_choice = param_boolean;
                    break;
                case "isAdTypeFlag":
                    // The ad type and popup speed are ints, so they come from param_int even
                    // though their keys look like flags.
                    show_ad_type = param_int;
                    break;
                case "isDarkThemeEnable":
                    show_dark_theme = param_boolean;
                    break;
                case "isPopupAnimationSpeedFlag":
                    show_popup_anim = param_int;
                    break;
                case "isApkSaveFileName":
                    save_apk_name = param_boolean;
                    break;
                case "TAG_ACTION_ITEM_TAP_USER":
                    action_tap_app = param_int;
                    break;
                case "TAG_ACTION_ITEM_LONG_TAP_USER":
                    action_long_tap_app = param_int;
                    break;
                case "TAG_ACTION_ITEM_TAP_SYSTEM_ENABLE":
                    action_tap_sys_enable = param_int;
                    break;
                case "TAG_ACTION_ITEM_LONG_TAP_SYSTEM_ENABLE":
                    action_long_sys_enable = param_int;
                    break;
                case "TAG_ACTION_ITEM_TAP_SYSTEM_DISABLE":
                    action_tap_sys_disable = param_int;
                    break;
                case "TAG_ACTION_ITEM_LONG_TAP_SYSTEM_DISABLE":
                    action_long_sys_disable = param_int;
                    break;
                case "TAG_ACTION_ITEM_TAP_APK":
                    action_tap_apk = param_int;
                    break;
                case "TAG_ACTION_ITEM_LONG_TAP_APK":
                    action_long_tap_apk = param_int;
                    break;
                case "TAG_ACTION_ITEM_TAP_PROCESS":
                    action_tap_process = param_int;
                    break;
                case "TAG_ACTION_ITEM_LONG_TAP_PROCESS":
                    action_long_tap_process = param_int;
                    break;
                case "TAG_ACTION_ITEM_TAP_CACHE":
                    action_tap_cache = param_int;
                    break;
                case "TAG_ACTION_ITEM_LONG_TAP_CACHE":
                    action_long_tap_cache = param_int;
                    break;
                case "PREFERENCE_NOTIFICATION_SHOW":
                    notification_enable = param_boolean;
                    break;
                case "PREFERENCE_NOTIFICATION_SHOW_ICON_INVISIVLE":
                    notification_show_icon_invisible = param_boolean;
                    break;
                case "PREFERENCE_NOTIFICATION_SHOW_BIT":
                    notification_show_bit = param_int;
                    break;
                case "PREFERENCE_NOTIFICATION_SHOW_STYLE":
                    notification_show_style = param_int;
                    break;
                case "PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE":
                    notification_show_icon = param_int;
                    break;
                case "PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME":
                    notification_show_icon_frame = param_int;
                    break;
                case "PREFERENCE_NOTIFICATION_SHOW_SUMMARY_VALUE":
                    // The string slot is copied unchanged, and it may be null.
                    notification_show_summary = param_str;
                    break;
                case "PREFERENCE_OVERLAY_SHOW":
                    overlay_enable = param_boolean;
                    break;
                case "PREFERENCE_OVERLAY_SHOW_BIT":
                    overlay_bit = param_int;
                    break;
                case "PREFERENCE_OVERLAY_SELF_SWITCH_ENABLE":
                    overlay_self_enable = param_boolean;
                    break;
                case "PREFERENCE_SELF_OVERLAY_PARAM_AREA":
                    // Overlay geometry keys replace the declared initial values only when the
                    // backup contains them.
                    overlay_self_area = param_int;
                    break;
                case "PREFERENCE_SELF_OVERLAY_PARAM_WIDTH":
                    overlay_self_width = param_int;
                    break;
                case "PREFERENCE_SELF_OVERLAY_PARAM_HIGHLIGHT":
                    overlay_self_highlightColor = param_int;
                    break;
                case "PREFERENCE_SELF_OVERLAY_PARAM_LOCATION":
                    overlay_self_location = param_int;
                    break;
                case "PREFERENCE_SELF_OVERLAY_PARAM_ALIGNMENT":
                    overlay_self_alignment = param_int;
                    break;
                case "PREFERENCE_SELF_OVERLAY_PARAM_MARGIN":
                    overlay_self_startMargin = param_int;
                    break;
                case "taskkill_regularlyenable_preference":
                    task_process_reg_enable = param_boolean;
                    break;
                case "taskkill_regularlytoast_preference":
                    task_process_reg_toast = param_boolean;
                    break;
                case "task_process_regularly_setting_preference":
                    task_process_reg_setting = param_int;
                    break;
                case "taskkill_limitenable_preference":
                    task_process_limit_enable = param_boolean;
                    break;
                case "taskkill_limittoast_preference":
                    task_process_limit_toast = param_boolean;
                    break;
                case "task_process_memory_setting_preference":
                    task_process_limit_setting = param_int;
                    break;
                case "taskkill_screenoffenable_preference":
                    task_process_screen_enable = param_boolean;
                    break;
                case "taskkill_screenofftoast_preference":
                    task_process_screen_toast = param_boolean;
                    break;
                case "task_process_screen_setting_preference":
                    task_process_screen_setting = param_int;
                    break;
                // Cache cleanup keys follow the same enable, toast, setting pattern as the process
                // schedules.
                case "ChachClean_regularlyenable_preference":
                    task_cache_reg_enable = param_boolean;
                    break;
                case "ChachClean_regularlytoast_preference":
                    task_cache_reg_toast = param_boolean;
                    break;
                case "task_cache_regularly_setting_preference":
                    task_cache_reg_setting = param_int;
                    break;
                case "PREFERENCE_STYLE_TAB_LAUNCHER":
                    launcher_tabStyle = param_int;
                    break;
                case "PREFERENCE_MARGIN_TOP_LAUNCHER":
                    launcher_MARGIN_TOP = param_int;
                    break;
                case "PREFERENCE_MARGIN_BOTTOM_LAUNCHER":
                    launcher_MARGIN_BOTTOM = param_int;
                    break;
                case "PREFERENCE_MARGIN_LEFT_LAUNCHER":
                    launcher_MARGIN_LEFT = param_int;
                    break;
                case "PREFERENCE_MARGIN_RIGHT_LAUNCHER":
                    launcher_MARGIN_RIGHT = param_int;
                    break;
                case "PREFERENCE_COLOR_BACKGROUND_LAUNCHER":
                    launcher_COLOR_BACKGROUND = param_int;
                    break;
                case "PREFERENCE_COLOR_TEXT_LAUNCHER":
                    launcher_COLOR_TEXT = param_int;
                    break;
                case "PREFERENCE_COLOR_DIVIDER_LAUNCHER":
                    launcher_COLOR_DIVIDER = param_int;
                    break;
                case "PREFERENCE_COLOR_TAB_LAUNCHER":
                    launcher_COLOR_TAB = param_int;
                    break;
                case "PREFERENCE_COLOR_ICON_LAUNCHER":
                    launcher_COLOR_ICON = param_int;
                    break;
                case "PREFERENCE_COLOR_ICON_HIGH_LAUNCHER":
                    launcher_COLOR_ICON_HIGH = param_int;
                    break;
                case "PREFERENCE_STYLE_TAB_UNDER_LAUNCHER":
                    launcher_tabBottom = param_boolean;
                    break;
                case "PREFERENCE_WINDOW_BACKGROUND_LAUNCHER":
                    launcher_WINDOW_BACKGROUND = param_boolean;
                    break;
                case "PREFERENCE_SHOW_CLOSE_BTN_LAUNCHER":
                    launcher_close_btn = param_boolean;
                    break;
                // The device layout id is read from the int slot.
                case "DeviceSettingLayout_Set_key":
                    device_Layout = param_int;
                    break;
                case "PREFERENCE_MARGIN_TOP_DEVICE_SETTING":
                    device_MARGIN_TOP = param_int;
                    break;
                case "PREFERENCE_MARGIN_BOTTOM_DEVICE_SETTING":
                    device_MARGIN_BOTTOM = param_int;
                    break;
                case "PREFERENCE_MARGIN_LEFT_DEVICE_SETTING":
                    device_MARGIN_LEFT = param_int;
                    break;
                case "PREFERENCE_MARGIN_RIGHT_DEVICE_SETTING":
                    device_MARGIN_RIGHT = param_int;
                    break;
                case "PREFERENCE_COLOR_BACKGROUND_DEVICE_SETTING":
                    device_COLOR_BACKGROUND = param_int;
                    break;
                case "PREFERENCE_COLOR_TEXT_DEVICE_SETTING":
                    device_COLOR_TEXT = param_int;
                    break;
                case "PREFERENCE_COLOR_DIVIDER_DEVICE_SETTING":
                    device_COLOR_DIVIDER = param_int;
                    break;
                case "PREFERENCE_COLOR_ICON_DEVICE_SETTING":
                    device_COLOR_ICON = param_int;
                    break;
                case "PREFERENCE_COLOR_ICON_HIGH_DEVICE_SETTING":
                    device_COLOR_ICON_HIGH = param_int;
                    break;
                case "PREFERENCE_COLOR_SW_ON_DEVICE_SETTING":
                    device_COLOR_COLOR_SW_ON = param_int;
                    break;
                case "PREFERENCE_COLOR_SW_OFF_DEVICE_SETTING":
                    device_COLOR_COLOR_SW_OFF = param_int;
                    break;
                case "PREFERENCE_COLOR_SWT_ON_DEVICE_SETTING":
                    device_COLOR_COLOR_SWT_ON = param_int;
                    break;
                case "PREFERENCE_COLOR_SWT_OFF_DEVICE_SETTING":
                    device_COLOR_COLOR_SWT_OFF = param_int;
                    break;
                case "PREFERENCE_COLOR_SEEK_THUMB_DEVICE_SETTING":
                    device_COLOR_COLOR_SEEK_THUMB = param_int;
                    break;
                case "PREFERENCE_COLOR_SEEK_TRACK_DEVICE_SETTING":
                    device_COLOR_COLOR_SEEK_TRACK = param_int;
                    break;
                case "PREFERENCE_COLOR_SEEK_INDICATOR_DEVICE_SETTING":
                    device_COLOR_COLOR_SEEK_INDICATOR = param_int;
                    break;
                case "PREFERENCE_WINDOW_BACKGROUND_DEVICE_SETTING":
                    device_WINDOW_BACKGROUND = param_boolean;
                    break;
                case "PREFERENCE_SHOW_CLOSE_BTN_DEVICE_SETTING":
                    device_close_btn = param_boolean;
                    break;
                // Unknown keys are skipped without error, and the fields keep their previous
                // values.
                default:
                    break;
            }

        }
        return false;
    }

}
