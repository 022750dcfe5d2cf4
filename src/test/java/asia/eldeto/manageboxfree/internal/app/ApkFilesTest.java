/*
 * Checks the APK tab of the app screen against files placed in the ManageBox/Apk folder of
 * external storage. Each file is registered with the shadow package manager, so archive parsing
 * yields a label and a version. The test then checks the listing, the install and share intents,
 * and the deletion.
 */
package asia.eldeto.manageboxfree.internal.app;

import static asia.eldeto.manageboxfree.AppRun.await;
import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.internal.app.AppScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApkFilesTest {

    /**
     * Storage access is granted and the external storage state is set to mounted before any file
     * is written or listed.
     */
    @Before
    public void setUp() throws Exception {
        grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes a 1 KB file of zero bytes into the APK folder and registers a PackageInfo for that
     * exact path. The list then shows the label and version given here rather than anything parsed
     * from the bytes.
     */
    static File saved(String name, String pk, String label, String version) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ManageBox/Apk");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[1024]);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pk;
        pi.versionName = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pk;
        pi.applicationInfo.nonLocalizedLabel = label;
        packages().setPackageArchiveInfo(f.getPath(), pi);
        return f;
    }

    /** The APK tab lists the saved APK files with their app's name and version; install, share and delete act on the chosen file. */
    @Test
    public void apkTabListsSavedFilesAndActsOnTheChosenOne() throws Exception {
        saved("com.example.notes_2.1.apk", "com.example.notes", "Notes", "2.1");
        File game = saved("com.example.game_1.0.apk", "com.example.game", "Game", "1.0");
        handles("com.example.mail", Intent.ACTION_SEND_MULTIPLE, "*/*");
        ApplicationActivity activity = open();
        ApplicationApkFragment apk = tab(activity, 3, ApplicationApkFragment.class);
        // Waits until the APK model reports that loading has finished, because the listing is
        // built off the main thread.
        await(() -> activity.getApkModel().isFinishing(false));
        // A header with the file count, then the files: here Game before Notes, although Notes was
        // saved first.
        assertEquals(Arrays.asList("Apk 2", "Game", "Notes"), rows(apk));
        assertTrue(subText(row(apk, "Notes")), subText(row(apk, "Notes")).startsWith("Ver:2.1"));

        // Both the install and the share intents carry this content URI for the file under the
        // external_apk path, not a file path.
        String uri = "content://asia.eldeto.managebox.free/external_apk/com.example.notes_2.1.apk";
        row(apk, "Notes").performClick();   // a tap installs
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + uri + " application/vnd.android.package-archive",
                install.getAction() + " " + install.getDataString() + " " + install.getType());
        sheet(row(apk, "Notes"), R.id.app_share_flag);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " [" + uri + "]", share.getAction() + " " + share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Deleting Game and confirming removes the file from disk, and the header count falls from
        // 2 to 1.
        sheet(row(apk, "Game"), R.id.app_apk_delete_flag);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(game.exists());
        assertEquals(Arrays.asList("Apk 1", "Notes"), rows(apk));
    }
}
