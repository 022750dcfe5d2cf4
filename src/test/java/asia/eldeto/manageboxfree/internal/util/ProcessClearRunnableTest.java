package asia.eldeto.manageboxfree.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.HomeActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.HostActivityManager.class)
public class ProcessClearRunnableTest {

    /**
     * The home screen's process button. From Nougat on it asks the system to stop every
     * installed app but this one and those on the ignore list, then tells how much memory that
     * freed.
     */
    @Test
    public void processButtonOnHomeStopsEveryOtherAppButTheIgnoredOnes() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 0);
        AppRun.install("com.example.kept", 0);
        AppRun.install("com.example.two", 0);
        ProcessIgnoreHelper.getInstance().setIgnore(context, true, "com.example.kept");
        List<Intent> cleared = AppRun.localBroadcasts("asia.eldeto.ACTION_PROCESS_CLEAR");
        Activity home = Start.open(new Intent(context, HomeActivity.class));

        home.findViewById(R.id.process_button).performClick();
        AppRun.settle();

        assertEquals(Arrays.asList("com.example.one", "com.example.two"), AppRun.HostActivityManager.asked);
        assertEquals(1, cleared.size());
        // how much was freed is read from the host's /proc/meminfo
        String[] freed = context.getString(R.string.process_clear_memory_freed).split("%1\\$s");
        boolean told = false;
        for (String text : AppRun.texts(home.getWindow().getDecorView())) {
            told |= text.equals(context.getString(R.string.process_clear_no_memory_freed))
                    || text.startsWith(freed[0]) && text.endsWith(freed[1]) && text.length() > freed[0].length() + freed[1].length();
        }
        assertTrue(told);
    }
}
