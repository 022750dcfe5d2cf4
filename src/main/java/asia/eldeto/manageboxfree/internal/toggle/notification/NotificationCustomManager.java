/*
 * Keeps the user's settings for an ongoing status notification and builds, posts and cancels that
 * notification. It also tells registered observers when those settings or the toggle set change.
 * Display settings live in DefaultSharedPreferences and are cached in fields that hold -1 or null
 * until first read. Each setter writes the preference, updates its cache only when the write
 * succeeds, and then notifies observers. sendNotification goes through createNotificationBuilder
 * to one of three builders chosen by Env flags; each builder gets its icon from getIconStatus and
 * getBarIconResource, fills a RemoteViews and, in two of them, adds one child view per toggle from
 * the soft-cached list in getSetListHolder. The toggles and the summary text also fill two
 * StatusParam sets, which onUpdateChecked and createUpdateTime read to decide whether and how
 * often to refresh.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import asia.eldeto.core.R;
import asia.uniuni.managebox.notifycation.icon.NotificationIconManager;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.HomeActivity;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.NotificationDatabaseHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.service.BackGroundService;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StatusParam;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationCustomManager {

    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller of
     * getInstance shares this one object and its caches.
     */
    private static NotificationCustomManager ourInstance = new NotificationCustomManager();

    /**
     * Used together with the tag "NOTIFICATION_MANAGE" in both sendNotification and
     * clearNotification, so each post replaces the previous notification and a cancel removes it.
     */
    private final int NOTIFICATION_ID = 30;

    /**
     * Flags combined in the single int stored under PREFERENCE_NOTIFICATION_SHOW_BIT. 1, 4 and 8
     * are distinct bits, so 13 means text, icon and extra all shown. They are final and
     * initialised with constants, which makes them constant variables that may be used as case
     * labels.
     */
    public final int NOTIFICATION_SHOW_BIT_TEXT = 1;
    public final int NOTIFICATION_SHOW_BIT_ICON = 4;
    public final int NOTIFICATION_SHOW_BIT_EXTRA = 8;

    /**
     * Values stored under PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE. The switches in getIconStatus,
     * getBarIconResource and getPanelIconResource use them as case labels.
     */
    public final int NOTIFICATION_SHOW_ICON_TYPE_DEFAULT = 0;
    public final int NOTIFICATION_SHOW_ICON_TYPE_MEMORY = 1;
    public final int NOTIFICATION_SHOW_ICON_TYPE_BATTERY = 2;

    public static NotificationCustomManager getInstance(){
       return ourInstance;
    }

    /**
     * -1 and null mark each cache as not yet loaded, so the first getter call reads the preference
     * and later calls return the cached value.
     */
    private NotificationCustomManager() {
        showIconType = -1;
        showFrameType = -1;
        showSummary = null;
        showStyle = -1;
        showIconInVisible = -1;
        showBit = -1;
    }

    /**
     * notificationCustomDataAllChange fires only from setNotificationColorStyle.
     * notificationCustomDataChange fires from the other display setters.
     * notificationCustomToggleSetChange fires after toggle database changes. Each callback
     * receives the main switch state read at notification time.
     */
    public interface DataChangeObserver{
        void notificationCustomDataAllChange(boolean mainSwitchOn);
        void notificationCustomDataChange(boolean mainSwitchOn);
        void notificationCustomToggleSetChange(boolean mainSwitchOn);
    }

    /**
     * Iteration in the notify methods runs over a snapshot, so an observer may register or
     * unregister during a callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DataChangeObserver> observers = new CopyOnWriteArrayList<DataChangeObserver>();

    /**
     * Copies each setting whose old key exists in pref into the key df uses. Absent keys leave df
     * untouched, and the values are not re-checked. Two keys are renamed on the way, the
     * visibility flag is copied unchanged into PREFERENCE_NOTIFICATION_SHOW_ICON_INVISIVLE, and
     * the method returns false only when either argument is null.
     */
    public boolean onUpdateVer2ToVer3(final DefaultSharedPreferences df, final SharedPreferences pref){
        if (df == null || pref == null){
            return false;
        }

        if (pref.contains("allsettings_notification_preference")){
            df.putBoolean("PREFERENCE_NOTIFICATION_SHOW", pref.getBoolean("allsettings_notification_preference", false));
        }

        if (pref.contains("PREFERENCE_NOTIFICATION_SHOW_BIT")){
            df.putInt("PREFERENCE_NOTIFICATION_SHOW_BIT", pref.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit()));
        }

        if (pref.contains("PREFERENCE_NOTIFICATION_SHOW_STYLE")){
            df.putInt("PREFERENCE_NOTIFICATION_SHOW_STYLE", pref.getInt("PREFERENCE_NOTIFICATION_SHOW_STYLE", 0));
        }

        if (pref.contains("PREFERENCE_NOTIFICATION_SHOW_ICONVISIVLE")){
            df.putBoolean("PREFERENCE_NOTIFICATION_SHOW_ICON_INVISIVLE", pref.getBoolean("PREFERENCE_NOTIFICATION_SHOW_ICONVISIVLE", false));
        }

        // The old string setting becomes two ints, a type and a frame. For example, "3_2" writes
        // type 1 (memory) and frame 2, and "1" writes type 0 with frame 0. A null value or an
        // unlisted string writes nothing.
        if (pref.contains("allsettings_notification_icon_preference")){
            String key = pref.getString("allsettings_notification_icon_preference", null);
            if (key != null){
                switch (key){
                    case "1":
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_DEFAULT);
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 0);
                        break;
                    case "2":
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_BATTERY);
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 1);
                        break;
                    case "2_2":
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_BATTERY);
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 2);
                        break;
                    case "2_3":
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_BATTERY);
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 3);
                        break;
                    case "3":
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_MEMORY);
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 1);
                        break;
                    case "3_2":
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_MEMORY);
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 2);
                        break;
                    case "3_3":
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_MEMORY);
                        df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 3);
                        break;
                    default:
                        break;
                }
            }

        }

        return true;
    }

    /**
     * When check is false, the notification is always cancelled. When check is true, it is posted
     * only if the main switch is on and cancelled otherwise. The application context is used so no
     * shorter-lived context is held. Exceptions from building or posting are printed and
     * swallowed, and a null build result posts nothing.
     */
    @SuppressWarnings("deprecation")
    public void sendNotification(final Context context, final boolean check){
        if (context == null){
            return;
        }

        final Context c = context.getApplicationContext();
        if (check){
            if (isNotificationEnable(c)){
                try {

                    NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                    final android.app.Notification n = createNotificationBuilder(c);

                    if (n != null){
                        notificationManager.notify("NOTIFICATION_MANAGE", NOTIFICATION_ID, n);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                NotificationCustomManager.getInstance().clearNotification(c);
            }
        }else {
            clearNotification(c);
        }
    }

    /**
     * A true flag starts BackGroundService with the notification action. A false flag sends a stop
     * action through LocalBroadcastManager, so only receivers registered in this process get it.
     * It is called only from setNotificationEnable after the preference write succeeds.
     */
    private void startNotification(final Context context , final boolean b){

        if (context == null){
            return;
        }

        if (b){
            final Intent intent = new Intent(context, BackGroundService.class);
            intent.setAction("asia.eldeto.manageboxfree.service.ACTION_NOTIFICATION");
            context.startService(intent);
        }else {
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            final Intent intent = new Intent("asia.eldeto.manageboxfree.service.ACTION_NOTIFICATION_STOP");
            localBroadcastManager.sendBroadcast(intent);
        }

    }

    /**
     * The flags are tested in order, so the Nougat builder is used whenever Env.isNougat is true,
     * whatever the other flags say. The colour style applies only when the Lollipop flag and the
     * stored style are both true. show_alert is always true here, so every build sets a ticker.
     */
    private android.app.Notification createNotificationBuilder(Context context){

        if (Env.isNougat){
            return createNotificationContentNougat(context, getNotificationIconShow(context), getNotificationTextShow(context), true,  Env.isLOLLIPOP && getNotificationColorStyleEnable(context));
        }else if (Env.isHONEYCOMB){
            return createNotificationContent(context, getNotificationIconShow(context), getNotificationTextShow(context), true, Env.isLOLLIPOP && getNotificationColorStyleEnable(context));
        }else {
            return createNotificationContentForLessHONEYCOMB(context, getNotificationIconShow(context), getNotificationTextShow(context), true);
        }
    }

    /**
     * The contains check keeps an observer from being added twice, so each change reaches it once.
     */
    public void registerDataChangeObserver(DataChangeObserver observer){
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterDataChangeObserver(DataChangeObserver observer){
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Reads the main switch once, so every observer receives the same value. Null entries are
     * skipped.
     */
    private void notifyDataChange(final Context context){
        final boolean b = isNotificationEnable(context);
        for (DataChangeObserver observer : observers) {
            if (observer != null) {
                observer.notificationCustomDataChange(b);
            }
        }
    }

    private void notifyDataAllChange(final Context context){
        final boolean b = isNotificationEnable(context);
        for (DataChangeObserver observer : observers) {
            if (observer != null) {
                observer.notificationCustomDataAllChange(b);
            }
        }
    }

    /**
     * The cached toggle list is dropped before observers are called. An observer that calls
     * getSetListHolder in its callback therefore reloads from the database instead of seeing the
     * old list.
     */
    public void notifyToggleSetChange(final Context context){
        final boolean b = isNotificationEnable(context);
        clearSetListHolder();
        for (DataChangeObserver observer : observers) {
            if (observer != null) {
                observer.notificationCustomToggleSetChange(b);
            }
        }
    }

    /**
     * Returns false when the preferences object is missing or the key was never written.
     */
    public boolean isNotificationEnable(Context context){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        return df!=null && df.getBoolean("PREFERENCE_NOTIFICATION_SHOW", false);
    }

    /**
     * The service is started or stopped only when the write succeeds. No observer is notified
     * here.
     */
    public void setNotificationEnable(Context context, boolean mainSwitchOn){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df!=null && df.putBoolean("PREFERENCE_NOTIFICATION_SHOW", mainSwitchOn)){
            startNotification(context, mainSwitchOn);
        }
    }

    /**
     * The cache changes only after putInt succeeds, so a failed write leaves the cache matching
     * what is stored. The return value reports whether the write happened.
     */
    public boolean setNotificationIconType(Context context, int type){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null && df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", type)){
            showIconType = type;
            notifyDataChange(context);
            return true;
        }
        return false;
    }

    private int showIconType;
    /**
     * If df is null, the cache stays -1 and -1 is returned. That value matches no icon type
     * constant, so the switches that use it fall to their default branch.
     */
    public int getNotificationIconType(Context context){
        if (showIconType == -1) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df != null) {
                showIconType = df.getInt("PREFERENCE_NOTIFICATION_SHOW_ICON_TYPE", NOTIFICATION_SHOW_ICON_TYPE_DEFAULT);
            }
        }
        return showIconType;
    }

    public boolean setNotificationIconFrameType(Context context, int type){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null && df.putInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", type)){
            showFrameType = type;
            notifyDataChange(context);
            return true;
        }
        return false;
    }

    private int showFrameType;
    /**
     * The cached frame value defaults to 0 when the preference has never been written.
     */
    public int getNotificationIconFrameType(Context context){
        if (showFrameType == -1) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df != null) {
                showFrameType = df.getInt("PREFERENCE_NOTIFICATION_SHOW_ICON_FRAME", 0);
            }
        }
        return showFrameType;
    }

    private String showSummary;
    /**
     * The literal is used only when context is null. Otherwise the text comes from the string
     * resource.
     */
    private String defaultNotificationSummary(final Context context){
        return context != null ? context.getString(R.string.notify_sum_txt) : "Free Mem：#mmffrr#%\nBattery：#bb#%";
    }

    /**
     * A null summary is stored as "", and setUpRemoteViews hides the text line for an empty
     * summary. textStateHolder is rebuilt from the new text, so onUpdateChecked and
     * createUpdateTime follow the new placeholders.
     */
    public boolean setNotificationSummary(Context context, String summary){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null) {
            final String show;
            if (summary == null) {
                show = "";
            } else {
                show = summary;
            }
            if (df.putString("PREFERENCE_NOTIFICATION_SHOW_SUMMARY_VALUE", show)){
                showSummary = show;
                setTextStateHolder(showSummary);
                notifyDataChange(context);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored template after StatusManager.replaceStatusText fills in current values,
     * which is the text shown in the notification.
     */
    public String getNotificationSummaryToConvert(Context context){
        return StatusManager.getInstance().replaceStatusText(context, getNotificationSummary(context));
    }

    /**
     * Only the loading call parses the text into textStateHolder. Later calls return the cache
     * without parsing, which is why onUpdateChecked and createUpdateTime call this before reading
     * that set.
     */
    public String getNotificationSummary(Context context){
        if (showSummary == null) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df != null) {
                showSummary = df.getString("PREFERENCE_NOTIFICATION_SHOW_SUMMARY_VALUE", defaultNotificationSummary(context));
            }else {
                // Caching "" when preferences are missing stops later calls from retrying the
                // load.
                showSummary = "";
            }
            setTextStateHolder(showSummary);
        }
        return showSummary;
    }

    /**
     * Stored as the int 1 or 0. It notifies with the all-change callback, unlike the other display
     * setters.
     */
    public boolean setNotificationColorStyle(Context context, boolean enable){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null){
            final int show = (enable ? 1 : 0);
            if (df.putInt("PREFERENCE_NOTIFICATION_SHOW_STYLE", show)) {
                showStyle = show;
                notifyDataAllChange(context);
                return true;
            }
        }
        return false;
    }

    private int showStyle;
    public int getNotificationColorStyle(Context context){
        if (showStyle == -1) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df!=null) {
                showStyle = df.getInt("PREFERENCE_NOTIFICATION_SHOW_STYLE", 0);
            }
        }
        return showStyle;
    }

    /**
     * Only the value 1 counts as enabled. A cache left at -1 because preferences were missing
     * reads as disabled.
     */
    public boolean getNotificationColorStyleEnable(Context context){
        return getNotificationColorStyle(context) == 1;
    }

    /**
     * Stored as a boolean but cached as 1 or 0 in an int, so -1 can still mean not loaded.
     */
    public boolean setNotificationIconInVisible(Context context, boolean mainSwitchOn){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null && df.putBoolean("PREFERENCE_NOTIFICATION_SHOW_ICON_INVISIVLE", mainSwitchOn)){
            showIconInVisible = (mainSwitchOn ? 1 : 0);
            notifyDataChange(context);
            return true;
        }
        return false;
    }

    private int showIconInVisible;
    public boolean getNotificationIconInVisible(Context context){
        if (showIconInVisible == -1) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df != null) {
                showIconInVisible = df.getBoolean("PREFERENCE_NOTIFICATION_SHOW_ICON_INVISIVLE", false) ? 1 : 0;
            }
        }
        return showIconInVisible == 1;
    }

    /**
     * On Nougat the default is 1, text only. Elsewhere it is 1 + 4 = 5, text and icon.
     */
    private int getDefaultShowBit(){
        return Env.isNougat ? NOTIFICATION_SHOW_BIT_TEXT : NOTIFICATION_SHOW_BIT_TEXT + NOTIFICATION_SHOW_BIT_ICON;
    }

    /**
     * Reads the stored value directly and neither uses nor updates the showBit cache.
     */
    public int getNotificationShowBit(DefaultSharedPreferences df){
        if (df!=null) {
            return df.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit());
        }
        return getDefaultShowBit();
    }

    /**
     * Writes the whole bit value as given and needs both df and context to be non-null.
     */
    public boolean setNotificationShowBit(Context context, final DefaultSharedPreferences df, final int bit){
        if (df != null && context != null && df.putInt("PREFERENCE_NOTIFICATION_SHOW_BIT", bit)){
            showBit = bit;
            notifyDataChange(context);
            return true;
        }
        return false;
    }

    private int showBit;
    /**
     * Starts from the stored value, not the cache, and adds or subtracts 4 only after testing the
     * bit, so the other bits are never disturbed. For example, stored 5 with false gives 5 & 4 =
     * 4, so 1 is written. Stored 1 with true writes 5, and stored 5 with true writes 5 again.
     */
    public boolean setNotificationIconShow(Context context, boolean mainSwitchOn){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null){
            int bit = df.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit());
            if (mainSwitchOn){
                if ((bit & NOTIFICATION_SHOW_BIT_ICON) != NOTIFICATION_SHOW_BIT_ICON){
                    bit += NOTIFICATION_SHOW_BIT_ICON;
                }
            }else {
                if ((bit & NOTIFICATION_SHOW_BIT_ICON) == NOTIFICATION_SHOW_BIT_ICON){
                    bit -= NOTIFICATION_SHOW_BIT_ICON;
                }
            }

            if (df.putInt("PREFERENCE_NOTIFICATION_SHOW_BIT", bit)){
                showBit = bit;
                notifyDataChange(context);
                return true;
            }
        }
        return false;
    }

    /**
     * showBit is shared by the icon, text and extra getters, so whichever runs first loads it for
     * all three. When df is null they return false and leave the cache at -1.
     */
    public boolean getNotificationIconShow(Context context){
        if (showBit == -1) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df == null) return false;
            showBit = df.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit());
        }
        return ((showBit & NOTIFICATION_SHOW_BIT_ICON) == NOTIFICATION_SHOW_BIT_ICON);
    }

    /**
     * Same pattern for bit 1. For example, stored 13 with false writes 12, and stored 4 with true
     * writes 5.
     */
    public boolean setNotificationTextShow(Context context, boolean mainSwitchOn){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null){
            int bit = df.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit());
            if (mainSwitchOn){
                if ((bit & NOTIFICATION_SHOW_BIT_TEXT) != NOTIFICATION_SHOW_BIT_TEXT){
                    bit += NOTIFICATION_SHOW_BIT_TEXT;
                }
            }else {
                if ((bit & NOTIFICATION_SHOW_BIT_TEXT) == NOTIFICATION_SHOW_BIT_TEXT){
                    bit -= NOTIFICATION_SHOW_BIT_TEXT;
                }
            }

            if (df.putInt("PREFERENCE_NOTIFICATION_SHOW_BIT", bit)){
                showBit = bit;
                notifyDataChange(context);
                return true;
            }
        }
        return false;
    }

    public boolean getNotificationTextShow(Context context){
        if (showBit == -1) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df == null) return false;
            showBit = df.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit());
        }
        return ((showBit & NOTIFICATION_SHOW_BIT_TEXT) == NOTIFICATION_SHOW_BIT_TEXT);
    }

    /**
     * Same pattern for bit 8. For example, stored 5 with true writes 13, and stored 13 with false
     * writes 5.
     */
    public boolean setNotificationExtraShow(Context context, boolean mainSwitchOn){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if (df != null){
            int bit = df.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit());
            if (mainSwitchOn){
                if ((bit & NOTIFICATION_SHOW_BIT_EXTRA) != NOTIFICATION_SHOW_BIT_EXTRA){
                    bit += NOTIFICATION_SHOW_BIT_EXTRA;
                }
            }else {
                if ((bit & NOTIFICATION_SHOW_BIT_EXTRA) == NOTIFICATION_SHOW_BIT_EXTRA){
                    bit -= NOTIFICATION_SHOW_BIT_EXTRA;
                }
            }

            if (df.putInt("PREFERENCE_NOTIFICATION_SHOW_BIT", bit)){
                showBit = bit;
                notifyDataChange(context);
                return true;
            }
        }
        return false;
    }

    /**
     * The extra bit is read only by createExtraTextForLessHONEYCOMB.
     */
    public boolean getNotificationExtraShow(Context context){
        if (showBit == -1) {
            final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if (df == null) return false;
            showBit = df.getInt("PREFERENCE_NOTIFICATION_SHOW_BIT", getDefaultShowBit());
        }
        return ((showBit & NOTIFICATION_SHOW_BIT_EXTRA) == NOTIFICATION_SHOW_BIT_EXTRA);
    }

    /**
     * Reads the database on every call. getSetListHolder is the cached form the builders use.
     */
    public java.util.List<Toggle> getSetList(Context context){
        return NotificationDatabaseHelper.getInstance().getList(context);
    }

    /**
     * Observers are notified even when items is null or the insert fails. A null list returns
     * false without touching the database.
     */
    public boolean registerItems(Context context, java.util.List<Toggle> items){

        final boolean b = (items != null && NotificationDatabaseHelper.getInstance().insertItems(context, items));
        notifyToggleSetChange(context);
        return b;
    }

    /**
     * Passes the toggle's id, function type, function id, uri and number to the helper and returns
     * the helper's result. Observers are notified whatever that result is.
     */
    public long insertItem(Context context, Toggle toggle, boolean init){
        final long i = NotificationDatabaseHelper.getInstance().insertItem(context, toggle.getDbId(), toggle.isFunctionType(), toggle.functionDbId, toggle.functionUri, toggle.number, init);
        notifyToggleSetChange(context);
        return i;
    }

    /**
     * Observers are notified and the cached list is dropped even when the delete reports failure.
     */
    public boolean deleteItem(Context context, int dbId){
        final boolean b = NotificationDatabaseHelper.getInstance().deleteItem(context, dbId);
        notifyToggleSetChange(context);
        return b;
    }

    /**
     * Observers are notified after the renumbering whatever the helper returns, so the next build
     * reloads the list in its new order.
     */
    public boolean updateNumber(Context context, final java.util.List<Toggle> items){
        final boolean b = NotificationDatabaseHelper.getInstance().updateNumber(context, items);
        notifyToggleSetChange(context);
        return b;
    }

    /**
     * Cancels by the same tag and id used when posting. Unlike sendNotification, it does not check
     * context for null.
     */
    public void clearNotification(final Context context){
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("NOTIFICATION_MANAGE", NOTIFICATION_ID);
    }

    /**
     * Returns the memory percent for the memory type or the battery usage for the battery type.
     * The default type and any unknown value give 0. The result feeds getBarIconResource and
     * getPanelIconResource.
     */
    public int getIconStatus(Context context){
        final int status;
        switch (getNotificationIconType(context)){
            case NOTIFICATION_SHOW_ICON_TYPE_MEMORY:
                status = StatusManager.getInstance().getMemoryPercent(context);
                break;
            case NOTIFICATION_SHOW_ICON_TYPE_BATTERY:
                status = StatusManager.getInstance().getBatteryUsage(context);
                break;
            case NOTIFICATION_SHOW_ICON_TYPE_DEFAULT:
            default:
                status = 0;
        }
        return status;
    }

    /**
     * Uses the framework builder and setCustomContentView, with a row of toggle views inside the
     * custom layout. When the icon invisible setting is on, the priority is PRIORITY_MIN. The
     * method returns null only when context is null.
     */
    @TargetApi(24)
    private android.app.Notification createNotificationContentNougat(
            final Context context, boolean show_icon, boolean show_text, boolean show_alert, boolean colorTextBk) {

        if (context == null) return null;
        final String myPk = context.getPackageName();
        final RemoteViews remoteViews = new RemoteViews(myPk, R.layout.view_notification_custom);
        final android.app.Notification.Builder mBuilder = new android.app.Notification.Builder(context);
        final int status = getIconStatus(context);
        // A lookup result of -1 falls back to R.drawable.n_df, both for the status bar icon and
        // for the panel icon below.
        final int notifyIcon = NotificationCustomManager.getInstance().getBarIconResource(context, status);
        final int notifyPanelIcon = NotificationCustomManager.getInstance().getPanelIconResource(context, status);
        if (notifyIcon == -1) {
            mBuilder.setSmallIcon(R.drawable.n_df);
        } else {
            mBuilder.setSmallIcon(notifyIcon);
        }

        final int panelIconRes = (notifyPanelIcon == -1) ? R.drawable.n_df : notifyPanelIcon;

        if (show_alert) {
            mBuilder.setTicker(context.getString(R.string.app_name));
        }

        // Creates an Intent for the Activity
        final Intent resultIntent = new Intent(context, HomeActivity.class);

        // Creates the PendingIntent
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(HomeActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        // The parent stack places HomeActivity's declared parents beneath it when the notification
        // is tapped. Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
        // updates its extras.
        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCustomManager.getInstance().setUpRemoteViews(context, remoteViews, panelIconRes, show_icon, show_text, colorTextBk);

        final List<Toggle> toggles = getSetListHolder(context);
        // count starts at 1000 and increases for every toggle, even one whose view is skipped, so
        // each toggle gets its own number in getPendingIntentForNotification. For example, the
        // third toggle gets 1002.
        int count = 1000;
        RemoteViews view;

        // Clears view_main so that it holds only the toggle views added in the loop below.
        remoteViews.removeAllViews(R.id.view_main);

        for (Toggle t : toggles) {
            view = createToggleRemoteViews(context, myPk, t, count, colorTextBk);
            if (view != null) {
                remoteViews.addView(R.id.view_main, view);
            }
            count++;
        }

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(false);
        // Ongoing and not auto-cancel, so the notification stays until clearNotification removes
        // it.
        mBuilder.setOngoing(true);

        if (NotificationCustomManager.getInstance().getNotificationIconInVisible(context)) {
            mBuilder.setPriority(android.app.Notification.PRIORITY_MIN);
        }

        mBuilder.setCustomContentView(remoteViews);
        return mBuilder.build();
    }

    /**
     * use_text_icon ends up true only when the icon is hidden and a non-empty summary is shown.
     * For example, icon off with text on and summary "40%" shows notify_icon_layout. Icon off with
     * text off, or with an empty summary, hides it, and a shown icon always hides it.
     */
    public void setUpRemoteViews(Context context, RemoteViews remoteViews, int icon, boolean should_show_icon, boolean should_show_text, boolean should_color){
        if (remoteViews != null) {
            boolean use_text_icon = false;
            if (should_show_icon) {
                remoteViews.setViewVisibility(android.R.id.icon1, View.VISIBLE);
                remoteViews.setImageViewResource(android.R.id.icon1, icon);
            }else {
                remoteViews.setViewVisibility(android.R.id.icon1, View.GONE);
                use_text_icon = true;
            }

            if (should_show_text) {
                final String summary = getNotificationSummaryToConvert(context);
                if (summary != null && summary.length() > 0) {
                    remoteViews.setViewVisibility(android.R.id.text1, View.VISIBLE);
                    remoteViews.setTextViewText(android.R.id.text1, summary);
                    if (Env.isLOLLIPOP) {
                        // Two fixed ARGB greys are chosen by should_color. Before Lollipop the
                        // layout's own text colour is kept.
                        remoteViews.setTextColor(android.R.id.text1, should_color ? 0xFF999999 : 0xFF727272);
                    }

                } else {
                    remoteViews.setViewVisibility(android.R.id.text1, View.GONE);
                    use_text_icon = false;
                }
            }else {
                remoteViews.setViewVisibility(android.R.id.text1, View.GONE);
                use_text_icon = false;
            }

            if (use_text_icon) {
                remoteViews.setViewVisibility(R.id.notify_icon_layout, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.notify_icon_layout, View.GONE);
            }
        }
    }

    /**
     * Same steps as the Nougat builder, but through NotificationCompat and setContent.
     * PRIORITY_MIN is applied only when the Jelly Bean flag is set.
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    public android.app.Notification createNotificationContent(
            Context context, boolean show_icon, boolean show_text, boolean show_alert, boolean colorTextBk) {

        if (context == null) return null;
        final String myPk = context.getPackageName();
        final RemoteViews remoteViews = new RemoteViews(myPk, R.layout.view_notification_custom);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        final int status = getIconStatus(context);
        final int notifyIcon = NotificationCustomManager.getInstance().getBarIconResource(context, status);
        final int notifyPanelIcon = NotificationCustomManager.getInstance().getPanelIconResource(context, status);
        if (notifyIcon == -1) {
            mBuilder.setSmallIcon(R.drawable.n_df);
        } else {
            mBuilder.setSmallIcon(notifyIcon);
        }

        final int panelIconRes = (notifyPanelIcon == -1) ? R.drawable.n_df : notifyPanelIcon;

        if (show_alert) {
            mBuilder.setTicker(context.getString(R.string.app_name));
        }

        // Creates an Intent for the Activity
        final Intent resultIntent = new Intent(context, HomeActivity.class);

        // Creates the PendingIntent
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(HomeActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCustomManager.getInstance().setUpRemoteViews(context, remoteViews, panelIconRes, show_icon, show_text, colorTextBk);

        final List<Toggle> toggles = getSetListHolder(context);
        int count = 1000;
        RemoteViews view;

        remoteViews.removeAllViews(R.id.view_main);

        for (Toggle t : toggles) {
            view = createToggleRemoteViews(context, myPk, t, count, colorTextBk);
            if (view != null) {
                remoteViews.addView(R.id.view_main, view);
            }
            count++;
        }

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);

        if (Env.isJELLY_BEAN) {
            if (NotificationCustomManager.getInstance().getNotificationIconInVisible(context)) {
                mBuilder.setPriority(android.app.Notification.PRIORITY_MIN);
            }
        }

        mBuilder.setContent(remoteViews);
        return mBuilder.build();

    }

    /**
     * Builds the oldest layout, which has no toggle row. The tap action depends on how many
     * toggles are set, and extra text may be appended to the summary.
     */
    public android.app.Notification createNotificationContentForLessHONEYCOMB(
            Context context, boolean show_icon, boolean show_text, boolean show_alert) {

        if (context == null) return null;
        final String myPk = context.getPackageName();
        final RemoteViews remoteViews = new RemoteViews(myPk, R.layout.view_notification_custom);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        final int status = getIconStatus(context);
        final int notifyIcon = NotificationCustomManager.getInstance().getBarIconResource(context, status);
        final int notifyPanelIcon = NotificationCustomManager.getInstance().getPanelIconResource(context, status);
        if (notifyIcon == -1) {
            mBuilder.setSmallIcon(R.drawable.n_df);
        } else {
            mBuilder.setSmallIcon(notifyIcon);
        }

        final int panelIconRes = (notifyPanelIcon == -1) ? R.drawable.n_df : notifyPanelIcon;

        if (show_alert) {
            mBuilder.setTicker(context.getString(R.string.app_name));
        }

        // Creates an Intent for the Activity
        Intent resultIntent;

        android.app.PendingIntent resultPendingIntent = null;

        final java.util.List<Toggle> toggles = getSetListHolder(context);
        // A null list counts as zero toggles.
        final int tNum = (toggles == null) ? 0 : toggles.size();
        final String extra_text = createExtraTextForLessHONEYCOMB(context, toggles);

        // More than one toggle opens SupportHoneyCombNotificationActivity. Exactly one uses that
        // toggle's own PendingIntent with number 0. None opens HomeActivity.
        if (tNum > 1) {
            resultIntent = new Intent(context, SupportHoneyCombNotificationActivity.class);

            // Creates the PendingIntent
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(SupportHoneyCombNotificationActivity.class);

            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);

            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (tNum == 1) {
            // Any exception is swallowed and leaves resultPendingIntent null, so the check at 785
            // sets no content intent.
            try {
                final Toggle t = toggles.get(0);
                resultPendingIntent = ToggleManager.getInstance().getPendingIntentForNotification(context, 0, t);
            } catch (Exception e) {
            }
        } else {
            // Creates an Intent for the Activity
            resultIntent = new Intent(context, HomeActivity.class);

            // Creates the PendingIntent
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(HomeActivity.class);

            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);

            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCustomManager.getInstance().setUpRemoteViewsForLessHONEYCOMB(context, remoteViews, panelIconRes, show_icon, show_text, extra_text);

        if (resultPendingIntent != null) {
            mBuilder.setContentIntent(resultPendingIntent);
        }
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);

        final android.app.Notification notification = mBuilder.build();
        // Setting contentView after build makes the built notification use this RemoteViews
        // directly.
        notification.contentView = remoteViews;
        return notification;

    }

    /**
     * Returns null unless the extra bit is set. With it set, several toggles give one message and
     * no toggles give another. A single toggle gives its message, then ":", then the toggle's
     * name; a null name or an exception returns null.
     */
    public String createExtraTextForLessHONEYCOMB(Context context, java.util.List<Toggle> toggles){
        final int tNum = (toggles == null) ? 0 : toggles.size();

        if (getNotificationExtraShow(context)) {
            if (tNum > 1) {
                return context.getString(R.string.notification_manage_custom_extra_notification_message);
            } else if (tNum == 1) {
                try {
                    final Toggle t = toggles.get(0);
                    final String name = t.getNameForView(context);
                    if (name != null) {
                        return context.getString(R.string.notification_manage_custom_extra_allinone_message) + ":" + name;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return context.getString(R.string.notification_manage_custom_extra_message);
            }
        }
        return null;
    }

    /**
     * The summary and the extra text are joined by a newline. For example, "A" and "B" give
     * "A\nB", and an empty summary gives "B" alone. The text line is hidden only when the result
     * is empty, or when text is off and there is no extra text.
     */
    public void setUpRemoteViewsForLessHONEYCOMB(Context context, RemoteViews remoteViews, int icon, boolean should_show_icon, boolean should_show_text, String extra_text){

        if (remoteViews != null) {
            if (should_show_icon) {
                remoteViews.setViewVisibility(android.R.id.icon1, View.VISIBLE);
                remoteViews.setImageViewResource(android.R.id.icon1, icon);
            }else {
                remoteViews.setViewVisibility(android.R.id.icon1, View.GONE);
            }

            if (should_show_text || extra_text != null) {
                String message = should_show_text ? getNotificationSummaryToConvert(context) : "";
                if (extra_text != null){
                    if (message == null || message.length() == 0){
                        message = extra_text;
                    }else {
                        message = message + "\n" + extra_text;
                    }
                }

                if (message != null && message.length() > 0) {
                    remoteViews.setViewVisibility(android.R.id.text1, View.VISIBLE);
                    remoteViews.setTextViewText(android.R.id.text1, message);
                } else {
                    remoteViews.setViewVisibility(android.R.id.text1, View.GONE);
                }
            }else {
                remoteViews.setViewVisibility(android.R.id.text1, View.GONE);
            }
        }
    }

    /**
     * Caches the PackageManager from the first non-null context's application context. Before
     * that, a null context returns null.
     */
    private PackageManager packageManager;
    public PackageManager getPackageManager(Context context){
        if (packageManager == null && context != null){
            packageManager = context.getApplicationContext().getPackageManager();
        }
        return packageManager;
    }

    /**
     * Passes three ARGB colours to the toggle's icon drawing. On Lollipop they are chosen by
     * colorTextBk. Earlier versions always get the set that colorTextBk true selects on Lollipop.
     */
    public Bitmap createToggleIcon(final Context context, final Toggle toggle, final boolean colorTextBk){
        if (Env.isLOLLIPOP){
            return toggle.getStatusIconBitmap(context, getPackageManager(context),
                    (colorTextBk ? 0xFFFAFAFA : 0x99343434), (colorTextBk ? 0xFF0099CC : 0xFF33B5E5), (colorTextBk ? 0xFFCC0000 : 0xFFFF4444));
        }else {
            return toggle.getStatusIconBitmap(context, getPackageManager(context),0xFFFAFAFA, 0xFF0099CC, 0xFFCC0000);
        }
    }

    /**
     * Returns null when packageName is null or the toggle draws no bitmap, and the builders skip
     * such toggles. The status text and click intent are set only when getStatus and
     * getPendingIntentForNotification return non-null values.
     */
    private RemoteViews createToggleRemoteViews(Context context, String packageName, Toggle toggle, int num, boolean colorTextBk){
        if (packageName != null) {
            final RemoteViews view = new RemoteViews(packageName, R.layout.view_notification_custom_child);
            final Bitmap map = createToggleIcon(context, toggle, colorTextBk);
            if (map != null) {
                view.setImageViewBitmap(R.id.notify_icon, map);

                final String status = getStatus(context, toggle.isFunctionType());
                if (status != null) {
                    view.setTextViewText(R.id.notify_text2, status);
                    if (Env.isLOLLIPOP) {
                        view.setTextColor(R.id.notify_text2, (colorTextBk ? 0xFF999999 : 0xFF727272));
                    }
                }
                final PendingIntent p = ToggleManager.getInstance().getPendingIntentForNotification(context, num, toggle);
                if (p != null) {
                    view.setOnClickPendingIntent(R.id.notify_item_layout, p);
                }
                return view;
            }
        }

        return null;
    }

    /**
     * Returns null for ids not listed, so the caller leaves the text view unset. The memory id
     * with 42 percent gives "42%". The brightness ids give the manual state as a string, but only
     * while automatic brightness is off.
     */
    public String getStatus(Context context, int id){

        String st = null;
        switch (id) {
            // brightness toggles
            case 1025:
            case 1028:
            case 1029:
            case 1030:
                if (!DeviceStateManager.getInstance().getBrightnessAuto(context)) {
                    st = "" + DeviceStateManager.getInstance().getBrightnessManualState(context);
                }
                break;
            // memory
            case 1073:
                st = StatusManager.getInstance().getMemoryPercent(context) + "%";
                break;
            // battery
            case 1074:
                st = StatusManager.getInstance().getBatteryUsage(context) + "%";
                break;
        }
        return st;
    }

    /**
     * Returns a new array each call, so callers may change it freely.
     */
    public int[] getIconTypeList(){
        return new int[]{NOTIFICATION_SHOW_ICON_TYPE_DEFAULT, NOTIFICATION_SHOW_ICON_TYPE_MEMORY, NOTIFICATION_SHOW_ICON_TYPE_BATTERY};
    }

    public int[] getIconFrameTypeList(){
        return new int[]{0, 1, 2, 3};
    }

    /**
     * Any value other than 1, 2 or 3 maps to the title for frame 0.
     */
    public int getIconFrameTypeTitleRes(int type){
        switch (type){
            case 1:
                return R.string.icon_frame_setting_pre_title1;
            case 2:
                return R.string.icon_frame_setting_pre_title2;
            case 3:
                return R.string.icon_frame_setting_pre_title3;
            case 0:
            default:
                return R.string.icon_frame_setting_pre_title0;
        }
    }

    /**
     * For the memory type, the flag passed on depends on isFree and the Jelly Bean flag. For
     * example, status 80 with isFree true gives 80 >= 85, false, on Jelly Bean, but 80 >= 75,
     * true, otherwise. The battery type flags status 30 or below. Frame type comes from the cached
     * setting.
     */
    public int getBarIconResource(Context context, int status){
        switch (getNotificationIconType(context)){
            case NOTIFICATION_SHOW_ICON_TYPE_MEMORY:
                final boolean isFree = (!StatusManager.getInstance().isFreeMemoryShow(context));
                if (isFree){
                    return NotificationIconManager.getStatusIconResource(
                            status, (Env.isJELLY_BEAN ? (status >= 85) : (status >= 75)),
                            getNotificationIconFrameType(context));
                } else {
                    return NotificationIconManager.getStatusIconResource(
                            status, (Env.isJELLY_BEAN ? (status <= 15) : (status <= 25)),
                            getNotificationIconFrameType(context));
                }

            case NOTIFICATION_SHOW_ICON_TYPE_BATTERY:
                return NotificationIconManager.getStatusIconResource(status, (status <= 30),
                        getNotificationIconFrameType(context));
            case NOTIFICATION_SHOW_ICON_TYPE_DEFAULT:
            default:
                return R.drawable.n_df;
        }
    }

    /**
     * On Lollipop the memory and battery types use the one-argument lookup with no flag or frame.
     * Earlier versions repeat the getBarIconResource logic.
     */
    public int getPanelIconResource(Context context, int status){
        if (Env.isLOLLIPOP) {
            switch (getNotificationIconType(context)) {
                case NOTIFICATION_SHOW_ICON_TYPE_MEMORY:
                case NOTIFICATION_SHOW_ICON_TYPE_BATTERY:
                    return NotificationIconManager.getStatusIconResource(status);
                case NOTIFICATION_SHOW_ICON_TYPE_DEFAULT:
                default:
                    return R.drawable.n_df;
            }
        }else {
            switch (getNotificationIconType(context)) {
                case NOTIFICATION_SHOW_ICON_TYPE_MEMORY:
                    final boolean isFree = (!StatusManager.getInstance().isFreeMemoryShow(context));
                    if (isFree){
                        return NotificationIconManager.getStatusIconResource(
                                status, (Env.isJELLY_BEAN ? (status >= 85) : (status >= 75)),
                                getNotificationIconFrameType(context));
                    } else {
                        return NotificationIconManager.getStatusIconResource(
                                status, (Env.isJELLY_BEAN ? (status <= 15) : (status <= 25)),
                                getNotificationIconFrameType(context));
                    }

                case NOTIFICATION_SHOW_ICON_TYPE_BATTERY:
                    return NotificationIconManager.getStatusIconResource(status, (status <= 30),
                            getNotificationIconFrameType(context));
                case NOTIFICATION_SHOW_ICON_TYPE_DEFAULT:
                default:
                    return R.drawable.n_df;
            }
        }
    }

    /**
     * True when the icon bit is set, or when the Jelly Bean flag is set and the icon is not marked
     * invisible.
     */
    private boolean isIconUse(Context context){
        return getNotificationIconShow(context) || (Env.isJELLY_BEAN && !getNotificationIconInVisible(context));
    }

    /**
     * Decides whether a change in statusParam requires a rebuild. It returns false when the main
     * switch is off. It then checks, in order: a matching icon type while the icon is in use, a
     * placeholder for it in the summary while text is shown, and, with the Honeycomb flag set, a
     * toggle in the last loaded list that reports it.
     */
    public boolean onUpdateChecked(Context context, StatusParam statusParam){
        if (statusParam == null || !isNotificationEnable(context)) return false;
        switch (statusParam){
            case STATUS_BATTERY:
                if (isIconUse(context) && getNotificationIconType(context) == NOTIFICATION_SHOW_ICON_TYPE_BATTERY){
                    return true;
                }
                break;
            case STATUS_MEMORY:
                if (isIconUse(context) && getNotificationIconType(context) == NOTIFICATION_SHOW_ICON_TYPE_MEMORY){
                    return true;
                }
                break;
        }

        if (getNotificationTextShow(context)){
            // Called for its side effect of parsing the summary into textStateHolder if it has not
            // been loaded yet.
            getNotificationSummary(context);
            if (textStateHolder.contains(statusParam)){
                return true;
            }
        }

        if (Env.isHONEYCOMB){
            if (stateHolder.contains(statusParam)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 10 when the icon type is not the default and the first condition holds. Otherwise it
     * scans the summary's placeholders and then the toggles' StatusParams. Any result of 1 returns
     * 10 at once, a 2 makes the answer 60, and with neither it returns 1440.
     */
    public int createUpdateTime(Context context){
        if ((isIconUse(context) || !Env.isJELLY_BEAN || !getNotificationIconInVisible(context))
                && (getNotificationIconType(context) != NOTIFICATION_SHOW_ICON_TYPE_DEFAULT)){
            return 10;
        }else {
            boolean use_five_min = false;
            if (getNotificationTextShow(context)){
                getNotificationSummary(context);
                for (StatusParam p : textStateHolder){
                    switch (p.checkDelayStatusParam()){
                        case 1:
                            return 10;
                        case 2:
                            use_five_min = true;
                    }
                }
            }

            if (Env.isHONEYCOMB){
                // Loads the list only when no reference is held, so stateHolder is filled before
                // the scan. A reference that the garbage collector has cleared is not reloaded
                // here, and stateHolder keeps the contents of its last fill.
                if (notificationShortCutHolder == null){
                    getSetListHolder(context);
                }

                for (StatusParam p : stateHolder){
                    switch (p.checkDelayStatusParam()){
                        case 1:
                            return 10;
                        case 2:
                            use_five_min = true;
                    }
                }
            }

            return (use_five_min ? 60 : 1440);
        }
    }


    /**
     * stateHolder collects StatusParams reported by the loaded toggles, and textStateHolder
     * collects those found in the summary text. Both are cleared and refilled in place, never
     * replaced.
     */
    private final Set<StatusParam> stateHolder = new HashSet<>();
    private final Set<StatusParam> textStateHolder = new HashSet<>();
    /**
     * A soft reference lets the garbage collector drop the cached toggle list under memory
     * pressure. getSetListHolder then reloads it.
     */
    private SoftReference<List<Toggle>> notificationShortCutHolder;
    public void clearSetListHolder(){
        if (notificationShortCutHolder != null){
            notificationShortCutHolder.clear();
            notificationShortCutHolder = null;
        }
    }

    /**
     * Reloads from the database when nothing is cached or the reference was cleared, and refills
     * stateHolder from the new list. If the database returns null, the null is wrapped and the
     * next call tries again.
     */
    public java.util.List<Toggle> getSetListHolder(Context context){
        java.util.List<Toggle> list = notificationShortCutHolder == null ? null : notificationShortCutHolder.get();
        if (list == null){
            list = getSetList(context);
            notificationShortCutHolder = new SoftReference<>(list);
            setToggleStateHolder(list);
        }
        return list;
    }

    /**
     * A null list leaves stateHolder as it was. A non-null list replaces its contents, so a toggle
     * that was removed no longer triggers updates.
     */
    private void setToggleStateHolder(final List<Toggle> list){
        if (list != null){
            stateHolder.clear();
            for (Toggle t : list){
                StatusParam s = t.getStatusParam();
                if (s != null && !stateHolder.contains(s)){
                    stateHolder.add(s);
                }
            }
        }
    }

    /**
     * Clears the set first so placeholders removed from the text stop counting. StatusManager then
     * adds the StatusParams it finds in the text.
     */
    private void setTextStateHolder(String text){
        textStateHolder.clear();
        if (text != null){
            StatusManager.getInstance().setUpStatusTextHolder(textStateHolder, text);
        }
    }
}
