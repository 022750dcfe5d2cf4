/*
 * Shows a themed dialog for picking a colour with ColorPickerView. The old panel keeps the
 * starting colour and the new panel follows the picker, with an optional alpha slider and hex text
 * field. newInstance stores the options in the arguments. onCreateDialog applies the theme and the
 * cancel flag. onViewCreated takes the colours from saved state or the arguments, runs setUp, and
 * only then applies the alpha and hex options, because those use views that setUp finds. Picker
 * changes update the new panel and hex text through onColorChanged. Tapping the new panel reports
 * its colour with the fragment tag, and tapping either panel dismisses.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.SupportTintHelper;

import java.util.Locale;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;
import net.margaritov.preference.colorpicker.ColorPickerPreference;
import net.margaritov.preference.colorpicker.ColorPickerView;

public class ColorPickerDialogFragment extends AppCompatDialogFragment implements View.OnClickListener,
        ColorPickerView.OnColorChangedListener {

    /**
     * Receives the fragment's tag and the chosen colour as an ARGB int.
     */
    public interface OnColorChangedListener {
        public void onColorChanged(String tag, int color);
    }

    private ColorPickerView mColorPicker;
    private ColorPickerPanelView mOldColor;
    private ColorPickerPanelView mNewColor;

    private EditText mHexVal;
    private boolean mHexValueEnabled;
    private ColorStateList mHexDefaultTextColor;
    private View mHexPanel;

    private OnColorChangedListener mListener;

    /**
     * The outsideCancel flag is stored under "canceled" and later passed to setCancelable.
     */
    public static ColorPickerDialogFragment newInstance(String title, int initColor, boolean alpha, boolean hexValue, boolean outsideCancel) {
        ColorPickerDialogFragment frag = new ColorPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("initColor", initColor);
        bundle.putBoolean("alpha", alpha);
        bundle.putBoolean("hexValue", hexValue);
        bundle.putBoolean("canceled", outsideCancel);
        frag.setArguments(bundle);
        return frag;
    }

    public ColorPickerDialogFragment() {
        // The hex field stays hidden until setHexValueEnabled(true) is called.
        mHexValueEnabled = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dark or light dialog style follows the StatusManager dark-theme setting.
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), (StatusManager.getInstance().isDarkTheme(getActivity()) ? R.style.Theme_AppDialogDark : R.style.Theme_AppDialogLight));
        // The picker sets no title, so the dialog shows no empty title strip.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getArguments().containsKey("canceled")) {
            setCancelable(getArguments().getBoolean("canceled"));
        }
        return dialog;
    }

    public int getLayoutResources() {
        return R.layout.view_colorpicker_fragment_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is resolved again each time the view is created, before the layout is
        // inflated.
        setCallbackInit();
        return inflater.inflate(getLayoutResources(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Requests a 32-bit RGBA window surface for the picker's colour drawing.
            initDialogWindow(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing colours default to 0. On a first show with initColor 0xFF00FF00, both panels
        // start green. After recreation, new_color falls back to old_color if it was not saved.
        int old_color = 0;
        int new_color = 0;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("old_color")) {
                old_color = savedInstanceState.getInt("old_color", 0);
            }
            if (savedInstanceState.containsKey("new_color")) {
                new_color = savedInstanceState.getInt("new_color", 0);
            } else {
                new_color = old_color;
            }
        } else {
            if (getArguments().containsKey("initColor")) {
                old_color = getArguments().getInt("initColor", 0);
            }
            new_color = old_color;
        }

        setUp(view, new_color, old_color);

        // These run after setUp because setAlphaSliderVisible and setHexValueEnabled use
        // mColorPicker, mHexPanel and mHexVal.
        if (getArguments().containsKey("alpha")) {
            setAlphaSliderVisible(getArguments().getBoolean("alpha"));
        }

        if (getArguments().containsKey("hexValue")) {
            setHexValueEnabled(getArguments().getBoolean("hexValue"));
        }
    }

    protected void initDialogWindow(Dialog dialog) {
        dialog.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both panels come from setUp in onViewCreated.
        outState.putInt("old_color", mOldColor.getColor());
        outState.putInt("new_color", mNewColor.getColor());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void setUp(View view, int new_color, int old_color) {
        mColorPicker = (ColorPickerView) view.findViewById(R.id.color_picker_view);
        mOldColor = (ColorPickerPanelView) view.findViewById(R.id.color_panel_old);
        mNewColor = (ColorPickerPanelView) view.findViewById(R.id.color_panel_new);
        mHexPanel = view.findViewById(R.id.colorpicker_hex_panel);
        mHexVal = (EditText) view.findViewById(R.id.hex_val);

        mHexVal.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        int c = getResources().getColor(R.color.background_floating_material_dark);
        SupportTintHelper.setTint(mHexVal, c, c);
        // The default text colours are kept so the red error colour can be undone later.
        mHexDefaultTextColor = mHexVal.getTextColors();

        mHexVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String s = mHexVal.getText().toString();
                    // Only 6 to 9 characters are parsed, so "FF8800" or "80FF8800" is tried while
                    // "FFF" turns red at once. A parse failure also turns the text red. A good
                    // value moves the picker with callback true, so onColorChanged updates the new
                    // panel.
                    if (s.length() > 5 && s.length() < 10) {
                        try {
                            int c = ColorPickerPreference.convertToColorInt(s);
                            mColorPicker.setColor(c, true);
                            mHexVal.setTextColor(mHexDefaultTextColor);
                        } catch (IllegalArgumentException e) {
                            mHexVal.setTextColor(Color.RED);
                        }
                    } else {
                        mHexVal.setTextColor(Color.RED);
                    }
                    // Returning true consumes the Done action. Other actions return false so
                    // default handling runs.
                    return true;
                }
                return false;
            }
        });

        ((LinearLayout) mOldColor.getParent()).setPadding(
                Math.round(mColorPicker.getDrawingOffset()),
                0,
                Math.round(mColorPicker.getDrawingOffset()),
                0
        );

        mOldColor.setOnClickListener(this);
        mNewColor.setOnClickListener(this);
        mColorPicker.setOnColorChangedListener(this);
        // The old panel stays at the starting colour. The new panel is set through the picker's
        // callback.
        mOldColor.setColor(old_color);
        mColorPicker.setColor(new_color, true);
    }

    @Override
    public void onColorChanged(int color) {
        mNewColor.setColor(color);

        // The hex text is updated only while the hex panel is enabled.
        if (mHexValueEnabled)
            updateHexValue(color);
    }

    /**
     * Needs setUp to have run first. Enabling sizes the length filter and fills the text from the
     * current colour.
     */
    public void setHexValueEnabled(boolean enable) {
        mHexValueEnabled = enable;
        if (enable == true) {
            mHexPanel.setVisibility(View.VISIBLE);
            updateHexLengthFilter();
            updateHexValue(getColor());
        } else {
            mHexPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Eight hex digits (AARRGGBB) when alpha is shown, six (RRGGBB) otherwise.
     */
    private void updateHexLengthFilter() {
        if (getAlphaSliderVisible()) {
            mHexVal.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(8)
            });
        } else {
            mHexVal.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(6)
            });
        }
    }

    private void updateHexValue(int color) {
        if (getAlphaSliderVisible()) {
            mHexVal.setText(ColorPickerPreference.convertToARGBNonShape(color).toUpperCase(Locale.getDefault()));
        } else {
            // Masks off the alpha byte, so 0x80FF8800 is shown as "FF8800".
            mHexVal.setText(String.format(Locale.US, "%06X", color & 0xFFFFFF));
        }
        // Resets any red error colour left by invalid input.
        mHexVal.setTextColor(mHexDefaultTextColor);
    }

    /**
     * Show/hide the slider used for adjusting the alpha channel.
     */
    public void setAlphaSliderVisible(boolean visible) {
        // While hex is enabled, changing alpha visibility also resizes the filter and reformats
        // the text, so 6 and 8 digits never mix.
        mColorPicker.setAlphaSliderVisible(visible);
        if (mHexValueEnabled) {
            updateHexLengthFilter();
            updateHexValue(getColor());
        }
    }

    /**
     * Get whether the slider for adjusting the alpha channel is visible or not.
     */
    public boolean getAlphaSliderVisible() {
        return mColorPicker.getAlphaSliderVisible();
    }

    /**
     * Get the color currently selected in the picker.
     */
    public int getColor() {
        return mColorPicker.getColor();
    }

    @Override
    public void onClick(View v) {
        // Only the new panel reports a colour. Tapping the old panel just dismisses.
        if (v.getId() == R.id.color_panel_new) {
            if (mListener != null) {
                mListener.onColorChanged(getTag(), mNewColor.getColor());
            }
        }
        dismiss();
    }

    /**
     * Same order as in AppIconDialog: the target fragment, then the activity, else a no-op
     * listener, so mListener is never null after this runs.
     */
    public void setCallbackInit() {
        if (getTargetFragment() != null && getTargetFragment() instanceof OnColorChangedListener) {
            mListener = (OnColorChangedListener) getTargetFragment();
        } else if (getActivity() instanceof OnColorChangedListener) {
            mListener = (OnColorChangedListener) getActivity();
        } else {
            mListener = new OnColorChangedListener() {
                @Override
                public void onColorChanged(String s, int color) {

                }
            };
        }
    }
}
