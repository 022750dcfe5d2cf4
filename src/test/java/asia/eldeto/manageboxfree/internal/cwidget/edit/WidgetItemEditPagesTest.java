/*
 * Tests two editor pages through the WidgetHost helpers. On the action page, removing a panel's
 * action must be saved when the activity pauses and stops. On the image page, cropping a second
 * photo must delete the first file, even when the first was written to the app's internal storage
 * because shared storage was unmounted.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static com.eldeto.manager.core.widget.WidgetHost.add;
import static com.eldeto.manager.core.widget.WidgetHost.cropPhoto;
import static com.eldeto.manager.core.widget.WidgetHost.edit;
import static com.eldeto.manager.core.widget.WidgetHost.editor;
import static com.eldeto.manager.core.widget.WidgetHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.WidgetDetailActivity;
import asia.eldeto.manageboxfree.internal.cwidget.template.WidgetTemplate;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager.TARGET;
import com.eldeto.manager.core.widget.WidgetHost;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;

@RunWith(RobolectricTestRunner.class)
public class WidgetItemEditPagesTest {

    /**
     * On the action page, taking a panel's action away is stored when the user leaves the editor,
     * as choosing one is.
     */
    @Test
    public void anActionTakenAwayIsStoredOnLeaving() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The TWO_BTN template supplies the panels; the panel at index 2 is the one selected below
        // and read back at the end.
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_1X1, WidgetTemplate.TWO_BTN.exportWidgetPanels());
        ActivityController<WidgetDetailActivity> controller = Robolectric.buildActivity(WidgetDetailActivity.class, edit(context, TARGET.TARGET_1X1)).setup();
        idle();
        RecyclerView list = AppRun.find(editor(controller.get()).getView().findViewById(R.id.settings_panel), RecyclerView.class);
        // Clicking child 2 of the settings list selects that panel, so that page 2, the action
        // page, edits it.
        list.getChildAt(2).performClick();
        idle();
        page(editor(controller.get()), 2).getView().findViewById(R.id.wdg_edit_action_delete).performClick();
        // The test makes no explicit save call; pausing and stopping the activity is what must
        // store the change.
        controller.pause().stop();
        // A function type of 0 is read as no action.
        assertEquals(0, ((AbsWidgetsItemPanel) CWidgetDataHelper.loadWidgetsPanels(context, TARGET.TARGET_1X1).get(2)).getFunction().isFunctionType());
    }

    /**
     * On the image page, a photo replaced by another is deleted, also from the app's own storage,
     * where the photos go while the shared storage is unmounted.
     */
    @Test
    public void aReplacedPhotoIsDeletedFromTheAppsStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With shared storage unmounted, the first crop is written under the internal bitmap
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FragmentActivity activity = (FragmentActivity) Start.open(edit(context, TARGET.TARGET_1X1));
        WidgetHost.noTemplate(activity);
        Fragment image = add(activity, R.id.action_add_image);
        cropPhoto(activity, image);
        ImageWidgetsItemPanel panel = (ImageWidgetsItemPanel) editor(activity).getSelectedItem();
        // The stored image path is a name relative to the bitmap directory in use.
        File first = new File(Env.getInternalBitmapDataFile(context), panel.getImagePathStatus(0));
        assertTrue(first.isFile());
        // Storage is mounted again before the second crop. The new photo then goes to the shared
        // bitmap directory, and the old one must still be removed from the internal one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cropPhoto(activity, image);
        assertTrue(new File(Env.getBitmapDataDir(context), panel.getImagePathStatus(0)).isFile());
        assertFalse(first.exists());
    }
}
