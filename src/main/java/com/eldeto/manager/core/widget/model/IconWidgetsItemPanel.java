/*
 * Keeps three parallel sets of icon drawing settings for one widget panel item: a default set and
 * two status sets, numbered 1 and 2. Any status number other than 1 or 2 addresses the default set
 * in every setter and getter. Bitmaps are drawn through a shared WidgetIconBitmap and cached per
 * status for showRemoteViews until release() recycles them. The settings travel through a Parcel
 * in a fixed field order and through JSON under keys with "_status1"/"_status2" suffixes, and
 * loadObject reads the same keys that createJsonObject writes.
 */
package com.eldeto.manager.core.widget.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.IconEnum;
import asia.eldeto.manageboxfree.util.ColorTheme;

import com.google.gson.JsonObject;
import com.eldeto.manager.core.widget.CWidgetLayoutBuilder;
import com.eldeto.manager.core.widget.CWidgetManager;
import com.eldeto.manager.core.widget.graphic.WidgetIconBitmap;

public class IconWidgetsItemPanel extends AbsWidgetsItemPanel {
	private int mColor = Color.WHITE;
	/**
	 * The id is what gets parcelled and saved to JSON; mIconEnum is the resolved icon, and
	 * setIconKey/setIconEnum keep the two in step.
	 */
	private int mIconKey = IconEnum.MATERIAL_ANDROID.getId();
	private IconEnum mIconEnum = IconEnum.MATERIAL_ANDROID;
	private int mIconShapeType = 0;
	private int mStrokeSize = 0;
	private int mRadius = 0;
	/**
	 * Gates the extra drawing settings: icon padding, stroke, radius and rotation are only applied
	 * in createBitmap when this is true.
	 */
	private boolean isOption = false;
	private int mRotate = 0;
	private int mIconPadding = 0;// in DP

	/**
	 * Status 1 set; each field mirrors the default field above it, and resetStatus can copy the
	 * default values into it.
	 */
	private int mStatusColor1 = Color.WHITE;
	private int mStatusIconKey1 = IconEnum.MATERIAL_ANDROID.getId();
	private IconEnum mStatusIconEnum1 = IconEnum.MATERIAL_ANDROID;
	private int mStatusIconShapeType1 = 0;
	private int mStatusStrokeSize1 = 0;
	private int mStatusRadius1 = 0;
	private boolean isStatusOption1 = false;
	private int mStatusRotate1 = 0;
	private int mStatusIconPadding1 = 0;

	private int mStatusColor2 = Color.WHITE;
	private int mStatusIconKey2 = IconEnum.MATERIAL_ANDROID.getId();
	private IconEnum mStatusIconEnum2 = IconEnum.MATERIAL_ANDROID;
	private int mStatusIconShapeType2 = 0;
	private int mStatusStrokeSize2 = 0;
	private int mStatusRadius2 = 0;
	private boolean isStatusOption2 = false;
	private int mStatusRotate2 = 0;
	private int mStatusIconPadding2 = 0;

	/**
	 * The no-arg and package-name constructors run this; the Parcel constructor does not, so its
	 * state comes only from readFromParcel.
	 */
	private void init()
	{
		setSize(24);
	}

	public IconWidgetsItemPanel() {
		super();
		init();
	}

	public IconWidgetsItemPanel(String packageName) {
		super(packageName);
		init();
	}

	/**
	 * Used by CREATOR; readFromParcel must consume exactly what writeToParcel wrote, in the same
	 * order.
	 */
	private IconWidgetsItemPanel(Parcel in)
	{
		readFromParcel(in);
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order is: superclass data, then seven ints per set (default, status 1, status 2), then
		// the three option flags as 1/0. readFromParcel depends on this exact order, so any new
		// field must be added to both methods at the same position.
		super.writeToParcel(out, flags);
		out.writeInt(mColor);
		out.writeInt(mIconKey);
		out.writeInt(mIconShapeType);
		out.writeInt(mStrokeSize);
		out.writeInt(mRadius);
		out.writeInt(mRotate);
		out.writeInt(mIconPadding);

		out.writeInt(mStatusColor1);
		out.writeInt(mStatusIconKey1);
		out.writeInt(mStatusIconShapeType1);
		out.writeInt(mStatusStrokeSize1);
		out.writeInt(mStatusRadius1);
		out.writeInt(mStatusRotate1);
		out.writeInt(mStatusIconPadding1);

		out.writeInt(mStatusColor2);
		out.writeInt(mStatusIconKey2);
		out.writeInt(mStatusIconShapeType2);
		out.writeInt(mStatusStrokeSize2);
		out.writeInt(mStatusRadius2);
		out.writeInt(mStatusRotate2);
		out.writeInt(mStatusIconPadding2);

		out.writeInt(isOption ? 1 : 0);
		out.writeInt(isStatusOption1 ? 1 : 0);
		out.writeInt(isStatusOption2 ? 1 : 0);
		
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		mColor = in.readInt();
		mIconKey = in.readInt();
		// Goes through setIconKey so the enum is resolved too; an unknown id is replaced by
		// MATERIAL_ANDROID and mIconKey is overwritten with that id.
		setIconKey(mIconKey, 0);
		mIconShapeType = in.readInt();
		mStrokeSize = in.readInt();
		mRadius = in.readInt();
		mRotate = in.readInt();
		mIconPadding = in.readInt();

		mStatusColor1 = in.readInt();
		mStatusIconKey1 = in.readInt();
		setIconKey(mStatusIconKey1, 1);
		mStatusIconShapeType1 = in.readInt();
		mStatusStrokeSize1 = in.readInt();
		mStatusRadius1 = in.readInt();
		mStatusRotate1 = in.readInt();
		mStatusIconPadding1 = in.readInt();

		mStatusColor2 = in.readInt();
		mStatusIconKey2 = in.readInt();
		setIconKey(mStatusIconKey2, 2);
		mStatusIconShapeType2 = in.readInt();
		mStatusStrokeSize2 = in.readInt();
		mStatusRadius2 = in.readInt();
		mStatusRotate2 = in.readInt();
		mStatusIconPadding2 = in.readInt();	

		int isOptionValue = in.readInt();
		// Only a stored 1 reads back as true; writeToParcel writes only 1 or 0.
		isOption = (isOptionValue == 1) ? true : false;
		int isOptionValue1 = in.readInt();
		isStatusOption1 = (isOptionValue1 == 1) ? true : false;
		int isOptionValue2 = in.readInt();
		isStatusOption2 = (isOptionValue2 == 1) ? true : false;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getItemThumbResourceId() {
		return R.drawable.widgets_panel_icon_thumb;
	}

	@Override
	public Bitmap createBitmap(Context context) {
		return createBitmap(context, 1.f);
	}

	@Override
	public Bitmap createBitmap(Context context, float sacling) {
		// The status to draw is chosen by isUseStatusFlag, so the bitmap reflects the item's
		// current state.
		return createBitmap(context, isUseStatusFlag(context), sacling);
	}

	// flag: 0 = default state, 1 = status 1, 2 = status 2
	public Bitmap createBitmap(Context context, int flag, float scaling) {
		// Size, outer padding, icon padding, stroke and radius are passed through
		// convertScalingSize with the scaling factor and this density; color, shape type, rotation
		// and the option flag are passed unchanged.
		float density = context.getResources().getDisplayMetrics().density;

		switch (flag) {
		case 1:
			// getSize() and getPadding() are shared by all three sets; only the icon-specific
			// values come from the status 1 fields.
			return createBitmap(context, getIconEnumStatus(flag),
					mStatusColor1, 
					convertScalingSize(getSize(), scaling, density), 
					convertScalingSize(getPadding(), scaling, density),
					convertScalingSize(mStatusIconPadding1, scaling, density),
					isStatusOption1, 
					mStatusIconShapeType1,
					convertScalingSize(mStatusStrokeSize1, scaling, density),
					convertScalingSize(mStatusRadius1, scaling, density),
					mStatusRotate1);
		case 2:
			return createBitmap(context, getIconEnumStatus(flag),
					mStatusColor2, 
					convertScalingSize(getSize(), scaling, density), 
					convertScalingSize(getPadding(), scaling, density),
					convertScalingSize(mStatusIconPadding2, scaling, density),
					isStatusOption2, 
					mStatusIconShapeType2,
					convertScalingSize(mStatusStrokeSize2, scaling, density),
					convertScalingSize(mStatusRadius2, scaling, density),
					mStatusRotate2);
		// Any flag other than 1 or 2, including 0, draws the default set.
		default:
			return createBitmap(context, getIconEnumStatus(flag), 
					mColor, 
					convertScalingSize(getSize(), scaling, density), 
					convertScalingSize(getPadding(), scaling, density),
					convertScalingSize(mIconPadding, scaling, density),
					isOption,
					mIconShapeType,
					convertScalingSize(mStrokeSize, scaling, density),
					convertScalingSize(mRadius, scaling, density),
					mRotate);
		}

	}

	public Bitmap createBitmap(Context context, IconEnum iconEnum,
			int color, int width, int padding, int iconPadding, 
			boolean isEx, int shapeType, int strokeSize, int radius, int rotate)
	{
		// Returns null when there is no icon or the width is zero or negative; the callers in this
		// class pass that null on.
		if(iconEnum == null || width <= 0)
		{
			return null;	
		}
		else
		{

			// The WidgetIconBitmap comes from CWidgetManager and may be reused between calls, so
			// it is released before use to drop settings left by earlier drawing, and released
			// again once the bitmap has been taken.
			WidgetIconBitmap ib = CWidgetManager.getWidgetIconBitmap(context);
			if(ib != null)
			{
				ib.release();
				ib.setSize(width);
				ib.setIcon(iconEnum.getIcon());
				ib.setColor(color);
				ib.setMargin(padding);
				
				// Without the option flag only size, icon, color and margin are applied, so stored
				// padding, stroke, radius and rotation have no effect on the result.
				if(isEx)
				{
					ib.setPadding(iconPadding);

					// A stroke of zero or less draws no background outline, so shape type and
					// radius are ignored too; the outline reuses the icon color.
					if(strokeSize > 0)
					{
						ib.setBackStrokeType(shapeType);
						ib.setBackStrokeSize(strokeSize);
						ib.setBackStrokeColor(color);
						ib.setBackRadius(radius);
					}

					ib.setAngle(rotate);	
				}

				Bitmap ret = ib.getBitmap(true);
				ib.release();
				
				return ret;
			}
			return null;
		}
	}

	/**
	 * type must not be null, because getId() is called on it; unlike setIconKey there is no
	 * fallback.
	 */
	public void setIconEnum(IconEnum type, int status)
	{
		switch (status) {
		case 1 : 
			mStatusIconKey1 = type.getId();
			mStatusIconEnum1 = type;
			break;
		case 2 : 
			mStatusIconKey2 = type.getId();
			mStatusIconEnum2 = type;
			break;
		default : 
			mIconKey = type.getId();
			mIconEnum = type;
			break;
		}
	}

	public void setIconKey(int id, int status)
	{
		// unknown ids fall back to MATERIAL_ANDROID
		IconEnum icon = IconEnum.fromId(id);
		if(icon == null)
		{
			icon = IconEnum.MATERIAL_ANDROID;
		}

		switch (status) {
		case 1 : 
			mStatusIconKey1 = icon.getId();
			mStatusIconEnum1 = icon;
			break;
		case 2 : 
			mStatusIconKey2 = icon.getId();
			mStatusIconEnum2 = icon;
			break;
		default : 
			mIconKey = icon.getId();
			mIconEnum = icon;
			break;
		}
	}

	public void setColor(int color, int status)
	{
		switch (status) {
		case 1 : 
			mStatusColor1 = color;
			break;
		case 2 : 
			mStatusColor2 = color;
			break;
		default : 
			mColor = color;
			break;
		}
	}

	public int getColor(int status)
	{
		switch (status) {
		case 1 : 
			return mStatusColor1;
		case 2 : 
			return mStatusColor2;
		default : 
			return mColor;
		}
	}

	/**
	 * Resolves the enum lazily from the stored key when the cached enum is null. For status 1 or 2
	 * an id that still does not resolve falls back to the default icon; the default set has no
	 * fallback, so this can return null and createBitmap then returns null.
	 */
	private IconEnum getIconEnumStatus(int status)
	{
		IconEnum ret = null;

		switch (status) {
		case 1:
			if(mStatusIconEnum1 == null)
			{
				mStatusIconEnum1 = IconEnum.fromId(mStatusIconKey1);
			}

			if(mStatusIconEnum1 == null)
			{
				ret = mIconEnum;
			}
			else
			{
				ret = mStatusIconEnum1;
			}
			break;
		case 2:
			if(mStatusIconEnum2 == null)
			{
				mStatusIconEnum2 = IconEnum.fromId(mStatusIconKey2);
			}

			if(mStatusIconEnum2 == null)
			{
				ret = mIconEnum;
			}
			else
			{
				ret = mStatusIconEnum2;
			}
			break;
		default:
			if(mIconEnum == null)
			{
				mIconEnum = IconEnum.fromId(mIconKey);
			}
			ret = mIconEnum;
			break;
		}

		return ret;
	}

	/**
	 * Negative padding is clamped to 0, for example -3 is stored as 0; the other setters store
	 * values unclamped.
	 */
	public void setIconPadding(int padding, int status)
	{
		switch (status) {
		case 1 : 
			mStatusIconPadding1 = (padding < 0) ? 0 : padding;
			break;
		case 2 : 
			mStatusIconPadding2 = (padding < 0) ? 0 : padding;
			break;
		default : 
			mIconPadding = (padding < 0) ? 0 : padding;
			break;
		}
	}

	public int getIconPadding(int status)
	{
		switch (status) {
		case 1 : 
			return mStatusIconPadding1;
		case 2 : 
			return mStatusIconPadding2;
		default : 
			return mIconPadding;
		}
	}

	public void setShapeType(int shapeType, int status)
	{
		switch (status) {
		case 1 : 
			mStatusIconShapeType1 = shapeType;
			break;
		case 2 : 
			mStatusIconShapeType2 = shapeType;
			break;
		default : 
			mIconShapeType = shapeType;
			break;
		}
	}

	public int getShapeType(int status)
	{
		switch (status) {
		case 1 : 
			return mStatusIconShapeType1;
		case 2 : 
			return mStatusIconShapeType2;
		default : 
			return mIconShapeType;
		}
	}

	public void setStrokeSize(int size, int status)
	{
		switch (status) {
		case 1 : 
			mStatusStrokeSize1 = size;
			break;
		case 2 : 
			mStatusStrokeSize2 = size;
			break;
		default : 
			mStrokeSize = size;
			break;
		}
	}

	/**
	 * Returns the stroke size of the given set; status values other than 1 and 2 return the
	 * default.
	 */
	public int getStrokeSizeStatus(int status)
	{
		switch (status) {
		case 1 : 
			return mStatusStrokeSize1;
		case 2 : 
			return mStatusStrokeSize2;
		default : 
			return mStrokeSize;
		}
	}

	public void setRadius(int radius, int status)
	{
		switch (status) {
		case 1 : 
			mStatusRadius1 = radius;
			break;
		case 2 : 
			mStatusRadius2 = radius;
			break;
		default : 
			mRadius = radius;
			break;
		}
	}

	public int getRadius(int status)
	{
		switch (status) {
		case 1 : 
			return mStatusRadius1;
		case 2 : 
			return mStatusRadius2;
		default : 
			return mRadius;
		}
	}

	public void setOption(boolean isEx, int status)
	{
		switch (status) {
		case 1 : 
			isStatusOption1 = isEx;
			break;
		case 2 : 
			isStatusOption2 = isEx;
			break;
		default : 
			isOption = isEx;
			break;
		}
	}

	public boolean getOptionStatus(int status)
	{
		switch (status) {
		case 1 : 
			return isStatusOption1;
		case 2 : 
			return isStatusOption2;
		default : 
			return isOption;
		}
	}

	public void setRotate(int rotate, int status)
	{
		switch (status) {
		case 1 : 
			mStatusRotate1 = rotate;
			break;
		case 2 : 
			mStatusRotate2 = rotate;
			break;
		default : 
			mRotate = rotate;
			break;
		}
	}

	public int getRotateStatus(int status)
	{
		switch (status) {
		case 1 : 
			return mStatusRotate1;
		case 2 : 
			return mStatusRotate2;
		default : 
			return mRotate;
		}
	}
    
	
	/**
	 * Copies icon, color, shape, stroke, radius, option flag and rotation from the default set
	 * into status slot 1 or 2; any other status leaves everything unchanged.
	 */
	@Override
	public void resetStatus(Context context, int status)
	{
		if(status == 1)
		{
			mStatusIconKey1 = mIconKey;
			mStatusIconEnum1 = mIconEnum;
			mStatusColor1 = mColor;
			mStatusIconShapeType1 = mIconShapeType;
			mStatusStrokeSize1 = mStrokeSize;
			mStatusRadius1 = mRadius;
			isStatusOption1 = isOption;
			mStatusRotate1 = mRotate;
		}
		else if(status == 2)
		{
			mStatusIconKey2 = mIconKey;
			mStatusIconEnum2 = mIconEnum;
			mStatusColor2 = mColor;
			mStatusIconShapeType2 = mIconShapeType;
			mStatusStrokeSize2 = mStrokeSize;
			mStatusRadius2 = mRadius;
			isStatusOption2 = isOption;
			mStatusRotate2 = mRotate;
		}
		
	}
	
	@Override
	public int getType() {
		return 3;
	}

	@Override
	public JsonObject createJsonObject() {

		// Adds fields only when the superclass returns an object; a null from the superclass is
		// returned as is.
		JsonObject ret = super.createJsonObject();
		if(ret != null)
		{

			// Each setting is saved three times, once per set, with "_status1"/"_status2"
			// suffixes; loadObject reads these exact key names.
			ret.addProperty("icon_id", mIconKey);
			ret.addProperty("icon_id_status1", mStatusIconKey1);
			ret.addProperty("icon_id_status2", mStatusIconKey2);

			ret.addProperty("icon_padding", mIconPadding);
			ret.addProperty("icon_padding_status1", mStatusIconPadding1);
			ret.addProperty("icon_padding_status2", mStatusIconPadding2);

			ret.addProperty("option_use", isOption);
			ret.addProperty("option_use_status1", isStatusOption1);
			ret.addProperty("option_use_status2", isStatusOption2);

			ret.addProperty("icon_shape_type", mIconShapeType);
			ret.addProperty("icon_shape_type_status1", mStatusIconShapeType1);
			ret.addProperty("icon_shape_type_status2", mStatusIconShapeType2);

			ret.addProperty("stroke_size", mStrokeSize);
			ret.addProperty("stroke_size_status1", mStatusStrokeSize1);
			ret.addProperty("stroke_size_status2", mStatusStrokeSize2);

			ret.addProperty("color", mColor);
			ret.addProperty("color_status1", mStatusColor1);
			ret.addProperty("color_status2", mStatusColor2);

			ret.addProperty("radius", mRadius);
			ret.addProperty("radius_status1", mStatusRadius1);
			ret.addProperty("radius_status2", mStatusRadius2);

			ret.addProperty("rotate", mRotate);
			ret.addProperty("rotate_status1", mStatusRotate1);
			ret.addProperty("rotate_status2", mStatusRotate2);
		}

		return ret;
	}

	/**
	 * Returns null for a null JSON object. Otherwise it builds a fresh item, so init's size of 24
	 * applies, lets loadSetObject fill the base-class state, then reads each icon key only if
	 * present; a missing key keeps the field's initial value.
	 */
	public static IconWidgetsItemPanel loadObject(Context context, JsonObject jo)
	{
		IconWidgetsItemPanel widgetObj = null;

		if(jo != null)
		{

			widgetObj = new IconWidgetsItemPanel();

			loadSetObject(context, jo, widgetObj);
			//default setting = MATERIAL_ANDROID
			if(jo.has("icon_id"))
			{
				// Icon ids go through setIconKey, so an id that no longer resolves loads as
				// MATERIAL_ANDROID.
				widgetObj.setIconKey(jo.get("icon_id").getAsInt(), 0);
			}

			if(jo.has("icon_id_status1"))
			{
				widgetObj.setIconKey(jo.get("icon_id_status1").getAsInt(), 1);
			}

			if(jo.has("icon_id_status2"))
			{
				widgetObj.setIconKey(jo.get("icon_id_status2").getAsInt(), 2);
			}

			if(jo.has("icon_padding"))
			{
				// Passes through setIconPadding, so a negative saved padding loads as 0.
				widgetObj.setIconPadding(jo.get("icon_padding").getAsInt(), 0);
			}

			if(jo.has("icon_padding_status1"))
			{
				widgetObj.setIconPadding(jo.get("icon_padding_status1").getAsInt(), 1);
			}

			if(jo.has("icon_padding_status2"))
			{
				widgetObj.setIconPadding(jo.get("icon_padding_status2").getAsInt(), 2);
			}

			if(jo.has("option_use"))
			{
				widgetObj.setOption(jo.get("option_use").getAsBoolean(), 0);
			}

			if(jo.has("option_use_status1"))
			{
				widgetObj.setOption(jo.get("option_use_status1").getAsBoolean(), 1);
			}

			if(jo.has("option_use_status2"))
			{
				widgetObj.setOption(jo.get("option_use_status2").getAsBoolean(), 2);
			}

			if(jo.has("icon_shape_type"))
			{
				widgetObj.setShapeType(jo.get("icon_shape_type").getAsInt(), 0);
			}

			if(jo.has("icon_shape_type_status1"))
			{
				widgetObj.setShapeType(jo.get("icon_shape_type_status1").getAsInt(), 1);
			}

			if(jo.has("icon_shape_type_status2"))
			{
				widgetObj.setShapeType(jo.get("icon_shape_type_status2").getAsInt(), 2);
			}

			if(jo.has("stroke_size"))
			{
				widgetObj.setStrokeSize(jo.get("stroke_size").getAsInt(), 0);
			}

			if(jo.has("stroke_size_status1"))
			{
				widgetObj.setStrokeSize(jo.get("stroke_size_status1").getAsInt(), 1);
			}

			if(jo.has("stroke_size_status2"))
			{
				widgetObj.setStrokeSize(jo.get("stroke_size_status2").getAsInt(), 2);
			}

			if(jo.has("color"))
			{
				widgetObj.setColor(jo.get("color").getAsInt(), 0);
			}

			if(jo.has("color_status1"))
			{
				widgetObj.setColor(jo.get("color_status1").getAsInt(), 1);
			}

			if(jo.has("color_status2"))
			{
				widgetObj.setColor(jo.get("color_status2").getAsInt(), 2);
			}

			if(jo.has("radius"))
			{
				widgetObj.setRadius(jo.get("radius").getAsInt(), 0);
			}

			if(jo.has("radius_status1"))
			{
				widgetObj.setRadius(jo.get("radius_status1").getAsInt(), 1);
			}

			if(jo.has("radius_status2"))
			{
				widgetObj.setRadius(jo.get("radius_status2").getAsInt(), 2);
			}

			if(jo.has("rotate"))
			{
				widgetObj.setRotate(jo.get("rotate").getAsInt(), 0);
			}

			if(jo.has("rotate_status1"))
			{
				widgetObj.setRotate(jo.get("rotate_status1").getAsInt(), 1);
			}

			if(jo.has("rotate_status2"))
			{
				widgetObj.setRotate(jo.get("rotate_status2").getAsInt(), 2);
			}

		}
		
		return widgetObj;
	}

	@Override
	public int getSettingBaseViewResource() {
		return R.layout.widgets_panel_icon_setting_base;
	}

	@Override
	public int getSettingStateViewResource() {
		return R.layout.widgets_panel_icon_setting_state;
	}

	/**
	 * Cached bitmaps per status, built at scale 1. The setters do not clear them, so after a
	 * settings change the old image is still returned until release() recycles them.
	 */
	private Bitmap showBitmap = null;
	private Bitmap showBitmapStatus1 = null;
	private Bitmap showBitmapStatus2 = null;
	public Bitmap getShowBitmapHolder(Context context, int status)
	{
		switch (status) {
		case 1 : 
			return getShowBitmapStatusHolder1(context);
		case 2 : 
			return getShowBitmapStatusHolder2(context);
		default : 
			return getShowBitmapHolderDefault(context);
		}
	}
	
	private Bitmap getShowBitmapHolderDefault(Context context)
	{
		// Rebuilt when missing or already recycled; each rebuild increments the shared counter
		// CWidgetLayoutBuilder.weakC. If createBitmap returns null the field stays null and the
		// next call tries again.
		if(showBitmap == null || showBitmap.isRecycled())
		{
			CWidgetLayoutBuilder.weakC++;
			showBitmap = createBitmap(context, 0, 1.f);
		}
		return showBitmap;
	}
	private Bitmap getShowBitmapStatusHolder1(Context context) {
		if(showBitmapStatus1 == null || showBitmapStatus1.isRecycled())
		{
			CWidgetLayoutBuilder.weakC++;
			showBitmapStatus1 = createBitmap(context, 1, 1.f);
		}
		return showBitmapStatus1;
	}

	private Bitmap getShowBitmapStatusHolder2(Context context)
	{
		if(showBitmapStatus2 == null || showBitmapStatus2.isRecycled())
		{
			CWidgetLayoutBuilder.weakC++;
			showBitmapStatus2 = createBitmap(context, 2, 1.f);
		}
		return showBitmapStatus2;
	}

	@Override
	public void setColorTheme(ColorTheme theme)
	{
		if(theme != null)
		{
			// The default set takes the theme's secondary color, status 1 the highlight color and
			// status 2 the widget state color; a null theme changes nothing.
			mColor = theme.secondary();
			mStatusColor1 = theme.highLight();
			mStatusColor2 = theme.widgetExColorState();
		}
	}
	
	/**
	 * Unpacks through the private Parcel constructor, which reads fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<IconWidgetsItemPanel> CREATOR
	  = new Parcelable.Creator<IconWidgetsItemPanel>() {
	      @Override
	      public IconWidgetsItemPanel createFromParcel(Parcel in) {
	          return new IconWidgetsItemPanel(in);
	      }

	      @Override
	      public IconWidgetsItemPanel[] newArray(int size) {
	          return new IconWidgetsItemPanel[size];
	      }
	  };
	

	@Override
	public boolean showRemoteViews(Context context, RemoteViews remoteViews) {
		// Uses the cached bitmap for the current status. When none can be drawn it defers to the
		// superclass; with a bitmap but no RemoteViews it returns false.
		Bitmap showIcon = getShowBitmapHolder(context,isUseStatusFlag(context));
		if(showIcon == null)
		{
			return super.showRemoteViews(context, remoteViews);
		}
		else
		{
			if(remoteViews != null)
			{
				remoteViews.setImageViewBitmap(R.id.widgets_panel_icon_iconview, showIcon);
				return true;
			}
			else
			{
				return false;	
			}
		}
	}

	@Override
	public void release()
	{
		// Each cached bitmap is recycled and nulled, so the next getShowBitmapHolder call draws a
		// fresh one from the current settings.
		if(showBitmap != null)
		{
			showBitmap.recycle();
			showBitmap = null;
		}
		if(showBitmapStatus1 != null)
		{
			showBitmapStatus1.recycle();
			showBitmapStatus1 = null;
		}
		if(showBitmapStatus2 != null)
		{
			showBitmapStatus2.recycle();
			showBitmapStatus2 = null;
		}
	}
}
