/*
 * Edits the graph and data settings of a pie widget panel. onCreateView accepts only a
 * PieWidgetsItemPanel and keeps it in setItem. onViewCreated binds the color swatches, font button
 * and check boxes, and then refreshDataSet copies the panel's current values into them. After
 * that, each click, slider move, color or font pick and spinner selection writes one value back
 * into setItem and calls onItemDataSetChange. Many values are read and written per state number
 * from getStateFlag, which is 0 here and 1 or 2 in the State1 and State2 subclasses, while size,
 * paddings, thickness, slice padding, rotation and slice preset are shared by all states.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import asia.eldeto.core.KeyValueAdapter;
import asia.eldeto.core.KeyValuePair;
import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;
import asia.eldeto.manageboxfree.internal.widget.TextColorView;

import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.GraphSlicePreset;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;

/**
 * Pie widget setting:Graph/Data
 */
public class WidgetItemEditPieData extends BaseWidgetItemEditItem {

    /**
     * The panel being edited. It stays null when onCreateView got another panel type, and again
     * after onDestroyView, which turns every refresh and handler below into a no-op.
     */
    private PieWidgetsItemPanel setItem = null;
    /**
     * Swatches for the base, use, peak and value colors, found by id in onViewCreated. Each is
     * handed to refreshColorView as found, including when the layout lacks it.
     */
    private TextColorView      mBaseColor;
    private TextColorView      mUseColor;
    private TextColorView      mPeakColor;
    private TextColorView      mValueColor;
    /**
     * Peak toggle, whose checked state visiblePeakPanel keeps in step with the panel's peak flag.
     */
    private CheckedTextView    mPeakUse;
    /**
     * Value-mark toggle, set from isValueMarkStatus on refresh and again after every click on it.
     */
    private CheckedTextView    mUseMark;
    /**
     * Assigned only when the button_font view really is a Button, so that the font name can be
     * written onto it.
     */
    private Button              mFontButton;

    /**
     * Container of the peak settings, collapsed with GONE so that it takes no space while the peak
     * option is off.
     */
    protected View              peakPanelView;

    public WidgetItemEditPieData()
    {
    }

    /**
     * State 0 selects the base set of per-state values; the State1 and State2 subclasses return 1
     * and 2.
     */
    @Override
    public int getStateFlag()
    {
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, AbsWidgetsPanel targetItem)
    {
        View view = null;

        // A null panel or a panel of another type yields the error view and leaves setItem null,
        // so the later refresh has nothing to load.
        if (targetItem != null && targetItem instanceof PieWidgetsItemPanel) {
            // Stored before the view is built so that the panel is in place when onViewCreated
            // runs refreshDataSet.
            this.setItem = (PieWidgetsItemPanel)targetItem;

            view = super.onCreateView(inflater, container, savedInstanceState, targetItem);
        } else {
            view = getErrorView();
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Dropped before the base teardown so that listeners firing after the view is gone find
        // null and return early.
        this.setItem = null;
        super.onDestroyView();
    }

    /**
     * Flips the value-display option for the current state and returns the flag read back from the
     * panel, so the caller gets what was stored. With no panel it returns false. refreshDataSet
     * passes the same flag to visibleOptionPanel.
     */
    @Override
    public boolean changeOptionUseChange()
    {
        boolean useFlag = false;
        if (this.setItem != null) {
            this.setItem.setValueEnable(!this.setItem.isValueStatus(getStateFlag()), getStateFlag());
            useFlag = this.setItem.isValueStatus(getStateFlag());
        }
        return useFlag;
    }

    /**
     * Toggles the peak flag for this state, then sets the check box and panel from the value read
     * back rather than from the local negation.
     */
    private void onChangePeakUse()
    {
        if (this.setItem != null) {
            this.setItem.setPeak(!this.setItem.isPeakStatus(getStateFlag()), getStateFlag());
            visiblePeakPanel(this.setItem.isPeakStatus(getStateFlag()));
        }
    }

    /**
     * Keeps check box and panel visibility in agreement; either view may be missing and is then
     * skipped.
     */
    private void visiblePeakPanel(boolean flag)
    {
        if (this.mPeakUse != null) {
            this.mPeakUse.setChecked(flag);
        }
        if (this.peakPanelView != null) {
            this.peakPanelView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The base setup runs first, then the views are looked up, and they are filled from the
        // panel last.
        super.onViewCreated(view, savedInstanceState);

        mBaseColor = (TextColorView)view.findViewById(R.id.colorview_main);
        mUseColor = (TextColorView)view.findViewById(R.id.colorview_use);
        mPeakColor = (TextColorView)view.findViewById(R.id.colorview_peak);
        mValueColor = (TextColorView)view.findViewById(R.id.colorview_value);

        //Help
        View vb = view.findViewById(R.id.button_help);
        // The fragment itself listens for clicks on help, font and both check boxes; the ids
        // arrive in onClickToId.
        if (vb != null) {
            vb.setOnClickListener(this);
        }

        View vf = view.findViewById(R.id.button_font);
        if (vf != null) {
            // The click listener is attached even when the view is not a Button; only the label
            // update needs the cast.
            if (vf instanceof Button) {
                this.mFontButton = (Button)vf;
            }
            vf.setOnClickListener(this);
        }

        this.peakPanelView = view.findViewById(R.id.check_peak_panel);
        mPeakUse = (CheckedTextView)view.findViewById(R.id.check_peak_use);
        if (this.mPeakUse != null) {
            this.mPeakUse.setOnClickListener(this);
        }

        this.mUseMark = (CheckedTextView)view.findViewById(R.id.check_mark_use);
        if (this.mUseMark != null) {
            this.mUseMark.setOnClickListener(this);
        }

        // Runs only after every field above is assigned, because refreshDataSet writes through
        // those fields.
        refreshDataSet(view);
    }

    /**
     * Without a font button the name is simply dropped.
     */
    private void refreshFontName(String name)
    {
        if (this.mFontButton != null) {
            this.mFontButton.setText(name);
        }
    }

    /**
     * Copies the panel into the views: colors through the fields, sliders and the spinner looked
     * up in c, then the mark box, the font label and the visibility of both panels. When c is null
     * only the field-backed views are refreshed.
     */
    private void refreshDataSet(View c)
    {
        if (setItem != null) {

            //Colors
            refreshColorView(this.mBaseColor, this.setItem.getBaseColorStatus(getStateFlag()), true);
            refreshColorView(this.mUseColor, this.setItem.getUseColorStatus(getStateFlag()), true);
            refreshColorView(this.mPeakColor, this.setItem.getPeakColorStatus(getStateFlag()), true);
            refreshColorView(this.mValueColor, this.setItem.getValueColorStatus(getStateFlag()), true);

            //Data
            if (c != null) {
                // Each call passes the current value followed by two bounds, the larger first,
                // e.g. 255 and 1 for data size, 180 and -180 for rotation, and 50 and -50 for the
                // value offsets.
                refreshScoreView(c.findViewById(R.id.score_data_size), this.setItem.getSize(), 255, 1);

                // Peak value is read for the current state, while size, paddings, thickness, slice
                // padding and rotation are read without the state flag.
                refreshScoreView(c.findViewById(R.id.score_peak_val), this.setItem.getPeakValStatus(getStateFlag()), 100, 10);

                refreshScoreView(c.findViewById(R.id.score_rect_padding), this.setItem.getPadding(), 255, 0);
                refreshScoreView(c.findViewById(R.id.score_graph_thickness), this.setItem.getThickness(), 100, 0);
                refreshScoreView(c.findViewById(R.id.score_graph_padding), this.setItem.getGraphPadding(), 75, 0);

                refreshScoreView(c.findViewById(R.id.score_graph_slice_pad), this.setItem.getSlicePadding(), 12, 0);

                refreshScoreView(c.findViewById(R.id.score_rotate), this.setItem.getRotate(), 180, -180);

                refreshScoreView(c.findViewById(R.id.score_value_size), this.setItem.getValueSizeStatus(getStateFlag()), 50, 1);
                refreshScoreView(c.findViewById(R.id.score_value_x), this.setItem.getValueXStatus(getStateFlag()), 50, -50);
                refreshScoreView(c.findViewById(R.id.score_value_y), this.setItem.getValueYStatus(getStateFlag()), 50, -50);

                // The slice spinner is rebuilt on each refresh with the panel's current preset
                // preselected.
                setUpGraphSpinnerAdapter(c.findViewById(R.id.spinner_graph_type), this.setItem.getGraphSlice());
            }

            if (this.mUseMark != null) {
                this.mUseMark.setChecked(this.setItem.isValueMarkStatus(getStateFlag()));
            }

            // The label is the font name the panel derives for this state, which needs a Context.
            refreshFontName(this.setItem.getTypefaceName(getContext(), getStateFlag()));
            visiblePeakPanel(this.setItem.isPeakStatus(getStateFlag()));
            visibleOptionPanel(this.setItem.isValueStatus(getStateFlag()));
        }
    }


    @Override
    public void onClickToId(int id)
    {
        // Every click reaches the base handling first; the cases below only add this editor's ids.
        super.onClickToId(id);


        if (this.setItem != null) {
            switch (id) {
                // Color and font clicks pass the current value for this state to the base request
                // methods and change nothing here.
                case R.id.colorview_main:
                    requestBaseColorChange(this.setItem.getBaseColorStatus(getStateFlag()));
                    break;
                case R.id.colorview_use:
                    requestUseColorChange(this.setItem.getUseColorStatus(getStateFlag()));
                    break;
                case R.id.colorview_peak:
                    requestPeakColorChange(this.setItem.getPeakColorStatus(getStateFlag()));
                    break;
                case R.id.colorview_value:
                    //Value Color
                    requestValueColorChange(this.setItem.getValueColorStatus(getStateFlag()));
                    break;
                case R.id.button_font:
                    requestFontChange(this.setItem.getTypefacePath(getStateFlag()));
                    break;
                // The peak toggle updates model, check box and panel before notifying, so the
                // notice sees the new flag.
                case R.id.check_peak_use:
                    onChangePeakUse();
                    onItemDataSetChange();
                    break;
                case R.id.check_mark_use:
                    // Same pattern as the peak toggle: flip, read back into the check box, notify.
                    this.setItem.setValueMarkEnable(!this.setItem.isValueMarkStatus(getStateFlag()), getStateFlag());
                    if (this.mUseMark != null) {
                        this.mUseMark.setChecked(this.setItem.isValueMarkStatus(getStateFlag()));
                    }
                    onItemDataSetChange();
                    break;
            }
        }
    }

    @Override
    public void onScoreChanged(ScoreView v, int score)
    {
        if (this.setItem != null) {
            // Routes slider changes by view id into the panel, and each change is followed by
            // onItemDataSetChange. Ids not listed are ignored, and size, paddings, thickness,
            // slice padding and rotation are stored without a state.
            switch (v.getId()) {
                case R.id.score_data_size:
                    this.setItem.setSize(score);
                    onItemDataSetChange();
                    break;
                case R.id.score_peak_val:
                    this.setItem.setPeakVal(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.score_rect_padding:
                    this.setItem.setPadding(score);
                    onItemDataSetChange();
                    break;

                case R.id.score_graph_slice_pad:
                    this.setItem.setSlicePadding(score);
                    onItemDataSetChange();
                    break;

                case R.id.score_graph_thickness:
                    this.setItem.setThickness(score);
                    onItemDataSetChange();
                    break;
                case R.id.score_graph_padding:
                    this.setItem.setGraphPadding(score);
                    onItemDataSetChange();
                    break;

                case R.id.score_rotate:
                    this.setItem.setRotate(score);
                    onItemDataSetChange();
                    break;

                case R.id.score_value_size:
                    this.setItem.setValueSize(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.score_value_x:
                    this.setItem.setValueX(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.score_value_y:
                    this.setItem.setValueY(score, getStateFlag());
                    onItemDataSetChange();
                    break;
            }
        }
    }

    @Override
    public void onBaseColorChanged(int newColor)
    {
        // An equal color returns early, so picking the same color writes nothing and sends no
        // change notice. The swatch is repainted from the stored value with false, whereas the
        // initial fill passes true.
        if (this.setItem != null && newColor != this.setItem.getBaseColorStatus(getStateFlag())) {
            this.setItem.setBaseColor(newColor, getStateFlag());
            refreshColorView(this.mBaseColor, this.setItem.getBaseColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onUseColorChanged(int newColor)
    {
        // Same compare, store, repaint and notify steps as the base color, applied to the use
        // color.
        if (this.setItem != null && newColor != this.setItem.getUseColorStatus(getStateFlag())) {
            this.setItem.setUseColor(newColor, getStateFlag());
            refreshColorView(this.mUseColor, this.setItem.getUseColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onPeakColorChanged(int newColor)
    {
        // Same steps again, applied to the peak color of this state.
        if (this.setItem != null && newColor != this.setItem.getPeakColorStatus(getStateFlag())) {
            this.setItem.setPeakColor(newColor, getStateFlag());
            refreshColorView(this.mPeakColor, this.setItem.getPeakColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onValueColorChanged(int newColor)
    {
        // Same steps again, applied to the value color of this state.
        if (this.setItem != null && newColor != this.setItem.getValueColorStatus(getStateFlag())) {
            this.setItem.setValueColor(newColor, getStateFlag());
            refreshColorView(this.mValueColor, this.setItem.getValueColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    /**
     * Maps the spinner key back to a preset with fromId and stores it only if it differs. It
     * notifies whenever a panel is present, also for an unchanged preset.
     */
    public void onGraphChanged(int id)
    {
        if (this.setItem != null) {
            GraphSlicePreset gp = GraphSlicePreset.fromId(id);
            if (gp != this.setItem.getGraphSlice()) {
                this.setItem.setGraphSlice(gp);
            }
            onItemDataSetChange();
        }
    }

    /**
     * Stores the chosen font path for this state and shows the name the panel derives from it; tag
     * and args are not read.
     */
    @Override
    public void onFontChoice(String tag, Bundle args, String uri)
    {
        if (this.setItem != null) {
            this.setItem.setTypefacePath(uri, getStateFlag());
            refreshFontName(this.setItem.getTypefaceName(getContext(), getStateFlag()));
            onItemDataSetChange();
        }
    }


    //graph spinner
    private void setUpGraphSpinnerAdapter(View v, GraphSlicePreset nowState)
    {
        // Skipped when the view is missing or is not a Spinner.
        if (v != null && v instanceof Spinner) {
            KeyValueAdapter adapter = new KeyValueAdapter(getContext(), R.layout.support_simple_spinner_dropdown_one_line_item);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            // One entry is added per GraphSlicePreset in values() order, so the loop index equals
            // the spinner position. For example, if nowState is the third constant, select becomes
            // 2; if none matches, e.g. nowState is null, select stays -1.
            int select = -1;
            Context context = getContext();
            GraphSlicePreset[] list = GraphSlicePreset.values();
            for (int i = 0; i < list.length; i++) {
                adapter.add(new KeyValuePair(list[i].getId(), list[i].getName(context)));
                if (list[i] == nowState) {
                    select = i;
                }
            }

            supportSetUpSpinner((Spinner)v, adapter, select, new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
                {
                    final Object obj = adapterView.getSelectedItem();
                    // The selection is resolved through the selected item's key rather than its
                    // position, and items that are not a KeyValuePair are ignored.
                    if (obj != null && obj instanceof KeyValuePair) {
                        KeyValuePair typepair = (KeyValuePair)obj;
                        onGraphChanged(typepair.getKey());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
        }
    }

}
