package asia.eldeto.manageboxfree.internal.toggle;

import static asia.eldeto.manageboxfree.AppRun.await;
import static asia.eldeto.manageboxfree.AppRun.idle;
import static asia.eldeto.manageboxfree.Taps.rowAt;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;

/** What a user does on the toggle screens: wait, tap a row by its text, pick in the choice dialog, drag a row. */
public final class ToggleScreens {

    private ToggleScreens() {
    }

    /** Scrolls the list to the row that shows text and taps it. */
    public static View tapRow(RecyclerView list, String text) {
        await(() -> list.getAdapter().getItemCount() > 0);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = rowAt(list, p);
            TextView label = row.findViewById(android.R.id.text1);
            if (label != null && text.contentEquals(label.getText())) {
                row.performClick();
                return row;
            }
        }
        fail("no row " + text);
        return null;
    }

    /** In the toggle choice dialog: taps the named rows of one page (0 toggles, 1 apps) and closes it. */
    public static void choose(DialogFragment choice, int page, String... names) {
        ViewGroup pager = choice.getView().findViewById(R.id.pager);
        RecyclerView rows = pager.getChildAt(page).findViewById(R.id.u_recycler_view);
        for (String name : names) {
            tapRow(rows, name);
        }
        choice.getView().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** Presses the handle of the row at position and drags it above the row before it. */
    public static void dragUp(RecyclerView list, int position, int handleId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(handleId);
        float x = row.getLeft() + handle.getLeft() + 2, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y - i * row.getHeight() / 8f);
        }
        touch(list, MotionEvent.ACTION_UP, x, y - row.getHeight() * 1.25f);
        idle();
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }
}
