/*
 * Drives the user-toggle manager end to end: it creates a toggle through the create sheet and icon
 * chooser, then opens the detail editor from the intent that creation starts. In the editor it
 * adds two steps, drags and swipes them, then renames the toggle from its card, reopens the
 * manager after the cache is refreshed, and deletes the toggle. Each step is checked against what
 * ToggleManager or CustomFunctionHelper read back, not only against the views. The helpers reach
 * ItemTouchHelper's callback directly, so drags and swipes run without synthetic touch events.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.Taps.list;
import static asia.eldeto.manageboxfree.Taps.row;
import static asia.eldeto.manageboxfree.Taps.rowAt;
import static asia.eldeto.manageboxfree.Taps.tap;
import static asia.eldeto.manageboxfree.Taps.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.TextView;

import asia.eldeto.manageboxfree.internal.model.database.CustomFunctionHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserToggleManagerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The create and the rename sheets both use these view ids, so one helper serves both: fill
     * the text, then tap the positive button.
     */
    private static void typeAndConfirm(Dialog sheet, String text) {
        ((EditText) sheet.findViewById(R.id.u_edit_text)).setText(text);
        tap(sheet.findViewById(R.id.sheet_positive_button));
    }

    /**
     * Reads the stored step list of the custom toggle with database id `id` and reduces it to a
     * list of Integers with Taps.types, so order and content can be compared with equals.
     */
    private List<Integer> storedSteps(int id) {
        return types(ToggleManager.getInstance().getSetItemsForCustomToggle(app, id));
    }

    /** The callback to which the list's ItemTouchHelper hands drags and swipes. */
    private static ItemTouchHelper.Callback touch(RecyclerView list) throws Exception {
        // mCallback is a private field of ItemTouchHelper, read by reflection. The helper is taken
        // as the list's first item decoration, which is how ItemTouchHelper attaches itself, so
        // this relies on no other decoration being added before it.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
    }

    /** Drags the row at from onto the row at to, as ItemTouchHelper does, and drops it. */
    private static void drag(RecyclerView list, int from, int to) throws Exception {
        ItemTouchHelper.Callback callback = touch(list);
        // Both view holders must be laid out; rowAt looks them up by adapter position.
        RecyclerView.ViewHolder dragged = list.getChildViewHolder(rowAt(list, from));
        RecyclerView.ViewHolder target = list.getChildViewHolder(rowAt(list, to));
        // onMove must accept the move, then onMoved and clearView are called in the order
        // ItemTouchHelper uses on a drop; the coordinates are 0 because only the positions matter
        // to the callback here.
        assertTrue(callback.onMove(list, dragged, target));
        callback.onMoved(list, dragged, from, target, to, 0, 0);
        callback.clearView(list, dragged);
    }

    @Test
    public void aUserToggleIsMadeEditedReorderedAndDeletedAndListedAgainAfterARestart() throws Exception {
        AppCompatActivity manager = (AppCompatActivity) Start.open(new Intent(app, UserToggleManagerActivity.class));
        NavigationView drawer = manager.findViewById(R.id.drawer_nav);
        // The drawer marks this screen's own entry as checked.
        assertTrue(drawer.getMenu().findItem(R.id.drawer_main_menu_updateToggle_item_id).isChecked());

        // make it: +, a name and an icon
        tap(manager.findViewById(R.id.float_btn));
        // The create sheet is found by its fragment tag; the dialog object is kept because the
        // icon chooser opens on top of it.
        Dialog sheet = dialog(manager, "TAG_CREATE").getDialog();
        tap(sheet.findViewById(R.id.dialog_text_edit_image_choice));
        // Choosing the icon at row 1 is what makes the toggle's extraIcon nonzero below.
        tap(rowAt(list(dialog(manager, "IMAGE_CHOICE").getView()), 1));
        typeAndConfirm(sheet, "Morning");
        // Confirming the sheet starts the detail editor; its ARG_PRIMARY_KEY extra is the new
        // toggle's database id, and -1 would mean the extra is missing.
        Intent detail = shadowOf(app).getNextStartedActivity();
        int id = detail.getIntExtra("ARG_PRIMARY_KEY", -1);
        Toggle made = ToggleManager.getInstance().getUserToggle(app, id);
        assertEquals("Morning", made.getName(app));
        assertNotEquals(0, made.extraIcon);

        // its steps: + opens the chooser, two toggles are ticked, then reordered, then one swiped away
        AppCompatActivity editor = (AppCompatActivity) Start.open(detail);
        tap(editor.findViewById(R.id.floatingActionButton));
        // Lets pending work finish so the chooser dialog and its list exist before they are looked
        // up.
        AppRun.settle();
        RecyclerView choices = list(dialog(editor, "TAG_CHOICE").getView());
        // Rows are picked by value, not by position, and button1 confirms both choices at once,
        // which gives two stored steps.
        tap(row(choices, 1021));
        tap(row(choices, 1009));
        tap(dialog(editor, "TAG_CHOICE").getView().findViewById(android.R.id.button1));
        List<Integer> steps = storedSteps(id);
        assertEquals(2, steps.size());
        RecyclerView stepList = list(editor.findViewById(R.id.u_container));
        // Dragging row 0 onto row 1 swaps them: with steps [a, b] the store becomes [b, a], so its
        // first entry equals the old second one.
        drag(stepList, 0, 1);
        assertEquals(steps.get(1), storedSteps(id).get(0));
        // Swiping the row now at 0 (b) toward START removes it; the store becomes [a], the first
        // element of the original list.
        touch(stepList).onSwiped(stepList.getChildViewHolder(rowAt(stepList, 0)), ItemTouchHelper.START);
        assertEquals(steps.subList(0, 1), storedSteps(id));

        // a new label from the card's edit button
        RecyclerView cards = list(manager.getWindow().getDecorView());
        // The card is found by matching toggle id, and button1 on a card is its edit button, which
        // opens the update sheet.
        tap(row(cards, t -> t.getDbId() == id).findViewById(android.R.id.button1));
        typeAndConfirm(dialog(manager, "TAG_UPDATE").getDialog(), "Evening");
        assertEquals("Evening", ToggleManager.getInstance().getUserToggleName(app, id));

        // a restart reads the list again from the database
        manager.finish();
        // allRefresh drops the manager's cached toggles, so the reopened screen must read the new
        // label from the database rather than from memory.
        ToggleManager.getInstance().allRefresh();
        manager = (AppCompatActivity) Start.open(new Intent(app, UserToggleManagerActivity.class));
        cards = list(manager.getWindow().getDecorView());
        TextView label = row(cards, t -> t.getDbId() == id).findViewById(android.R.id.text1);
        assertEquals("Evening", label.getText().toString());

        // delete, confirmed
        tap(row(cards, t -> t.getDbId() == id).findViewById(android.R.id.button2));
        tap(((AlertDialog) dialog(manager, "TAG_DELETE").getDialog()).getButton(Dialog.BUTTON_POSITIVE));
        // Both the toggle and its step rows must be gone; getCustomToggleItems gives null rather
        // than an empty list for a missing id.
        assertFalse(CustomFunctionHelper.getInstance().hasUserToggle(app, id));
        assertNull(CustomFunctionHelper.getInstance().getCustomToggleItems(app, id));
    }
}
