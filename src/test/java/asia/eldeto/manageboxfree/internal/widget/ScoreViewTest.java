package asia.eldeto.manageboxfree.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import asia.eldeto.manageboxfree.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreViewTest {

    /** The buttons step the score by 1 (a long press by 10) within its bounds, show it, report it
     *  and disable the button that would pass a bound; a lower maximum pulls the score down. */
    @Test
    public void buttonsStepTheScoreWithinItsBounds() {
        ScoreView view = new ScoreView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppLightTheme));
        final List<Integer> reported = new ArrayList<>();
        view.setScore(8, 10, 0);
        view.setOnScoreChangeListener(new ScoreView.OnScoreChangeListener() {
            @Override
            public void onScoreChanged(ScoreView v, int score) {
                reported.add(score);
            }
        });
        View plus = view.findViewById(R.id.score_plus);
        View minus = view.findViewById(R.id.score_minus);
        TextView value = view.findViewById(R.id.score_value);

        plus.performClick();
        plus.performClick();
        plus.performClick();
        assertEquals("10", value.getText().toString());
        assertFalse(plus.isEnabled());
        assertFalse(minus.performLongClick());   // 10 - 10 reaches the minimum: no further repeat
        assertEquals("0", value.getText().toString());
        assertFalse(minus.isEnabled());
        assertTrue(plus.isEnabled());
        plus.performClick();
        view.setMaxScore(0);
        assertEquals("0", value.getText().toString());
        assertEquals(Arrays.asList(9, 10, 10, 0, 1, 0), reported);
    }
}
