package asia.eldeto.manageboxfree.receiver;

import static asia.eldeto.manageboxfree.AppRun.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import asia.eldeto.manageboxfree.internal.app.AppScreen;
import asia.eldeto.manageboxfree.internal.app.BaseApplicationActivity;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Package events reach the open app manager through its registered receivers. */
@RunWith(RobolectricTestRunner.class)
public class PackageBroadcastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's broadcast for a package. */
    private void send(String action, String name, boolean replacing) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + name)).putExtra(Intent.EXTRA_REPLACING, replacing));
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(List<AppInfo> list) {
        List<String> names = new ArrayList<>();
        for (AppInfo info : list) {
            names.add(info.pk);
        }
        return names;
    }

    /** Opens the app manager, with one app installed, once its models have loaded their lists. */
    private BaseApplicationActivity open() throws Exception {
        install("com.example.old", null, null, 0, true, 0);
        return AppScreen.open();
    }

    @Test
    public void installedAndRemovedAppsUpdateTheListsAndIgnoreChangesTheirMarks() throws Exception {
        BaseApplicationActivity activity = open();
        List<AppInfo> user = activity.getModel().getInstallList();
        assertTrue(names(user).contains("com.example.old"));

        install("com.example.fresh", null, null, 0, true, 0);
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.fresh", false);
        shadowOf(app.getPackageManager()).deletePackage("com.example.old");
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.old", false);

        assertFalse(names(user).contains("com.example.old"));
        AppInfo fresh = user.get(names(user).indexOf("com.example.fresh"));
        // the ignore screen stores the app, then tells the open lists
        ProcessIgnoreHelper.getInstance().setIgnore(app, true, "com.example.fresh");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("asia.eldeto.manageboxfree.ACTION_IGNORE_CHANGE"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, fresh.ignore);
    }

    /**
     * An update (replacing) changes nothing, a removal of a package still installed is dropped,
     * an added package already listed is not listed twice, and a system app that is turned off
     * moves to the disabled list.
     */
    @Test
    public void updatesDoubleAddsAndDisabledSystemApps() throws Exception {
        install("com.example.system", null, null, ApplicationInfo.FLAG_SYSTEM, true, 0);
        BaseApplicationActivity activity = open();
        List<AppInfo> user = activity.getModel().getInstallList();
        List<String> before = names(user);

        install("com.example.update", null, null, 0, true, 0);
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.update", true);
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.old", false);
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.old", false);
        assertEquals(before, names(user));

        install("com.example.system", null, null, ApplicationInfo.FLAG_SYSTEM, false, 0);
        send(Intent.ACTION_PACKAGE_CHANGED, "com.example.system", false);
        assertFalse(names(activity.getModel().getSystemEnableList(false)).contains("com.example.system"));
        assertTrue(names(activity.getModel().getSystemDisableList()).contains("com.example.system"));
    }
}
