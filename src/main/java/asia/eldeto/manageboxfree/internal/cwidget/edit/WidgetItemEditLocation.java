/*
 * Edits where a widget item panel sits: its anchor gravity and its X and Y offsets. onCreateView
 * accepts only an AbsWidgetsItemPanel and inflates the location layout. onViewCreated finds the
 * anchor view and the two offset sliders, and refreshDataSet loads the stored values into them.
 * Picking a new anchor resets both offsets to 0 and calls onItemDataSetAnchorChange. Moving a
 * slider stores that offset and calls onItemDataSetOffsetChange.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.widget.AnchorView;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

public class WidgetItemEditLocation extends AbsWidgetEditBaseFragment implements AnchorView.OnAnchorChangeListener,ScoreView.OnScoreChangeListener{
	/**
	 * Null when the target was not an item panel or after onDestroyView; the handlers then do
	 * nothing.
	 */
	private AbsWidgetsItemPanel setItem=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState,AbsWidgetsPanel targetItem) {
		View view = null;
		if(targetItem != null && targetItem instanceof AbsWidgetsItemPanel){
			setItem = (AbsWidgetsItemPanel)targetItem;
			view = inflater.inflate(R.layout.ui_widget_layout_location, container, false);
		}else{
			view = getErrorView();
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		setItem = null;
		super.onDestroyView();
		mAnchorView = null;
	}
	
	private AnchorView mAnchorView = null;
	private ScoreView mScoreX;
	private ScoreView mScoreY;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAnchorView = (AnchorView) view.findViewById(R.id.wdg_edit_location_anchor);
		
		mScoreX = (ScoreView) view.findViewById(R.id.wdg_edit_location_off_x);
		mScoreY = (ScoreView) view.findViewById(R.id.wdg_edit_location_off_y);
		refreshDataSet();
	}

	/**
	 * Each listener is removed before its value is set and restored afterwards, so loading stored
	 * values cannot come back through onAnchorChanged or onScoreChanged.
	 */
	private void refreshDataSet(){
		if(setItem != null){
			if(mAnchorView != null){
				mAnchorView.setOnAnchorChangeListener(null);
				mAnchorView.setAnchor(setItem.getGravity());
				mAnchorView.setOnAnchorChangeListener(this);
			}
			
			if(mScoreX != null){
				mScoreX.setOnScoreChangeListener(null);
				mScoreX.setScore(setItem.getOffSetX(), setItem.getMaxOffSetX(), setItem.getMinOffSetX());
				mScoreX.setOnScoreChangeListener(this);
			}
			if(mScoreY != null){
				mScoreY.setOnScoreChangeListener(null);
				mScoreY.setScore(setItem.getOffSetY(), setItem.getMaxOffSetY(), setItem.getMinOffSetY());
				mScoreY.setOnScoreChangeListener(this);
			}
		}
	}

	@Override
	public void onAnchorChanged(int oldAnchor, int newAnchor) {
		// Picking the anchor that is already set changes nothing.
		if( setItem != null && oldAnchor != newAnchor){
			setItem.setGravity(newAnchor);
			// Gravity is stored first, so the bounds passed here are those the panel reports for
			// the new anchor. With a slider present, the reset to 0 goes through the slider;
			// without one, the offset is written directly.
			if(mScoreX != null){
				mScoreX.setScore(0, setItem.getMaxOffSetX(), setItem.getMinOffSetX());
			}else{
				setItem.setOffSetX(0);
			}
			if(mScoreY != null){
				mScoreY.setScore(0, setItem.getMaxOffSetY(), setItem.getMinOffSetY());
			}else{
				setItem.setOffSetY(0);
			}
			onItemDataSetAnchorChange();
		}
	}

	@Override
	public void onScoreChanged(ScoreView v, int score) {
		// Only the two offset sliders are handled; each stores its value and notifies through the
		// offset callback.
		if(setItem != null){
			switch(v.getId()){
			case R.id.wdg_edit_location_off_x:
				setItem.setOffSetX(score);
				onItemDataSetOffsetChange();
				break;
			case R.id.wdg_edit_location_off_y:
				setItem.setOffSetY(score);
				onItemDataSetOffsetChange();
				break;
			}
		}
	}
}
