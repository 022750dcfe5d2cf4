/*
 * Checks what CustomFunctionHelper.firstCreate seeds into a new database. Two settings activities
 * are registered with the package manager first. The helper's getters then read back the seeded
 * macro and sub-window panel, and the last toggle of each list is taken as the one just made.
 */
package asia.eldeto.manageboxfree.internal.model.database;

import static asia.eldeto.manageboxfree.Taps.installActivity;
import static asia.eldeto.manageboxfree.Taps.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomFunctionHelperTest {

    /**
     * Returns the last element, so an empty list throws IndexOutOfBoundsException; the test
     * assumes firstCreate appended its rows after any that were already there.
     */
    private static Toggle newest(List<Toggle> toggles) {
        return toggles.get(toggles.size() - 1);
    }

    /** A new database holds a sample macro and a panel of the settings screens the phone has. */
    @Test
    public void aNewDatabaseHoldsASampleMacroAndAPanelOfTheSettingsScreensThePhoneHas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installActivity(app, new ComponentName("com.android.settings", "com.android.settings.Security"),
                "android.settings.SECURITY_SETTINGS", null);
        installActivity(app, new ComponentName("com.android.settings", "com.android.settings.Privacy"),
                "android.settings.PRIVACY_SETTINGS", null);
        CustomFunctionHelper helper = CustomFunctionHelper.getInstance();
        // The writable database is handed straight to firstCreate, and only after both activities
        // are installed, so the panel it builds can find them.
        helper.firstCreate(app, ManageDataBaseHelper.getInstance(app).getWritableDatabase());

        Toggle macro = newest(helper.getUserToggleForCustom(app));
        assertEquals("Sample Boost", macro.getName(app));
        // The macro's items are read by its database id and reduced to their type numbers by
        // Taps.types before the check.
        assertTrue(types(helper.getCustomToggleItems(app, macro.getDbId())).contains(1001));
        Toggle panel = newest(helper.getUserToggleForSubWindow(app));
        assertEquals("More Settings", panel.getName(app));
        // security (1066) and privacy (1097), each once
        List<Integer> screens = types(helper.getSubWindowItemsForName(app, panel.getDbId()));
        assertEquals(2, screens.size());
        assertTrue(screens.contains(1066) && screens.contains(1097));
    }
}
