/*
 * Compound widget holding an integer score shown in a text view, with plus and minus buttons that
 * step it by 1 on click and by longChangeScore on long press. Every change goes through
 * checkScore, which clamps to the range from min_score to max_score. refreshScore then updates the
 * text and enables or disables the buttons, and the listener receives the new score. Title text,
 * colour and size come from XML attributes or setTitle.
 */
package asia.eldeto.manageboxfree.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;

public class ScoreView extends FrameLayout {

    // region{ interface }

    public interface OnScoreChangeListener {
        void onScoreChanged(ScoreView view, int score);
    }

    // endregion

    // region{ field & init }

    private OnScoreChangeListener mListener = null;

    private TextView label;
    private TextView value;
    private RepeatButton plus;
    private RepeatButton minus;

    /**
     * Defaults give a range of -999 to 999 starting at 0.
     */
    private int score = 0;
    private int max_score = 999;
    private int min_score = -999;

    /**
     * Step applied per long press in either direction; the handlers read it when they fire, so
     * setLongChangeScore takes effect at once.
     */
    private int longChangeScore = 10;

    public ScoreView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public void setOnScoreChangeListener(OnScoreChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sends the current score; called after every setScore and addScore, even if clamping left the
     * value unchanged.
     */
    private void callScoreChange() {
        if(mListener != null) {
            mListener.onScoreChanged(this, score);
        }
    }

    @Override
    public boolean isInEditMode() {
        boolean r = super.isInEditMode();
        return r;
    }

    public void setTitle(int titleRes) {
        if(label != null) {
            label.setText(titleRes);
        }
    }

    public void setTitle(CharSequence title) {
        if(label != null) {
            label.setText(title);
        }
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.widget_score, this);
        label = (TextView) findViewById(R.id.score_label);

        {
            // attribute indices: 0 title, 1 title color, 2 title size
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScoreView, defStyleAttr, 0);
            try {
                if(label != null) {
                    if(a.hasValue(0)) {
                        String str = a.getString(0);
                        label.setText(str);
                    }
                    if(a.hasValue(2)) {
                        // getDimensionPixelSize already yields pixels, hence COMPLEX_UNIT_PX
                        // below; -1 is only the fallback and skips resizing.
                        int size = a.getDimensionPixelSize(2, -1);
                        if(size != -1) {
                            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                    }
                    if(a.hasValue(1)) {
                        int color = a.getColor(1, 0xff909090);
                        label.setTextColor(color);
                    }
                }
            } catch (Exception e) {
                // Attribute errors are printed and ignored so the widget still finishes building.
                e.printStackTrace();
            } finally {
                // The TypedArray is recycled on every path, including after an exception.
                a.recycle();
            }
        }
        value = (TextView) findViewById(R.id.score_value);
        plus = (RepeatButton) findViewById(R.id.score_plus);
        minus = (RepeatButton) findViewById(R.id.score_minus);

        // Shows the initial score and sets the button states before any handler is attached.
        refreshScore();

        if(plus != null) {
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScore(1);
                }
            });
            plus.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    addScore(longChangeScore);
                    // The long press counts as handled only while the score is still below
                    // max_score.
                    return score < max_score;
                }
            });
        }
        if(minus != null) {
            minus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScore(-1);
                }
            });
            minus.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    addScore(-longChangeScore);
                    // Likewise, handled only while the score is still above min_score.
                    return score > min_score;
                }
            });
        }
    }

    /**
     * Detaches the button handlers and the score listener; afterwards taps no longer change the
     * score and no callbacks fire.
     */
    public void remove() {
        if(plus != null) {
            plus.setOnClickListener(null);
            plus.setOnLongClickListener(null);
        }
        if(minus != null) {
            minus.setOnClickListener(null);
            minus.setOnLongClickListener(null);
        }
        mListener = null;
    }

    // endregion

    public void setScore(int newScore) {
        // Clamps, redraws and notifies; the listener fires even when the value equals the previous
        // one.
        score = checkScore(newScore);
        refreshScore();
        callScoreChange();
    }

    public void setLongChangeScore(int longChangeScore) {
        this.longChangeScore = longChangeScore;
    }

    /**
     * Bounds are set first so the new score is clamped against them, e.g. setScore(50, 20, 0)
     * stores 20.
     */
    public void setScore(int newScore, int maxScore, int minScore) {
        max_score = maxScore;
        min_score = minScore;
        setScore(newScore);
    }

    public void setMaxScore(int maxScore) {
        max_score = maxScore;
        // Rewrites and notifies only when the new bound moves the score, e.g. lowering max from
        // 999 to 5 with score 8 gives 5.
        int news = checkScore(score);
        if(news != score) {
            setScore(news);
        }
        // Runs in every case, because button state depends on the bounds even when the score
        // itself did not change.
        refreshVisibleBtn();
    }

    public void setMinScore(int minScore) {
        min_score = minScore;
        int news = checkScore(score);
        if(news != score) {
            setScore(news);
        }
        refreshVisibleBtn();
    }

    /**
     * Used by the button handlers; e.g. score 995 plus a long-press step of 10 is 1005, clamped to
     * 999, which then disables plus.
     */
    private void addScore(int addScore) {
        score = checkScore(score + addScore);
        refreshScore();
        callScoreChange();
    }

    private int checkScore(int s) {
        if(s > max_score) {
            s = max_score;
        } else if(s < min_score) {
            s = min_score;
        }
        return s;
    }

    private void refreshScore() {
        if(value != null) {
            value.setText(String.valueOf(score));
        }
        refreshVisibleBtn();
    }

    /**
     * Requires both buttons; the max check comes first, so when min_score equals max_score the
     * minus button stays enabled.
     */
    private void refreshVisibleBtn() {
        if(plus != null && minus != null) {
            if(score >= max_score) {
                plus.setEnabled(false);
                minus.setEnabled(true);
            } else if(score <= min_score) {
                plus.setEnabled(true);
                minus.setEnabled(false);
            } else {
                plus.setEnabled(true);
                minus.setEnabled(true);
            }
        }
    }

}
