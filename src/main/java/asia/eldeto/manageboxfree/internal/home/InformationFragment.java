/*
 * A fragment that shows four status cards, for battery, memory, internal storage and external
 * storage, each with a progress wheel, a percentage and a detail line read from StatusManager. The
 * battery receiver is active from onResume to onPause and caches the level, scale and temperature
 * before redrawing. A local broadcast receiver reacts to memory display toggles, process clearing
 * and APK backups. A media mount receiver is active from onCreate to onDestroy and refreshes the
 * external card. onResume redraws every card through allUpdate, and most setters return early
 * until the fragment is added and onViewCreated has found its views.
 */
package asia.eldeto.manageboxfree.internal.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asia.eldeto.core.model.AbsBaseBroadcast;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.receiver.BatteryChangedBroadcast;
import asia.eldeto.manageboxfree.receiver.ExtraBroadcast;
import asia.eldeto.manageboxfree.util.Converter;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;
import java.util.Locale;

public class InformationFragment extends Fragment {

    /**
     * Hidden with GONE when external storage is reported unavailable or has a total size of zero.
     */
    private View storageExternalPanel;

    private TextView batteryInfoPerText;
    private TextView processInfoPerText;
    private TextView storageInternalInfoPerText;
    private TextView storageExternalInfoPerText;

    private TextView batteryInfoText;
    private TextView processInfoText;
    private TextView storageInternalInfoText;
    private TextView storageExternalInfoText;

    private ProgressWheel batteryInfoWheel;
    private ProgressWheel processInfoWheel;
    private ProgressWheel storageInternalInfoWheel;
    private ProgressWheel storageExternalInfoWheel;

    /**
     * When true the memory card shows free memory, otherwise used memory; it is read from
     * StatusManager in onCreate and later changed only through setFree.
     */
    private boolean isFree = false;

    /**
     * Cached last battery reading; -1 means nothing has been received yet, and setBattery and
     * setBatteryInfoText then draw nothing.
     */
    private int batteryLevel = -1;
    private int batteryScale = -1;
    /**
     * Divided by ten before it is displayed, by both temperature formatters.
     */
    private int batteryTemperature = -1;

    /**
     * Of the four callbacks, only onChange acts; the full, charging and discharging events are
     * ignored here.
     */
    private final BatteryChangedBroadcast batteryChangedBroadcast = new BatteryChangedBroadcast() {
        @Override
        public void onFull(Context context) {
            // nothing
        }

        @Override
        public void onCharging(Context context) {
            // nothing
        }

        @Override
        public void onDisCharging(Context context) {
            // nothing
        }

        @Override
        public void onChange(Context context, int level, int scale, int temperature, int voltage) {
            // The UI is updated first, then the reading is recorded in StatusManager, whose return
            // value picks a follow-up local broadcast: 1 sends the change action, 2 the extended
            // action, and any other value sends nothing.
            updateBatteryData(level, scale, temperature, voltage);
            int flag = StatusManager.getInstance().setBatteryData(context, level, scale, temperature, voltage);
            // The null check guards only the broadcasts; StatusManager has already been given the
            // context.
            if(context != null){
                switch (flag) {
                    case 1:
                        LocalBroadcastManager.getInstance(context.getApplicationContext())
                                .sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_BATTERY_CHANGE_HOME"));
                        break;
                    case 2:
                        LocalBroadcastManager.getInstance(context.getApplicationContext())
                                .sendBroadcast(new Intent("asia.eldeto.manageboxfree.service.ACTION_BATTERY_EX_CHANGE_HOME"));
                        break;
                }
            }
        }
        // The comparison runs before the fields are overwritten, so the refresh is decided against
        // the previous reading. A change of level or scale redraws the whole battery card, which
        // includes the text. A temperature-only change redraws just the text, and an identical
        // reading redraws nothing.
        public void updateBatteryData(int level, int scale, int temperature, int voltage) {
            int refresh = -1;
            if(batteryLevel != level || batteryScale != scale){
                refresh = 1;
            } else if(batteryTemperature != temperature){
                refresh = 2;
            }
            batteryLevel = level;
            batteryScale = scale;
            batteryTemperature = temperature;
            if(refresh == 1){
                setBattery();
            } else if(refresh == 2){
                setBatteryInfoText();
            }
        }
    };

    private final ExtraBroadcast mExtraBroadcast = new ExtraBroadcast() {
        @Override
        public boolean isMemoryShow() {
            return true;
        }

        @Override
        public boolean isProcess() {
            return true;
        }

        @Override
        public boolean isBackUp() {
            return true;
        }

        @Override
        public boolean isIgnore() {
            return false;
        }

        @Override
        public void onMemoryShowChange(boolean isFree) {
            setFree(isFree);
        }

        @Override
        public void onProcessCleared() {
            setMemory();
        }

        // A backup changes storage use, so both storage cards are redrawn; the external card
        // passes false to the availability check and true to the size getters.
        @Override
        public void onApkBackUpFinished(Context context, List<String> add, List<String> error, boolean cancel) {
            setStorageInternal();
            setStorageExternal(false, true);
        }
    };

    /**
     * Lives from onCreate to onDestroy, longer than the view, which is why the storage setters
     * check isAdded and their views first.
     */
    private final FileMountBroadcast fileMountBroadcast = new FileMountBroadcast();

    private class FileMountBroadcast extends AbsBaseBroadcast {

        @Override
        public IntentFilter createFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // Media mount intents carry a file URI; a filter without a data scheme would not match
            // them.
            filter.addDataScheme("file");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)
                        || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    // Passes true so that availability is re-read after a mount change, and false
                    // for the size getters.
                    setStorageExternal(true, false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        fileMountBroadcast.setUp(getActivity());
        isFree = StatusManager.getInstance().isFreeMemoryShow(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        allUpdate();
        // allUpdate is queued before the battery receiver is registered, so cached values are
        // drawn first and later readings replace them.
        batteryChangedBroadcast.setUp(getActivity());
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mExtraBroadcast, mExtraBroadcast.createFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        batteryChangedBroadcast.release(getActivity());
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mExtraBroadcast);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while getActivity still returns the host.
        fileMountBroadcast.release(getActivity());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storageExternalPanel = view.findViewById(R.id.information_card_view_storage_external_panel);
        batteryInfoPerText = (TextView)view.findViewById(R.id.information_card_view_battery_state_per);
        processInfoPerText = (TextView)view.findViewById(R.id.information_card_view_process_state_per);
        storageInternalInfoPerText = (TextView)view.findViewById(R.id.information_card_view_storage_internal_state_per);
        storageExternalInfoPerText = (TextView)view.findViewById(R.id.information_card_view_storage_external_state_per);
        batteryInfoText = (TextView)view.findViewById(R.id.information_card_view_battery_state);
        processInfoText= (TextView)view.findViewById(R.id.information_card_view_process_state);
        storageInternalInfoText= (TextView)view.findViewById(R.id.information_card_view_storage_internal_state);
        storageExternalInfoText= (TextView)view.findViewById(R.id.information_card_view_storage_external_state);
        batteryInfoWheel = (ProgressWheel)view.findViewById(R.id.information_card_view_battery_wheel);
        processInfoWheel = (ProgressWheel)view.findViewById(R.id.information_card_view_process_wheel);
        storageInternalInfoWheel = (ProgressWheel)view.findViewById(R.id.information_card_view_storage_internal_wheel);
        storageExternalInfoWheel = (ProgressWheel)view.findViewById(R.id.information_card_view_storage_external_wheel);
    }

    /**
     * The background thread does no work of its own: it fetches the activity and posts all four
     * redraws, in battery, memory, internal and external order, to the UI thread. If the fragment
     * is detached by then, nothing is posted.
     */
    public void allUpdate(){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBattery();
                        setMemory();
                        setStorageInternal();
                        setStorageExternal(false, true);
                    }
                });
            }
        });
        t.start();
    }

    public void setMemory() {
        if(!isAdded() || processInfoWheel == null || processInfoPerText == null || processInfoText == null){
            return;
        }
        try {
            StatusManager mm = StatusManager.getInstance();
            // level is a 0..1 fraction for the wheel; the text rounds it to a percentage, so 0.634
            // becomes "63%".
            final float level = isFree ? mm.getFreeMemoryPercentForProgress() : mm.getUseMemoryPercentForProgress();
            long use = isFree ? mm.getFreeMemory() : mm.getUseMemory();
            long total = mm.getTotalMemory();
            String info = isFree ? getString(R.string.information_free_memory, Converter.getInstance().convertFileSizeNonB(use, 10), Converter.getInstance().convertFileSizeNonB(total, 10))
                                 : getString(R.string.information_use_memory, Converter.getInstance().convertFileSizeNonB(use, 10), Converter.getInstance().convertFileSizeNonB(total, 10));
            processInfoWheel.setProgress(level);
            processInfoPerText.setText(Html.fromHtml(Math.round(level * 100) + "<small>%</small>"));
            processInfoText.setText(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBattery() {
        if(!isAdded() || batteryInfoWheel == null || batteryInfoPerText == null || batteryInfoText == null){
            return;
        }
        try {
            Activity activity = getActivity();
            if(activity != null && batteryLevel != -1){
                // The wheel takes a 0..1 fraction of the scale. A level of 57 of 100 gives 0.57 and
                // the text "57%"; 30 of 50 gives "60%", as StatusManager.getBatteryUsage.
                int usage = Math.round(((float)batteryLevel / (float)batteryScale) * 100f);
                batteryInfoWheel.setProgress((usage / 100.0f));
                batteryInfoPerText.setText(Html.fromHtml(usage + "<small>%</small>"));
                // A full battery redraw also refreshes the temperature line.
                setBatteryInfoText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value of 315 gives "31.5"; the default locale decides the decimal separator.
     */
    public String getTemperatureFromC() {
        return String.format(Locale.getDefault(), "%.1f", (batteryTemperature / 10.0f));
    }

    public String getTemperatureFromF() {
        // 400 gives 40.0 °C and 32 + 72 = 104.0 °F; "104.0" is longer than four characters, so it
        // is shown as "104.00". A value of 0 gives 32.0, which is four characters long and stays
        // "32.0".
        float f = 32 + (1.8f * (batteryTemperature / 10.0f));
        return Float.toString(f).length() > 4 ? String.format(Locale.getDefault(), "%.2f", f) :
                String.format(Locale.getDefault(), "%.1f", f);
    }

    public void setBatteryInfoText() {
        if(!isAdded() && batteryInfoText == null){
            return;
        }
        try {
            Activity activity = getActivity();
            // Text appears only once a temperature has arrived, showing both Celsius and
            // Fahrenheit.
            if(activity != null && batteryTemperature != -1){
                String info = getString(R.string.information_battery, getTemperatureFromC(), getTemperatureFromF());
                batteryInfoText.setText(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStorageInternal() {
        if(!isAdded() || storageInternalInfoWheel == null || storageInternalInfoPerText == null || storageInternalInfoText == null){
            return;
        }
        try {
            StatusManager mm = StatusManager.getInstance();
            long free = mm.getInternalStorageFreeSize(true);
            long total = mm.getInternalStorageTotalSize(true);
            // The wheel takes StatusManager's fraction as given; -1 means it is unavailable, and
            // the card is then left unchanged.
            float level = mm.getInternalMemoryUsageForProgress();
            if(level != -1f){
                // The percentage shows the free share of the total: 12 of 32 gives 37.5, which
                // rounds to 38%.
                int per = Math.round((free / (float)total) * 100f);
                if(per >= 100){
                    // Rounding can reach 100 while some space is in use, as with 99.6 of 100, so
                    // 100% is shown only when free equals total and 99% otherwise.
                    per = free == total ? 100 : 99;
                }
                String info = getString(R.string.information_internal_storage,
                                        Converter.getInstance().convertFileSizeNonB(free, 10),
                                        Converter.getInstance().convertFileSizeNonB(total, 10));
                storageInternalInfoWheel.setProgress(level);
                storageInternalInfoPerText.setText(Html.fromHtml(per + "<small>%</small>"));
                storageInternalInfoText.setText(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStorageExternal(boolean refreshAll, boolean usageRefresh) {
        if(!isAdded() || storageExternalInfoWheel == null || storageExternalInfoPerText == null || storageExternalInfoText == null){
            return;
        }
        try {
            StatusManager mm = StatusManager.getInstance();
            Context context = getContext();
            // refreshAll goes to the availability check and usageRefresh to the size getters.
            if (mm.getExternalStorageEnable(context, refreshAll)) {
                long total = mm.getExternalStorageTotalSize(context, usageRefresh);
                if (total == 0) {
                    setExternalVisible(View.GONE);
                } else {
                    float level = mm.getExternalMemoryUsageForProgress(context);
                    long free = mm.getExternalStorageFreeSize(context, usageRefresh);
                    if (level != -1f) {
                        int per = Math.round((free / (float) total) * 100f);
                        if (per >= 100) {
                            per = free == total ? 100 : 99;
                        }
                        String info = getString(R.string.information_external_storage,
                                Converter.getInstance().convertFileSizeNonB(free, 10),
                                Converter.getInstance().convertFileSizeNonB(total, 10));
                        storageExternalInfoWheel.setProgress(level);
                        storageExternalInfoPerText.setText(Html.fromHtml(per + "<small>%</small>"));
                        storageExternalInfoText.setText(info);

                    }
                    // The panel is shown even when level is -1; the card then keeps its earlier
                    // texts.
                    setExternalVisible(View.VISIBLE);
                }
            } else {
                setExternalVisible(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setExternalVisible(int visible){
        if(storageExternalPanel != null){
            storageExternalPanel.setVisibility(visible);
        }
    }

    /**
     * The item is made checkable first so that the check state is displayed.
     */
    protected void setMenuItemCheck(MenuItem item, final boolean checked) {
        if(item != null){
            item.setCheckable(true);
            item.setChecked(checked);
        }
    }

    /**
     * Only an AppCompatActivity host is asked to rebuild the menu; onCreateOptionsMenu then
     * re-runs and applies the current isFree.
     */
    protected void supportInvalidateOptionsMenu(){
        Activity parent = getActivity();
        if(parent instanceof AppCompatActivity){
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_information_menu, menu);
        setMenuItemCheck(menu.findItem(R.id.action_free_memory), isFree);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            case R.id.action_free_memory:
                // isFree is not changed here; it changes only when onMemoryShowChange arrives, and
                // returning true consumes the selection.
                StatusManager.getInstance().switchFreeMemoryShow(getActivity());
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    /**
     * The menu is rebuilt so the check mark matches the new mode, and the memory card is redrawn
     * with the other figure.
     */
    private void setFree(boolean isFree){
        this.isFree = isFree;
        supportInvalidateOptionsMenu();
        setMemory();
    }
}
