package asia.eldeto.manageboxfree.internal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.CacheActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;

@RunWith(RobolectricTestRunner.class)
public class CacheFragmentTest {

    /**
     * The cache screen lists the apps with over 12 KB of cache in the order found, with
     * the total; sorted by cache the largest comes first. Clearing, from Marshmallow on (sdk 35
     * here), only tells that this Android does not allow it, and the list empties.
     */
    @Test
    public void cacheScreenListsSortsAndClears() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.small", 12 * 1024);
        AppRun.install("com.example.one", 40 * 1024);
        AppRun.install("com.example.none", 0);
        AppRun.install("com.example.big", 90 * 1024);

        Activity screen = Start.open(new Intent(context, CacheActivity.class));
        AppRun.settle();
        List<String> shown = AppRun.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.info_cache, "130KB")));
        assertTrue(shown.toString(), shown.contains("Cache 2"));   // the header keeps a space before its count
        assertEquals(List.of("com.example.one", "com.example.big"), rows(shown));

        shadowOf(screen).clickMenuItem(R.id.action_sort_cache);
        AppRun.settle();
        assertEquals(List.of("com.example.big", "com.example.one"), rows(AppRun.texts(screen.getWindow().getDecorView())));

        screen.findViewById(R.id.fab).performClick();
        AppRun.settle();
        assertEquals(context.getString(R.string.cache_clear_unsupported), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows(AppRun.texts(screen.getWindow().getDecorView())));
    }

    /**
     * A row opens the app's page in the system settings; back from there, the row is gone when
     * the app's cache went down to 12 KB or less there.
     */
    @Test
    public void rowLeavesTheListWhenItsCacheWasClearedOnTheAppsSettingsPage() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 40 * 1024);
        AppRun.install("com.example.big", 90 * 1024);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.example.big"));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.InstalledAppDetails";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(details, settings);
        Activity screen = Start.open(new Intent(context, CacheActivity.class));
        AppRun.settle();

        AppRun.row(screen.getWindow().getDecorView(), "com.example.big").performClick();
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.example.big", opened.getDataString());
        AppRun.install("com.example.big", 0);
        shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
        AppRun.settle();

        assertEquals(List.of("com.example.one"), rows(AppRun.texts(screen.getWindow().getDecorView())));
    }

    private static List<String> rows(List<String> texts) {
        List<String> rows = new ArrayList<>();
        for (String text : texts) {
            if (text.startsWith("com.example.")) {
                rows.add(text);
            }
        }
        return rows;
    }
}
