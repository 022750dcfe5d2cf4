/*
 * Represents an APK file on storage as an app entry. Its label, icon, package name and version are
 * read from the archive through PackageManager, and the entry also records the file's size,
 * modification time and whether it sits on removable storage. The icon is held softly and reloaded
 * from the archive when reclaimed. Only the inherited fields plus sourceDir and removal go into a
 * Parcel, so canonicalPath, icon and the tree check are rebuilt lazily afterwards. Subtitle text
 * for lists is assembled from inherited version, date and size helpers, with a removable-storage
 * label added on Lollipop and later.
 */
package asia.eldeto.manageboxfree.internal.model.parcelable;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import asia.eldeto.core.R;
import asia.eldeto.core.storage.SAFInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class Apk extends AppInfo {

	public String sourceDir;
	private String canonicalPath;
	public boolean removal;
	/**
	 * Tri-state cache for the tree check: -1 not computed, 1 accessible, 0 not under the granted
	 * tree.
	 */
	private int removalTree = -1;

	/**
	 * Soft reference, so the drawable may be reclaimed under memory pressure; getIcon(pm, def)
	 * reloads it.
	 */
	private SoftReference<Drawable> icon;

	public static final Parcelable.Creator<Apk> CREATOR
	= new Parcelable.Creator<Apk>() {
		public Apk createFromParcel(Parcel in) {
			return new Apk(in);
		}

		public Apk[] newArray(int size) {
			return new Apk[size];
		}
	};

	public void retryInit(Context context, PackageManager pm){
		init(context, pm, new File(sourceDir));
	}

	/**
	 * Any failure reading the archive, including a null PackageInfo, falls back to
	 * initErrorPackage; file size, time and removal are still recorded. The archive's
	 * ApplicationInfo needs both source paths set before loadLabel and loadIcon can read resources
	 * from an uninstalled APK.
	 */
	private void init(Context context, PackageManager pm, File file){
		sourceDir = file.getAbsolutePath();
		try {
			PackageInfo pi = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_META_DATA);
			pi.applicationInfo.publicSourceDir = sourceDir;
			pi.applicationInfo.sourceDir = sourceDir;
			name = pi.applicationInfo.loadLabel(pm).toString();
			icon = new SoftReference<Drawable>(pi.applicationInfo.loadIcon(pm));
			pk = pi.packageName;
			ver = pi.versionName;

		} catch (Exception e) {
			initErrorPackage(context);
		}

		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		size = file.length();
		// The file's last-modified time is stored as installTime.
		installTime = file.lastModified();
		check=false;

		removal = false;
		// Removable storage is only detected on Lollipop and later, and only a result of 1 marks
		// the file as removable.
		if(SAFInfo.isLOLLIPOP()){
			if(SAFInfo.isExternalStorageRemovable(file)==1){
				removal = true;
			}
		}
	}

	private void initErrorPackage(Context context){
		if(context==null){
			name = "This Apk could not be read";
		}else{
			name = context.getString(R.string.content_application_apk_noread);
		}
		pk = "";
		ver = "";
	}

	public Apk(Context context, PackageManager pm, File file) {
		init(context, pm, file);
	}

	public Apk(Context context, PackageManager pm, String sourceDir) {
		init(context, pm, new File(sourceDir));
	}

	private Apk (Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the cached icon or null; it never loads one.
	 */
	public Drawable getIcon(){
		if(icon==null || icon.get()==null){
			return null;
		}
		return icon.get();

	}

	@Override
	public Drawable getIcon(PackageManager pm, Drawable def){
		Drawable drawable = icon==null ? null : icon.get();
		if(drawable==null){
			try{
				PackageInfo pi = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_META_DATA);
				pi.applicationInfo.publicSourceDir = sourceDir;
				pi.applicationInfo.sourceDir = sourceDir;
				drawable = pi.applicationInfo.loadIcon(pm);
				icon = new SoftReference<Drawable>(drawable);
			}catch(Exception e){
				return def;
			}
		}
		return drawable;
	}

	public boolean deleteApk(Context c, SAFInfo safInfo){
		if(c==null || safInfo==null)return false;

		File target = new File(sourceDir);

		if (safInfo.deleteFile(c, target)){
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {  // 等価性のテスト。
		return super.equals(o);
	}

	@Override
	public int hashCode(){
		return super.hashCode();
	}

	@Override
	public String createSubText(Context c, int type, String key, String marge){
		String subString;
		switch(type){
		case 0:
			subString = getVersion(getExtraVersionSummary(c))+marge+getInstallTime(c);
			break;
		case 1:
			subString = getVersion(getExtraVersionSummary(c))+marge+getSize();
			break;
		default:
			subString = getVersion(getExtraVersionSummary(c));
			break;
		}

		return subString;
	}

	public Spanned createSubTextRemoval(Context c, int subText, String key){
		String marge;
		if(SAFInfo.isLOLLIPOP()){
			marge = "<br/>";

			Spanned result;
			if(removal){
				String removalText;
				// key is the granted tree path; only the first call's key is used until resetTree.
				if(isRemovalTree(key)){
					if(c==null)removalText="<strong><font color=#87BA4C>SD</font></strong>";
					else removalText = c.getString(R.string.adapter_removal);
				}else{
					if(c==null)removalText="<strong><font color=#FF0000>SD CARD : No authority</font></strong>";
					else removalText = c.getString(R.string.adapter_removal_ng);
				}
				result = Html.fromHtml(createSubText(c,subText,null,marge) + marge + removalText);
			}else{
				result = Html.fromHtml(createSubText(c,subText,null,marge));
			}

			return result;
		}else{
			marge = "\n";
			return Html.fromHtml(createSubText(c,subText,null,marge));
		}
	}

	/**
	 * Computed lazily because an instance read from a Parcel has no canonicalPath.
	 */
	public String getCanonicalPath() {
		if(canonicalPath==null){
			File f = new File(sourceDir);
			try {
				canonicalPath = f.getCanonicalPath();
			} catch (IOException e) {
				canonicalPath = f.getAbsolutePath();
			}
		}
		return canonicalPath;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(sourceDir);
		out.writeInt(removal?1:0);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		sourceDir = in.readString();
		removal = in.readInt()==1?true:false;
	}

	@Override
	public void remove(){
		super.remove();
		sourceDir = null;
	}

	/**
	 * A non-null tree recomputes the cache at once; null resets it to -1 so the next isRemovalTree
	 * recomputes.
	 */
	public void resetTree(String tree){
		if(tree!=null){
			removalTree = getRemovalTree(tree)?1:0;
		}else{
			removalTree=-1;
		}
	}

	public boolean isRemovalTree(String tree){
		if(removalTree==-1){
			removalTree = getRemovalTree(tree)?1:0;
		}
		return removalTree==1?true:false;
	}

	/**
	 * Returns false only on Lollipop or later, for a removable file whose sourceDir is not under
	 * tree; every other case is true.
	 */
	private boolean getRemovalTree(String tree){
		if(SAFInfo.isLOLLIPOP()){
			//サポートしてのみ
			if(removal){
				//外部要素
				if(!isDocumentPathFromPath(tree,sourceDir)){
					//treeに属してない
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True when the paths are equal, or when filePath contains realPath + "/" (found by indexOf,
	 * at any position) followed by at least one more character. Example: "/storage/ABCD" and
	 * "/storage/ABCD/a.apk" give index 0, start 14 and length 19 > 14, so true;
	 * "/storage/ABCD-2/x" does not contain "/storage/ABCD/", so false.
	 */
	private boolean isDocumentPathFromPath(String realPath, String filePath){

		if(realPath==null || filePath==null){
			return false;
		}
		if(realPath.equals(filePath)){
			return true;
		}

		realPath+="/";

		int start_index = filePath.indexOf(realPath);
		if(start_index==-1)return false;
		start_index += realPath.length();

		if(filePath.length()>start_index)return true;
		return false;
	}

}
