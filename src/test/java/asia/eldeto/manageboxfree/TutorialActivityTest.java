/*
 * Starts the app through the package manager's launch intent and follows the activity that the
 * home screen starts next into the tutorial. It then checks that the tutorial's ViewPager and
 * TabLayout drive each other in both directions. Finally it checks that the close button finishes
 * only the tutorial and leaves home running.
 */
package asia.eldeto.manageboxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /** The tutorial that the first start opens pages through its four pages by tab and by
     *  swipe, its dots follow the page, and its last page's button closes it, back to home. */
    @Test
    public void tutorialPagesThroughAndEndsBackAtHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the cast fails if the launcher
        // activity is not HomeActivity.
        HomeActivity home = (HomeActivity) Start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Pops the intent home started from the shadow's queue; it is opened by hand because
        // Robolectric does not start it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        TutorialActivity tutorial = (TutorialActivity) Start.open(opened);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        TabLayout tabs = tutorial.findViewById(R.id.tab);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, tabs.getTabCount());

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Runs pending main-looper work so the pager's page change reaches the tab listener before
        // the selected tab is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.getSelectedTabPosition());
        // The selected tab (2) shows a different Drawable object from the unselected tab 1.
        assertNotSame(tabs.getTabAt(1).getIcon(), tabs.getTabAt(2).getIcon());
        // assertSame compares identity, so the unselected tabs 0 and 1 must share one Drawable
        // instance.
        assertSame(tabs.getTabAt(0).getIcon(), tabs.getTabAt(1).getIcon());

        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(tutorial.isFinishing());
        tutorial.findViewById(R.id.finish_tutorial_close).performClick();
        assertTrue(tutorial.isFinishing());
        // Home is not finishing, so closing the tutorial falls back to it.
        assertFalse(home.isFinishing());
    }
}
