package asia.eldeto.manageboxfree.internal.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.ProcessActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.HostActivityManager.class)
public class ProcessModelTest {

    /**
     * The process list. From Nougat on (sdk 35 here) the screen says it cannot work on
     * this Android and closes at once.
     */
    @Test
    public void processScreenClosesWithItsNoticeFromNougatOn() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 0);
        AppRun.processes("com.example.one");

        Activity screen = Start.open(new Intent(context, ProcessActivity.class));

        assertTrue(screen.isFinishing());
        assertEquals(context.getString(R.string.error_can_not_use_root_in_nougat), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The list the model loads through SEProcessManager (API 22 on): one checked row per installed
     * package holding the pids of all its processes and of the processes that run its services,
     * with their memory added up; no row for an ignored app, the system UI or a process without
     * an installed package.
     */
    @Test
    public void modelListsOneRowPerInstalledPackageThatIsNotIgnored() throws Exception {
        Context context = AppRun.fresh();
        for (String pk : new String[]{"com.example.one", "com.example.kept", "com.example.two", "com.android.systemui"}) {
            AppRun.install(pk, 0);
        }
        ProcessIgnoreHelper.getInstance().setIgnore(context, true, "com.example.kept");
        AppRun.processes("com.example.one", "com.example.one:remote", "com.example.kept", "com.android.systemui", "com.example.gone");
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = 3000;
        service.process = "com.example.two:sync";
        service.service = new ComponentName("com.example.two", "com.example.two.Sync");
        shadowOf(AppRun.activityManager()).setServices(Collections.singletonList(service));
        AppRun.HostActivityManager.privateDirtyKb.put(2000, 300);
        AppRun.HostActivityManager.privateDirtyKb.put(2001, 200);
        AppRun.HostActivityManager.privateDirtyKb.put(3000, 1000);

        ProcessModel model = new ProcessModel(context);
        assertTrue(model.onDataLoading());
        AppRun.settle();

        List<String> rows = new ArrayList<>();
        for (ProcessInfo info : model.getDataSet()) {
            rows.add(info.pk);
            assertTrue(info.check);
        }
        assertEquals(List.of("com.example.one", "com.example.two"), rows);
        assertArrayEquals(new int[]{2001, 2000}, model.getDataSet().get(0).pids);
        assertArrayEquals(new int[]{3000}, model.getDataSet().get(1).pids);
        assertEquals(500 * 1024, model.getDataSet().get(0).getMemory());
        assertEquals(1000 * 1024, model.getDataSet().get(1).getMemory());
    }
}
