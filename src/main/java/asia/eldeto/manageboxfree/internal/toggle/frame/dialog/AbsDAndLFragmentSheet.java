/*
 * Drives an abstract bottom-sheet editor for display settings: four margins, a window-background
 * toggle, a close-button toggle, tab style and position, and up to thirteen colors. Each setting
 * lives in the fragment's arguments bundle, which the static setArguments* helpers fill before
 * showing, and is mirrored in fields that setUpBuilder loads and getCustomView uses to initialise
 * the widgets. The sheet swaps between a menu panel, a margin panel and a color panel, and
 * remembers the current panel in the arguments so a recreated sheet reopens on it. Every edit goes
 * through an update* method and is then reported to an onDialogListener with save=false; closing
 * or cancelling reports all groups again with save=true. Color picker and theme dialogs are shown
 * with this fragment as target and feed their results back through onColorChanged and
 * onThemeChoice.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.ColorPickerDialogFragment;
import asia.eldeto.manageboxfree.internal.dialog.ColorThemeDialog;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.uniuni.supportbottomsheet.SupportUIBottomFragmentSheet;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

import net.margaritov.preference.colorpicker.ColorPickerCirclePanelView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public abstract class AbsDAndLFragmentSheet extends SupportUIBottomFragmentSheet implements View.OnClickListener, ColorPickerDialogFragment.OnColorChangedListener, ColorThemeDialog.onDialogListener {

    //////////////////// セットアップ //////////////////////

    public static void setArgumentsMenuAndView(Bundle args, int left, int top, int right, int bottom, boolean back_transparency, boolean showCloseBtn) {
        // Writes the keys that setUpBuilder reads back into the margin fields and the two toggles;
        // back_transparency is stored under "windowBackGround". A null bundle is silently ignored,
        // so the caller must pass the bundle that actually becomes the fragment's arguments.
        if (args != null) {
            args.putInt("marginTop", top);
            args.putInt("marginBottom", bottom);
            args.putInt("marginLeft", left);
            args.putInt("marginRight", right);
            args.putBoolean("windowBackGround", back_transparency);
            args.putBoolean("showCloseBtn", showCloseBtn);
        }
    }

    /**
     * Fills twelve color keys: five shared ones plus four switch and three seek-bar keys. It
     * writes no "tabIndicatorColor", "tabStyle" or "tabBottom", so a bundle built only from this
     * method and setArgumentsMenuAndView shows no tab color row and no tab panel, because
     * setUpColorDetail and setUpTabPanel hide anything whose key is absent.
     */
    public static void setArgumentsDeviceSettingColor(
            Bundle args, int bg_Color, int text_Color, int icon_Color, int iconHighLightColor, int divider_Color
            , int switchOn_Color, int switchOff_Color, int switchTrackOn_Color, int switchTrackOff_Color
            , int seekThumb_Color, int seekTrack_Color, int seekIndicator_Color
    ) {
        //////////////////// 値の代入 //////////////////////
        if (args != null) {
            args.putInt("bgColor", bg_Color);
            args.putInt("textColor", text_Color);
            args.putInt("iconColor", icon_Color);
            args.putInt("iconHighLightColor", iconHighLightColor);
            args.putInt("dividerColor", divider_Color);

            args.putInt("switchOnColor", switchOn_Color);
            args.putInt("switchOffColor", switchOff_Color);
            args.putInt("switchTrackOnColor", switchTrackOff_Color);
            args.putInt("switchTrackOffColor", switchTrackOn_Color);

            args.putInt("seekThumbColor", seekThumb_Color);
            args.putInt("seekTrackColor", seekTrack_Color);
            args.putInt("seekIndicatorColor", seekIndicator_Color);
        }
    }

    /**
     * Fills the tab keys plus the five shared color keys but no switch or seek-bar keys, so those
     * color rows stay hidden; updateColor only overwrites keys that already exist, so the missing
     * ones are never added later either.
     */
    public static void setArgumentsLauncherColor(
            Bundle args, int tabStyle, boolean tabBottom, int bg_Color, int tab_Color, int text_Color, int icon_Color
            , int iconHighLightColor, int divider_Color

    ) {
        //////////////////// 値の代入 //////////////////////
        if (args != null) {
                // setUpTabPanel shows the tab panel only when both "tabStyle" and "tabBottom" are
                // present, so these two puts must stay together.
                args.putInt("tabStyle", tabStyle);
                args.putBoolean("tabBottom", tabBottom);

                args.putInt("tabIndicatorColor", tab_Color);

                args.putInt("bgColor", bg_Color);
                args.putInt("textColor", text_Color);
                args.putInt("iconColor", icon_Color);
                args.putInt("iconHighLightColor", iconHighLightColor);
                args.putInt("dividerColor", divider_Color);
            }
        }


    /////////////////////////// コールバック　///////////////////////
    private final String TAG_BG = "TAG_BG";
    /**
     * The TAG_* strings serve twice: onColorChoice uses them as the fragment-manager tag of the
     * color picker it shows, and onColorChanged switches on the tag that comes back, so each
     * picker reply is routed to the setting that opened it. They must stay distinct.
     */
    private final String TAG_TEXT = "TAG_TEXT";
    private final String TAG_TAB = "TAG_TAB";
    private final String TAG_ICON = "TAG_ICON";
    private final String TAG_ICON_HIGH = "TAG_ICON_HIGH";
    private final String TAG_DIV = "TAG_DIV";
    private final String TAG_SW_ON = "TAG_SW_ON";
    private final String TAG_SW_OFF = "TAG_SW_OFF";
    private final String TAG_SWT_ON = "TAG_SWT_ON";
    private final String TAG_SWT_OFF = "TAG_SWT_OFF";
    private final String TAG_SEEK_THUMB = "TAG_SEEK_THUMB";
    private final String TAG_SEEK_TRACK = "TAG_SEEK_TRACK";
    private final String TAG_SEEK_IND = "TAG_SEEK_IND";

    /**
     * Called from onClick when the view with id reverse_params, wired up in onShowDialog, is
     * tapped; each subclass decides what that action does.
     */
    public abstract void onReverseParams();

    /**
     * Default no-ops for the two extra menu buttons; onClick calls them with the tapped view.
     */
    public void onExtra1(View view){}
    public void onExtra2(View view){}

    /**
     * Stays null until setCallbackInit runs in onShowDialog. Every on*Callbacks method checks for
     * null, so edits made before the sheet is shown are stored in the arguments but not reported.
     */
    private onDialogListener mCallbacks;

    /**
     * Called from setUpMenuPanel with the extra-button views, only when the layout has them and
     * they are Buttons, so a subclass can set their label or visibility.
     */
    public void setExtraButton1(Button b1){}
    public void setExtraButton2(Button b2){}

    /**
     * Forwards to the resolved listener and returns false while none has been resolved yet.
     */
    public boolean onExtraCallBack(int index){
        if(mCallbacks != null){
            return mCallbacks.onExtraCallBack(index);
        }
        return false;
    }

    /**
     * Every update method gets getTag() to tell sheets apart and a save flag: false for live
     * previews while the user edits, true when onCloseSheet reports the final values.
     */
    public interface onDialogListener {
        boolean onExtraCallBack(int index);
        /**
         * saveValue is the sheet's arguments bundle, which holds every setting, passed along with
         * the individual margin and toggle values.
         */
        void onUpdateViewSetting(String tag,
                                 Bundle saveValue,
                                 int left_margin,
                                 int top_margin,
                                 int right_margin,
                                 int bottom_margin,
                                 boolean window_background,
                                 boolean showCloseBtn,
                                 boolean save
        );

        void onUpdateColorSetting(String tag,
                                  int color,
                                  boolean save);

        /**
         * The switch colors come off before on, for thumb and then track; onColorCallbacks passes
         * them in exactly this order, so both places must change together.
         */
        void onUpdateItemColorSetting(String tag,
                                      int text_Color,
                                      int icon_Color,
                                      int iconHighLightColor,
                                      int divider_Color,
                                      int switchOffColor, int switchTrackOffColor, int switchOnColor, int switchTrackOnColor,
                                      int seekThumbColor, int seekTrackColor, int seekIndicatorColor,
                                      int tabIndicatorColor,
                                      boolean save
        );

        void onUpdateTabSetting(String tag,
                                Bundle saveValue,
                                int tabStyle,
                                boolean tabBottom,
                                boolean save
        );
    }

    public onDialogListener getCallbacks() {
        return mCallbacks;
    }

    /**
     * Resolves the listener in order: a target fragment that implements it, then a host activity
     * that does, otherwise an empty listener. After this call mCallbacks is never null.
     */
    public void setCallbackInit() {
        if (getTargetFragment() != null && getTargetFragment() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getTargetFragment();
            return;
        }

        if (getActivity() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getActivity();
            return;
        }

        // The fallback swallows every update and reports false for extra callbacks, so the sheet
        // still works with a host that listens to nothing.
        mCallbacks = new onDialogListener() {

            @Override
            public void onUpdateViewSetting(String tag, Bundle saveValue, int left_margin, int top_margin, int right_margin, int bottom_margin, boolean window_background, boolean showCloseBtn, boolean save) {

            }

            @Override
            public void onUpdateColorSetting(String tag, int color, boolean save) {

            }

            @Override
            public void onUpdateItemColorSetting(String tag, int text_Color, int icon_Color, int iconHighLightColor, int divider_Color, int switchOffColor, int switchTrackOffColor, int switchOnColor, int switchTrackOnColor, int seekThumbColor, int seekTrackColor, int seekIndicatorColor, int tabIndicatorColor, boolean save) {

            }

            @Override
            public void onUpdateTabSetting(String tag, Bundle saveValue, int tabStyle, boolean tabBottom, boolean save) {

            }

            @Override
            public boolean onExtraCallBack(int index) {
                return false;
            }
        };
    }

    //////////////////// スクロールパネル //////////////////////

    private DiscreteSeekBar topSeek;
    /**
     * References to the four margin bars, kept so refreshSeekBars can move them later; each pair
     * is stored only when both bars of the pair were found in the layout.
     */
    private DiscreteSeekBar bottomSeek;
    private DiscreteSeekBar leftSeek;
    private DiscreteSeekBar rightSeek;
    private ImageView icon;
    private TextView title;
    private CheckedTextView windowBackBtn;
    private CheckedTextView showCloseBtn;
    private CheckedTextView tabBottom;
    private Spinner tabSpinnerStyle;
    ////////////////////// 内部変数 ///////////////////////
    private int marginTop = 0;
    /**
     * Working copies of the settings; setUpBuilder loads them from the arguments, and every
     * update* method writes both the arguments and the field, so the two stay in step whenever
     * arguments exist.
     */
    private int marginBottom = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int tabStyle = 0;
    private boolean windowBackGround;
    private boolean showClose;
    private boolean tabBottomEnable;

    /**
     * Maps an argument key such as "bgColor" to the swatch that previews it. setUpColorDetail
     * fills it only for rows that are shown, and updateColor repaints the matching swatch when a
     * color changes.
     */
    private final SimpleArrayMap<String, ColorPickerCirclePanelView> prevViews = new SimpleArrayMap<>();

    /**
     * Finds the menu panel and wires its entries: color list, theme preview, margin panel, the two
     * toggles, the tab panel and two extra buttons. Each lookup is null-checked, so a layout may
     * omit any of them.
     */
    private void setUpMenuPanel(final View v) {
        View item;

        menu_panel = v.findViewById(R.id.item_menu);
        // カラーパネルの表示
        item = v.findViewById(R.id.menu_color_list);
        innerSetBtnListener(item);

        // カラーテーマの選択
        item = v.findViewById(R.id.menu_live_preview);
        innerSetBtnListener(item);

        // マージンの変更
        item = v.findViewById(R.id.menu_view);
        innerSetBtnListener(item);

        // 背景の変更
        windowBackBtn = (CheckedTextView) v.findViewById(R.id.window_back);
        // 閉じるボタンの表示切り替え
        showCloseBtn = (CheckedTextView) v.findViewById(R.id.show_close_btn);

        // The toggles start from the fields loaded in setUpBuilder, so this must run after those
        // fields are read.
        if (windowBackBtn != null) {
            windowBackBtn.setChecked(windowBackGround);

            innerSetBtnListener(windowBackBtn);
        }

        if (showCloseBtn != null) {
            showCloseBtn.setChecked(showClose);

            innerSetBtnListener(showCloseBtn);
        }

        item = v.findViewById(R.id.window_back);
        innerSetBtnListener(item);
        item = v.findViewById(R.id.show_close_btn);
        innerSetBtnListener(item);

        // タブの表示設定
        setUpTabPanel(getArguments(), v.findViewById(R.id.menu_tab));
        // 拡張ボタン
        item = v.findViewById(R.id.menu_extra_button1);
        // The extra buttons always get the shared click listener, but are passed to the subclass
        // hooks only when the view really is a Button.
        innerSetBtnListener(item);

        if(item != null
            && item instanceof Button){
            setExtraButton1((Button) item);
        }
        item = v.findViewById(R.id.menu_extra_button2);
        innerSetBtnListener(item);
        if(item != null
                && item instanceof Button){
            setExtraButton2((Button) item);
        }
    }

    /**
     * maxMargin is passed as both the bar maximum and the pair limit, so top+bottom and left+right
     * can each total at most 85. For example, with the top bar at 60, the bottom bar cannot stay
     * above 25.
     */
    private void setUpViewPanel(View v) {

        final int maxMargin = 85;
        final int minMargin = 0;

        // Stored so setViewPanelVisibility can show or hide the whole margin panel.
        view_panel = v.findViewById(R.id.item_view);
        setUpTopBottomMarginPanel(
                maxMargin
                , minMargin
                , maxMargin
                , (DiscreteSeekBar) v.findViewById(R.id.display_top_margin)
                , (TextView) v.findViewById(R.id.display_top_margin_value)
                , (DiscreteSeekBar) v.findViewById(R.id.display_bottom_margin)
                , (TextView) v.findViewById(R.id.display_bottom_margin_value)
        );

        setUpLeftRightMarginPanel(
                maxMargin
                , minMargin
                , maxMargin
                , (DiscreteSeekBar) v.findViewById(R.id.display_left_margin)
                , (TextView) v.findViewById(R.id.display_left_margin_value)
                , (DiscreteSeekBar) v.findViewById(R.id.display_right_margin)
                , (TextView) v.findViewById(R.id.display_right_margin_value)
        );
    }

    private View menu_panel;
    private View view_panel;
    private View color_panel;

    /**
     * Sets up one row per color key. Rows whose key is missing from args are hidden, so the helper
     * that filled the arguments decides which colors can be edited.
     */
    private void setUpColorPanel(View v, Bundle args) {
        color_panel = v.findViewById(R.id.item_color);

        //色の設定の仕方
        final int defaultColor = 0xff000000;

        // The rows are looked up inside color_panel, so the panel id must be found before any row
        // is wired; all rows share defaultColor, which is used only if a present key somehow reads
        // back without a value.
        if (color_panel != null) {
            setUpColorDetail(color_panel, args, "bgColor", R.id.menu_color_back_detail, R.id.back_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "tabIndicatorColor", R.id.menu_color_tab_detail, R.id.tab_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "textColor", R.id.menu_color_text_detail, R.id.text_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "iconColor", R.id.menu_color_icon_detail, R.id.icon_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "iconHighLightColor", R.id.menu_color_icon_high_detail, R.id.icon_high_light_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "dividerColor", R.id.menu_color_divider_detail, R.id.divider_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "switchOnColor", R.id.menu_color_switch_on_detail, R.id.switch_on_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "switchOffColor", R.id.menu_color_switch_off_detail, R.id.switch_off_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "switchTrackOnColor", R.id.menu_color_switch_track_on_detail, R.id.switch_track_on_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "switchTrackOffColor", R.id.menu_color_switch_track_off_detail, R.id.switch_track_off_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "seekThumbColor", R.id.menu_color_seek_thumb_detail, R.id.seek_thumb_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "seekTrackColor", R.id.menu_color_seek_track_detail, R.id.seek_track_color_select, defaultColor);
            setUpColorDetail(color_panel, args, "seekIndicatorColor", R.id.menu_color_seek_indicator_detail, R.id.seek_indicator_color_select, defaultColor);
        }
    }

    /**
     * Each of the three visibility helpers is a no-op until its panel has been found, so it is
     * safe to call before the layout is inflated.
     */
    private void setMenuPanelVisibility(boolean isVisible) {
        if (menu_panel != null) {
            menu_panel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setViewPanelVisibility(boolean isVisible) {
        if (view_panel != null) {
            view_panel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setColorPanelVisibility(boolean isVisibility) {
        if (color_panel != null) {
            color_panel.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    //////////////////// メニュー切り替え //////////////////////

    private final int VIEW_STATE_MENU = 0;
    /**
     * Panel identifiers. The current one is kept in view_state and copied into the arguments under
     * VIEW_STATE_KEY, so the sheet can reopen on the same panel after recreation.
     */
    private final int VIEW_STATE_VIEW = 1;
    private final int VIEW_STATE_COLOR = 2;

    private final String VIEW_STATE_KEY = "VIEW_STATE_KEY";

    /**
     * Any value other than the color or margin state, including unknown ones, gets the menu title.
     */
    public int getTitleRes(int viewState) {
        int titleRes;
        switch (viewState) {
            case VIEW_STATE_COLOR:
                titleRes = R.string.menu_sheet_color_title;
                break;

            case VIEW_STATE_VIEW:
                titleRes = R.string.menu_sheet_view_title;
                break;

            case VIEW_STATE_MENU:
            default:
                titleRes = R.string.menu_sheet_title;
                break;
        }

        return titleRes;
    }

    /**
     * Starts on the menu; setUpBuilder may overwrite it from the arguments before getCustomView
     * picks which panel to show.
     */
    private int view_state = VIEW_STATE_MENU;

    /**
     * Sets the title to match the panel. The header icon is hidden on the menu and shown
     * elsewhere, where tapping it (bottom_sheet_icon in onClick) returns to the menu.
     */
    private void refreshTitle() {
        if (title != null) {
            title.setText(getTitleRes(view_state));
            if (title.getVisibility() != View.VISIBLE) {
                title.setVisibility(View.VISIBLE);
            }
        }
        if (icon != null) {
            icon.setVisibility(view_state == VIEW_STATE_MENU ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each of the three panel switchers shows one panel, hides the other two, records the state in
     * both the field and the arguments, and refreshes the header. putIntArguments creates the
     * arguments if needed, so the state is always persisted.
     */
    public void setMenuPanelVisible() {
        setMenuPanelVisibility(true);
        setViewPanelVisibility(false);
        setColorPanelVisibility(false);

        view_state = VIEW_STATE_MENU;

        putIntArguments(VIEW_STATE_KEY, view_state);

        refreshTitle();
    }

    public void setViewPanelVisible() {
        setViewPanelVisibility(true);
        setMenuPanelVisibility(false);
        setColorPanelVisibility(false);

        view_state = VIEW_STATE_VIEW;

        putIntArguments(VIEW_STATE_KEY, view_state);

        refreshTitle();
    }

    public void setColorPanelVisible() {
        setColorPanelVisibility(true);
        setMenuPanelVisibility(false);
        setViewPanelVisibility(false);

        view_state = VIEW_STATE_COLOR;

        putIntArguments(VIEW_STATE_KEY, view_state);

        refreshTitle();
    }

    //////////////////////// 外観体 ///////////////////////////

    @Override
    public int getTheme() {
        // Supplies the dialog style resource the sheet is built with.
        return R.style.SupportUITheme_Dialog;
    }

    @Override
    public void setUpBuilder(Bundle args, final SupportUIBottomSheet.Builder builder) {

        // Copies the arguments into the fields before the builder gets its title, because
        // getTitleRes depends on the restored view_state.
        super.setUpBuilder(args, builder);

        if (args != null) {
            // Each margin and the view state are overwritten only when their key exists, so
            // missing keys keep the initial values (0 for margins, menu for the state).
            if (args.containsKey(VIEW_STATE_KEY)) {
                view_state = args.getInt(VIEW_STATE_KEY, VIEW_STATE_MENU);
            }
            if (args.containsKey("marginTop")) {
                marginTop = args.getInt("marginTop");
            }
            if (args.containsKey("marginBottom")) {
                marginBottom = args.getInt("marginBottom");
            }
            if (args.containsKey("marginLeft")) {
                marginLeft = args.getInt("marginLeft");
            }
            if (args.containsKey("marginRight")) {
                marginRight = args.getInt("marginRight");
            }
            // The booleans use explicit defaults instead: the window background starts on, and the
            // close button and bottom tabs start off, when their keys are absent.
            windowBackGround = args.getBoolean("windowBackGround", true);
            showClose = args.getBoolean("showCloseBtn", false);

            tabBottomEnable = args.getBoolean("tabBottom", false);
        }

        builder.icon(R.drawable.ic_format_paint_black_36dp);

        builder.title(getTitleRes(view_state));

        builder.setOnCloseListener(closeListener);
    }

    /**
     * Handles the back key and the close event for the builder-created sheet.
     */
    private final SupportUIBottomSheet.OnCloseListener closeListener = new SupportUIBottomSheet.OnCloseListener() {
        @Override
        public boolean onKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = false;
            // Only a back-key release away from the menu is consumed. For example, back on the
            // color panel switches to the menu and returns true; back on the menu returns false,
            // so the default handling can close the sheet.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK
                    && view_state != VIEW_STATE_MENU) {
                setMenuPanelVisible();
                ret = true;
            }
            return ret;
        }

        @Override
        public void onClose(DialogInterface dialog) {
            onCloseSheet();
        }
    };

    /**
     * Reports all four groups with save=true so the host can keep the final values; both onClose
     * and onCancel route here.
     */
    public void onCloseSheet() {
        onBackColorCallbacks(getCallbacks(), true);
        onTabCallbacks(getCallbacks(), true);
        onColorCallbacks(getCallbacks(), true);
        onViewCallbacks(getCallbacks(), true);
    }

    /**
     * A cancel (for example, a tap outside the sheet) still commits the current values through
     * onCloseSheet rather than discarding them.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCloseSheet();
    }

    @Override
    public View getCustomView(Context dialog, LayoutInflater inflater) {

        // Builds all three panels in one inflated layout; only their visibility changes later, so
        // the widget state of every panel survives switching.
        View v = inflater.inflate(R.layout.dialog_sheet_color, null);
        if (v != null) {
            setUpMenuPanel(v);

            setUpViewPanel(v);

            setUpColorPanel(v, getArguments());
        }

        // Shows the panel that setUpBuilder restored from VIEW_STATE_KEY; any unexpected value
        // falls back to the menu.
        switch (view_state) {
            case VIEW_STATE_VIEW:
                setViewPanelVisible();
                break;

            case VIEW_STATE_COLOR:
                setColorPanelVisible();
                break;

            case VIEW_STATE_MENU:
            default:
                setMenuPanelVisible();
                break;
        }

        return v;
    }

    @Override
    public void onShowDialog(View v, SupportUIBottomSheet dialog) {
        super.onShowDialog(v, dialog);

        // The listener is resolved here, after the dialog exists, so callbacks that fire during
        // earlier setup find a null listener and are skipped.
        setCallbackInit();

        View item;

        // アイコン
        item = dialog.findViewById(R.id.bottom_sheet_icon);
        innerSetBtnListener(item);

        // The header icon is both the clickable back-to-menu control and the view refreshTitle
        // hides on the menu panel.
        if (item != null && item instanceof ImageView) {
            icon = (ImageView) item;
        }

        // タイトル
        item = dialog.findViewById(R.id.bottom_sheet_title);
        if (item != null && item instanceof TextView) {
            title = (TextView) item;
        }

        // The reverse control lives in the sheet header rather than the custom view, so it is
        // looked up on the dialog.
        item = dialog.findViewById(R.id.reverse_params);
        innerSetBtnListener(item);

        refreshTitle();

        // 画面回転の場合
        if (!first_visible_dialog) {
            // 反映
            onViewCallbacks(getCallbacks(), false);
            // On a recreated sheet (after rotation, for instance), the restored settings are
            // pushed again with save=false so the host's live preview matches them.
            onTabCallbacks(getCallbacks(), false);
            onBackColorCallbacks(getCallbacks(), false);
            onColorCallbacks(getCallbacks(), false);
        }
    }

    /**
     * True only for a sheet shown for the first time; onCreate reads the saved value after
     * recreation.
     */
    private boolean first_visible_dialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing key counts as a first show.
            first_visible_dialog = savedInstanceState.getBoolean("first_visible_dialog", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Always stores false, because any instance that gets saved has already been shown; its
        // recreated successor then replays its settings in onShowDialog.
        outState.putBoolean("first_visible_dialog", false);
    }

    //////////////////// スクロールパネル //////////////////////

    private void setUpTopBottomMarginPanel(
            final int max // 85
            , final int min  // 0
            , final int peek_height // ここまでは
            , DiscreteSeekBar seek1
            , final TextView view1
            , DiscreteSeekBar seek2
            , final TextView view2
    ) {
        // 上部マージン
        if (seek1 != null && seek2 != null) {

            // Both bars take the same range, start from the loaded margins, and show the value in
            // their labels. Nothing is wired when either bar is missing from the layout.
            seek1.setMax(max);
            seek1.setMin(min);
            seek1.setProgress(marginTop);
            if (view1 != null) {
                view1.setText(String.valueOf(marginTop));
            }

            // 下部マージン
            seek2.setMax(max);
            // 下部マージン
            seek2.setMin(min);
            // 下部マージン
            seek2.setProgress(marginBottom);

            if (view2 != null) {
                view2.setText(String.valueOf(marginBottom));
            }

            seek1.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    if (view1 != null) {
                        view1.setText(String.valueOf(value));
                    }
                    // Keeps the pair within peek_height while dragging. With max 85, bottom 40,
                    // and top dragged to 60: 60+40=100>85, so bottom is set to 85-60=25 and its
                    // bar moves to match.
                    if ((marginBottom + value) > peek_height) {
                        updateMarginBottom(peek_height - value);
                        seek2.setProgress(marginBottom);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    // The dragged bar's own margin is committed only when the touch ends; until
                    // then marginTop keeps its old value, which the bottom bar's limit check still
                    // uses, and only then is a live preview sent.
                    updateMarginTop(seekBar.getProgress());
                    onViewCallbacks(getCallbacks(), false);
                }
            });

            // シークバー２
            seek2.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    if (view2 != null) {
                        view2.setText(String.valueOf(value));
                    }
                    // Mirror of the top bar's rule: raising the bottom margin lowers the top one
                    // so their sum never exceeds peek_height.
                    if ((marginTop + value) > peek_height) {
                        updateMarginTop(peek_height - value);
                        seek1.setProgress(marginTop);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    updateMarginBottom(seekBar.getProgress());
                    onViewCallbacks(getCallbacks(), false);
                }
            });

            topSeek = seek1;
            bottomSeek = seek2;
        }
    }

    /**
     * Same pattern as the top/bottom pair, applied to the left and right margins and to
     * leftSeek/rightSeek.
     */
    private void setUpLeftRightMarginPanel(
            final int max // 85
            , final int min  // 0
            , final int peek_height // ここまでは
            , DiscreteSeekBar seek1
            , final TextView view1
            , DiscreteSeekBar seek2
            , final TextView view2
    ) {
        // 左マージン
        if (seek1 != null && seek2 != null) {

            seek1.setMax(max);
            seek1.setMin(min);
            seek1.setProgress(marginLeft);
            if (view1 != null) {
                view1.setText(String.valueOf(marginLeft));
            }

            // 右マージン
            seek2.setMax(max);
            // 右マージン
            seek2.setMin(min);
            // 右マージン
            seek2.setProgress(marginRight);

            if (view2 != null) {
                view2.setText(String.valueOf(marginRight));
            }

            seek1.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    if (view1 != null) {
                        view1.setText(String.valueOf(value));
                    }
                    // Example: with right at 30, dragging left to 70 gives 100>85, so right
                    // becomes 15.
                    if ((marginRight + value) > peek_height) {
                        updateMarginRight(peek_height - value);
                        seek2.setProgress(marginRight);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    updateMarginLeft(seekBar.getProgress());
                    onViewCallbacks(getCallbacks(), false);
                }
            });

            // シークバー２
            seek2.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    if (view2 != null) {
                        view2.setText(String.valueOf(value));
                    }
                    // Raising the right margin lowers the left one so left+right stays within
                    // peek_height.
                    if ((marginLeft + value) > peek_height) {
                        updateMarginLeft(peek_height - value);
                        seek1.setProgress(marginLeft);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    updateMarginRight(seekBar.getProgress());
                    onViewCallbacks(getCallbacks(), false);
                }
            });

            leftSeek = seek1;
            rightSeek = seek2;
        }
    }

    /**
     * Shows the tab panel only when both tab keys are present; otherwise it is hidden, which is
     * the case for sheets whose arguments came only from setArgumentsDeviceSettingColor.
     */
    private void setUpTabPanel(Bundle args, View v) {
        if (v != null
                && args != null) {
            if (args.containsKey("tabStyle")
                    && args.containsKey("tabBottom")) {
                v.setVisibility(View.VISIBLE);
                tabSpinnerStyle = (Spinner) v.findViewById(R.id.tab_style_select);

                if (tabSpinnerStyle != null) {

                    tabStyle = args.getInt("tabStyle");
                    int position = 0;

                    // Entries come in display order, matching tabStyleEntries index by index;
                    // getActivity may be null, in which case the fixed fallback names are used.
                    String[] entries = getTabStyleNames(getActivity());

                    // Maps the stored style value back to a spinner position. For example, if
                    // tabStyle equals tabStyleEntries[1], position becomes 1; a value found
                    // nowhere leaves position at 0.
                    for(int i = 0; i< tabStyleEntries.length; i++){
                        if(tabStyleEntries[i] == tabStyle){
                            position = i;
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(),
                            asia.eldeto.core.R.layout.support_spinner_item,
                            entries
                    );
                    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    tabSpinnerStyle.setAdapter(adapter);

                    // Selection positions are turned back into style values through
                    // tabStyleEntries, stored, and sent as a live tab preview.
                    tabSpinnerStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int selected = tabStyleEntries[position];

                            updateTabStyle(selected);
                            onTabCallbacks(getCallbacks(), false);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Runs after the listener is attached, so when the spinner reports this
                    // selection it goes through updateTabStyle as well.
                    tabSpinnerStyle.setSelection(position);
                }

                // The tab position toggle starts from tabBottomEnable, which setUpBuilder loaded;
                // taps are handled in onClick under tab_place_select.
                tabBottom = (CheckedTextView) v.findViewById(R.id.tab_place_select);
                if (tabBottom != null) {
                    tabBottom.setChecked(tabBottomEnable);

                    innerSetBtnListener(tabBottom);
                }
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a context it returns fixed names in the same order as tabStyleEntries, so the
     * position mapping still holds.
     */
    public String[] getTabStyleNames(Context context) {
        String[] entries = new String[]{"NORMAL", "WHEEL", "HIDE"};

        if (context != null) {
            entries = new String[]{context.getString(R.string.tab_style_normal), context.getString(R.string.tab_style_wheel),
                    context.getString(R.string.tab_style_hide)};
        }

        return entries;
    }
// getTabStyleNames と同じ並び (NORMAL, WHEEL, HIDE)
    private final int[] tabStyleEntries = new int[]{0, 5, 3};

    /**
     * Moves the spinner to the current tabStyle, but only when the value is found in
     * tabStyleEntries and the adapter has that many items; otherwise the selection is left as it
     * is.
     */
    public void refreshTabSpinner() {
        if (tabSpinnerStyle != null) {

            int pos;

            for(int i=0; i< tabStyleEntries.length; i++){
                if(tabStyleEntries[i] == tabStyle){
                    pos = i;
                    if(tabSpinnerStyle.getAdapter() != null
                        && tabSpinnerStyle.getAdapter().getCount() > pos){
                        tabSpinnerStyle.setSelection(pos);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Moves each stored bar to its current margin field; bars that were never set up are skipped.
     */
    public void refreshSeekBars() {
        if (topSeek != null) {
            topSeek.setProgress(marginTop);
        }
        if (bottomSeek != null) {
            bottomSeek.setProgress(marginBottom);
        }
        if (leftSeek != null) {
            leftSeek.setProgress(marginLeft);
        }
        if (rightSeek != null) {
            rightSeek.setProgress(marginRight);
        }
    }

    /**
     * A row is shown and clickable only when args contains its key. In that case its swatch, when
     * present, is painted with the stored color and registered in prevViews so updateColor can
     * repaint it.
     */
    private void setUpColorDetail(View v, Bundle args, String key, int btnLayout, int detailLayout, final int defaultColor) {

        if (v != null) {
            View item = v.findViewById(btnLayout);
            if (item != null) {
                if (args != null && args.containsKey(key)) {
                    final ColorPickerCirclePanelView detail = (ColorPickerCirclePanelView) v.findViewById(detailLayout);

                    // The row uses the same onClick dispatcher as everything else, where its id
                    // selects the matching picker.
                    item.setOnClickListener(AbsDAndLFragmentSheet.this);

                    if (detail != null) {
                        detail.setColor(args.getInt(key, defaultColor));
                        prevViews.put(key, detail);
                    }

                    item.setVisibility(View.VISIBLE);
                } else {
                    item.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null-tolerant wiring, so layouts that omit optional controls do not fail.
     */
    private void innerSetBtnListener(View item) {
        if (item != null) {
            item.setOnClickListener(this);
        }
    }

    /**
     * Unlike the update* methods, this creates the arguments when none exist, so the panel state
     * is saved even for a sheet shown without arguments.
     */
    public void putIntArguments(String key, int val) {

        if (getArguments() == null) {
            Bundle b = new Bundle();
            setArguments(b);
        }
        getArguments().putInt(key, val);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every wired view, keyed by view id: panel switches change view_state,
        // toggles flip a field and send a live preview, and color rows open a picker.
        switch (view.getId()){
            case R.id.reverse_params:
                onReverseParams();
                break;

            // メニューへの変更
            case R.id.bottom_sheet_icon:
                setMenuPanelVisible();
                break;

            case R.id.tab_place_select:
                // Flips the stored value, which also updates the checkbox, then sends the tab
                // group as a live preview.
                updateTabBottom(!tabBottomEnable);

                onTabCallbacks(getCallbacks(), false);
                break;

            // マージンの変更パネル
            case R.id.menu_view:
                setViewPanelVisible();
                break;

            case R.id.menu_color_back_detail:
                // Each color row opens a picker whose tag names the setting, preloaded with the
                // stored color (or the getColor fallback) and alpha editing enabled.
                onColorChoice(TAG_BG, getString(R.string.sheet_bg_choice), isBgColor(), true);
                break;

            case R.id.menu_color_text_detail:
                onColorChoice(TAG_TEXT, getString(R.string.sheet_text_choice), isTextColor(), true);
                break;

            case R.id.menu_color_tab_detail:
                onColorChoice(TAG_TAB, getString(R.string.sheet_tab_choice), isTabIndicatorColor(), true);
                break;

            case R.id.menu_color_divider_detail:
                onColorChoice(TAG_DIV, getString(R.string.sheet_divider_choice), isDividerColor(), true);
                break;

            case R.id.menu_color_icon_detail:
                onColorChoice(TAG_ICON, getString(R.string.sheet_icon_choice), isIconColor(), true);
                break;

            case R.id.menu_color_icon_high_detail:
                onColorChoice(TAG_ICON_HIGH, getString(R.string.sheet_icon_high_light_choice), isIconHighLightColor(), true);
                break;

            case R.id.menu_color_switch_on_detail:
                onColorChoice(TAG_SW_ON, getString(R.string.sheet_switch_on_choice), isSwitchOnColor(), true);
                break;

            case R.id.menu_color_switch_off_detail:
                onColorChoice(TAG_SW_OFF, getString(R.string.sheet_switch_off_choice), isSwitchOffColor(), true);
                break;

            case R.id.menu_color_switch_track_on_detail:
                onColorChoice(TAG_SWT_ON, getString(R.string.sheet_switch_track_on_choice), isSwitchTrackOnColor(), true);
                break;

            case R.id.menu_color_switch_track_off_detail:
                onColorChoice(TAG_SWT_OFF, getString(R.string.sheet_switch_track_off_choice), isSwitchTrackOffColor(), true);
                break;

            case R.id.menu_color_seek_thumb_detail:
                onColorChoice(TAG_SEEK_THUMB, getString(R.string.sheet_seek_thumb_choice), isSeekThumbColor(), true);
                break;

            case R.id.menu_color_seek_track_detail:
                onColorChoice(TAG_SEEK_TRACK, getString(R.string.sheet_seek_track_choice), isSeekTrackColor(), true);
                break;

            case R.id.menu_color_seek_indicator_detail:
                onColorChoice(TAG_SEEK_IND, getString(R.string.sheet_seek_indicator_choice), isSeekIndicatorColor(), true);
                break;

            // カラーパネル
            case R.id.menu_color_list:
                setColorPanelVisible();
                break;

            // 背景変更
            case R.id.window_back:
                // Both toggles flip their field and checkbox through the update method, then
                // report the whole view group, margins included.
                updateWindowBackGround(!windowBackGround);

                onViewCallbacks(getCallbacks(), false);
                break;

            // 閉じるボタンの表示切り替え
            case R.id.show_close_btn:
                updateShowCloseBtn(!showClose);

                onViewCallbacks(getCallbacks(), false);
                break;

            // テーマ変更
            case R.id.menu_live_preview:
                onColorThemeBatch();
                break;
            case R.id.menu_extra_button1:
                onExtra1(view);
                break;
            case R.id.menu_extra_button2:
                onExtra2(view);
                break;
        }
    }

    // //////////////////// 値の変更 ///////////////////////

    public void updateMarginTop(int val) {
        // Each update* method writes the arguments only when they exist, but always updates the
        // field, so without arguments the new value lives only in the field and is lost on
        // recreation.
        if (getArguments() != null) {
            getArguments().putInt("marginTop", val);
        }
        marginTop = val;
    }

    public void updateMarginBottom(int val) {
        if (getArguments() != null) {
            getArguments().putInt("marginBottom", val);
        }
        marginBottom = val;
    }

    public void updateMarginLeft(int val) {
        if (getArguments() != null) {
            getArguments().putInt("marginLeft", val);
        }
        marginLeft = val;
    }

    public void updateMarginRight(int val) {
        if (getArguments() != null) {
            getArguments().putInt("marginRight", val);
        }
        marginRight = val;
    }

    public void updateTabStyle(int val) {
        if (getArguments() != null) {
            getArguments().putInt("tabStyle", val);
        }
        tabStyle = val;
    }

    /**
     * The three boolean updaters also re-check their checkbox, so calls from subclasses keep the
     * UI in step.
     */
    public void updateTabBottom(boolean value){
        if (getArguments() != null) {
            getArguments().putBoolean("tabBottom", value);
        }
        tabBottomEnable = value;
        if (tabBottom != null) {
            tabBottom.setChecked(tabBottomEnable);
        }
    }

    public void updateWindowBackGround(boolean value) {
        if (getArguments() != null) {
            getArguments().putBoolean("windowBackGround", value);
        }
        windowBackGround = value;
        if (windowBackBtn != null) {
            windowBackBtn.setChecked(windowBackGround);
        }
    }

    public void updateShowCloseBtn(boolean value) {
        if (getArguments() != null) {
            getArguments().putBoolean("showCloseBtn", value);
        }
        showClose = value;
        if (showCloseBtn != null) {
            showCloseBtn.setChecked(showClose);
        }
    }

    /**
     * The color setters all delegate to updateColor with their argument key, so they have no
     * effect for colors the sheet was not given.
     */
    public void updateBgColor(int color) {
        updateColor("bgColor", color);
    }

    public void updateTabIndicatorColor(int color) {
        updateColor("tabIndicatorColor", color);
    }

    public void updateTextColor(int color) {
        updateColor("textColor", color);
    }

    public void updateIconColor(int color) {
        updateColor("iconColor", color);
    }

    public void updateIconHighLightColor(int color) {
        updateColor("iconHighLightColor", color);
    }

    public void updateDividerColor(int color) {
        updateColor("dividerColor", color);
    }

    public void updateSwitchOnColor(int color) {
        updateColor("switchOnColor", color);
    }

    public void updateSwitchOffColor(int color) {
        updateColor("switchOffColor", color);
    }

    public void updateSwitchTrackOnColor(int color) {
        updateColor("switchTrackOnColor", color);
    }

    public void updateSwitchTrackOffColor(int color) {
        updateColor("switchTrackOffColor", color);
    }

    public void updateSeekThumbColor(int color) {
        updateColor("seekThumbColor", color);
    }

    public void updateSeekTrackColor(int color) {
        updateColor("seekTrackColor", color);
    }

    public void updateSeekIndicatorColor(int color) {
        updateColor("seekIndicatorColor", color);
    }

    /**
     * The color getters read the arguments through getColor, so they return the fallback for keys
     * that were never supplied.
     */
    private int isBgColor() {
        return getColor("bgColor");
    }

    private int isTabIndicatorColor() {
        return getColor("tabIndicatorColor");
    }

    private int isTextColor() {
        return getColor("textColor");
    }

    private int isIconColor() {
        return getColor("iconColor");
    }

    private int isIconHighLightColor() {
        return getColor("iconHighLightColor");
    }

    private int isDividerColor() {
        return getColor("dividerColor");
    }

    private int isSwitchOnColor() {
        return getColor("switchOnColor");
    }

    private int isSwitchOffColor() {
        return getColor("switchOffColor");
    }

    private int isSwitchTrackOnColor() {
        return getColor("switchTrackOnColor");
    }

    private int isSwitchTrackOffColor() {
        return getColor("switchTrackOffColor");
    }

    private int isSeekThumbColor() {
        return getColor("seekThumbColor");
    }

    private int isSeekTrackColor() {
        return getColor("seekTrackColor");
    }

    private int isSeekIndicatorColor() {
        return getColor("seekIndicatorColor");
    }

    /**
     * Only keys that already exist are overwritten, which keeps the set of editable colors fixed
     * at what the setArguments* helper supplied; the swatch is repainted only if its row was
     * shown.
     */
    private void updateColor(String key, int color) {
        if (getArguments() != null
                && getArguments().containsKey(key)) {
            getArguments().putInt(key, color);
            if (prevViews.containsKey(key)) {
                prevViews.get(key).setColor(color);
            }
        }
    }

    /**
     * Returns the fixed fallback color when there are no arguments or the key is missing, so
     * callbacks always receive a value for every color parameter.
     */
    private int getColor(String key) {
        if (getArguments() != null
                && getArguments().containsKey(key)) {
            return getArguments().getInt(key);
        }
        return 0xffffffff;
    }

    //////////////////////// コールバック ///////////////////////

    public void onViewCallbacks(onDialogListener callbacks, boolean save) {
        // Reports the margins and both toggles from the fields, plus the whole arguments bundle.
        if (callbacks != null) {
            callbacks.onUpdateViewSetting(getTag(), getArguments(), marginLeft, marginTop, marginRight, marginBottom, windowBackGround, showClose, save);
        }
    }

    public void onBackColorCallbacks(onDialogListener callbacks, boolean save) {
        if (callbacks != null) {
            // The background color travels on its own update method, separate from the item
            // colors.
            callbacks.onUpdateColorSetting(getTag(), isBgColor(), save);
        }
    }

    public void onColorCallbacks(onDialogListener callbacks, boolean save) {
        if (callbacks != null) {
            // The argument order follows onUpdateItemColorSetting: switch off before on, and the
            // tab indicator last.
            callbacks.onUpdateItemColorSetting(
                    getTag(),
                    isTextColor(), isIconColor(), isIconHighLightColor(), isDividerColor(),
                    isSwitchOffColor(), isSwitchTrackOffColor(), isSwitchOnColor(), isSwitchTrackOnColor(),
                    isSeekThumbColor(), isSeekTrackColor(), isSeekIndicatorColor(),

                    isTabIndicatorColor(),
                    save);
        }
    }

    public void onTabCallbacks(onDialogListener callbacks, boolean save) {
        if (callbacks != null) {
            // Tab style and position come from the fields; the bundle is passed for hosts that
            // want every setting.
            callbacks.onUpdateTabSetting(getTag(), getArguments(), tabStyle, tabBottomEnable, save);
        }
    }

    /**
     * Opens the theme list with this fragment as target, so the chosen theme can come back through
     * onThemeChoice.
     */
    public void onColorThemeBatch() {
        ColorThemeDialog dialog = new ColorThemeDialog();

        dialog.setTargetFragment(this, 61);

        dialog.show(getFragmentManager(), "THEME");
    }

    private void onColorChoice(String tag, String title, int color, boolean withAlpha) {
        // The picker starts from the current color; its tag, given in show, is what onColorChanged
        // switches on.
        ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(title, color, withAlpha, true, true);

        // Setting the target lets the picker reach this fragment, whose onColorChanged applies the
        // result.
        dialog.setTargetFragment(this, 60);

        dialog.show(getFragmentManager(), tag);
    }

    @Override
    public void onColorChanged(String tag, int color) {

        // Routes a picked color by the tag the picker was shown with. The background goes to its
        // own callback and every other color to the item-color callback; an unknown tag changes
        // nothing.
        switch (tag) {
            case TAG_BG:
                updateBgColor(color);
                onBackColorCallbacks(getCallbacks(), false);
                break;
            case TAG_TEXT:
                updateTextColor(color);
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_TAB:
                updateTabIndicatorColor(color);
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_ICON:
                updateIconColor(color);
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_ICON_HIGH:
                updateIconHighLightColor(color);
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_DIV:
                updateDividerColor(color);
                onColorCallbacks(getCallbacks(), false);
                break;

            case TAG_SW_ON:
                updateSwitchOnColor((color));
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_SW_OFF:
                updateSwitchOffColor((color));
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_SWT_ON:
                updateSwitchTrackOnColor((color));
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_SWT_OFF:
                updateSwitchTrackOffColor((color));
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_SEEK_THUMB:
                updateSeekThumbColor((color));
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_SEEK_TRACK:
                updateSeekTrackColor((color));
                onColorCallbacks(getCallbacks(), false);
                break;
            case TAG_SEEK_IND:
                updateSeekIndicatorColor((color));
                onColorCallbacks(getCallbacks(), false);
                break;
        }
    }

    @Override
    public void onThemeChoice(String tag, ColorTheme theme) {
        // Spreads one theme over all color keys: secondary colors text, icons and the tab
        // indicator, primary colors the switch-on and seek thumb, and divider colors both the
        // divider and the seek track. A null theme is ignored.
        if(theme != null){
            updateBgColor(theme.backGround());
            updateTextColor(theme.secondary());
            updateIconColor(theme.secondary());
            updateTabIndicatorColor(theme.secondary());
            updateIconHighLightColor(theme.highLight());
            updateSwitchOnColor(theme.primary());
            updateSwitchOffColor(theme.switchThumbUnChecked());
            updateSwitchTrackOnColor(theme.switchTrackChecked());
            updateSwitchTrackOffColor(theme.switchTrackUnChecked());
            updateSeekThumbColor(theme.primary());
            updateSeekIndicatorColor(theme.indicatorText());
            updateSeekTrackColor(theme.divider());
            updateDividerColor(theme.divider());

            // Only the two color groups are re-sent; margins, toggles and tab settings are not
            // touched by a theme.
            onBackColorCallbacks(getCallbacks(), false);

            onColorCallbacks(getCallbacks(), false);
        }
    }
}
