/*
 * Edits the icon settings of an IconWidgetsItemPanel for one display state, chosen by
 * getStateFlag, which is 0 here and overridden by the state subclasses. onCreateView keeps the
 * panel only when it has the right type. onViewCreated then wires the icon picker and fills the
 * colour, slider and shape controls from the panel. Every user change, from a slider, the colour
 * picker, the shape spinner or the icon dialog, writes into the panel and then calls
 * onItemDataSetChange. Each handler does nothing while setItem is null, which is the case before a
 * matching panel arrives and after onDestroyView.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import asia.eldeto.core.KeyValueAdapter;
import asia.eldeto.core.KeyValuePair;
import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.icon.ImageChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;
import asia.eldeto.manageboxfree.internal.widget.TextColorView;

import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.IconWidgetsItemPanel;

public class WidgetItemEditIconData extends BaseWidgetItemEditItem implements ImageChoiceFragmentDialog.onDialogListener {

	private TextColorView mBaseColor;
	/**
	 * The panel being edited; it is null until onCreateView receives an IconWidgetsItemPanel and
	 * again after onDestroyView, and every handler checks it first.
	 */
	private IconWidgetsItemPanel setItem = null;

    // shape types: none, rectangle, circle
    private final int[] shapeList = {0, 1, 2};


	/**
	 * State 0; the State1 and State2 subclasses return 1 and 2, so one editor class reads and
	 * writes each state's own colour, shape, icon padding, stroke, radius, rotation, option flag
	 * and icon.
	 */
	@Override
	public int getStateFlag(){
		return 0;
	}

    /**
     * Maps a shape code to its spinner label; any value other than 1 or 2 falls through default
     * into "NONE".
     */
    private String getShapeName(int state){
        String s;
		switch (state){
            default:
            case 0:
                s = "NONE";
            break;

			case 1:
                s = "RECT";
            break;

            case 2:
                s = "CIRCLE";
            break;
        }
        return s;
    }

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, AbsWidgetsPanel targetItem){
		View v;
		// On a missing or wrong panel type the error view is returned and setItem stays unset, so
		// the later callbacks do nothing.
		if(targetItem != null && targetItem instanceof IconWidgetsItemPanel) {
			setItem = (IconWidgetsItemPanel) targetItem;
			v =  super.onCreateView(inflater, container, savedInstanceState, targetItem);
		}else {
			v = getErrorView();
		}
		return v;
	}

	@Override
	public void onDestroyView(){
		setItem = null;
		super.onDestroyView();
	}

	@Override
	public boolean changeOptionUseChange(){
		boolean status = false;
		if(setItem != null) {
			setItem.setOption(!setItem.getOptionStatus(getStateFlag()), getStateFlag());
			status = setItem.getOptionStatus(getStateFlag());
		}
		return status;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		mBaseColor =(TextColorView) view.findViewById(R.id.exedit_color_view);

        View icon = view.findViewById(R.id.exdit_icon);
        if(icon != null){
            icon.setOnClickListener(this);
        }

		refreshDataSet(view);
	}

	private void refreshDataSet(View view){
        if(setItem != null){

            refreshColorView(mBaseColor, setItem.getColor(getStateFlag()), true);

            if(view != null) {
				// Each slider gets the current value plus two bounds, e.g. rotation between 180
				// and -180; size and padding are read without the state flag, while the other four
				// use this state's values.
				refreshScoreView(view.findViewById(R.id.exedit_size), setItem.getSize(), 255, 1);
				refreshScoreView(view.findViewById(R.id.exedit_padding), setItem.getPadding(), 255, 0);
				refreshScoreView(view.findViewById(R.id.exedit_icon_padding), setItem.getIconPadding(getStateFlag()), 30, 0);
				refreshScoreView(view.findViewById(R.id.exedit_stroke_size), setItem.getStrokeSizeStatus(getStateFlag()), 12, 0);
				refreshScoreView(view.findViewById(R.id.exedit_radius), setItem.getRadius(getStateFlag()), 50, 0);
				refreshScoreView(view.findViewById(R.id.exedit_rotate), setItem.getRotateStatus(getStateFlag()), 180, -180);

                setUpShapeSpinnerAdapter(view.findViewById(R.id.exedit_shape_type), setItem.getShapeType(getStateFlag()));

                // Shows or hides the stroke and radius sliders to match the stored shape before
                // the user touches the spinner.
                onShapeTypeRefreshPanels(view, setItem.getShapeType(getStateFlag()));
            }

			// Option panel visibility follows the same per-state flag that changeOptionUseChange
			// toggles.
			visibleOptionPanel(setItem.getOptionStatus(getStateFlag()));

		}
	}

	@Override
	public void onClickToId(int id){
		super.onClickToId(id);
        if(setItem != null) {
            switch (id) {
                case R.id.exedit_color_view:
                    requestBaseColorChange(setItem.getColor(getStateFlag()));
                    break;

                case R.id.exdit_icon: {
                    ImageChoiceFragmentDialog dialog = ImageChoiceFragmentDialog.newInstance();
                    // Registering this fragment as target lets the dialog deliver its choice to
                    // onImageChoice.
                    dialog.setTargetFragment(this, 333);
                    dialog.show(getFragmentManager(), "IMAGE_CHOICE");
                }
                break;
            }
        }
	}

	@Override
	public void onScoreChanged(ScoreView v, int score){
		if(setItem != null){
			switch (v.getId()){
				case R.id.exedit_size:
					setItem.setSize(score);
					onItemDataSetChange();
				break;

				case R.id.exedit_padding:
					setItem.setPadding(score);
					onItemDataSetChange();
				break;

				case R.id.exedit_icon_padding:
					setItem.setIconPadding(score, getStateFlag());
					onItemDataSetChange();
				break;

				case R.id.exedit_stroke_size:
					setItem.setStrokeSize(score, getStateFlag());
					onItemDataSetChange();
				break;

				case R.id.exedit_radius:
					setItem.setRadius(score, getStateFlag());
					onItemDataSetChange();
				break;

				case R.id.exedit_rotate:
					setItem.setRotate(score, getStateFlag());
					onItemDataSetChange();
				break;
			}
		}
	}

	@Override
	public void onBaseColorChanged(int color){
		if(setItem != null) {
			// Skips the write, the swatch refresh and the change notice when the picked colour
			// equals the stored one.
			if (color != setItem.getColor(getStateFlag())) {
				setItem.setColor(color, getStateFlag());
				refreshColorView(mBaseColor, setItem.getColor(getStateFlag()), false);
				onItemDataSetChange();
			}
		}
	}

    public void onShapeChanged(int type){
        if(setItem != null) {
            setItem.setShapeType(type, getStateFlag());
            // Called from the spinner listener, so the root comes from getView(); a null view is
            // tolerated by onShapeTypeRefreshPanels.
            onShapeTypeRefreshPanels(getView(), type);
            onItemDataSetChange();
        }
    }

    /**
     * Shape 1 shows both stroke and radius, shape 2 shows stroke only, and any other value,
     * including 0, hides both.
     */
    private void onShapeTypeRefreshPanels(View view, int state){
        if(view != null){
            switch (state){
                default:
                    visiblePanel(view.findViewById(R.id.exedit_stroke_size), false);
                    visiblePanel(view.findViewById(R.id.exedit_radius), false);
                break;

                case 2:
                    visiblePanel(view.findViewById(R.id.exedit_stroke_size), true);
                    visiblePanel(view.findViewById(R.id.exedit_radius), false);
                break;

                case 1:
                    visiblePanel(view.findViewById(R.id.exedit_stroke_size), true);
                    visiblePanel(view.findViewById(R.id.exedit_radius), true);
                break;
            }
        }
    }

    /**
     * Fills the spinner with every entry of shapeList and preselects the one whose key equals
     * nowState, e.g. state 2 gives position 2; an unknown state leaves pos at -1.
     */
    private void setUpShapeSpinnerAdapter(View v, int nowState){

        if(v != null && v instanceof Spinner){
            KeyValueAdapter adapter = new KeyValueAdapter(getContext(), 2130968667);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            int pos = -1;

            for(int i = 0;i < shapeList.length;i++){
                adapter.add(new KeyValuePair(shapeList[i], getShapeName(shapeList[i])));
                if(shapeList[i] == nowState){
                    pos = i;
                }
            }

            supportSetUpSpinner((Spinner)v, adapter, pos, new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The key of the selected pair is the shape code handed to onShapeChanged.
                    Object obj = parent.getSelectedItem();

                    if(obj != null && obj instanceof KeyValuePair){
                        KeyValuePair item = (KeyValuePair) obj;
                        onShapeChanged(item.getKey());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

	@Override
	public void onImageChoice(String tag, Bundle returnArgs, int icon, int iconLayer){
		if(setItem != null){
			setItem.setIconKey(icon, getStateFlag());
            onItemDataSetChange();
		}
	}
}
