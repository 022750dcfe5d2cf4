/*
 * Robolectric tests of the help screen's expandable list. Each test opens HelpActivity through
 * Start.open and reads the attached rows of its RecyclerView into strings. It then checks which
 * section is expanded, first from the OPEN_TAG extra and then after taps. The h3000dp qualifier
 * makes the screen tall enough that every row is laid out at once, because rows() sees only
 * attached child views.
 */
package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.Taps.tap;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HelpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The rows on screen: section titles, and "> text" for an expanded section's text. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.list_item_recipe_name_textview);
            TextView text = row.findViewById(R.id.list_item_recipe_ingredient_textview);
            // A row with the title view is a section. Any other row is read as an expanded text,
            // so it must hold the text view.
            out.add(title != null ? title.getText().toString() : "> " + text.getText());
        }
        return out;
    }

    private RecyclerView open(Intent intent) throws Exception {
        return Start.open(intent).findViewById(R.id.id_recyclerview);
    }

    /** The OPEN_TAG extra opens the named section; a tap on a section opens or closes
     *  its text. */
    @Test
    public void sectionsExpandToTheirTexts() throws Exception {
        RecyclerView list = open(new Intent(app, HelpActivity.class).putExtra("OPEN_TAG", R.string.help_title_floating));
        List<String> rows = rows(list);
        // 14 rows are the 13 section titles that the closed list shows in the other test, plus the
        // one expanded text.
        assertEquals(14, rows.size());
        assertEquals(app.getString(R.string.help_title_floating), rows.get(5));
        assertEquals("> " + app.getString(R.string.help_description_floating), rows.get(6));

        // The plain click opens the first section's text. The layout is not redone before the next
        // line, so child 5 is still the floating title, and tapping it closes that section. The
        // count stays 14, with the first section's text at index 1 and the floating title pushed
        // down to index 6.
        list.getChildAt(0).performClick();
        tap(list.getChildAt(5));
        rows = rows(list);
        assertEquals(14, rows.size());
        assertEquals("> " + app.getString(R.string.help_description_home), rows.get(1));
        assertEquals(app.getString(R.string.help_title_floating), rows.get(6));
        assertEquals(app.getString(R.string.help_title_move_floating), rows.get(7));
    }

    /** Without the extra, or with one that names no section (the home screen passes R.string.help),
     *  every section stays closed. */
    @Test
    public void noOrUnknownTagOpensNothing() throws Exception {
        assertEquals(13, rows(open(new Intent(app, HelpActivity.class))).size());
        assertEquals(13, rows(open(new Intent(app, HelpActivity.class).putExtra("OPEN_TAG", R.string.help))).size());
    }
}
