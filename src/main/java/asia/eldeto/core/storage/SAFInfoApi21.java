/*
 * Maps Files to DocumentFiles on API 21 and above: a removable path is resolved by walking down
 * from the granted tree Uri, an internal path is wrapped with DocumentFile.fromFile, and a path
 * whose removability cannot be determined yields null. The walk cuts the absolute path against the
 * inherited mTreeUriFullPath and starts from mTreeUri, so both must describe the same location.
 */
package asia.eldeto.core.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.provider.DocumentFile;

import java.io.File;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
//Lolipop以降クラス
//SAFのAPIはlolipopから
class SAFInfoApi21 extends SAFInfo {

    private final Uri mTreeUri;

    SAFInfoApi21(Uri mTreeUri, String sdcardTreeFullPath, int requestId, boolean isCorrect) {
        super(sdcardTreeFullPath, requestId, isCorrect);
        this.mTreeUri = mTreeUri;
    }

    @Override
    public String getTreeUriFullPath(){
        return mTreeUriFullPath;
    }

    /**
     * @param context
     * @param file 対象のTreeUri配下のファイルパス
     * @return ファイルの権限情報をもったtreeUri
     */
    @Override
    public DocumentFile getDocumentFileFromFile(Context context, File file) {
        DocumentFile df = null;
        // Only existing files are mapped; a missing path returns null before any tree lookup.
        if(file == null || !file.exists()) return null;
        int externalStorageRemovable = isExternalStorageRemovable(file);
        //外部ストレージの場合TreeUrlを適用する
        if (externalStorageRemovable == 1) {
            if (context == null || mTreeUri == null) return null;
            df = DocumentFile.fromTreeUri(context, mTreeUri);
            df = getTreeDocumentFileFromPath(df, file.getAbsolutePath());
            // An entry that no longer exists is reported as null so callers need not re-check.
            if (df == null || !df.exists()) {
                df = null;
            }
        } else if (externalStorageRemovable == 0) {
            df = DocumentFile.fromFile(file);
            if (!df.exists()) df = null;
        }
        return df;
    }

    //TreeUri配下のパスに対応するDocumentFileを辿って返す
    private DocumentFile getTreeDocumentFileFromPath(DocumentFile treeDf, String absolutePath){
        //TreeUri配下に本当にファイルが存在するかの検査
        absolutePath = splitDocumentPathFromPath(mTreeUriFullPath, absolutePath);
        if(absolutePath == null) return null;
        // For example the relative path a/b/c.jpg becomes the segments a, b and c.jpg, each looked
        // up as a child of the last directory found.
        String[] split = absolutePath.split("/");
        DocumentFile dirDf = treeDf;
        DocumentFile result = treeDf;
        for(String splitText : split){
            DocumentFile subDf = dirDf.findFile(splitText);
            //見つからない要素は読み飛ばす
            if(subDf != null){
                // A file entry becomes the result but is not descended into, so later segments
                // keep searching the same directory.
                if(subDf.isDirectory()) {
                    dirDf = subDf;
                }
                // Missing segments are skipped, so when b is absent the result can stop at an
                // ancestor such as a.
                result = subDf;
            }
        }
        if(result != null && result.exists()) {
            return result;
        }
        return null;
    }
}
