/*
 * Lets the user edit a widget panel's label, the toggle action assigned to it and, for item panels
 * only, a numeric state chosen from a spinner. onCreateView keeps the target panel in setItem, and
 * onViewCreated binds three buttons and the spinner, then fills them through refreshDataSet. The
 * label is edited in an EditContentSheet and written in onSheetPositiveCallback. The action is
 * chosen in a ShortCutChoiceDialog and saved in onShortCutChoiceResult through setFunction and
 * putStopSave. Spinner selections go to onStateChanged, which calls the base class change hooks.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import asia.eldeto.core.KeyValueAdapter;
import asia.eldeto.core.KeyValuePair;
import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.dialog.AbsContentSheet;
import asia.eldeto.manageboxfree.internal.dialog.EditContentSheet;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ShortCutChoiceDialog;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

import java.util.ArrayList;

public class WidgetItemEditAction extends AbsWidgetEditBaseFragment implements AbsContentSheet.onDialogListener,ShortCutChoiceDialog.onShortCutChoiceDialogListener {

	private AbsWidgetsPanel setItem=null;

	private Button mActionButton;
	private View mActionDalButton;

	private Spinner mStateSpinner;


	/**
	 * State ids offered in the spinner; each is turned into a display label by getStateName.
	 */
	private final int[] stateList={ 0,1,2,3,4,5,6,7,8,9 };

	// same as stateList without state 6
	private final int[] stateListForGINGERBREAD={ 0,1,2,3,4,5,7,8,9 };












	/**
	 * Maps a state id to its label string; 0 and any id outside 1 to 9 fall through to the default
	 * label.
	 */
	private String getStateName(int id){







		String stateName;

		switch(id){

		case 1:
			stateName=getString(2131231806);
			break;

		case 2:
			stateName=getString(2131231798);
			break;

		case 3:
			stateName=getString(2131231797);
			break;

		case 4:
			stateName=getString(2131231802);
			break;

		case 5:
			stateName=getString(2131231805);
			break;

		case 6:
			stateName=getString(2131231800);
			break;

		case 7:
			stateName=getString(2131231803);
			break;

		case 8:
			stateName=getString(2131231799);
			break;

		case 9:
			stateName=getString(2131231804);
			break;

		default:

			stateName=   getString(2131231801);




			break;

		}

		return stateName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, AbsWidgetsPanel targetItem) {


		// A null target gives the base class error view and leaves setItem null, so every later
		// handler's null check makes it do nothing.
		View content=null;


		if(targetItem!=null){
			setItem=targetItem;
			content=inflater.inflate(2130968841, container, false);

		}else{
			content=getErrorView();
		}

		return content;


	}

	@Override
	public void onDestroyView() {
		// Dropping the panel and the action button means refreshActionName and the click handlers
		// skip their work if a dialog result arrives after the view is gone.
		setItem=null;
		super.onDestroyView();

		mActionButton=null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These three ids are the ones onClickToId switches on, so each click reaches its own
		// handler.
		View onButton=view.findViewById(2131624471);
		onButton.setOnClickListener(this);



		mActionButton=(Button)view.findViewById(2131624472);
		mActionButton.setOnClickListener(this);

		mActionDalButton=view.findViewById(2131624473);
		mActionDalButton.setOnClickListener(this);



		// The spinner must be bound before refreshDataSet runs, because setUpStateSpinnerAdapter
		// does nothing while it is null.
		mStateSpinner=(Spinner)view.findViewById(2131624476);


		refreshDataSet(view);
	}


	@Override
	public void onClickToId(int id) {
		switch(id){

		case 2131624471:
			onModuleNameSetting();
			break;


		case 2131624472:
			onActionSetting();
			break;


		case 2131624473:
			onActionSettingDelete();
			break;

		}	
	}




	private void onModuleNameSetting(){
		if(setItem!=null){
			// The target fragment lets the sheet reply through onSheetPositiveCallback, which
			// reads the new text back out of the dialog.
			EditContentSheet nameSheet=EditContentSheet.newEditable("Name",setItem.getLabel(),"new name",2131231754, true);
			nameSheet.setTargetFragment(this, 923);
			nameSheet.show(getFragmentManager(), "NAME");
		}
	}


	private void onActionSettingDelete(){
		if(setItem!=null){
			// Clears the assigned function, persists it, then updates the action button's text and
			// the delete button's visibility.
			setItem.resetFunction();
			putStopSave();
			refreshActionName();
		}
	}

	private void onActionSetting(){
		if(setItem!=null){


			Toggle t=setItem.getFunction();
			// The current toggle is passed so the single-choice dialog can start from it; the pick
			// returns through onShortCutChoiceResult.
			ShortCutChoiceDialog dialog=ShortCutChoiceDialog.newInstanceForSingle(3, t);
			dialog.setTargetFragment(this, 29);
			dialog.show(getFragmentManager(), "CHOICE");
		}
	}


	private void refreshDataSet(View view){
		if(setItem!=null){

			refreshActionName();

			// Only AbsWidgetsItemPanel carries a status, so both state sections are shown for it
			// and hidden for other panels.
			if(setItem instanceof AbsWidgetsItemPanel){

				setUpViewVisible(view.findViewById(2131624469),true);

				if(mStateSpinner!=null){


					setUpStateSpinnerAdapter(((AbsWidgetsItemPanel)setItem).getStatus());

					setUpViewVisible(view.findViewById(2131624474),true);


				}




			}else{
				setUpViewVisible(view.findViewById(2131624469),false);
				setUpViewVisible(view.findViewById(2131624474),false);
			}















		}	

	}




	private void refreshActionName(){
		if(setItem!=null && mActionButton!=null){

			Toggle t=setItem.getFunction();


			// With no function, the button text and the delete button visibility keep whatever
			// they last showed.
			if(t!=null){
				mActionButton.setText(ToggleViewHelper.getInstance().getToggleTitle(getActivity(),t));
				// The delete button shows only for a nonzero function type; type 0 is what an
				// empty choice writes in onShortCutChoiceResult.
				setUpViewVisible(mActionDalButton, (t.isFunctionType()!=0));
			}

		}	
	}

	private void setUpStateSpinnerAdapter(int nowState){
		if(mStateSpinner!=null){


			KeyValueAdapter adapter=new KeyValueAdapter(getContext(),2130968667);
			adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

			// Stays -1 when nowState is not in the list in use, for example status 6 with the
			// nine-entry list, and is passed on unchanged.
			int pos=-1;

			// When Env.isGINGERBREAD is false the nine-entry list is used, so ids after 6 sit one
			// position lower: id 7 is at index 6.
			if(!Env.isGINGERBREAD){
				for(int i=0;i<stateListForGINGERBREAD.length;i++){
					adapter.add(new KeyValuePair(stateListForGINGERBREAD[i],getStateName(stateListForGINGERBREAD[i])));
					if(stateListForGINGERBREAD[i]==nowState){pos=i;}
				}	
			}else{
				for(int i=0;i<stateList.length;i++){
					adapter.add(new KeyValuePair(stateList[i],getStateName(stateList[i])));
					if(stateList[i]==nowState){pos=i;}
				}






			}




			supportSetUpSpinner(mStateSpinner,adapter,pos,keyValueSpinnerListener);

		}
	}

	private final AdapterView.OnItemSelectedListener keyValueSpinnerListener=new AdapterView.OnItemSelectedListener(){
		@Override public void onItemSelected(AdapterView<?> parent,View view, int position, long id){
			// Takes the pair's key rather than the position, so the index shift in the shorter
			// list does not change the stored status.
			Object obj=parent.getSelectedItem();
			if(obj!=null){
				if(obj instanceof KeyValuePair){
					KeyValuePair item=(KeyValuePair)obj;
					onStateChanged(item.getKey());
				}

			}

		}
		@Override public void onNothingSelected(AdapterView<?> parent){}

	};





	public void onStateChanged(int type) {
		if(setItem!=null && setItem instanceof AbsWidgetsItemPanel){




			// A selection equal to the stored status changes nothing, so re-selecting the current
			// entry triggers no save hooks.
			if(type!=((AbsWidgetsItemPanel)setItem).getStatus()){
				// The two edit flags are read before setStatus, so onItemStateChange fires only
				// when at least one of them actually flips.
				boolean s1=((AbsWidgetsItemPanel)setItem).isEditStatus1();
				boolean s2=((AbsWidgetsItemPanel)setItem).isEditStatus2();

				((AbsWidgetsItemPanel)setItem).setStatus(getContext(), type);
				onItemDataSetChange();

				if(s1!=((AbsWidgetsItemPanel)setItem).isEditStatus1() || s2!=((AbsWidgetsItemPanel)setItem).isEditStatus2()){
					onItemStateChange();
				}


			}
		}



	}




	@Override
	public void onShortCutChoiceResult(String tag, Bundle args,ArrayList<Toggle> choices) {
		if(setItem!=null){

			// Only the first choice is used; a null or empty result resets the function to type 0,
			// id -1 and no uri.
			if(choices!=null && choices.size()>0){
				Toggle t=choices.get(0);
				setItem.setFunction(t.isFunctionType(), t.functionDbId,t.functionUri);

			}else{

				setItem.setFunction(0, -1,null);

			}

			putStopSave();

			refreshActionName();
		}
	}



	@Override
	public boolean onSheetPositiveCallback(String tag, Bundle args, Dialog dialog) {
		// The label comes from the sheet's u_edit_text view; the method returns true whether or
		// not the label was set.
		if(setItem!=null && args!=null && dialog!=null){


			View edit=dialog.findViewById(R.id.u_edit_text);
			if(edit!=null){

				if(edit instanceof EditText){

					setItem.setLabel(((EditText)edit).getText().toString());
					onItemDataSetNameChange();
				}

			}

		}

		return true;
	}





}
