/*
 * Edits the shape settings of a shape widget panel. onCreateView accepts only a
 * ShapeWidgetsItemPanel into setItem, onViewCreated binds the color swatches and the gradient
 * check box, and refreshDataSet loads the panel into swatches, sliders and the shape spinner.
 * Input flows back through onClickToId, onScoreChanged, the color callbacks and the spinner, and
 * each of these writes to setItem and then calls onItemDataSetChange. The shape type, 1 or 2 in
 * the spinner, decides which sliders are shown and how the size slider is titled, both on load and
 * on change. Colors, radius, gradient, stroke and rotation are stored per state from getStateFlag,
 * which is 0 here and 1 or 2 in the subclasses, while size, height, padding and shape type are
 * shared.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import asia.eldeto.core.KeyValueAdapter;
import asia.eldeto.core.KeyValuePair;
import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;
import asia.eldeto.manageboxfree.internal.widget.TextColorView;

import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.ShapeWidgetsItemPanel;

/**
 * ShapeWidget setting:Graph/Data
 */
public class WidgetItemEditShapeData extends BaseWidgetItemEditItem {

    /**
     * Null until a matching panel arrives and again after onDestroyView; every handler checks it
     * before doing anything.
     */
    private ShapeWidgetsItemPanel setItem = null;
    /**
     * Swatches for the fill, stroke and gradient end colors, looked up by id in onViewCreated.
     */
    private TextColorView mBaseColor;
    private TextColorView mStrokeColor;
    private TextColorView mGradColor;
    private CheckedTextView mGradUse;

    /**
     * Container of the gradient settings, collapsed with GONE while the gradient is off.
     */
    protected View gradPanelView;

    // shape types: 1 = round rect, 2 = oval
    private final int[] shapeList = {1, 2};

    /**
     * Any value other than 2 gets the round rect label, so a type outside shapeList is shown as
     * round rect.
     */
    private String getShapeName(int state)
    {
        String ret;
        switch (state) {
            case 2:
                ret = getString(R.string.str_big_text_shape_oval);
                break;
            default:
                ret = getString(R.string.str_big_text_shape_round_rect);
                break;
        }
        return ret;
    }

    public WidgetItemEditShapeData()
    {
    }

    /**
     * State 0 selects the base set of per-state values; the subclasses return 1 and 2.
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

        // A null panel or a panel of another type gives the error view and keeps setItem null.
        if (targetItem != null && targetItem instanceof ShapeWidgetsItemPanel) {
            this.setItem = (ShapeWidgetsItemPanel)targetItem;

            view = super.onCreateView(inflater, container, savedInstanceState, targetItem);
        } else {
            view = getErrorView();
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before the base teardown so that late callbacks do nothing.
        this.setItem = null;
        super.onDestroyView();
    }

    /**
     * Flips the option flag for this state and returns the value read back, or false without a
     * panel. refreshDataSet feeds the same flag to visibleOptionPanel.
     */
    @Override
    public boolean changeOptionUseChange()
    {
        boolean useFlag = false;
        if (this.setItem != null) {
            this.setItem.setOption(!this.setItem.getOptionStatus(getStateFlag()), getStateFlag());
            useFlag = this.setItem.getOptionStatus(getStateFlag());
        }
        return useFlag;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mBaseColor = (TextColorView)view.findViewById(R.id.colorview_main);
        mStrokeColor = (TextColorView)view.findViewById(R.id.colorview_stroke);
        mGradColor = (TextColorView)view.findViewById(R.id.colorview_grad_base);

        this.gradPanelView = view.findViewById(R.id.grad_panel);
        this.mGradUse = (CheckedTextView)view.findViewById(R.id.check_grad_use);
        this.mGradUse.setOnClickListener(this);

        // Runs last, once every field has been bound.
        refreshDataSet(view);
    }

    //onClick
    private void onChangeGradUse()
    {
        // Flips the gradient flag, then shows or hides the panel from the value read back.
        if (this.setItem != null) {
            this.setItem.setUseGrad(!this.setItem.getUseGrad(getStateFlag()), getStateFlag());
            visibleGradPanel(this.setItem.getUseGrad(getStateFlag()));
        }
    }

    /**
     * Keeps the check box and panel in step; missing views are skipped.
     */
    private void visibleGradPanel(boolean flag)
    {
        if (this.mGradUse != null) {
            this.mGradUse.setChecked(flag);
        }
        if (this.gradPanelView != null) {
            this.gradPanelView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Loads the colors through the fields. When c is given, it also loads the sliders, the spinner
     * and the shape-dependent visibility from c, then the gradient and option panels.
     */
    private void refreshDataSet(View c)
    {
        if (setItem != null) {

            //Colors
            refreshColorView(this.mBaseColor, this.setItem.getColor(getStateFlag()), true);

            refreshColorView(this.mStrokeColor, this.setItem.getStrokeColorStatus(getStateFlag()), true);

            refreshColorView(this.mGradColor, this.setItem.getGradColor(getStateFlag()), true);


            //Data
            if (c != null) {
                // Each call passes the current value followed by two bounds, the larger first,
                // e.g. 500 and 1 for size and height, and 180 and -180 for gradient angle and
                // rotation.
                refreshScoreView(c.findViewById(R.id.score_data_size), this.setItem.getSize(), 500, 1);
                refreshScoreView(c.findViewById(R.id.score_data_height), this.setItem.getHeight(), 500, 1);

                refreshScoreView(c.findViewById(R.id.score_rect_padding), this.setItem.getPadding(), 255, 0);
                refreshScoreView(c.findViewById(R.id.score_data_radius), this.setItem.getRadius(getStateFlag()), 50, 0);


                refreshScoreView(c.findViewById(R.id.score_grad_angle), this.setItem.getGradAngle(getStateFlag()), 180, -180);

                refreshScoreView(c.findViewById(R.id.score_stroke_thickness), this.setItem.getStrokeSizeStatus(getStateFlag()), 12, 0);

                refreshScoreView(c.findViewById(R.id.score_rotate), this.setItem.getRotateStatus(getStateFlag()), 180, -180);

                setUpShapeSpinnerAdapter(c.findViewById(R.id.spinner_shape_type), this.setItem.getShapeType());

                // Applied on load too, so an oval opens with the sliders hidden for that shape
                // already gone.
                onShapeTypeRefreshPanels(c, this.setItem.getShapeType());
            }


            visibleGradPanel(this.setItem.getUseGrad(getStateFlag()));

            visibleOptionPanel(this.setItem.getOptionStatus(getStateFlag()));
        }
    }


    @Override
    public void onClickToId(int id)
    {
        // Base handling runs first for every click.
        super.onClickToId(id);


        if (this.setItem != null) {
            switch (id) {
                case R.id.colorview_main:
                    requestBaseColorChange(this.setItem.getColor(getStateFlag()));
                    break;
                case R.id.colorview_grad_base:
                    requestGradEndColorChange(this.setItem.getGradColor(getStateFlag()));
                    break;
                case R.id.colorview_stroke:
                    requestStrokeColorChange(this.setItem.getStrokeColorStatus(getStateFlag()));
                    break;
                // Toggles and refreshes the gradient panel before notifying, so the notice sees
                // the new flag.
                case R.id.check_grad_use:
                    onChangeGradUse();
                    onItemDataSetChange();
                    break;
            }
        }
    }

    @Override
    public void onScoreChanged(ScoreView v, int score)
    {
        if (this.setItem != null) {
            // Routes each slider id to its setter. Size, height and padding are stored without a
            // state, the rest for the current state, and ids not listed are ignored.
            switch (v.getId()) {
                case R.id.score_data_size:
                    this.setItem.setSize(score);
                    onItemDataSetChange();
                    break;
                case R.id.score_data_height:
                    this.setItem.setHeight(score);
                    onItemDataSetChange();
                    break;
                case R.id.score_rect_padding:
                    this.setItem.setPadding(score);
                    onItemDataSetChange();
                    break;
                case R.id.score_data_radius:
                    this.setItem.setRadius(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.score_stroke_thickness:
                    this.setItem.setStrokeSize(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.score_grad_angle:
                    this.setItem.setGradAngle(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.score_rotate:
                    this.setItem.setRotate(score, getStateFlag());
                    onItemDataSetChange();
                    break;
            }
        }
    }

    @Override
    public void onBaseColorChanged(int newColor)
    {
        // An equal color returns early with no write and no notice; otherwise the color is stored,
        // the swatch repainted from the stored value, and a change sent.
        if (this.setItem != null && newColor != this.setItem.getColor(getStateFlag())) {
            this.setItem.setColor(newColor, getStateFlag());
            refreshColorView(this.mBaseColor, this.setItem.getColor(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onStrokeColorChanged(int newColor)
    {
        // Same compare, store, repaint and notify steps, applied to the stroke color.
        if (this.setItem != null && newColor != this.setItem.getStrokeColorStatus(getStateFlag())) {
            this.setItem.setStrokeColor(newColor, getStateFlag());
            refreshColorView(this.mStrokeColor, this.setItem.getStrokeColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onGradEndColorChanged(int newColor)
    {
        // Same steps, applied to the gradient end color.
        if (this.setItem != null && newColor != this.setItem.getGradColor(getStateFlag())) {
            this.setItem.setGradColor(newColor, getStateFlag());
            refreshColorView(this.mGradColor, this.setItem.getGradColor(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    //spinner
    public void onShapeChanged(int type)
    {
        // Stores the selected type, then updates the panels through getView. When the view is
        // gone, only the model changes and the notice is still sent.
        if (this.setItem != null) {
            this.setItem.setShapeType(type);
            final View view = getView();
            onShapeTypeRefreshPanels(view, type);
            onItemDataSetChange();
        }
    }

    //shape Type
    private void onShapeTypeRefreshPanels(View view, int state)
    {
        // Type 2 retitles the size slider as a radius size and hides the radius slider, the height
        // slider and one more view. Any other type shows them again with the plain size title, so
        // for example type 1 takes the default branch.
        if (view != null) {
            switch (state) {
                case 2:
                    changeTitleScoreView(view.findViewById(R.id.score_data_size), getString(R.string.str_text_title_size_radius));

                    visiblePanel(view.findViewById(R.id.score_data_radius), false);
                    visiblePanel(view.findViewById(R.id.score_data_height), false);
                    visiblePanel(view.findViewById(2131624530), false);
                    break;
                default:
                    changeTitleScoreView(view.findViewById(R.id.score_data_size), getString(R.string.str_text_title_size));

                    visiblePanel(view.findViewById(R.id.score_data_radius), true);
                    visiblePanel(view.findViewById(R.id.score_data_height), true);
                    visiblePanel(view.findViewById(2131624530), true);
                    break;
            }
        }
    }


    //type spinner
    private void setUpShapeSpinnerAdapter(View v, int nowState)
    {
        if (v != null && v instanceof Spinner) {
            KeyValueAdapter adapter = new KeyValueAdapter(getContext(), R.layout.support_simple_spinner_dropdown_one_line_item);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            // One entry is added per shapeList element, and select is the index whose type equals
            // nowState: nowState 2 gives 1, and a type outside the list leaves -1.
            int select = -1;
            for (int i = 0; i < this.shapeList.length; i++) {
                adapter.add(new KeyValuePair(this.shapeList[i], getShapeName(this.shapeList[i])));
                if (this.shapeList[i] == nowState) {
                    select = i;
                }
            }

            supportSetUpSpinner((Spinner)v, adapter, select, new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
                {
                    final Object obj = adapterView.getSelectedItem();
                    // The chosen item's key, 1 or 2, goes to onShapeChanged; items that are not a
                    // KeyValuePair are ignored.
                    if (obj != null && obj instanceof KeyValuePair) {
                        KeyValuePair shapepair = (KeyValuePair)obj;
                        onShapeChanged(shapepair.getKey());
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
