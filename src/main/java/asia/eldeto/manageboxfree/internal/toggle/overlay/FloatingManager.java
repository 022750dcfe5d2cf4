/*
 * Process-wide singleton that keeps the floating-overlay switches, the function-bit mask and the
 * self-switch overlay parameters in DefaultSharedPreferences, and hands stored items to
 * FloatingDatabaseHelper. Turning the overlay or the self switch on or off writes a preference,
 * then starts BackGroundService or sends a local stop broadcast. For the main overlay it also
 * tells the registered DataChangeObservers. Edit mode and the cached bit mask live only in fields
 * of this instance, so they reset with the process. The self-switch item is not read from the
 * database but rebuilt from six preference keys by createSelfSwitchFloatingItem.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.DialogListValue;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.FloatingDatabaseHelper;
import asia.eldeto.manageboxfree.service.BackGroundService;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FloatingManager {

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * edit flag, the observer list and the bit cache.
     */
    private static FloatingManager ourInstance = new FloatingManager();

    public static FloatingManager getInstance() {
        return ourInstance;
    }

    private FloatingManager() {
    }

    /**
     * Without permission and with permissionRecover set, turns both the overlay and the self
     * switch off, which can send their stop broadcasts through the setters. On Android 6.0 or
     * later with a context it also posts a status notification with the overlay-permission text.
     */
    public boolean canFloatingPermission(Context context, boolean permissionRecover){
        boolean flag = true;
        if(!canFloatingPermission(context)){
            flag = false;
            if(permissionRecover){
                setEnable(context,false);
                setSelfSwitchEnable(context,false);
                if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    StatusManager.getInstance().notifyPermission(context, R.string.app_name, R.string.permission_switch_overlay, 8);
                }
            }
        }
        return flag;
    }

    public boolean canFloatingPermission(Context context){
        boolean flag = true;
        // Overlays need no runtime grant before API 23, and a null context also counts as
        // permitted, so only API 23 or later with a context calls Settings.canDrawOverlays.
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = Settings.canDrawOverlays(context);
        }
        return flag;
    }

    /**
     * Copies each of the two overlay keys from the old preferences only when present, so absent
     * keys keep their new defaults. Returns true whenever both stores are non-null, even if
     * nothing was copied.
     */
    public boolean onUpdateVer2ToVer3(DefaultSharedPreferences df,SharedPreferences sp){
        boolean flag = false;
        if(df != null && sp != null){
            if(sp.contains("PREFERENCE_OVERLAY_SHOW")){
                df.putBoolean("PREFERENCE_OVERLAY_SHOW",sp.getBoolean("PREFERENCE_OVERLAY_SHOW",false));
            }
            if(sp.contains("PREFERENCE_OVERLAY_SHOW_BIT")){
                df.putInt("PREFERENCE_OVERLAY_SHOW_BIT",sp.getInt("PREFERENCE_OVERLAY_SHOW_BIT",7));
            }
            flag = true;
        }
        return flag;
    }

    //setting
    private boolean isEditMode = false;

    public boolean isEditMode(){
        return isEditMode;
    }

    /**
     * Entering edit mode only notifies observers. Leaving it notifies no one; instead it asks
     * BackGroundService to restart the overlays, and only if the overlay or the self switch is on.
     */
    public void setEditMode(Context context,boolean editMode){
        isEditMode = editMode;
        if(isEditMode){
            notifyFloatingEditMode();
        }else{
            if(isSelfSwitchEnable(context) || isEnable(context)){
                Intent serviceIntent = new Intent(context, BackGroundService.class);
                serviceIntent.setAction("asia.eldeto.manageboxfree.service.ACTION_FLOATING_RESTART");
                context.startService(serviceIntent);
            }
        }
    }

    //observer
    private final CopyOnWriteArrayList<DataChangeObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * CopyOnWriteArrayList lets the notify loops iterate while an observer registers or
     * unregisters from inside its callback; the contains check keeps each observer listed at most
     * once, so one unregister call removes it.
     */
    public void registerDataChangeObserver(DataChangeObserver observer){
        if(!observers.contains(observer)){
            observers.add(observer);
        }
    }

    public void unregisterDataChangeObserver(DataChangeObserver observer){
        if(observers.contains(observer)){
            observers.remove(observer);
        }
    }

    /**
     * Null entries are skipped; the others are called in registration order.
     */
    private void notifyEnableChange(boolean isEnable){
        for (DataChangeObserver observer:observers) {
            if(observer != null){
                observer.floatingEnableChange(isEnable);
            }

        }
    }

    private void notifyFloatingEditMode(){
        for (DataChangeObserver observer:observers) {
            if(observer != null){
                observer.floatingEditMode();
            }

        }
    }

    /**
     * Public, so other code can push a mask to observers without storing it;
     * setFloatingFunctionBit calls it after a successful write.
     */
    public void notifyFloatingChangeFunctionBit(int newValue){
        for (DataChangeObserver observer:observers) {
            if(observer != null){
                observer.floatingChangeFunctionBit(newValue);
            }
        }
    }

    //config
    public boolean isEnable(Context context){
        // False when preferences are unavailable or the key was never written.
        boolean isEnabled = false;
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null){
            isEnabled = df.getBoolean("PREFERENCE_OVERLAY_SHOW",false);
        }
        return isEnabled;
    }

    /**
     * The service, broadcasts and observers hear of the change only when putBoolean reports
     * success; a failed write sends nothing.
     */
    public void setEnable(Context context, boolean isEnabled){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null){
            if(df.putBoolean("PREFERENCE_OVERLAY_SHOW",isEnabled)){
                sendNotification(context,isEnabled);
            }
        }
    }

    /**
     * State 1 forces the overlay on, 0 forces it off, and any other value toggles it. Returns 1
     * when it was turned on, 0 when turned off, and 2 when an explicit state already held, so a
     * toggle never returns 2. Example: state 5 with the overlay on calls setEnable(false) and
     * returns 0.
     */
    public int setEnableForCustom(Context context,int state){
        int ret = 0;// 0:turned off, 1:turned on, 2:unchanged
        if(state != 1 && state != 0){
            if(isEnable(context)){
                setEnable(context,false);
            }else{
                setEnable(context,true);
                ret = 1;
            }
        }else{
            if(!isEnable(context)){
                if(state == 1){
                    setEnable(context,true);
                    ret = 1;
                }else{
                    ret = 2;
                }
            }else{
                if(state == 0){
                    setEnable(context,false);
                }else{
                    ret = 2;
                }
            }
        }
        return ret;
    }

    public boolean isSelfSwitchEnable(Context context){
        boolean isEnabled = false;
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null){
            isEnabled = df.getBoolean("PREFERENCE_OVERLAY_SELF_SWITCH_ENABLE",false);
        }
        return isEnabled;
    }

    /**
     * Unlike setEnable, a change here reaches only the service and never the DataChangeObservers.
     */
    public void setSelfSwitchEnable(Context context, boolean isEnabled){
        final DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null){
            if(df.putBoolean("PREFERENCE_OVERLAY_SELF_SWITCH_ENABLE",isEnabled)){
                sendSelfSwitchNotification(context,isEnabled);
            }
        }
    }

    /**
     * Turning on starts BackGroundService with ACTION_FLOATING and also sends that action as a
     * global broadcast. Turning off uses a local broadcast on the application context, so only
     * LocalBroadcastManager receivers in this process see the stop.
     */
    private void sendNotification(Context context,boolean isEnabled){
        if(context != null){
            if(isEnabled){
                Intent serviceIntent = new Intent(context, BackGroundService.class);
                serviceIntent.setAction("asia.eldeto.manageboxfree.service.ACTION_FLOATING");
                context.startService(serviceIntent);
                context.sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_FLOATING"));
            }else{
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_FLOATING_STOP"));
            }
            notifyEnableChange(isEnabled);
        }
    }

    private void sendSelfSwitchNotification(Context context,boolean isEnabled){
        if(context != null){
            if(isEnabled){
                Intent serviceIntent = new Intent(context, BackGroundService.class);
                serviceIntent.setAction("asia.eldeto.manageboxfree.service.ACTION_FLOATING_SWITCH");
                context.startService(serviceIntent);
            }else{
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_SELF_FLOATING_STOP"));
            }
        }
    }

    /**
     * Cache of the function-bit mask; -1 means it has not been read from preferences yet.
     */
    private int showBit = -1;

    /**
     * Reads the preference once, with default 7 (bits 1, 2 and 4 all set), then serves the cached
     * value. When preferences are unavailable it returns -1 and leaves the cache empty, so the
     * next call retries. A value written to the key other than through setFloatingFunctionBit is
     * not seen after the first read.
     */
    public int getFloatingFunctionBit(Context context){
        int value = -1;
        if(showBit == -1){
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if(df != null){
                    showBit = df.getInt("PREFERENCE_OVERLAY_SHOW_BIT",7);
            }else{
                return value;
            }
        }
        return showBit;
    }

    /**
     * The cache and the observers change only after a successful write, keeping showBit equal to
     * the stored value.
     */
    public boolean setFloatingFunctionBit(Context context,int newValue){
        boolean flag = false;
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null){
            if(df.putInt("PREFERENCE_OVERLAY_SHOW_BIT",newValue)){
                showBit = newValue;
                notifyFloatingChangeFunctionBit(newValue);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Sums the chosen entries whose value is 1, 2 or 4 and ignores all others; every entry must be
     * non-null. Example: the toggle and screenshot entries chosen give 1 + 4 = 5. Nothing chosen
     * still writes 0.
     */
    public void setEditFloatingFunctionBitArray(Context context,DialogListValue[] values){
        if(context != null){
            if(values != null){
                int newValue = 0;
                for(DialogListValue value:values){
                    if(value.getValue() == 1 || value.getValue() == 2 || value.getValue() == 4){
                        if(value.getChoice()){
                            newValue = newValue + value.getValue();
                        }
                    }
                }
                setFloatingFunctionBit(context,newValue);
            }
        }
    }

    /**
     * Builds the three entries in bit order, each checked when its bit is set; mask 5 checks the
     * first and third. If preferences are unavailable the mask is -1, whose bits are all set, so
     * all three show as checked.
     */
    public DialogListValue[] createEditFloatingFunctionBitArray(Context context){
        DialogListValue[] values = null;
        if(context != null){
            final int showBit = getFloatingFunctionBit(context);
            values = new DialogListValue[3];
            values[0] = new DialogListValue(context.getString(R.string.title_toggle) , 1,(showBit & 1) == 1);
            values[1] = new DialogListValue(context.getString(R.string.button_float_app_switch),2,(showBit & 2) == 2);
            values[2] = new DialogListValue(context.getString(R.string.title_screenshot) ,4,(showBit & 4) == 4);
        }
        return values;
    }

    //db
    public List<FloatingItem> getFloatingList(Context context){
        // This and the next three methods only delegate to the FloatingDatabaseHelper singleton.
        return FloatingDatabaseHelper.getInstance().getList(context);
    }

    public long insertItem(Context context,FloatingItem item,boolean allowDuplicate){
        return FloatingDatabaseHelper.getInstance().insertItem(context,item,allowDuplicate);
    }

    public boolean deleteItem(Context context,int dbId){
        return FloatingDatabaseHelper.getInstance().deleteItem(context,dbId);
    }

    public FloatingItem getFloatingItem(Context context,long _id){
        return FloatingDatabaseHelper.getInstance().getFloatingItem(context,_id);
    }

    /**
     * Applies the area to the stored items and also saves it as the self-switch area, so both
     * kinds of overlay share it. Returns false when preferences are unavailable, though the
     * database update has already run. The result of putInt is not checked.
     */
    public boolean batchUpdateArea(Context context,int area){
        boolean flag = FloatingDatabaseHelper.getInstance().batchUpdateArea(context,area);
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null){
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_AREA",area);
        }else{
            flag = false;
        }
        return flag;
    }


    /**
     * Same pairing as batchUpdateArea, for the highlight colour.
     */
    public boolean batchUpdateColor(Context context, int newHighLight){
        boolean flag = FloatingDatabaseHelper.getInstance().batchUpdateColor(context,newHighLight);
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null){
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_HIGHLIGHT",newHighLight);
        }else{
            flag = false;
        }
        return flag;
    }

    /**
     * Stores the six layout values the self-switch item is rebuilt from; label, ids, URL and
     * number are not kept. floatingItem must be non-null.
     */
    public boolean setSelfSwitchValue(Context context,FloatingItem floatingItem){
        DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
        if(df != null) {
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_AREA",floatingItem.area);
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_WIDTH",floatingItem.width);
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_HIGHLIGHT",floatingItem.getHighlightColor());
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_LOCATION",floatingItem.getLocation());
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_ALIGNMENT",floatingItem.getAlignment());
            df.putInt("PREFERENCE_SELF_OVERLAY_PARAM_MARGIN",floatingItem.startMargin);
            return true;
        }
        return false;
    }

    /**
     * Returns null while the self switch is off, and also when the context or preferences are
     * missing.
     */
    public FloatingItem createSelfSwitchFloatingItem(Context context){
        FloatingItem selfSwitchItem = null;
        if(isSelfSwitchEnable(context)){
            selfSwitchItem = getSelfSwitchValue(context);
        }
        return selfSwitchItem;
    }

    /**
     * The defaults here must match the single-key getters below. With all defaults the key is 3 +
     * 10 = 13, so the item sits at the bottom centre, with area 40 and 90 percent of the display
     * width. dbId and number are 0.
     */
    private FloatingItem getSelfSwitchValue(Context context){
        FloatingItem selfSwitchFloatingItem = null;
        if(context != null){
            DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(context);
            if(df != null){
                final int area = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_AREA",40);
                final int width = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_WIDTH",90);
                final int highLight =  df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_HIGHLIGHT",1716428781);
                final int location = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_LOCATION", 3);
                final int alignment = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_ALIGNMENT", 10);
                final int margin = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_MARGIN",0);
                selfSwitchFloatingItem = new FloatingItem(0, context.getString(R.string.overlay_title), 0, 0, "",area,width, margin,location, alignment, highLight,0);
            }
        }
        return selfSwitchFloatingItem;
    }

    /**
     * Each getter below falls back to the same default as getSelfSwitchValue when df is null or
     * the key is missing.
     */
    public int getSelfSwitchArea(DefaultSharedPreferences df){
        int value = 40;
        if(df != null){
            value = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_AREA",40);
        }
        return value;
    }

    public int getSelfSwitchWidth(DefaultSharedPreferences df){
        int value = 90;
        if(df != null){
            value = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_WIDTH",90);
        }
        return value;
    }

    public int getSelfSwitchHighLight(DefaultSharedPreferences df){
        int value = 1716428781;
        if(df != null){
            value = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_HIGHLIGHT",1716428781);
        }
        return value;
    }

    public int getSelfSwitchLocation(DefaultSharedPreferences df){
        int value = 3;
        if(df != null){
            value = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_LOCATION",3);
        }
        return value;
    }

    public int getSelfSwitchAlignment(DefaultSharedPreferences df){
        int value = 10;
        if(df != null){
            value = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_ALIGNMENT",10);
        }
        return value;
    }

    public int getSelfSwitchMargin(DefaultSharedPreferences df){
        int value = 0;
        if(df != null){
            value = df.getInt("PREFERENCE_SELF_OVERLAY_PARAM_MARGIN",0);
        }
        return value;
    }

    /**
     * Callbacks are called synchronously on the thread that triggered the change; floatingEditMode
     * fires only when edit mode is entered.
     */
    public interface DataChangeObserver {
        void floatingEnableChange(boolean isEnabled);
        void floatingChangeFunctionBit(int newValue);
        void floatingEditMode();
    }
}
