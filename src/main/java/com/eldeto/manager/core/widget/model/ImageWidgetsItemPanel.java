/*
 * Holds an image widget item's settings for three display statuses (a default and statuses 1 and
 * 2) and turns the chosen status into a bitmap for an app widget. Each status has its own image
 * path, original file name, scale, alpha, corner radius and rotation, and every getter and setter
 * takes a status int in which 1 and 2 pick those slots and any other value picks the default. The
 * settings travel through a Parcel and through a Gson JsonObject, and the two formats carry the
 * same fields. createBitmap finds the stored file on external or internal storage and decodes,
 * fades and rotates it, falling back to built-in icons when no path is set or no file is found.
 * Rendered bitmaps are cached per status until release() recycles them, and savePicImageData
 * shrinks and stores a picked image under the widest widget width.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.IconEnum;
import asia.eldeto.manageboxfree.util.BitmapUtility;

import com.google.gson.JsonObject;
import com.eldeto.manager.core.widget.CWidgetLayoutBuilder;
import com.eldeto.manager.core.widget.CWidgetManager;

import java.io.File;

public class ImageWidgetsItemPanel extends AbsWidgetsItemPanel {

	/**
	 * Name shown to the user for the default image; getConvertImageName falls back to the stored
	 * file's own name when this is null.
	 */
	private String originalImageName = null;
	
	/**
	 * Default-status settings; the status 1 and status 2 groups below mirror them field for field,
	 * and resetStatus restores the same initial values (null path, 100 scale and alpha, 0 radius
	 * and rotate).
	 */
	private String mImagePath = null;
	private int mImageScale = 100;
	private int mAlpha = 100;
	private int mRadius = 0;
	private int mRotate = 0;

	private String mStatusOriginalImageName1 = null;
	private String mStatusImagePath1 = null;
	private int mStatusAlpha1 = 100;
	private int mStatusRadius1 = 0;
	private int mStatusRotate1 = 0;
	private int mStatusImageScale1 = 100;

	private String mStatusOriginalImageName2 = null;
	private String mStatusImagePath2 = null;
	private int mStatusAlpha2 = 100;
	private int mStatusRadius2 = 0;
	private int mStatusRotate2 = 0;
	private int mStatusImageScale2 = 100;

	private void init() {
		
	}
	
	public ImageWidgetsItemPanel() {
		super();
		init();
	}
	
	public ImageWidgetsItemPanel(String label) {
		super(label);
		init();
	}
	
	/**
	 * Used only by CREATOR; all fields come from the parcel.
	 */
	private ImageWidgetsItemPanel(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The parent's fields go first so that readFromParcel can read them back at the same
		// offsets before this class's fields.
		super.writeToParcel(out, flags);
		
		out.writeString(mImagePath);

		out.writeString(mStatusImagePath1);
		out.writeString(mStatusImagePath2);
		
		out.writeString(originalImageName);

		out.writeString(mStatusOriginalImageName1);
		out.writeString(mStatusOriginalImageName2);

		out.writeInt(mImageScale);
		out.writeInt(mAlpha);
		out.writeInt(mRadius);
		out.writeInt(mRotate);
		out.writeInt(mStatusAlpha1);
		out.writeInt(mStatusRadius1);
		out.writeInt(mStatusRotate1);
		out.writeInt(mStatusImageScale1);
		out.writeInt(mStatusAlpha2);
		out.writeInt(mStatusRadius2);
		out.writeInt(mStatusRotate2);
		out.writeInt(mStatusImageScale2);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		
		// The reads must follow the exact order of writeToParcel: six strings, then the twelve
		// ints with the default scale, alpha, radius and rotate first. Reordering either side
		// shifts every later value.
		mImagePath  = in.readString();
		mStatusImagePath1 = in.readString();
		mStatusImagePath2 = in.readString();
		originalImageName = in.readString();
		mStatusOriginalImageName1  = in.readString();
		mStatusOriginalImageName2 = in.readString();
		mImageScale = in.readInt();
		mAlpha = in.readInt();
		mRadius = in.readInt();
		mRotate = in.readInt();
		mStatusAlpha1 = in.readInt();
		mStatusRadius1 = in.readInt();
		mStatusRotate1 = in.readInt();
		mStatusImageScale1 = in.readInt();
		mStatusAlpha2 = in.readInt();
		mStatusRadius2 = in.readInt();
		mStatusRotate2 = in.readInt();
		mStatusImageScale2 = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ImageWidgetsItemPanel> CREATOR = new Parcelable.Creator<ImageWidgetsItemPanel>() {
		@Override
		public ImageWidgetsItemPanel createFromParcel(Parcel in) {
			return new ImageWidgetsItemPanel(in);
		}

		@Override
		public ImageWidgetsItemPanel[] newArray(int size) {
			return new ImageWidgetsItemPanel[size];
		}
	};

	@Override
	public int getItemThumbResourceId() {
		return 2130837879;
	}

	@Override
	public Bitmap createBitmap(Context context) {
		return createBitmap(context, 1.0f);
	}
	
	@Override
	public Bitmap createBitmap(Context context, float bitmapScale) {
		// isUseStatusFlag supplies the status, so the bitmap follows whichever status the parent
		// class reports as active.
		return createBitmap(context, isUseStatusFlag(context), bitmapScale);
	}

	/**
	 * Picks the settings group for the status and passes it to the worker overload below; any
	 * status other than 1 or 2 renders the default settings.
	 */
	public Bitmap createBitmap(Context context,  int status, float bitmapScale) {
		String path;
		Bitmap out;
		switch(status) {
		case 1:
			path = mStatusImagePath1;
			out = createBitmap(context, path, bitmapScale, mStatusRadius1, mStatusImageScale1, mStatusAlpha1, mStatusRotate1);
			break;
		case 2:
			path = mStatusImagePath2;
			out = createBitmap(context, path, bitmapScale, mStatusRadius2, mStatusImageScale2, mStatusAlpha2, mStatusRotate2);
			break;
		default:
			path = mImagePath;
			out = createBitmap(context, path, bitmapScale, mRadius, mImageScale, mAlpha, mRotate);
			break;
		}
		return out;
	}
	
	/**
	 * Builds the bitmap within the size limit from CWidgetManager.getMaxWidgetSize. Below a
	 * bitmapScale of 1.0 the image scale percent is also scaled down; the radius is always
	 * converted with the screen density. A null path yields the Android icon. A path whose file is
	 * not found on either storage yields the warning icon. Alpha and rotation are applied only
	 * when a path is set, and that includes the warning icon.
	 */
	public Bitmap createBitmap(Context context, String path, float bitmapScale, 
			int radiusPer, int imageScalePer, int alphaPer, int rotate) {
		Resources resources = context.getResources();
		final float screenScale = resources.getDisplayMetrics().density;

		Point maxSize = new Point();
		// The result of getMaxWidgetSize is assigned back rather than relying only on the Point
		// passed in.
		maxSize = CWidgetManager.getMaxWidgetSize(resources, maxSize);
		
		final int radius;
		if(bitmapScale < 1.0f) {
			// Only reduced previews shrink the image scale; at 1.0 or above the stored percentage
			// is used as is.
			imageScalePer = convertScalingSize(imageScalePer, bitmapScale);
			radius = convertScalingSize(radiusPer, bitmapScale, screenScale);
		} else {
			radius = convertScalingSize(radiusPer, screenScale);
		}
		
		Bitmap b;
		
		if(path != null) {
			String file = getBitmapFilePath(context, path);
			if(file != null){
				// The percent becomes a factor here, so a stored 100 is 1.0 and 50 is 0.5. The
				// radius passed is the pixel value converted above.
				b = BitmapUtility.decodeBitmapFromFile(resources, 
						file, maxSize.x, maxSize.y, maxSize.x, imageScalePer / 100f, 0, 0, radius);
			} else {
				b = IconEnum.MATERIAL_WARNING.createIconBitmap(context, Color.WHITE, convertScalingSize(convertScalingSize(48,bitmapScale), screenScale), 0);
			}
			
			if(b != null) {
				// Both bounds are exclusive: 100 leaves the bitmap unchanged, and 0 or a negative
				// value is ignored too rather than making it invisible.
				if(alphaPer < 100 && alphaPer > 0) {
					b =  BitmapUtility.decodeBitmapAlphaPercent(resources, b, alphaPer);
				}
				if(rotate != 0) {
					b = BitmapUtility.decodeRotateBitmap(b, rotate);
				}
			}
		} else {
			b = IconEnum.MATERIAL_ANDROID.createIconBitmap(context, Color.WHITE, convertScalingSize(convertScalingSize(48,bitmapScale), screenScale), 0);
		}
		return b;
	}
	
	/**
	 * Resolves a stored relative name to an absolute path that exists. The external bitmap
	 * directory is tried first and the internal one only if the external file is missing. Returns
	 * null for a null name or when neither copy exists.
	 */
	private String getBitmapFilePath(Context context, String bitMapPathName) {
		String ret = null;
		
		if(bitMapPathName != null){
			File exf = Env.getExternalBitmapDataFile(context);
			if ((exf != null)&&(new File(exf.getPath() + "/" + bitMapPathName).exists() == true)) {
				ret = exf.getPath() + "/" + bitMapPathName;
			} else {
				if(Env.hasInternalBitmapDataFile(context)){
					File nif = Env.getInternalBitmapDataFile(context);
					if ((nif != null)&&(new File(nif.getPath() + "/" + bitMapPathName).exists() == true)) {
						ret = nif.getPath() + "/" + bitMapPathName;
					}
				}
			}
		}
		return ret;
	}
	
	public String getImagePathStatus(int status) {
		switch(status) {
		case 1:
			return mStatusImagePath1;
		case 2:
			return mStatusImagePath2;
		default:
			return mImagePath;
		}
	}
	
	/**
	 * Stores a new path and original name for one status and returns the path that held that slot
	 * before the call.
	 */
	public String setImagePath(String bitMapPathName, String originalName, int status) {
		String out = getImagePathStatus(status);
		setImagePath(bitMapPathName, status);
		setOriginalImageName(originalName, status);
		return out;
	}
	
	public void setImagePath(String path, int status) {
		switch(status) {
		case 1:
			mStatusImagePath1 = path;
			break;
		case 2:
			mStatusImagePath2 = path;
			break;
		default:
			mImagePath = path;
			break;
		}
	}

	public void setOriginalImageName(String name, int status) {
		switch(status) {
		case 1:
			mStatusOriginalImageName1 = name;
			break;
		case 2:
			mStatusOriginalImageName2 = name;
			break;
		default:
			originalImageName = name;
			break;
		}
	}
	
	private String getOriginalImageName(int status) {
		switch(status) {
		case 1:
			return mStatusOriginalImageName1;
		case 2:
			return mStatusOriginalImageName2;
		default:
			return originalImageName;
		}
	}
	
	/**
	 * Returns the label to show for a status's image. When the file is found, the saved original
	 * name is used, or else the file's own name; when it is not found, a string resource is
	 * returned instead. A null context gives the fixed text below.
	 */
	public String getConvertImageName(Context context, int status) {
		if(context != null) {
			String exist_path = getBitmapFilePath(context, getImagePathStatus(status));
			if(exist_path != null) {
				String name;
				name = getOriginalImageName(status);
				if(name == null) {
					try{
						File f = new File(exist_path);
						name = f.getName();
					} catch (Exception e) {
						name = context.getString(2131231762);
					}
				}
				return name;
			} else {
				return context.getString(2131231761);
			}
		}else{
			return "Can not read File";
		}
	}

	public void setImageScale(int scale, int status) {
		switch(status) {
		case 1:
			mStatusImageScale1 = scale;
			break;
		case 2:
			mStatusImageScale2 = scale;
			break;
		default:
			mImageScale = scale;
			break;
		}
	}

	public int getImageScale(int status) {
		switch(status) {
		case 1:
			return mStatusImageScale1;
		case 2:
			return mStatusImageScale2;
		default:
			return mImageScale;
		}
	}
	
	public void setAlpha(int alpha, int status) {
		switch(status) {
		case 1:
			mStatusAlpha1 = alpha;
			break;
		case 2:
			mStatusAlpha2 = alpha;
			break;
		default:
			mAlpha = alpha;
			break;
		}
	}

	public int getAlphaStatus(int status) {
		switch(status) {
		case 1:
			return mStatusAlpha1;
		case 2:
			return mStatusAlpha2;
		default:
			return mAlpha;
		}
	}

	public void setRadius(int radius, int status) {
		switch(status) {
		case 1:
			mStatusRadius1 = radius;
			break;
		case 2:
			mStatusRadius2 = radius;
			break;
		default:
			mRadius = radius;
			break;
		}
	}

	public int getRadiusStatus(int status) {
		switch(status) {
		case 1:
			return mStatusRadius1;
		case 2:
			return mStatusRadius2;
		default:
			return mRadius;
		}
	}

	public int getRotateStatus(int status) {
		switch(status) {
		case 1:
			return mStatusRotate1;
		case 2:
			return mStatusRotate2;
		default:
			return mRotate;
		}
	}

	public void setRotate(int rotate, int status) {
		switch(status) {
		case 1:
			mStatusRotate1 = rotate;
			break;
		case 2:
			mStatusRotate2 = rotate;
			break;
		default:
			mRotate = rotate;
			break;
		}
	}
	
	/**
	 * Deletes the crop images of all three statuses through CWidgetManager; the path fields
	 * themselves are left unchanged.
	 */
	public void removeItem(Context context) {
		if(context != null) {
			CWidgetManager.removeWidgetCropImage(context, mImagePath);
			CWidgetManager.removeWidgetCropImage(context, mStatusImagePath1);
			CWidgetManager.removeWidgetCropImage(context, mStatusImagePath2);
		}
	}

	/**
	 * Only statuses 1 and 2 are reset. Any other value, including the default status, does nothing
	 * here. The image file is removed before its path is cleared, because the path is what
	 * identifies it.
	 */
	@Override
	public void resetStatus(Context context, int status) {
		if(status == 1) {
			CWidgetManager.removeWidgetCropImage(context, mStatusImagePath1);
			mStatusOriginalImageName1 = null;
			mStatusImagePath1 = null;
			mStatusAlpha1 = 100;
			mStatusRadius1 = 0;
			mStatusRotate1 = 0;
			mStatusImageScale1 = 100;
		} else if(status == 2) {
			CWidgetManager.removeWidgetCropImage(context, mStatusImagePath2);
			mStatusOriginalImageName2 = null;
			mStatusImagePath2 = null;
			mStatusAlpha2 = 100;
			mStatusRadius2 = 0;
			mStatusRotate2 = 0;
			mStatusImageScale2 = 100;
		}
	}
	
	@Override
	public int getType() {
		return 4;
	}

	@Override
	public JsonObject createJsonObject() {
		// Keys written here must match those read in loadObject. The image fields are added only
		// when the parent produced an object.
		JsonObject out = super.createJsonObject();
		if(out != null) {
			out.addProperty("image_path", 	mImagePath);
			out.addProperty("image_path_status1", 	mStatusImagePath1);
			out.addProperty("image_path_status2", 	mStatusImagePath2);
			out.addProperty("original_image_name", 	originalImageName);
			out.addProperty("original_image_name_status1", 	mStatusOriginalImageName1);
			out.addProperty("original_image_name_status2", 	mStatusOriginalImageName2);
			out.addProperty("scale", 		mImageScale);
			out.addProperty("scale_status1", 		mStatusImageScale1);
			out.addProperty("scale_status2", 		mStatusImageScale2);
			out.addProperty("radius", 		mRadius);
			out.addProperty("radius_status1", 		mStatusRadius1);
			out.addProperty("radius_status2", 		mStatusRadius2);
			out.addProperty("alpha", 		mAlpha);
			out.addProperty("alpha_status1", 		mStatusAlpha1);
			out.addProperty("alpha_status2", 		mStatusAlpha2);
			out.addProperty("rotate", 		mRotate);
			out.addProperty("rotate_status1", 		mStatusRotate1);
			out.addProperty("rotate_status2", 		mStatusRotate2);
		}
		return out;
	}

	/**
	 * Rebuilds an item from createJsonObject output; a null input returns null. Keys that are
	 * missing leave the constructor defaults in place, and string keys are also skipped when they
	 * hold JSON null. loadSetObject fills the inherited fields first.
	 */
	public static ImageWidgetsItemPanel loadObject(Context context, JsonObject inn) {
			ImageWidgetsItemPanel out = null;
			if(inn!=null) {
			out = new ImageWidgetsItemPanel();
			loadSetObject(context, inn, out);
			if(inn.has("image_path") && inn.get("image_path").isJsonNull() == false) {
				out.setImagePath(inn.get("image_path").getAsString(), 0);
			}
			if(inn.has("image_path_status1") && inn.get("image_path_status1").isJsonNull() == false) {
				out.setImagePath(inn.get("image_path_status1").getAsString(), 1);
			}
			if(inn.has("image_path_status2") && inn.get("image_path_status2").isJsonNull() == false) {
				out.setImagePath(inn.get("image_path_status2").getAsString(), 2);
			}
			if(inn.has("original_image_name") && inn.get("original_image_name").isJsonNull() == false) {
				out.setOriginalImageName(inn.get("original_image_name").getAsString(), 0);
			}
			if(inn.has("original_image_name_status1") && inn.get("original_image_name_status1").isJsonNull() == false) {
				out.setOriginalImageName(inn.get("original_image_name_status1").getAsString(), 1);
			}
			if(inn.has("original_image_name_status2") && inn.get("original_image_name_status2").isJsonNull() == false) {
				out.setOriginalImageName(inn.get("original_image_name_status2").getAsString(), 2);
			}
			if(inn.has("scale")) {
				out.setImageScale(inn.get("scale").getAsInt(), 0);
			}
			if(inn.has("scale_status1")) {
				out.setImageScale(inn.get("scale_status1").getAsInt(), 1);
			}
			if(inn.has("scale_status2")) {
				out.setImageScale(inn.get("scale_status2").getAsInt(), 2);
			}
			if(inn.has("radius")) {
				out.setRadius(inn.get("radius").getAsInt(), 0);
			}
			if(inn.has("radius_status1")) {
				out.setRadius(inn.get("radius_status1").getAsInt(), 1);
			}
			if(inn.has("radius_status2")) {
				out.setRadius(inn.get("radius_status2").getAsInt(), 2);
			}
			if(inn.has("alpha")) {
				out.setAlpha(inn.get("alpha").getAsInt(), 0);
			}
			if(inn.has("alpha_status1")) {
				out.setAlpha(inn.get("alpha_status1").getAsInt(), 1);
			}
			if(inn.has("alpha_status2")) {
				out.setAlpha(inn.get("alpha_status2").getAsInt(), 2);
			}
			if(inn.has("rotate")) {
				out.setRotate(inn.get("rotate").getAsInt(), 0);
			}
			if(inn.has("rotate_status1")) {
				out.setRotate(inn.get("rotate_status1").getAsInt(), 1);
			}
			if(inn.has("rotate_status2")) {
				out.setRotate(inn.get("rotate_status2").getAsInt(), 2);
			}
		}
		return out;
	}

	/**
	 * Per-status cache of rendered bitmaps at full scale (1.0). The setters do not clear it; only
	 * release() empties it, and after that the next getShowBitmapHolder call renders again.
	 */
	private Bitmap showBitmap = null;
	private Bitmap showBitmapStatus1 = null;
	private Bitmap showBitmapStatus2 = null;
	public Bitmap getShowBitmapHolder(Context context, int status) {
		switch(status) {
		case 1:
			return getShowBitmapStatusHolder1(context);
		case 2:
			return getShowBitmapStatusHolder2(context);
		default:
			return getShowBitmapHolderDefault(context);
		}
	}

	/**
	 * The bitmap is rendered again only when the cache is empty or has been recycled; each render
	 * increments CWidgetLayoutBuilder.weakC.
	 */
	private Bitmap getShowBitmapHolderDefault(Context context) {
		if(showBitmap == null || showBitmap.isRecycled() == true) {
			CWidgetLayoutBuilder.weakC++;
			showBitmap = createBitmap(context, 0, 1.0f);
		}
		return showBitmap;
	}

	private Bitmap getShowBitmapStatusHolder1(Context context) {
		if(showBitmapStatus1 == null || showBitmapStatus1.isRecycled() == true) {
			CWidgetLayoutBuilder.weakC++;
			showBitmapStatus1 = createBitmap(context, 1, 1.0f);
		}
		return showBitmapStatus1;
	}

	private Bitmap getShowBitmapStatusHolder2(Context context) {
		if(showBitmapStatus2 == null || showBitmapStatus2.isRecycled() == true) {
			CWidgetLayoutBuilder.weakC++;
			showBitmapStatus2 = createBitmap(context, 2, 1.0f);
		}
		return showBitmapStatus2;
	}
	
	@Override
	public boolean showRemoteViews(Context context, RemoteViews rm) {
		// With no bitmap the parent's rendering is used. With a bitmap but a null RemoteViews,
		// false is returned and nothing is set.
		Bitmap shapeBit = getShowBitmapHolder(context, isUseStatusFlag(context));
		if(shapeBit == null) {
			return super.showRemoteViews(context, rm);
		} else if(rm != null) {
			rm.setImageViewBitmap(R.id.image_widget_view, shapeBit);
			return true;
		}
		return false;
	}

	@Override
	public void release() {
		// Each cached bitmap is recycled and its field nulled, so a later getShowBitmapHolder call
		// builds a new one instead of handing out a recycled one.
		if(showBitmap != null) {
			showBitmap.recycle();
			showBitmap = null;
		}
		if(showBitmapStatus1 != null) {
			showBitmapStatus1.recycle();
			showBitmapStatus1 = null;
		}
		if(showBitmapStatus2 != null) {
			showBitmapStatus2.recycle();
			showBitmapStatus2 = null;
		}
	}

	@Override
	public int getSettingBaseViewResource() {
		return 2130968847;
	}
	
	@Override
	public int getSettingStateViewResource() {
		return 2130968847;
	}

	/**
	 * Width is built from whole cells of w pixels, minus the offset mw. At density 2 on Ice Cream
	 * Sandwich or later, mw = ((60+2)/74)*... = 0 and cellW = (140+2)/74 = 1, so w = 212. If
	 * maxDisplaySize gave 1080, max = 1080 - 64 = 1016 and the loop returns 848. Below that cellW
	 * is still 1, as in CWidgetManager.getAppWidgetPixelSize.
	 */
	private int getMaxWidgetWidth(Resources resources) {
		// mw stays 0 before Ice Cream Sandwich, where only the 72 dp cell minimum is used.
		int mw = 0;
		final float screenScale = resources.getDisplayMetrics().density;
		final int minCellW;
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			minCellW = 70;
			int maxCellW = (Math.round(30*screenScale)+2)/74;
			mw = (int)(maxCellW * 106 * screenScale + 0.5f);
		} else {
			minCellW = 72;
		}
		// margin on both sides
		final int margin = Math.round(16 * screenScale) * 2;
		int max = BitmapUtility.maxDisplaySize(resources) - margin;
		// Math.max keeps cellW at least 1, so w is never 0 and the loop below always advances.
		int cellW = Math.max(1, (Math.round(minCellW*screenScale)+2)/74);
		int w = (int)(cellW * 106 * screenScale + 0.5f);
		int rw = w;
		// rw grows one cell at a time and stops at the last multiple of w that, less mw, stays
		// below max. If the first cell already reaches max, it is returned as is.
		while((rw - mw) < max) {
			rw += w;
			if(rw + w - mw >= max) break;		
		}
		return rw - mw;
	}

	/**
	 * Shrinks pic to the widest widget width, then saves it in saveDir and returns the saved path.
	 * Returns null when the directory cannot be written or when any step throws; a null saveDir
	 * also ends there, through the catch.
	 */
	public String savePicImageData(Resources resources, Bitmap pic, String filename, final File saveDir, Bitmap.CompressFormat format) {
		try {
			if(saveDir.canWrite()) {
				int max = getMaxWidgetWidth(resources);
				pic = BitmapUtility.downSizeBitmap(resources, pic, max, 0, 0);
				final String savePath = BitmapUtility.saveImageBitmap(pic, saveDir, filename, format);
				return savePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
