/*
 * Manages storage settings on top of PreferenceSAFManager: a cached SAFInfo, an APK save path, and
 * produce and hint flags, all kept in the default SharedPreferences. isFileWrite decides whether a
 * path can be written, through DocumentFile from SAFInfo on Lollipop and later or through File
 * checks otherwise; the APK path methods depend on it. Saving a tree URI drops the cached SAFInfo
 * and sends a synchronous local broadcast, and saving the APK path sends another. Tree lookups
 * here use request id 0, and the preference key methods return the same key whatever request id
 * they get.
 */
package asia.eldeto.core.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.provider.DocumentFile;

import asia.eldeto.core.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * SAF実装基底クラス.
 *
 */
public abstract class AbsSAFManager extends PreferenceSAFManager{
    /**
     * Static, so every instance shares one SAFInfo; the weak reference lets it be collected, and
     * it is then rebuilt on demand.
     */
    private static WeakReference<SAFInfo> reference;
    private final String SAF_URI_KEY ="CORE_SAF_URI_KEY";
    private final String SAF_URI_PATH_KEY ="SAF_URI_PATH_KEY";
    private final String SAF_PRODUCE_KEY ="SAF_PRODUCE_KEY";
    private final String SAF_HINT_AGAIN_KEY ="SAF_HINT_AGAIN_KEY";
    private final String SAF_AOK_BACKUP_PATH_KEY="SAF_AOK_BACKUP_PATH_KEY";

    /**
     * Returns the cached SAFInfo, or builds one with createSAFInfo(c, 0) and caches it when none
     * is held or it was collected.
     */
    private SAFInfo getSAFInfo(Context c){
        SAFInfo i;
        if(reference !=null && reference.get()!=null){
            i=reference.get();
        }else {
            i = createSAFInfo(c,0);
            reference = new WeakReference<SAFInfo>(i);
        }
        return i;
    }

    /**
     * Returns the shared cached instance rather than a new one.
     */
    public SAFInfo createSAFInfo(Context c){
        return getSAFInfo(c);
    }

    /**
     * Falls back to the subclass default from isDefaultAPKPath when no path is stored; returns
     * null when there is no Context.
     */
    private String isAPKPath(Context context) {
        SharedPreferences mPref=getPreference(context);
        if(mPref==null)return null;

        String d= isDefaultAPKPath(context);
        return mPref.getString(SAF_AOK_BACKUP_PATH_KEY,d);
    }

    /**
     * Returns -2 when no path is known, -1 when the path is not writable, and 1 when it can be
     * used.
     */
    public int isCanApkSavePath(Context context) {
        String savePath = isAPKPath(context);
        if(savePath == null){
            // notice APK save path error
            return -2;
        }
        if(!isFileWrite(context, savePath)){
            // notice APK save fail
            return -1;
        }
        return 1;
    }

    public String getSavePath(Context context) {
        String savePath = isAPKPath(context);
        // isFileWrite is false for a null path, so a missing path also gives null.
        if(!isFileWrite(context, savePath)){
            return null;
        }
        return savePath;
    }
    public File getAPKSaveDir(Context context) {
        String savePath = isAPKPath(context);
        if(savePath==null || !isFileWrite(context,savePath))return null;

        return new File(savePath);
    }

    public boolean saveAPKPath(Context context,String path){
        SharedPreferences mPref=getPreference(context);
        if(mPref==null)return false;

        SharedPreferences.Editor edit=mPref.edit();
        // Removing first means a null path clears the stored value, and later reads fall back to
        // isDefaultAPKPath.
        edit.remove(SAF_AOK_BACKUP_PATH_KEY);
        if(path!=null){
            edit.putString(SAF_AOK_BACKUP_PATH_KEY,path);
        }
        edit.apply();

        // Sent synchronously, so receivers run before this returns; it is also sent when the path
        // was cleared.
        changeAPKPathSend(LocalBroadcastManager.getInstance(context));
        return true;
    }

    private void changeAPKPathSend(LocalBroadcastManager lm) {
        if(lm!=null){
            lm.sendBroadcastSync(new Intent("asia.eldeto.core.storage.ACTION_CHANGE_APK_SAVE_PATH"));
        }
    }

    /**
     * whether the tree path the user chose is on removable storage.
     * @param c Context instance.
     * @return true if removable.
     */
    public boolean isRemovableSavePath(Context c) {
	    String path=getTreeUriFullPath(c,0);
	    return isRemovable(path);
    }
	private boolean isRemovable(String path) {
		// Only a result of 1 counts as removable and only 0 as not removable, so any other result
		// makes both helpers false.
		return path!=null && SAFInfo.isExternalStorageRemovable(new File(path))==1;
	}
	private boolean isNotRemovable(String path) {
		return path!=null && SAFInfo.isExternalStorageRemovable(new File(path))==0;
	}

	/**
	 * SAF対象だとしてパスに書き込み可能判定.
	 * @param c Context instance.
	 * @param path 確認するファイルパス
	 * @return true if the path can be written.
	 */
	public boolean isFileWrite(Context c, String path) {
		boolean result=true;
		if(path==null){
			result=false;
		}else {
			File ck=new File(path);
			// A missing path or a file is checked through its parent directory, so /a/b/x.apk is
			// judged by /a/b; an existing directory is checked itself.
			if(!ck.exists() || ck.isFile())
				ck=ck.getParentFile();

			// On Lollipop and later, writing goes through the SAF tree grant, so the DocumentFile
			// must exist and be writable.
			if (SAFInfo.isLOLLIPOP()) {
				SAFInfo i = getSAFInfo(c);
				if (i != null) {
					DocumentFile f=i.getDocumentFileFromPath(c,ck.getAbsolutePath());
					if(f==null || !f.exists() || !f.canWrite()){
						result=false;
					}
				} else {
					// Without a SAFInfo, only a path known to be non-removable is checked with
					// File; a removable or unknown path is treated as not writable.
					if(isNotRemovable(ck.getAbsolutePath())){
						if(!ck.exists() || !ck.canWrite()){
							result=false;
						}
					} else {
						result=false;
					}
				}
			} else {
				// Before Lollipop, plain File permissions decide.
				if(!ck.exists() || !ck.canWrite()){
					result=false;
				}
			}
		}

		return result;
	}

	@Override
	public String isPreferenceTreeUriKey(int requestId){
		return SAF_URI_KEY;
	}

	@Override
	public  String isPreferenceTreeRealPathKey(int requestId){
		return SAF_URI_PATH_KEY;
	}

    @Override
    public SharedPreferences getPreference(Context context) {
        if (context == null){
	        return null;
        }
	    return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isProduce(Context c){
		SharedPreferences mPref=getPreference(c);
		return mPref!=null && mPref.getBoolean(SAF_PRODUCE_KEY,false);
	}

	public void okProduce(Context c){
		SharedPreferences mPref=getPreference(c);
		if(mPref!=null) {
			SharedPreferences.Editor edit = mPref.edit();
			edit.putBoolean(SAF_PRODUCE_KEY, true);
			edit.apply();
		}
	}

	public boolean isHintAgain(Context c){
		SharedPreferences mPref=getPreference(c);
		return mPref==null || mPref.getBoolean(SAF_HINT_AGAIN_KEY,true);
	}

	public void setHintAgain(Context c, boolean again){
		SharedPreferences mPref=getPreference(c);
		if(mPref!=null) {
			SharedPreferences.Editor edit = mPref.edit();
			edit.putBoolean(SAF_HINT_AGAIN_KEY, again);
			edit.apply();
		}
	}

    @Override
    public boolean isTakeReleaseOldUri(Context c,Uri newUri,Uri oldUri,int requestId) {
		return true;
	}

	@Override
	protected boolean saveTreeUri(Context context, Uri uri, String path, int requestId) {
		// Clearing the cache makes the next getSAFInfo build a SAFInfo for the newly saved tree.
		if(reference!=null){
			reference.clear();
			reference=null;
		}
		boolean result= super.saveTreeUri(context, uri, path, requestId);
		LocalBroadcastManager lm=LocalBroadcastManager.getInstance(context);
		if(lm!=null){
			// Sent whether or not the save succeeded, and synchronously, so receivers run before
			// the result is returned.
			lm.sendBroadcastSync(new Intent("asia.eldeto.core.storage.ACTION_CHANGE_SD_PATH"));
		}
		return result;
	}

	@Override
	protected int getAllSearchCompleteToastStringRes() { return R.string.notice_saf_all_search_complete; }

	@Override
	protected int getAllSearchErrorToastStringRes() { return R.string.notice_saf_grant_uri_error; }

	@Override
	protected int getAllSearchCancelToastStringRes() { return R.string.notice_saf_all_search_cancel; }


	public abstract String isDefaultAPKPath(Context context);

	/**
	 * ツリーパスの取得(メインとみなすディレクトリルート).
	 * @param c コンテキスト.
	 * @return 確認するファイルパス.<br>
	 * nullの場合は未設定.
	 */
	public String getTreePath(Context c){
		// Uses request id 0, the same tree that isRemovableSavePath checks.
		return getTreeUriFullPath(c,0);
	}
}
