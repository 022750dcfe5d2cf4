/*
 * Builds a full widget layout in the editor of the 2x2 size: six panels are added and edited
 * through their dialogs, the background gets a colour, and the text panel is removed by a real
 * swipe before saving. The editor is then opened again for the same size and the stored panels are
 * compared by class, order and values. The shared WidgetHost helpers (add, pickColor, tap, editor,
 * page) each act on the fragment that `add` returns or on the activity's editor fragment.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static com.eldeto.manager.core.widget.WidgetHost.add;
import static com.eldeto.manager.core.widget.WidgetHost.cropPhoto;
import static com.eldeto.manager.core.widget.WidgetHost.edit;
import static com.eldeto.manager.core.widget.WidgetHost.editor;
import static com.eldeto.manager.core.widget.WidgetHost.noTemplate;
import static com.eldeto.manager.core.widget.WidgetHost.page;
import static com.eldeto.manager.core.widget.WidgetHost.pickColor;
import static com.eldeto.manager.core.widget.WidgetHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import asia.eldeto.manageboxfree.internal.cwidget.WidgetDetailActivityFragment;
import asia.eldeto.manageboxfree.internal.font.Typefaces;

import com.eldeto.manager.core.widget.CWidgetManager.TARGET;
import com.eldeto.manager.core.widget.WidgetHost;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.IconWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ShapeWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

@RunWith(RobolectricTestRunner.class)
public class WidgetDetailActivityTest {

    /**
     * Fakes a finger drag from left to right across the row: a DOWN at x=10, ten MOVEs 80 px apart
     * 10 ms apart, then an UP at x=810 after 120 ms, all at the row's vertical middle. It idles
     * twice, so work posted while the first pass runs is also run.
     */
    private static void swipeAway(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The middle of the row in list coordinates, for example top 200 and height 60 give y =
        // 230.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int k = 1; k <= 10; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 10 + k * 80, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 810, y, 0));
        idle();
        idle();
    }

    /**
     * In the editor of a new size the user adds a text, an icon, an image, a shape, a pie
     * and a line graph; gives the text a colour, a font and its words, the icon another icon and
     * a place, the image a cropped photo, the background a colour; swipes the text away and saves.
     * Opened again, the editor shows the stored layout.
     */
    @Test
    public void panelsAddedChangedMovedAndDeletedAreStoredAndShownAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A size with no stored layout opens with the template offer, which noTemplate handles
        // before any panel is added.
        FragmentActivity activity = (FragmentActivity) Start.open(edit(context, TARGET.TARGET_2X2));
        noTemplate(activity);

        // add returns the edit-page fragment of the new panel, and the new panel becomes the
        // editor's selected item, which the asserts below read.
        Fragment text = add(activity, R.id.action_add_text);
        // The hex string is ARGB, so "FFFF0000" is read back below as 0xFFFF0000, opaque red.
        pickColor(text, R.id.fragment_edit_convert_text_edit_basecolor, "TAG_COLOR", "FFFF0000");
        DialogFragment fonts = tap(text, R.id.fragment_edit_convert_text_edit_font, "FONT");
        AppRun.settle();
        idle();
        RecyclerView fontList = fonts.getDialog().findViewById(R.id.recycler_list);
        // Clicks child 3 of the font list; the assert below expects this to be the serif default
        // typeface.
        WidgetHost.tall(fontList).getChildAt(3).performClick();
        DialogFragment words = tap(text, R.id.fragment_edit_convert_text_edit_button, "CONVERT");
        ((EditText) words.getDialog().findViewById(R.id.u_edit_text)).setText("Battery #bb#%");
        words.getDialog().findViewById(R.id.button_convert_positive).performClick();
        idle();
        TextWidgetsItemPanel textPanel = (TextWidgetsItemPanel) editor(activity).getSelectedItem();
        assertEquals(0xFFFF0000, textPanel.getColor(0));
        assertEquals(Typefaces.DEFAULT_TYPEFACE_SERIF_USE, textPanel.getTypefacePath());
        assertEquals("Battery #bb#%", textPanel.getText());

        Fragment icon = add(activity, R.id.action_add_icon);
        DialogFragment icons = tap(icon, R.id.exdit_icon, "IMAGE_CHOICE");
        WidgetHost.tall(AppRun.find(icons.getView(), RecyclerView.class)).getChildAt(1).performClick();
        idle();
        IconWidgetsItemPanel iconPanel = (IconWidgetsItemPanel) editor(activity).getSelectedItem();
        // The icon id is read from the panel's JSON so the same value can be compared after the
        // layout is reloaded.
        int iconId = iconPanel.createJsonObject().get("icon_id").getAsInt();
        // Uses the plus button of the X-offset control on edit page 0; two clicks from 0 give an
        // offset of 2.
        View right = page(editor(activity), 0).getView().findViewById(R.id.wdg_edit_location_off_x).findViewById(R.id.score_plus);
        right.performClick();
        right.performClick();
        assertEquals(2, iconPanel.getOffSetX());

        cropPhoto(activity, add(activity, R.id.action_add_image));
        assertEquals("photo.png", ((ImageWidgetsItemPanel) editor(activity).getSelectedItem()).getConvertImageName(context, 0));

        add(activity, R.id.action_add_shape);
        add(activity, R.id.action_add_pie);
        Fragment line = add(activity, R.id.action_add_line);
        pickColor(line, R.id.wdg_edit_data_use_color, "TAG_USE_COLOR", "FF00FF00");
        // Seven panels: the background plus the six added ones.
        assertEquals(7, editor(activity).getItemPanels().size());
        // The preview holds only six views; the background panel has no child view in
        // base_content.
        assertEquals(6, ((ViewGroup) editor(activity).getView().findViewById(R.id.base_content)).getChildCount());

        // back to the list: the background gets a colour, the text is swiped away
        activity.onBackPressed();
        idle();
        RecyclerView list = AppRun.find(editor(activity).getView().findViewById(R.id.settings_panel), RecyclerView.class);
        // Row 0 of the panel list is the background, whose settings are on edit page 1.
        list.getChildAt(0).performClick();
        idle();
        pickColor(page(editor(activity), 1), R.id.wdg_edit_back_color, "BACK_COLOR", "FF123456");
        activity.onBackPressed();
        idle();
        list = AppRun.find(editor(activity).getView().findViewById(R.id.settings_panel), RecyclerView.class);
        // After the background, child 1 is the text panel, the first one added.
        swipeAway(list, list.getChildAt(1));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();

        // The editor is reopened for the same size, so the panel list now comes from storage.
        WidgetDetailActivityFragment again = editor((FragmentActivity) Start.open(edit(context, TARGET.TARGET_2X2)));
        List<Class<?>> kinds = new ArrayList<>();
        for (AbsWidgetsPanel p : again.getItemPanels()) {
            kinds.add(p.getClass());
        }
        // The text panel is gone, and the rest keep the order in which they were added.
        assertEquals(List.of(BackGroundWidgetsPanel.class, IconWidgetsItemPanel.class, ImageWidgetsItemPanel.class,
                ShapeWidgetsItemPanel.class, PieWidgetsItemPanel.class, LineGraphWidgetsItemPanel.class), kinds);
        assertEquals(0xFF123456, ((BackGroundWidgetsPanel) again.getItemPanels().get(0)).getBackGroundColor());
        IconWidgetsItemPanel storedIcon = (IconWidgetsItemPanel) again.getItemPanels().get(1);
        assertEquals(iconId, storedIcon.createJsonObject().get("icon_id").getAsInt());
        assertEquals(2, storedIcon.getOffSetX());
        // Only a file name is stored for the image; the file itself must exist under the bitmap
        // data directory.
        assertTrue(new File(Env.getBitmapDataDir(context), ((ImageWidgetsItemPanel) again.getItemPanels().get(2)).getImagePathStatus(0)).isFile());
        assertEquals(0xFF00FF00, ((LineGraphWidgetsItemPanel) again.getItemPanels().get(5)).getUseColorStatus(0));
    }
}
