/*
 * Presents an editing dialog for one floating item's settings: its assigned function, label,
 * location, alignment, area, width, start margin and highlight colour. newInstance copies the item
 * into the arguments, setUp loads them into fields, and setUpCustomView binds spinners, seek bars,
 * the label field and two buttons to those fields. Changes from the spinners, seek bars and child
 * dialogs go through update methods that write both the field and the arguments bundle. The
 * spinner and seek bar listeners then call onNeutralCallbacks. Picking a function or colour opens
 * a child dialog targeted back at this fragment, whose answer arrives through
 * onShortCutChoiceResult or onColorChanged.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.dialog.ColorPickerDialogFragment;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ShortCutChoiceDialog;
import asia.eldeto.manageboxfree.util.SupportTintHelper;

import java.util.ArrayList;

import net.margaritov.preference.colorpicker.ColorPickerCirclePanelView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FloatingDetailSettingFragmentDialog extends AlertFragmentDialog implements ColorPickerDialogFragment.OnColorChangedListener, ShortCutChoiceDialog.onShortCutChoiceDialogListener {

    /**
     * item must be non-null. Only its values are copied into the bundle and no reference to it is
     * kept, so the dialog edits copies and never the FloatingItem itself. The keys title,
     * customViewRes, primaryId and positiveRes are not read by this class's own code, and label is
     * read only in setUpCustomView.
     */
    public static FloatingDetailSettingFragmentDialog newInstance(String title, FloatingItem item, boolean isSwitch, int positiveRes) {
        FloatingDetailSettingFragmentDialog frag = new FloatingDetailSettingFragmentDialog();
        Bundle args = new Bundle();

        args.putString("title", title);
        args.putInt("customViewRes", 2130968704);
        args.putInt("primaryId", item.getDbId());
        args.putInt("functionType", item.function_id);
        args.putInt("functionDbId", item.function_dbid);
        args.putString("functionUri", item.url);
        args.putString("label", item.label);
        args.putInt("area", item.area);
        args.putInt("width", item.width);
        args.putInt("highlightColor", item.getHighlightColor());
        args.putInt("location", item.getLocation());
        args.putInt("alignment", item.getAlignment());
        args.putInt("startMargin", item.startMargin);
        args.putBoolean("isSwitch", isSwitch);

        args.putInt("positiveRes", positiveRes);


        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Defaults used whenever the matching key is absent from the arguments.
     */
    private boolean isSwitch = false;
    private int functionType = 1060;
    private int functionDbId = -1;
    private String functionUri = null;
    private int area = 40;
    private int width = 90;
    private int highlightColor = 0x664E9FED;
    private int location = 1;
    private int alignment = 10;
    private int startMargin = 0;

    private TextView editAction;
    private ColorPickerCirclePanelView colorPanel;
    private View seekPanel3;

    @Override
    public void setUp(Bundle args, AlertDialog.Builder builder) {
        // Each field is replaced only when its key is present, so a bundle missing a key keeps the
        // default declared above.
        if (args != null) {

            if (args.containsKey("functionType")) {
                functionType = args.getInt("functionType", functionType);
            }
            if (args.containsKey("functionDbId")) {
                functionDbId = args.getInt("functionDbId", functionDbId);
            }
            if (args.containsKey("functionUri")) {
                functionUri = args.getString("functionUri");
            }
            if (args.containsKey("area")) {
                area = args.getInt("area", area);
            }
            if (args.containsKey("width")) {
                width = args.getInt("width", width);
            }
            if (args.containsKey("highlightColor")) {
                highlightColor = args.getInt("highlightColor", highlightColor);
            }
            if (args.containsKey("location")) {
                location = args.getInt("location", location);
            }
            if (args.containsKey("alignment")) {
                alignment = args.getInt("alignment", alignment);
            }
            if (args.containsKey("startMargin")) {
                startMargin = args.getInt("startMargin", startMargin);
            }
            if (args.containsKey("isSwitch")) {
                isSwitch = args.getBoolean("isSwitch", isSwitch);
            }
        }
        super.setUp(args, builder);
    }


    /**
     * Keeps the fields and the arguments in step, as the other update methods do, so any later
     * read of these keys from the arguments sees the edit. A null uri is stored as "" in the
     * bundle while the field keeps null, so setUp on that bundle would yield "" rather than null.
     */
    protected void updateFunction(int id, int dbId, String uri) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("functionType", id);
            args.putInt("functionDbId", dbId);
            args.putString("functionUri", uri == null ? "" : uri);
        }
        functionType = id;
        functionDbId = dbId;
        functionUri = uri;
    }


    protected void updateArea(int newVal) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("area", newVal);
        }
        area = newVal;
    }

    protected void updateWidth(int newVal) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("width", newVal);
        }
        width = newVal;
    }

    /**
     * Also repaints the swatch; before the custom view exists, colorPanel is null and only the
     * value is stored.
     */
    protected void updateHighlightColor(int newVal) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("highlightColor", newVal);
        }
        highlightColor = newVal;
        updateColorPanel();
    }

    private void updateColorPanel() {
        if (colorPanel != null) {
            colorPanel.setColor(highlightColor);
            // The fill keeps the chosen alpha, while the border uses the fully opaque version from
            // splitColor.
            colorPanel.setBorderColor(splitColor(highlightColor));
        }
    }

    protected void updateLocation(int newVal) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("location", newVal);
        }
        location = newVal;
    }

    protected void updateAlignment(int newVal) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("alignment", newVal);
        }
        alignment = newVal;
    }

    protected void updateStartMargin(int newVal) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("startMargin", newVal);
        }
        startMargin = newVal;
    }

    private void visibleSeekMarginPanel() {
        if (seekPanel3 != null) {
            // The margin bar is shown for every alignment except 10, the first alignment option;
            // an alignment of 20 or 30 shows it.
            seekPanel3.setVisibility(alignment != 10 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setUpCustomView(View v, Bundle args) {
        super.setUpCustomView(v, args);

        // The label and action rows are set up only when isSwitch is false; otherwise the panel
        // keeps the layout's own visibility.
        if (!isSwitch) {
            final View toggle_panel = v.findViewById(2131624267);
            if (toggle_panel != null) {
                toggle_panel.setVisibility(View.VISIBLE);
                final EditText edit = (EditText) v.findViewById(R.id.u_edit_text);

                if (edit != null) {
                    if (args.containsKey("label")) {
                        edit.setText(args.getString("label"));
                    }
                    SupportTintHelper.setTint(edit, getEditPrimaryColor(), getEditPrimaryColor());
                }

                editAction = (TextView) v.findViewById(2131624268);
                if (editAction != null) {
                    // Titles the current function from its type, uri and db id, which
                    // actionOnClickListener and onShortCutChoiceResult later change.
                    editAction.setText(ToggleViewHelper.getInstance().getToggleTitle(getActivity(), functionType, functionUri, functionDbId));
                    editAction.setOnClickListener(actionOnClickListener);
                }
            }
        }

        Spinner spinner1 = (Spinner) v.findViewById(2131624269);

        if (spinner1 != null) {
            // Spinner position i stands for values[i]. A location not in the list falls back to
            // position 0; location 3, for example, selects position 2.
            final int[] values = {1, 2, 3};
            String[] entries = {getString(2131231137),
                    getString(2131231138),
                    getString(2131231136)};
            int mCur = 0;
            for (int i = 0; i < values.length; i++) {
                if (values[i] == location) {
                    mCur = i;
                    break;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 2130968663, entries);

            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner1.setAdapter(adapter);
            spinner1.setSelection(mCur);


            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Ignores the initial callback fired when the spinner is first laid out.
                boolean first = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (first) {
                        first = false;
                    } else {
                        // Maps the position back to its stored value before writing it.
                        updateLocation(values[position]);
                        onNeutralCallbacks();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }

        Spinner spinner2 = (Spinner) v.findViewById(2131624270);

        if (spinner2 != null) {

            // Same position-to-value mapping as the location spinner, with 10 at position 0.
            final int[] values = {10, 20, 30};
            String[] entries = {getString(2131230815),
                    getString(2131230816),
                    getString(2131230817)};
            int mCur = 0;
            for (int i = 0; i < values.length; i++) {
                if (values[i] == alignment) {
                    mCur = i;
                    break;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 2130968663, entries);

            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner2.setAdapter(adapter);
            spinner2.setSelection(mCur);


            spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Ignores the initial callback fired when the spinner is first laid out.
                boolean first = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (first) {
                        first = false;
                    } else {
                        updateAlignment(values[position]);
                        onNeutralCallbacks();

                        // Re-evaluated after each change because alignment decides whether the
                        // margin bar is shown.
                        visibleSeekMarginPanel();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }

        DiscreteSeekBar seekBar = (DiscreteSeekBar) v.findViewById(2131624257);
        if (seekBar != null) {
            final TextView seekBarSummary = (TextView) v.findViewById(2131624258);

            int seekBarMin = 15;
            seekBar.setMin(seekBarMin);
            int seekBarMax = 60;
            seekBar.setMax(seekBarMax);

            // Out-of-range stored values are clamped to 15..60 and written back before the bar
            // shows them, so an area of 70 is saved as 60.
            if (seekBarMin > area) {
                updateArea(seekBarMin);
            } else if (seekBarMax < area) {
                updateArea(seekBarMax);
            }

            seekBar.setProgress(area);
            if (seekBarSummary != null) {
                seekBarSummary.setText(String.valueOf(area) + "%");
            }
            // The listener is attached after setProgress, so the initial positioning does not fire
            // it. Each later step writes the new percentage at once.
            seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                    updateArea(i);

                    if (seekBarSummary != null) {
                        seekBarSummary.setText(String.valueOf(i) + "%");
                    }
                    onNeutralCallbacks();
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }
            });
        }

        seekBar = (DiscreteSeekBar) v.findViewById(2131624273);
        if (seekBar != null) {
            final TextView seekBarSummary = (TextView) v.findViewById(2131624274);

            int seekBarMin = 10;
            seekBar.setMin(seekBarMin);
            int seekBarMax = 100;
            seekBar.setMax(seekBarMax);

            // Same clamping over 10..100; a width of 5 becomes 10.
            if (seekBarMin > width) {
                updateWidth(seekBarMin);
            } else if (seekBarMax < width) {
                updateWidth(seekBarMax);
            }

            seekBar.setProgress(width);
            if (seekBarSummary != null) {
                seekBarSummary.setText(String.valueOf(width) + "%");
            }
            seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                    updateWidth(i);

                    if (seekBarSummary != null) {
                        seekBarSummary.setText(String.valueOf(i) + "%");
                    }
                    onNeutralCallbacks();
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }
            });
        }

        // seekPanel3 must be found before visibleSeekMarginPanel runs below; until then it is null
        // and that call does nothing.
        seekPanel3 = v.findViewById(2131624275);
        seekBar = (DiscreteSeekBar) v.findViewById(2131624276);
        if (seekBar != null) {
            final TextView seekBarSummary = (TextView) v.findViewById(2131624277);

            int seekBarMin = 0;
            seekBar.setMin(seekBarMin);
            int seekBarMax = 90;
            seekBar.setMax(seekBarMax);

            // Clamped to 0..90, so a negative stored margin becomes 0. The summary labels the
            // value with a Pt suffix rather than a percent sign.
            if (seekBarMin > startMargin) {
                updateStartMargin(seekBarMin);
            } else if (seekBarMax < startMargin) {
                updateStartMargin(seekBarMax);
            }

            seekBar.setProgress(startMargin);
            if (seekBarSummary != null) {
                String spt = String.valueOf(startMargin) + "Pt";
                seekBarSummary.setText(spt);
            }
            seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                    updateStartMargin(i);

                    if (seekBarSummary != null) {
                        String spt = String.valueOf(i) + "Pt";
                        seekBarSummary.setText(spt);
                    }
                    onNeutralCallbacks();
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }
            });
        }

        visibleSeekMarginPanel();


        View button = v.findViewById(2131624278);
        if (button != null) {
            button.setOnClickListener(colorOnClickListener);
        }
        colorPanel = (ColorPickerCirclePanelView) v.findViewById(2131624280);
        // Paints the swatch with the colour loaded in setUp, now that the panel has been found.
        updateColorPanel();

    }

    private final View.OnClickListener actionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chooser is seeded with the current function. This fragment, which implements the
            // chooser's listener, is set as its target with request code 29.
            Toggle t = new Toggle(functionType);
            t.functionDbId = functionDbId;
            t.functionUri = functionUri;
            ShortCutChoiceDialog dialog = ShortCutChoiceDialog.newInstanceForSingle(4, t);
            dialog.setTargetFragment(FloatingDetailSettingFragmentDialog.this, 29);
            dialog.show(FloatingDetailSettingFragmentDialog.this.getFragmentManager(), "CHOICE");
        }
    };

    private final View.OnClickListener colorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onColorChanged acts only on the tag "HighlightColor", the same string used here for
            // the picker, so the two must stay equal.
            ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance("HighlightColor", highlightColor, true, true, true);
            dialog.setTargetFragment(FloatingDetailSettingFragmentDialog.this, 30);
            dialog.show(getFragmentManager(), "HighlightColor");
        }
    };


    private int splitColor(int color) {
        // Drops the alpha channel by rebuilding the colour from its red, green and blue parts.
        // Color.rgb sets alpha to 255, so 0x664E9FED becomes 0xFF4E9FED.
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onShortCutChoiceResult(String tag, Bundle args, ArrayList<Toggle> choices) {
        Toggle t;
        // Only the first choice is used; a null or empty list falls back to Toggle(0). The title
        // below is refreshed from whichever Toggle was taken.
        if (choices != null && choices.size() > 0) {
            t = choices.get(0);
        } else {
            t = new Toggle(0);
        }
        if (t != null) {
            // isFunctionType() supplies the id stored as functionType.
            updateFunction(t.isFunctionType(), t.functionDbId, t.functionUri);
        }
        editAction.setText(ToggleViewHelper.getInstance().getToggleTitle(getActivity(), t));
    }


    @Override
    public void setCallbackInit() {
        super.setCallbackInit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel goes through onNegativeCallbacks before the default DialogFragment cancel
        // handling.
        onNegativeCallbacks();
        super.onCancel(dialog);
    }

    @Override
    public void onColorChanged(String tag, int newColor) {
        // Colour results with any other tag are ignored.
        if (tag.equals("HighlightColor")) {
            updateHighlightColor(newColor);
        }
    }
}
