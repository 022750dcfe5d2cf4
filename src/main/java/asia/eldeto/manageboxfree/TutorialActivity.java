/*
 * Shows a swipeable tutorial. The pages are inflated from pageLayouts and held in a ViewPager, and
 * a TabLayout tied to the pager shows one small circle per page instead of a title. onCreate sets
 * the theme, reads the primary color, builds the adapter, links tabs and pager, and then gives
 * each tab a circle: filled for the selected tab, an outline for the rest. indicatorStyleListener
 * swaps the circles as the selection changes and moves the pager. The close button on the finish
 * page ends the activity. The circle drawables and their pixel sizes are computed once and cached,
 * and onDestroy clears them.
 */
package asia.eldeto.manageboxfree;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.manageboxfree.util.DrawableHelper;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends AppCompatActivity{

  public void setUpTheme() {
    setTheme(StatusManager.getInstance().isDarkTheme(this) ? R.style.AppTheme_Tutorial_Dark : R.style.AppTheme_Tutorial_Light);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  protected TabLayout mTab;
  protected ViewPager mPager;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    // setTheme must come before super.onCreate and setContentView so the views are inflated with
    // the chosen style.
    setUpTheme();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    // The getColor overload that takes a Theme exists only from API 23; earlier versions use the
    // one-argument form.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      tabIndicatorColor = getResources().getColor(R.color.color_primary, getTheme());
    }else{
      tabIndicatorColor = getResources().getColor(R.color.color_primary);
    }

    mTab = (TabLayout)findViewById(R.id.tab);
    mPager = (ViewPager)findViewById(R.id.pager);
    TutorialPagerAdapter mPagerAdapter = generatePresetPagerAdapter(pageLayouts);
    // A null adapter means no page could be inflated; the pager is then left without an adapter
    // and the tabs are never linked.
    if(mPagerAdapter != null) {
      mPager.setAdapter(mPagerAdapter);
      mTab.setupWithViewPager(mPager);
      // Besides swapping icons, this listener moves the pager itself whenever the selected tab is
      // not the current page.
      mTab.setOnTabSelectedListener(indicatorStyleListener);
      // Runs after setupWithViewPager has created one tab per page, so that every tab gets its
      // circle.
      invalidateTabIndicator();
    }
  }

  public void onFinishTutorial(View v){
    finish();
  }

  /**
   * Inflates each layout id in order and skips any that yields null. The finish page also gets its
   * close button wired to onFinishTutorial. Returns null when no view was produced, for example
   * for an empty array.
   */
  public TutorialPagerAdapter generatePresetPagerAdapter(int[] layoutResourcesSet){
    List<View> viewList = new ArrayList<>();
    LayoutInflater layoutInflater = getLayoutInflater();
    for(int type : layoutResourcesSet){
      // Inflated with no parent, so the view is not attached here; the adapter adds it to the
      // pager later.
      View v = layoutInflater.inflate(type, null, false);
      if(v != null) {
        if(type == R.layout.tutorial_finish_page){
          View f = v.findViewById(R.id.finish_tutorial_close);
          if(f != null) {
            f.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                onFinishTutorial(view);
              }
            });
          }
        }
        viewList.add(v);
      }
    }
    return viewList.size() > 0  ? new TutorialPagerAdapter(viewList) : null;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(mTab != null){
      mTab.setOnTabSelectedListener(null);
      mTab = null;
    }
    if(mPager != null){
      mPager.setAdapter(null);
      mPager = null;
    }

    // The cached circles are dropped together with the tab and pager references.
    tabIndicatorIconOn = null;
    tabIndicatorIconOff = null;
  }

  /**
   * Stays black until onCreate replaces it with color_primary, and both circles are built from it.
   */
  private int tabIndicatorColor = Color.BLACK;
  private Drawable tabIndicatorIconOn;
  private Drawable tabIndicatorIconOff;

  /**
   * Page order in the pager and the tabs follows this array; only tutorial_finish_page gets a
   * close handler.
   */
  private int[] pageLayouts = new int[]{R.layout.tutorial_drawable_page, R.layout.tutorial_feature_page, R.layout.tutorial_dashboard_page, R.layout.tutorial_finish_page};

  /**
   * -1 means the dimension is not loaded yet; the getters below fill these on first use.
   */
  private int tabIndicatorIconStroke = -1;
  private int tabIndicatorIconSize = -1;

  private void invalidateTabIndicator(){
    if(mTab != null){
      for(int i = 0 ; i < mTab.getTabCount() ;i++){
        TabLayout.Tab tab = mTab.getTabAt(i);
        if(tab != null){
          tab.setIcon(getTabIndicatorIcon(tab.isSelected()));
          // Clearing the text leaves only the circle icon on each tab.
          tab.setText("");
        }
      }
    }
  }

  private int getTabIndicatorIconStroke(){
    if(tabIndicatorIconStroke == -1){
      tabIndicatorIconStroke = getResources().getDimensionPixelSize(R.dimen.tutorial_tab_icon_stroke);
    }
    return tabIndicatorIconStroke;
  }

  private int getTabIndicatorIconSize(){
    if(tabIndicatorIconSize == -1){
      tabIndicatorIconSize = getResources().getDimensionPixelSize(R.dimen.tutorial_tab_icon_size);
    }
    return tabIndicatorIconSize;
  }

  /**
   * Builds each variant once and then reuses it. The selected circle passes the indicator color as
   * the first argument with zeros for the stroke values. The unselected one passes a transparent
   * first argument together with the stroke width and the indicator color. Both use the same size.
   */
  private Drawable getTabIndicatorIcon(boolean selected){
    if(selected){
      if(tabIndicatorIconOn == null){
        tabIndicatorIconOn = DrawableHelper.createCircleDrawable(tabIndicatorColor, 0, 0, getTabIndicatorIconSize());
      }
      return tabIndicatorIconOn;
    }else{
      if(tabIndicatorIconOff == null){
        tabIndicatorIconOff = DrawableHelper.createCircleDrawable(Color.TRANSPARENT, getTabIndicatorIconStroke(), tabIndicatorColor, getTabIndicatorIconSize());
      }
      return tabIndicatorIconOff;
    }
  }

  private final TabLayout.OnTabSelectedListener indicatorStyleListener = new TabLayout.OnTabSelectedListener() {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
      if(tab != null){
        tab.setIcon(getTabIndicatorIcon(true));
        // The check skips setCurrentItem when the selection came from a swipe and the pager
        // already shows that page.
        if(mPager != null && mPager.getCurrentItem() != tab.getPosition()){
          mPager.setCurrentItem(tab.getPosition());
        }
      }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
      if(tab != null){
        tab.setIcon(getTabIndicatorIcon(false));
      }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
  };

  /**
   * Holds pre-inflated views, so pages are never re-inflated: instantiateItem adds the stored view
   * to the pager and destroyItem removes it again.
   */
  public class TutorialPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public TutorialPagerAdapter(List<View> views) {
      this.views = views;
    }

    @Override
    public int getCount() {
      return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(views.get(position));
      return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // The object returned by instantiateItem is the view itself, so the match is the view's own
      // equals.
      return view.equals(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The empty title gives each tab no text of its own; the circle icon marks it instead.
      return "";
    }
  }

}
