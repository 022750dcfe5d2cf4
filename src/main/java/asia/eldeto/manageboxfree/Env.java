/*
 * Answers two kinds of questions for the rest of the app: which Android API level the device runs,
 * and where backups, bitmaps and fonts are stored. The version flags are fixed once, when the
 * class loads. The directory getters try shared external storage first and fall back to the app's
 * private files directory. They report failure as null instead of throwing. Storage is always
 * checked through Environment's mount state, and most external candidates must pass
 * FileUtility.initFilePath before they are used.
 */
package asia.eldeto.manageboxfree;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import asia.eldeto.manageboxfree.util.FileUtility;

import java.io.File;

public class Env {
    /**
     * Each flag compares Build.VERSION.SDK_INT once, so it is true on the named release and every
     * later one, and it never changes while the process runs.
     */
    public static final boolean isNougat =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);

    public static final boolean isMarshmallow =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

    public static final boolean isLOLLIPOP_MR1 =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);

    public static final boolean isLOLLIPOP =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

    public static final boolean isJELLY_BEAN =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);

    public static final boolean isJELLY_BEAN_MR1 =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);

    public static final boolean isHONEYCOMB =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);

    public static final boolean isGINGERBREAD =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);

    /**
     * Returns 2 on API 22 and above and 1 below it. For example, SDK 21 gives 1.
     */
    public static int isLoadDefaultProcessType() {
        return (isLOLLIPOP_MR1) ? 2 : 1;
    }

    /**
     * True only on API 21 exactly, because it needs LOLLIPOP set and LOLLIPOP_MR1 clear: SDK 21
     * gives true, while SDK 22 or SDK 20 give false.
     */
    public static boolean isLoadProcessCheck() {
        return isLOLLIPOP && !isLOLLIPOP_MR1;
    }

    public static String getAppExternalDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/ManageBox";
    }

    private static String getApkBackUpExternalDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/ManageBox/Apk";
    }


    /**
     * Sits under the app's private files directory, so using it does not depend on external
     * storage being mounted.
     */
    private static String getApkBackUpInternalDirPath(Context context) {
        return context.getFilesDir().getAbsoluteFile() + "/Apk";
    }

    public static Class getDefaultOpenActivityClass() {
        return HomeActivity.class;
    }


    //if store dir in sd-card and initFilePath ,external store
    //else if not write permission sd-card , internal
    public static String getApkBackUpPath(Context context) {

        // A candidate directory is accepted only when fu.initFilePath reports success for it. The
        // result is null when the context is null or when every candidate fails.
        String path = null;

        if (context == null) {
            return path;
        }

        FileUtility fu = FileUtility.getInstance();

        // The external path is tried only while media is mounted. Even then, a failed external
        // init falls through to the internal directory before giving up.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {

            path = getApkBackUpExternalDirPath();

            if (!fu.initFilePath(path)) {
                path = getApkBackUpInternalDirPath(context);

                if (!fu.initFilePath(path)) {
                    path = null;
                }

            }

        } else {
            path = getApkBackUpInternalDirPath(context);

            if (!fu.initFilePath(path)) {
                path = null;
            }

        }

        return path;
    }


    /**
     * The external "bitmap" directory is used only if initFilePath accepts it. Otherwise the
     * internal directory is returned, which can itself be null.
     */
    public static File getExternalBitmapDataFile(Context context) {

        FileUtility fu = FileUtility.getInstance();


        if (fu.initFilePath(context.getExternalFilesDir("bitmap"))) {
            return context.getExternalFilesDir("bitmap");
        }

        return getInternalBitmapDataFile(context);
    }

    /**
     * Only checks for the directory and never creates it. Anything existing at filesDir/bitmap
     * counts, and any exception is reported as false.
     */
    public static boolean hasInternalBitmapDataFile(Context context) {
        try {

            File cDir = context.getFilesDir();

            File f = new File(cDir, "bitmap");
            return f.exists();
        } catch (Exception e) {
        }

        return false;
    }


    /**
     * Returns the existing path, or creates it with mkdirs. Returns null when mkdirs fails or any
     * exception is thrown.
     */
    public static File getInternalBitmapDataFile(Context context) {

        try {

            File cDir = context.getFilesDir();

            File f = new File(cDir, "bitmap");

            if (f.exists()) {
                return f;

            } else {

                if (f.mkdirs()) {
                    return f;

                } else {

                    return null;
                }
            }

        } catch (Exception e) {
        }


        return null;
    }


    //if store dir in sd-card and initFilePath ,external store
    //else if not write permission sd-card , internal
    public static File getBitmapDataDir(Context context) {


        // Unmounted storage goes straight to the internal directory. Mounted storage goes to the
        // external one, which has its own internal fallback.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {

            return getInternalBitmapDataFile(context);
        }


        return getExternalBitmapDataFile(context);
    }


    /**
     * Unlike the bitmap lookup, there is no internal fallback here: a failed initFilePath returns
     * null, and getInternalFontDataFile must be called separately.
     */
    public static File getExternalFontDataDir() {

        FileUtility fu = FileUtility.getInstance();


        if (fu.initFilePath(Environment.getExternalStorageDirectory().getPath() + "/ManageBox/Fonts")) {
            return new File(Environment.getExternalStorageDirectory().getPath() + "/ManageBox/Fonts");
        }

        return null;
    }


    /**
     * Works the same way as getInternalBitmapDataFile, but under filesDir/fonts.
     */
    public static File getInternalFontDataFile(Context context) {

        try {
            File cDir = context.getFilesDir();

            File f = new File(cDir, "fonts");

            if (f.exists()) {
                return f;

            } else {

                if (f.mkdirs()) {
                    return f;

                } else {

                    return null;
                }
            }

        } catch (Exception e) {
        }


        return null;
    }


}
