/*
 * Hosts a tab strip over a view pager whose pages are one LauncherItemFragment per category
 * returned by LauncherManager, and passes color, tab-style and status changes on to those pages.
 * onViewCreated reads colors and tab settings from LauncherManager, builds the pager adapter, and
 * then applies the tab style and position. The tab-style setters use mTab, mPager and
 * mPagerAdapter, so they depend on that order. Style 3 hides the tabs, style 5 shows circle
 * indicator icons in place of titles, and any other value shows scrollable titled tabs. Color and
 * status updates reach only the current page and its direct neighbours, which are fetched through
 * the adapter.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import asia.eldeto.core.UFragmentPagerStateAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.devicesetting.DeviceSettingManager;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsViewChangeFragment;
import asia.eldeto.manageboxfree.util.DrawableHelper;
import asia.eldeto.manageboxfree.util.StatusParam;

import java.util.List;

/**
 * Displays the launcher item fragments in tabbed pages.
 */
public class LauncherBaseFragment extends AbsViewChangeFragment {
    /**
     * Parent of both the tab strip and the pager; setTabBottom moves the tab strip before or after
     * the pager inside it.
     */
    private LinearLayout mBaseLayout;
    protected ViewPager mPager;
    private LauncherPagerAdapter mPagerAdapter;
    protected TabLayout mTab;
    private ImageButton setting_layout;
    private Button close_btn;

    public static LauncherBaseFragment newInstance() {
        return new LauncherBaseFragment();
    }

    /**
     * Get tab items to be displayed.
     * @return categories that have items
     */
    public List<SimpleParcelable> getTabItem() {
        // The adapter reads each entry's arg1 as the category id, arg2 as the page view style and
        // str as the page title.
        return LauncherManager.getInstance().getCategoryHasItems(getActivity());
    }

    /**
     * Base view
     */
    private @LayoutRes
    static final int LAYOUT_RES_ID = 2130968732;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(LAYOUT_RES_ID, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaseLayout = (LinearLayout) view.findViewById(R.id.fragment_base_layout);

        mTab = (TabLayout) view.findViewById(R.id.fragment_base_tabs);
        mPager = (ViewPager) view.findViewById(R.id.fragment_base_viewpager);

        LauncherManager lm = LauncherManager.getInstance();
        Context context = getActivity().getApplicationContext();
        // Both colors are stored before initTab runs, because initTab reads tabTextColor and the
        // normal tab style reads tabIndicatorColor.
        this.tabTextColor = lm.getTextColor(context);
        this.tabIndicatorColor = lm.getTabColor(context);
        initPager();
        // Must follow initPager: the tab styles call setupWithViewPager and set title visibility
        // on mPagerAdapter, which initPager creates.
        initTab(lm.getTabStyle(context), lm.getTabBottom(context));

        //parts of setting
        setting_layout = (ImageButton) view.findViewById(R.id.fragment_base_setting);
        // The settings button is optional in the layout, so its listener and icon color are set
        // only when it is found.
        if (setting_layout != null) {
            setting_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLayoutSetting();
                }
            });
            updateSettingButton(lm.getIconColor(context));
        }

        close_btn = (Button) view.findViewById(R.id.fragment_base_close);
        if (close_btn != null) {
            close_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            updateSettingCloseButton(lm.getTextColor(getActivity()));
        }
        // Either view may be null here if the layout does not contain it.
        lm.setUpShowCloseBtn(getContext(), close_btn, setting_layout, lm.isShowCloseBtn(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mBaseLayout != null) {
            mBaseLayout.setOnClickListener(null);
            mBaseLayout = null;
        }

        if (setting_layout != null) {
            setting_layout.setOnClickListener(null);
            setting_layout = null;
        }

        if (close_btn != null) {
            close_btn.setOnClickListener(null);
            close_btn = null;
        }

        if (mTab != null) {
            mTab.setOnTabSelectedListener(null);
            mTab = null;
        }
        if (mPager != null) {
            mPager.setAdapter(null);
            mPager = null;
        }
        mPagerAdapter = null;
        // Dropping the cached circle drawables makes getTabIndicatorIcon rebuild them with the
        // current indicator color on next use.
        tabIndicatorIconOn = null;
        tabIndicatorIconOff = null;
    }

    public void initPager() {
        if (mPager != null) {
            // The child fragment manager ties the page fragments to this fragment rather than to
            // the activity.
            mPagerAdapter = new LauncherPagerAdapter(getChildFragmentManager(), getTabItem());
            mPager.setAdapter(mPagerAdapter);
        }
    }

    /**
     * -1 means no style has been applied yet, so the first onUpdateTabStyle call always applies
     * one. For example, a first call with 5 differs from -1 and runs setTabStyleWheel.
     */
    private int tabStyle = -1;

    protected void initTab(int tabStyle, boolean tabBottom) {
        // The same color is used for the selected and unselected states, so text color never marks
        // the selected tab.
        mTab.setTabTextColors(tabTextColor, tabTextColor);

        onUpdateTabStyle(tabStyle, tabBottom);
    }

    private int tabTextColor = Color.BLACK;
    private int tabIndicatorColor = Color.BLACK;

    /**
     * set up the tab text color
     */
    protected void setUpTabTextColor(){
        if(mTab != null) {
            mTab.setTabTextColors(tabTextColor, tabTextColor);
        }
    }

    /**
     * set up the tab indicator's color
     */
    protected void setUpTabIndicatorColor(){
        if(mTab != null) {
            // In wheel style, selection is shown by per-tab circle icons, so the cached icons are
            // dropped and redrawn in the new color. Any other style recolors the TabLayout's own
            // indicator bar.
            if(tabStyle == 5) {
                tabIndicatorIconOn = null;
                tabIndicatorIconOff = null;
                invalidateTabIndicator();
            }else {
                mTab.setSelectedTabIndicatorColor(tabIndicatorColor);
            }
        }
    }

    /**
     * -1 marks "not read yet". The pixel size is looked up from resources once and then reused.
     * The other size fields below follow the same pattern.
     */
    private int isSettingButtonImageSize = -1;

    private int getSettingButtonImageSize() {
        if (isSettingButtonImageSize == -1) {
            isSettingButtonImageSize = getResources().getDimensionPixelSize(2131296403);
        }
        return isSettingButtonImageSize;
    }

    private void updateSettingButton(int iconColor) {
        if (setting_layout != null) {
            // The drawable is rebuilt on every call so that a new icon color takes effect.
            setting_layout.setImageDrawable(AndroidIcon.MORE_HORIZ.createIconDrawable(getActivity(), iconColor, getSettingButtonImageSize(), Gravity.NO_GRAVITY));
        }
    }

    private void updateSettingCloseButton(int itemTextColor) {
        if(close_btn != null) {
            close_btn.setTextColor(itemTextColor);
        }
    }

    @Override
    public void onUpdateAllViews() {
    }
    @Override
    public void onUpdateCloseBtn(boolean isShow) {
        DeviceSettingManager.getInstance().setUpShowCloseBtn(getContext(), close_btn, setting_layout, isShow);
    }

    /**
     * Of the colors passed in, only item text, icon, icon highlight, divider and tab indicator are
     * used. The switch and seek colors are not used here.
     */
    @Override
    public void onUpdateColor(int itemTextColor, int iconColor, int iconHighLightColor, int dividerColor, int switchOffColor, int switchTrackOffColor, int switchOnColor, int switchTrackOnColor, int seekThumbColor, int seekTrackColor, int seekIndicatorColor, int tabIndicatorColor) {
        updateSettingButton(iconColor);
        updateSettingCloseButton(itemTextColor);
        onUpdateTabColor(itemTextColor, tabIndicatorColor);
        onUpdateFragmentColor(itemTextColor, iconColor, iconHighLightColor, dividerColor);
    }

    public void onUpdateTabStyle(int tabStyle, boolean tabBottom) {
        // Tab position is applied on every call, but the style only when it changes, which avoids
        // rebuilding the tabs with setupWithViewPager each time.
        setTabBottom(tabBottom);
        if (this.tabStyle != tabStyle) {
            this.tabStyle = tabStyle;
            setTabStyle(this.tabStyle);
        }
    }

    private int tab_height_wheel = -1;

    private int getTabHeightWheel() {
        if (tab_height_wheel == -1) {
            tab_height_wheel = getResources().getDimensionPixelSize(2131296493);
        }
        return tab_height_wheel;
    }

    private int tab_height = -1;

    private int getTabHeightNormal() {
        if (tab_height == -1) {
            tab_height = getResources().getDimensionPixelSize(2131296492);
        }
        return tab_height;
    }

    private int tabIndicatorIconStroke = -1;

    private int getTabIndicatorIconStroke() {
        if (tabIndicatorIconStroke == -1) {
            tabIndicatorIconStroke = getResources().getDimensionPixelSize(2131296496);
        }
        return tabIndicatorIconStroke;
    }

    private int tabIndicatorIconSize = -1;

    private int getTabIndicatorIconSize() {
        if (tabIndicatorIconSize == -1) {
            tabIndicatorIconSize = getResources().getDimensionPixelSize(2131296495);
        }
        return tabIndicatorIconSize;
    }

    private Drawable tabIndicatorIconOn;
    private Drawable tabIndicatorIconOff;

    /**
     * The "on" icon is a filled circle in the indicator color with no stroke. The "off" icon is a
     * transparent circle outlined in the indicator color. Each is cached until it is cleared.
     */
    private  Drawable getTabIndicatorIcon(boolean isOn){
        if(isOn) {
            if(tabIndicatorIconOn == null) {
                tabIndicatorIconOn = DrawableHelper.createCircleDrawable(tabIndicatorColor, 0, Color.TRANSPARENT, getTabIndicatorIconSize());
            }
            return tabIndicatorIconOn;
        }else {
            if(tabIndicatorIconOff == null) {
                tabIndicatorIconOff = DrawableHelper.createCircleDrawable(Color.TRANSPARENT, getTabIndicatorIconStroke(), tabIndicatorColor, getTabIndicatorIconSize());
            }
            return  tabIndicatorIconOff;
        }
    }

    public void setTabStyleNormal() {
        if (mTab != null && mPager != null) {
            //show page titles
            if (mPagerAdapter != null) {
                mPagerAdapter.setShowTitle(true);
            }
            // setup layout height
            if (mTab.getLayoutParams().height != getTabHeightNormal()) {
                mTab.getLayoutParams().height = getTabHeightNormal();
            }
            //setup Indicator Color
            mTab.setSelectedTabIndicatorColor(tabIndicatorColor);
            //setup tab setting
            mTab.setTabGravity(TabLayout.GRAVITY_FILL);
            mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Removes the wheel-style listener, so tabs keep their titles after switching away
            // from style 5.
            mTab.setOnTabSelectedListener(null);
            // Rebuilds the tabs from the adapter, whose titles are shown again because
            // setShowTitle(true) was called above.
            mTab.setupWithViewPager(mPager);
            if (mTab.getVisibility() != View.VISIBLE) {
                mTab.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTabStyleHide() {
        if (mTab != null) {
            this.mTab.setVisibility(View.GONE);
        }
    }

    public void setTabStyleWheel() {
        if (mTab != null && mPager != null) {
            //hide page titles
            if (mPagerAdapter != null) {
                // With titles off, getPageTitle returns null, so the rebuilt tabs get no text.
                mPagerAdapter.setShowTitle(false);
            }

            if (mTab.getLayoutParams().height != getTabHeightWheel()) {
                mTab.getLayoutParams().height = getTabHeightWheel();
            }
            //setup indicator color
            mTab.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            //setup tab setting
            mTab.setTabGravity(TabLayout.GRAVITY_CENTER);
            mTab.setTabMode(TabLayout.MODE_FIXED);
            // setupWithViewPager recreates the tabs from the adapter, so the icons must be applied
            // afterwards by invalidateTabIndicator.
            mTab.setupWithViewPager(mPager);
            //setup indicator style
            invalidateTabIndicator();
            // This listener swaps the filled and outlined icons as the selection changes and moves
            // the pager to the tapped tab.
            mTab.setOnTabSelectedListener(indicatorStyleListener);

            if (mTab.getVisibility() != View.VISIBLE) {
                mTab.setVisibility(View.VISIBLE);
            }
        }
    }

    private final TabLayout.OnTabSelectedListener indicatorStyleListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab != null) {
                tab.setIcon(getTabIndicatorIcon(true));
                tab.setText("");
                // The pager is moved only when it is on a different page, so a selection triggered
                // by a swipe does not set the same page again.
                if( mPager != null
                        && mPager.getCurrentItem() != tab.getPosition()) {
                    mPager.setCurrentItem(tab.getPosition());
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab != null) {
                tab.setIcon(getTabIndicatorIcon(false));
                tab.setText("");
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    private void invalidateTabIndicator(){
        if(mTab != null) {
            // Each tab gets the filled or outlined icon according to its current selection, and
            // its text is cleared.
            for(int i = 0; i < mTab.getTabCount(); i++) {
                TabLayout.Tab tab = mTab.getTabAt(i);
                if (tab != null) {
                    tab.setIcon(getTabIndicatorIcon(tab.isSelected()));
                    tab.setText("");
                }
            }
        }
    }

    public void setTabStyle(int style) {
        // Style 3 hides the tabs and style 5 uses the circle indicators. Any other value, for
        // example -1 or 0, falls to the normal titled tabs.
        switch (style) {
            default:
                setTabStyleNormal();
                break;
            case 3:
                setTabStyleHide();
                break;
            case 5:
                setTabStyleWheel();
                break;
        }
    }

    public void setTabBottom(boolean isBottom) {
        if (mBaseLayout != null
                && mTab != null) {
            if (isBottom) {
                // Index 0 means the tabs are on top. For example, children [tab, pager] become
                // [pager] after removal, the pager is found at 0, and the tab is re-added at 1,
                // giving [pager, tab].
                if (mBaseLayout.indexOfChild(mTab) == 0) {
                    //normal setting -> bottom
                    mBaseLayout.removeView(mTab);
                    int index = mBaseLayout.indexOfChild(mPager);
                    if(index != -1) {
                        mBaseLayout.addView(mTab, index + 1);
                    }
                }
            } else {
                // A tab strip anywhere but first is moved back to the top.
                if (mBaseLayout.indexOfChild(mTab) != 0) {
                    //bottom setting -> normal
                    mBaseLayout.removeView(mTab);
                    mBaseLayout.addView(mTab, 0);
                }
            }
        }
    }

    public void onUpdateTabColor(int itemTextColor, int tabIndicatorColor) {
        // Each color is re-applied only when it changed, which avoids redundant tab updates.
        if(tabTextColor != itemTextColor) {
            tabTextColor = itemTextColor;
            setUpTabTextColor();
        }
        if(this.tabIndicatorColor != tabIndicatorColor) {
            this.tabIndicatorColor = tabIndicatorColor;
            setUpTabIndicatorColor();
        }
    }

    /**
     * Pages that are not LauncherItemFragment instances are ignored.
     */
    private void onUpdateFragmentColor(int itemTextColor, int iconColor, int iconHighLightColor, int dividerColor, Fragment f) {
        if(f != null) {
            if (f instanceof LauncherItemFragment) {
                ((LauncherItemFragment) f).updateColor(itemTextColor,iconColor,iconHighLightColor, dividerColor);
            }
        }
    }

    private void onChangeStatus(StatusParam statusParam, Fragment f){
        if(f != null) {
            if (f instanceof LauncherItemFragment) {
                ((LauncherItemFragment) f).updateStatus(statusParam);
            }
        }
    }

    public void onUpdateFragmentColor(int itemTextColor, int iconColor, int iconHighLightColor, int dividerColor) {
        if (mPager != null && mPagerAdapter != null) {
            final int current = mPager.getCurrentItem();
            final int count = mPagerAdapter.getCount();
            // Only the current page and the ones directly before and after it are updated. For
            // example, with current 0 and count 3, pages 0 and 1 are updated and page 2 is not.
            // Pages further away are not touched here.
            if (current >= 0 && current < count) {
                //current item
                this.onUpdateFragmentColor(itemTextColor, iconColor, iconHighLightColor, dividerColor, mPagerAdapter.getItemAt(mPager, current));
                //near item
                if (current - 1 >= 0) {
                    this.onUpdateFragmentColor(itemTextColor, iconColor, iconHighLightColor, dividerColor, mPagerAdapter.getItemAt(mPager, current -1));
                }
                if (current + 1 < count) {
                    this.onUpdateFragmentColor(itemTextColor, iconColor, iconHighLightColor, dividerColor, mPagerAdapter.getItemAt(mPager, current + 1));
                }
            }
        }
    }

    @Override
    public void onChangeStatus(StatusParam statusParam) {
        if(mPager != null && mPagerAdapter != null){
            final int current = mPager.getCurrentItem();
            final int count = mPagerAdapter.getCount();
            // Uses the same current-plus-neighbours rule as onUpdateFragmentColor.
            if(current >= 0 && current < count){
                this.onChangeStatus(statusParam, mPagerAdapter.getItemAt(mPager, current));
                if(current -1 >= 0) {
                    this.onChangeStatus(statusParam, mPagerAdapter.getItemAt(mPager, current -1));
                }
                if(current +1 < count) {
                    this.onChangeStatus(statusParam, mPagerAdapter.getItemAt(mPager, current + 1));
                }
            }
        }
    }

    /**
     * Viewpager adapter
     */
    public class LauncherPagerAdapter extends UFragmentPagerStateAdapter<LauncherItemFragment> {
        /**
         * The category list is held by reference; getCount and the page titles follow its size and
         * entries.
         */
        private final List<SimpleParcelable> pageItem;
        private boolean isShowTitle = true;
        public LauncherPagerAdapter(FragmentManager fm
                , List<SimpleParcelable> pageItem) {
            super(fm);
            this.pageItem = pageItem;
        }

        @Override
        public Fragment getItem(int position) {
            // arg1 is passed as the category id and arg2 as the view style of the new page.
            final SimpleParcelable category = pageItem.get(position);
            return LauncherItemFragment.newInstance(category.arg1, category.arg2);
        }

        @Override
        public int getCount() {
            return pageItem.size();
        }

        public void setShowTitle(boolean isShowTitle) {
            this.isShowTitle = isShowTitle;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null when titles are hidden, for example in wheel style, leaving the tab
            // text empty.
            if (pageItem != null) {
                if (isShowTitle) {
                    return pageItem.get(position).str;
                }
            }
            return null;
        }

        public Fragment getItemAt(ViewPager pager, int position){
            // Uses instantiateItem to get the fragment at the given position of this pager, then
            // casts it to LauncherItemFragment.
            return (LauncherItemFragment) instantiateItem(pager, position);
        }
    }
}
