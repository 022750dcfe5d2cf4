/*
 * Compound widget pairing a title text view with a circular colour panel. Title text, colour and
 * size and the panel colour come from XML attributes, and setTitle and setColor change them later;
 * the setters do nothing if the inflated layout lacked the matching view.
 */
package asia.eldeto.manageboxfree.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;

import net.margaritov.preference.colorpicker.ColorPickerCirclePanelView;

public class TextColorView extends FrameLayout {

    private TextView label;
    private ColorPickerCirclePanelView colorView;

    public TextColorView(Context context) {
        super(context);
        init(null, 0);
    }

    public TextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TextColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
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

    public void setColor(int color) {
        if(colorView != null) {
            colorView.setColor(color);
        }
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.widget_color, this);
        label = (TextView) findViewById(R.id.color_label);
        colorView = (ColorPickerCirclePanelView) findViewById(R.id.color_panel);

        // attribute indices: 0 title, 1 title color, 2 title size, 3 panel color
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextColorView, defStyleAttr, 0);
        try {
            if(label != null) {
                if(a.hasValue(0)) {
                    String str = a.getString(0);
                    label.setText(str);
                }
                if(a.hasValue(2)) {
                    // The size arrives in pixels, hence COMPLEX_UNIT_PX; -1 is only the fallback
                    // and skips resizing.
                    int size = a.getDimensionPixelSize(2, -1);
                    if(size != -1) {
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                }
                if(a.hasValue(1)) {
                    int color = a.getColor(1, 0xff909090);
                    label.setTextColor(color);
                }
                // Nested under the label check, so the panel colour attribute is applied only when
                // the layout has a title view.
                if(a.hasValue(3)) {
                    int color = a.getColor(3, 0xff909090);
                    colorView.setColor(color);
                }
            }
        } catch(Exception e) {
            // Attribute errors are printed and ignored, and the finally block recycles the
            // TypedArray on every path.
            e.printStackTrace();
        } finally {
            a.recycle();
        }

    }

}
