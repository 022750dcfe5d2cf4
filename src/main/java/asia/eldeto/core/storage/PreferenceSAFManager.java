/*
 * Stores, per request id, a SAF tree Uri and its file path in SharedPreferences supplied by the
 * subclass, which also names the keys, the default path and the toast texts. searchTreeFullPath
 * derives candidate directories from the tree's document id and returns the first one that exists.
 * onAllSearchFinished then saves through saveTreeUri, which takes a persistable read/write grant
 * before writing both keys, and shows a success or error toast. Reads fall back to null or the
 * default path when nothing is stored or no preferences are available.
 */
package asia.eldeto.core.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * SAFのツリーUriと実パスをSharedPreferencesに保存する基底クラス.<br>
 * A tree Uri picked with ACTION_OPEN_DOCUMENT_TREE does not carry a file path, so the path is
 * found by searching every storage root for the tree's volume ("all search"), then the Uri and
 * path are stored under the keys that the subclass names for the request id.
 */
public abstract class PreferenceSAFManager {

    public abstract SharedPreferences getPreference(Context context);

    /**
     * ツリーUriの保存キー.
     */
    public abstract String isPreferenceTreeUriKey(int requestId);

    /**
     * ツリーの実パスの保存キー.
     */
    public abstract String isPreferenceTreeRealPathKey(int requestId);

    /**
     * 未設定時のツリー実パス. nullの場合はなし.
     */
    public abstract String isDefaultTreeUriFullPath(int requestId);

    /**
     * 新しいUriの権限取得時に古いUriの権限を解放するかどうか.
     */
    public abstract boolean isTakeReleaseOldUri(Context c, Uri newUri, Uri oldUri, int requestId);

    protected abstract int getAllSearchCompleteToastStringRes();

    protected abstract int getAllSearchErrorToastStringRes();

    protected abstract int getAllSearchCancelToastStringRes();

    /**
     * 保存済みのツリーUri. nullの場合は未設定.
     */
    public Uri getTreeUri(Context c, int requestId) {
        SharedPreferences mPref = getPreference(c);
        // A missing preferences object reads the same as no stored Uri.
        String uri = mPref == null ? null : mPref.getString(isPreferenceTreeUriKey(requestId), null);
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * 保存済みのツリー実パス. 未保存の場合は isDefaultTreeUriFullPath.
     */
    public String getTreeUriFullPath(Context c, int requestId) {
        SharedPreferences mPref = getPreference(c);
        String path = mPref == null ? null : mPref.getString(isPreferenceTreeRealPathKey(requestId), null);
        // The default applies only when no path is stored; a stored path always wins.
        return path != null ? path : isDefaultTreeUriFullPath(requestId);
    }

    public SAFInfo createSAFInfo(Context c, int requestId) {
        return SAFInfo.createSAFInfo(c, getTreeUri(c, requestId), getTreeUriFullPath(c, requestId), requestId);
    }

    /**
     * ツリー選択画面のIntent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Intent createTreeUriIntent() {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    }

    /**
     * ツリーUriに対応する実パスを全ストレージから検索する. 時間がかかるのでワーカースレッドで呼ぶ.<br>
     * For example the tree id "ABCD-1234:Backup" gives /storage/ABCD-1234/Backup, and
     * "primary:Download" gives the primary external storage's Download folder.
     * @return 実パス, 見つからない場合は null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String searchTreeFullPath(Context c, Uri treeUri) {
        if (c == null || treeUri == null) return null;
        final String docId;
        try {
            // getTreeDocumentId throws for a Uri that is not a tree Uri; that case returns null,
            // like a failed search.
            docId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (Exception e) {
            return null;
        }
        // The part before the first colon names the volume and the rest is the folder inside it;
        // an id without a colon means the volume root.
        final int split = docId.indexOf(':');
        final String volume = split < 0 ? docId : docId.substring(0, split);
        final String relative = split < 0 ? "" : docId.substring(split + 1);

        final ArrayList<String> roots = new ArrayList<String>();
        // Candidate roots are tried in the order added: mounted SD card roots whose last path
        // segment equals the volume name, then /storage/<volume>, then /mnt/media_rw/<volume>.
        if ("primary".equals(volume)) {
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            for (String p : FileUtil.getExtSdCardPaths(c)) {
                if (new File(p).getName().equals(volume)) roots.add(p);
            }
            roots.add("/storage/" + volume);
            roots.add("/mnt/media_rw/" + volume);
        }
        for (String root : roots) {
            File f = relative.length() == 0 ? new File(root) : new File(root, relative);
            // The first candidate that is an existing directory wins, so a volume matched more
            // than once still gives a single answer.
            if (f.isDirectory()) return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * 検索結果を保存してトーストで通知する.
     * @param path searchTreeFullPath の結果.
     * @return true:保存成功.
     */
    public boolean onAllSearchFinished(Context c, Uri treeUri, String path, int requestId) {
        // A null path skips saving and shows the error toast; otherwise the toast follows the
        // result of the save.
        boolean result = path != null && saveTreeUri(c, treeUri, path, requestId);
        Toast.makeText(c, result ? getAllSearchCompleteToastStringRes() : getAllSearchErrorToastStringRes(),
                Toast.LENGTH_SHORT).show();
        return result;
    }

    public void onAllSearchCancelled(Context c) {
        Toast.makeText(c, getAllSearchCancelToastStringRes(), Toast.LENGTH_SHORT).show();
    }

    /**
     * ツリーUriの永続権限を取得して、Uriと実パスを保存する.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected boolean saveTreeUri(Context context, Uri uri, String path, int requestId) {
        SharedPreferences mPref = getPreference(context);
        if (mPref == null || uri == null) return false;
        // Read before saving, so the previous grant can be released once the new one is held.
        final Uri oldUri = getTreeUri(context, requestId);
        final int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        try {
            // The grant is taken first; if that fails, nothing is stored and the previous Uri and
            // its grant stay as they were.
            context.getContentResolver().takePersistableUriPermission(uri, flags);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        // The old grant is released only when the Uri actually changed and the subclass agrees.
        if (oldUri != null && !oldUri.equals(uri) && isTakeReleaseOldUri(context, uri, oldUri, requestId)) {
            try {
                context.getContentResolver().releasePersistableUriPermission(oldUri, flags);
            } catch (SecurityException e) {
                // the old grant was already gone
            }
        }
        // commit writes synchronously and its result becomes the return value, so false means the
        // preferences were not written.
        return mPref.edit()
                .putString(isPreferenceTreeUriKey(requestId), uri.toString())
                .putString(isPreferenceTreeRealPathKey(requestId), path)
                .commit();
    }
}
