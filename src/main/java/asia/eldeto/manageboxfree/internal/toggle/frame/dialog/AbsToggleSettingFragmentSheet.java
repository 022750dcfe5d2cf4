/*
 * Holds a toggle's settings while a bottom sheet edits them, and turns those settings into a label
 * and an icon. setUpBuilder fills the fields from the arguments bundle before the parent sets up
 * the builder. Subclasses read the fields through the getters and change them through the update
 * methods. Each update method writes the value into both the field and the arguments bundle, so a
 * fragment recreated from its arguments reads the edited value again. getViewLabel and getIcon
 * build their output from the current fields through ToggleViewHelper, and onImageChoice refreshes
 * the icon after a new image is picked.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import asia.eldeto.manageboxfree.internal.dialog.EditContentSheet;
import asia.eldeto.manageboxfree.internal.icon.ImageChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

public abstract class AbsToggleSettingFragmentSheet extends EditContentSheet implements ImageChoiceFragmentDialog.onDialogListener{
	
	/**
	 * Fields whose arguments key is missing keep these starting values, except extraIcon and
	 * extraIcon_layer, which setUpBuilder sets to 0 on the key-by-key path.
	 */
	private int functionType = -1;
	private int extraIcon = -1;
	private int extraIcon_layer = -1;
	private int customFlg = 0;
	private int extra = 0;
	private int style = 0;
	private int extraStyle = 0;
	private int functionDbId = -1;
	
	private String functionUri = null;
	private String toggleViewName = null;
	private byte[] iconByte = null;
	
	public int isFunctionType(){
		return functionType;
	}
	
	public int getExtra(){
		return extra;
	}
	
	public int getCustomFlg(){
		return customFlg;
	}
	
	public int getStyle(){
		return style;
	}
	
    /**
     * The new value is mirrored into the arguments. When the arguments hold a "toggle" parcel,
     * though, setUpBuilder reads that parcel and not these keys.
     */
    protected void updateExtraIcon(int newVal){
    	if(getArguments() != null){
    		getArguments().putInt("extraIcon", newVal);
    	}
    	extraIcon = newVal;
    }

    protected void updateExtraIconLayer(int newVal){
    	if(getArguments() != null){
    		getArguments().putInt("extraIcon_layer", newVal);
    	}
    	extraIcon_layer = newVal;
    }
    
    protected void updateExtra(int newVal){
    	if(getArguments() != null){
    		getArguments().putInt("extra", newVal);
    	}
    	extra = newVal;
    }
    
    protected void updateCustomFlg(int newVal){
    	if(getArguments() != null){
    		getArguments().putInt("customFlg", newVal);
    	}
    	customFlg = newVal;
    }
    
    protected void updateStyle(int newVal){
    	if(getArguments() != null){
    		getArguments().putInt("style", newVal);
    	}
    	style = newVal;
    }
	
	 @Override
    public void setUpBuilder(Bundle args, SupportUIBottomSheet.Builder builder) {
	 	
	 	// A parcelled Toggle under "toggle" takes precedence, and then none of the single keys are
	 	// read. An exception while reading it leaves the fields as they were.
	 	if(args != null){
	 		if(args.containsKey("toggle")){
	 			try{
		 			final Toggle item = args.getParcelable("toggle");
		 			if(item != null){
		 				functionType = item.isFunctionType();
		 				extraIcon = item.extraIcon;
		 				extraIcon_layer = item.extraIcon_layer;
		 				extra = item.extra;
		 				customFlg = item.customFlg;
		 				style = item.style;
		 				extraStyle = item.extraStyle;
		 				iconByte = item.iconByte;
		 				functionUri = item.functionUri;
		 				functionDbId = item.functionDbId;
		 				// The display name is resolved at setup time and needs an attached
		 				// activity. A non-null result later makes getViewLabel skip
		 				// ToggleViewHelper.
		 				toggleViewName = item.getNameForView(getActivity().getApplicationContext());
		 			}
	 			}catch(Exception e){
	 				
	 			}
	 		}else{
	 			if(args.containsKey("functionType")){
		 			functionType = args.getInt("functionType", -1);
		 		}
		 		// An absent icon key gives 0, not the field's -1, so a missing key and an unset
		 		// field can lead to different icons.
		 		if(args.containsKey("extraIcon")){
		 			extraIcon = args.getInt("extraIcon", -1);
		 		}else{
		 			extraIcon = 0;
		 		}
		 		
		 		if(args.containsKey("extraIcon_layer")){
		 			extraIcon_layer = args.getInt("extraIcon_layer", -1);
		 		}else{
		 			extraIcon_layer = 0;
		 		}
		 		
		 		if(args.containsKey("extra")){
		 			extra = args.getInt("extra", -1);
		 		}
		 		if(args.containsKey("customFlg")){
		 			customFlg = args.getInt("customFlg", -1);
		 		}
		 		if(args.containsKey("style")){
		 			style = args.getInt("style", -1);
		 		}
		 		if(args.containsKey("extraStyle")){
		 			extraStyle = args.getInt("extraStyle", -1);
		 		}
		 		if(args.containsKey("toggleViewName")){
		 			toggleViewName = args.getString("toggleViewName");
		 		}
		 		if(args.containsKey("functionUri")){
		 			functionUri = args.getString("functionUri");
		 		}
		 		if(args.containsKey("iconByte")){
		 			iconByte = args.getByteArray("iconByte");
		 		}
		 		if(args.containsKey("functionDbId")){
		 			functionDbId = args.getInt("functionDbId");
		 		}
	 		}
	 	}
		
		// All fields are filled before the parent builds the sheet.
		super.setUpBuilder(args, builder);
	}
	 
	protected String getViewLabel(){
		
		// A stored name wins. Otherwise the title is derived from the function type, URI and
		// database id.
		if(toggleViewName != null){
			return toggleViewName;
		}else{
			return ToggleViewHelper.getInstance().getToggleTitleForView(getActivity(), functionType, functionUri, functionDbId);
		}
	}
	 
	protected Drawable getIcon(){
		Context context = getActivity().getApplicationContext();
		
		// The final argument is one of two fixed values, chosen by isDarkTheme().
		return ToggleViewHelper.getInstance().createToggleIcon(context, context.getPackageManager(), functionType, functionUri, extraIcon,
				extraIcon_layer, iconByte, functionDbId, isDarkTheme() ? -4342339 : -9079435);
	}
	 
	 @Override
	public void onSaveInstanceState(Bundle outState) {
		 
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onImageChoice(String tag, Bundle returnArgs, int icon, int iconLayer) {
		
		extraIcon = icon;
    	extraIcon_layer = iconLayer;
    	// These calls also write the indices into the arguments, so a sheet recreated from the
    	// key-by-key arguments keeps the chosen image.
    	updateExtraIcon(icon);
	   	updateExtraIconLayer(iconLayer);
	   	
	   	// There is no dialog before the sheet is shown or after it is torn down. The button lookup
	   	// is skipped then, and only the fields and arguments change.
	   	final Dialog mDialog = getDialog();
		if(mDialog != null){
			final Button mImageChoice = (Button)mDialog.findViewById(2131624288);
			
			if(mImageChoice != null){
				mImageChoice.setCompoundDrawablesWithIntrinsicBounds(null, null, getIcon(), null); 
			}
		}
	   	
	}
	 
}
