/*
 * Shows a bottom sheet for editing a launcher category's name and list type.
 * newInstanceForCategory packs the title, the positive button resource, the name, the type and the
 * primary id into the arguments. setUpBuilder then reads the type before the parent builds the
 * sheet. setUpCustomLayout fills the name field and builds a spinner from LauncherManager's
 * category types. Picking a spinner entry writes the matching type to both the field and the
 * arguments.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.EditContentSheet;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.launcher.LauncherManager;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

public class LauncherEditFragmentSheet extends EditContentSheet{
	
	/**
	 * Used when the arguments carry no type. The factory also writes 4 when it gets no item.
	 */
	private int launcher_list_type = 4;
	
	public static LauncherEditFragmentSheet newInstanceForCategory(String title, SimpleParcelable item, int positiveRes){
        final LauncherEditFragmentSheet frag = new LauncherEditFragmentSheet();
        final Bundle bundle = new Bundle();
        
        bundle.putString("title", title);
        bundle.putInt("positiveRes", positiveRes);
		
        if(item != null){
        	// A null name becomes an empty string, so the edit field is given a string and never
        	// null.
        	bundle.putString("editable", item.str == null ? "" : item.str);
            // The item's arg2 is the list type and its arg1 is the primary id. With no item, the
            // id is -1.
            bundle.putInt("launcher_list_type", item.arg2);
            bundle.putInt("primaryId", item.arg1);
        }else{
        	bundle.putString("editable", "");
            bundle.putInt("launcher_list_type", 4);
            bundle.putInt("primaryId", -1);
        }
        
        bundle.putBoolean("blank", true);
        frag.setArguments(bundle);
        return frag;
    }
	
	@Override
	public int getCustomLayoutResources(){
		return R.layout.dialog_category_edit;
	}
	
	@Override
	public void setUpBuilder(Bundle args, SupportUIBottomSheet.Builder builder) {
		if(args != null){
			if(args.containsKey("launcher_list_type")){
				// setUpBuilder runs before the parent builds the sheet, so the spinner setup later
				// sees the stored type.
				launcher_list_type = args.getInt("launcher_list_type", 4);
			}
		 }
		
		super.setUpBuilder(args, builder);
	}
	 
	@Override
	public void setUpCustomLayout(Context context, View v, Bundle args) {
		
		if(v != null){
			String editable = "";
			
			if(args != null){
				if(args.containsKey("editable")){
					editable = args.getString("editable");
				}
			}
			setUpEditView(v, editable, getString(R.string.dialog_category_name_hint), args);
			// The spinner needs launcher_list_type to be set already, because it picks its
			// starting position from that value.
			setUpSpinner(v, LauncherManager.getInstance().getLauncherCategoryType());
		}
	}
	
	
	private void setUpSpinner(View v, final int[] array){
		final View tx = v.findViewById(R.id.dialog_spinner_label);
		
		if(tx instanceof TextView){
			((TextView)tx).setText(getString(R.string.label_spinner_type_setting));
		}
		
		final Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
		
		if(spinner != null){
			if(array != null){
				
				// pos stays 0 when the stored type is not in the array. For example, with array
				// {4, 2} and a stored type of 2, pos ends at 1.
				int pos = 0;
				final Context context = getActivity().getApplicationContext();
				final String[] value = new String[array.length];
				
				for(int i=0,n=array.length; i<n; i++){
					// Spinner labels line up index for index with the type values, so a selected
					// position can be mapped straight back to its type.
					value[i] = LauncherManager.getInstance().getLauncherCategoryTypeName(context, array[i]);
					if(array[i] == launcher_list_type){
						pos = i;
					}
				}
				
				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
						R.layout.support_simple_spinner_item, value); 
				adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);  
				spinner.setAdapter(adapter);  
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						// Converts the spinner position back into a type value through the same
						// array the labels were built from.
						final int p = array[position];
						updateListType(p);
					}
			
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
		
					}
				});
				
				spinner.setSelection(pos);
			}
		}		
	}
	
	/**
	 * Writing to the arguments keeps the choice when the sheet is rebuilt, because setUpBuilder
	 * reads this key back.
	 */
	protected void updateListType(int newVal){
    	if(getArguments() != null){
    		getArguments().putInt("launcher_list_type", newVal);
    	}
    	launcher_list_type = newVal;
    }

}
