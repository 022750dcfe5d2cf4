/*
 * Loads a toggle's settings into an AlertDialog-based dialog and keeps the dialog's icon in step
 * with its chosen image. setUp fills the fields either from a parcelled Toggle or from single
 * keys. It then sets the builder's icon from those fields before the parent finishes setup. When
 * the icon chooser reports a pick, onImageChoice stores the indices in both the fields and the
 * arguments, then redraws the image button.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.icon.ImageChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;

public class BaseToggleSettingFragmentDialog extends AlertFragmentDialog implements ImageChoiceFragmentDialog.onDialogListener{
	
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
	
	
    /**
     * Mirroring into the arguments lets setUp restore the index when the dialog is rebuilt from
     * the key-by-key arguments. A "toggle" parcel in the arguments overrides these keys.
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
	
	 @Override
    public void setUp(Bundle args, AlertDialog.Builder builder) {
	 	
	 	if(args != null){
	 		
	 		// Only one of the two sources is used. With a "toggle" parcel, every single key is
	 		// ignored, and a failure while reading the parcel leaves the defaults in place.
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
		 				toggleViewName = item.getNameForView(getActivity().getApplicationContext());
		 			}
	 			}catch(Exception e){
	 				
	 			}
	 		}else{
	 			if(args.containsKey("functionType")){
		 			functionType = args.getInt("functionType", -1);
		 		}
		 		// When the icon keys are absent the fields become 0 rather than their -1 defaults.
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
	 		
	 		// The icon is built only after every field is filled. Null arguments skip both the
	 		// field loading and the icon.
	 		builder.setIcon(getIcon());
	 	}
		
		super.setUp(args, builder);
	}
	 
	 protected Drawable getIcon(){
		final Context context = getActivity().getApplicationContext();
		
		// No theme-dependent final argument is passed here, unlike the bottom-sheet variant.
		final Drawable drawable = ToggleViewHelper.getInstance().createToggleIcon(context, context.getPackageManager(), functionType, functionUri, extraIcon,
				extraIcon_layer, iconByte, functionDbId);
			
		return drawable;
	 }
	 
	 @Override
	public void onSaveInstanceState(Bundle outState) {
		 
		super.onSaveInstanceState(outState);
		 
	}
	
	
	@Override
	public void onImageChoice(String tag, Bundle returnArgs, int icon, int iconLayer) {
		
		extraIcon = icon;
    	extraIcon_layer = iconLayer;
    	updateExtraIcon(icon);
	   	updateExtraIconLayer(iconLayer);
	   	
	   	// getDialog() is null when no dialog is showing. The new indices are still kept in the
	   	// fields and the arguments.
	   	final Dialog mDialog = getDialog();
		if(mDialog != null){
			final Button mImageChoice = (Button)mDialog.findViewById(2131624288);
			
			if(mImageChoice != null){
				mImageChoice.setCompoundDrawablesWithIntrinsicBounds(null, null, getIcon(), null); 
			}
		}
	   	
	}
	 
}
