/*
 * Edits the settings of a line-graph widget panel: its colors, sizes, peak and value-label
 * options, font and graph slice type. onCreateView keeps the target only if it is a
 * LineGraphWidgetsItemPanel. onViewCreated then finds the controls, registers this object as their
 * click listener, and refreshDataSet copies the panel's current values into them. User input comes
 * back through onClickToId, onScoreChanged, the color callbacks, onFontChoice and the spinner
 * listener; each writes to setItem and then calls onItemDataSetChange. Settings that vary by state
 * are read and written with getStateFlag(), so a subclass that returns another number edits that
 * state's values with the same screen.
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
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;

public class WidgetItemEditLineData extends BaseWidgetItemEditItem{
	
	/**
	 * The panel being edited; it is null when the target had the wrong type or after
	 * onDestroyView, and every handler that uses it checks for null first and does nothing.
	 */
	private LineGraphWidgetsItemPanel setItem=null;
	
	@Override
	public int getStateFlag(){
		return 0;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState,AbsWidgetsPanel targetItem) {
		View view = null;
		// Only a line-graph panel gets the base-class layout; any other target, null included,
		// gets the error view with nothing to edit.
		if(targetItem != null && targetItem instanceof LineGraphWidgetsItemPanel){
			setItem = (LineGraphWidgetsItemPanel)targetItem;
			view = super.onCreateView(inflater, container, savedInstanceState,targetItem);
		}else{
			view = getErrorView();
		}
		return view;
	}
	
	


	@Override
	public void onDestroyView() {
		// Clearing the panel makes any callback that arrives after the view is gone fall through
		// the null checks.
		setItem = null;
		super.onDestroyView();
	}
	
	/**
	 * 数値表示の有効・無効を切り替える
	 */
	@Override
	public boolean changeOptionUseChange(){
		boolean flag = false;
		if(setItem != null){
			// Reads the current flag, stores its inverse, then reads it again, so the returned
			// value is what the panel actually holds; without a panel the result is false.
			setItem.setValueEnable(!setItem.isValueStatus(getStateFlag()),getStateFlag());
			flag = setItem.isValueStatus(getStateFlag());
		}
		return flag;
	}
	
	/**
	 * Toggles the peak flag, then sets the checkbox and the peak panel from the stored value
	 * rather than from the click.
	 */
	private void onChangePeakUse(){
		if(setItem != null){
			setItem.setPeak(!setItem.isPeakStatus(getStateFlag()),getStateFlag());
			visiblePeakPanel(setItem.isPeakStatus(getStateFlag()));
		}
	}
	
	/**
	 * Either view may be missing from the layout. GONE, unlike INVISIBLE, also frees the hidden
	 * panel's layout space.
	 */
	private void visiblePeakPanel(boolean flag){
		if(mPeakUse != null){
			mPeakUse.setChecked(flag);
		}
		if(peakPanelView != null){
			peakPanelView.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}
	

	
	//設定view
	
	 //ベースカラー
	private TextColorView mBaseColor;
	 //全使用カラー
	private TextColorView mUseColor;
	 //ピーク
	private TextColorView mPeakColor;
	 //数値
	private TextColorView mValueColor;	
	 //フォント
	private Button mFontButton;
	 //ピーク有効
	private CheckedTextView mPeakUse;
	 //ピーク Panel
	protected View peakPanelView;
	 //数値マーク有効
	private CheckedTextView mUseMark;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mBaseColor = (TextColorView)view.findViewById(R.id.wdg_edit_data_base_color);
		mUseColor = (TextColorView)view.findViewById(R.id.wdg_edit_data_use_color);
		mPeakColor = (TextColorView)view.findViewById(R.id.wdg_edit_data_peak_color);
		mValueColor = (TextColorView)view.findViewById(R.id.wdg_edit_data_value_color);
		
		View icon = view.findViewById(R.id.wdg_edit_icon_use_icon);
		if(icon != null)icon.setOnClickListener(this);

		View font = view.findViewById(R.id.wdg_edit_data_value_font_button);
		if(font != null){
			// The font control may be any View: only a Button gets its label updated with the font
			// name, but any view type still receives the click listener.
			if(font instanceof Button){
				mFontButton = (Button)font;
			}
			font.setOnClickListener(this);
		}
		peakPanelView = view.findViewById(R.id.wdg_edit_data_peak_use_panel);
		
		mPeakUse = (CheckedTextView)view.findViewById(R.id.wdg_edit_data_peak_use);
		if(mPeakUse != null){
			mPeakUse.setOnClickListener(this);
		}
		
		mUseMark = (CheckedTextView)view.findViewById(R.id.wdg_edit_data_value_text_use);
		if(mUseMark != null){
			mUseMark.setOnClickListener(this);
		}
		
		// Runs last because it writes into the fields assigned above.
		refreshDataSet(view);
	}
	
	private void refreshFontName(String name){
		if(mFontButton != null)mFontButton.setText(name);
	}
	
	/**
	 * Pushes every stored setting into its control. Score views and the graph spinner are looked
	 * up in the given view, so they are skipped when it is null.
	 */
	private void refreshDataSet(View view){
		if(setItem != null){
			refreshColorView(mBaseColor,setItem.getBaseColorStatus(getStateFlag()),true);
			refreshColorView(mUseColor,setItem.getUseColorStatus(getStateFlag()),true);
			refreshColorView(mPeakColor,setItem.getPeakColorStatus(getStateFlag()),true);
			refreshColorView(mValueColor,setItem.getValueColorStatus(getStateFlag()),true);
			
			if(view!=null){
				// Each call passes the current value followed by two bounds, and the first bound
				// is the larger one in every call (for example 180 and -180 for rotation, 12 and 0
				// for slice padding).
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_size), setItem.getSize(), 255, 1);
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_height), setItem.getHeight(), 255, 1);
				// Peak value, value size and value X/Y come from the current state; size, height,
				// padding, slice padding and rotation are the same for all states.
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_peak_value), setItem.getPeakValStatus(getStateFlag()), 100, 10);
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_padding), setItem.getPadding(), 255, 0);
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_slice_padding), setItem.getSlicePadding(), 12, 0);
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_rotate), setItem.getRotate(), 180, -180);
				
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_value_size), setItem.getValueSizeStatus(getStateFlag()), 50, 1);
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_value_x), setItem.getValueXStatus(getStateFlag()), 50, -50);
				refreshScoreView(view.findViewById(R.id.wdg_edit_data_value_y), setItem.getValueYStatus(getStateFlag()), 50, -50);
				
				GraphSlicePreset graph = setItem.getGraphSlice();
				setUpGraphSpinnerAdapter(view.findViewById(R.id.wdg_edit_data_type),graph);
				
			}
			if(mUseMark != null)mUseMark.setChecked(setItem.isValueMarkStatus(getStateFlag()));
			
			refreshFontName(setItem.getTypefaceName(getContext(), getStateFlag()));
			// Visibility of the peak panel and of the option panel follows the stored flags, so a
			// reopened editor shows the same panels as before.
			visiblePeakPanel(setItem.isPeakStatus(getStateFlag()));
			visibleOptionPanel(setItem.isValueStatus(getStateFlag()));
		}
	}
	
	/**
	 * Color and font ids only open a chooser seeded with the current value; the result arrives
	 * later through onXColorChanged or onFontChoice. The two toggles apply at once and notify.
	 */
	@Override
	public void onClickToId(int id){
		super.onClickToId(id);
		if(setItem != null){
			switch(id){
			case R.id.wdg_edit_data_base_color:
				requestBaseColorChange(setItem.getBaseColorStatus(getStateFlag()));
				break;
			case R.id.wdg_edit_data_use_color:
				requestUseColorChange(setItem.getUseColorStatus(getStateFlag()));
				break;
			case R.id.wdg_edit_data_peak_use:
				onChangePeakUse();
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_peak_color:
				requestPeakColorChange(setItem.getPeakColorStatus(getStateFlag()));
				break;

			case R.id.wdg_edit_data_value_text_use:
				// Flips the value-mark flag, then sets the checkbox from the stored flag so the UI
				// matches the panel.
				setItem.setValueMarkEnable(!setItem.isValueMarkStatus(getStateFlag()),getStateFlag());
				if(mUseMark != null)mUseMark.setChecked(setItem.isValueMarkStatus(getStateFlag()));
				
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_value_color:
				requestValueColorChange(setItem.getValueColorStatus(getStateFlag()));
				break;
			case R.id.wdg_edit_data_value_font_button:
				requestFontChange(setItem.getTypefacePath(getStateFlag()));
				break;
			}
		}
	}

	/**
	 * Each recognised slider writes its value to the panel and notifies; any other id is ignored.
	 * Peak value, value size and X/Y are stored per state.
	 */
	@Override
	public void onScoreChanged(ScoreView v, int score) {
		if(setItem != null){
			switch(v.getId()){
			case R.id.wdg_edit_data_size:
				setItem.setSize(score);
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_padding:
				setItem.setPadding(score);
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_rotate:
				setItem.setRotate(score);
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_height:
				setItem.setHeight(score);
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_slice_padding:
				setItem.setSlicePadding(score);
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_peak_value:
				setItem.setPeakVal(score,getStateFlag());
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_value_size:
				setItem.setValueSize(score,getStateFlag());
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_value_x:
				setItem.setValueX(score,getStateFlag());
				onItemDataSetChange();
				break;
			case R.id.wdg_edit_data_value_y:
				setItem.setValueY(score,getStateFlag());
				onItemDataSetChange();
				break;
			}
		}
	}

	@Override
	public void onBaseColorChanged(int color) {
		// Comparing with the stored color means picking the same color again causes no write and
		// no change notification; the other three color callbacks follow the same pattern.
		if(setItem != null && color != setItem.getBaseColorStatus(getStateFlag())){
			setItem.setBaseColor(color,getStateFlag());
			refreshColorView(mBaseColor,setItem.getBaseColorStatus(getStateFlag()),false);
			onItemDataSetChange();
		}
	}

	@Override
	public void onUseColorChanged(int color) {
		if(setItem != null && color != setItem.getUseColorStatus(getStateFlag())){
			setItem.setUseColor(color,getStateFlag());
			refreshColorView(mUseColor,setItem.getUseColorStatus(getStateFlag()),false);
			onItemDataSetChange();
		}
	}	
	@Override
	public void onPeakColorChanged(int color) {
		if(setItem != null && color != setItem.getPeakColorStatus(getStateFlag())){
			setItem.setPeakColor(color,getStateFlag());
			refreshColorView(mPeakColor,setItem.getPeakColorStatus(getStateFlag()),false);
			onItemDataSetChange();
		}
	}
	@Override
	public void onValueColorChanged(int color){
		if(setItem != null && color != setItem.getValueColorStatus(getStateFlag())){
			setItem.setValueColor(color,getStateFlag());
			refreshColorView(mValueColor,setItem.getValueColorStatus(getStateFlag()),false);
			onItemDataSetChange();
		}
	}
	/**
	 * Converts the spinner key back to a preset and stores it only if it differs, yet
	 * onItemDataSetChange is called either way.
	 */
	public void onGraphChanged(int id){
		if(setItem != null){
			GraphSlicePreset gp = GraphSlicePreset.fromId(id);
			if(gp != setItem.getGraphSlice()){
				setItem.setGraphSlice(gp);
			}
			onItemDataSetChange();
		}
	}

	/**
	 * The choice is stored as a path, and the button shows the name the panel derives from that
	 * path for this state.
	 */
	@Override
	public void onFontChoice(String tag, Bundle args, String choice) {
		if(setItem != null){
			setItem.setTypefacePath(choice,getStateFlag());
			refreshFontName(setItem.getTypefaceName(getContext(), getStateFlag()));
			onItemDataSetChange();
		}
	}
	
	/**
	 * Builds one entry per preset in enum order, keyed by preset id and labelled with its name.
	 * pos is the index of the current preset, or -1 when none matches, for example when it is
	 * null.
	 */
	private void setUpGraphSpinnerAdapter(View v,GraphSlicePreset nowState){
		if(v != null && v instanceof Spinner){
			KeyValueAdapter adapter = new KeyValueAdapter(getContext(), 2130968667);
			adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
			int pos = -1;
			Context context = getContext();
			GraphSlicePreset[] list = GraphSlicePreset.values();
			for(int i=0;i<list.length;i++){
				adapter.add(new KeyValuePair(list[i].getId(), list[i].getName(context)));
				if(list[i] == nowState){
					pos = i;
				}
			}
			supportSetUpSpinner((Spinner)v, adapter, pos,new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Takes the key from the selected item rather than from position; an item that
					// is not a KeyValuePair is ignored.
					Object obj =  parent.getSelectedItem();
					if(obj != null && obj instanceof KeyValuePair){
						KeyValuePair item = (KeyValuePair)obj;
						onGraphChanged(item.getKey());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
	}
}
