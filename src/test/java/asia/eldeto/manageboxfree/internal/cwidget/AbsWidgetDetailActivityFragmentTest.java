/*
 * Checks that the widget editor rebuilds its panels from saved instance state. The 1x1 target is
 * seeded with the BATTERY_PIE template, a line graph is added and given a data type, and the state
 * is saved. The Bundle is written to a Parcel and read back, as it would be if the process were
 * dropped. A second activity on the same edit intent then gets this Bundle, and the test checks
 * each graph's data slice and that the pie still draws.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static com.eldeto.manager.core.widget.WidgetHost.edit;
import static com.eldeto.manager.core.widget.WidgetHost.editor;
import static com.eldeto.manager.core.widget.WidgetHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.WidgetDetailActivity;
import asia.eldeto.manageboxfree.internal.cwidget.template.WidgetTemplate;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager.TARGET;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.GraphSlicePreset;
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;

@RunWith(RobolectricTestRunner.class)
public class AbsWidgetDetailActivityFragmentTest {

    /**
     * The editor keeps its layout through a saved instance state, as after a rotation or when the
     * system drops the process: the pie and the line graph keep what they show.
     */
    @Test
    public void graphsKeepWhatTheyShowThroughTheSavedState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These stored panels are the starting layout for both activities.
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_1X1, WidgetTemplate.BATTERY_PIE.exportWidgetPanels());
        ActivityController<WidgetDetailActivity> first = Robolectric.buildActivity(WidgetDetailActivity.class, edit(context, TARGET.TARGET_1X1)).setup();
        idle();
        shadowOf(first.get()).clickMenuItem(R.id.action_add_line);
        idle();
        Spinner graphs = page(editor(first.get()), 1).getView().findViewById(R.id.wdg_edit_data_type);
        // The selection is made by enum ordinal, so the spinner's entries must follow
        // GraphSlicePreset's order.
        graphs.setSelection(GraphSlicePreset.BATTERY_TEMP_C.ordinal());
        idle();
        Bundle saved = new Bundle();
        // State is saved before pause, stop and destroy, the order a real restart goes through.
        first.saveInstanceState(saved).pause().stop().destroy();
        // Passing the Bundle through a Parcel forces real marshalling, so state that cannot be
        // parcelled fails here. setDataPosition(0) rewinds the parcel before it is read.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());

        ActivityController<WidgetDetailActivity> second = Robolectric.buildActivity(WidgetDetailActivity.class, edit(context, TARGET.TARGET_1X1)).setup(restored);
        idle();
        List<AbsWidgetsPanel> panels = editor(second.get()).getItemPanels();
        // Index 1 holds the template's pie and index 3 the added line graph. The pie keeps
        // BATTERY_LEVEL while the line keeps the BATTERY_TEMP_C chosen above.
        assertEquals(GraphSlicePreset.BATTERY_LEVEL, ((PieWidgetsItemPanel) panels.get(1)).getGraphSlice());
        assertEquals(GraphSlicePreset.BATTERY_TEMP_C, ((LineGraphWidgetsItemPanel) panels.get(3)).getGraphSlice());
        assertNotNull(((PieWidgetsItemPanel) panels.get(1)).createBitmap(context));
    }
}
