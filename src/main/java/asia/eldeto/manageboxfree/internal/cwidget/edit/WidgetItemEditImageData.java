/*
 * Edits the image settings of an ImageWidgetsItemPanel for one display state given by
 * getStateFlag. An image reaches the panel by two routes: a gallery pick, whose resolved path is
 * posted as a handler message and then opened in a CropDialog, or an app icon chosen in
 * AppIconDialog. Both routes end in onCropImageResult, which saves the bitmap as a PNG under a
 * fresh file name, stores its path for the state and refreshes the name label. Sliders for scale,
 * alpha, radius and rotation write straight into the panel, and every handler does nothing while
 * setItem is null.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.dialog.AppIconDialog;
import asia.eldeto.manageboxfree.internal.dialog.CropDialog;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;
import asia.eldeto.manageboxfree.util.FileUtility;
import asia.eldeto.manageboxfree.util.Utilty;

import com.eldeto.manager.core.widget.CWidgetManager;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;

import java.io.File;

import org.apache.commons.lang.RandomStringUtils;

public class WidgetItemEditImageData extends BaseWidgetItemEditItem
	implements AppIconDialog.onAppIconChoiceDialogListener, CropDialog.onCropDialogListener{

	private ImageWidgetsItemPanel setItem = null;
    private TextView mImageName = null;

	@Override
	public int getStateFlag(){
		return 0;
	}

	/**
	 * Request code for the gallery pick; the state subclasses add their flag, giving 350, 351 and
	 * 352, so results for different states are told apart.
	 */
	public int getRequestCodeForImagePick(){
		return 350;
	}

    /**
     * Not overridden by the state subclasses, so all states share 355 as the crop message code and
     * the crop dialog's request code.
     */
    public int getRequestCodeForImageCrop(){
        return 355;
    }

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, AbsWidgetsPanel targetItem){
		View v;
		if(targetItem != null && targetItem instanceof ImageWidgetsItemPanel) {
			setItem = (ImageWidgetsItemPanel) targetItem;
			v = super.onCreateView(inflater, container, savedInstanceState, targetItem);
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

    /**
     * Overridden with an empty body, so no option panel setup runs for the image editor.
     */
    @Override
    @Deprecated
	public void setUPOptionPanelView(View view){
	}

    @Override
	public boolean changeOptionUseChange(){
		return true;
	}

    private void refreshImageButtonName(){
        if(setItem != null && mImageName != null) {
            // The label text is derived by the panel from the image stored for this state.
            mImageName.setText(setItem.getConvertImageName(getContext(), getStateFlag()));
        }
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		// The label is kept only if the view is a TextView; otherwise refreshImageButtonName skips
		// the update.
		View iv = view.findViewById(R.id.exedit_image_name);
        if(iv != null && iv instanceof TextView) {
            mImageName = (TextView) iv;
        }

        iv = view.findViewById(R.id.exdit_image);
        if(iv != null){
            iv.setOnClickListener(this);
        }

	    iv = view.findViewById(R.id.exdit_app);
        if(iv != null){
            iv.setOnClickListener(this);
        }

		refreshDataSet(view);
	}

	private void refreshDataSet(View view){
        if(setItem != null){
            refreshImageButtonName();

            if(view != null) {
				// Scale runs between 100 and 1 and alpha between 100 and 0; all four values are
				// read for this state.
				refreshScoreView(view.findViewById(R.id.exedit_scale), setItem.getImageScale(getStateFlag()), 100, 1);
				refreshScoreView(view.findViewById(R.id.exedit_alpha), setItem.getAlphaStatus(getStateFlag()), 100, 0);

				refreshScoreView(view.findViewById(R.id.exedit_radius), setItem.getRadiusStatus(getStateFlag()), 50, 0);
				refreshScoreView(view.findViewById(R.id.exedit_rotate), setItem.getRotateStatus(getStateFlag()), 180, -180);

            }

		}
	}

	@Override
	public void onClickToId(int id){
		super.onClickToId(id);
        if(setItem != null) {
            switch (id) {
                case R.id.exdit_image:
                    // Opens a chooser for an image from external media; the result comes back to
                    // onActivityResult under this state's pick code.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getString(2131231260)), getRequestCodeForImagePick());
                break;

                case R.id.exdit_app:
                    AppIconDialog d = new AppIconDialog();
                    // The dialog reports its choice to onAppIconChoiceResult on this fragment.
                    d.setTargetFragment(WidgetItemEditImageData.this, 47);
                    d.show(getFragmentManager(), "APP_IC");
                break;
            }
        }
	}

	@Override
	public void onScoreChanged(ScoreView v, int score){
		if(setItem != null){
			switch (v.getId()){

				case R.id.exedit_radius:
					setItem.setRadius(score, getStateFlag());
					onItemDataSetChange();
				break;

				case R.id.exedit_rotate:
					setItem.setRotate(score, getStateFlag());
					onItemDataSetChange();
				break;

				case R.id.exedit_scale:
					setItem.setImageScale(score, getStateFlag());
					onItemDataSetChange();
				break;

				case R.id.exedit_alpha:
					setItem.setAlpha(score, getStateFlag());
					onItemDataSetChange();
				break;
			}
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(setItem != null) {
            // Acts only on this state's pick code with RESULT_OK and data; the media URI is turned
            // into a file path, and any failure is only logged.
            if (requestCode == getRequestCodeForImagePick() && data != null && resultCode == Activity.RESULT_OK) {
                try {
                    requestCropImage(Utilty.getInstance().getImagePathForMediaStore(getActivity(), data.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

	@Override
	public void onPause(){
		super.onPause();
		// Paired with onResume, which binds the handler to this fragment again before resuming it,
		// so posted messages reach processMessage on the current instance.
		handler.pause();
	}

	@Override
	public void onResume(){
		super.onResume();
		handler.setFragment(this);
		handler.resume();
	}

    @Override
    public void processMessage(Message message){
        // Handles the message posted by requestCropImage by opening its stored IMAGE_PATH in the
        // crop dialog.
        if(message.what == getRequestCodeForImageCrop()){
            Bundle bundle = message.getData();
            if(bundle != null && bundle.containsKey("IMAGE_PATH")){
                requestCropImageDialog(bundle.getString("IMAGE_PATH"));
            }
        }
    }

    /**
     * A null path, or a null dialog from newInstance, means nothing is shown.
     */
    public void requestCropImageDialog(String selectedImagePath){
        if(selectedImagePath != null){
            CropDialog dialog = CropDialog.newInstance(selectedImagePath);
            if(dialog != null){
                dialog.setTargetFragment(this, getRequestCodeForImageCrop());
                dialog.show(getFragmentManager(), "CROP");
            }
        }
    }

    /**
     * The path goes out through sendMessage instead of opening the dialog here, so the dialog is
     * shown from processMessage via the handler; a null path shows an error toast.
     */
    public void requestCropImage(String selectedImagePath){
        if(selectedImagePath !=null){
            final Bundle bundle = new Bundle();
            bundle.putString("IMAGE_PATH", selectedImagePath);
            sendMessage(getRequestCodeForImageCrop(), bundle);
        }else{
            Toast.makeText(getContext(), "Error Image", Toast.LENGTH_SHORT).show();
        }
    }

	// true when no bitmap file with this name exists in either data directory
	private boolean hasBitmapFileExists(Context con, String path){
		// Examples: a null path gives false; found in the external directory gives false; absent
		// there with no internal directory gives true; absent there but present internally gives
		// false.
		boolean result = false;
		if(path != null) {
			File exf = Env.getExternalBitmapDataFile(con);
			if(exf == null || !(new File(exf.getPath() + "/" + path)).exists()){
				if(Env.hasInternalBitmapDataFile(con)) {
					exf = Env.getInternalBitmapDataFile(con);
					if(exf == null || !(new File(exf.getPath() + "/" + path).exists())){
                        result = true;
                    }
				}else{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Builds the name from the original without its extension plus 15 random alphanumerics, and
	 * calls itself for a new suffix while hasBitmapFileExists reports the name taken. A null
	 * original is replaced by "M_IMG_" plus 15 random characters, which then gets a suffix too.
	 */
	public String createSaveFileName(Context con, String originalFileName){
		String s;
		if(originalFileName != null){
			s  = FileUtility.getInstance().removeExtensionFileName(originalFileName)+ RandomStringUtils.randomAlphanumeric(15);
			if(!hasBitmapFileExists(con, s)){
				s = createSaveFileName(con, originalFileName);
			}
		}else{
			s = createSaveFileName(con, "M_IMG_" + RandomStringUtils.randomAlphanumeric(15));
		}
		return s;
	}

    @Override
    public void onAppIconChoiceResult(String tag, Bundle agrs, String appName, Bitmap choice){
        try{
            // The app name is passed as the original file name and the path as null, so the saved
            // name is built from the app name; errors are only logged.
            onCropImageResult(tag, choice, appName, null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

	@Override
	public void onCropImageResult(String tag, Bitmap bitmap, String originalFileName, String originalFilePath){
		// Nothing happens without a panel or a bitmap.
		if(setItem != null && bitmap != null) {
			try {
				Context con = getContext();
				String fileName = createSaveFileName(con, originalFileName);
				File dir = Env.getBitmapDataDir(con);
				// Nothing is saved unless the bitmap data location exists as a directory.
				if (dir.isDirectory()) {
					// A null result from savePicImageData leaves the panel and label unchanged.
					String replaceFileName = setItem.savePicImageData(con.getResources(), bitmap, fileName, dir, Bitmap.CompressFormat.PNG);

					if(replaceFileName != null) {
						// After the label refresh and change notice, the name returned by
						// setImagePath, not the saved one, is passed to removeWidgetCropImage.
						replaceFileName = setItem.setImagePath(replaceFileName, originalFileName, getStateFlag());
                        refreshImageButtonName();
						onItemDataSetChange();
						CWidgetManager.removeWidgetCropImage(con, replaceFileName);
					}
				}
            } catch (Exception e) {
				// Any failure along the way is logged and shown with the same error toast as a
				// failed pick.
				e.printStackTrace();
				Toast.makeText(getContext(), "Error Image", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
