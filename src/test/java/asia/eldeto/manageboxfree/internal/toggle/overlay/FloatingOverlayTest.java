/*
 * Checks the floating edge overlay. An edge area is made on the manager and detail screens and
 * stored by FloatingManager; the background service then shows it as a FloatingView in the window
 * manager, and a swipe on that view runs its toggle. shownOverlay searches the views held by
 * Robolectric's window manager for the first FloatingView. startService replays the floating
 * action start in the same way as the notification test. The second test takes the overlay
 * permission away after the switch is turned on, and checks that the overlay turns itself off,
 * posts a notice and asks for the permission again.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.internal.toggle.ToggleScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import asia.eldeto.manageboxfree.FloatingDetailActivity;
import asia.eldeto.manageboxfree.FloatingManagerActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.service.BackGroundService;

@RunWith(RobolectricTestRunner.class)
public class FloatingOverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FloatingManager overlay = FloatingManager.getInstance();

    /**
     * Returns null when no FloatingView has been added, which the permission test asserts.
     */
    private FloatingView shownOverlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View v : views) {
            if (v instanceof FloatingView) {
                return (FloatingView) v;
            }
        }
        return null;
    }

    /** Starts the service with the intent that the screen handed to startService. */
    private void startService() {
        Intent start; // the application's own start at launch may come first
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!"asia.eldeto.manageboxfree.service.ACTION_FLOATING".equals(start.getAction()));
        Robolectric.buildService(BackGroundService.class, start).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void anEdgeAreaMadeOnTheDetailScreenRunsItsToggleOnASwipe() throws Exception {
        // Overlay drawing is allowed so the service can add the view.
        ShadowSettings.setCanDrawOverlays(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        FragmentActivity manager = (FragmentActivity) Start.open(new Intent(app, FloatingManagerActivity.class));
        // The edit button starts the detail screen, and its intent is taken from the recorded
        // starts.
        manager.findViewById(R.id.setting_edit).performClick();
        // the detail screen is run with its whole life: leaving it ends the overlay's edit mode
        ActivityController<FloatingDetailActivity> detail =
                Robolectric.buildActivity(FloatingDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // r_button opens the CREATE dialog; the label, toggle, edge, area and color are all set on
        // it before its positive button saves.
        detail.get().findViewById(R.id.r_button).performClick();
        idle();
        Dialog create = dialog(detail.get(), "CREATE").getDialog();
        ((EditText) create.findViewById(R.id.u_edit_text)).setText("Wi-Fi edge");
        // This opens the CHOICE dialog. Wi-Fi is tapped on the first page of its pager, and it is
        // stored as function_id 1008.
        create.findViewById(R.id.floating_action_text).performClick();
        idle();
        DialogFragment choice = dialog(detail.get(), "CHOICE");
        tapRow((RecyclerView) ((ViewGroup) choice.getView().findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.u_recycler_view), "Wi-Fi");
        idle();
        ((Spinner) create.findViewById(R.id.floating_location_spinner)).setSelection(1); // right edge
        idle();
        // The seek bar is the first child of floating_area_seek; its listener is called by hand
        // with progress 20 and fromUser set to true.
        SeekBar area = (SeekBar) ((ViewGroup) create.findViewById(R.id.floating_area_seek)).getChildAt(0);
        shadowOf(area).getOnSeekBarChangeListener().onProgressChanged(area, 20, true); // 15 + 20
        create.findViewById(R.id.floating_color_button).performClick();
        idle();
        DialogFragment color = dialog(detail.get(), "HighlightColor");
        EditText hex = color.getDialog().findViewById(R.id.hex_val);
        // An ARGB hex value: the done action applies the text, and the tap on the new color panel
        // confirms 0xFF112233.
        hex.setText("FF112233");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        color.getDialog().findViewById(R.id.color_panel_new).performClick();
        idle();
        ((AlertDialog) create).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        detail.pause().stop().destroy();

        List<FloatingItem> stored = overlay.getFloatingList(app);
        assertEquals(1, stored.size());
        FloatingItem item = stored.get(0);
        assertEquals("Wi-Fi edge", item.label);
        assertEquals(1008, item.function_id);
        assertEquals(35, item.area);
        assertEquals(2, item.getLocation());
        assertEquals(0xFF112233, item.getHighlightColor());

        // Turning the switch on asks for the service start that startService runs.
        manager.findViewById(R.id.floating_switch).performClick();
        startService();
        FloatingView edge = shownOverlay();
        assertNotNull(edge);
        // Location 2 places the view at the right edge, centred vertically, and its width is the
        // stored area of 35.
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) edge.getLayoutParams();
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, place.gravity);
        assertEquals(35, place.width);
        long t = SystemClock.uptimeMillis();
        // The down, move and up events at x 5 travel 200 pixels downward over 40 ms; the down
        // event alone already paints the background in the chosen color.
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 50, 0));
        assertEquals(0xFF112233, ((ShapeDrawable) edge.getBackground()).getPaint().getColor());
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, 150, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 250, 0));
        idle();
        // The swipe runs the stored 1008 toggle, which turns Wi-Fi on.
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void withoutTheOverlayPermissionTheOverlayTurnsItselfOffAndSaysSo() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // An item is stored directly so the overlay has something to show.
        overlay.insertItem(app, new FloatingItem(-1, "edge", 1008, -1, ""), false);
        FragmentActivity manager = (FragmentActivity) Start.open(new Intent(app, FloatingManagerActivity.class));
        SwitchCompat on = manager.findViewById(R.id.floating_switch);
        on.performClick();
        ShadowSettings.setCanDrawOverlays(false); // taken back before the service comes up
        startService();

        // The service finds no permission, so the enabled flag and the switch are both off, no
        // view is added, and notification id 8 carries the permission text.
        assertFalse(overlay.isEnable(app));
        assertFalse(on.isChecked());
        assertEquals(null, shownOverlay());
        Notification said = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertEquals(app.getString(R.string.permission_switch_overlay), said.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        on.performClick(); // asked to turn on again, it stays off and opens the permission dialog
        idle();
        assertFalse(on.isChecked());
        assertFalse(overlay.isEnable(app));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
