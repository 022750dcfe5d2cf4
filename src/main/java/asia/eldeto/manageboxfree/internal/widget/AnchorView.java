/*
 * Compound widget with nine radio buttons, one for each pairing of top/center/bottom with
 * left/center/right, that keeps one Gravity value as the selected anchor. A click maps the button
 * id to Gravity flags, and changeAnchor stores the value and notifies the listener. The reverse
 * mapping then turns the stored value back into a button id so only that button is checked.
 * setAnchor takes the same path for the nine accepted values.
 */
package asia.eldeto.manageboxfree.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import asia.eldeto.manageboxfree.R;

import java.util.ArrayList;
import java.util.List;

public class AnchorView extends FrameLayout implements View.OnClickListener {

    // region{ interface }

    public interface OnAnchorChangeListener {
        void onAnchorChanged(int oldAnchor, int newAnchor);
    }

    // endregion

    // region{ field & init }

    private OnAnchorChangeListener mListener = null;
    /**
     * Holds only views that init found and confirmed as RadioButton; refreshChecked and remove
     * iterate this list.
     */
    private final List<RadioButton> items = new ArrayList<>();
    /**
     * -1 matches none of the nine Gravity combinations, so getChainedAnchorViewId yields -1 and no
     * button is checked.
     */
    private int anchor = -1;

    public AnchorView(Context context) {
        super(context);
        init();
    }

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnAnchorChangeListener(OnAnchorChangeListener listener) {
        mListener = listener;
    }

    private void init() {
        // The layout must be inflated into this view before the ids below can be found.
        inflate(getContext(), R.layout.widget_anchor, this);
        initListener(findViewById(R.id.anchor_top_left));
        initListener(findViewById(R.id.anchor_center_left));
        initListener(findViewById(R.id.anchor_bottom_left));
        initListener(findViewById(R.id.anchor_top_center_horizontal));
        initListener(findViewById(R.id.anchor_center));
        initListener(findViewById(R.id.anchor_bottom_center_horizontal));
        initListener(findViewById(R.id.anchor_top_right));
        initListener(findViewById(R.id.anchor_center_right));
        initListener(findViewById(R.id.anchor_bottom_right));

        // Right after construction anchor is still -1, so this unchecks every registered button.
        refreshChecked(getChainedAnchorViewId());
    }

    /**
     * Ids missing from the layout or bound to non-RadioButton views are skipped and never produce
     * clicks here.
     */
    private void initListener(View v) {
        if(v != null && v instanceof RadioButton) {
            v.setOnClickListener(this);
            items.add((RadioButton) v);
        }
    }

    /**
     * Detaches this view as click listener and drops the buttons; afterwards clicks no longer
     * change the anchor and refreshChecked has nothing to update.
     */
    public void remove() {
        for (RadioButton button : items) {
            button.setOnClickListener(null);
        }
        items.clear();
    }

    // endregion

    private void refreshChecked(int checkId) {
        // Checks the button whose id equals checkId and unchecks the rest, so the single selection
        // holds however the buttons are grouped in the layout; with checkId -1 every button ends
        // up unchecked.
        for(RadioButton r : items) {
            if(r != null) {
                if(r.getId() == checkId) {
                    r.setChecked(true);
                } else {
                    r.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids outside the nine anchors fall through and do nothing.
        switch (v.getId()) {
            case R.id.anchor_top_left:
            case R.id.anchor_top_center_horizontal:
            case R.id.anchor_top_right:
            case R.id.anchor_center_left:
            case R.id.anchor_center:
            case R.id.anchor_center_right:
            case R.id.anchor_bottom_left:
            case R.id.anchor_bottom_center_horizontal:
            case R.id.anchor_bottom_right:
                changeAnchor(getChoiceAnchorViewForAnchor(v.getId()));
                break;
        }
    }

    /**
     * Maps a button id to its Gravity flags, e.g. anchor_bottom_right becomes Gravity.BOTTOM |
     * Gravity.RIGHT; unknown ids fall back to Gravity.CENTER.
     */
    private int getChoiceAnchorViewForAnchor(int id) {
        int i;
        switch (id) {
            case R.id.anchor_top_left:
                i = Gravity.TOP | Gravity.LEFT;
                break;
            case R.id.anchor_top_center_horizontal:
                i = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case R.id.anchor_top_right:
                i = Gravity.TOP | Gravity.RIGHT;
                break;
            case R.id.anchor_center_left:
                i = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case R.id.anchor_center:
                i = Gravity.CENTER;
                break;
            case R.id.anchor_center_right:
                i = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case R.id.anchor_bottom_left:
                i = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case R.id.anchor_bottom_center_horizontal:
                i = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case R.id.anchor_bottom_right:
                i = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                i = Gravity.CENTER;
                break;
        }
        return i;
    }

    /**
     * Inverse of getChoiceAnchorViewForAnchor applied to the current anchor; any value other than
     * the nine combinations, including the initial -1, yields -1, which matches no button.
     */
    private int getChainedAnchorViewId() {
        int i;
        switch (anchor) {
            case Gravity.TOP | Gravity.LEFT:
                i = R.id.anchor_top_left;
                break;
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                i = R.id.anchor_top_center_horizontal;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                i = R.id.anchor_top_right;
                break;
            case Gravity.CENTER_VERTICAL | Gravity.LEFT:
                i = R.id.anchor_center_left;
                break;
            case Gravity.CENTER:
                i = R.id.anchor_center;
                break;
            case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
                i = R.id.anchor_center_right;
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                i = R.id.anchor_bottom_left;
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                i = R.id.anchor_bottom_center_horizontal;
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                i = R.id.anchor_bottom_right;
                break;
            default:
                i = -1;
                break;
        }
        return i;
    }

    /**
     * Does nothing when the value is unchanged. The listener runs before anchor is updated, so
     * getAnchor inside the callback still returns the old value, and the first change reports
     * oldAnchor as -1.
     */
    private void changeAnchor(int newAnchor) {
        if(anchor != newAnchor) {
            if(mListener != null) {
                mListener.onAnchorChanged(anchor, newAnchor);
            }
            anchor = newAnchor;
            refreshChecked(getChainedAnchorViewId());
        }
    }

    /**
     * Returns -1 until an anchor has been chosen.
     */
    public int getAnchor() {
        return anchor;
    }

    /**
     * Values other than the nine combinations are ignored, so an unknown Gravity is never stored;
     * an accepted value that differs from the current one also fires the listener.
     */
    public void setAnchor(int anchor) {
        switch (anchor) {
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.CENTER_VERTICAL | Gravity.LEFT:
            case Gravity.CENTER:
            case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
            case Gravity.BOTTOM | Gravity.RIGHT:
                changeAnchor(anchor);
                break;
        }
    }

}
