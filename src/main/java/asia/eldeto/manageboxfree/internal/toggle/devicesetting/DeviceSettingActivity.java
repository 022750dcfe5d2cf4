/*
 * Panel screen that shows one device-setting layout in a DeviceSettingBaseFragment and lets the
 * user restyle it or switch to another layout. The layout id, primaryId, comes first from saved
 * state, then from the "function_dbid" extra, and otherwise from the manager's enabled layout; a
 * value of -1 closes the screen with an error toast. Margins, background, close button and colors
 * are read from the DeviceSettingManager singleton to build the window and the settings sheet, and
 * the update callbacks write them back only when save is true. The sheet's two extra buttons go
 * through onExtraCallBack, either to the settings screen (key 0) or to a single-choice list of
 * layouts (key 1) whose pick becomes the enabled layout.
 */
package asia.eldeto.manageboxfree.internal.toggle.devicesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.DialogListValue;
import asia.eldeto.manageboxfree.internal.dialog.ListFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.AbsDAndLFragmentSheet;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.DAndLBaseActivity;

public class DeviceSettingActivity extends DAndLBaseActivity implements ListFragmentDialog.onDialogListener {

    /**
     * Bundle key under which primaryId survives recreation of the activity.
     */
    public final String ARG_PRIMARY_KEY = "ARG_PRIMARY_KEY";

    /**
     * -1 means no layout could be resolved; onCreate and onNewIntent finish the activity when it
     * stays -1.
     */
    int primaryId = -1;

    private DeviceSettingManager getDeviceSettingManager() {
        return DeviceSettingManager.getInstance();
    }

    @Override
    public int isOpenAnimation() {
        // The boolean picks the opening animation (true) or the closing one (false) from the same
        // manager setting.
        return getDeviceSettingManager().getPanelOpenAnimation(getApplicationContext(), true);
    }

    @Override
    public int isCloseAnimation() {
        return getDeviceSettingManager().getPanelOpenAnimation(getApplicationContext(), false);
    }

    public int isDefaultLayoutId() {
        return DeviceSettingManager.getInstance().getEnableLayoutId(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the id lets a recreated activity restore the layout it was showing, instead of
        // rereading getIntent(), which still holds the intent that first launched it.
        outState.putInt(ARG_PRIMARY_KEY, primaryId);
    }

    protected void init(Bundle savedInstanceState) {
        // Order of sources is saved state, then the intent, then the manager's enabled layout.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(ARG_PRIMARY_KEY)){
                primaryId = savedInstanceState.getInt(ARG_PRIMARY_KEY, isDefaultLayoutId());
            }else{
                init(getIntent());
            }

        }else{
            init(getIntent());
        }
    }

    private void init(Intent intent){
        // A null intent leaves primaryId unchanged, so it stays -1 on first creation.
        if(intent != null){
            Bundle extras = intent.getExtras();
            // Example: an intent carrying function_dbid=5 gives primaryId 5, while an intent with
            // no such extra falls back to the enabled layout id stored by the manager.
            if(extras != null && extras.containsKey("function_dbid")){
                if (extras.containsKey("function_dbid")) {
                    primaryId = extras.getInt("function_dbid", -1);
                } else {
                    primaryId = DeviceSettingManager.getInstance().getEnableLayoutId(getApplicationContext());
                }
            }else{
                primaryId = DeviceSettingManager.getInstance().getEnableLayoutId(getApplicationContext());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // If no source yields an id, the user gets an error toast and the activity ends before any
        // fragment is added.
        if(primaryId == -1){
            Toast.makeText(getApplicationContext(), getString(R.string.usm_u_launcher_msg_err_get_on_off_layout), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A fragment is added only on first creation. After recreation the FragmentManager has
        // already restored the old one, so it is looked up in u_container instead of being added a
        // second time.
        if(savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            fragment = DeviceSettingBaseFragment.newInstance(primaryId, false);
            if (fragment != null) {
                fm.beginTransaction().add(R.id.u_container, fragment, "DEVICE_SETTING").commit();
            }
        }else{
            FragmentManager fm = getSupportFragmentManager();
            fragment = fm.findFragmentById(R.id.u_container);
        }
    }

    @Override
    public void initAllLayoutSetting(int backGroundColor, int left, int top, int right, int bottom, boolean backGround, boolean showClose) {
        DeviceSettingManager dm = getDeviceSettingManager();
        Context context = getApplicationContext();

        // The incoming arguments are not used; every value passed up is read from the manager's
        // saved settings.
        super.initAllLayoutSetting(
                dm.getBgColor(context),
                dm.getViewMarginPercentLeft(context),
                dm.getViewMarginPercentTop(context),
                dm.getViewMarginPercentRight(context),
                dm.getViewMarginPercentBottom(context),
                dm.isWindowBackGround(context),
                dm.isShowCloseBtn(context));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            // The id is read from the new intent, as on first launch.
            init(intent);
            // Same check as in onCreate, but an existing screen is pointed at the new id instead
            // of being rebuilt.
            if(primaryId == -1){
                Toast.makeText(getApplicationContext(), getString(R.string.usm_u_launcher_msg_err_get_on_off_layout), Toast.LENGTH_SHORT).show();
                finish();
            }else{
                changePrimary(primaryId);
            }

        }
    }

    public boolean changePrimary(int newPrimaryId) {
        // An exception from refreshPrimaryId is only printed, so the screen stays open. Without a
        // DeviceSettingBaseFragment the activity finishes. True is returned in every case.
        if(fragment != null && fragment instanceof DeviceSettingBaseFragment){
            try {
                ((DeviceSettingBaseFragment) fragment).refreshPrimaryId(newPrimaryId);
            }catch (Exception ignore){
                ignore.printStackTrace();
            }
        }else{
            finish();
        }
        return true;
    }

    @Override
    public AbsDAndLFragmentSheet createSettingDialog() {
        // The view settings come from the base activity's is* getters and the twelve colors from
        // the manager, so the sheet opens showing the current state.
        Bundle args = new Bundle();
        SettingDialog fragment = new SettingDialog();

        DeviceSettingManager dm = getDeviceSettingManager();
        Context context = getApplicationContext();

        SettingDialog.setArgumentsMenuAndView(args,
                isMarginLeft(),
                isMarginTop(),
                isMarginRight(),
                isMarginBottom(),
                isWindowBackGround(),
                isShowCloseBtn());

        SettingDialog.setArgumentsDeviceSettingColor(args,
                dm.getBgColor(context),
                dm.getTextColor(context),
                dm.getIconColor(context),
                dm.getIconHighLightColor(context),
                dm.getDividerColor(context),
                dm.getSwitchOnColor(context),
                dm.getSwitchOffColor(context),
                dm.getSwitchTrackOffColor(context),
                dm.getSwitchTrackOnColor(context),
                dm.getSeekThumbColor(context),
                dm.getSeekTrackColor(context),
                dm.getSeekIndicatorColor(context));

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onUpdateColorSetting(String type, int color1, boolean save) {
        super.onUpdateColorSetting(type, color1, save);
        // The background color is persisted only when save is true; all other handling is left to
        // the superclass.
        if(save){
            getDeviceSettingManager().setBgColor(getApplicationContext(), color1);
        }
    }

    @Override
    public void onUpdateItemColorSetting(String type,
                                         int iconColor1, int iconColor2, int iconColor3, int colorHighLight1, int colorSwitch1, int colorSwitch2, int colorSwitch3, int colorSwitch4, int colorSeek1, int colorSeek2, int colorSeek3, int colorSeek4, boolean save) {
        super.onUpdateItemColorSetting(type, iconColor1, iconColor2, iconColor3, colorHighLight1, colorSwitch1, colorSwitch2, colorSwitch3, colorSwitch4, colorSeek1, colorSeek2, colorSeek3, colorSeek4, save);
        if(save){
            // The manager's setter receives eleven of the color values, in the order shown.
            getDeviceSettingManager().setItemColors(getApplicationContext(), iconColor1, iconColor2, iconColor3, colorHighLight1, colorSwitch1, colorSwitch2, colorSwitch3, colorSwitch4, colorSeek1, colorSeek2, colorSeek3);
        }
    }

    @Override
    public void onUpdateViewSetting(String type, Bundle params, int marginLeft, int marginTop, int marginRight, int marginBottom, boolean windowBackGround, boolean showCloseBtn, boolean save) {
        super.onUpdateViewSetting(type, params, marginLeft, marginTop, marginRight, marginBottom, windowBackGround, showCloseBtn, save);
        if(save){
            DeviceSettingManager dm = getDeviceSettingManager();
            Context context = getApplicationContext();
            // The manager takes the margins in top, left, right, bottom order, which differs from
            // the order of this callback's parameters.
            int result = dm.setViewMarginPercent(context, marginTop, marginLeft, marginRight, marginBottom);

            dm.setWindowBackGround(context, windowBackGround);
            dm.setShowCloseBtn(context, showCloseBtn);
            // The fragment is refreshed after all three values are stored, so it picks up the new
            // margins, background and close-button setting together.
            setFragmentUpdate();

            // -2: the margins could not be saved
            if (result == -2) {
                Toast.makeText(getApplicationContext(), getString(R.string.usm_u_launcher_msg_err_get_on_off_layout), Toast.LENGTH_SHORT).show();
            }
        }else{
            // When save is false nothing is stored, and only the fragment's bar spacing is
            // recalculated.
            if(fragment != null   && fragment instanceof DeviceSettingBaseFragment) {
                ((DeviceSettingBaseFragment)fragment).onUpdateBarSpace();
            }
        }
    }

    @Override
    public boolean onExtraCallBack(int keyId) {
        boolean result = true;
        switch (keyId) {
            case 0:
                // Key 0 launches the manager's settings intent and closes this panel. A null
                // intent returns false, which the sheet can use to tell that nothing was opened.
                Intent intent = DeviceSettingManager.getInstance().createSettingViewIntent(getApplicationContext(), true);
                if(intent != null){
                    startActivity(intent);
                    finish();
                }else{
                    result = false;
                }
                break;

            case 1:
                // Key 1 opens the layout picker, and its result decides whether the sheet closes.
                result = onLayoutChange();
                break;

            default:
                // Any other key is left to the base activity.
                result = super.onExtraCallBack(keyId);
                break;
        }
        return result;
    }

    public boolean onLayoutChange() {
        boolean result = true;
        Context context = getApplicationContext();
        // A null list means no layouts could be loaded, so the user sees a toast and false is
        // returned, which keeps the sheet open in onExtra2.
        DialogListValue[] layouts = DeviceSettingManager.getInstance().createLayoutsDialogList(context);
        if(layouts != null) {
            // The user's pick comes back through onSingleChoice, since this activity is the
            // dialog's listener.
            ListFragmentDialog dialog = ListFragmentDialog.newInstanceSingleChoice(getString(R.string.usm_u_launcher_we_title_preference_st_current_layout), layouts, true, true);
            dialog.show(getSupportFragmentManager(), "TTT");
        }else{
            Toast.makeText(context, getString(R.string.usm_u_launcher_msg_err_get_on_off_layouts), Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onSingleChoice(String tag, Bundle params, DialogListValue value) {
        if(value != null) {
            // The chosen value is saved as the enabled layout and then shown in the current
            // fragment, so this panel and later launches agree on the layout.
            DeviceSettingManager.getInstance().setEnableLayoutId(getApplicationContext(), value.getValue());
            changePrimary(value.getValue());
        }
        return true;
    }

    @Override
    public boolean onMultiChoice(String tag, Bundle params, DialogListValue[] value) {
        // The layout picker is single-choice, so multi-choice results are refused with false.
        return false;
    }


    /**
     * Bottom sheet for this panel, with two extra buttons made visible that call back with keys 0
     * and 1.
     */
    public static class SettingDialog extends AbsDAndLFragmentSheet{

        @Override
        public void setExtraButton1(Button btn) {
            super.setExtraButton1(btn);
            btn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onExtra1(View v) {
            super.onExtra1(v);
            // The sheet is closed before key 0 runs, because a successful key 0 starts another
            // activity and finishes this one. The sheet is dismissed only if the call returns
            // true.
            onCloseSheet();
            if(onExtraCallBack(0)) {
                dismiss();
            }
        }

        @Override
        public void setExtraButton2(Button btn) {
            super.setExtraButton2(btn);
            btn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onExtra2(View v) {
            super.onExtra2(v);
            // Unlike onExtra1, the sheet is closed and dismissed only after key 1 succeeds, so a
            // failed layout load leaves it open.
            if(onExtraCallBack(1)) {
                onCloseSheet();
                dismiss();
            }
        }


        @Override
        public void onReverseParams() {
            DeviceSettingManager dm = DeviceSettingManager.getInstance();
            Context context = getContext();
            updateMarginTop(dm.getViewMarginPercentTop(context));
            updateMarginBottom(dm.getViewMarginPercentBottom(context));
            updateMarginLeft(dm.getViewMarginPercentLeft(context));
            updateMarginRight(dm.getViewMarginPercentRight(context));
            updateWindowBackGround(dm.isWindowBackGround(context));
            updateShowCloseBtn(dm.isShowCloseBtn(context));

            updateBgColor(dm.getBgColor(context));
            updateTextColor(dm.getTextColor(context));
            updateIconColor(dm.getIconColor(context));
            updateIconHighLightColor(dm.getIconHighLightColor(context));
            updateDividerColor(dm.getDividerColor(context));
            updateSwitchOnColor(dm.getSwitchOnColor(context));
            updateSwitchOffColor(dm.getSwitchOffColor(context));
            updateSwitchTrackOnColor(dm.getSwitchTrackOnColor(context));
            updateSwitchTrackOffColor(dm.getSwitchTrackOffColor(context));
            updateSeekThumbColor(dm.getSeekThumbColor(context));
            updateSeekTrackColor(dm.getSeekTrackColor(context));
            updateSeekIndicatorColor(dm.getSeekIndicatorColor(context));

            onViewCallbacks(getCallbacks(), false);
            onTabCallbacks(getCallbacks(), false);
            onBackColorCallbacks(getCallbacks(), false);
            onColorCallbacks(getCallbacks(), false);
            refreshSeekBars();
        }
    }
}
