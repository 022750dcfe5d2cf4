/*
 * Migrates settings from the legacy preferences layout into the newer storage when the app is
 * updated. onUpdate decides whether migration is needed from the caller's old version and the
 * version code kept in the legacy file. If so, updateVer2toVer3 copies individual flags into
 * DefaultSharedPreferences, hands the legacy preferences to five feature managers and converts the
 * layout stored in each of the sixteen per-size widget files. Failures are collected as labels in
 * a StringBuilder, and only whether that builder is empty decides which completion toast is shown.
 * The static converters map legacy string values of task settings to the new integer codes.
 */
package asia.eldeto.manageboxfree.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.ManageDataBaseHelper;
import asia.eldeto.manageboxfree.internal.task.TaskActionManager;
import asia.eldeto.manageboxfree.internal.toggle.devicesetting.DeviceSettingManager;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherManager;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager;

/**
 * UpdateManager - Version up関連処理
 */
public class UpdateManager {
    /**
     * Name of the legacy preferences file; both onUpdate and updateVer2toVer3 open it, and its
     * PREFERENCE_APP_VER entry holds the last stored version code.
     */
    public final String OLD_PREFERENCE_FILE = "AppSettingPreference";
    public final String PREFERENCE_APP_VER = "PREFERENCE_APP_VER";

    /**
     * Each widget size has its own legacy preferences file with one of these names; the migration
     * reads the layout entry from each of them.
     */
    public final String PREFERENCE_FILENAME_WIDGET1x1 = "PREFERENCE_FILENAME_WIDGET1x1";
    public final String PREFERENCE_FILENAME_WIDGET2x1 = "PREFERENCE_FILENAME_WIDGET2x1";
    public final String PREFERENCE_FILENAME_WIDGET3x1 = "PREFERENCE_FILENAME_WIDGET3x1";
    public final String PREFERENCE_FILENAME_WIDGET4x1 = "PREFERENCE_FILENAME_WIDGET4x1";

    public final String PREFERENCE_FILENAME_WIDGET1x2 = "PREFERENCE_FILENAME_WIDGET1x2";
    public final String PREFERENCE_FILENAME_WIDGET2x2 = "PREFERENCE_FILENAME_WIDGET2x2";
    public final String PREFERENCE_FILENAME_WIDGET3x2 = "PREFERENCE_FILENAME_WIDGET3x2";
    public final String PREFERENCE_FILENAME_WIDGET4x2 = "PREFERENCE_FILENAME_WIDGET4x2";

    public final String PREFERENCE_FILENAME_WIDGET1x3 = "PREFERENCE_FILENAME_WIDGET1x3";
    public final String PREFERENCE_FILENAME_WIDGET2x3 = "PREFERENCE_FILENAME_WIDGET2x3";
    public final String PREFERENCE_FILENAME_WIDGET3x3 = "PREFERENCE_FILENAME_WIDGET3x3";
    public final String PREFERENCE_FILENAME_WIDGET4x3 = "PREFERENCE_FILENAME_WIDGET4x3";

    public final String PREFERENCE_FILENAME_WIDGET1x4 = "PREFERENCE_FILENAME_WIDGET1x4";
    public final String PREFERENCE_FILENAME_WIDGET2x4 = "PREFERENCE_FILENAME_WIDGET2x4";
    public final String PREFERENCE_FILENAME_WIDGET3x4 = "PREFERENCE_FILENAME_WIDGET3x4";
    public final String PREFERENCE_FILENAME_WIDGET4x4 = "PREFERENCE_FILENAME_WIDGET4x4";
    /**
     * Key inside each per-size widget file under which the serialized layout string is kept.
     */
    public final String PREFERENCE_WIDGET_LAYOUT_KEY = "layout";

    /**
     * onUpdate - updateの処理
     * @param context Context
     * @param appVer int
     * @param oldAppVer int
     * @return boolean
     */
    public boolean onUpdate(Context context, int appVer, int oldAppVer) {
        // A null context is the only path that returns false; every other path returns true,
        // whether the migration ran, was skipped or recorded errors.
        if( context == null ) {
            return(false);
        }

        // UPDATE テーブルの存在を確認
        ManageDataBaseHelper md = ManageDataBaseHelper.getInstance(context);
        if( md != null ) {
            // The result of hasTable is not used, so onUpdate continues whether or not the table
            // exists.
            md.hasTable("UPDATE");
        }

        // Migration is considered only when the caller passes -1 as oldAppVer and the legacy file
        // still contains the version key.
        SharedPreferences pref = context.getSharedPreferences(OLD_PREFERENCE_FILE, Context.MODE_PRIVATE);

        // Version情報が存在しない場合
        if( oldAppVer == -1 && pref.contains(PREFERENCE_APP_VER) ) {

            // PREFERENCEにある
            int recentAppVer = pref.getInt(PREFERENCE_APP_VER, 0);
            // Only stored codes from 50 to 71 inclusive trigger migration, e.g. 60 runs it while
            // 49 or 72 do nothing and still return true. 71 is recorded as the update version
            // before migrating, so it stays recorded even if parts of the migration fail.
            if( recentAppVer > 49 && recentAppVer <= 71 ) {
                DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context.getApplicationContext());
                if( sp != null ) {
                    sp.setUpdateRecentVersionCode(71);
                }

                updateVer2toVer3(context); // Updateを実行
            }
        }

        return(true);
    }

    /**
     * appendString
     * 文字追加
     * @param sb
     * @param append
     * @param ret
     */
    private void appendString(StringBuilder sb, String append, boolean ret) {
        // A null builder or a null text is silently ignored.
        if( sb != null && append != null ) {
            // 既に文字列が存在する時
            if( sb.length() > 0 && ret == true) {
                sb.append("\n").append(append);
            } else {
                sb.append(append);
            }
        }
    }

    /**
     * updateVer2toVer3
     * ver2 > ver3の際に行う処理
     * @param context Context
     */
    private void updateVer2toVer3(Context context) {

        if ( context != null ) {
            // update通知
            Toast.makeText(context, context.getString(R.string.update_start_ver2to3), Toast.LENGTH_SHORT).show();

            // Collects error labels; only its length is checked at the end and its text is never
            // shown.
            StringBuilder sb = new StringBuilder();

            DefaultSharedPreferences dsp = DefaultSharedPreferences.getInstance(context);
            SharedPreferences pref = context.getSharedPreferences(OLD_PREFERENCE_FILE, Context.MODE_PRIVATE);

            // If either preference object is null, the flag copies and all manager migrations are
            // skipped, but the widget layouts are still converted and the finish toast can still
            // appear.
            if( dsp != null && pref != null ) {
                // 通知表示フラグ
                if (pref.contains("preference_AppSetting_new_notice_start_key") == true &&
                        pref.getBoolean("preference_AppSetting_new_notice_start_key", true) == false) {
                    // The value is copied only when the legacy entry exists and is explicitly
                    // false; an absent or true entry leaves the new setting at its default.
                    dsp.putBoolean("preference_AppSetting_new_notice_start_key", false);
                }

                // メモリースイッチ反転フラグ
                if (pref.contains("PREFERENCE_SHOW_MEMORY_REVERSAL") == true &&
                        pref.getBoolean("PREFERENCE_SHOW_MEMORY_REVERSAL", true) == false) {
                    // Same rule as above: only an explicit false is carried over.
                    dsp.setMemoryShowReversal(false);
                }

                // 更新ボタンを表示
                if (pref.contains("PREFERENCE_REFRESH_BTN_SHOW") == true &&
                        pref.getBoolean("PREFERENCE_REFRESH_BTN_SHOW", false) == true) {
                    // The polarity is reversed here: only an explicit true is copied, and that one
                    // legacy flag turns on both the process and the cache refresh switches.
                    dsp.setProcessRefreshSwitchFlag(true);
                    dsp.setCacheRefreshSwitchFlag(true);
                }

                // layoutID
                if (pref.contains("DeviceSettingLayout_Set_key") == true) {
                    int layoutId = pref.getInt("DeviceSettingLayout_Set_key", -1);
                    // -1 is both the getInt default and a sentinel, so a stored -1 is treated the
                    // same as a missing entry.
                    if (layoutId != -1) {
                        dsp.setDeviceLayoutId(layoutId);
                    }
                }

                // Notification Custom
                if (NotificationCustomManager.getInstance().onUpdateVer2ToVer3(dsp, pref) == false) {
                    appendString(sb, "Notifi Error", true); // エラー追加
                }

                // Floating Message
                if (FloatingManager.getInstance().onUpdateVer2ToVer3(dsp, pref) == false) {
                    appendString(sb, "Floating Error", true); // エラー追加
                }

                // Task Action Setting
                if (TaskActionManager.getInstance().onUpdateVer2ToVer3(context, dsp, pref) == false) {
                    appendString(sb, "Task Error", true); // エラー追加
                }

                // Device setting
                if (DeviceSettingManager.getInstance().onUpdateVer2ToVer3(context, dsp, pref) == false) {
                    appendString(sb, "DeviceSettingManager Error", true); // エラー追加
                }

                // Launcher Setting
                if (LauncherManager.getInstance().onUpdateVer2ToVer3(context, dsp, pref) == false) {
                    appendString(sb, "LauncherManager Error", true); // エラー追加
                }
            }

            // Widget layout
            boolean webRet = true;
            // All sixteen sizes are attempted even after a failure. Their results collapse into
            // one flag, so a single "Widget Error" label is added however many sizes fail.
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_1X1, PREFERENCE_FILENAME_WIDGET1x1) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_1X2, PREFERENCE_FILENAME_WIDGET1x2) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_1X3, PREFERENCE_FILENAME_WIDGET1x3) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_1X4, PREFERENCE_FILENAME_WIDGET1x4) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_2X1, PREFERENCE_FILENAME_WIDGET2x1) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_2X2, PREFERENCE_FILENAME_WIDGET2x2) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_2X3, PREFERENCE_FILENAME_WIDGET2x3) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_2X4, PREFERENCE_FILENAME_WIDGET2x4) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_3X1, PREFERENCE_FILENAME_WIDGET3x1) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_3X2, PREFERENCE_FILENAME_WIDGET3x2) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_3X3, PREFERENCE_FILENAME_WIDGET3x3) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_3X4, PREFERENCE_FILENAME_WIDGET3x4) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_4X1, PREFERENCE_FILENAME_WIDGET4x1) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_4X2, PREFERENCE_FILENAME_WIDGET4x2) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_4X3, PREFERENCE_FILENAME_WIDGET4x3) == false) {
                webRet = false;
            }
            if (this.updateWidgetLayoutVer2toVer3(context, CWidgetManager.TARGET.TARGET_4X4, PREFERENCE_FILENAME_WIDGET4x4) == false) {
                webRet = false;
            }
            if( webRet == false ) {
                appendString(sb, "Widget Error", true); // エラー追加
            }

            // update完了通知
            if (sb.length() > 0) {
                Toast.makeText(context, context.getString(R.string.update_error_ver2to3), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.update_finish_ver2to3), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * updateWidgetLayoutVer2toVer3
     * @param context Context
     * @param taraget TARGET
     * @param oldFileName String
     * @return boolean
     */
    private boolean updateWidgetLayoutVer2toVer3(Context context, CWidgetManager.TARGET taraget, String oldFileName) {
        // Opens the legacy widget file named by oldFileName and passes it to the conversion.
        if( context == null ) {
            return(false);
        }
        return(convertWidgetLayoutVer2toVer3(context, taraget, context.getSharedPreferences(oldFileName, Context.MODE_PRIVATE)));
    }

    /**
     * convertWidgetLayoutVer2toVer3
     * 旧WidgetのlayoutをTARGETのサイズで変換する
     * @param context Context
     * @param taraget TARGET
     * @param oldPref SharedPreferences
     * @return boolean
     */
    private boolean convertWidgetLayoutVer2toVer3(Context context, CWidgetManager.TARGET taraget, SharedPreferences oldPref) {
        // A null context or null preferences counts as a failed conversion for that size.
        if( context == null || oldPref == null ) {
            return(false);
        }

        // A missing layout key or a null layout counts as success because there is nothing to
        // convert; only a false from CWidgetDataHelper.covertWidgetsPanelsVer2to3 reports a
        // failure.
        if (oldPref.contains(PREFERENCE_WIDGET_LAYOUT_KEY) == true) {
            String layout = oldPref.getString(PREFERENCE_WIDGET_LAYOUT_KEY, null);
            if (layout != null) {
                // Pref値の更新
                return(CWidgetDataHelper.covertWidgetsPanelsVer2to3(context, layout, taraget));
            }
        }
        return(true);
    }

    /**
     * Taskの画面OFF TIME
     * @param time String
     * @return int
     */
    static public int convertTaskScreenOffTimeVer2toVer3(String time) {
        // The legacy value "-1" becomes 0, and "1", "3", "6", "9", "12", "15" and "30" keep their
        // number. Null or any other string yields -1, so the returned -1 marks an unrecognized
        // value rather than the legacy "-1".
        int ret = -1;

        if( time != null ) {
            switch (time) {
                case "-1":
                    ret = 0;
                    break;
                case "1":
                    ret = 1;
                    break;
                case "3":
                    ret = 3;
                    break;
                case "6":
                    ret = 6;
                    break;
                case "9":
                    ret = 9;
                    break;
                case "12":
                    ret = 12;
                    break;
                case "15":
                    ret = 15;
                    break;
                case "30":
                    ret = 30;
                    break;
                default:
                    ret = -1;
                    break;
            }
        }
        return(ret);
    }

    /**
     * ver2>ver3 task設定のレジスター時間設定を新しい数値に変換する
     * @param time String
     * @return int 時間
     */
    static public int convertTaskRegTimeVer2toVer3(String time) {
        // 100 is the result for null or any unlisted string, e.g. "0" or "24". "1" to "23" keep
        // their number and "-1" stays -1. "-12" to "-16" become -2 to -6, i.e. 10 is added, e.g.
        // "-14" gives -4. "-101" to "-107" become -11 to -17, i.e. 90 is added, e.g. "-103" gives
        // -13.
        int ret = 100; // エラーな場合

        if( time != null ) {
            switch (time) {
                case "-1":
                    ret = -1;
                    break;
                case "1":
                    ret = 1;
                    break;
                case "2":
                    ret = 2;
                    break;
                case "3":
                    ret = 3;
                    break;
                case "4":
                    ret = 4;
                    break;
                case "5":
                    ret = 5;
                    break;
                case "6":
                    ret = 6;
                    break;
                case "7":
                    ret = 7;
                    break;
                case "8":
                    ret = 8;
                    break;
                case "9":
                    ret = 9;
                    break;
                case "10":
                    ret = 10;
                    break;
                case "11":
                    ret = 11;
                    break;
                case "12":
                    ret = 12;
                    break;
                case "13":
                    ret = 13;
                    break;
                case "14":
                    ret = 14;
                    break;
                case "15":
                    ret = 15;
                    break;
                case "16":
                    ret = 16;
                    break;
                case "17":
                    ret = 17;
                    break;
                case "18":
                    ret = 18;
                    break;
                case "19":
                    ret = 19;
                    break;
                case "20":
                    ret = 20;
                    break;
                case "21":
                    ret = 21;
                    break;
                case "22":
                    ret = 22;
                    break;
                case "23":
                    ret = 23;
                    break;
                case "-12":
                    ret = -2;
                    break;
                case "-13":
                    ret = -3;
                    break;
                case "-14":
                    ret = -4;
                    break;
                case "-15":
                    ret = -5;
                    break;
                case "-16":
                    ret = -6;
                    break;
                case "-101":
                    ret = -11;
                    break;
                case "-102":
                    ret = -12;
                    break;
                case "-103":
                    ret = -13;
                    break;
                case "-104":
                    ret = -14;
                    break;
                case "-105":
                    ret = -15;
                    break;
                case "-106":
                    ret = -16;
                    break;
                case "-107":
                    ret = -17;
                    break;
                default:
                    ret = 100;
                    break;
            }
        }
        return(ret);
    }


    /**
     * ver2>ver3 task設定のメモリ設定関連を数値に変換する
     * @param time String
     * @return int 時間
     */
    static public int convertTaskLimitTimeVer2toVer3(String time) {
        // The result is 100 minus the legacy value for "15" to "40" in steps of 5, e.g. "25" gives
        // 75. Any other string, including null, returns -1 because there is no default branch and
        // ret keeps its initial value.
        int ret = -1; // エラーな場合

        if( time != null ) {
            switch (time) {
                case "15": // 100から引いた値で返す
                    ret = 85;
                    break;
                case "20":
                    ret = 80;
                    break;
                case "25":
                    ret = 75;
                    break;
                case "30":
                    ret = 70;
                    break;
                case "35":
                    ret = 65;
                    break;
                case "40":
                    ret = 60;
                    break;
            }
        }
        return(ret);
    }
}
