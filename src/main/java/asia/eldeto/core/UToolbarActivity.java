/*
 * Sets the activity layout, installs the u_toolbar Toolbar as the support action bar, and keeps
 * the u_app_bar view for scroll control. onCreate runs in a fixed order: super (theme), init,
 * setContentView, toolbar lookup and configuration, then the onSupportCreate hook. setAppBarEnable
 * turns the toolbar's scroll-away behaviour inside an AppBarLayout on or off, and it skips
 * repeated requests for the same state.
 */
package asia.eldeto.core;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

public class UToolbarActivity extends UActivity {
    public final int HEADER_DURATION_DEFAULT = 200;

    protected int getContentViewResId(){
        return R.layout.utoolbar_activity_base;
    }

    /**
     * Runs last in onCreate, after the content view and toolbar are set up; toolbar is null when
     * the layout has no u_toolbar.
     */
    protected void onSupportCreate(Bundle savedInstanceState,Toolbar toolbar){

    }
    /**
     * Runs before setContentView, so views are not available yet; this is where subclasses read
     * flags that affect the layout.
     */
    protected void init(Bundle savedInstanceState){

    }
    protected Toolbar mToolbar=null;
    protected View mAppBar=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        setContentView(getContentViewResId());
        mAppBar = findViewById(R.id.u_app_bar);
        mToolbar = (Toolbar) findViewById(R.id.u_toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // Configured only when a toolbar was found, so getSupportActionBar is non-null here.
            initActionToolBar(getSupportActionBar());
        }
        onSupportCreate(savedInstanceState, mToolbar);
    }

    protected void initActionToolBar(ActionBar actionBar){
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    protected void onDestroy() {
        if(mToolbar != null){
            mToolbar = null;
        }
        if(mAppBar != null){
            mAppBar = null;
        }
        super.onDestroy();
    }

    public void showToolbar(){
        // Expands the app bar with animation, bringing a scrolled-off toolbar back into view.
        if (mAppBar != null && mAppBar instanceof AppBarLayout) {
            ((AppBarLayout) mAppBar).setExpanded(true, true);
        }
    }


    /**
     * Tri-state: -1 means never applied, 1 means scrolling is enabled and 0 means it is disabled.
     * The state changes only when the flags are actually applied, so if the toolbar is not in an
     * AppBarLayout it stays -1 and later calls retry.
     */
    private int mAppBarEnable = -1;
    public void setAppBarEnable(boolean enable){
        // Example: the first call with true passes (state -1) and sets the state to 1; a second
        // call with true is skipped; a call with false then passes and sets the state to 0.
        if(
                (mAppBarEnable == -1) ||
                        (mAppBarEnable == 1 && !enable) ||
                        (mAppBarEnable == 0 && enable)
                ){
            if (mToolbar != null && mAppBar != null && mAppBar instanceof AppBarLayout) {
                ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
                if (params != null && params instanceof AppBarLayout.LayoutParams){

                    if(enable){
                        ((AppBarLayout.LayoutParams) params).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                        mToolbar.setLayoutParams(params);
                        mAppBarEnable = 1;
                    }else{
                        // Expands the toolbar before clearing the flags, so it is not left
                        // off-screen once it can no longer scroll back.
                        showToolbar();
                        ((AppBarLayout.LayoutParams) params).setScrollFlags(0);
                        mAppBarEnable = 0;
                    }
                }
            }
        }
    }
}
