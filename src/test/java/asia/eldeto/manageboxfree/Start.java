/*
 * Runnable entry point and shared helper for the other tests. start() resolves the launcher intent
 * or the named activity, opens it, draws its decor view into a PNG and prints every visible text
 * in the view tree. open() is also how every other test brings a screen to the resumed state with
 * its posted work run. save() and texts() serve only start().
 */
package asia.eldeto.manageboxfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric, the host here: the application is created from the
 * manifest, then the launcher activity opens as a tap on the app's icon opens it, or the activity
 * named by -Dactivity=<class name>. Saves target/screen-<activity>.png and prints the texts shown.
 * Run: mvn -B test -Dtest=Start [-Dactivity=asia.eldeto.manageboxfree.CacheActivity]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManageApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty property, the default, selects the launcher intent. Any other value is taken as
        // a full class name within this app's context.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Activity activity = open(intent);
        View root = activity.getWindow().getDecorView();
        File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        save(root, png);
        System.out.println("Opened " + activity.getClass().getName() + ", picture: " + png);
        for (String text : texts(root, new ArrayList<String>())) {
            System.out.println("  " + text);
        }
    }

    /** Creates, starts and resumes the intent's activity and lets its main looper run. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component, so the intent must name one. For an
        // implicit intent getComponent() returns null and this line throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // setup() drives the activity through create, start and resume. Idling afterwards runs
        // what those callbacks posted, so callers see the screen in a settled state.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static void save(View root, File png) throws Exception {
        // A view that was never laid out has a width or height of 0, which createBitmap rejects,
        // hence the floor of one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static List<String> texts(View view, List<String> out) {
        // A view that is not visible drops its whole subtree. Empty texts are skipped, and the
        // walk is depth first, with parents before children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
