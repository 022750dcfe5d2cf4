/*
 * Places home-screen widgets of every TARGET size through Robolectric's app widget manager. It
 * checks that the providers render saved panel layouts, redraw when the background service relays
 * battery changes, and route taps. Each TARGET maps by target id to one of the sixteen provider
 * classes, so the array order must match the ids. Layouts are saved through CWidgetDataHelper
 * before placement. A size with no saved layout, an empty layout or an unreadable one shows the
 * empty widget, whose tap opens WidgetDetailActivity for that size. Native graphics mode gives
 * bitmaps real pixels, so pictures can be compared.
 */
package com.eldeto.manager.core.widget;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static com.eldeto.manager.core.widget.WidgetHost.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.WidgetDetailActivity;
import asia.eldeto.manageboxfree.internal.cwidget.template.WidgetTemplate;
import asia.eldeto.manageboxfree.service.BackGroundService;

import com.eldeto.manager.core.widget.CWidgetManager.TARGET;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbsWidgetProviderTest {

    /**
     * Indexed by TARGET.getTargetId, so the order, 1x1 through 4x4 row by row, must match the ids;
     * the 4x4 widget lands at index 15.
     */
    private static final Class<?>[] PROVIDERS = {
            WidgetProvider1x1.class, WidgetProvider1x2.class, WidgetProvider1x3.class, WidgetProvider1x4.class,
            WidgetProvider2x1.class, WidgetProvider2x2.class, WidgetProvider2x3.class, WidgetProvider2x4.class,
            WidgetProvider3x1.class, WidgetProvider3x2.class, WidgetProvider3x3.class, WidgetProvider3x4.class,
            WidgetProvider4x1.class, WidgetProvider4x2.class, WidgetProvider4x3.class, WidgetProvider4x4.class};

    @SuppressWarnings("unchecked")
    private static int place(ShadowAppWidgetManager launcher, TARGET target) {
        // Creates a widget of the size's provider with the initial layout and returns its id,
        // which getViewFor later takes.
        return launcher.createWidget((Class<? extends AppWidgetProvider>) PROVIDERS[target.getTargetId()], R.layout.widget_initial);
    }

    private static Bitmap picture(View item) {
        // Each widget item draws to a bitmap held by its showBitmap image view.
        return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.showBitmap)).getDrawable()).getBitmap();
    }

    private static void battery(Context context, int level) {
        // A sticky broadcast also reaches receivers registered later, such as the service's; scale
        // 100 makes the level a percentage.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
    }

    /**
     * Widgets of every size placed on the home screen are drawn from their stored layouts;
     * the service redraws them with the new battery level; a tap on a button panel runs its
     * toggle, and a tap on a size without a layout opens its editor.
     */
    @Test
    public void placedWidgetsShowTheirLayoutsFollowTheBatteryAndRunTheirPanels() {
        Context context = RuntimeEnvironment.getApplication();
        battery(context, 80);
        for (TARGET t : TARGET.values()) {
            // The 2x2 gets the four-button layout, every other size the battery pie.
            WidgetTemplate layout = t == TARGET.TARGET_2X2 ? WidgetTemplate.FOUR_BTN : WidgetTemplate.BATTERY_PIE;
            // 4x4 is left unsaved to test the empty widget.
            if (t != TARGET.TARGET_4X4) {
                assertTrue(save(context, t, layout.exportWidgetPanels()));
            }
        }
        ShadowAppWidgetManager launcher = WidgetHost.launcher(context);
        // One slot per provider, by target id.
        int[] ids = new int[16];
        for (TARGET t : TARGET.values()) {
            ids[t.getTargetId()] = place(launcher, t);
            View widget = launcher.getViewFor(ids[t.getTargetId()]);
            if (t == TARGET.TARGET_4X4) {
                assertEquals(context.getString(R.string.widget_text_empty), ((android.widget.TextView) widget.findViewById(R.id.widgetEmptyText)).getText());
            } else {
                // The four-button layout yields 5 item views and the pie 2; the size's name labels
                // a failure.
                assertEquals(t.name(), t == TARGET.TARGET_2X2 ? 5 : 2, items(widget).getChildCount());
                // The button layout hides the background view, and the pie shows it.
                assertEquals(t == TARGET.TARGET_2X2 ? View.GONE : View.VISIBLE, widget.findViewById(R.id.backGroundView).getVisibility());
            }
        }
        assertTrue(TARGET.isWidgetsEnable(context, android.appwidget.AppWidgetManager.getInstance(context), false));
        // Placing enabled widgets starts the background service.
        assertEquals(BackGroundService.class.getName(), shadowOf((Application) context).getNextStartedService().getComponent().getClassName());

        // the service keeps the battery pie up to date, and each update replaces the items
        View pie1x1 = launcher.getViewFor(ids[0]);
        // The pie picture at 80 % is kept to compare after the level changes.
        Bitmap at80 = picture(items(pie1x1).getChildAt(0));
        // Creating the service lets it listen for battery changes and redraw the widgets.
        Robolectric.buildService(BackGroundService.class).create();
        idle();
        battery(context, 20);
        assertEquals(2, items(launcher.getViewFor(ids[0])).getChildCount());
        // The new picture differs from the one drawn at 80 %, which native graphics makes
        // comparable.
        assertFalse(at80.sameAs(picture(items(launcher.getViewFor(ids[0])).getChildAt(0))));

        // the Wi-Fi panel of the button layout switches Wi-Fi
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first so the panel's tap must turn it on.
        wifi.setWifiEnabled(false);
        // The click goes to the item frame inside child 1.
        items(launcher.getViewFor(ids[TARGET.TARGET_2X2.getTargetId()])).getChildAt(1).findViewById(R.id.widgetItemFrame).performClick();
        idle();
        assertTrue(wifi.isWifiEnabled());

        // the widget without a layout opens the editor of its size
        launcher.getViewFor(ids[15]).findViewById(R.id.widgetItem1).performClick();
        Intent editor = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(WidgetDetailActivity.class.getName(), editor.getComponent().getClassName());
        // The editor learns the size through the TARGET_LAYOUT extra, with -1 meaning absent here.
        assertEquals(TARGET.TARGET_4X4.getTargetId(), editor.getIntExtra("TARGET_LAYOUT", -1));
    }

    /**
     * A layout that shows nothing (background off, no items) and one that cannot be read both
     * leave the empty widget, whose tap opens the editor of that size.
     */
    @Test
    public void layoutsWithNothingToShowLeaveTheEmptyWidget() {
        Context context = RuntimeEnvironment.getApplication();
        // Saving BLANK succeeds; the empty widget comes from its content, not from a missing
        // layout.
        assertTrue(save(context, TARGET.TARGET_1X2, WidgetTemplate.BLANK.exportWidgetPanels()));
        // Stores a cut-off JSON text as the 3x3 layout so reading it fails.
        CWidgetDataHelper.setRestoreBackUpLayoutData(context, TARGET.TARGET_3X3, "{\"layout\": [");
        ShadowAppWidgetManager launcher = WidgetHost.launcher(context);
        for (TARGET t : new TARGET[]{TARGET.TARGET_1X2, TARGET.TARGET_3X3}) {
            launcher.getViewFor(place(launcher, t)).findViewById(R.id.widgetItem1).performClick();
            // Each tap opens the editor for its own size.
            assertEquals(t.getTargetId(), shadowOf((Application) context).getNextStartedActivity().getIntExtra("TARGET_LAYOUT", -1));
        }
    }

    private static boolean save(Context context, TARGET target, ArrayList<AbsWidgetsPanel> panels) {
        // Checked exceptions from saving become an AssertionError carrying the cause, so a bad
        // save fails the test with its reason.
        try {
            return CWidgetDataHelper.saveWidgetPanels(context, target, panels);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
