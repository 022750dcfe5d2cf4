/*
 * Holds the settings of a text widget item and renders them to a Bitmap. Each visual setting
 * exists in three parallel copies (default, status 1 and status 2), and every per-copy accessor
 * takes a statusFlag where 1 and 2 select a status copy and any other value selects the default.
 * Rendering picks one copy from the flag given by isUseStatusFlag, passes the text through
 * StatusManager, scales size and padding, and configures the TextBitmap obtained from
 * CWidgetManager. The same fields are saved and restored through a Parcel, in one fixed order both
 * directions share, and through a Gson JsonObject with one key per field and copy.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import asia.eldeto.manageboxfree.internal.font.Typefaces;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StatusParam;

import com.google.gson.JsonObject;
import com.eldeto.manager.core.widget.CWidgetManager;
import com.eldeto.manager.core.widget.graphic.TextBitmap;

import java.util.Set;

/**
 * Text, typeface, size and padding are shared by all three copies; only color, stroke, underline,
 * shadow, spacing, rotation, horizontal scale, orientation and the option switch differ between
 * them.
 */
public class TextWidgetsItemPanel extends AbsWidgetsItemPanel {

	/**
	 * Text to draw; it passes through StatusManager.replaceStatusText before each render and is
	 * handed to the status holder in setWidgetStateHolder. A null value is written as an empty
	 * string to both the Parcel and the JSON.
	 */
	private String mText = "TEXT";
	/**
	 * Path given to Typefaces.createTypeface at render time; null means createBitmap makes no
	 * setTypeface call, and it is left out of the JSON.
	 */
	private String mTypefacePath = null;
	
	// default
	private int mColor = 0xffffffff;
	/**
	 * All four default colors start as opaque white (0xffffffff), the same start value used by
	 * both status copies.
	 */
	private int mStrokeColor = 0xffffffff;
	private int mUnderLineColor = 0xffffffff;
	private int mShadowColor = 0xffffffff;
	/**
	 * A size of 0 or below leaves stroke or underline off, since createBitmap enables them only
	 * for values above 0.
	 */
	private int mStrokeSize = 0;
	private int mUnderlineSize = 0;
	/**
	 * Extra spacing for TextBitmap.setSpacing; 0 means the call is skipped.
	 */
	private int mLineSpacing = 0;
	/**
	 * Shadow blur in tenths: createBitmap divides by 10, so 25 gives a radius of 2.5f, and
	 * setShadowRadius caps it at 500, which is 50.0f. A value of 0 or below clears the shadow.
	 */
	private int mShadowRadius = 0;
	/**
	 * Shadow offsets are passed to setShadowLayer unchanged, and only while the radius is above 0.
	 */
	private int mShadowX = 4;
	private int mShadowY = 4;
	/**
	 * Master switch for the effect fields: when false, createBitmap ignores orientation, spacing,
	 * rotation, scale, stroke, underline and shadow, and draws only text, typeface, color, size
	 * and padding.
	 */
	private boolean isOption = false;
	/**
	 * Rotation for TextBitmap.setAngle; 0 skips the call.
	 */
	private int mRotate = 0;
	/**
	 * Horizontal scale as a percentage: 100 leaves it alone, and 150 becomes setTextScaleX(1.5f).
	 */
	private int mLineScaleX = 100;
	/**
	 * Handed to TextBitmap.setOrient whenever the option switch of this copy is on.
	 */
	private int mOrientation = 0;
	// status color 1
	private int mStatusColor1 = 0xffffffff;
	/**
	 * Status 1 copy, matching the default set field for field and drawn when the status flag is 1;
	 * resetStatus with flag 1 refills it from the defaults.
	 */
	private int mStatusStrokeColor1 = 0xffffffff;
	private int mStatusUnderLineColor1 = 0xffffffff;
	private int mStatusShadowColor1 = 0xffffffff;
	private int mStatusStrokeSize1 = 0;
	private int mStatusUnderlineSize1 = 0;
	private int mStatusLineSpacing1 = 0;
	private int mStatusShadowRadius1 = 0;
	private int mStatusShadowX1 = 4;
	private int mStatusShadowY1 = 4;
	private boolean isStatusOption1 = false;
	private int mStatusRotate1 = 0;
	private int mStatusLineScaleX1 = 100;
	private int mStatusOrientation1 = 0;
	// status color 2
	private int mStatusColor2 = 0xffffffff;
	/**
	 * Status 2 copy, drawn when the status flag is 2; resetStatus with flag 2 refills it from the
	 * defaults.
	 */
	private int mStatusStrokeColor2 = 0xffffffff;
	private int mStatusUnderLineColor2 = 0xffffffff;
	private int mStatusShadowColor2 = 0xffffffff;
	private int mStatusStrokeSize2 = 0;
	private int mStatusUnderlineSize2 = 0;
	private int mStatusLineSpacing2 = 0;
	private int mStatusShadowRadius2 = 0;
	private int mStatusShadowX2 = 4;
	private int mStatusShadowY2 = 4;
	private boolean isStatusOption2 = false;
	private int mStatusRotate2 = 0;
	private int mStatusLineScaleX2 = 100;
	private int mStatusOrientation2 = 0;
	
	/**
	 * Both public constructors call this, so a new panel starts at size 18; the Parcel constructor
	 * does not call it.
	 */
	private void init(){
		setSize(18);
	}
	
	/**
	 * Default constructor.
	 */
	public TextWidgetsItemPanel() {
		super();
		init();
	}
	
	/**
	 * Constructor.<br>
	 * 
	 * @param label label string
	 */
	public TextWidgetsItemPanel(String label){
		super(label);
		init();
	}

	/**
	 * Constructor.<br>
	 * 
	 * @param parcel
	 */
	private TextWidgetsItemPanel(Parcel parcel){
		// Used only by CREATOR; it skips init(), so every value this class owns comes from
		// readFromParcel.
		readFromParcel(parcel);
	}

	/**
	 * Data backup into parcel.<br>
	 * 
	 * @param parcel destination parcel
	 * @param flag parcel flag
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// Superclass fields go first, then this class's in a fixed order: two strings, the 13
		// default ints, the 13 status 1 ints, the 13 status 2 ints and the three option flags.
		// readFromParcel reads in exactly this order, so a write added, removed or moved without
		// the matching read shifts every later value.
		super.writeToParcel(parcel, flag);
		// Null is written as an empty string, so after a round trip a null text or typeface path
		// comes back as an empty string, not null.
		parcel.writeString((mText != null ?mText :""));
		parcel.writeString((mTypefacePath != null ?mTypefacePath :""));
		parcel.writeInt(mColor);
		parcel.writeInt(mStrokeColor);
		parcel.writeInt(mUnderLineColor);
		parcel.writeInt(mShadowColor);
		parcel.writeInt(mStrokeSize);
		parcel.writeInt(mUnderlineSize);
		parcel.writeInt(mLineSpacing);
		parcel.writeInt(mShadowRadius);
		parcel.writeInt(mShadowX);
		parcel.writeInt(mShadowY);
		parcel.writeInt(mRotate);
		parcel.writeInt(mLineScaleX);
		parcel.writeInt(mOrientation);
		// status 1
		parcel.writeInt(mStatusColor1);
		parcel.writeInt(mStatusStrokeColor1);
		parcel.writeInt(mStatusUnderLineColor1);
		parcel.writeInt(mStatusShadowColor1);
		parcel.writeInt(mStatusStrokeSize1);
		parcel.writeInt(mStatusUnderlineSize1);
		parcel.writeInt(mStatusLineSpacing1);
		parcel.writeInt(mStatusShadowRadius1);
		parcel.writeInt(mStatusShadowX1);
		parcel.writeInt(mStatusShadowY1);
		parcel.writeInt(mStatusRotate1);
		parcel.writeInt(mStatusLineScaleX1);
		parcel.writeInt(mStatusOrientation1);
		// status 2
		parcel.writeInt(mStatusColor2);
		parcel.writeInt(mStatusStrokeColor2);
		parcel.writeInt(mStatusUnderLineColor2);
		parcel.writeInt(mStatusShadowColor2);
		parcel.writeInt(mStatusStrokeSize2);
		parcel.writeInt(mStatusUnderlineSize2);
		parcel.writeInt(mStatusLineSpacing2);
		parcel.writeInt(mStatusShadowRadius2);
		parcel.writeInt(mStatusShadowX2);
		parcel.writeInt(mStatusShadowY2);
		parcel.writeInt(mStatusRotate2);
		parcel.writeInt(mStatusLineScaleX2);
		parcel.writeInt(mStatusOrientation2);
		
		// The three booleans come last, stored as ints: 1 for true, 0 for false.
		parcel.writeInt(isOption ?1:0);
		parcel.writeInt(isStatusOption1 ?1:0);
		parcel.writeInt(isStatusOption2 ?1:0);
	}

	/**
	 * Data restore from parcel.<br>
	 * 
	 * @param parcel source parcel
	 */
	@Override
	public void readFromParcel(Parcel parcel) {
		// Must mirror writeToParcel step for step; the superclass reads its own fields first,
		// leaving the parcel at this class's first string.
		super.readFromParcel(parcel);
		mText = parcel.readString();
		mTypefacePath = parcel.readString();
		mColor = parcel.readInt();
		mStrokeColor = parcel.readInt();
		mUnderLineColor = parcel.readInt();
		mShadowColor = parcel.readInt();
		mStrokeSize = parcel.readInt();
		mUnderlineSize = parcel.readInt();
		mLineSpacing = parcel.readInt();
		mShadowRadius = parcel.readInt();
		mShadowX = parcel.readInt();
		mShadowY = parcel.readInt();
		mRotate = parcel.readInt();
		mLineScaleX = parcel.readInt();
		mOrientation = parcel.readInt();
		// status 1
		mStatusColor1 = parcel.readInt();
		mStatusStrokeColor1 = parcel.readInt();
		mStatusUnderLineColor1 = parcel.readInt();
		mStatusShadowColor1 = parcel.readInt();
		mStatusStrokeSize1 = parcel.readInt();
		mStatusUnderlineSize1 = parcel.readInt();
		mStatusLineSpacing1 = parcel.readInt();
		mStatusShadowRadius1 = parcel.readInt();
		mStatusShadowX1 = parcel.readInt();
		mStatusShadowY1 = parcel.readInt();
		mStatusRotate1 = parcel.readInt();
		mStatusLineScaleX1 = parcel.readInt();
		mStatusOrientation1 = parcel.readInt();
		// status 2
		mStatusColor2 = parcel.readInt();
		mStatusStrokeColor2 = parcel.readInt();
		mStatusUnderLineColor2 = parcel.readInt();
		mStatusShadowColor2 = parcel.readInt();
		mStatusStrokeSize2 = parcel.readInt();
		mStatusUnderlineSize2 = parcel.readInt();
		mStatusLineSpacing2 = parcel.readInt();
		mStatusShadowRadius2 = parcel.readInt();
		mStatusShadowX2 = parcel.readInt();
		mStatusShadowY2 = parcel.readInt();
		mStatusRotate2 = parcel.readInt();
		mStatusLineScaleX2 = parcel.readInt();
		mStatusOrientation2 = parcel.readInt();
		
		// Only the value 1 reads back as true; any other int gives false.
		int b = parcel.readInt();
		isOption = (b == 1? true : false);
		isStatusOption1 = (parcel.readInt() == 1? true : false);
		isStatusOption2 = (parcel.readInt() == 1? true : false);
	}

	/**
	 * Return Interface setting mode.<br>
	 * 
	 * @return always 0.
	 */
	@Override
	public int describeContents() {
		// The parcel holds no special objects such as file descriptors, so the flag is 0.
		return 0;
	}

	@Override
	public int getItemThumbResourceId() {
		return 2130837914;
	}

	@Override
	public Bitmap createBitmap(Context context) {
		// Renders at scale 1f, with the copy chosen by isUseStatusFlag through the overloads
		// below.
		return createBitmap(context, 1f);
	}

	@Override
	public Bitmap createBitmap(Context context, float scale) {
		// The superclass's isUseStatusFlag decides which copy is drawn; its int result drives the
		// switch in the three-argument overload.
		return createBitmap(context, isUseStatusFlag(context), scale);
	}

	/**
	 * Picks one of the three copies by statusFlag (1, 2, anything else for default) and forwards
	 * it with the shared text, typeface, size and padding. Text size is converted with scale
	 * alone, while padding also gets the display density. Returns whatever the full overload
	 * returns, null included.
	 */
	public Bitmap createBitmap(Context context, int statusFlag, float scale) {
		Bitmap ret = null;
		// Density from the context's display metrics; only the padding conversion uses it.
		float density = context.getResources().getDisplayMetrics().density;
		switch( statusFlag ){
		case 1:
			// Each branch passes mText through StatusManager.replaceStatusText and draws the
			// result; mText itself is not reassigned here.
			ret = createBitmap(context,
					StatusManager.getInstance().replaceStatusText(context, mText),
					mStatusColor1,
					mTypefacePath,
					convertScalingSize( getSize(), scale ),
					convertScalingSize(getPadding(), scale, density),
					isStatusOption1,
					mStatusStrokeColor1,
					mStatusStrokeSize1,
					mStatusUnderLineColor1,
					mStatusUnderlineSize1,
					mStatusShadowColor1,
					mStatusShadowRadius1,
					mStatusShadowX1,
					mStatusShadowY1,
					mStatusLineSpacing1,
					mStatusRotate1,
					mStatusLineScaleX1,
					mStatusOrientation1
					);
			break;
		case 2:
			ret = createBitmap(context,
					StatusManager.getInstance().replaceStatusText(context, mText),
					mStatusColor2,
					mTypefacePath,
					convertScalingSize( getSize(), scale ),
					convertScalingSize(getPadding(), scale, density),
					isStatusOption2,
					mStatusStrokeColor2,
					mStatusStrokeSize2,
					mStatusUnderLineColor2,
					mStatusUnderlineSize2,
					mStatusShadowColor2,
					mStatusShadowRadius2,
					mStatusShadowX2,
					mStatusShadowY2,
					mStatusLineSpacing2,
					mStatusRotate2,
					mStatusLineScaleX2,
					mStatusOrientation2
					);
			break;
		// Any flag other than 1 or 2, such as 0, draws the default copy.
		default:
			ret = createBitmap(context,
					StatusManager.getInstance().replaceStatusText(context, mText),
					mColor,
					mTypefacePath,
					convertScalingSize( getSize(), scale ),
					convertScalingSize(getPadding(), scale, density),
					isOption,
					mStrokeColor,
					mStrokeSize,
					mUnderLineColor,
					mUnderlineSize,
					mShadowColor,
					mShadowRadius,
					mShadowX,
					mShadowY,
					mLineSpacing,
					mRotate,
					mLineScaleX,
					mOrientation
					);
			break;
		}
		return ret;
	}
	
	/**
	 * Configures the TextBitmap from CWidgetManager with the given values and returns its bitmap.
	 * It returns null, before touching the renderer, when text is null or size is 0 or below, and
	 * also returns null when no TextBitmap is available.
	 */
	public Bitmap createBitmap(
			Context context,
			String text,
			int color,
			String typefacePath,
			int size,
			int padding,
			boolean isOption,
			int strokeColor,
			int strokeSize,
			int underlineColor,
			int underlineSize,
			int shadowColor,
			int shadowRadius,
			int shadowX,
			int shadowY,
			int lineSpacing,
			int rotate,
			int scaleX,
			int orientation)
	{
		if( text == null || size <= 0 ) return null;
		TextBitmap tb = CWidgetManager.getWidgetTextBitmap(context);
		if( tb == null ) return null;
		// The renderer is released before it is configured and again after the bitmap is taken;
		// the Bitmap from getBitmap(true) is captured in between and returned.
		tb.release();
		tb.setText( text );
		// One padding value is used for all four margins.
		tb.setMargin(padding, padding, padding, padding);
		Typeface ty = null;
		// A typeface is applied only when a path is given and createTypeface returns a non-null
		// Typeface; otherwise setTypeface is not called.
		if( typefacePath != null ){
			ty = Typefaces.createTypeface(typefacePath);
			if( ty != null ) tb.setTypeface(ty);
		}
		tb.setTextColor( color );
		tb.setTextSize( size );
		// Effect settings apply only while the option switch is on; with it off, the values passed
		// for them have no effect.
		if( isOption == true ){
			// option
			tb.setOrient(orientation);
			// spacing
			if( lineSpacing != 0 ) tb.setSpacing(lineSpacing);
			if( rotate != 0 ) tb.setAngle(rotate);
			// line scale
			if( scaleX != 100 ) tb.setTextScaleX((float)scaleX/100f);
			
			// Stroke is enabled only for a positive size; 0 or a negative size calls
			// setStrokeEnable(false) explicitly rather than leaving the setting as it is.
			if( strokeSize > 0 ){
				tb.setStrokeEnable(true);
				tb.setStrokeColor(strokeColor);
				tb.setStrokeSize(strokeSize);
			}else{
				tb.setStrokeEnable(false);
			}
			// Same rule as the stroke: a positive size enables the underline with its color, and
			// anything else disables it explicitly.
			if( underlineSize > 0 ){
				tb.setUnderEnable(true);
				tb.setUnderColor(underlineColor);
				tb.setUnderSize(underlineSize);
			}else{
				tb.setUnderEnable(false);
			}
			// The radius is in tenths, so 12 gives 1.2f. The color and offsets are applied only
			// with a positive radius; otherwise the layer is set to radius 0 with zero color and
			// offsets.
			if( shadowRadius > 0 ){
				tb.setShadowLayer(((float)shadowRadius)/10f, shadowColor, shadowX, shadowY);
			}else{
				tb.setShadowLayer(0f, 0, 0f, 0f);
			}
			
		}
		// The bitmap is taken before the closing release, so the result is obtained while the
		// renderer is still configured.
		Bitmap bmp = tb.getBitmap(true);
		tb.release();
		return bmp;
	}
	
	/**
	 * Change the text.<br>
	 * 
	 * @param[in] text Text
	 */
	public void setText( String text ){
		this.mText = text;
	}
	
	/**
	 * Return the text.<br>
	 * 
	 * @return Text
	 */
	public String getText(){
		return mText;
	}
	
	/**
	 * Return the typeface path.<br>
	 * 
	 * @return Typeface path.
	 */
	public String getTypefacePath(){
		return mTypefacePath;
	}
	
	/**
	 * Change the typeface path.<br>
	 * 
	 * @param[in] typefacePath Typeface path.
	 */
	public void setTypefacePath( String typefacePath ){
		// No check is made; a null path means createBitmap makes no setTypeface call.
		mTypefacePath = typefacePath;
	}
	
	/**
	 * Return the typeface name.<br>
	 * 
	 * @param context Any context
	 * @return Typeface name.
	 */
	public String getTypefaceName( Context context ){
		// Returns an empty string when context is null; otherwise the name comes from Typefaces
		// for the current path, which may itself be null.
		String ret = "";
		if( context != null ){
			ret = Typefaces.getTypefaceName(context, mTypefacePath);
		}		
		return ret;
	}
	
	/**
	 * Change the text color.<br>
	 * 
	 * @param[in] color Color value
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setColor( int color, int statusFlag ){
		// Every per-copy setter and getter below uses the same dispatch: 1 and 2 pick a status
		// copy, and any other value, including the 0 that loadObject passes, picks the default.
		switch( statusFlag ){
		case 1:
			mStatusColor1 = color;
			break;
		case 2:
			mStatusColor2 = color;
			break;
		default:
			mColor = color;
			break;
		}
	}
	
	/**
	 * Return the text color.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Color value
	 */
	public int getColor( int statusFlag ){
		// The initial 0 is always overwritten by one of the three branches, so the getter returns
		// the stored value of the chosen copy.
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusColor1;
			break;
		case 2:
			ret = mStatusColor2;
			break;
		default:
			ret = mColor;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the stroke size.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Stroke size
	 */	
	public int getStrokeSizeStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusStrokeSize1;
			break;
		case 2:
			ret = mStatusStrokeSize2;
			break;	
		default:
			ret = mStrokeSize;
			break;
		}
		return ret;
	}
	
	/**
	 * Change the stroke color.<br>
	 * 
	 * @param[in] color Color value
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setStrokeColor( int color, int statusFlag ){
		switch( statusFlag ){
		case 1:
			mStatusStrokeColor1 = color;
			break;
		case 2:
			mStatusStrokeColor2 = color;
			break;
		default:
			mStrokeColor = color;
			break;
		}
	}
	
	/**
	 * Change the underline color.<br>
	 * 
	 * @param[in] color Color value
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setUnderLineColor( int color, int statusFlag ){
		switch( statusFlag ){
		case 1:
			mStatusUnderLineColor1 = color;
			break;
		case 2:
			mStatusUnderLineColor2 = color;
			break;
		default:
			mUnderLineColor = color;
			break;
		}
	}
	
	/**
	 * Change the underline size.<br>
	 * 
	 * @param[in] size underline size
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setUnderLineSize( int size, int statusFlag ){
		// Stored without a range check; createBitmap treats 0 or below as underline off.
		switch( statusFlag ){
		case 1:
			mStatusUnderlineSize1 = size;
			break;
		case 2:
			mStatusUnderlineSize2 = size;
			break;
		default:
			mUnderlineSize = size;
			break;
		}
	}
	
	/**
	 * Return the rotation angle of the text.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Rotation angle
	 */
	public int getRotateStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusRotate1;
			break;
		case 2:
			ret = mStatusRotate2;
			break;
		default:
			ret = mRotate;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the effective status.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Option effective status
	 */
	public boolean getOptionStatus( int statusFlag ){
		boolean ret = false;
		switch( statusFlag ){
		case 1:
			ret = isStatusOption1;
			break;
		case 2:	
			ret = isStatusOption2;
			break;
		default:
			ret = isOption;
			break;
		}
		return ret;
	}
	
	/**
	 * Change the size of the stroke.<br>
	 * 
	 * @param[in] size Size.
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setStrokeSize( int size, int statusFlag ){
		// Stored without a range check; 0 or below turns the stroke off at render time.
		switch( statusFlag ){
		case 1:
			mStatusStrokeSize1 = size;
			break;
		case 2:
			mStatusStrokeSize2 = size;
			break;
		default:
			mStrokeSize = size;
			break;
		}
	}
	
	/**
	 * Change the effective status.<br>
	 * 
	 * @param isOption  Display true
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setOption( boolean isOption, int statusFlag ){
		// The parameter has the same name as the field, so the default branch needs this.isOption
		// to reach the field.
		switch( statusFlag ){
		case 1:
			isStatusOption1 = isOption;
			break;
		case 2:
			isStatusOption2 = isOption;
			break;
		default:
			this.isOption = isOption;
			break;
		}
	}
	
	/**
	 * Return the text stroke color.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Stroke color
	 */
	public int getStrokeColorStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusStrokeColor1;
			break;
		case 2:
			ret = mStatusStrokeColor2;
			break;
		default:
			ret = mStrokeColor;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the text line color.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Line color
	 */
	public int getUnderLineColorStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusUnderLineColor1;
			break;
		case 2:
			ret = mStatusUnderLineColor2;
			break;
		default:
			ret = mUnderLineColor;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the text line thickness.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Line size
	 */
	public int getUnderLineSizeStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusUnderlineSize1;
			break;
		case 2:
			ret = mStatusUnderlineSize2;
			break;
		default:
			ret = mUnderlineSize;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the shadow color.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Shadow color
	 */
	public int getShadowColorStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusShadowColor1;
			break;
		case 2:
			ret = mStatusShadowColor2;
			break;
		default:
			ret = mShadowColor;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the shadow size of the X direction.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Shadow size of the X direction
	 */
	public int getShadowXStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusShadowX1;
			break;
		case 2:
			ret = mStatusShadowX2;
			break;
		default:
			ret = mShadowX;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the shadow size of the Y direction.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Shadow size of the Y direction
	 */	
	public int getShadowYStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusShadowY1;
			break;
		case 2:
			ret = mStatusShadowY2;
			break;
		default:
			ret = mShadowY;
			break;
		}
		return ret;
	}
	
	/**
	 * Return the amount of blur of the shadow.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Shadow blur width
	 */
	public int getShadowRadiusStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusShadowRadius1;
			break;
		case 2:
			ret = mStatusShadowRadius2;
			break;
		default:
			ret = mShadowRadius;
			break;
		}
		return ret;
	}
	
	/**
	 * Change the shadow color.<br>
	 * 
	 * @param[in] color Color
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setShadowColor( int color, int statusFlag ){
		switch( statusFlag ){
		case 1:
			mStatusShadowColor1 = color;
			break;
		case 2:
			mStatusShadowColor2 = color;
			break;
		default:
			mShadowColor = color;
			break;
		}
	}
	
	/**
	 * Change the shadow size of the X direction.<br>
	 * 
	 * @param[in] x Size of the X direction
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setShadowX( int x, int statusFlag ){
		switch( statusFlag ){
		case 1:
			mStatusShadowX1 = x;
			break;
		case 2:
			mStatusShadowX2 = x;
			break;
		default:
			mShadowX = x;
			break;
		}
	}
	
	/**
	 * Change the shadow size of the Y direction.<br>
	 * 
	 * @param[in] y Size of the Y direction
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */	
	public void setShadowY( int y, int statusFlag ){
		switch( statusFlag ){
		case 1:
			mStatusShadowY1 = y;
			break;
		case 2:
			mStatusShadowY2 = y;
			break;
		default:
			mShadowY = y;
			break;
		}
	}
	
	/**
	 * Change the amount of blur of the shadow.<br>
	 * 
	 * @param[in] radius Radius, capped at 500
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */	
	public void setShadowRadius( int radius, int statusFlag ){
		// Values above 500 are clamped to 500, a blur of 50.0f after the divide by 10. There is no
		// lower bound, and 0 or below clears the shadow when drawn. loadObject goes through this
		// setter, so JSON values are clamped too, while readFromParcel assigns the fields directly
		// and does not clamp.
		switch( statusFlag ){
		case 1:
			mStatusShadowRadius1 = (radius>500 ?500 : radius);
			break;
		case 2:
			mStatusShadowRadius2 = (radius>500 ?500 : radius);
			break;
		default:
			mShadowRadius = (radius>500 ?500 : radius);
			break;
		}
	}
	
	/**
	 * Change the character spacing.<br>
	 * 
	 * @param[in] lineSpacing Interval value
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setLineSpacing( int lineSpacing, int statusFlag ){
		switch( statusFlag ){
		case 1:
			mStatusLineSpacing1 = lineSpacing;
			break;
		case 2:
			mStatusLineSpacing2 = lineSpacing;
			break;
		default:
			mLineSpacing = lineSpacing;
			break;
		}
	}
	
	/**
	 * Return the character spacing.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Interval value
	 */
	public int getLineSpacingStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusLineSpacing1;
			break;
		case 2:
			ret = mStatusLineSpacing2;
			break;
		default:
			ret = mLineSpacing;
			break;
		}
		return ret;
	}
	
	/**
	 * Change the amount of scale of the character. <br>
	 * 
	 * @param[in] scaleX Scale value
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setLineScaleX( int scaleX, int statusFlag ){
		// Percentage where 100 means unscaled; stored without a range check.
		switch( statusFlag ){
		case 1:
			mStatusLineScaleX1 = scaleX;
			break;
		case 2:
			mStatusLineScaleX2 = scaleX;
			break;
		default:
			mLineScaleX = scaleX;
			break;
		}
	}
	
	/**
	 * Return the amount of scale of the character. <br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Scale value
	 */
	public int getLineScaleXStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusLineScaleX1;
			break;
		case 2:
			ret = mStatusLineScaleX2;
			break;
		default:
			ret = mLineScaleX;
			break;
		}
		return ret;
	}
	
	/**
	 * Change the feed direction of the character.<br>
	 * 
	 * @param[in] orientation Direction
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setOrientation( int orientation, int statusFlag ){
		switch( statusFlag ){
		case 1:
			mStatusOrientation1 = orientation;
			break;
		case 2:
			mStatusOrientation2 = orientation;
			break;
		default:
			mOrientation = orientation;
			break;
		}
	}
	
	/**
	 * Return the feed direction of the character.<br>
	 * 
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 * @return Direction
	 */
	public int getOrientationStatus( int statusFlag ){
		int ret = 0;
		switch( statusFlag ){
		case 1:
			ret = mStatusOrientation1;
			break;
		case 2:
			ret = mStatusOrientation2;
			break;
		default:
			ret = mOrientation;
			break;
		}
		return ret;
	}
	
	/**
	 * Change the rotation angle of the text.<br>
	 * 
	 * @param[in] rotate Rotation angle
	 * @param[in] statusFlag 1, 2 for a status, otherwise default
	 */
	public void setRotate( int rotate, int statusFlag ){
		switch( statusFlag ){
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
	 * Copy the default settings into the given status.<br>
	 * 
	 * @param context Any context
	 * @param statusFlag 1 or 2; other values are ignored
	 */
	@Override
	public void resetStatus(Context context, int statusFlag) {
		// Copies every default effect value, the option switch included, into the chosen status
		// copy; text, typeface and size are shared and need no copying. Flags other than 1 and 2
		// change nothing, and context is not used.
		if( statusFlag == 1 ){
			mStatusColor1 = mColor;
			mStatusStrokeColor1 = mStrokeColor;
			mStatusUnderLineColor1 = mUnderLineColor;
			mStatusShadowColor1 = mShadowColor;
			mStatusStrokeSize1 = mStrokeSize;
			mStatusUnderlineSize1 = mUnderlineSize;
			mStatusLineSpacing1 = mLineSpacing;
			mStatusShadowRadius1 = mShadowRadius;
			mStatusShadowX1 = mShadowX;
			mStatusShadowY1 = mShadowY;
			isStatusOption1 = isOption;
			mStatusRotate1 = mRotate;
			mStatusLineScaleX1 = mLineScaleX;
			mStatusOrientation1 = mOrientation;
		}else if( statusFlag == 2 ){
			mStatusColor2 = mColor;
			mStatusStrokeColor2 = mStrokeColor;
			mStatusUnderLineColor2 = mUnderLineColor;
			mStatusShadowColor2 = mShadowColor;
			mStatusStrokeSize2 = mStrokeSize;
			mStatusUnderlineSize2 = mUnderlineSize;
			mStatusLineSpacing2 = mLineSpacing;
			mStatusShadowRadius2 = mShadowRadius;
			mStatusShadowX2 = mShadowX;
			mStatusShadowY2 = mShadowY;
			isStatusOption2 = isOption;
			mStatusRotate2 = mRotate;
			mStatusLineScaleX2 = mLineScaleX;
			mStatusOrientation2 = mOrientation;
		}
	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	/**
	 * Release the resources.<br>
	 */
	@Override
	public void release() {
	}

	@Override
	public int getSettingBaseViewResource() {
		return 2130968855;
	}
	
	@Override
	public int getSettingStateViewResource() {
		return 2130968856;
	}
	
	@Override
	public void setColorTheme(ColorTheme theme) {
		// A null theme leaves every color unchanged. Only the four colors of each copy are set:
		// the default copy from secondary, status 1 from highLight and status 2 from
		// widgetExColorState; sizes, offsets and the option switches keep their values.
		if( theme != null ){
			mColor = theme.secondary();
			mStrokeColor = theme.secondary();
			mUnderLineColor = theme.secondary();
			mShadowColor = theme.secondary();
			mStatusColor1 = theme.highLight();
			mStatusStrokeColor1 = theme.highLight();
			mStatusUnderLineColor1 = theme.highLight();
			mStatusShadowColor1 = theme.highLight();
			mStatusColor2 = theme.widgetExColorState();
			mStatusStrokeColor2 = theme.widgetExColorState();
			mStatusUnderLineColor2 = theme.widgetExColorState();
			mStatusShadowColor2 = theme.widgetExColorState();
		}
	}
	
	@Override
	public JsonObject createJsonObject() {
		// Extends the superclass's JsonObject, and returns null if that is null. Each setting is
		// written once per copy, and the suffixes _status1 and _status2 mark the status copies;
		// loadObject reads the same keys.
		JsonObject root = super.createJsonObject();
		if( root != null ){
			// Null text is saved as an empty string, while a null typeface path is left out
			// entirely.
			root.addProperty("text", (mText != null ?mText :""));
			if( mTypefacePath != null ) root.addProperty("typeface_path", mTypefacePath);
			root.addProperty("option_use", isOption);
			root.addProperty("option_use_status1", isStatusOption1);
			root.addProperty("option_use_status2", isStatusOption2);
			root.addProperty("color", mColor);
			root.addProperty("color_status1", mStatusColor1);
			root.addProperty("color_status2", mStatusColor2);
			root.addProperty("stroke_color", mStrokeColor);
			root.addProperty("stroke_color_status1", mStatusStrokeColor1);
			root.addProperty("stroke_color_status2", mStatusStrokeColor2);
			root.addProperty("stroke_size", mStrokeSize);
			root.addProperty("stroke_size_status1", mStatusStrokeSize1);
			root.addProperty("stroke_size_status2", mStatusStrokeSize2);
			root.addProperty("underline_color", mUnderLineColor);
			root.addProperty("underline_color_status1", mStatusUnderLineColor1);
			root.addProperty("underline_color_status2", mStatusUnderLineColor2);
			root.addProperty("underline_size", mUnderlineSize);
			root.addProperty("underline_size_status1", mStatusUnderlineSize1);
			root.addProperty("underline_size_status2", mStatusUnderlineSize2);
			root.addProperty("shadow_color", mShadowColor);
			root.addProperty("shadow_color_status1", mStatusShadowColor1);
			root.addProperty("shadow_color_status2", mStatusShadowColor2);
			root.addProperty("shadow_radius", mShadowRadius);
			root.addProperty("shadow_radius_status1", mStatusShadowRadius1);
			root.addProperty("shadow_radius_status2", mStatusShadowRadius2);
			root.addProperty("shadow_x", mShadowX);
			root.addProperty("shadow_x_status1", mStatusShadowX1);
			root.addProperty("shadow_x_status2", mStatusShadowX2);
			root.addProperty("shadow_y", mShadowY);
			root.addProperty("shadow_y_status1", mStatusShadowY1);
			root.addProperty("shadow_y_status2", mStatusShadowY2);
			root.addProperty("line_scale_x", mLineScaleX);
			root.addProperty("line_scale_x_status1", mStatusLineScaleX1);
			root.addProperty("line_scale_x_status2", mStatusLineScaleX2);
			root.addProperty("line_spacing", mLineSpacing);
			root.addProperty("line_spacing_status1", mStatusLineSpacing1);
			root.addProperty("line_spacing_status2", mStatusLineSpacing2);
			root.addProperty("orient", mOrientation);
			root.addProperty("orient_status1", mStatusOrientation1);
			root.addProperty("orient_status2", mStatusOrientation2);
			root.addProperty("rotate", mRotate);
			root.addProperty("rotate_status1", mStatusRotate1);
			root.addProperty("rotate_status2", mStatusRotate2);
		}
		return root;
	}
	
	/**
	 * Builds a panel from JSON in the shape createJsonObject writes, and returns null for a null
	 * root. The panel starts from the public constructor's values (size 18, white colors, shadow
	 * offsets 4, scale 100) and is handed to loadSetObject first. Every key below is optional, and
	 * a missing one keeps the starting value.
	 */
	static public TextWidgetsItemPanel loadObject(Context context, JsonObject root){
		TextWidgetsItemPanel panel = null;
		if( root != null ){
			panel = new TextWidgetsItemPanel();
			AbsWidgetsItemPanel.loadSetObject(context, root, panel);
			// Text and typeface path are skipped when the key holds JSON null, so their starting
			// values ("TEXT" and null) remain.
			if( root.has("text") == true ){
				if( root.get("text").isJsonNull() == false ) panel.setText( root.get("text").getAsString() );
			}
			if( root.has("typeface_path") == true ){
				if( root.get("typeface_path").isJsonNull() == false ) panel.setTypefacePath( root.get("typeface_path").getAsString() );
			}

			// Values go through the public setters with flag 0 for the default copy and 1 or 2 for
			// the status copies, so setter rules such as the shadow radius cap apply here as well.
			if( root.has("option_use") == true ) panel.setOption( root.get("option_use").getAsBoolean(), 0 );
			if( root.has("option_use_status1") == true ) panel.setOption( root.get("option_use_status1").getAsBoolean(), 1 );
			if( root.has("option_use_status2") == true ) panel.setOption( root.get("option_use_status2").getAsBoolean(), 2 );
			
			if( root.has("color") == true ) panel.setColor( root.get("color").getAsInt(), 0 );
			if( root.has("color_status1") == true ) panel.setColor( root.get("color_status1").getAsInt(), 1 );
			if( root.has("color_status2") == true ) panel.setColor( root.get("color_status2").getAsInt(), 2 );

			if( root.has("stroke_color") == true ) panel.setStrokeColor( root.get("stroke_color").getAsInt(), 0 );
			if( root.has("stroke_color_status1") == true ) panel.setStrokeColor( root.get("stroke_color_status1").getAsInt(), 1 );
			if( root.has("stroke_color_status2") == true ) panel.setStrokeColor( root.get("stroke_color_status2").getAsInt(), 2 );
			
			if( root.has("stroke_size") == true ) panel.setStrokeSize( root.get("stroke_size").getAsInt(), 0 );
			if( root.has("stroke_size_status1") == true ) panel.setStrokeSize( root.get("stroke_size_status1").getAsInt(), 1 );
			if( root.has("stroke_size_status2") == true ) panel.setStrokeSize( root.get("stroke_size_status2").getAsInt(), 2 );
			
			if( root.has("underline_color") == true ) panel.setUnderLineColor( root.get("underline_color").getAsInt(), 0 );
			if( root.has("underline_color_status1") == true ) panel.setUnderLineColor( root.get("underline_color_status1").getAsInt(), 1 );
			if( root.has("underline_color_status2") == true ) panel.setUnderLineColor( root.get("underline_color_status2").getAsInt(), 2 );
			
			if( root.has("underline_size") == true ) panel.setUnderLineSize( root.get("underline_size").getAsInt(), 0 );
			if( root.has("underline_size_status1") == true ) panel.setUnderLineSize( root.get("underline_size_status1").getAsInt(), 1 );
			if( root.has("underline_size_status2") == true ) panel.setUnderLineSize( root.get("underline_size_status2").getAsInt(), 2 );
			
			if( root.has("shadow_color") == true ) panel.setShadowColor( root.get("shadow_color").getAsInt(), 0 );
			if( root.has("shadow_color_status1") == true ) panel.setShadowColor( root.get("shadow_color_status1").getAsInt(), 1 );
			if( root.has("shadow_color_status2") == true ) panel.setShadowColor( root.get("shadow_color_status2").getAsInt(), 2 );
			
			// Radii above 500 are clamped to 500 by setShadowRadius on the way in.
			if( root.has("shadow_radius") == true ) panel.setShadowRadius( root.get("shadow_radius").getAsInt(), 0 );
			if( root.has("shadow_radius_status1") == true ) panel.setShadowRadius( root.get("shadow_radius_status1").getAsInt(), 1 );
			if( root.has("shadow_radius_status2") == true ) panel.setShadowRadius( root.get("shadow_radius_status2").getAsInt(), 2 );
			
			if( root.has("shadow_x") == true ) panel.setShadowX( root.get("shadow_x").getAsInt(), 0 );
			if( root.has("shadow_x_status1") == true ) panel.setShadowX( root.get("shadow_x_status1").getAsInt(), 1 );
			if( root.has("shadow_x_status2") == true ) panel.setShadowX( root.get("shadow_x_status2").getAsInt(), 2 );
			
			if( root.has("shadow_y") == true ) panel.setShadowY( root.get("shadow_y").getAsInt(), 0 );
			if( root.has("shadow_y_status1") == true ) panel.setShadowY( root.get("shadow_y_status1").getAsInt(), 1 );
			if( root.has("shadow_y_status2") == true ) panel.setShadowY( root.get("shadow_y_status2").getAsInt(), 2 );
			
			if( root.has("line_scale_x") == true ) panel.setLineScaleX( root.get("line_scale_x").getAsInt(), 0 );
			if( root.has("line_scale_x_status1") == true ) panel.setLineScaleX( root.get("line_scale_x_status1").getAsInt(), 1 );
			if( root.has("line_scale_x_status2") == true ) panel.setLineScaleX( root.get("line_scale_x_status2").getAsInt(), 2 );
			
			if( root.has("line_spacing") == true ) panel.setLineSpacing( root.get("line_spacing").getAsInt(), 0 );
			if( root.has("line_spacing_status1") == true ) panel.setLineSpacing( root.get("line_spacing_status1").getAsInt(), 1 );
			if( root.has("line_spacing_status2") == true ) panel.setLineSpacing( root.get("line_spacing_status2").getAsInt(), 2 );
			
			if( root.has("orient") == true ) panel.setOrientation( root.get("orient").getAsInt(), 0 );
			if( root.has("orient_status1") == true ) panel.setOrientation( root.get("orient_status1").getAsInt(), 1 );
			if( root.has("orient_status2") == true ) panel.setOrientation( root.get("orient_status2").getAsInt(), 2 );
			
			if( root.has("rotate") == true ) panel.setRotate( root.get("rotate").getAsInt(), 0 );
			if( root.has("rotate_status1") == true ) panel.setRotate( root.get("rotate_status1").getAsInt(), 1 );
			if( root.has("rotate_status2") == true ) panel.setRotate( root.get("rotate_status2").getAsInt(), 2 );
			
		}
		return panel;
	}
	
	@Override
	public void setWidgetStateHolder(Set<StatusParam> holder) {
		// The superclass handles the holder first. Then, when both holder and text are non-null,
		// the text is registered with the same StatusManager that rewrites it in createBitmap.
		super.setWidgetStateHolder(holder);
		if( holder != null ){
			if( mText != null ){
				StatusManager.getInstance().setUpStatusTextHolder(holder, mText);
			}
		}
	}
	
	/**
	 * Interface of CREATOR.<br>
	 */
	public static final Parcelable.Creator<TextWidgetsItemPanel> CREATOR = new Parcelable.Creator<TextWidgetsItemPanel>() {
		
		@Override
		public TextWidgetsItemPanel[] newArray(int size) {return new TextWidgetsItemPanel[size];}
		
		// Restores through the private Parcel constructor, which runs readFromParcel, so the
		// parcel must have been written by this class's writeToParcel.
		@Override
		public TextWidgetsItemPanel createFromParcel(final Parcel in) {return new TextWidgetsItemPanel(in);}
	};

}
