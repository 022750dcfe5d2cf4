/*
 * Edits the four margins of a background panel through four ScoreView steppers. onCreateView keeps
 * the panel, onViewCreated binds the views, and refreshDataSet loads each margin with a range of 0
 * to 999. Every change is written to the panel and followed by refreshBackGroundMargin.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.manageboxfree.internal.widget.ScoreView;

import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;

public class WidgetItemEditBackLocation extends AbsWidgetEditBaseFragment implements ScoreView.OnScoreChangeListener  {




	private BackGroundWidgetsPanel setItem=null;


	private ScoreView mScoreLeft;
	private ScoreView mScoreRight;
	private ScoreView mScoreTop;
	private ScoreView mScoreBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, AbsWidgetsPanel targetItem) {


		View content=null;


		// Any other panel type gets the error view and setItem stays null.
		if(targetItem!=null && targetItem instanceof BackGroundWidgetsPanel){
			setItem=(BackGroundWidgetsPanel)targetItem;
			content=inflater.inflate(2130968843, container, false);
		}else{
			content=getErrorView();
		}

		return content;


	}

	@Override
	public void onDestroyView() {
		setItem=null;
		super.onDestroyView();

		// Cleared views are skipped by setUpScoreView if refreshDataSet runs after the view is
		// destroyed.
		mScoreLeft=null;
		mScoreRight=null;
		mScoreTop=null;
		mScoreBottom=null;


	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		mScoreLeft=(ScoreView)view.findViewById(2131624487);
		mScoreRight=(ScoreView)view.findViewById(2131624488);
		mScoreTop=(ScoreView)view.findViewById(2131624485);
		mScoreBottom=(ScoreView)view.findViewById(2131624486);


		refreshDataSet();
	}




	private void refreshDataSet(){
		if(setItem!=null){

			setUpScoreView(mScoreLeft, setItem.getMarginLeft(),999,0);
			setUpScoreView(mScoreRight, setItem.getMarginRight(),999,0);
			setUpScoreView(mScoreTop, setItem.getMarginTop(),999,0);
			setUpScoreView(mScoreBottom, setItem.getMarginBottom(),999,0);

		}	

	}



	/**
	 * The listener is detached while the score is set and then reattached, so loading values
	 * cannot trigger onScoreChanged and write them back; a null view is skipped.
	 */
	private void setUpScoreView(ScoreView view,int score,int max,int min){
		if(view!=null){
			view.setOnScoreChangeListener(null);
			view.setScore(score, max,min);
			view.setOnScoreChangeListener(this);
		}
	}



	@Override
	public void onScoreChanged(ScoreView scoreView, int score) {
		// Matches the view ids bound in onViewCreated; each case writes one margin and then
		// applies the margins again.
		switch(scoreView.getId()){

		case 2131624487:
			setItem.setMarginLeft(score);
			refreshBackGroundMargin();
			break;

		case 2131624488:
			setItem.setMarginRight(score);
			refreshBackGroundMargin();
			break;

		case 2131624485:
			setItem.setMarginTop(score);
			refreshBackGroundMargin();
			break;

		case 2131624486:
			setItem.setMarginBottom(score);
			refreshBackGroundMargin();
			break;


		}
	}




}
