package asia.eldeto.manageboxfree;

import static asia.eldeto.manageboxfree.Taps.dialog;
import static asia.eldeto.manageboxfree.Taps.installActivity;
import static asia.eldeto.manageboxfree.Taps.list;
import static asia.eldeto.manageboxfree.Taps.row;
import static asia.eldeto.manageboxfree.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.put.BasePutShortCutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PutShortCutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aShortcutOfAnotherAppIsStoredWithTitleAndIconAndOpenedByItsIntent() throws Exception {
        ComponentName contact = new ComponentName("com.example.contacts", "com.example.contacts.Contact");
        installActivity(app, contact, Intent.ACTION_VIEW, null);
        AppCompatActivity put = (AppCompatActivity) Start.open(new Intent(app, PutShortCutActivity.class));
        ViewPager pager = put.findViewById(R.id.pager);
        // Idling after the page change lets the pager attach its fragments before the menu is used
        // and before the fragment search below.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();

        // the menu picks an app that makes shortcuts, and that app hands one back
        shadowOf(put).clickMenuItem(R.id.menu_get_shortcuts);
        // The menu starts an ACTION_PICK_ACTIVITY for a result. Handing back an
        // ACTION_CREATE_SHORTCUT intent for a maker component must make the activity start that
        // maker for a second result.
        ShadowActivity.IntentForResult pick = shadowOf(put).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
        Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.contacts", "com.example.contacts.MakeShortcut");
        shadowOf(put).receiveResult(pick.intent, Activity.RESULT_OK, maker);
        ShadowActivity.IntentForResult create = shadowOf(put).getNextStartedActivityForResult();
        assertEquals(maker.getComponent(), create.intent.getComponent());
        Intent target = new Intent(Intent.ACTION_VIEW).setComponent(contact).putExtra("contact", 7);
        // The maker's reply carries a name, the target intent with an extra, and an 8 by 8 bitmap
        // as the icon. The toast, read after idling, confirms that the shortcut was stored.
        shadowOf(put).receiveResult(create.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Alice")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.toggle_finish_create_shortcut), ShadowToast.getTextOfLatestToast());
        List<Toggle> stored = ToggleManager.getInstance().getExtraToggleList(app);
        // The new toggle is taken as the last entry of the extra toggle list, which relies on that
        // list keeping insertion order. Its functionUri must equal the target's toUri(0), and its
        // icon bytes must be non-empty.
        Toggle alice = stored.get(stored.size() - 1);
        assertEquals("Alice", alice.getName(app));
        assertEquals(target.toUri(0), alice.functionUri);
        assertTrue(alice.iconByte.length > 0);

        // the Shortcuts page lists it; placed on the home screen it opens the contact
        View page = null;
        // The page is found by fragment type, not by pager position. If several fragments matched,
        // the last one's view would be used.
        for (Fragment fragment : put.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BasePutShortCutActivity.ToggleExtraChoiceFragment) {
                page = fragment.getView();
            }
        }
        // The row is matched on the stored toggle's database id. The CREATE sheet's positive
        // button then sends the install broadcast, which is read as the last broadcast sent.
        tap(row(list(page), t -> t.getDbId() == alice.getDbId()));
        tap(dialog(put, "CREATE").getDialog().findViewById(R.id.sheet_positive_button));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent opens = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(contact, opens.getComponent());

        // in a panel or the notification its toggle opens the same intent
        ToggleManager.getInstance().getPendingIntent(app, 5, alice).send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(contact, opened.getComponent());
        assertEquals(7, opened.getIntExtra("contact", -1));
    }
}
