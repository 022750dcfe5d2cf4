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

import java.util.List;

import asia.eldeto.manageboxfree.AppRun;
import asia.eldeto.manageboxfree.HomeActivity;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.Start;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.HostActivityManager.class)
public class QuickBoostRunnableTest {

    /**
     * The home screen's boost button. From Marshmallow on (sdk 35 here) the code neither
     * kills nor clears: it tells the user so on the home screen and reports the boost as done.
     */
    @Test
    public void boostButtonOnHomeTellsThatThisAndroidLetsNothingBeCleared() throws Exception {
        Context context = AppRun.fresh();
        AppRun.install("com.example.one", 40_000);
        List<Intent> boosts = AppRun.localBroadcasts("asia.eldeto.ACTION_BOOST");
        Activity home = Start.open(new Intent(context, HomeActivity.class));

        home.findViewById(R.id.boost_button).performClick();
        AppRun.settle();

        assertTrue(AppRun.texts(home.getWindow().getDecorView()).contains(context.getString(R.string.quick_boost_unsupported)));
        assertEquals(1, boosts.size());
        assertTrue(AppRun.HostActivityManager.asked.isEmpty());
    }
}
