/*
 * Lets the user edit a background panel: whether the background is on, its colour, an image picked
 * from the media store, and the image's X and Y offsets and alpha. onViewCreated binds the views,
 * and refreshDataSet copies the panel's values into them. Clicks go through onClickToId, slider
 * moves through onScoreChanged, and colour picks through onColorChanged. Image picks return in
 * onActivityResult under request code 106. Each change is written to setItem and then shown
 * through refreshBackGroundImage.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import asia.eldeto.manageboxfree.internal.dialog.ColorPickerDialogFragment;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;
import asia.eldeto.manageboxfree.internal.widget.TextColorView;
import asia.eldeto.manageboxfree.util.Utilty;

import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;

public class WidgetItemEditBackData extends AbsWidgetEditBaseFragment implements ColorPickerDialogFragment.OnColorChangedListener,ScoreView.OnScoreChangeListener {




	private BackGroundWidgetsPanel setItem=null;



	private ScoreView mScoreX;
	private ScoreView mScoreY;
	private ScoreView mAlpha;
	private TextColorView mBackColor;
	private CheckedTextView mOptionUse;	
	private Button mImagePathButton;
	private View mImageDalButton;

	private View imagePanelView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, AbsWidgetsPanel targetItem) {


		View content=null;


		// Any other panel type gets the error view and leaves setItem null, so the click, slider
		// and activity result handlers do nothing.
		if(targetItem!=null && targetItem instanceof BackGroundWidgetsPanel){
			setItem=(BackGroundWidgetsPanel)targetItem;
			// The layout resource is supplied by the panel itself.
			content=inflater.inflate(targetItem.getSettingBaseViewResource(), container, false);
		}else{
			content=getErrorView();
		}

		return content;


	}

	@Override
	public void onDestroyView() {
		setItem=null;
		super.onDestroyView();
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		imagePanelView=view.findViewById(2131624478);


		mOptionUse=(CheckedTextView)view.findViewById(2131624477);
		mOptionUse.setOnClickListener(this);

		mBackColor=(TextColorView)view.findViewById(2131624479);
		mBackColor.setOnClickListener(this);

		mImagePathButton =(Button)view.findViewById(2131624480);
		mImagePathButton.setOnClickListener(this);

		mImageDalButton=view.findViewById(2131624481);
		mImageDalButton.setOnClickListener(this);



		mScoreX=(ScoreView)view.findViewById(2131624482);
		mScoreY=(ScoreView)view.findViewById(2131624483);
		mAlpha=(ScoreView)view.findViewById(2131624484);





		refreshDataSet();
	}




	private void refreshDataSet(){
		if(setItem!=null){

			if(mBackColor!=null){mBackColor.setColor(setItem.getBackGroundColor());}

			refreshImageScores();



			if(mOptionUse!=null){mOptionUse.setChecked(setItem.isBackGround());}
			refreshImagePathBtn(setItem.getImagePathName(getContext()),setItem.isBackImage());


			visibleImagePanel(setItem.isBackGround());


		}	

	}


	private void refreshImageScores(){
		if(setItem!=null){

			if(mScoreX!=null){
				// The listener is removed while the score is loaded, so filling the sliders from
				// the panel cannot reach onScoreChanged and write the same values back.
				mScoreX.setOnScoreChangeListener(null);
				// Offsets allow -9999 to 9999; the arguments are score, then maximum, then
				// minimum.
				mScoreX.setScore(setItem.getOffSetX(), 9999,-9999);
				mScoreX.setOnScoreChangeListener(this);
			}

			if(mScoreY!=null){
				mScoreY.setOnScoreChangeListener(null);
				mScoreY.setScore(setItem.getOffSetY(), 9999,-9999);
				mScoreY.setOnScoreChangeListener(this);
			}

			if(mAlpha!=null){
				mAlpha.setOnScoreChangeListener(null);
				// Alpha allows 1 to 100; 100 is the value a newly picked image starts with.
				mAlpha.setScore(setItem.getBackGroundAlpha(), 100,1);
				mAlpha.setOnScoreChangeListener(this);
			}

		}	
	}

	private void refreshImagePathBtn(String name,boolean visible){
		if(mImagePathButton!=null){
			mImagePathButton.setText(name);
		}
		if(mImageDalButton!=null){
			// The image delete button shows only while the panel reports a background image.
			mImageDalButton.setVisibility(visible? View.VISIBLE:View.GONE);
		}
	}

	private void visibleImagePanel(boolean visible){
		if(imagePanelView!=null){
			imagePanelView.setVisibility(visible? View.VISIBLE:View.GONE);
		}
	}

	@Override
	public void onClickToId(int id) {

		if(setItem!=null){
			switch(id){
			case 2131624477:

				// Flips the enable flag, then mirrors the new value in the check box and in the
				// image panel's visibility.
				setItem.setBackGroundEnable(!setItem.isBackGround());

				if(mOptionUse!=null){mOptionUse.setChecked(setItem.isBackGround());}
				visibleImagePanel(setItem.isBackGround());
				refreshBackGroundImage();


				break;

			case 2131624479:


				// The dialog starts from the panel's current colour, and the chosen colour comes
				// back through onColorChanged.
				ColorPickerDialogFragment dialog=ColorPickerDialogFragment.newInstance("BACKKK", setItem.getBackGroundColor(), true, true, true);
				dialog.setTargetFragment(this, 30);
				dialog.show(getFragmentManager(), "BACK_COLOR");


				break;

			case 2131624480:

				Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				// The chooser's result comes back in onActivityResult, matched by request code
				// 106.
				startActivityForResult(Intent.createChooser(intent,getString(2131231260)), 106);



				break;


			case 2131624481:
				// A null path removes the image; the button label and the delete button visibility
				// are then read again from the panel.
				setItem.setBackGroundImagePath(null);
				refreshImagePathBtn(setItem.getImagePathName(getContext()),setItem.isBackImage());
				refreshBackGroundImage();			
				break;

			}
		}


	}



	@Override
	public void onScoreChanged(ScoreView scoreView, int score) {
		if(setItem!=null){
			switch(scoreView.getId()){
			case 2131624482:
				setItem.setOffSetX(score);
				refreshBackGroundImage();
				break;

			case 2131624483:
				setItem.setOffSetY(score);
				refreshBackGroundImage();
				break;

			case 2131624484:
				setItem.setBackGroundImageAlpha(score);
				refreshBackGroundImage();
				break;

			}

		}

	}




	@Override
	public void onColorChanged(String tag, int color) {
		// Returns early unless the tag is "BACK_COLOR" and the colour differs, so picking the same
		// colour again causes no refresh.
		if(tag.equals("BACK_COLOR") && color!=setItem.getBackGroundColor()){
			setItem.setBackGroundColor(color);
			if(mBackColor!=null){mBackColor.setColor(setItem.getBackGroundColor());}
			refreshBackGroundImage();
		}
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(setItem!=null){
			if(requestCode==106 && resultCode==Activity.RESULT_OK){

				String selectedImagePath;

				try{
					// Turns the returned content uri into a file path; a null path or a thrown
					// exception falls through to the error toast.
					selectedImagePath=Utilty.getInstance().getImagePathForMediaStore(getActivity(),data.getData());
					if(selectedImagePath!=null){
						setItem.setBackGroundImagePath(selectedImagePath);
						// A new image resets the offsets to 0 and alpha to 100, and
						// refreshImageScores then loads these values into the sliders.
						setItem.setOffSetX(0);
						setItem.setOffSetY(0);
						setItem.setBackGroundImageAlpha(100);
						refreshImageScores();
						refreshImagePathBtn(setItem.getImagePathName(getContext()),setItem.isBackImage());

						refreshBackGroundImage();			

						// Returning here skips the error toast; a cancelled pick never reaches
						// this block and shows nothing.
						return;
					}
				}catch(Exception e){



					e.printStackTrace();		
				}

				Toast.makeText(getContext(), "Error Image",Toast.LENGTH_SHORT).show();



			}
		}
	}






}
