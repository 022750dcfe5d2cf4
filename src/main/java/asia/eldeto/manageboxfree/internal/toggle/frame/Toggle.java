/*
 * Holds one toggle entry, identified by an int function type plus database ids, display flags and
 * an optional intent URI. Titles, icons and status images are built on demand through
 * ToggleViewHelper and cached in fields. Drawables and bitmaps are held by SoftReference, so each
 * getter rebuilds them when the reference has been cleared or collected. Status-driven icons ask
 * ToggleManager for the current status on every call and drop their cached image when the status
 * or tint color changes. Parceling writes and reads the persistent fields in one fixed order, and
 * static-style switch tables map the function type to view type, status parameter, number and
 * category.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import asia.eldeto.manageboxfree.util.StatusParam;
import asia.eldeto.manageboxfree.util.Utilty;

import java.lang.ref.SoftReference;
import java.net.URISyntaxException;

public class Toggle implements Parcelable {
	public String ng;
	protected String name = null;
	private int function_type;
	private int DbId;
	public int itemId;
	public int functionDbId;
	public int customFlg;
	public int extra;
	public int number;
	public int style;
	public int extraStyle;
	public int extraIcon;
	public int extraIcon_layer;
	public boolean check;
	public byte[] iconByte;
	/**
	 * Both stay -1 unless set by a caller. They, like ng, check and the view caches, are not
	 * written to the Parcel, so a parceled copy loses them.
	 */
	public long firstInstallTime = -1;
	public long lastUpdateTime = -1;
	/**
	 * Main icon cache. update, copyExtras and removeIcon clear it so that getIcon rebuilds it with
	 * the current extraIcon and layer.
	 */
	private SoftReference<Drawable> icon = null;
	/**
	 * Cached display title, filled by getNameForView and overwritten by update.
	 */
	private String nameForView = null;
	private SoftReference<Bitmap> statusBitmapIcon = null;
	/**
	 * Color and status the cached status bitmap was built with. Both are -1 until
	 * getStatusIconBitmap first assigns them.
	 */
	private int nowBitmapColor = -1;
	private int nowBitmapStatus = -1;

	public String functionUri;

	/**
	 * DbId keeps its default 0 here, and name stays null so getName resolves it lazily.
	 */
	public Toggle(int type){
		function_type = type;
	}

	public Toggle(int dbId, int type){
		function_type = type;
		DbId = dbId;
	}

	public Toggle(int dbId, int type, String name){
		function_type = type;
		DbId = dbId;
		this.name = name;
	}

	/**
	 * Only readFromParcel fills the fields, so the default initializers above apply first and the
	 * view caches start empty.
	 */
	protected Toggle(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeInt(function_type);
		out.writeInt(DbId);
		out.writeInt(itemId);
		out.writeInt(functionDbId);
		out.writeInt(customFlg);
		out.writeInt(extra);
		out.writeInt(number);
		out.writeInt(extraIcon);
		out.writeInt(extraIcon_layer);
		out.writeInt(style);
		out.writeInt(extraStyle);
		out.writeString(name);
		out.writeString(functionUri);
		try{
			out.writeInt(iconByte == null ? -1 : iconByte.length);
			if(iconByte != null){
				out.writeByteArray(iconByte);
			}
		}catch(Exception e){
			//Nothing..
		}
	}

	public static final Creator<Toggle> CREATOR = new Creator<Toggle>() {
		@Override
		public Toggle createFromParcel(Parcel in) {
			return new Toggle(in);
		}

		@Override
		public Toggle[] newArray(int size) {
			return new Toggle[size];
		}
	};

	/**
	 * Reads in the same order as writeToParcel. A length of -1 leaves iconByte as it was, which is
	 * null for a freshly constructed object. A failure while reading the bytes resets iconByte to
	 * null instead of propagating.
	 */
	public void readFromParcel(Parcel in){
		function_type = in.readInt();
		DbId = in.readInt();
		itemId = in.readInt();
		functionDbId = in.readInt();
		customFlg = in.readInt();
		extra = in.readInt();
		number = in.readInt();
		extraIcon = in.readInt();
		extraIcon_layer = in.readInt();
		style = in.readInt();
		extraStyle = in.readInt();
		name = in.readString();
		functionUri = in.readString();
		try{
			int byteS = in.readInt();
			if(byteS > -1){
				iconByte = new byte[byteS];
				in.readByteArray(iconByte);
			}
		}catch(Exception e){
			iconByte = null;
		}
	}

	public int getDbId(){
		return DbId;
	}

	public void setDbId(int dbId){
		DbId = dbId;
	}

	/**
	 * Sets both name caches directly, so neither is resolved again. The icon cache is cleared only
	 * when the icon id or layer actually changes. The status icon and status bitmap caches are not
	 * touched here.
	 */
	public void update(String name, int icon, int layer){
		this.name = name;
		this.nameForView = name;

		if(extraIcon != icon || extraIcon_layer != layer){
			if(this.icon != null)
				this.icon.clear();
		}
		extraIcon = icon;
		extraIcon_layer = layer;
	}


	/**
	 * Copies only display-related fields. The type, ids, name and URI are kept. When newItem is
	 * null, nothing changes.
	 */
	public void copyExtras(Toggle newItem){
		if(newItem != null){
			extraIcon = newItem.extraIcon;
			extraIcon_layer = newItem.extraIcon_layer;
			extra = newItem.extra;
			style = newItem.style;
			extraStyle = newItem.extraStyle;
			customFlg = newItem.customFlg;
			if(icon != null){
				icon.clear();
			}
		}//変更ないけどとりあえずクリア
	}

	public String getName(Context c){
		return getName(c, null);
	}

	/**
	 * The resolved title is stored in name, so the helper runs at most once while it returns
	 * non-null. For type 1077 a non-null ng is appended only to the returned value and never
	 * stored, so repeated calls don't stack it. For example, name "A" with ng "B" returns "AB"
	 * each time.
	 */
	public String getName(Context c, PackageManager pm){
		// resolve and cache the title on first use
		if(name == null){
			name = getToggleTitle(c, pm);
		}
		if(function_type == 1077){
			if(ng != null){
				return name + ng;
			}
		}

		return name;
	}

	public String getNameForView(Context c){
		return getNameForView(c, null);
	}

	/**
	 * For types 1059, 1061, 1068 and 1077, an already-set name is reused as the view title. Every
	 * other case falls through to the helper. If the helper returns null, the cache stays null and
	 * the next call tries again.
	 */
	public String getNameForView(Context c, PackageManager pm){
		if(nameForView == null){
			switch(function_type){
			case 1059://setToggleTitleとするはずだった
			case 1061://setToggleTitleとするはずだった
			case 1068://setToggleTitleとするはずだった
			case 1077://setToggleTitleとするはずだった
				if(name != null){
					nameForView = name;
					break;
				}
				nameForView = getToggleTitleForView(c, pm);
				break;
			default:
				break;
			}
			if(nameForView == null){
				nameForView = getToggleTitleForView(c, pm);
			}
		}


		return nameForView;
	}

	/**
	 * For status toggles, a status change clears the bitmap first. The color is then chosen from
	 * the status: hiColor for 1, alertColor for 9, baseColor otherwise. A color change clears the
	 * bitmap as well. For example, status moving from 0 to 1 clears the bitmap on the status
	 * check, switches to hiColor, and the bitmap is rebuilt in that color.
	 */
	public Bitmap getStatusIconBitmap(Context c, PackageManager pm, int baseColor, int hiColor, int alertColor){
		if(isStatusToggle()){
			//adapt status color filter
			int st = ToggleManager.getInstance().checkToggleStatus(c, isFunctionType());
			if(st != nowBitmapStatus){
				if(statusBitmapIcon != null){
					statusBitmapIcon.clear();
					statusBitmapIcon = null;
				}
				nowBitmapStatus = st;
			}
			//set status
			if(nowBitmapStatus == 1){
				if(nowBitmapColor != hiColor){
					if(statusBitmapIcon != null){
						statusBitmapIcon.clear();
						statusBitmapIcon = null;
					}
					nowBitmapColor = hiColor;
				}
			}else if(nowBitmapStatus == 9){
				if(nowBitmapColor != alertColor){
					if(statusBitmapIcon != null){
						statusBitmapIcon.clear();
						statusBitmapIcon = null;
					}
					nowBitmapColor = alertColor;
				}
			}else{
				if(nowBitmapColor != baseColor){
					if(statusBitmapIcon != null){
						statusBitmapIcon.clear();
						statusBitmapIcon = null;
					}
					nowBitmapColor = baseColor;
				}
			}

			return getColorIconBitmap(c, pm, nowBitmapColor, nowBitmapStatus);
		}

		// Non-status toggles always use baseColor and pass nowBitmapStatus, which is still -1 if
		// the status branch never ran.
		if(nowBitmapColor != baseColor){
			if(statusBitmapIcon != null){
				statusBitmapIcon.clear();
				statusBitmapIcon = null;
			}
			nowBitmapColor = baseColor;
		}
		return getColorIconBitmap(c, pm, nowBitmapColor, nowBitmapStatus);
	}

	/**
	 * Neither color nor status is compared here. A cached bitmap is returned as-is, so callers
	 * must clear statusBitmapIcon whenever either changes.
	 */
	private Bitmap getColorIconBitmap(Context c, PackageManager pm, int color, int status){
		Bitmap bitmap = statusBitmapIcon == null ? null : statusBitmapIcon.get();
		if(bitmap == null){
			bitmap = ToggleViewHelper.getInstance().createToggleStatusIconBitmap(c, pm, this, color, status);
			statusBitmapIcon = new SoftReference<Bitmap>(bitmap);
		}
		return bitmap;
	}

	public Bitmap createBackGroundIconBitmap(Context c, PackageManager pm, int color, int shape, int bgColor, boolean isIconDivider, float density){
		return ToggleViewHelper.getInstance().createBackGroundToggleBitmapIcon(c, pm, this, color, shape, bgColor, isIconDivider, density);
	}

	/**
	 * Separate cache for shortcut icons, independent of the bitmap cache and keyed only by status,
	 * not by color.
	 */
	private int nowStatus = -1;
	private SoftReference<Drawable> statusIcon = null;
	/**
	 * Same status-change invalidation as getStatusIconBitmap. A non-status toggle passes nowStatus
	 * unchanged, which is -1 unless a status check ran earlier.
	 */
	public Drawable getShortCutIcon(Context c, PackageManager pm){
		if(isStatusToggle()){
			int st = ToggleManager.getInstance().checkToggleStatus(c, isFunctionType());
			if(st != nowStatus){
				//レイヤーcustomステータスを表すiconと異なっている時
				if(statusIcon != null){
					statusIcon.clear();
					statusIcon = null;
				}
				nowStatus = st;
			}
			return getShortCutIcon(c, pm, nowStatus);
		}
		return getShortCutIcon(c, pm, nowStatus);
	}

	private Drawable getShortCutIcon(Context c, PackageManager pm, int status){
		Drawable drawable = statusIcon == null ? null : statusIcon.get();
		if(drawable == null){
			drawable = ToggleViewHelper.getInstance().createToggleStatusIcon(c, pm, this, status);
			statusIcon = new SoftReference<Drawable>(drawable);
		}
		return drawable;
	}

	public Drawable getIcon(Context c){
		return getIcon(c, null);
	}

	/**
	 * Rebuilds through the helper only when the soft reference is missing or has been collected.
	 * The resulting drawable is then cached again.
	 */
	public Drawable getIcon(Context c, PackageManager pm){
		Drawable drawable = icon == null ? null : icon.get();
		if(drawable == null){
			drawable = getToggleIcon(c, pm);
			icon = new SoftReference<Drawable>(drawable);
		}
		return drawable;
	}

	public int isFunctionType(){
		return function_type;
	}

	/**
	 * Types 1061 and 1068 act on functionDbId and pass false as the last argument. All other types
	 * act on DbId and pass true.
	 */
	public int action(Context context){
		switch(function_type){
		case 1061:
		case 1068:
			return actionForCustom(context);
		default:
			return ToggleManager.getInstance().actionToggle(context, function_type, DbId, functionUri, customFlg, true);
		}
	}

	public int actionForCustom(Context context){
		return ToggleManager.getInstance().actionToggle(context, function_type, functionDbId, functionUri, customFlg, false);
	}

	private String getToggleTitleForView(Context c, PackageManager pm){
		return ToggleViewHelper.getInstance().getToggleTitleForView(c, pm, this);
	}

	private String getToggleTitle(Context c, PackageManager pm){
		return ToggleViewHelper.getInstance().getToggleTitle(c, pm, this);
	}

	private Drawable getToggleIcon(Context c, PackageManager pm){
		return ToggleViewHelper.getInstance().createToggleIcon(c, pm, this);
	}//キャッシュなし

	public boolean hasExtraShortIntent(Context context){
		return Utilty.getInstance().hasIntentAvailable(context, createExtraShortCutIntent());
	}

	/**
	 * Parses functionUri with flags 0. A null URI, a syntax error or any other exception all yield
	 * null, and hasExtraShortIntent hands that result straight to Utilty.
	 */
	public Intent createExtraShortCutIntent(){
		if(functionUri != null){
			try {
				return Intent.parseUri(functionUri, 0);
			} catch (URISyntaxException e) {
				return null;
			} catch(Exception e2){
				return  null;
			}
				}

		return null;
	}

	/**
	 * Groups function types into return codes 300, 50, 100 and 110. Any unlisted type, including
	 * every type not shown in a case, yields 0.
	 */
	public static int isViewType(int function_type){
		switch(function_type){
		case 10:
		case 12:
		case 14:
		case 16:
		case 18:
		case 20:
		case 28:
		case 30:
			return 300;
		case 1008:
		case 1012:
		case 1017:
		case 1019:
		case 1020:
		case 1023:
		case 1027:
		case 1057:
		case 1070:
		case 1075:
			return 50;
		case 1025:
		case 1037:
		case 1038:
		case 1039:
		case 1040:
		case 1041:
		case 1042:
			return 100;
		case 1033:
		case 1034:
		case 1035:
			return 110;
		}



		return 0;
	}

	public int isViewType(){
		return isViewType(function_type);
	}

	public boolean isCustomSetting(){
		return ToggleViewHelper.getInstance().isCustomSetting(function_type);
	}

	public boolean isViewTitle(){
		return ToggleViewHelper.getInstance().isViewTitleEnable(extra);
	}

	public boolean isViewIcon(){
		return ToggleViewHelper.getInstance().isViewIconEnable(extra);
	}

	public boolean isViewDivider(){
		return ToggleViewHelper.getInstance().isViewDividerEnable(extra);
	}

	public boolean isToastForCustomToggle(){
		return ToggleViewHelper.getInstance().isToastEnable(extra);
	}

	/**
	 * Decides whether icons depend on live status. Type 1016 counts only on API 17
	 * (JELLY_BEAN_MR1) or later, and every unlisted type returns false.
	 */
	public boolean isStatusToggle(){
		switch(function_type){
		case 1005:
		case 1008:
		case 1012:
		case 1017:
		case 1019:
		case 1020:
		case 1023:
		case 1025:
		case 1027:
		case 1028:
		case 1029:
		case 1030:
		case 1033:
		case 1034:
		case 1035:
		case 1057:
		case 1070:
		case 1074:
		case 1075:
			return true;
		case 1016:
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				return true;
			}
			break;
		}

		return false;
	}

	/**
	 * Returns null for unlisted types and for 1016 below API 17. Some types mapped here, such as
	 * 1073 and 1037, are not status toggles in isStatusToggle, so the icon getters never query
	 * their status.
	 */
	public StatusParam getStatusParam(){
		StatusParam p = null;
		switch(function_type){
			case 1005:
			case 1074:
				p = StatusParam.STATUS_BATTERY;
				break;
			case 1008:
				p = StatusParam.STATUS_WIFI;
				break;
			case 1012:
				p = StatusParam.STATUS_BLUETOOTH;
				break;
			case 1016:
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
					p = StatusParam.STATUS_AIRPLANE;
				}
				break;
			case 1017:
				p = StatusParam.STATUS_AIRPLANE;
				break;
			case 1019:
				p = StatusParam.STATUS_GPS;
				break;
			case 1020:
				p = StatusParam.STATUS_SYNC;
				break;
			case 1023:
				p = StatusParam.STATUS_ROTATION;
				break;
			case 1025:
			case 1027:
			case 1028:
			case 1029:
			case 1030:
				p = StatusParam.STATUS_BRIGHTNESS;
				break;
			case 1033:
			case 1034:
			case 1035:
			case 1037:
			case 1038:
			case 1039:
			case 1040:
			case 1041:
			case 1042:
			case 1049:
			case 1050:
			case 1051:
				p = StatusParam.STATUS_RINGER;
				break;
			case 1057:
				p = StatusParam.STATUS_LIGHT;
				break;
			case 1070:
				p = StatusParam.STATUS_DATA_NETWORK;
				break;
			case 1073:
				p = StatusParam.STATUS_MEMORY;
				break;
			case 1075:
				p = StatusParam.STATUS_OVERLAY;
				break;
		}

		return p;
	}

	/**
	 * Lookup from function type to an int. Unlisted types, such as 1006, 1007, 1061, 1068 and the
	 * values below 1000, return 0.
	 */
	public int isToggleNumber(){
		switch(function_type){
		case 1000:
			return 1;
		case 1001:
			return 2;
		case 1002:
			return 4;
		case 1003:
			return 8;
		case 1004:
			return 9;
		case 1005:
			return 72;
		case 1008:
			return 12;
		case 1009:
			return 13;
		case 1010:
			return 15;
		case 1011:
			return 14;
		case 1012:
			return 16;
		case 1013:
			return 17;
		case 1014:
			return 18;
		case 1015:
			return 19;
		case 1016:
			return 22;
		case 1017:
			return 20;
		case 1018:
			return 21;
		case 1019:
			return 23;
		case 1020:
			return 24;
		case 1021:
			return 25;
		case 1022:
			return 26;
		case 1023:
			return 67;
		case 1024:
			return 68;
		case 1025:
			return 36;
		case 1026:
			return 37;
		case 1027:
			return 38;
		case 1028:
			return 39;
		case 1029:
			return 40;
		case 1030:
			return 41;
		case 1031:
			return 42;
		case 1032:
			return 43;
		case 1033:
			return 47;
		case 1034:
			return 48;
		case 1035:
			return 49;
		case 1036:
			return 50;
		case 1037:
			return 51;
		case 1038:
			return 53;
		case 1039:
			return 55;
		case 1040:
			return 57;
		case 1041:
			return 59;
		case 1042:
			return 61;
		case 1043:
			return 52;
		case 1044:
			return 54;
		case 1045:
			return 56;
		case 1046:
			return 58;
		case 1047:
			return 60;
		case 1048:
			return 62;
		case 1049:
			return 63;
		case 1050:
			return 64;
		case 1051:
			return 65;
		case 1052:
			return 66;
		case 1053:
			return 100;
		case 1054:
			return 101;
		case 1055:
			return 107;
		case 1056:
			return 104;
		case 1057:
			return 103;
		case 1058:
			return 109;
		case 1059:
			return 111;
		case 1060:
			return 110;
		case 1062:
			return 69;
		case 1063:
			return 70;
		case 1064:
			return 34;
		case 1065:
			return 81;
		case 1066:
			return 71;
		case 1067:
			return 83;
		case 1069:
			return 74;
		case 1070:
			return 27;
		case 1071:
			return 28;
		case 1072:
			return 46;
		case 1073:
			return 3;
		case 1074:
			return 73;
		case 1075:
			return 10;
		case 1076:
			return 11;
		case 1077:
			return 112;
		case 1078:
			return 105;
		case 1079:
			return 106;
		case 1080:
			return 29;
		case 1081:
			return 30;
		case 1082:
			return 31;
		case 1083:
			return 32;
		case 1084:
			return 78;
		case 1085:
			return 33;
		case 1086:
			return 75;
		case 1087:
			return 45;
		case 1088:
			return 44;
		case 1089:
			return 108;
		case 1090:
			return 35;
		case 1091:
			return 5;
		case 1092:
			return 6;
		case 1093:
			return 7;
		case 1094:
			return 76;
		case 1095:
			return 79;
		case 1096:
			return 80;
		case 1097:
			return 77;
		case 1098:
			return 102;
		case 1099:
			return 82;
		}

		return 0;
	}

	/**
	 * Types 10 through 30 map to themselves. The 1000-range types are grouped into shared codes,
	 * for example 1008 and 1090 both give 13. Anything unlisted, such as 1006 or 1007, returns 0.
	 */
	public int isToggleCategory(){
		switch(function_type){
		case 10:
			return 10;
		case 12:
			return 12;
		case 14:
			return 14;
		case 16:
			return 16;
		case 18:
			return 18;
		case 20:
			return 20;
		case 28:
			return 28;
		case 30:
			return 30;
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1073:
		case 1075:
		case 1076:
		case 1091:
		case 1092:
		case 1093:
			return 11;
		case 1005:
		case 1023:
		case 1024:
		case 1062:
		case 1063:
		case 1065:
		case 1066:
		case 1067:
		case 1069:
		case 1074:
		case 1084:
		case 1086:
		case 1094:
		case 1095:
		case 1096:
		case 1097:
		case 1099:
			return 19;
		case 1008:
		case 1009:
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
		case 1015:
		case 1016:
		case 1017:
		case 1018:
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1064:
		case 1070:
		case 1071:
		case 1080:
		case 1081:
		case 1082:
		case 1083:
		case 1085:
		case 1090:
			return 13;
		case 1025:
		case 1026:
		case 1027:
		case 1028:
		case 1029:
		case 1030:
		case 1031:
		case 1032:
		case 1087:
		case 1088:
			return 15;
		case 1033:
		case 1034:
		case 1035:
		case 1036:
		case 1037:
		case 1038:
		case 1039:
		case 1040:
		case 1041:
		case 1042:
		case 1043:
		case 1044:
		case 1045:
		case 1046:
		case 1047:
		case 1048:
		case 1049:
		case 1050:
		case 1051:
		case 1052:
		case 1072:
			return 17;
		case 1053:
		case 1054:
		case 1055:
		case 1056:
		case 1057:
		case 1058:
		case 1059:
		case 1060:
		case 1077:
		case 1078:
		case 1079:
		case 1089:
		case 1098:
			return 21;
		case 1061:
			return 29;
		case 1068:
			return 31;
		}

		return 0;
	}

	/**
	 * Drops all three image caches so the next getter rebuilds each one. The name caches and the
	 * stored color and status are kept, so the status getters compare against the old values.
	 */
	public void removeIcon(){
		if(icon != null){
			icon.clear();
			icon = null;
		}

		if(statusIcon != null){
			statusIcon.clear();
			statusIcon = null;
		}

		if(statusBitmapIcon != null){
			statusBitmapIcon.clear();
			statusBitmapIcon = null;
		}
	}
}
