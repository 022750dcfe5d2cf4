/*
 * Places a 2x2 widget on a fake launcher and opens the widget manager. It checks the grouped list:
 * the placed size sits under "placed", and expanding "not placed" shows the fifteen other sizes in
 * enum order. It then opens the editor for 3x1, picks a template, and checks that the template's
 * panels fill the editor, fill the preview and are saved.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.AppRun.row;
import static asia.eldeto.manageboxfree.AppRun.texts;
import static asia.eldeto.manageboxfree.Taps.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import asia.eldeto.manageboxfree.internal.cwidget.WidgetDetailActivityFragment;
import asia.eldeto.manageboxfree.internal.cwidget.template.WidgetTemplate;

import com.eldeto.manager.core.widget.CWidgetDataHelper;
import com.eldeto.manager.core.widget.CWidgetManager.TARGET;
import com.eldeto.manager.core.widget.WidgetHost;
import com.eldeto.manager.core.widget.WidgetProvider2x2;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

@RunWith(RobolectricTestRunner.class)
public class WidgetManageActivityTest {

    /**
     * The widget screen lists the placed size among the widgets on the home screen and the
     * other fifteen under the widgets not placed; a size opens its editor, where a template fills
     * the new layout with its panels, shown in the preview and stored.
     */
    @Test
    public void listShowsTheSixteenSizesAndATemplateFillsTheChosenOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creating this widget is what puts 2x2 in the "placed" group.
        WidgetHost.launcher(context).createWidget(WidgetProvider2x2.class, R.layout.widget_initial);
        FragmentActivity manage = (FragmentActivity) Start.open(new Intent(context, WidgetManageActivity.class));
        RecyclerView list = AppRun.find(manage.getSupportFragmentManager().findFragmentById(R.id.widget_manage_fragment).getView(), RecyclerView.class);
        // Before expanding: the placed header, its one size, the not-placed header, then the font
        // group.
        assertEquals(List.of(context.getString(R.string.widget_group_placed), context.getString(R.string.name_widget_2x2),
                context.getString(R.string.widget_group_not_placed), context.getString(R.string.widget_group_font)), texts(list));

        // Expanding the group inserts its sizes after position 2.
        row(list, context.getString(R.string.widget_group_not_placed)).performClick();
        idle();
        List<String> sizes = new ArrayList<>();
        for (TARGET t : TARGET.values()) {
            if (t != TARGET.TARGET_2X2) {
                sizes.add(t.getName(context));
            }
        }
        List<String> shown = texts(WidgetHost.tall(list));
        // Positions 3 to 17 hold the fifteen other sizes, in TARGET declaration order with 2x2
        // skipped.
        assertEquals(sizes, shown.subList(3, 18));

        row(list, context.getString(R.string.name_widget_3x1)).performClick();
        Intent edit = shadowOf(manage).getNextStartedActivity();
        // The editor intent carries the size as its target id in TARGET_LAYOUT; -1 would mean the
        // extra is absent.
        assertEquals(TARGET.TARGET_3X1.getTargetId(), edit.getIntExtra("TARGET_LAYOUT", -1));

        // no layout yet: the editor offers the templates; TIME and BATTERY2 is taken
        FragmentActivity editor = (FragmentActivity) Start.open(edit);
        DialogFragment choice = dialog(editor, "TEMPLATE");
        RecyclerView templates = WidgetHost.tall(AppRun.find(choice.getDialog().getWindow().getDecorView(), RecyclerView.class));
        // One row per WidgetTemplate value.
        assertEquals(WidgetTemplate.values().length, templates.getAdapter().getItemCount());
        row(templates, WidgetTemplate.TIME_BATTERY_R.getTitle()).performClick();
        idle();
        WidgetDetailActivityFragment detail = (WidgetDetailActivityFragment) editor.getSupportFragmentManager().findFragmentByTag("WidgetDetail");
        List<String> labels = new ArrayList<>();
        for (AbsWidgetsPanel p : WidgetTemplate.TIME_BATTERY_R.exportWidgetPanels()) {
            labels.add(p.getLabel());
        }
        List<String> edited = new ArrayList<>();
        for (AbsWidgetsPanel p : detail.getItemPanels()) {
            edited.add(p.getLabel());
        }
        // The editor's panels match the template's exported panels label for label, in order.
        assertEquals(labels, edited);
        assertEquals(context.getString(R.string.name_widget_3x1), ((android.support.v7.app.AppCompatActivity) editor).getSupportActionBar().getTitle());
        // The preview has one view fewer than there are panels, as in the detail editor.
        assertEquals(labels.size() - 1, ((android.view.ViewGroup) detail.getView().findViewById(R.id.base_content)).getChildCount());

        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Saving stores every panel, including the one without a preview view.
        assertEquals(labels.size(), CWidgetDataHelper.loadWidgetsPanels(context, TARGET.TARGET_3X1).size());
    }
}
