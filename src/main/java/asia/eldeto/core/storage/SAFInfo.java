/*
 * Wraps file operations (create, copy, make folder, delete, share Uri) behind the DocumentFile API
 * so the same calls reach internal storage and removable storage opened through a Storage Access
 * Framework tree Uri. createSAFInfo picks the strategy once: SAFInfoApi21 when the granted tree
 * still resolves, otherwise RowSAFInfo for the requested path or, as a last resort, for primary
 * external storage with isCorrect false. Every write and delete helper maps its File through the
 * subclass's getDocumentFileFromFile, so the subclass decides how a path becomes a DocumentFile.
 * mTreeUriFullPath is shared state, classified for removability at construction and used as the
 * prefix that splitDocumentPathFromPath cuts from absolute paths.
 */
package asia.eldeto.core.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public abstract class SAFInfo {

    /**
     * Full filesystem path of the tree root; it may be null and is package-visible so the subclass
     * can cut paths against it directly.
     */
    final String mTreeUriFullPath;
    private final int requestId;    //リクエストID
    private final int isRemoval;    //-1:パスなしまたは例外、0:タブレット内部、1:外部ポートやSDカードなど
    private final boolean isCorrect;    //Treeパスの取得に成功した場合true

    /**
     * Removability is measured once, here, from the filesystem at construction time; later calls
     * to isRemoval return this cached value even if mounts change.
     */
    SAFInfo(String fullPath, int requestId, boolean isCorrect){
        this.mTreeUriFullPath = fullPath;
        this.requestId = requestId;
        if(mTreeUriFullPath == null) this.isRemoval = -1;
        else this.isRemoval = isExternalStorageRemovable(new File(fullPath));
        this.isCorrect = isCorrect;
    }

    //SDカードなどの外部デバイスかどうか
    public boolean isRemoval(){
        // Both -1 (no path or exception) and 0 (internal) report false.
        return isRemoval == 1;
    }

    //ツリーパスを返す
    public String getTreeUriFullPath(){
        return mTreeUriFullPath;
    }

    //ツリーパスを正しく取得できたかどうか
    public boolean isCorrect(){
        return isCorrect;
    }


    //その他メンバーメソッド//////////////////////////////////////////////////////

    //androidSAFメソッドの施設
    abstract public DocumentFile getDocumentFileFromFile(Context context, File file);


    //外部インスタンス生成メソッド//////////////////////////////////////////////////////

    /**
     *    ストレージ書き込み用の内部インスタンス作成メソッド
     * @param context:コンテキスト
     * @param treeUri:ReqestCode-21以降のSAF権限取得Uri
     * @param externalStorageFilePath:外部SDカードなどのストレージ位置指定パス,SDカード外の場合はNullを設定
     * @param requestID:requestID
     * @return SAFInfo
     */
    public static SAFInfo createSAFInfo(Context context, Uri treeUri, String externalStorageFilePath, int requestID){
        // Only API 21 and above try the tree Uri; older devices go straight to the plain path
        // check.
        if(isLOLLIPOP()) {
            if(externalStorageFilePath != null) {
                //フルパスの正当性
                DocumentFile df = null;
                if (treeUri != null) {
                    try {
                        //SAFfile取得
                        df = DocumentFile.fromTreeUri(context, treeUri);
                        // A null df or a revoked grant throws here and lands in the catch, falling
                        // through to the plain path checks below.
                        boolean exists = df.exists();
                        //権限が失われている場合や消された場合なども考慮
                        if (exists) return new SAFInfoApi21(treeUri, externalStorageFilePath, requestID, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //SDカードの場合現在のSAF実装では参照不能なのでさらに細かい条件分岐
                    File f = null;
                    // With a tree Uri the path must already exist; no folders are made on this
                    // branch, unlike the branch without a tree Uri.
                    f = new File(externalStorageFilePath);
                    if (f.exists()) {
                        //保存場所がSDカードではない
                        if (isExternalStorageRemovable(f) == 0)
                            return new RowSAFInfo(externalStorageFilePath, requestID, true);
                    }
                } else {
                    try {
                        File f = new File(externalStorageFilePath);
                        // Without a tree Uri the folders are created on demand, but a removable
                        // location is still refused, since only a tree grant could write there.
                        if (initFilePath(f)) {
                            //保存場所がSDカードではない
                            if (isExternalStorageRemovable(f) == 0)
                                return new RowSAFInfo(externalStorageFilePath, requestID, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else{
            if (externalStorageFilePath != null) {
                try {
                    File f = new File(externalStorageFilePath);
                    if (initFilePath(f))
                        return new RowSAFInfo(externalStorageFilePath, requestID, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when nothing above succeeded; for example API 23, no tree Uri and a path on a
        // removable card (classified 1) ends here with isCorrect false.
        return new RowSAFInfo(Environment.getExternalStorageDirectory().getAbsolutePath(), requestID, false);
    }

    /**
     * ファイルの存在を確認しなかったら保存先のパスを作成して取得する
     * @param file パス
     * @return true:作成完了 false:作成失敗。フォルダが存在しないかも
     */
    public static boolean initFilePath(File file){
        // mkdirs runs only when the path is absent; an existing regular file also yields true,
        // because exists does not check for a directory.
        return file.exists() || file.mkdirs();
    }


    //アプリ内ユーティリティメソッド//////////////////////////////////////////////////////

    //アプリ内仕様のバージョン判断メソッド
    public static boolean isLOLLIPOP(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 保存先がSDカードな場合
     * @param file ファイル
     * @return 0:内部ストレージまたはAPI21未満, 1:SDカード
     * (例外発生時:-1)
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int isExternalStorageRemovable(File file) {
        try {
            // The API 21 platform call is reached only after isLOLLIPOP passes, so older devices
            // get 0 without calling it.
            return isLOLLIPOP() && Environment.isExternalStorageRemovable(file) ? 1 : 0;
        }
        catch (Exception e){
            // Any exception from the platform call maps to -1, which callers treat as neither
            // internal nor removable.
            return -1;
        }
    }

    //パスからDocumentFileを作成する
    public DocumentFile getDocumentFileFromPath(Context c, String path) {
        // A null path yields null instead of a File for a null name.
        if(path == null) return null;
        return getDocumentFileFromFile(c, new File(path));
    }

    /**
     * Tree Uriからディレクトリを返す
     * @return nullかファイル
     */
    public File getTreeUriDir(){
        String path = getTreeUriFullPath();
        File result = null;
        //保存場所がSDカードでtreeがfile指定の場合
        if(path != null){
            result = new File(path);
            // A path that exists as a regular file is also rejected, so callers only get a usable
            // directory or null.
            if(!result.exists() || !result.isDirectory()){
                result = null;
            }
        }
        return result;
    }

    /**
     * @param context
     * @param bis
     * @param dirdf
     * @param createFileName
     * @param mimeType
     * @return true:成功 false:失敗
     */
    public boolean createFile(Context context, BufferedInputStream bis, DocumentFile dirdf, String createFileName, String mimeType, boolean overWrite){
        // The target directory must still exist as a directory before anything is created in it.
        if(context == null || bis == null || dirdf == null || createFileName == null
                || !dirdf.exists() || !dirdf.isDirectory()) return false;
        DocumentFile df = dirdf.findFile(createFileName);
        if(df == null) {
            df = dirdf.createFile(mimeType, createFileName);
        }
        else if(overWrite){
            deleteSdcardFile(df);
            df = dirdf.createFile(mimeType, createFileName);
        }
        if(df != null && df.exists() && df.isFile()){
            if(createFile(context, bis, df.getUri())) return true;
            //失敗した場合Dummyファイルを削除する
            df = dirdf.findFile(createFileName);
            if(df != null){
                deleteSdcardFile(df);
            }
        }
        return false;
    }


    /**
     * @param context
     * @param bis
     * @param uri
     * @return true:成功 false:失敗
     */
    public boolean createFile(Context context, BufferedInputStream bis, Uri uri){
        // Ownership rule: the caller's stream is consumed to its end and always closed here, on
        // success and on failure alike.
        if(context == null || bis == null || uri == null) return false;
        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(uri);
            if (os != null) {
                //バイト配列
                int bytesRead = 0;
                byte[] buffer = new byte[4098];
                //OutputStreamに書き込む
                while ((bytesRead = bis.read(buffer, 0, buffer.length)) >= 0) {
                    os.write(buffer, 0, bytesRead);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(bis);
            close(os);
        }
        return false;
    }

    /**
     *  Uriが存在する場合は上書きする
     * @param context コンテキスト
     * @param bis BufferedInputStream
     * @param fileDir ファイルの親ディレクトリ
     * @param createFileName 作成するファイル名(extensionを含む
     * @param mimeType mimeType
     */
    public boolean createFile(Context context, BufferedInputStream bis, File fileDir, String createFileName, String mimeType){
        // Overwrite defaults to true, replacing any file of the same name.
        return createFile(context, bis, fileDir, createFileName, mimeType, true);
    }

    public boolean createFile(Context context, BufferedInputStream bis, File fileDir, String createFileName, String mimeType, boolean overWrite){
        if(fileDir != null && fileDir.exists()){
            // The subclass maps the directory, so on removable storage this succeeds only when the
            // directory lies under the granted tree.
            DocumentFile dirdf = getDocumentFileFromFile(context, fileDir);
            if(dirdf != null && dirdf.exists() && dirdf.isDirectory()) {
                return createFile(context, bis, dirdf, createFileName, mimeType, overWrite);
            }
        }
        return false;
    }

    //ローカルファイルをSAFコピー
    public boolean copyFile(Context context, File sourceFile, File dstFile, String mimeType){
        // Splits the destination into parent and name, e.g. /storage/ABCD-1234/a/b.jpg gives
        // folder /storage/ABCD-1234/a and name b.jpg; a bare name has no parent and is refused
        // below.
        return copyFile(context, sourceFile, dstFile.getParentFile(), dstFile.getName(), mimeType);
    }

    //ローカルファイルをSAFコピー
    public boolean copyFile(Context context, File sourceFile, File parentDstFile, String createFileName, String mimeType){
        if(parentDstFile == null || createFileName == null) return false;
        //ファイルが存在しないもしくはファイルではなくフォルダの場合
        if(sourceFile == null || !sourceFile.exists() || sourceFile.isDirectory()) return false;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFile));
            // Copies always overwrite an existing destination of the same name.
            return createFile(context, bis, parentDstFile, createFileName, mimeType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            // Also closed here because createFile returns early without touching the stream when
            // the destination folder cannot be mapped.
            close(bis);
        }
        return false;
    }

    //参考資料:
    // 子フォルダ作成メソッドの引数に磁化フォルダ名と子フォルダ名のパスが結合されたものを設定してはいけない

    /**
     *  子フォルダを作成する
     * @param context Context
     * @param fileDir 親フォルダ
     * @param createName 作成フォルダ名
     * @return int ERORR_CREATE_DIR = 0,
     *             CREATE_DIR_SUCCESS = 1,
     *             ALREADY_EXISTS = 14,
     */
    public int createDir(Context context, File fileDir, String createName){
        int result = 0;
        if(fileDir != null && fileDir.exists()){
            DocumentFile df = getDocumentFileFromFile(context, fileDir);
            if(df != null && df.exists() && df.isDirectory()) {
                try {
                    // An existing entry of that name, file or folder, returns 14 without creating
                    // anything.
                    if(df.findFile(createName) != null) return 14;
                    DocumentFile createDf = df.createDirectory(createName);
                    // Any exception leaves result at 0, the error code.
                    if(createDf != null) result = 1;
                }catch (Exception e){
                }
            }
        }
        return result;
    }


    /**
     * SDカードにあるファイルを削除する関数
     * @param file ドキュメントファイル
     * @return ファイル構造の変更
     */
    public boolean deleteSdcardFile(DocumentFile file){
        // A null DocumentFile counts as not deleted.
        return file != null && file.delete();
    }

    /**
     * ローカルファイルにあるファイルをtreeUriパーミッション権限つきで削除する関数
     * @param file ドキュメントファイル
     * @return ファイル構造の変更
     */
    public boolean deleteFile(Context context, File file){
        if(file != null && file.exists()) {
            DocumentFile df = getDocumentFileFromFile(context, file);
            // Only existing, writable regular files are deleted; folders and unmappable paths
            // return false.
            if (df != null && df.exists() && df.isFile() && df.canWrite()) {
                return deleteSdcardFile(df);
            }
        }
        return false;
    }

    /**
     * DocumentFile構造についてリクエストファイルが現在のストレージ情報からDocumentFile構造が適用されるかどうかを判断する関数
     * @param requestFile ファイルパス
     * @return 適用される場合true
     */
    public boolean isDocumentTreeFormFile(String requestFile){
        //DocumentFileのパーミッション所得より前のバージョン
        if(!isLOLLIPOP()) return true;
        // An unclassifiable path (-1) is not counted as internal, so it qualifies only if it lies
        // under the tree path.
        if(requestFile == null) return false;
        //外部ストレージがSDカードじゃない
        //SDカードの場合、対象パスがルートツリーは含むかでDocumentFileを適用する
        return isExternalStorageRemovable(new File(requestFile)) == 0
                || splitDocumentPathFromPath(mTreeUriFullPath, requestFile) != null;
    }

    //SDカード内から対象ファイルパスまでのTreeUri以降のパスを含むパスを返す
    //参考資料:
    // TreeURIファイルパス : /storage/ABCD-1234
    // 割り出したいfilePathのファイルパスは : /storage/ABCD-1234/Android/data/app_package名/newIncome/image/123.jpg
    // 返り値は : Android/data/app_package名/newIncome/image/123.jpg
    String splitDocumentPathFromPath(String treeUri, String filePath){
        if(treeUri == null || filePath == null) return null;
        //ルートベースなのでtreeUriForFilePathは""を返すべき
        if(treeUri.equals(filePath)) return "";
        String root = treeUri + "/";
        int indexOf = filePath.indexOf(root);
        if(indexOf == -1) return null;
        //存在するインデックス+ rootの文字数
        indexOf += root.length();
        // Worked example: tree /storage/ABCD-1234 and file /storage/ABCD-1234/a.txt give root of
        // 19 characters, indexOf 0 moves to 19, result a.txt; a file path ending exactly at the
        // root plus slash returns null.
        if(filePath.length() > indexOf) return filePath.substring(indexOf);
        return null;
    }


    /**
     * ファイルの読み込み権限をもったUriを生成する
     * ファイルプロバイダーがアプリ直下のファイルパス権限しか取得できず、
     * 別の場所があると例外を返すので
     * SDカード上のファイルはDocumentFileのUriを返す
     * @param file 対象のファイル
     * @return Uri
     */
    public Uri createFileProviderUri(Context context, File file, String authority){
        Uri uri = null;
        if(context == null || file == null) return null;
        try {
            if(isLOLLIPOP()) {
                int externalStorageRemovable = isExternalStorageRemovable(file);
                // Removable files get the tree-backed DocumentFile Uri; internal and
                // unclassifiable (-1) files go through FileProvider.
                if (externalStorageRemovable == 1) {
                    DocumentFile df = getDocumentFileFromFile(context, file);
                    if (df != null) uri = df.getUri();
                }
                else{
                    if(authority != null) {
                        uri = FileProvider.getUriForFile(context, authority, file);
                    }
                }
            }
            else{
                if(authority != null){
                    // Before API 21 every file goes through FileProvider, which needs an
                    // authority; without one the result stays null.
                    uri = FileProvider.getUriForFile(context, authority, file);
                }
            }
        } catch (Exception e) {
            // A FileProvider failure, e.g. for a file outside its configured roots, is swallowed
            // and null is returned.
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * 引数に指定されたCloseableインスタンスを{@link Closeable#close()}する。
     *
     * @param closeable Closeable
     */
     private void close(Closeable closeable) {
        // Close failures are only logged, so cleanup in finally blocks never masks the caller's
        // result.
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
