/*
 * Parcelable model of an installed app: package name, label, version, size, install and update
 * times, ApplicationInfo flags, and a bitmask of system states. It is built from a PackageInfo,
 * from a Parcel, or as a placeholder holding only a package name. The label and the launchability
 * check are resolved on first use and cached in name and open. The Intent and URL helpers hand pk
 * to Utilty. writeToParcel and readFromParcel must keep the same field order, and a subclass adds
 * its own fields after these.
 */
package asia.eldeto.manageboxfree.internal.model.parcelable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.setting.myutil.Disablable;
import android.text.format.DateUtils;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.util.Converter;
import asia.eldeto.manageboxfree.util.Utilty;

import java.io.File;

/**
 * アプリ系にはすべて重要であるpackageName,Name,dataversion systemDelete
 */

public class BaseApp implements Parcelable{

	public String pk;
	public int applicationFlags; //FLAG
	public long installTime;
	public long updateTime;
	public int ver_code;
	public String ver;
	/**
	 * null means the label has not been resolved yet; the getName overloads that take a Context
	 * fill it in.
	 */
	protected String name;
	public long size;
	/**
	 * Every constructor starts it at -1; the placeholder constructor then replaces it with its
	 * dummy argument.
	 */
	public int ignore; // 必ず初期から格納

	/**
	 * Bitmask of the four BIT_ values. Each setter adds or subtracts its bit only when the state
	 * changes, so it acts like OR / AND-NOT. Example: 3 (system and enabled) plus
	 * setSystemDisabled(true) gives 7, and a second call leaves it at 7.
	 */
	private int systemFlags;
	private final int BIT_SYSTEM = 1;// =0x1<<0;
	private final int BIT_SYSTEM_ENABLE = 2; // 0x1<<1;
	private final int BIT_SYSTEM_DISABLE = 4; //0x1<<2;
	private final int BIT_SYSTEM_WIDGET = 8; //0x1<<3;

	/**
	 * -1 not checked yet, 1 launchable, 0 not; it is parcelled, so the cached answer survives
	 * transfer.
	 */
	private int open=-1;

	public static final Parcelable.Creator<BaseApp> CREATOR
	= new Parcelable.Creator<BaseApp>() {
		public BaseApp createFromParcel(Parcel in) {
			return new BaseApp(in);
		}

		public BaseApp[] newArray(int size) {
			return new BaseApp[size];
		}
	};


	protected BaseApp() {
		ignore = -1;
	}

	/**
	 * The disabled bit is only set for FLAG_SYSTEM packages, and only when disab is given;
	 * otherwise it stays clear.
	 */
	public BaseApp(PackageInfo pi,Disablable disab){
		ignore = -1;
		init(pi);
		//システム && ユーザdisable Haveの場合ラベル作成

		if(disab!=null){
			if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM){
				setSystemDisabled(disab.isDisablable(pi.applicationInfo));
			}
		}
	}

	/**
	 * Unlike the other constructor, this one sets the disabled bit from the argument whatever the
	 * system flag is.
	 */
	public BaseApp(PackageInfo pi,boolean ignoreBool){
		ignore = -1;
		init(pi);
		setSystemDisabled(ignoreBool);
	}

	private BaseApp(Parcel in) {
		ignore = -1;
		readFromParcel(in);
	}

	/**
	 * Placeholder for a package known only by name; name stays null, so it is resolved later.
	 */
	protected BaseApp(String pInfo,int dummy){
		ignore = -1;
		pk = pInfo;
		ignore = dummy;
		ver = "";
		size=0L;
		installTime=0L;
		updateTime=0L;
		applicationFlags = 0;
		systemFlags=0;
		ver_code=0;
	}

	/**
	 * A null pi leaves all fields at their defaults. size is the length of the APK at
	 * publicSourceDir alone. name is left null except for the phone package, so the label is
	 * loaded lazily.
	 */
	private void init(PackageInfo pi){
		if(pi!=null){
			pk = pi.packageName;
			ver = pi.versionName;
			ver_code = pi.versionCode;
			name = hasPackageAndroidPhone()?"Phone":null;
			applicationFlags = pi.applicationInfo.flags;
			//サイズ情報
			File f = new File(pi.applicationInfo.publicSourceDir);
			size = f.length();
			installTime = pi.firstInstallTime;
			updateTime = pi.lastUpdateTime;
			if((applicationFlags&ApplicationInfo.FLAG_SYSTEM)==ApplicationInfo.FLAG_SYSTEM){
				setSystem(true);
			}else{
				setSystem(false);
			}
			setSystemEnabled(pi.applicationInfo.enabled);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// WARNING -> readはこの順序
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Written in the exact order readFromParcel reads.
		out.writeString(pk);
		out.writeString(name);
		out.writeString(ver);
		out.writeInt(applicationFlags);
		out.writeInt(systemFlags);
		out.writeInt(open);
		out.writeInt(ver_code);
		out.writeLong(size);
		out.writeLong(installTime);
		out.writeLong(updateTime);
		out.writeInt(ignore);
	}

	public void  readFromParcel(Parcel in) {
		pk = in.readString();
		name = in.readString();
		ver = in.readString();
		applicationFlags = in.readInt();
		systemFlags = in.readInt();
		open = in.readInt();
		ver_code = in.readInt();
		size = in.readLong();
		installTime = in.readLong();
		updateTime = in.readLong();
		ignore = in.readInt();
	}

	/**
	 * Throws NameNotFoundException when pk is not installed.
	 */
	public ApplicationInfo getApplicationInfo(PackageManager pm)throws PackageManager.NameNotFoundException{
		return pm.getApplicationInfo(pk, PackageManager.GET_META_DATA );
	}

	/**
	 * Returns def on any failure.
	 */
	public Drawable getIcon(PackageManager pm, Drawable def){
		Drawable icon = def;
		try {
			icon = pm.getApplicationIcon(pk);
		} catch (PackageManager.NameNotFoundException e) {
			return icon;
		}
		catch (Exception e){
			return icon;
		}
		return icon;
	}

	public String getName(){
		return name;
	}

	public String getName(Context c){
		if(name==null){
			return getName(c,c.getPackageManager());
		}
		return name;
	}

	/**
	 * A package that is not found caches pk as its name, so the lookup is not retried.
	 */
	public String getName(Context c, PackageManager pm){
		if(name==null){
			if(!hasPackageAndroidPhone()){
				try {
					return getName(c,pm,getApplicationInfo(pm));
				} catch (PackageManager.NameNotFoundException e) {
					name=pk;
					e.printStackTrace();
				}
			} else{
				name="Phone";
			}
		}
		return name;
	}

	/**
	 * info is only used while name is null; loadingPackageName returns "" when an argument is
	 * null, and "" is cached as well.
	 */
	public String getName(Context c, PackageManager pm, ApplicationInfo info){
		if(name==null){
			name = loadingPackageName(c, pm,info);
		}
		return name;
	}

	private String loadingPackageName(Context c, PackageManager pm, ApplicationInfo info){
		if(hasPackageAndroidPhone()){
			return "Phone";
		}
		if(c!=null && pm!=null && info!=null){
			return String.valueOf(pm.getApplicationLabel(info));
		}
		return "";
	}

	/**
	 * pk must be non-null here, which no longer holds after remove().
	 */
	private boolean hasPackageAndroidPhone(){
		if(pk.equals("com.android.phone") ){
			return true;
		}
		return false;
	}

	public void setSystem(boolean flg){
		if(flg){
			if((systemFlags & BIT_SYSTEM) != BIT_SYSTEM){
				systemFlags+=BIT_SYSTEM;
			}
		}else{
			if((systemFlags & BIT_SYSTEM) == BIT_SYSTEM){
				systemFlags-= BIT_SYSTEM;
			}
		}
	}

	public boolean getSystem(){
		if((systemFlags&BIT_SYSTEM) == BIT_SYSTEM){
			return true;
		}
		return false;
	}

	public void setSystemEnabled(boolean flg){
		if(flg){
			if((systemFlags & BIT_SYSTEM_ENABLE) != BIT_SYSTEM_ENABLE){
				systemFlags+=BIT_SYSTEM_ENABLE;
			}
		}else{
			if((systemFlags & BIT_SYSTEM_ENABLE) == BIT_SYSTEM_ENABLE){
				systemFlags-= BIT_SYSTEM_ENABLE;
			}
		}
	}

	public boolean getSystemEnabled(){
		if((systemFlags&BIT_SYSTEM_ENABLE) == BIT_SYSTEM_ENABLE){
			return true;
		}
		return false;
	}

	public void setSystemDisabled(boolean flg){
		if(flg){
			if((systemFlags & BIT_SYSTEM_DISABLE) != BIT_SYSTEM_DISABLE){
				systemFlags+=BIT_SYSTEM_DISABLE;
			}
		}else{
			if((systemFlags & BIT_SYSTEM_DISABLE) == BIT_SYSTEM_DISABLE){
				systemFlags-= BIT_SYSTEM_DISABLE;
			}
		}
	}

	public boolean getSystemDisabled(){
		if((systemFlags&BIT_SYSTEM_DISABLE) == BIT_SYSTEM_DISABLE){
			return true;
		}
		return false;
	}

	public void setSystemWidget(boolean flg){
		if(flg){
			if((systemFlags & BIT_SYSTEM_WIDGET) != BIT_SYSTEM_WIDGET){
				systemFlags+=BIT_SYSTEM_WIDGET;
			}
		}else{
			if((systemFlags & BIT_SYSTEM_WIDGET) == BIT_SYSTEM_WIDGET){
				systemFlags-= BIT_SYSTEM_WIDGET;
			}
		}
	}

	public boolean getSystemWidget(){
		if((systemFlags&BIT_SYSTEM_WIDGET) == BIT_SYSTEM_WIDGET){
			return true;
		}
		return false;
	}

	/**
	 * size is in bytes and is formatted by Converter.
	 */
	public String getSize(){
		return Converter.getInstance().convertFileSize(size,100);
	}

	/**
	 * Numeric date with year; a null context gives "".
	 */
	public String getInstallTime(Context c){
		if(c==null){
			return "";
		}
		return DateUtils.formatDateTime(c,installTime, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
	}

	public String getUpdateTime(Context c){
		if(c==null){
			return "";
		}
		return DateUtils.formatDateTime(c,updateTime, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
	}

	public String getExtraVersionSummary(Context c){
		return c==null?"Ver:":c.getString(R.string.content_application_version);
	}

	/**
	 * Example: extra "Ver:" and ver "2.0" give "Ver:2.0"; a null ver gives "" without extra.
	 */
	public String getVersion(String extra){
		if(ver==null){
			return "";
		}
		return extra+ver;
	}

	/**
	 * Checked once and cached; a null context returns false without caching.
	 */
	public boolean getOpen(Context c){
		if(c!=null){
			if(open==-1){
				open = Utilty.getInstance().hasIntentPackageAvailable(c,pk)?1:0;
			}
			return open==1?true:false;
		}
		return false;
	}

	/**
	 * Clears identity and times; size, flags and ignore are kept.
	 */
	public void remove(){
		pk=null;
		name=null;
		ver=null;
		installTime=0L;
		updateTime=0L;
	}

	/**
	 * type and key are unused here; the result is the date, then marge, then the size.
	 */
	public String createSubText(Context c,int type,String key, String marge){
		return (getInstallTime(c)+marge+getSize());
	}

	public boolean requestHomeShortCut(Context c,PackageManager pm){
		// Resolving the name may load and cache it first.
		return Utilty.getInstance().createHomeShortCutForAppPackage(c,getName(c,pm),pk);
	}

	public Intent getIntentAppUninstall(PackageManager pm){
		// These helpers only pass pk to Utilty, so they need a non-null pk.
		return Utilty.getInstance().createIntentForPackageUninstall(pm,pk);
	}

	public Intent getIntentAppDetail(PackageManager pm){
		return Utilty.getInstance().createIntentForAndroidSettingsDETAILS(pm,pk);
	}

	public Intent getIntentAppOpen(PackageManager pm){
		return Utilty.getInstance().createIntentForOpenApp(pm,pk);
	}

	public Intent getIntentAppGooglePlay(PackageManager pm){
		return Utilty.getInstance().createIntentForPackageGooglePlay(pm,pk);
	}

	public Intent getIntentAppGooglePlayBrowser(PackageManager pm){
		return Utilty.getInstance().createIntentForPackageGooglePlayBrowser(pm,pk);
	}

	public String getGooglePlayURL(){
		return Utilty.getInstance().createGooglePlayUrlForPackage(pk);
	}
}
