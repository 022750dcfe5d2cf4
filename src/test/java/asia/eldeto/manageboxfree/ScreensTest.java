/*
 * Smoke test that opens every activity declared in the app's manifest through Start.open. It
 * collects each failure instead of stopping at the first, so one run reports all of them in the
 * assertion message, one per line.
 */
package asia.eldeto.manageboxfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Every activity of the manifest opens through the start and shows its content view. */
    @Test
    public void everyActivityOfTheManifestOpensWithItsContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Activity activity = Start.open(new Intent().setClassName(context, info.name));
                // a screen without a view of its own finishes once its work is done
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                ViewGroup content = activity.findViewById(android.R.id.content);
                // A screen fails only when it is still running and its content frame has no child.
                // A screen that finished within the idled second passes without any view.
                if (!activity.isFinishing() && content.getChildCount() == 0) {
                    failed.add(info.name + ": no content view");
                }
            } catch (Throwable e) {
                // Catching Throwable keeps class-loading errors and exceptions thrown during the
                // lifecycle calls in the list, rather than ending the loop.
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
