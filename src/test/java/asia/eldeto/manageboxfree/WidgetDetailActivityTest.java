package asia.eldeto.manageboxfree;

import static com.eldeto.manager.core.widget.WidgetHost.idle;
import static com.eldeto.manager.core.widget.WidgetHost.page;
import static com.eldeto.manager.core.widget.WidgetHost.pickColor;
import static com.eldeto.manager.core.widget.WidgetHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import asia.eldeto.manageboxfree.internal.cwidget.WidgetDetailActivityFragment;
import asia.eldeto.manageboxfree.internal.cwidget.template.WidgetTemplate;
import asia.eldeto.manageboxfree.internal.font.Typefaces;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager.TARGET;
import com.eldeto.manager.core.widget.WidgetHost;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.GraphSlicePreset;
import com.eldeto.manager.core.widget.model.IconWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ShapeWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class WidgetDetailActivityTest {

    @After
    public void dropSingletons() {
        WidgetHost.reset();
    }

    private static WidgetDetailActivityFragment editor(FragmentActivity activity) {
        return (WidgetDetailActivityFragment) activity.getSupportFragmentManager().findFragmentByTag("WidgetDetail");
    }

    private static Intent edit(Context context, TARGET target) {
        return new Intent(context, WidgetDetailActivity.class).putExtra("TARGET_LAYOUT", target.getTargetId());
    }

    /** The user adds a panel from the menu; the editor selects it and shows its settings. */
    private static Fragment add(FragmentActivity activity, int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
        return page(editor(activity), 1);
    }

    private static File photo(Context context) throws Exception {
        File png = new File(context.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** On the image page: picks a photo from the gallery, crops it and takes the crop. */
    private static void cropPhoto(FragmentActivity activity, Fragment image) throws Exception {
        image.getView().findViewById(R.id.exdit_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(activity))));
        idle();
        DialogFragment crop = (DialogFragment) image.getFragmentManager().findFragmentByTag("CROP");
        crop.getDialog().findViewById(R.id.clipping_action).performClick();
        crop.getDialog().findViewById(R.id.clipping_action_positive).performClick();
        idle();
    }

    private static void swipeAway(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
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
     * Job 2: in the editor of a new size the user adds a text, an icon, an image, a shape, a pie
     * and a line graph; gives the text a colour, a font and its words, the icon another icon and
     * a place, the image a cropped photo, the background a colour; swipes the text away and saves.
     * Opened again, the editor shows the stored layout.
     */
    @Test
    public void panelsAddedChangedMovedAndDeletedAreStoredAndShownAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = (FragmentActivity) Start.open(edit(context, TARGET.TARGET_2X2));
        DialogFragment templates = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TEMPLATE");
        ((AlertDialog) templates.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        Fragment text = add(activity, R.id.action_add_text);
        pickColor(text, R.id.fragment_edit_convert_text_edit_basecolor, "TAG_COLOR", "FFFF0000");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        DialogFragment fonts = tap(text, R.id.fragment_edit_convert_text_edit_font, "FONT");
        WidgetHost.finishWork(before);
        RecyclerView fontList = fonts.getDialog().findViewById(R.id.recycler_list);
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
        WidgetHost.tall(WidgetHost.find(icons.getView(), RecyclerView.class)).getChildAt(1).performClick();
        idle();
        IconWidgetsItemPanel iconPanel = (IconWidgetsItemPanel) editor(activity).getSelectedItem();
        int iconId = iconPanel.createJsonObject().get("icon_id").getAsInt();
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
        assertEquals(7, editor(activity).getItemPanels().size());
        assertEquals(6, ((ViewGroup) editor(activity).getView().findViewById(R.id.base_content)).getChildCount());

        // back to the list: the background gets a colour, the text is swiped away
        activity.onBackPressed();
        idle();
        RecyclerView list = WidgetHost.find(editor(activity).getView().findViewById(R.id.settings_panel), RecyclerView.class);
        list.getChildAt(0).performClick();
        idle();
        pickColor(page(editor(activity), 1), R.id.wdg_edit_back_color, "BACK_COLOR", "FF123456");
        activity.onBackPressed();
        idle();
        list = WidgetHost.find(editor(activity).getView().findViewById(R.id.settings_panel), RecyclerView.class);
        swipeAway(list, list.getChildAt(1));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();

        WidgetDetailActivityFragment again = editor((FragmentActivity) Start.open(edit(context, TARGET.TARGET_2X2)));
        List<Class<?>> kinds = new ArrayList<>();
        for (AbsWidgetsPanel p : again.getItemPanels()) {
            kinds.add(p.getClass());
        }
        assertEquals(List.of(BackGroundWidgetsPanel.class, IconWidgetsItemPanel.class, ImageWidgetsItemPanel.class,
                ShapeWidgetsItemPanel.class, PieWidgetsItemPanel.class, LineGraphWidgetsItemPanel.class), kinds);
        assertEquals(0xFF123456, ((BackGroundWidgetsPanel) again.getItemPanels().get(0)).getBackGroundColor());
        IconWidgetsItemPanel storedIcon = (IconWidgetsItemPanel) again.getItemPanels().get(1);
        assertEquals(iconId, storedIcon.createJsonObject().get("icon_id").getAsInt());
        assertEquals(2, storedIcon.getOffSetX());
        assertTrue(new File(Env.getBitmapDataDir(context), ((ImageWidgetsItemPanel) again.getItemPanels().get(2)).getImagePathStatus(0)).isFile());
        assertEquals(0xFF00FF00, ((LineGraphWidgetsItemPanel) again.getItemPanels().get(5)).getUseColorStatus(0));
        assertNotNull(again.getView());
    }

    /**
     * The editor keeps its layout through a saved instance state, as after a rotation or when the
     * system drops the process: the pie and the line graph keep what they show.
     */
    @Test
    public void graphsKeepWhatTheyShowThroughTheSavedState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_1X1, WidgetTemplate.BATTERY_PIE.exportWidgetPanels());
        ActivityController<WidgetDetailActivity> first = Robolectric.buildActivity(WidgetDetailActivity.class, edit(context, TARGET.TARGET_1X1)).setup();
        idle();
        shadowOf(first.get()).clickMenuItem(R.id.action_add_line);
        idle();
        Fragment line = page(editor(first.get()), 1);
        Spinner graphs = line.getView().findViewById(R.id.wdg_edit_data_type);
        graphs.setSelection(GraphSlicePreset.BATTERY_TEMP_C.ordinal());
        idle();
        Bundle saved = new Bundle();
        first.saveInstanceState(saved).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());

        ActivityController<WidgetDetailActivity> second = Robolectric.buildActivity(WidgetDetailActivity.class, edit(context, TARGET.TARGET_1X1)).setup(restored);
        idle();
        List<AbsWidgetsPanel> panels = editor(second.get()).getItemPanels();
        assertEquals(GraphSlicePreset.BATTERY_LEVEL, ((PieWidgetsItemPanel) panels.get(1)).getGraphSlice());
        assertEquals(GraphSlicePreset.BATTERY_TEMP_C, ((LineGraphWidgetsItemPanel) panels.get(3)).getGraphSlice());
        assertNotNull(((PieWidgetsItemPanel) panels.get(1)).createBitmap(context));
    }

    /**
     * Taking a panel's action away is stored when the user leaves the editor, as choosing one is.
     */
    @Test
    public void anActionTakenAwayIsStoredOnLeaving() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_1X1, WidgetTemplate.TWO_BTN.exportWidgetPanels());
        ActivityController<WidgetDetailActivity> controller = Robolectric.buildActivity(WidgetDetailActivity.class, edit(context, TARGET.TARGET_1X1)).setup();
        idle();
        RecyclerView list = WidgetHost.find(editor(controller.get()).getView().findViewById(R.id.settings_panel), RecyclerView.class);
        list.getChildAt(2).performClick();
        idle();
        page(editor(controller.get()), 2).getView().findViewById(R.id.wdg_edit_action_delete).performClick();
        controller.pause().stop();
        assertEquals(0, ((AbsWidgetsItemPanel) CWidgetDataHelper.loadWidgetsPanels(context, TARGET.TARGET_1X1).get(2)).getFunction().isFunctionType());
    }

    /**
     * A photo replaced by another is deleted, also from the app's own storage, where the photos
     * go while the shared storage is unmounted.
     */
    @Test
    public void aReplacedPhotoIsDeletedFromTheAppsStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FragmentActivity activity = (FragmentActivity) Start.open(edit(context, TARGET.TARGET_1X1));
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TEMPLATE")).getDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Fragment image = add(activity, R.id.action_add_image);
        cropPhoto(activity, image);
        ImageWidgetsItemPanel panel = (ImageWidgetsItemPanel) editor(activity).getSelectedItem();
        File first = new File(Env.getInternalBitmapDataFile(context), panel.getImagePathStatus(0));
        assertTrue(first.isFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cropPhoto(activity, image);
        assertTrue(new File(Env.getBitmapDataDir(context), panel.getImagePathStatus(0)).isFile());
        assertFalse(first.exists());
    }
}
