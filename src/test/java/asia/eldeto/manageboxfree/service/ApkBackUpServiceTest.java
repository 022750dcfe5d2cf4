/*
 * Follows APK backups end to end. Apps chosen on the app manager's user tab, or through a row's
 * sheet, are passed to ApkBackUpService, which copies each readable APK into ManageBox/Apk on
 * external storage and reports the apps it could not copy. Failures surface by two routes: a
 * snackbar on the open app list whose action shows a dialog of failed apps, and a finished
 * notification whose content intent opens home with the FAILED_APK dialog. setUp grants storage,
 * mounts external storage and picks naming by package; one test switches to naming by label. The
 * service is built from its start intent, and each test waits until it stops itself.
 */
package asia.eldeto.manageboxfree.service;

import static asia.eldeto.manageboxfree.AppRun.await;
import static asia.eldeto.manageboxfree.AppRun.find;
import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.AppRun.install;
import static asia.eldeto.manageboxfree.internal.app.AppScreen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.ApplicationActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.app.ApplicationApkFragment;
import asia.eldeto.manageboxfree.internal.app.ApplicationUserFragment;
import asia.eldeto.manageboxfree.internal.app.ErrorApkListDialog;
import asia.eldeto.manageboxfree.util.StatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApkBackUpServiceTest {

    @Before
    public void setUp() throws Exception {
        // Storage permission is granted first so the service may write the backup files.
        grantStorage();
        // false names files by package and version, giving com.example.alpha_2.0.apk below.
        StatusManager.getInstance().setAPKSaveFileName(app(), false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The checked apps' APKs are copied to the backup folder; one without a readable APK ends in the error list. */
    @Test
    public void checkedAppsAreCopiedAndAnUnreadableOneIsListedAsFailed() throws Exception {
        // The last argument is the APK size the copy must reproduce; Gone is installed with 0 and
        // is the app that ends in the error list.
        install("com.example.alpha", "Alpha", "2.0", 0, true, 2048);
        install("com.example.gone", "Gone", "1.5", 0, true, 0);
        ApplicationActivity activity = open();
        ApplicationUserFragment user = tab(activity, 0, ApplicationUserFragment.class);
        // Tapping each row's select frame marks it checked.
        row(user, "Alpha").findViewById(R.id.select_Frame).performClick();
        row(user, "Gone").findViewById(R.id.select_Frame).performClick();
        activity.findViewById(R.id.fab).performLongClick();   // long tap on the user list's button backs up
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(ApkBackUpService.class.getName(), start.getComponent().getClassName());
        // The started service is only recorded, so it is built from that intent and given start id
        // 1. The copy completes asynchronously, hence the wait until it stops itself.
        ApkBackUpService service = Robolectric.buildService(ApkBackUpService.class, start).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());

        File saved = new File(Environment.getExternalStorageDirectory(), "ManageBox/Apk/com.example.alpha_2.0.apk");
        assertEquals(2048, saved.length());
        // the finished broadcast reaches the app list, whose message leads to the failed apps
        Snackbar.SnackbarLayout bar = find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        // The count of 1 is Gone, the app with no readable APK.
        assertEquals("Could not back up 1 APKs", find(bar, TextView.class).getText().toString());
        find(bar, Button.class).performClick();
        idle();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, failed.getListView().getCount());
        // The failed list shows the app's label.
        assertEquals("Gone", ((TextView) failed.getListView().getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /** The sheet's back-up copies one app under its label when so set, and the APK tab gains the file. */
    @Test
    public void singleBackUpNamesTheFileByLabelAndJoinsTheApkTab() throws Exception {
        // true names files by label instead of package.
        StatusManager.getInstance().setAPKSaveFileName(app(), true);
        PackageInfo notes = install("com.example.notes", "Notes: Pro", "2.1", 0, true, 1024);
        // The label's colon becomes an underscore and the version follows, so Notes: Pro with 2.1
        // gives Notes_ Pro_2.1.apk.
        File saved = new File(Environment.getExternalStorageDirectory(), "ManageBox/Apk/Notes_ Pro_2.1.apk");
        // Registers archive info for that path so the APK tab can read the saved file as a package
        // once it appears.
        packages().setPackageArchiveInfo(saved.getPath(), notes);
        ApplicationActivity activity = open();
        // Waits for the APK model to report it is done before the backup starts.
        await(() -> activity.getApkModel().isFinishing(false));
        ApplicationUserFragment user = tab(activity, 0, ApplicationUserFragment.class);
        // Runs the back-up entry of that row's sheet, which backs up this one app.
        sheet(row(user, "Notes: Pro"), R.id.app_back_up_flag);
        await(() -> activity.getApkModel().getApkList(true).size() == 1);

        assertEquals(1024, saved.length());
        ApplicationApkFragment apk = tab(activity, 3, ApplicationApkFragment.class);
        // The APK tab lists a header with the count, then the file under its label.
        assertEquals(Arrays.asList("Apk 1", "Notes: Pro"), rows(apk));
    }

    /** The finished notification of a backup with failures opens home, which lists the failed apps, an uninstalled one by package. */
    @Test
    public void finishedNotificationLeadsToTheFailedApps() throws Exception {
        install("com.example.gone", "Gone", "1.5", 0, true, 0);
        ArrayList<String> packages = new ArrayList<>(Arrays.asList("com.example.gone"));
        ApkBackUpService service = Robolectric.buildService(ApkBackUpService.class,
                new Intent(app(), ApkBackUpService.class).putExtra("package", packages)).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        // Removing the app after the backup leaves no label to look up, so home must fall back to
        // the package name.
        packages().deletePackage("com.example.gone");

        Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        // The content intent can hold a stack of intents; the last one is the screen shown, here
        // home with the FAILED_APK dialog.
        Intent[] opens = shadowOf(done.contentIntent).getSavedIntents();
        FragmentActivity home = (FragmentActivity) Start.open(opens[opens.length - 1]);
        ErrorApkListDialog failed = (ErrorApkListDialog) home.getSupportFragmentManager().findFragmentByTag("FAILED_APK");
        ListView rows = ((AlertDialog) failed.getDialog()).getListView();
        assertEquals("com.example.gone", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /** A backup of an app that is no longer installed ends with that app among the failed ones. */
    @Test
    public void appNoLongerInstalledIsListedAsFailed() throws Exception {
        // This package was never installed, so the service cannot find an APK for it.
        ArrayList<String> packages = new ArrayList<>(Arrays.asList("com.example.removed"));
        ApkBackUpService service = Robolectric.buildService(ApkBackUpService.class,
                new Intent(app(), ApkBackUpService.class).putExtra("package", packages)).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());

        Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        // This message counts files, while the snackbar counts APKs.
        assertEquals("Could not back up 1 files", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(done.contentIntent).getSavedIntents();
        FragmentActivity home = (FragmentActivity) Start.open(opens[opens.length - 1]);
        ErrorApkListDialog failed = (ErrorApkListDialog) home.getSupportFragmentManager().findFragmentByTag("FAILED_APK");
        ListView rows = ((AlertDialog) failed.getDialog()).getListView();
        assertEquals("com.example.removed", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }
}
