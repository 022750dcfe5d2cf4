package asia.eldeto.manageboxfree.internal.toggle.frame.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.AbsDAndLFragmentSheet;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherBaseFragment;
import asia.eldeto.manageboxfree.internal.toggle.overlay.FloatingManager;
import asia.eldeto.manageboxfree.receiver.ToggleCatchReceiver;
import asia.eldeto.manageboxfree.receiver.ToggleInnerCatchReceiver;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StatusParam;

/**
 * Dialog and Sliding Panel Base Activity
 */
public abstract class DAndLBaseActivity extends AppCompatActivity implements AbsDAndLFragmentSheet.onDialogListener,
        AbsViewChangeFragment.OnRequestListener, FloatingManager.DataChangeObserver {
    /**
     * The panel whose background and percent margins are changed. It stays null until
     * setChangePanelView runs, and every setter checks for null, so calls made before that do
     * nothing.
     */
    private View changePanelView;
    protected Fragment fragment;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy. It forwards
     * status changes to the current fragment through callChangeStatus.
     */
    private final ToggleInnerCatchReceiver mToggleInnerCatchReceiver = new ToggleInnerCatchReceiver() {
        @Override
        public void cacheStatusChanged(StatusParam status) {
            DAndLBaseActivity.this.callChangeStatus(status);
        }
    };
    /**
     * Set up and released through its own setUp/release with this activity. Status changes go to
     * the same callChangeStatus path.
     */
    private final ToggleCatchReceiver mToggleCatchReceiver = new ToggleCatchReceiver() {
        @Override
        public void cacheStatusChanged(StatusParam status) {
            DAndLBaseActivity.this.callChangeStatus(status);
        }
    };

    //Initialization done by initAllLayoutSetting
    private boolean isWindowBackGround = true;
    private boolean isShowCloseBtn = false;
    /**
     * Margins start at -1, which differs from any value onCreate passes. This makes the first
     * setMargins call always count as a change and apply the percent margins.
     */
    private int isMarginLeft = -1;
    private int isMarginTop = -1;
    private int isMarginRight = -1;
    private int isMarginBottom = -1;

    /**
     * Theme settings
     */
    public void setUpTheme(){
        setTheme(StatusManager.getInstance().isDarkTheme(this) ? 2131362003 : 2131362002);
    }

    public boolean isWindowBackGround() {
        return isWindowBackGround;
    }

    public boolean isShowCloseBtn() {
        return isShowCloseBtn;
    }

    /**
     * Layout margin setting
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    public void setMargins(int left, int top, int right, int bottom){
        // Margins are whole percents. They are stored first, and the layout is only touched when
        // at least one side differs from the stored value.
        boolean change = false;
        if( isMarginLeft != left ){
            isMarginLeft = left;
            change = true;
        }
        if( isMarginTop != top ){
            isMarginTop = top;
            change = true;
        }
        if( isMarginRight != right ){
            isMarginRight = right;
            change = true;
        }
        if( isMarginBottom != bottom ){
            isMarginBottom = bottom;
            change = true;
        }
        if( change ){
            // The layout helper expects fractions, so each percent is divided by 100. For example,
            // left 5 becomes 0.05f of the parent width.
            setMarginPercent(
                    ((float) isMarginLeft) / 100
                    ,((float)isMarginTop) / 100
                    ,((float)isMarginRight) / 100
                    ,((float)isMarginBottom) / 100
            );
        }
    }

    public int isMarginLeft(){
        return isMarginLeft;
    }

    public int isMarginTop(){
        return isMarginTop;
    }

    public int isMarginRight(){
        return isMarginRight;
    }

    public int isMarginBottom(){
        return isMarginBottom;
    }

    /**
     * preset UI settings (Call)
     * @param backGroundColor Background colors
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     * @param backGround background
     * @param showClose close button
     */
    public void initAllLayoutSetting(
            int backGroundColor
            ,int left
            ,int top
            ,int right
            ,int bottom
            ,boolean backGround
            ,boolean showClose
    ){
        // Subclasses may override this to replace the arguments. Passing true makes the dim
        // setting apply to the window even though the field already starts as true.
        setMargins(left,top,right,bottom);
        setWindowBackGround(backGround, true);
        setBackGroundColor(backGroundColor);
        setShowCloseBtn(showClose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setUpTheme();
        super.onCreate(savedInstanceState);
        setContentView(2130968602);
        // The panel must be set before initAllLayoutSetting. Otherwise the margin and colour
        // setters find null and skip, while the margins are still recorded as applied.
        setChangePanelView(findViewById(R.id.u_container));
        //Default UI settings
        initAllLayoutSetting(
                Color.WHITE
                ,0,0,0,0
                ,true
                ,false
        );

        // A click handled by the root view closes the activity. The root may be absent from the
        // layout, hence the null check.
        View root = findViewById(R.id.u_root);
        if( root != null ) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        mToggleCatchReceiver.setUp(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mToggleInnerCatchReceiver,mToggleInnerCatchReceiver.createFilter());
        FloatingManager.getInstance().registerDataChangeObserver(this);
        // This runs inside super.onCreate of subclasses, so isOpenAnimation and isCloseAnimation
        // must answer before the subclass onCreate body has run.
        overridePendingTransition(isOpenAnimation(), isCloseAnimation());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mToggleCatchReceiver.release(this);
        // A failure here is swallowed, so the observer removal below still runs.
        try{
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mToggleInnerCatchReceiver);
        } catch (Exception e) {}
        FloatingManager.getInstance().unregisterDataChangeObserver(this);
        // References are dropped after super.onDestroy so the destroyed views and fragment are not
        // kept.
        changePanelView = null;
        fragment = null;
    }

    @Override
    public void finish() {
        super.finish();
        // The same open/close pair is applied when leaving as when entering.
        overridePendingTransition(isOpenAnimation(), isCloseAnimation());
    }

    /**
     * View Animation (Open)
     * @return R.anim.xx
     */
    public abstract int isOpenAnimation();

    /**
     * View Animation (Close)
     * @return R.anim.xx
     */
    public abstract int isCloseAnimation();

    /**
     * Background color setting (Call)
     * @param color Background colors
     */
    public void setBackGroundColor(int color){
        if( changePanelView != null ){
            changePanelView.setBackgroundColor(color);
        }
    }

    /**
     * Update child fragment (Call)
     */
    public void setFragmentUpdate(){
        // Only an AbsViewChangeFragment receives updates. Any other fragment, or none, makes this
        // a no-op.
        if( fragment != null && fragment instanceof AbsViewChangeFragment ){
            ((AbsViewChangeFragment)fragment).onUpdateAllViews();
        }
    }

    @Override
    public void floatingChangeFunctionBit(int before) {

    }

    @Override
    public void floatingEditMode() {

    }

    @Override
    public void floatingEnableChange(boolean enable) {
        // Turning the overlay on or off is reported to the fragment as an overlay status change.
        callChangeStatus(StatusParam.STATUS_OVERLAY);
    }

    /**
     * Update the child fragment by status (Call)
     * @param statusParam status
     */
    public void callChangeStatus(StatusParam statusParam){
        if( fragment != null && fragment instanceof AbsViewChangeFragment ){
            ((AbsViewChangeFragment)fragment).onChangeStatus(statusParam);
        }
    }

    /**
     * Parent layout setting (Call)
     * @param view view
     */
    public void setChangePanelView(View view){
        changePanelView = view;
    }

    /**
     * Parent layout margin setting (Call)
     * @param left left
     * @param top top
     * @param right right
     * @param bottom bottom
     */
    public void setMarginPercent(float left,float top,float right,float bottom){
        if( changePanelView != null ){
            // Margins only take effect when the panel sits in a PercentFrameLayout with percent
            // info. Otherwise the call does nothing. Setting the same params object again requests
            // a new layout.
            if(changePanelView.getLayoutParams() instanceof PercentFrameLayout.LayoutParams){
                PercentFrameLayout.LayoutParams lp = (PercentFrameLayout.LayoutParams) changePanelView.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo pi = lp.getPercentLayoutInfo();
                if( pi != null ){
                    pi.leftMarginPercent = left;
                    pi.rightMarginPercent = right;
                    pi.topMarginPercent = top;
                    pi.bottomMarginPercent = bottom;
                    changePanelView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Other windows Background changes (Call)
     * @param windowBackGround target
     */
    public void setWindowBackGround(boolean windowBackGround){
        // The window is only touched when the flag actually changes. Otherwise the value is just
        // recorded.
        if( isWindowBackGround != windowBackGround ){
            setWindowBackGround(windowBackGround,true);
        }else{
            setWindowBackGround(windowBackGround,false);
        }
    }

    /**
     * Other windows Background changes (Call)
     * @param windowBackGround Target
     * @param change Apply to the window?
     */
    public void setWindowBackGround(boolean windowBackGround,boolean change){
        // The flag is stored even when change is false. On, the window behind is dimmed to 0.5.
        // Off, FLAG_DIM_BEHIND stays set with dimAmount 0, so nothing is darkened.
        isWindowBackGround = windowBackGround;
        if( change ){
            if( isWindowBackGround ) {
                getWindow().getAttributes().dimAmount = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                getWindow().getAttributes().dimAmount = 0;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Close button setting (Call)
     * @param show show
     */
    public void setShowCloseBtn(boolean show){
        if( isShowCloseBtn != show ){
            isShowCloseBtn = show;
        }
        // The fragment is notified even when the value is unchanged, so it always gets the current
        // state.
        onUpdateShowCloseBtn(isShowCloseBtn);
    }

    /**
     * Callback request setting
     */
    @Override
    public void requestLayoutSetting() {
        // A null dialog from the subclass means the menu request is ignored.
        AbsDAndLFragmentSheet cd = createSettingDialog();
        if( cd != null ){
            cd.show(getSupportFragmentManager(),"VIEWS");
        }
    }

    /**
     * View Setting Update Request (Call)
     * @param tag tag
     * @param extra extra
     * @param marginLeft left
     * @param marginTop top
     * @param marginRight right
     * @param marginBottom bottom
     * @param windowBackGround Background
     * @param showCloseBtn Close
     * @param save Save mode
     */
    @Override
    public void onUpdateViewSetting(String tag, Bundle extra
            , int marginLeft, int marginTop, int marginRight, int marginBottom
            , boolean windowBackGround, boolean showCloseBtn, boolean save) {
        // The close button is applied at once in both save and preview mode.
        if( isShowCloseBtn() != showCloseBtn ){
            setShowCloseBtn(showCloseBtn);
        }
        //Save and apply settings
        if( save ){
            // Saving goes through setMargins, so isMargin* and the dialog reflect the new values.
            setMargins(marginLeft,marginTop,marginRight,marginBottom);
            if( isWindowBackGround() != windowBackGround ){
                // The window dim is only changed on save, never in preview.
                setWindowBackGround(windowBackGround);
            }
        //Preview mode
        }else{
            // Preview moves the panel without touching the stored margins, so isMargin* still
            // return the saved values.
            setMarginPercent(
                    ((float) marginLeft) / 100
                    , ((float) marginTop) / 100
                    , ((float) marginRight) / 100
                    , ((float) marginBottom) / 100
            );
        }
    }

    /**
     * Background setting update request (Call)
     * @param tag tag
     * @param bgColor Color
     * @param save Save mode
     */
    @Override
    public void onUpdateColorSetting(String tag, int bgColor, boolean save) {
        // The save flag is not used here. Subclasses persist the colour themselves.
        setBackGroundColor(bgColor);
    }

    /**
     * Update request to set (Call)
     * @param tag tag
     * @param textColor p1
     * @param iconColor p2
     * @param iconHighLightColor p3
     * @param dividerColor p4
     * @param switchOffColor p5
     * @param switchTrackOffColor p6
     * @param switchOnColor p7
     * @param switchTrackOnColor p8
     * @param seekThumbColor p9
     * @param seekTrackColor p10
     * @param seekIndicatorColor p11
     * @param tabIndicatorColor p12
     * @param save Save mode
     */
    @Override
    public void onUpdateItemColorSetting(String tag, int textColor, int iconColor, int iconHighLightColor
            , int dividerColor, int switchOffColor, int switchTrackOffColor, int switchOnColor, int switchTrackOnColor
            , int seekThumbColor, int seekTrackColor, int seekIndicatorColor, int tabIndicatorColor, boolean save) {
        setItemColors(textColor,iconColor,iconHighLightColor,dividerColor
                ,switchOffColor,switchTrackOffColor,switchOnColor,switchTrackOnColor
                ,seekThumbColor,seekTrackColor,seekIndicatorColor,tabIndicatorColor);
    }

    public void onUpdateShowCloseBtn(boolean showCloseBtn){
        if( fragment != null && fragment instanceof AbsViewChangeFragment ){
            ((AbsViewChangeFragment)fragment).onUpdateCloseBtn(showCloseBtn);
        }
    }

    /**
     * A function that actually sets the application color set
     * @param textColor p1
     * @param iconColor p2
     * @param iconHighLightColor p3
     * @param dividerColor p4
     * @param switchOffColor p5
     * @param switchTrackOffColor p6
     * @param switchOnColor p7
     * @param switchTrackOnColor p8
     * @param seekThumbColor p9
     * @param seekTrackColor p10
     * @param seekIndicatorColor p11
     * @param tabIndicatorColor p12
     */
    public void setItemColors(
            int textColor
            ,int iconColor
            ,int iconHighLightColor
            ,int dividerColor
            ,int switchOffColor
            ,int switchTrackOffColor
            ,int switchOnColor
            ,int switchTrackOnColor
            ,int seekThumbColor
            ,int seekTrackColor
            ,int seekIndicatorColor
            ,int tabIndicatorColor){
        if( fragment != null && fragment instanceof AbsViewChangeFragment ){
            ((AbsViewChangeFragment)fragment).onUpdateColor(
                    textColor
                    ,iconColor
                    ,iconHighLightColor
                    ,dividerColor
                    ,switchOffColor
                    ,switchTrackOffColor
                    ,switchOnColor
                    ,switchTrackOnColor
                    ,seekThumbColor
                    ,seekTrackColor
                    ,seekIndicatorColor
                    ,tabIndicatorColor
            );
        }
    }

    /**
     * Tab Setting Update Request (Call)
     * @param tag tag
     * @param extra extra
     * @param tabStyle position
     * @param tabBottom Right or bottom
     * @param save Save mode
     */
    @Override
    public void onUpdateTabSetting(String tag, Bundle extra, int tabStyle, boolean tabBottom, boolean save) {
        setTabSetting(tabStyle,tabBottom);
    }

    /**
     * A function that actually sets the tab setting
     * @param tabStyle position
     * @param tabBottom Right or bottom
     */
    public void setTabSetting(int tabStyle, boolean tabBottom){
        // Tab settings only reach a LauncherBaseFragment.
        if( fragment != null && fragment instanceof LauncherBaseFragment ){
            ((LauncherBaseFragment)fragment).onUpdateTabStyle(tabStyle,tabBottom);
        }
    }

    /**
     * Setting Dialog Create
     * @return Dialog object
     */
    public abstract AbsDAndLFragmentSheet createSettingDialog();

    @Override
    public boolean onExtraCallBack(int which) {
        // By default no extra action is handled. Subclasses return true for the indices they
        // handle.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the menu key-down is consumed, opening the settings dialog. The matching key-up and
        // all other keys go to the default handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_MENU:
                    requestLayoutSetting();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
