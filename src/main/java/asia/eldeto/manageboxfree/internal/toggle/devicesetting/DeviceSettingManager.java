/*
 * Manages the device-setting panel's layouts. A single shared instance caches the layout list,
 * remembers which layout is enabled, and passes layout, bar and toggle edits to
 * DeviceSettingHelper, which stores them. The enabled layout id is read lazily from
 * DefaultSharedPreferences and kept in a field, and each change to it is sent to the registered
 * observers. When no layout is stored, a "Default" layout is built from preset toggles and
 * enabled. The class also supplies the preference keys and colors that DAndLManager uses to style
 * this panel, writing colors both to preferences and to colorMap.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import asia.eldeto.manageboxfree.DeviceSettingManagerDetailActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.DialogListValue;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.DeviceSettingHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.DAndLManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.Utilty;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceSettingManager extends DAndLManager {
    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object and every caller shares the cache, the enabled id and the observers.
     */
    private static DeviceSettingManager ourInstance = new DeviceSettingManager();
    /**
     * A copy-on-write list lets notifyDataSetChange iterate over a snapshot. An observer can
     * therefore register or unregister inside its own callback without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DeviceSettingManager.DataChangeObserver> observers = new CopyOnWriteArrayList<DeviceSettingManager.DataChangeObserver>();
    /**
     * Held softly so the garbage collector can reclaim the cached list under memory pressure,
     * after which getLayouts reloads it. insertLayout and deleteLayout clear the reference to
     * force a reload.
     */
    private SoftReference<List<SimpleParcelable>> layoutList = null;
    /**
     * -1 means "not read yet". getEnableLayoutId keeps rereading preferences while the field is
     * -1, so a stored value of -1 is fetched again on every call.
     */
    private int isEnableLayoutId = -1;
    private final String PREFERENCE_SHOW_ANIMATION = "PREFERENCE_SHOW_ANIMATION_DEVICE_SETTING";

    public static DeviceSettingManager getInstance() {
        return ourInstance;
    }

    private DeviceSettingManager() {
    }

    /**
     * Returns false only when an argument is null and true otherwise, even if the old key is
     * absent. Only the window-background flag is carried over, and it is inverted: a stored true
     * becomes setWindowBackGround(context, false).
     */
    public boolean onUpdateVer2ToVer3(Context context, DefaultSharedPreferences df, SharedPreferences pref) {
        if(context == null || df == null || pref == null)
            return false;


        if(pref.contains("PREFERENCE_DEVICESETTINGS_STYLE_WINDOWBACKGROUND")) {
            setWindowBackGround(context, !pref.getBoolean("PREFERENCE_DEVICESETTINGS_STYLE_WINDOWBACKGROUND", false));
        }

        return true;
    }

    /**
     * The contains check keeps duplicates out, so each observer is called once per change.
     */
    public void registerDataChangeObserver(DataChangeObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void unregisterDataChangeObserver(DataChangeObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Observers run on the calling thread, in the order they registered. setEnableLayoutId is the
     * caller in this class.
     */
    public void notifyDataSetChange() {
        for (DataChangeObserver observer : observers) {
            observer.NotifyDataSetChange();
        }
    }



    /**
     * Returns the cached list if the soft reference still holds one. Otherwise it loads from the
     * database and, if that yields nothing, builds the default layout and loads again. A null
     * result is also cached, and because get() then returns null, the next call retries. An empty
     * list is non-null, so once cached it is returned without a retry.
     */
    public List<SimpleParcelable> getLayouts(Context context) {
        List<SimpleParcelable> list = layoutList == null ? null : layoutList.get();
        if(list == null){
            list = DeviceSettingHelper.getInstance().getDeviceSettingLayoutItems(context);
            if(list == null || list.size() == 0){
                // onInitCreateLayout goes through insertLayout, which clears layoutList; the
                // assignment below replaces the reference anyway.
                if(onInitCreateLayout(context))
                    list = DeviceSettingHelper.getInstance().getDeviceSettingLayoutItems(context);
            }
            layoutList = new SoftReference<List<SimpleParcelable>>(list);
        }
        return list;
    }

    /**
     * Reads preferences only on the first call, or while the field is still -1. If
     * DefaultSharedPreferences is unavailable, -1 is returned.
     */
    public int getEnableLayoutId(Context context) {
        if(isEnableLayoutId == -1){
            final DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context);
            if(sp != null)
                isEnableLayoutId = sp.getDeviceLayoutId();
        }
        return isEnableLayoutId;
    }

    /**
     * Writes the preference first, then the field, then notifies observers. If preferences are
     * unavailable, nothing changes and no observer is called.
     */
    public void setEnableLayoutId(Context context, int layoutId) {
        final DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context);
        if(sp != null) {
            sp.setDeviceLayoutId(layoutId);
            isEnableLayoutId = layoutId;
            notifyDataSetChange();
        }
    }

    /**
     * Returns the helper's code unchanged. onInitCreateLayout treats a code of 0 or more as the
     * new layout's id.
     */
    public long insertLayout(Context context, int id, String title, boolean isCurrent){
        final long code = DeviceSettingHelper.getInstance().insertLayout(context, id, title, isCurrent);
        // clear() empties the soft reference, so the next getLayouts call reads the database
        // again.
        if(layoutList != null)
            layoutList.clear();
        return code;
    }

    public SimpleParcelable getLayout(Context context, long id) {
        return DeviceSettingHelper.getInstance().getDeviceSettingLayout(context, id);
    }

    public String getLayoutTitle(Context context, long id) {
        return DeviceSettingHelper.getInstance().getDeviceSettingLayoutTitle(context, id);
    }

    public boolean deleteLayout(Context context, int id) {
        if(DeviceSettingHelper.getInstance().deleteLayout(context, id)){
            // The cached list is dropped so getLayouts rereads the database. If the deleted layout
            // was the enabled one and nothing remains, getLayouts recreates the default layout
            // before the first entry is enabled.
            if(layoutList != null)
                layoutList.clear();
            if(getEnableLayoutId(context) == id){
                setInitEnableLayout(context, getLayouts(context));
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when checkLayoutId matches some layout's arg1. If layouts exist but none
     * matches, the first one is enabled and false is returned: with ids 3 and 5, checking 4
     * enables 3. If no layout exists, the default is created, which enables itself. If that
     * creation fails or throws, the enabled id is reset to -1.
     */
    public boolean checkedEnableLayout(Context context, int checkLayoutId) {
        // Reads through the helper rather than getLayouts, so the check sees the database as it is
        // now and not the cached list.
        final List<SimpleParcelable> list = DeviceSettingHelper.getInstance().getDeviceSettingLayoutItems(context);
        if(list != null && list.size() > 0){
            for(SimpleParcelable layout : list){
                if(layout.arg1 == checkLayoutId){
                    return true;
                }
            }

        }else {
            try {
                if (!onInitCreateLayout(context))
                    setEnableLayoutId(context, -1);
            }catch (Exception e){
                e.printStackTrace();
                setEnableLayoutId(context, -1);
            }
            return false;
        }
        // Reached only when the list is non-empty and no entry matched.
        setInitEnableLayout(context, list);
        return false;
    }

    // Creates the "Default" layout with two top bars filled with standard toggles and enables it.
    private boolean onInitCreateLayout(Context context) {
        // The returned code is used as the new layout's id and cast to int for the bar and item
        // calls.
        final long code = insertLayout(context, -1, "Default", false);
        if(code >= 0){
            // Adds two bar views of type 1 to the new layout; the loop below fills them in the
            // order the helper returns them.
            addLayoutViewTopBar(context, (int) code);
            addLayoutViewTopBar(context, (int) code);

            // Each view's arg1 is the id that registerItems files toggles under, and arg2 selects
            // the preset branch.
            final List<SimpleParcelable> layoutView = DeviceSettingHelper.getInstance().getDetailViewLayouts(context, (int)code);
            if(layoutView != null && layoutView.size() > 0){
                final List<Toggle> list = new ArrayList<Toggle>();
                // Counts the type-1 views handled so far. The first gets the connectivity set, the
                // second gets the vibrate, camera, gallery and settings set, and any later one
                // gets nothing, because its list stays empty and registration is skipped.
                int index = 0;
                final DeviceStateManager dsm = DeviceStateManager.getInstance();
                for(SimpleParcelable data : layoutView){
                    // A single list is reused, so it is cleared before each view to keep toggles
                    // from leaking between bars.
                    list.clear();
                    switch (data.arg2){
                        case 1 :
                            if(index == 0) {
                                list.add(new Toggle(1008));
                                // Toggles that depend on hardware or on an installed app are added
                                // only when DeviceStateManager or Utilty reports support.
                                if (dsm.hasBluetooth())
                                    list.add(new Toggle(1012));
                                list.add(new Toggle(1020));
                                list.add(new Toggle(1023));
                                if (dsm.hasGpsSetting(context))
                                    list.add(new Toggle(1019));
                            }else if(index == 1){
                                // Exactly one of 1033 or 1034 is added, depending on whether a
                                // vibrator is present.
                                if (Utilty.getInstance().hasVibrator(context))
                                    list.add(new Toggle(1033));
                                else
                                    list.add(new Toggle(1034));

                                if (dsm.hasDefaultCamera(context))
                                    list.add(new Toggle(1053));

                                if (dsm.hasDefaultGallery(context))
                                    list.add(new Toggle(1054));

                                list.add(new Toggle(1060));
                                if(dsm.hasSetting(context))
                                    list.add(new Toggle(1067));
                            }
                            index++;

                            if(list.size() > 0){

                                for(Toggle toggle : list){
                                    // Every toggle in a type-1 bar gets the same appearance: extra
                                    // 15, style 2501, and zeros elsewhere.
                                    toggle.extraIcon = 0;
                                    toggle.extraIcon_layer = 0;
                                    toggle.extra = 15;
                                    toggle.style = 2501;
                                    toggle.extraStyle = 0;
                                    toggle.customFlg = 0;
                                }
                                DeviceSettingHelper.getInstance().registerItems(context, data.arg1, list);
                            }
                            break;
                        case 2 :
                            // A fixed set of eight toggles, added regardless of device
                            // capabilities.
                            list.add(new Toggle(1025));
                            list.add(new Toggle(1027));
                            list.add(new Toggle(1037));
                            list.add(new Toggle(1038));
                            list.add(new Toggle(1039));
                            list.add(new Toggle(1040));
                            list.add(new Toggle(1041));
                            list.add(new Toggle(1042));

                            if(list.size() > 0){

                                for(Toggle toggle : list){
                                    toggle.extraIcon = 0;
                                    toggle.extraIcon_layer = 0;
                                    // Chosen by function type: seven of the toggles get the value
                                    // setSeekIndicatorEnable(7, true) returns, and 1027 gets 1.
                                    switch (toggle.isFunctionType()) {
                                        case 1025:
                                        case 1037:
                                        case 1038:
                                        case 1039:
                                        case 1040:
                                        case 1041:
                                        case 1042:
                                            toggle.extra = ToggleViewHelper.getInstance().setSeekIndicatorEnable(7, true);
                                            break;
                                        case 1027:
                                            toggle.extra = 1;
                                            break;
                                        default:
                                            toggle.extra = 7;
                                            break;
                                    }
                                    toggle.style = 2501;
                                    toggle.extraStyle = 0;
                                    toggle.customFlg = 0;
                                }
                                DeviceSettingHelper.getInstance().registerItems(context, data.arg1, list);
                            }
                            break;
                    }
                }
            }

            // The null check guards only the toast; context has already been passed to every
            // earlier call.
            if(context != null)
                Toast.makeText(context, context.getString(R.string.textview_toast_save_and_use_device_setting_layout), Toast.LENGTH_SHORT).show();

            // Enabling the new layout also saves it to preferences and notifies observers.
            setEnableLayoutId(context, (int) code);
            return true;
        }

        return false;
    }

    /**
     * Enables the first entry and shows a toast built with the application context. A null or
     * empty list changes nothing and shows no toast.
     */
    private void setInitEnableLayout(Context context, List<SimpleParcelable> layoutList) {
        if(layoutList != null && layoutList.size() > 0){

            setEnableLayoutId(context, layoutList.get(0).arg1);

            Toast.makeText(context.getApplicationContext(), context.getString(R.string.textview_toast_display_default_saved_device_setting_layout), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a bar of type 1 and reads the stored view back using the code addBarView returns. The
     * bottom-bar variant below is identical except that it uses type 3.
     */
    public SimpleParcelable addLayoutViewTopBar(Context context, int layoutId) {
        final long code = DeviceSettingHelper.getInstance().addBarView(context, layoutId, 1);
        return DeviceSettingHelper.getInstance().getLayoutView(context, code);
    }

    public SimpleParcelable addLayoutViewBottomBar(Context context, int layoutId) {
        final long code = DeviceSettingHelper.getInstance().addBarView(context, layoutId, 3);
        return DeviceSettingHelper.getInstance().getLayoutView(context, code);
    }

    /**
     * This and the item methods below go straight to DeviceSettingHelper. None of them touches
     * layoutList or notifies observers, so callers refresh their own views.
     */
    public boolean deleteLayoutView(Context context, int layoutViewId) {
        return DeviceSettingHelper.getInstance().deleteLayoutView(context, layoutViewId);
    }

    public List<Toggle> getSetItems(Context context, int layoutViewId) {
        return DeviceSettingHelper.getInstance().getSetItems(context, layoutViewId);
    }

    /**
     * A null list returns false without calling the database.
     */
    public boolean registerItems(Context context, int layoutViewId, List<Toggle> setItems) {
        if(setItems != null)
            return DeviceSettingHelper.getInstance().registerItems(context, layoutViewId, setItems);
        return false;
    }

    public long insertItem(Context context, int layoutViewId, Toggle setItem, boolean isDelete) {
        return DeviceSettingHelper.getInstance().insertItem(context, layoutViewId, setItem, isDelete);
    }

    public boolean deleteItem(Context context, int lineItemId) {
        return DeviceSettingHelper.getInstance().deleteItem(context, lineItemId);
    }

    public boolean updateNumber(Context context, List<Toggle> lineItems) {
        return DeviceSettingHelper.getInstance().updateNumber(context, lineItems);
    }

    /**
     * Returns null when context is null. Otherwise the intent opens the detail screen for the
     * enabled layout id and carries the caller's finish flag.
     */
    public Intent createSettingViewIntent(Context context, boolean isFinish) {
        Intent intent = null;
        if(context != null){
            intent = new Intent(context, DeviceSettingManagerDetailActivity.class);
            intent.putExtra("ARG_PRIMARY_KEY", getEnableLayoutId(context));
            intent.putExtra("FINISHED_OPEN_KEY", isFinish);
        }
        return intent;
    }

    /**
     * Returns null when there are fewer than two layouts, so a chooser appears only when there is
     * a choice. With layouts 3 and 5 and 5 enabled, the result is (title of 3, 3, false) and
     * (title of 5, 5, true).
     */
    public DialogListValue[] createLayoutsDialogList(Context context) {
        final int enableLayoutId = getEnableLayoutId(context);
        final List<SimpleParcelable> layouts = getLayouts(context);
        if(layouts == null || layouts.size() <= 1)
            return null;

        final DialogListValue[] dialogValues = new DialogListValue[layouts.size()];
        for(int i = 0; i < dialogValues.length; i++){
            final SimpleParcelable layout = layouts.get(i);
            dialogValues[i] = new DialogListValue(layout.str, layout.arg1, layout.arg1 == enableLayoutId);
        }


        return dialogValues;
    }

    /**
     * Implemented by views that must refresh when the enabled layout changes.
     */
    public static interface DataChangeObserver {
        public void NotifyDataSetChange();

    }

    /**
     * Each key override gives DAndLManager's shared logic a preference name unique to this panel,
     * so its settings stay apart from those of other panels.
     */
    @Override
    public String isShowCloseBtnKey() {
        return "PREFERENCE_SHOW_CLOSE_BTN_DEVICE_SETTING";
    }

    @Override
    public String isWindowBackGroundKey() {
        return "PREFERENCE_WINDOW_BACKGROUND_DEVICE_SETTING";
    }

    @Override
    public String isMarginTopKey() {
        return "PREFERENCE_MARGIN_TOP_DEVICE_SETTING";
    }

    @Override
    public String isMarginBottomKey() {
        return "PREFERENCE_MARGIN_BOTTOM_DEVICE_SETTING";
    }

    @Override
    public String isMarginLeftKey() {
        return "PREFERENCE_MARGIN_LEFT_DEVICE_SETTING";
    }

    @Override
    public String isMarginRightKey() {
        return "PREFERENCE_MARGIN_RIGHT_DEVICE_SETTING";
    }

    @Override
    public String isShowAnimationKey() {
        return PREFERENCE_SHOW_ANIMATION;
    }

    @Override
    public String isColorBackGroundKey() {
        return "PREFERENCE_COLOR_BACKGROUND_DEVICE_SETTING";
    }

    @Override
    public String isColorDividerKey() {
        return "PREFERENCE_COLOR_DIVIDER_DEVICE_SETTING";
    }

    @Override
    public String isColorIconHighLightKey() {
        return "PREFERENCE_COLOR_ICON_HIGH_DEVICE_SETTING";
    }

    @Override
    public String isColorTextKey() {
        return "PREFERENCE_COLOR_TEXT_DEVICE_SETTING";
    }

    @Override
    public String isColorIconKey() {
        return "PREFERENCE_COLOR_ICON_DEVICE_SETTING";
    }

    /**
     * The switch and seek keys are specific to this class; setItemColors writes them, and the
     * getters below read them.
     */
    public String isSwitchOnColorKey() {
        return "PREFERENCE_COLOR_SW_ON_DEVICE_SETTING";
    }

    public String isSwitchOffColorKey() {
        return "PREFERENCE_COLOR_SW_OFF_DEVICE_SETTING";
    }

    public String isSwitchTrackOnColorKey() {
        return "PREFERENCE_COLOR_SWT_ON_DEVICE_SETTING";
    }

    public String isSwitchTrackOffColorKey() {
        return "PREFERENCE_COLOR_SWT_OFF_DEVICE_SETTING";
    }

    public String isSeekThumbColorKey() {
        return "PREFERENCE_COLOR_SEEK_THUMB_DEVICE_SETTING";
    }

    public String isSeekTrackColorKey() {
        return "PREFERENCE_COLOR_SEEK_TRACK_DEVICE_SETTING";
    }

    public String isSeekIndicatorColorKey() {
        return "PREFERENCE_COLOR_SEEK_INDICATOR_DEVICE_SETTING";
    }


    /**
     * Hands the four base colors to the inherited overload, then stores the seven control colors.
     * The seek values come from offThumbColor, offTrackColor2 and offIndicatorColor. colorMap is
     * updated even when preferences are unavailable, in which case the values last only in memory.
     */
    public void setItemColors(Context context, int textColor, int iconColor, int iconHighLightColor, int dividerColor, int offColor, int offTrackColor, int onColor, int onTrackColor, int offThumbColor, int offTrackColor2, int offIndicatorColor) {
        setItemColors(context, textColor, iconColor, iconHighLightColor, dividerColor);

        final DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(context);
        if(sp != null){
            sp.putInt(isSwitchOffColorKey(), offColor);
            sp.putInt(isSwitchOnColorKey(), onColor);
            sp.putInt(isSwitchTrackOnColorKey(), onTrackColor);
            sp.putInt(isSwitchTrackOffColorKey(), offTrackColor);

            sp.putInt(isSeekThumbColorKey(), offThumbColor);
            sp.putInt(isSeekTrackColorKey(), offTrackColor2);
            sp.putInt(isSeekIndicatorColorKey(), offIndicatorColor);
        }

        colorMap.put("switchOffColor", offColor);
        colorMap.put("switchOnColor", onColor);
        colorMap.put("switchTrackOnColor", onTrackColor);
        colorMap.put("switchTrackOffColor", offTrackColor);

        colorMap.put("seekThumbColor", offThumbColor);
        colorMap.put("seekTrackColor", offTrackColor2);
        colorMap.put("seekIndicatorColor", offIndicatorColor);

    }

    /**
     * Each getter passes a colorMap name, a preference key and a WHITE_GRAY fallback to the
     * inherited getColor; the names must match the ones setItemColors writes into colorMap.
     */
    public int getSwitchOnColor(Context context) {
        return getColor(context, "switchOnColor", isSwitchOnColorKey(), ColorTheme.WHITE_GRAY.primary());
    }

    public int getSwitchOffColor(Context context) {
        return getColor(context, "switchOffColor", isSwitchOffColorKey(), ColorTheme.WHITE_GRAY.switchThumbUnChecked());
    }

    public int getSwitchTrackOffColor(Context context) {
        return getColor(context, "switchTrackOffColor", isSwitchTrackOffColorKey(), ColorTheme.WHITE_GRAY.switchTrackUnChecked());
    }

    public int getSwitchTrackOnColor(Context context) {
        return getColor(context, "switchTrackOnColor", isSwitchTrackOnColorKey(), ColorTheme.WHITE_GRAY.switchTrackChecked());
    }

    public int getSeekThumbColor(Context context) {
        // Falls back to the same theme color as getSwitchOnColor.
        return getColor(context, "seekThumbColor", isSeekThumbColorKey(), ColorTheme.WHITE_GRAY.primary());
    }

    public int getSeekTrackColor(Context context) {
        return getColor(context, "seekTrackColor", isSeekTrackColorKey(), ColorTheme.WHITE_GRAY.divider());
    }

    public int getSeekIndicatorColor(Context context) {
        return getColor(context, "seekIndicatorColor", isSeekIndicatorColorKey(), ColorTheme.WHITE_GRAY.indicatorText());
    }

}
