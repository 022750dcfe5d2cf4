/*
 * Panel activity that shows LauncherBaseFragment inside the u_container view of DAndLBaseActivity,
 * with its layout, colours and tabs backed by LauncherManager. The base onCreate calls
 * initAllLayoutSetting, which this class overrides so that stored values replace the defaults. The
 * settings sheet from createSettingDialog reports changes through the onUpdate callbacks. Each
 * callback applies the change to the panel via super and writes it to LauncherManager only when
 * save is true; otherwise the change is a preview. Extra button 0 opens LauncherManager's settings
 * screen and closes this panel.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.AbsDAndLFragmentSheet;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.DAndLBaseActivity;

public class LauncherActivity extends DAndLBaseActivity {
    @Override
    public int isOpenAnimation() {
        // One getter serves both directions: true gives the opening animation and false the
        // closing one. The base class passes the pair to overridePendingTransition both in
        // onCreate and in finish.
        return getLauncherManager().getPanelOpenAnimation(getApplicationContext(),true);
    }

    @Override
    public int isCloseAnimation() {
        return getLauncherManager().getPanelOpenAnimation(getApplicationContext(),false);
    }

    private LauncherManager getLauncherManager(){
        return LauncherManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the fragment is added. After recreation the fragment manager has
        // already restored it, so only the field is pointed at it again, which keeps the base
        // class's forwarding to the fragment working.
        if( savedInstanceState == null ){
            FragmentManager fm = getSupportFragmentManager();
            fragment = LauncherBaseFragment.newInstance();
            fm.beginTransaction().add(R.id.u_container, fragment, "Launcher").commit();
        }else{
            FragmentManager fm = getSupportFragmentManager();
            fragment = fm.findFragmentById(R.id.u_container);
        }
    }

    @Override
    public void initAllLayoutSetting(int backGroundColor, int left, int top, int right, int bottom, boolean backGround,boolean showClose) {
        LauncherManager dm = getLauncherManager();
        Context c = getApplicationContext();
        //Stored UI settings replace the given values
        super.initAllLayoutSetting(
                dm.getBgColor(c),
                dm.getViewMarginPercentLeft(c),
                dm.getViewMarginPercentTop(c),
                dm.getViewMarginPercentRight(c),
                dm.getViewMarginPercentBottom(c),
                dm.isWindowBackGround(c),
                dm.isShowCloseBtn(c)
        );
    }

    @Override
    public AbsDAndLFragmentSheet createSettingDialog() {
        Bundle args = new Bundle();
        SettingDialog fragment = new SettingDialog();
        LauncherManager dm = getLauncherManager();
        Context context = getApplicationContext();
        // The margin fields change only on saved updates, because previews go straight to
        // setMarginPercent. The sheet therefore opens with the last saved margins, while tab and
        // colour values are read from LauncherManager.
        SettingDialog.setArgumentsMenuAndView(
                args
                ,isMarginLeft()
                ,isMarginTop()
                ,isMarginRight()
                ,isMarginBottom()
                ,isWindowBackGround()
                ,isShowCloseBtn()
        );
        SettingDialog.setArgumentsLauncherColor(
                args
                ,dm.getTabStyle(context)
                ,dm.getTabBottom(context)
                ,dm.getBgColor(context)
                ,dm.getTabColor(context)
                ,dm.getTextColor(context)
                ,dm.getIconColor(context)
                ,dm.getIconHighLightColor(context)
                ,dm.getDividerColor(context)
        );
        fragment.setArguments(args);
        return fragment;
    }

    public static class SettingDialog extends AbsDAndLFragmentSheet {
        @Override
        public void setExtraButton1(Button button) {
            super.setExtraButton1(button);
            button.setVisibility(View.VISIBLE);
        }

        @Override
        public void onExtra1(View view) {
            super.onExtra1(view);
            onCloseSheet();
            // A static nested class cannot call the activity's onExtraCallBack, so this resolves
            // to the inherited sheet method; the sheet is dismissed only when that call returns
            // true.
            if( onExtraCallBack(0) ) {
                dismiss();
            }
        }

        @Override
        public void onReverseParams() {
            // Resets every control to the values stored in LauncherManager, which discards unsaved
            // previews. It then runs the view, tab, background and item-colour callbacks with
            // false, and refreshes the tab spinner and seek bars so they match.
            LauncherManager dm = LauncherManager.getInstance();
            Context context = getContext();
            updateMarginTop(dm.getViewMarginPercentTop(context));
            updateMarginBottom(dm.getViewMarginPercentBottom(context));
            updateMarginLeft(dm.getViewMarginPercentLeft(context));
            updateMarginRight(dm.getViewMarginPercentRight(context));
            updateWindowBackGround(dm.isWindowBackGround(context));
            updateShowCloseBtn(dm.isShowCloseBtn(context));
            updateTabBottom(dm.getTabBottom(context));
            updateTabStyle(dm.getTabStyle(context));
            updateTabIndicatorColor(dm.getTabColor(context));
            updateBgColor(dm.getBgColor(context));
            updateTextColor(dm.getTextColor(context));
            updateIconColor(dm.getIconColor(context));
            updateIconHighLightColor(dm.getIconHighLightColor(context));
            updateDividerColor(dm.getDividerColor(context));
            onViewCallbacks(getCallbacks(),false);
            onTabCallbacks(getCallbacks(),false);
            onBackColorCallbacks(getCallbacks(),false);
            onColorCallbacks(getCallbacks(),false);
            refreshTabSpinner();
            refreshSeekBars();
        }


    }

    @Override
    public void onUpdateColorSetting(String tag, int bgColor, boolean save) {
        super.onUpdateColorSetting(tag, bgColor, save);
        // The colour is shown at once in both modes; only a save stores it.
        if( save ){
            getLauncherManager().setBgColor(getApplicationContext(),bgColor);
        }
    }

    @Override
    public void onUpdateItemColorSetting(String tag, int textColor, int iconColor, int iconHighLightColor, int dividerColor
            , int switchOffColor, int switchTrackOffColor, int switchOnColor, int switchTrackOnColor
            , int seekThumbColor, int seekTrackColor, int seekIndicatorColor, int tabIndicatorColor, boolean save) {
        super.onUpdateItemColorSetting(tag, textColor, iconColor, iconHighLightColor, dividerColor
                , switchOffColor, switchTrackOffColor, switchOnColor, switchTrackOnColor
                , seekThumbColor, seekTrackColor, seekIndicatorColor, tabIndicatorColor, save);
        // Of the twelve colours, only text, icon, highlight, divider and tab indicator are stored;
        // switch and seek-bar colours reach the fragment but are not persisted.
        if( save ){
            getLauncherManager().setItemColors(
                    getApplicationContext()
                    , textColor
                    , iconColor
                    , iconHighLightColor
                    , dividerColor
                    , tabIndicatorColor);
        }
    }

    @Override
    public void onUpdateViewSetting(String tag, Bundle argument
            , int marginLeft, int marginTop, int marginRight, int marginBottom
            , boolean windowBackGround, boolean showCloseBtn, boolean save) {
        super.onUpdateViewSetting(tag,argument,marginLeft,marginTop,marginRight,marginBottom,windowBackGround,showCloseBtn,save);
        if( save ){
            LauncherManager dm = getLauncherManager();
            Context context = getApplicationContext();
            // Top is passed before left here, unlike in the base call. A result of -2 shows a
            // short toast, but the window and close-button flags are stored regardless.
            int res = dm.setViewMarginPercent(context,marginTop,marginLeft,marginRight,marginBottom);
            dm.setWindowBackGround(context ,windowBackGround);
            dm.setShowCloseBtn(context,showCloseBtn);
            if( res == -2 ){
                Toast.makeText(getApplicationContext(),getString(2131231561),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUpdateTabSetting(String tag, Bundle extra, int tabStyle, boolean tabBottom, boolean save) {
        super.onUpdateTabSetting(tag, extra, tabStyle, tabBottom, save);
        if( save ){
            // The tab style and position are applied to the fragment by super in both modes and
            // stored only on save.
            getLauncherManager().setTabStyle(getApplicationContext(),tabStyle,tabBottom);
        }
    }

    @Override
    public boolean onExtraCallBack(int which) {
        // Gives true when the settings screen was started and this panel finished, and false when
        // LauncherManager returns no intent. Any other id falls back to the base, which returns
        // false.
        boolean result = true;
        switch( which ){
            case 0:
                Intent intent = LauncherManager.getInstance().createSettingViewIntent(getApplicationContext(),true);
                if( intent != null ){
                    startActivity(intent);
                    finish();
                }else{
                   result = false;
                }
                break;
            default:
                result = super.onExtraCallBack(which);
                break;
        }
        return result;
    }
}
