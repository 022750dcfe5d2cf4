/*
 * Drives ExtraToggleHelper.insertPickShortCut with intents shaped like a shortcut maker's result
 * and checks what it stores or rejects. A stored shortcut carries icon bytes and a name. A repeat
 * of the same target and a pick with no target both come back null. The stored toggle is then run
 * through ToggleManager.actionToggle.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtraToggleHelperTest {

    /** What another app's shortcut maker hands back. */
    private static Intent picked(String name, Intent target) {
        Intent data = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Leaving target null omits EXTRA_SHORTCUT_INTENT, which the last insert of the first test
        // uses to get a pick without an intent.
        return target == null ? data : data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
    }

    @Test
    public void aShortcutIsStoredOnceAndOneWhoseAppIsGoneIsMarkedAndOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ExtraToggleHelper helper = ExtraToggleHelper.getInstance();
        Intent target = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.example.gone", "com.example.gone.Note"));

        // without an icon of its own it gets the app's icon
        Toggle note = helper.insertPickShortCut(app, picked("Note", target));
        assertTrue(note.iconByte.length > 0);
        assertEquals("NoteNG", note.getName(app));

        // Only the name differs from the first insert and the target intent is the same; the
        // helper returns null and shows the activity_main_general_shortcut_ng toast.
        assertNull(helper.insertPickShortCut(app, picked("Note again", target)));
        assertEquals(app.getString(R.string.activity_main_general_shortcut_ng), ShadowToast.getTextOfLatestToast());
        assertNull(helper.insertPickShortCut(app, picked("No intent", null)));

        // actionToggle gets type 1077, the stored id and functionUri; the test expects the return
        // value 105 and the could-not-open toast, since the target's package is absent.
        assertEquals(105, ToggleManager.getInstance().actionToggle(app, 1077, note.getDbId(), note.functionUri, -1, true));
        assertEquals(app.getString(R.string.error_shortcut_could_not_open), ShadowToast.getTextOfLatestToast());
    }

    /** A shortcut whose icon names a drawable its app does not have is stored with the app's icon. */
    @Test
    public void aShortcutWhoseIconResourceIsMissingGetsTheAppsIcon() {
        Application app = RuntimeEnvironment.getApplication();
        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
        icon.packageName = app.getPackageName();
        // The resource name points at a drawable the package does not define, yet the stored
        // toggle must still have non-empty icon bytes.
        icon.resourceName = app.getPackageName() + ":drawable/ic_note_gone";
        Intent target = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.example.notes", "com.example.notes.Note"));

        Toggle note = ExtraToggleHelper.getInstance().insertPickShortCut(app, picked("Note", target).putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon));
        assertTrue(note.iconByte.length > 0);
    }
}
