/*
 * Lets the user pick shortcut toggles in single mode (choiceType 1) or multiple mode (choiceType
 * 2). The factories place any preselected toggles under "selected". init resolves a listener in
 * this order: target fragment, then activity, then a listener that does nothing. Multiple mode
 * collects checked toggles and reports the whole list on a dismiss click. Single mode reports as
 * soon as a toggle is checked and then closes.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.os.Bundle;
import android.view.View;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

import java.util.ArrayList;

public class ShortCutChoiceDialog extends AbsShortCutChoiceDialog{
	
	protected onShortCutChoiceDialogListener mCallbacks;
	
	public interface onShortCutChoiceDialogListener{
		public void onShortCutChoiceResult(String tag, Bundle args, ArrayList<Toggle> choices);
	}
	
	public static ShortCutChoiceDialog newInstanceForMultiple(int choiceFlag
			, Toggle[] selected, boolean number){
		
		final ShortCutChoiceDialog f = new ShortCutChoiceDialog();
		final Bundle args = new Bundle();
		if(selected != null){
			args.putParcelableArray("selected", selected);
		}
		args.putInt("choiceFlag", choiceFlag);
		args.putInt("choiceType", 2);
		args.putBoolean("number", number);
		f.setCancelable(true);
        f.setArguments(args);
		return f;
	}
	
	public static ShortCutChoiceDialog newInstanceForSingle(int choiceFlag
			, Toggle selected){
		
		final ShortCutChoiceDialog f = new ShortCutChoiceDialog();
		final Bundle args = new Bundle();
		if(selected != null){
			// A single selection is wrapped in a one-element array so both modes store "selected"
			// the same way.
			args.putParcelableArray("selected", new Toggle[]{selected});
		}
		args.putInt("choiceFlag", choiceFlag);
		args.putInt("choiceType", 1);
		args.putBoolean("number", false);
		f.setCancelable(true);
        f.setArguments(args);
		return f;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// After this call mCallbacks is always non-null, because the fallback is a listener that
		// does nothing.
		setCallbackInit();
	}
	
	@Override
	public void onDismissClick(View v){
		if(mCallbacks != null){
			mCallbacks.onShortCutChoiceResult(getTag(), getArguments(), choices);
		}
	}
	
	/**
	 * contains guards against duplicates, and isChanged is set only when the list really changes.
	 */
	protected void onChoice(Toggle data){
		if(!choices.contains(data)){
			choices.add(data);
			isChanged = true;
		}
	}
	
	protected void onUnChoice(Toggle data){
		if(choices.contains(data)){
			choices.remove(data);
			isChanged = true;
		}
	}
	
	@Override
	public void onNumberShortCutUnChoice(Toggle data){
		// Only multiple mode reacts here. The toggle is unchecked, dropped from the list, and
		// every page is asked to refresh.
		if(choiceType == 2){
			if(data != null && choices.contains(data)){
				data.check = false;
				onUnChoice(data);
				notifyDataChangeAllPager();
				
			}
		}
	}
	
	@Override
	public void onShortCutChoice(String tag, Toggle data, boolean ck) {
		if(choiceType == 2){
			if(ck){
				onChoice(data);
			}else{
				onUnChoice(data);
			}
		}else{
			// In single mode a check replaces the list with just that toggle, reports it, and
			// dismisses the dialog.
			if(ck){
				if(mCallbacks != null){
					choices.clear();
					choices.add(data);
					mCallbacks.onShortCutChoiceResult(getTag(), getArguments(), choices);
				}
				dismiss();
			}else{
				// Unchecking reports the shortened list only if the toggle was in it.
				if(choices.contains(data)){
					onUnChoice(data);
					mCallbacks.onShortCutChoiceResult(getTag(), getArguments(), choices);
				}else{
					onUnChoice(data);
				}
			}
		}
	}
	
	public void setCallbackInit(){
		// The target fragment comes first, then the hosting activity.
		if(getTargetFragment() != null && getTargetFragment() instanceof onShortCutChoiceDialogListener){
        	mCallbacks = (onShortCutChoiceDialogListener)getTargetFragment();
        }else if(getActivity() instanceof onShortCutChoiceDialogListener){
        	mCallbacks = (onShortCutChoiceDialogListener)getActivity();
        }else{
        	mCallbacks = new onShortCutChoiceDialogListener(){
        		
				@Override
				public void onShortCutChoiceResult(String tag, Bundle args,
						ArrayList<Toggle> choices) {
				}
    		}; //スルー
        }
	}
}
