package asia.eldeto.manageboxfree.internal.toggle.frame;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.CacheActivity;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.HomeActivity;
import asia.eldeto.manageboxfree.ProcessActivity;
import asia.eldeto.manageboxfree.internal.flash.FlashLightManager;
import asia.eldeto.manageboxfree.internal.model.database.CustomFunctionHelper;
import asia.eldeto.manageboxfree.internal.model.database.ExtraToggleHelper;
import asia.eldeto.manageboxfree.internal.toggle.SupportUserToggleActivity;
import asia.eldeto.manageboxfree.internal.toggle.devicesetting.DeviceSettingActivity;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherActivity;
import asia.eldeto.manageboxfree.internal.toggle.notification.NotificationCustomManager;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.internal.toggle.subwindow.SubWindowActivity;
import asia.eldeto.manageboxfree.internal.util.CacheClearRunnable;
import asia.eldeto.manageboxfree.internal.util.CustomToggleRunnable;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.internal.util.ProcessClearRunnable;
import asia.eldeto.manageboxfree.internal.util.QuickBoostRunnable;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;

import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds per-process caches in plain fields that are read and replaced without synchronization, so
 * every path that fills or drops a cache goes through the getters and allRefresh below.
 */
public class ToggleManager {

    /**
     * Created when the class initialises, so every getInstance caller shares one set of caches and
     * one observer list.
     */
    private static ToggleManager ourInstance = new ToggleManager();

    /**
     * Callback run by notifyDataSetChange on each registered observer; nothing in this class calls
     * notifyDataSetChange itself, so callers must trigger it after they change data.
     */
    public interface DataChangeObserver {
        void NotifyDataSetChange();
    }

    /**
     * Built-in toggles keyed by function id, held softly so the garbage collector may reclaim the
     * map under memory pressure; getCanFunctionMap rebuilds it whenever the referent is gone.
     */
    private SoftReference<ArrayMap<Integer, Toggle>> canFunctionMap = null;
    /**
     * Extra toggles loaded through ExtraToggleHelper, held softly and reloaded on demand by
     * getExtraToggleList.
     */
    private SoftReference<List<Toggle>> extraToggleList = null;
    /**
     * User custom toggles from CustomFunctionHelper; dropped by allRefresh or by getUserToggleList
     * with id 1068 and refresh set.
     */
    private SoftReference<List<Toggle>> customToggleList = null;
    /**
     * User sub-window toggles from CustomFunctionHelper; dropped by allRefresh or by
     * getUserToggleList with id 1061 and refresh set.
     */
    private SoftReference<List<Toggle>> subWindowToggleList = null;

    /**
     * Orders toggles by category, then by number within the same category. Example: categories 1
     * and 2 give -1 whatever the numbers are; equal categories with numbers 5 and 3 give 1.
     */
    private final Comparator<Toggle> toggleComparator = new Comparator<Toggle>() {
        @Override
        public int compare(Toggle t1, Toggle t2) {
            int result = 0;
            // A pair with a null on either side compares as equal (0) instead of throwing.
            if (t1 != null && t2 != null) {
                if (t1.isToggleCategory() != t2.isToggleCategory()) {
                    // The categories differ in this branch, so the <= works as a plain < and never
                    // yields 0 here.
                    result = t1.isToggleCategory() <= t2.isToggleCategory() ? -1 : 1;
                } else {    // category eq.
                    result = t1.isToggleNumber() == t2.isToggleNumber() ? 0
                            : (t1.isToggleNumber() < t2.isToggleNumber() ? -1 : 1);
                }
            }
            return result;
        }
    };

    public static ToggleManager getInstance() {
        return ourInstance;
    }

    private ToggleManager() {
    }

    /**
     * Builds a new list on every call, but the Toggle objects inside are shared with the caches,
     * so this call also clears the check flag on every cached toggle it reuses.
     */
    public List<Toggle> getToggleList(final Context cx, final int type) {
        return createToggleList(cx, type);
    }

    /**
     * Reports only whether the built-in map is currently cached and not yet reclaimed; it never
     * builds the map.
     */
    public boolean hasCanFunctionMap() {
        return (canFunctionMap != null && canFunctionMap.get() != null);
    }

    /**
     * Returns the cached map or builds and caches a new one. When the map is reused, each Toggle's
     * check flag is reset so a selection made for an earlier list does not show up in the next
     * one.
     */
    private ArrayMap<Integer, Toggle> getCanFunctionMap(final Context cx) {
        ArrayMap<Integer, Toggle> map = canFunctionMap == null ? null : canFunctionMap.get();
        // Reached both before the first build and after the garbage collector has cleared the soft
        // reference.
        if (map == null) {
            map = setUpCanFunctionToggles(cx);
            canFunctionMap = new SoftReference<ArrayMap<Integer, Toggle>>(map);
        } else {
            for (Toggle toggle : map.values()) {
                toggle.check = false;
            }
        }
        return map;
    }

    /**
     * Stores a new Toggle under its own function id; a repeated id replaces the earlier Toggle,
     * and a null map is ignored.
     */
    private void putToggleItem(final SimpleArrayMap<Integer, Toggle> map, final int function_id) {
        if (map != null) {
            map.put(function_id, new Toggle(function_id));
        }
    }

    /**
     * Decides which built-in function ids this device offers. With a null context it returns an
     * empty map, not null, and getCanFunctionMap caches that empty map until it is reclaimed.
     * Because keys are unique, each id can appear at most once, even when two branches add it.
     */
    private ArrayMap<Integer, Toggle> setUpCanFunctionToggles(final Context cx) {
        final ArrayMap<Integer, Toggle> map = new ArrayMap<>();
        if (cx != null) {
            final DeviceStateManager dsm = DeviceStateManager.getInstance();

            // The branches are exclusive. Env.isNougat wins first, then Env.isMarshmallow; only
            // the remaining case adds 1000 and 1002. All three branches add 1001, 1073 and 1093.
            if (Env.isNougat) {
                putToggleItem(map, 1001);
                putToggleItem(map, 1073);
                putToggleItem(map, 1093);
            } else if (Env.isMarshmallow) {
                putToggleItem(map, 1001);
                putToggleItem(map, 1073);
                putToggleItem(map, 1092);
                putToggleItem(map, 1093);
            } else {
                /** < Marshmallow */
                putToggleItem(map, 1000);
                putToggleItem(map, 1001);
                putToggleItem(map, 1073);

                putToggleItem(map, 1092);

                putToggleItem(map, 1002);

                putToggleItem(map, 1093);
            }

            // Ids from here on that have no condition are added on every version and device.
            putToggleItem(map, 1003);
            putToggleItem(map, 1004);

            putToggleItem(map, 1091);
            putToggleItem(map, 1075);
            putToggleItem(map, 1076);

            putToggleItem(map, 1008);
            putToggleItem(map, 1009);
            // From here on, each conditional id is added only when its DeviceStateManager probe
            // returns true for this context; the id is simply absent otherwise, so
            // checkCanUseTypeToggle never sees it.
            if (dsm.hasWifiSettingsForIP(cx)) {
                putToggleItem(map, 1010);
            }
            if (dsm.hasWifiSettings(cx)) {
                putToggleItem(map, 1011);
            }
            if (dsm.hasWirelessSetting(cx)) {
                putToggleItem(map, 1083);
            }

            // 1017 and 1018 are offered only below API level 17 (JELLY_BEAN_MR1).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                putToggleItem(map, 1017);
                putToggleItem(map, 1018);
            }
            if (dsm.hasAirplaneSetting(cx)) {
                putToggleItem(map, 1016);
            }

            if (dsm.hasGpsSetting(cx)) {
                putToggleItem(map, 1019);
            }

            putToggleItem(map, 1020);
            putToggleItem(map, 1021);
            if (dsm.hasSyncSetting(cx)) {
                putToggleItem(map, 1022);
            }

            if (dsm.hasDataNetWork(cx)) {
                putToggleItem(map, 1070);
                putToggleItem(map, 1071);
            }

            if (dsm.hasRoamingSetting(cx)) {
                putToggleItem(map, 1064);
            }

            if (dsm.hasNetWorkUsage(cx)) {
                putToggleItem(map, 1090);
            }

            if (dsm.hasTetherSetting(cx)) {
                putToggleItem(map, 1082);
            }

            if (dsm.hasNFCSetting(cx)) {
                putToggleItem(map, 1080);
            }
            if (dsm.hasNFCSharing(cx)) {
                putToggleItem(map, 1081);
            }

            putToggleItem(map, 1023);
            putToggleItem(map, 1024);
            putToggleItem(map, 1025);
            putToggleItem(map, 1026);
            putToggleItem(map, 1027);
            putToggleItem(map, 1028);
            putToggleItem(map, 1029);
            putToggleItem(map, 1030);
            if (dsm.hasDisplaySetting(cx)) {
                putToggleItem(map, 1032);
            }

            // Both 1033 and 1035 depend on Utilty reporting a vibrator, while 1034, which shares
            // their actionToggle branch, is added on every device.
            if (Utilty.getInstance().hasVibrator(cx)) {
                putToggleItem(map, 1033);
                putToggleItem(map, 1035);
            }

            putToggleItem(map, 1034);

            putToggleItem(map, 1036);

            putToggleItem(map, 1037);
            putToggleItem(map, 1038);
            putToggleItem(map, 1039);
            putToggleItem(map, 1040);
            putToggleItem(map, 1041);
            putToggleItem(map, 1042);

            putToggleItem(map, 1043);
            putToggleItem(map, 1044);
            putToggleItem(map, 1045);
            putToggleItem(map, 1046);
            putToggleItem(map, 1047);
            putToggleItem(map, 1048);

            putToggleItem(map, 1072);

            if (dsm.hasRingToneSetting(cx)) {
                putToggleItem(map, 1049);
                putToggleItem(map, 1050);
                putToggleItem(map, 1051);
            }

            if (dsm.hasSoundSetting(cx)) {
                putToggleItem(map, 1052);
            }

            if (dsm.hasDefaultMap(cx)) {
                putToggleItem(map, 1078);
            }

            if (dsm.hasDefaultCalc(cx)) {
                putToggleItem(map, 1079);
            }

            if (dsm.hasDeviceQuickLunchSetting(cx)) {
                putToggleItem(map, 1098);
            }

            if (dsm.hasDefaultCamera(cx)) {
                putToggleItem(map, 1053);
            }

            if (dsm.hasDefaultGallery(cx)) {
                putToggleItem(map, 1054);
            }

            if (dsm.hasWallPaperSetting(cx)) {
                putToggleItem(map, 1031);
            }

            if (dsm.hasDreamSetting(cx)) {
                putToggleItem(map, 1088);
            }

            if (dsm.hasDefaultAlarm(cx)) {
                putToggleItem(map, 1055);
            }

            if (dsm.hasDefaultBrowser(cx)) {
                putToggleItem(map, 1056);
            }

            // FlashLightManager is probed statically with the context; 1057 is left out when it
            // reports no flash light.
            if (FlashLightManager.hasFlashLight(cx)) {
                putToggleItem(map, 1057);
            }

            // 1005 and 1074 share one probe and also share one actionToggle branch and one status
            // branch.
            if (dsm.hasBatteryUsage(cx)) {
                putToggleItem(map, 1005);
                putToggleItem(map, 1074);
            }

            if (dsm.hasUserDictionary(cx)) {
                putToggleItem(map, 1058);
            }

            if (dsm.hasDefaultStorage(cx)) {
                putToggleItem(map, 1069);
            }


            putToggleItem(map, 1060);

            // This probe takes no context, unlike the DeviceStateManager probes around it.
            if (Utilty.getInstance().hasOpenRecentAppsEvent()) {
                putToggleItem(map, 1089);
            }

            if (dsm.hasDateSetting(cx)) {
                putToggleItem(map, 1062);
            }
            if (dsm.hasLocalSetting(cx)) {
                putToggleItem(map, 1063);
            }

            if (dsm.hasInputSetting(cx)) {
                putToggleItem(map, 1086);
            }

            if (dsm.hasCaptioningSetting(cx)) {
                putToggleItem(map, 1087);
            }

            if (dsm.hasDeviceInfoSetting(cx)) {
                putToggleItem(map, 1065);
            }

            if (dsm.hasSecuritySetting(cx)) {
                putToggleItem(map, 1066);
            }

            if (dsm.hasAPNSetting(cx)) {
                putToggleItem(map, 1085);
            }

            if (dsm.hasAddAccount(cx)) {
                putToggleItem(map, 1094);
            }

            if (dsm.hasUserAccessibility(cx)) {
                putToggleItem(map, 1084);
            }

            if (dsm.hasPrivacySetting(cx)) {
                putToggleItem(map, 1097);
            }

            if (dsm.hasPrintSetting(cx)) {
                putToggleItem(map, 1096);
            }

            if (dsm.hasSearchSetting(cx)) {
                putToggleItem(map, 1095);
            }

            if (dsm.hasSetting(cx)) {
                putToggleItem(map, 1067);
            }

            if (dsm.hasDevelopmentSetting(cx)) {
                putToggleItem(map, 1099);
            }

            // The Bluetooth ids are nested: 1014 and 1015 need both the adapter probe and their
            // own settings probe.
            if (dsm.hasBluetooth()) {
                putToggleItem(map, 1012);
                putToggleItem(map, 1013);

                if (dsm.hasBluetoothSearch(cx)) {
                    putToggleItem(map, 1014);
                }

                if (dsm.hasBluetoothSettings(cx)) {
                    putToggleItem(map, 1015);
                }
            }

            // These ids are all below 1000, so canUseCheckFunction rejects them, and
            // getPendingIntent and createHomeShortcutIntent produce null for them.
            putToggleItem(map, 12);
            putToggleItem(map, 16);

            putToggleItem(map, 10);
            putToggleItem(map, 14);
            putToggleItem(map, 20);

            putToggleItem(map, 18);
        }
        return map;
    }

    /**
     * Appends the toggle only when checkCanUseTypeToggle allows its function type for this use
     * type; a null list or toggle is ignored.
     */
    private void setCanUseToggleItem(final int use_type, final Toggle toggle, List<Toggle> list) {
        if (list != null && toggle != null) {
            if (checkCanUseTypeToggle(use_type, toggle.isFunctionType())) {
                list.add(toggle);
            }
        }
    }

    /**
     * Merges the filtered built-in toggles with the user lists and sorts the result. Example: for
     * use_type 2, the sub-window list is skipped, but the custom list and a trailing Toggle(30)
     * are added when that list is non-empty; for use_type 7, the sub-window list and a Toggle(28)
     * are added and the custom list is skipped. Any other use type gets both.
     */
    private List<Toggle> createToggleList(final Context cx, final int use_type) {
        final ArrayMap<Integer, Toggle> original = getCanFunctionMap(cx);

        final List<Toggle> result = new ArrayList<>();

        if (original != null) {
            // ArrayMap iterates in key-hash order, not insertion order, so the order of the result
            // comes only from the sort at the end.
            for (Integer key : original.keySet()) {
                setCanUseToggleItem(use_type, original.get(key), result);
            }
        }

        // Toggle(28) is appended only when at least one sub-window toggle exists, so an empty or
        // null list adds nothing at all.
        if (use_type != 2) {
            final List<Toggle> list = getSubWindowToggleList(cx);
            if (list != null && list.size() > 0) {
                result.addAll(list);
                result.add(new Toggle(28));
            }
        }

        // Same rule for custom toggles, with Toggle(30) appended after them.
        if (use_type != 7) {
            final List<Toggle> list = getCustomToggleList(cx);
            if (list != null && list.size() > 0) {
                result.addAll(list);
                result.add(new Toggle(30));
            }
        }

        // Sorting happens after all additions, so the appended 28 and 30 toggles are placed by
        // their category and number like every other entry.
        Collections.sort(result, toggleComparator);

        return result;
    }

    /**
     * Every id not named in a case is allowed for every use type. Traced: 1009 with use_type 7
     * stays true, but with use_type 1 it becomes false; 1004 is refused for use types 1, 2 and 7
     * and allowed for the rest.
     */
    private boolean checkCanUseTypeToggle(final int use_type, final int Type_id) {
        boolean result = true;

        switch (Type_id) {
            case 1000://QB
            case 1008:
            case 1012:
            case 1017:
            case 1020:
            case 1023:
            case 1025:
            case 1027:
            case 1033:
            case 1034:
            case 1035:
            case 1049:
            case 1050:
            case 1051:
            case 1055:
            case 1056:
            case 1060:
            case 1070:
            case 1089:
                // This group is allowed everywhere except use type 7. None of its actionToggle
                // branches reads the mode argument.
                if (7 == use_type) {
                    result = false;
                }
                break;
            case 1009:
            case 1013:
            case 1018:
            case 1021:
            case 1024:
            case 1026:
            case 1036:
            case 1043:
            case 1044:
            case 1045:
            case 1046:
            case 1047:
            case 1048:
            case 1071:
            case 1076:
                // This group is allowed only in use type 7. Each of these ids has an actionToggle
                // branch that passes the mode argument on.
                if (7 != use_type) {
                    result = false;
                }
                break;
            case 1037:
            case 1038:
            case 1039:
            case 1040:
            case 1041:
            case 1042:
                // These ids are allowed only in use type 2.
                if (2 != use_type) {
                    result = false;
                }
                break;
            case 1028:
            case 1029:
            case 1030:
            case 1072:
                // Refused for use types 7 and 2, allowed for the rest.
                if (7 == use_type || 2 == use_type) {
                    result = false;
                }
                break;
            case 1003:
                // 1003 is refused only for use types 7 and 5.
                if (7 == use_type || 5 == use_type) {
                    result = false;
                }
                break;
            case 1004:
                if (7 == use_type || 2 == use_type || 1 == use_type) {
                    result = false;
                }
                break;
            case 1073:
            case 1074:
                // 1073 and 1074 are allowed only in use type 6.
                if (6 != use_type) {
                    result = false;
                }
                break;
            case 1075:
                // 1075 is refused for use types 7 and 4; its counterpart 1076, which takes a mode,
                // is in the use-type-7-only group above.
                if (7 == use_type || 4 == use_type) {
                    result = false;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Duplicates are ignored. Because the list is copy-on-write, adding an observer while
     * notifyDataSetChange is looping does not affect that loop.
     */
    public void registerDataChangeObserver(ToggleManager.DataChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removing an observer that is not registered does nothing.
     */
    public void unregisterDataChangeObserver(ToggleManager.DataChangeObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * The loop runs over a snapshot of the copy-on-write list, so an observer that unregisters
     * itself inside its callback does not break the iteration; observers are called in
     * registration order on the caller's thread.
     */
    public void notifyDataSetChange() {
        for (ToggleManager.DataChangeObserver observer : observers) {
            observer.NotifyDataSetChange();
        }
    }

    /**
     * SoftReference.clear drops only the referent, so the next call to getSubWindowToggleList,
     * getCustomToggleList or getExtraToggleList reloads from the database. The built-in map is
     * left cached.
     */
    public void allRefresh() {
        if (subWindowToggleList != null) {
            subWindowToggleList.clear();
        }
        if (customToggleList != null) {
            customToggleList.clear();
        }
        if (extraToggleList != null) {
            extraToggleList.clear();
        }
    }

    /**
     * Only 1061 (sub-window) and 1068 (custom) are recognised; any other id returns null. With
     * refresh set, the matching cache is dropped first, so the list comes straight from
     * CustomFunctionHelper.
     */
    public List<Toggle> getUserToggleList(final Context cx, final int function_id, final boolean refresh) {
        List<Toggle> list = null;

        if (function_id == 1061) {
            if (refresh) {
                if (subWindowToggleList != null) {
                    subWindowToggleList.clear();
                }
            }
            list = getSubWindowToggleList(cx);
        } else if (function_id == 1068) {
            if (refresh) {
                if (customToggleList != null) {
                    customToggleList.clear();
                }
            }
            list = getCustomToggleList(cx);
        }
        return list;
    }

    /**
     * On reuse, every cached toggle's check flag is reset. If the helper returns null, that null
     * is wrapped and cached, and the next call queries again because get() yields null.
     */
    public List<Toggle> getSubWindowToggleList(final Context cx) {
        List<Toggle> toggles = subWindowToggleList == null ? null : subWindowToggleList.get();
        if (toggles == null) {
            toggles = CustomFunctionHelper.getInstance().getUserToggleForSubWindow(cx);
            subWindowToggleList = new SoftReference<List<Toggle>>(toggles);
        } else {
            for (Toggle toggle : toggles) {
                toggle.check = false;
            }
        }
        return toggles;
    }

    /**
     * Same cache-or-load pattern as getSubWindowToggleList, backed by
     * CustomFunctionHelper.getUserToggleForCustom.
     */
    public List<Toggle> getCustomToggleList(final Context cx) {
        List<Toggle> toggles = customToggleList == null ? null : customToggleList.get();
        if (toggles == null) {
            toggles = CustomFunctionHelper.getInstance().getUserToggleForCustom(cx);
            customToggleList = new SoftReference<List<Toggle>>(toggles);
        } else {
            for (Toggle toggle : toggles) {
                toggle.check = false;
            }
        }
        return toggles;
    }

    /**
     * Same cache-or-load pattern, backed by ExtraToggleHelper. Only allRefresh drops this cache;
     * getUserToggleList never touches it.
     */
    public List<Toggle> getExtraToggleList(final Context cx) {
        List<Toggle> toggles = extraToggleList == null ? null : extraToggleList.get();
        if (toggles == null) {
            toggles = ExtraToggleHelper.getInstance().getToggleList(cx);
            extraToggleList = new SoftReference<List<Toggle>>(toggles);
        } else {
            for (Toggle toggle : toggles) {
                toggle.check = false;
            }
        }
        return toggles;
    }

    /**
     * Copy-on-write, so registering or removing an observer during a notification never throws
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ToggleManager.DataChangeObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Uses the application context, so the toast does not hold on to an activity. A null context
     * or message shows nothing, which means the English fallback strings in actionToggle, used
     * only when cx is null, are never displayed.
     */
    private void showToast(final Context cx, final String message) {
        if (cx != null && message != null) {
            Toast.makeText(cx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs one function type and returns a status code. It returns 0 from branches that act in
     * place and from the default case. Mode-taking branches return the raw DeviceStateManager or
     * FloatingManager result. It returns 105 when 1059 or 1077 fails. Any branch that leaves the
     * switch with break, mostly ones that open a screen, returns 100. useMsg only controls toasts,
     * mode is read only by mode-taking branches, dbId is used only for 1061 and 1068, and uri only
     * for 1059 and 1077.
     */
    public int actionToggle(final Context cx, final int function_type, final int dbId,
                            final String uri, final int mode, final boolean useMsg) {
        switch (function_type) {
            case 1000://QB
            {
                // The work runs on a new thread and gets the application context rather than the
                // caller's context; a null context is passed through as null. This branch, like
                // the next two, returns 0 before the thread has finished.
                final Thread thread = new Thread(new QuickBoostRunnable(cx != null ? cx.getApplicationContext() : null));
                thread.start();
            }
            return 0;
            case 1001://ProcessClear
            case 1073:
            {
                final Thread thread = new Thread(new ProcessClearRunnable(cx != null ? cx.getApplicationContext() : null));
                thread.start();
            }
            return 0;
            case 1002://CacheClear
            {
                final Thread thread = new Thread(new CacheClearRunnable(cx != null ? cx.getApplicationContext() : null));
                thread.start();
            }
            return 0;
            case 1003:
                openLauncher(cx);
                break;
            case 1004:
                openDeviceSetting(cx);
                break;
            case 1005:
            case 1074:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openBatteryUsage(cx);
            }
            break;
            case 1008:    // switch wifi
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // The no-mode switch returns a boolean; true selects the enable message and false
                // the disable message. With useMsg false the toggle still happens, but nothing is
                // shown.
                if (dsm.switchWifi(cx)) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Wifi Enable" : cx.getString(2131231726));
                    }
                } else {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Wifi Disable" : cx.getString(2131231725));
                    }
                }
            }
            return 0;
            case 1009:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // The mode is forwarded unchanged and the switch's own result becomes the return
                // value, with no toast.
                final int result = dsm.switchWifi(cx, mode);
                return result;
            }
            case 1010:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openWifiSettingsForIP(cx);
            }
            break;
            case 1011://WIFIの設定
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openWifiSettings(cx);
            }
            break;
            case 1012:    // switch Bluetooth
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // Three-way result: 1 and 0 pick the enable and disable messages, and any other
                // value picks the unavailable message. The method returns 0 in every case.
                final int result = dsm.switchBluetooth();
                if (result == 1) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Bluetooth Enable" : cx.getString(2131231689));
                    }
                } else if (result == 0) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Bluetooth Disable" : cx.getString(2131231688));
                    }
                } else if (useMsg) {
                    showToast(cx, cx == null ? "Bluetooth can not be used" : cx.getString(2131231691));
                }
            }
            return 0;
            case 1013:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                final int result = dsm.switchBluetooth(mode);
                return result;
            }
            case 1014://Bluetooth search
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openBluetoothSearch(cx);
            }
            break;
            case 1015:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openBluetoothSettings(cx);
            }
            break;
            case 1016:    // Airplane setting
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openAirplaneSetting(cx);
            }
            break;
            case 1017://Airplane Toggle
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // The return value of this no-mode switch is ignored, and no message is shown.
                dsm.switchAirplaneMode(cx);
            }
            return 0;
            case 1018:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                final int result = dsm.switchAirplaneMode(cx, mode);
                return result;
            }
            case 1019://GPS setting
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openGpsSetting(cx);
            }
            break;
            case 1020:    // Sync
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                if (dsm.switchSyncAutomatically(cx)) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Sync Enable" : cx.getString(2131231717));
                    }
                } else {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Sync Disable" : cx.getString(2131231716));
                    }
                }
            }
            return 0;
            case 1021:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                final int result = dsm.switchSyncAutomatically(cx, mode);
                return result;
            }
            case 1022://Sync setting
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openSyncSetting(cx);
            }
            break;
            case 1023:    // Auto Rotation on/off
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                final int result = dsm.switchRotation(cx);
                // Same three-way mapping as the Bluetooth branch: 1, then 0, then anything else.
                if (result == 1) //ON
                {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Rotate Enable" : cx.getString(2131231708));
                    }
                } else if (result == 0) {//OFF
                    if (useMsg) {
                        showToast(cx, cx == null ? "Rotate Disable" : cx.getString(2131231707));
                    }
                } else if (useMsg) {
                    showToast(cx, cx == null ? "Rotate can not be used" : cx.getString(2131231710));
                }
            }
            return 0;
            case 1024:
            {
                final int result = DeviceStateManager.getInstance().switchRotation(cx, mode);
                return result;
            }
            // These ids all open a screen through openMyPackageSwitch, which decides the target
            // activity and whether dbId is forwarded.
            case 1025:
            case 1091://アプリ管理
            case 1092://プロセス管理
            case 1093://キャッシュ管理
            case 1061:
            case 1072:
            case 1060://ホーム移動
                openMyPackageSwitch(cx, function_type, dbId);
                break;

            case 1026:
            {
                final int result = DeviceStateManager.getInstance().switchBrightnessForCustomToggle(cx, mode);
                return result;
            }
            case 1027://Auto brightness
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // Same three-way result mapping; any value other than 1 or 0 shows the
                // could-not-change message.
                final int result = dsm.switchBrightnessAuto(cx);
                if (result == 1) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Brightness Auto Enable" : cx.getString(2131231693));
                    }
                } else if (result == 0) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Brightness Auto Disable" : cx.getString(2131231692));
                    }
                } else if (useMsg) {
                    showToast(cx, cx == null ? "It could not be changed" : cx.getString(2131231697));
                }
            }
            return 0;
            case 1028:
            case 1029:
            case 1030:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // A pattern result of -1 turns automatic brightness on; any other value is applied
                // as the manual level and appears in the message. Example: a result of 40 is
                // passed to onSupportBrightnessManualState and formatted into the text as "40".
                int result = dsm.createPatternBrightnessState(cx, function_type);
                if (result == -1) {
                    dsm.setBrightnessAuto(cx, true);
                    if (useMsg) {
                        showToast(cx, cx == null ? "Brightness Auto Enable" : cx.getString(2131231693));
                    }
                } else {
                    dsm.onSupportBrightnessManualState(cx, result, true);
                    if (useMsg) {
                        showToast(cx, cx == null ? "Brightness " + result : cx.getString(2131231695, String.valueOf(result)));
                    }
                }
            }
            return 0;
            case 1031://壁紙の変更
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openWallPaperSetting(cx);
            }
            break;
            case 1032://display setting
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDisplaySetting(cx);
            }
            break;
            case 1033:
            case 1034:
            case 1035:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // The function type itself is passed as the second argument, so one call serves
                // all three ids.
                final int result = dsm.switchSoundMode(cx, function_type);
                return result;
            }
            case 1036:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                final int result = dsm.switchSoundModeCustom(cx, mode);
                if (useMsg) {
                    // Mapping: 2 for normal, 0 for silent, 1 for vibrate, anything else for the
                    // could-not-change message. The result is returned whether or not a message
                    // was shown.
                    if (result == 2) {
                        showToast(cx, cx == null ? "Sound NORMAL" : cx.getString(2131231713));
                    } else if (result == 0) {
                        showToast(cx, cx == null ? "Sound SILENT" : cx.getString(2131231714));
                    } else if (result == 1) {
                        showToast(cx, cx == null ? "Sound VIBRATE" : cx.getString(2131231715));
                    } else {
                        showToast(cx, cx == null ? "It could not be changed" : cx.getString(2131231697));
                    }
                }
                return result;
            }
            case 1043:
                // Each volume id sends a fixed first argument with the caller's mode and false;
                // these branches return 0 whatever setSoundVolume does.
                DeviceStateManager.getInstance().setSoundVolume(cx, 2, mode, false);
                return 0;
            case 1044:
                DeviceStateManager.getInstance().setSoundVolume(cx, 5, mode, false);
                return 0;
            case 1045:
                DeviceStateManager.getInstance().setSoundVolume(cx, 4, mode, false);
                return 0;
            case 1046:
                DeviceStateManager.getInstance().setSoundVolume(cx, 3, mode, false);
                return 0;
            case 1047:
                DeviceStateManager.getInstance().setSoundVolume(cx, 0, mode, false);
                return 0;
            case 1048:
                DeviceStateManager.getInstance().setSoundVolume(cx, 1, mode, false);
                return 0;
            case 1049:
            case 1050:
            case 1051:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // The function type is forwarded so one DeviceStateManager call serves 1049, 1050
                // and 1051.
                dsm.openRingToneSetting(cx, function_type);
            }
            break;
            case 1052:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openSoundSetting(cx);
            }
            break;
            case 1053://standard Camera
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDefaultCamera(cx);
            }
            break;
            case 1054://standard Gallery
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDefaultGallery(cx);
            }
            break;
            case 1055://標準Alarm
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDefaultAlarm(cx);
            }
            break;
            case 1056://標準Browser
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDefaultBrowser(cx);
            }
            break;
            case 1057://FlashLight
            {
                FlashLightManager.switchFlashLight(cx);
            }
            return 0;
            case 1058://ユーザー辞書
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openUserDictionary(cx);
            }
            break;
            case 1059:	/*APPの起動*/
                // 100 when openApp starts something, 105 when it fails and has already shown its
                // failure toast.
                return openApp(cx, uri) ? 100 : 105;
            case 1062://日付設定
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDateSetting(cx);
            }
            break;
            case 1063://言語設定	LOCALE
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openLocalSetting(cx);
            }
            break;
            case 1064://ローミング設定
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openRoamingSetting(cx);
            }
            break;
            case 1065://本体情報
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDeviceInfoSetting(cx);
            }
            break;
            case 1066://セキュリティ
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openSecuritySetting(cx);
            }
            break;
            case 1067://設定
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openSetting(cx);
            }
            break;
            case 1068://CustomToggle
            {
                // Delegates to actionUserToggle, which repeats the 1068 check; returns 0 whether
                // the toggle ran or not.
                actionUserToggle(cx, function_type, dbId);
            }
            return 0;
            case 1069://標準ストレージ設定
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDefaultStorage(cx);
            }
            break;
            case 1070:    // NetWork
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                // Four outcomes: 1 and 0 are the enable and disable cases, -10 means unsupported,
                // and anything else is a failure.
                final int result = dsm.switchDataNetwork(cx);
                if (result == 1) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Network Data Enable" : cx.getString(2131231699));
                    }
                } else if (result == 0) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Network Data Disable" : cx.getString(2131231698));
                    }
                } else if (result == -10) {
                    if (useMsg) {
                        showToast(cx, cx == null ? "Network Data Change Unsupported" : cx.getString(2131231702));
                    }
                    // This break leaves the switch, so a -10 result returns 100, while every other
                    // outcome of this branch returns 0.
                    break;
                } else if (useMsg) {
                    showToast(cx, cx == null ? "Network Data can not be changed" : cx.getString(2131231700));
                }
            }
            return 0;
            case 1071:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                final int result = dsm.switchDataNetwork(cx, mode);
                return result;
            }
            case 1075://フローティング表示切り替え
            {
                // Reads the current floating state and writes its negation, so two calls in a row
                // bring it back to where it started.
                FloatingManager.getInstance().setEnable(cx, !FloatingManager.getInstance().isEnable(cx));
            }
            return 0;
            case 1076:
            {
                final int result = FloatingManager.getInstance().setEnableForCustom(cx, mode);
                return result;
            }
            case 1077:
                // On failure openExtraToggle has already shown a toast and this returns 105; on
                // success the break leads to 100.
                if (!openExtraToggle(cx, uri)) {
                    return 105;
                }
                break;
            case 1078:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDefaultMap(cx);
            }
            break;
            case 1079://standard Calculator
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDefaultCalc(cx);
            }
            break;
            case 1080:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openNFCSetting(cx);
            }
            break;
            case 1081:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openNFCSharing(cx);
            }
            break;
            case 1082://tether
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openTetherSetting(cx);
            }
            break;
            case 1083://無線設定
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openWirelessSetting(cx);
            }
            break;
            case 1084://ユーザー補助
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openUserAccessibility(cx);
            }
            break;
            case 1085://APN設定
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openAPNSetting(cx);
            }
            break;
            case 1086://入力補助
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openInputSetting(cx);
            }
            break;
            case 1087://キャプション
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openCaptioningSetting(cx);
            }
            break;
            case 1088://Day Dream
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDreamSetting(cx);
            }
            break;
            case 1089://最近のアプリ
            {
                // Unlike its neighbours, this call takes no context.
                Utilty.getInstance().openRecentAppsEvent();
            }
            break;
            case 1090://ネットワーク使用状況
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openNetWorkUsage(cx);
            }
            break;
            case 1094://アカウント追加
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openAddAccount(cx);
            }
            break;
            case 1095://Search
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openSearchSetting(cx);
            }
            break;
            case 1096://Print Setting
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openPrintSetting(cx);
            }
            break;
            case 1097://プライバシー
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openPrivacySetting(cx);
            }
            break;
            case 1098:
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDeviceQuickLunchSetting(cx);
            }
            break;
            case 1099://開発者向けオプション
            {
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                dsm.openDevelopmentSetting(cx);
            }
            break;
            default:
                // Ids without a case, including 1037 to 1042, return 0 without doing anything.
                return 0;
        }
        // Reached only through a break, so it marks branches that opened a screen or otherwise
        // finished without returning their own code.
        return 100;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service or receiver start the
     * activity; a null context does nothing.
     */
    public void openLauncher(final Context cx) {
        if (cx != null) {
            final Intent intent = new Intent(cx, LauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            cx.startActivity(intent);
        }
    }

    /**
     * Same launch pattern as openLauncher, targeting DeviceSettingActivity.
     */
    public void openDeviceSetting(final Context cx) {
        if (cx != null) {
            final Intent intent = new Intent(cx, DeviceSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            cx.startActivity(intent);
        }
    }

    /**
     * 1025 and 1072 open SubWindowActivity with function_dbid forced to 0, while 1061 forwards the
     * caller's dbid. These three start with NEW_TASK plus MULTIPLE_TASK and return at once. 1060
     * and 1091 to 1093 fall through to the shared start with NEW_TASK only. Any other type, or a
     * null context, starts nothing.
     */
    public void openMyPackageSwitch(final Context cx, final int type, final int dbid) {
        if (cx != null) {
            Intent intent = null;
            switch (type) {
                case 1091://アプリ管理
                case 1092://プロセス管理
                case 1093://キャッシュ管理
                    // getMyActivityClass maps each of these three ids to its own activity.
                    intent = new Intent(cx, getMyActivityClass(type));
                    break;
                case 1060://ホーム移動
                    intent = new Intent(cx, HomeActivity.class);
                    break;
                case 1025:
                case 1072:
                    intent = new Intent(cx, SubWindowActivity.class);
                    intent.putExtra("sub_window", type);
                    intent.putExtra("function_dbid", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    cx.startActivity(intent);
                    return;
                case 1061:
                    //サブウインドウ
                    intent = new Intent(cx, SubWindowActivity.class);
                    intent.putExtra("sub_window", type);
                    intent.putExtra("function_dbid", dbid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    cx.startActivity(intent);
                    return;
                default:
                    break;
            }
            // Only the 1060 and 1091 to 1093 cases reach here with an intent; setFlags replaces
            // any earlier flags.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cx.startActivity(intent);
            }
        }
    }

    /**
     * Acts only for 1068 with a non-null context. From an activity, a CustomToggleRunnable runs on
     * a new thread and is told whether that activity is exactly SupportUserToggleActivity. From
     * any other context, SupportUserToggleActivity is started with the function id and dbId as
     * extras.
     */
    public void actionUserToggle(final Context cx, final int function_type, final int dbId) {
        if (cx != null && function_type == 1068) {
            if (cx instanceof Activity) {
                final Thread thread = new Thread(new CustomToggleRunnable(cx,
                        dbId, cx.getClass().equals(SupportUserToggleActivity.class)));
                thread.start();
            } else {
                final Intent intent = new Intent(cx, SupportUserToggleActivity.class);
                intent.putExtra("function_id", 1068);
                intent.putExtra("function_dbid", dbId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                cx.startActivity(intent);
            }
        }
    }

    /**
     * Parses the stored string as an intent URI with no parse flags; a null string, a syntax error
     * or any other exception gives null.
     */
    private Intent createExtraIntent(final String uri) {
        Intent intent = null;

        if (uri != null) {
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                // invalid uri: null is returned
            } catch (Exception e) {
                // null is returned
            }
        }
        return intent;
    }

    /**
     * Starts the parsed intent only when Utilty reports that something can handle it. A null uri,
     * an unparsable uri or no handler all show the failure toast and return false.
     */
    public boolean openExtraToggle(final Context cx, final String uri) {
        if (uri != null) {
            final Intent intent = createExtraIntent(uri);
            if (intent != null) {
                // setFlags replaces whatever flags the parsed URI carried with NEW_TASK plus
                // MULTIPLE_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                if (Utilty.getInstance().hasIntentAvailable(cx, intent)) {
                    cx.startActivity(intent);
                    return true;
                }
            }
        }
        showToast(cx, cx.getString(2131231554));
        return false;
    }

    /**
     * The package name "com.android.phone" is handled specially: it opens the dial screen with
     * ACTION_DIAL, but only when the device has telephony and a handler exists. Every other
     * package gets a launch intent built by Utilty from the package manager. Each path that starts
     * nothing ends at the failure toast and returns false.
     */
    public boolean openApp(final Context cx, final String packageName) {
        final Utilty util = Utilty.getInstance();

        if (packageName != null) {
            if (packageName.equals("com.android.phone")) {
                if (util.hasFeatureAvailable(cx,
                        PackageManager.FEATURE_TELEPHONY)) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL, null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    if (util.hasIntentAvailable(cx, intent)) {
                        cx.startActivity(intent);
                        return true;
                    }
                }
            } else {
                final Intent intent = util.createIntentForOpenApp(cx.getPackageManager(), packageName);
                if (intent != null) {
                    // The intent from createIntentForOpenApp is started as returned, with no flags
                    // added here.
                    cx.startActivity(intent);
                    return true;
                }
            }
        }
        showToast(cx, cx.getString(2131231547));
        return false;
    }

    public String getUserToggleName(final Context cx, final int dbid) {
        return CustomFunctionHelper.getInstance().getUserToggleForName(cx, dbid);
    }

    public Toggle getUserToggle(final Context cx, final long dbid) {
        return CustomFunctionHelper.getInstance().getUserToggleItem(cx, dbid);
    }

    public long insertUserToggle(final Context cx, final String name, final int functionType, final int icon, final int iconLayer) {
        // The same helper method handles insert and update: -1 and false mean a new row, while
        // updateUserToggle passes the existing db id and true. Unlike update and delete, insert
        // does not notify NotificationCustomManager.
        return CustomFunctionHelper.getInstance().insertUserToggle(cx, -1, name, functionType, icon, iconLayer, false);
    }

    /**
     * Returns false when item is null or the helper returns -1; only on success is
     * NotificationCustomManager told that the toggle set changed.
     */
    public boolean updateUserToggle(final Context cx, final Toggle item, final String name, final int icon, final int iconLayer) {
        boolean result = true;
        if (item != null && CustomFunctionHelper.getInstance().insertUserToggle(cx,
                item.getDbId(), name, item.isFunctionType(), icon, iconLayer, true) != -1) {

            NotificationCustomManager.getInstance().notifyToggleSetChange(cx);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The item's db id and function type are both passed to the helper; notification happens only
     * when the helper reports success.
     */
    public boolean deleteUserToggle(final Context cx, final Toggle item) {
        boolean result = false;
        if (item != null && CustomFunctionHelper.getInstance().deleteUserToggle(cx,
                item.getDbId(), item.isFunctionType())) {
            result = true;

            NotificationCustomManager.getInstance().notifyToggleSetChange(cx);
        }

        return result;
    }

    /**
     * A null toggle returns false without calling the helper; a successful update triggers the
     * toggle-set notification.
     */
    public boolean updateExtraToggle(final Context cx, final Toggle t, final String buff, final byte[] icon) {
        boolean result = false;
        if (t != null && ExtraToggleHelper.getInstance().updateExtraToggle(cx, t, buff, icon)) {
            result = true;
            NotificationCustomManager.getInstance().notifyToggleSetChange(cx);
        }
        return result;
    }

    public boolean deleteExtraToggle(final Context cx, final Toggle t) {
        boolean result = false;
        // The third argument is passed as null; success triggers the same notification as the
        // other edits.
        if (t != null && ExtraToggleHelper.getInstance().deleteExtraToggle(cx, t, null)) {
            result = true;
            NotificationCustomManager.getInstance().notifyToggleSetChange(cx);
        }
        return result;
    }

    public boolean hasUserToggle(final Context cx, final int dbid) {
        return CustomFunctionHelper.getInstance().hasUserToggle(cx, dbid);
    }

    public List<Toggle> getSetItemsForSubWindow(final Context cx, final int dbid) {
        return CustomFunctionHelper.getInstance().getSubWindowItemsForName(cx, dbid);
    }

    public boolean registerItemsForSubWindow(final Context cx, final int dbid, final List<Toggle> list) {
        // A null list returns false without calling the helper.
        return (list != null && CustomFunctionHelper.getInstance().insertSubWindowItems(cx, dbid, list));
    }

    public long insertItemForSubWindow(final Context cx, final int dbid, final Toggle item, final boolean replace) {
        return CustomFunctionHelper.getInstance().insertSubWindowItem(cx, dbid, item, replace);
    }

    public boolean deleteItemForSubWindow(final Context cx, final int pk) {
        return CustomFunctionHelper.getInstance().deleteSubWindowItem(cx, pk);
    }

    public boolean updateNumberForSubWindow(final Context cx, final List<Toggle> item) {
        return CustomFunctionHelper.getInstance().updateNumberForSubWindow(cx, item);
    }

    public List<Toggle> getSetItemsForCustomToggle(final Context cx, final int dbid) {
        return CustomFunctionHelper.getInstance().getCustomToggleItemsForName(cx, dbid);
    }

    public boolean registerItemsForCustomToggle(final Context cx, final int dbid, final List<Toggle> list) {
        // A null list returns false without calling the helper, just as for sub-window items.
        return (list != null && CustomFunctionHelper.getInstance().insertCustomToggleItems(cx, dbid, list));
    }

    public long insertItemForCustomToggle(final Context cx, final int dbid, final Toggle item, final boolean replace) {
        return CustomFunctionHelper.getInstance().insertCustomToggleItem(cx, dbid, item, replace);
    }

    public boolean deleteItemForCustomToggle(final Context cx, final int pk) {
        return CustomFunctionHelper.getInstance().deleteCustomToggleItem(cx, pk);
    }

    public boolean updateNumberForCustomToggle(final Context cx, final List<Toggle> item) {
        return CustomFunctionHelper.getInstance().updateNumberForCustomToggle(cx, item);
    }

    /**
     * Uses the plain broadcast action; a null item returns null.
     */
    public PendingIntent getPendingIntent(final Context cx, final int request, final Toggle item) {
        if (item == null) {
            return null;
        }
        return getPendingIntent(cx, "asia.eldeto.manageboxfree.ACTION_SEND_MANAGEBOX_PROCS",
                request, item.isFunctionType(), item.functionDbId, item.functionUri);
    }

    /**
     * Differs from getPendingIntent only in its action string, so a receiver can tell notification
     * taps apart from other sources.
     */
    public PendingIntent getPendingIntentForNotification(final Context cx, final int request, final Toggle item) {
        if (item == null) {
            return null;
        }
        return getPendingIntent(cx, "asia.eldeto.manageboxfree.ACTION_SEND_MANAGEBOX_PROCS_NOTIFICATION",
                request, item.isFunctionType(), item.functionDbId, item.functionUri);
    }

    /**
     * 1060 and 1091 to 1093 get an activity PendingIntent with a synthetic back stack. Every other
     * type gets a broadcast carrying function_id, function_dbid and an optional uri, but only when
     * canUseCheckFunction passes; otherwise the result is null. PendingIntent matching ignores
     * extras, so with FLAG_UPDATE_CURRENT two toggles that share a request code share one
     * PendingIntent, and the later call's extras replace the earlier ones.
     */
    public PendingIntent getPendingIntent(final Context cx, final String action,
                                          final int request, final int function_type,
                                          final int function_id, final String uri) {
        PendingIntent pit = null;

        switch (function_type) {
            case 1060://ホーム移動
            case 1091://アプリ管理
            case 1092://プロセス管理
            case 1093: {
                //キャッシュ管理
                // these open an activity instead of sending a broadcast
                final Class clazz = getMyActivityClass(function_type);

                final Intent intent = new Intent(cx, clazz);

                // The stack builder object will contain an artificial back stack for the
                // started Activity.
                final TaskStackBuilder stackBuilder = TaskStackBuilder.create(cx);
                // Add the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(clazz);
                // Add the intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(intent);
                pit = stackBuilder.getPendingIntent(
                        request,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }
            break;
            default:
                if (canUseCheckFunction(cx, function_type, function_id)) {
                    final Intent intent = new Intent()
                            .setAction(action != null ? action : "asia.eldeto.manageboxfree.ACTION_SEND_MANAGEBOX_PROCS");
                    intent.putExtra("function_id", function_type);
                    intent.putExtra("function_dbid", function_id);

                    if (uri != null) {
                        intent.putExtra("uri", uri);
                    }

                    pit = PendingIntent.getBroadcast(
                            cx,
                            request,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
                }
                break;
        }
        return pit;
    }

    /**
     * Builds the intent a launcher shortcut will fire for a function type; it returns null for a
     * null context and for every case that cannot produce an intent. 1059 and 1077 carry their own
     * target, the screens 1060 and 1091 to 1093 open directly, and the rest go through
     * SupportUserToggleActivity.
     */
    public Intent createHomeShortcutIntent(final Context cx, final int function_type,
                                           final int function_id, final String uri) {
        if (cx != null) {
            Intent intent = null;
            switch (function_type) {
                case 1059:	/*APPの起動*/
                    if (uri != null) {
                        if (uri.equals("com.android.phone")) {
                            if (Utilty.getInstance().hasFeatureAvailable(cx,
                                    PackageManager.FEATURE_TELEPHONY)) {
                                intent = new Intent(Intent.ACTION_DIAL, null);
                            }
                        } else {
                            // This uses the context overload of createIntentForOpenApp, whereas
                            // openApp passes the package manager.
                            intent = Utilty.getInstance().createIntentForOpenApp(cx, uri);
                        }

                        if (intent != null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return intent;
                        }
                    }
                    break;

                case 1060://ホーム移動
                case 1091://アプリ管理
                case 1092://プロセス管理
                case 1093://キャッシュ管理
                {
                    final Class clazz = getMyActivityClass(function_type);
                    intent = new Intent(cx, clazz);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
                case 1077:
                    if (uri != null) {
                        intent = createExtraIntent(uri);
                        if (intent != null) {
                            // The flags parsed from the URI are replaced by NEW_TASK alone.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return intent;
                        }
                    }
                    break;

                default:
                    // Types below 1000 fail canUseCheckFunction and fall out to return null, so
                    // shortcuts are never created for them.
                    if (canUseCheckFunction(cx, function_type, function_id)) {
                        intent = new Intent(cx, SupportUserToggleActivity.class);
                        intent.putExtra("function_id", function_type);
                        intent.putExtra("function_dbid", function_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        if (uri != null) {
                            intent.putExtra("uri", uri);
                        }
                        return intent;
                    }
                    break;
            }
        }

        return null;
    }

    /**
     * ホームショートカット設置
     */
    public void putHomeShortCut(final Context cx, final String name,
                                final Bitmap bitmap, final int type,
                                final int id, final String uri) {
        // The shortcut label falls back to an empty string when name is null. A failure toast
        // appears when no intent could be built or when Utilty reports that creating the shortcut
        // failed.
        if (cx != null) {
            final String realname = name != null ? name : "";
            final Intent intent = createHomeShortcutIntent(cx, type, id, uri);
            if (intent == null
                    || !Utilty.getInstance().createHomeShortCut(cx, intent, realname, bitmap)) {
                showToast(cx, "NG :" + name);
            }
        }
    }

    /**
     * MyPackage Activity
     *
     * @param type
     * @return Activity
     */
    private Class getMyActivityClass(final int type) {
        // The default maps to HomeActivity, so this method never returns null and callers can
        // build an intent from any type.
        Class clazz;
        switch (type) {
            case 1060://ホーム移動
                clazz = HomeActivity.class;
                break;
            case 1091://アプリ管理
                clazz = ApplicationActivity.class;
                break;
            case 1092://プロセス管理
                clazz = ProcessActivity.class;
                break;
            case 1093://キャッシュ管理
                clazz = CacheActivity.class;
                break;
            default:
                clazz = HomeActivity.class;
                break;
        }
        return clazz;
    }

    /**
     * CheckFunction
     *
     * @param cx
     * @param function_type // typeID
     * @param function_id   //dbid
     * @return can start function
     */
    private boolean canUseCheckFunction(final Context cx, final int function_type,
                                        final int function_id) {
        // Only the type is tested: any value of 1000 or more passes. The appended entries
        // Toggle(28) and Toggle(30) and the ids 10 to 20 therefore fail.
        boolean result = false;
        if (1000 <= function_type) {
            result = true;
        }
        return result;
    }

    /**
     * toggleStatusCheck for Toggle ImageView
     *
     * @param cx
     * @param function_type // typeID
     * @return
     */
    public int checkToggleStatus(final Context cx, final int function_type) {
        // Returns an icon state level: -1 for a null context, 0 for types with no status or an
        // unavailable feature, 1 by default, and 2 when a checked feature is off. Battery,
        // brightness and sound use their own ranges of levels.
        int result_level = 1;
        if (cx == null) {
            result_level = -1;
        } else {
            switch (function_type) {
                case 1005:
                case 1074: {
                    final int res = StatusManager.getInstance().getBatteryUsage(cx);

                    // 100 is tested first because it would otherwise fall into the >= 75 band.
                    // Traced: 100 gives 8, 20 gives 9, 80 gives 7, and 50 gives 6.
                    if (res == 100) {
                        result_level = 8;
                    } else if (res <= 30) {
                        result_level = 9;
                    } else if (res >= 75) {
                        result_level = 7;
                    } else {
                        result_level = 6;
                    }
                }
                break;

                case 1008:
                case 1009:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    if (!dsm.getWifiEnable(cx)) {
                        result_level = 2;
                    }
                }
                break;
                case 1012:
                case 1013:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    // 1 stays at level 1, 0 gives 2, and any other result gives 0, so a missing
                    // adapter shows no state.
                    final int result = dsm.getBluetoothEnabled();
                    if (result == 1) //ON
                    {
                        result_level = 1;
                    } else if (result == 0) {//OFF
                        result_level = 2;
                    } else //None
                    {
                        result_level = 0;
                    }
                }
                break;

                case 1016:
                case 1017:
                case 1018:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    if (!dsm.getAirPlaneEnable(cx)) {
                        result_level = 2;
                    }
                }
                break;
                case 1019:    //GPS setting
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    if (!dsm.getGPSEnabled(cx)) {
                        result_level = 2;
                    }
                }
                break;
                case 1020:
                case 1021:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    if (!dsm.getSyncAutomaticallyEnable()) {
                        result_level = 2;
                    }
                }
                break;
                case 1023:
                case 1024:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    if (!dsm.getRotationEnable(cx)) {
                        result_level = 2;
                    }
                }
                break;
                case 1025:
                case 1026:
                case 1028:
                case 1029:
                case 1030:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    // Automatic brightness overrides the manual level and gives 10. Otherwise the
                    // same thresholds as battery apply, but the low band is 5, not 9: 30 gives 5,
                    // 75 gives 7, and 50 gives 6.
                    boolean result = dsm.getBrightnessAuto(cx);
                    if (result) {
                        result_level = 10;
                    } else {
                        final int level = dsm.getBrightnessManualState(cx);

                        if (level <= 30) {
                            result_level = 5;
                        } else if (level >= 75) {
                            result_level = 7;
                        } else {
                            result_level = 6;
                        }
                    }
                }
                break;
                case 1027:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    if (!dsm.getBrightnessAuto(cx)) {
                        result_level = 2;
                    }
                }
                break;
                case 1057:
                {
                    final int result = FlashLightManager.getFlashLight();
                    // Only a result of exactly 1 keeps level 1; every other value, including
                    // errors, gives 2.
                    if (result != 1) {
                        result_level = 2;
                    }
                }
                break;
                case 1033:
                case 1034:
                case 1035:
                case 1036:
                {
                    final DeviceStateManager dsm = DeviceStateManager.getInstance();
                    final int result = dsm.getSoundMode(cx);
                    // The sound mode codes match the ones actionToggle uses for its messages: 2
                    // gives 11, 0 gives 12, 1 gives 13, and anything else gives 0.
                    if (result == 2) {
                        result_level = 11;
                    } else if (result == 0) {
                        result_level = 12;
                    } else if (result == 1) {
                        result_level = 13;
                    } else {
                        result_level = 0;
                    }
                }
                break;

                case 1070:
                case 1071:
                    // mobile data state is only read between Gingerbread and Lollipop
                {
                    // Traced: when Env.isLOLLIPOP is true, or Env.isGINGERBREAD is false, the
                    // level is 0 and the data state is never read.
                    if (!Env.isGINGERBREAD || Env.isLOLLIPOP) {
                        result_level = 0;
                    } else {
                        final DeviceStateManager dsm = DeviceStateManager.getInstance();
                        if (!dsm.getDataNetWorkEnable(cx)) {
                            result_level = 2;
                        }
                    }
                }
                break;
                case 1076:
                case 1075://フローティング表示
                {
                    // 1075 and 1076 share the same FloatingManager check: enabled stays at 1,
                    // disabled gives 2.
                    final boolean result = FloatingManager.getInstance().isEnable(cx);
                    if (!result) {
                        result_level = 2;
                    }
                }
                break;
                default:
                    // Every type without a case here has no state, including the screen-opening
                    // ids, so the icon shows level 0.
                    result_level = 0;
                    break;
            }

        }
        return result_level;
    }

}
