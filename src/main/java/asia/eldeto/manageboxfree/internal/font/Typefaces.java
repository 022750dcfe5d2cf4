/*
 * Turns a stored font key or file path into a Typeface and into a display name. The seven string
 * constants stand for built-in system families, and any other non-empty string is treated as a
 * file path: only existing, readable .ttf or .otf files are loaded, through a synchronized cache
 * so each file is read once. getTypefaceName maps the same keys to string resources and, for
 * files, builds a name from the file name.
 */
package asia.eldeto.manageboxfree.internal.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.FileUtility;

import java.io.File;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class Typefaces {
    // Logcat tag
    private static final String TAG = "Typefaces";

    // Font cache
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    /**
     * Returns the cached Typeface for the path, loading it on first request; when loading throws,
     * null is returned and nothing is cached, so a later call tries again. Holding the Hashtable's
     * own lock makes the check, load and put one step across threads.
     */
    public static Typeface getFile(@NonNull String filePath) {
        synchronized (cache) {
            if (!cache.containsKey(filePath)) {
                try {
                    Typeface t = Typeface.createFromFile(filePath);
                    cache.put(filePath, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + filePath
                            + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(filePath);
        }
    }

    /**
     * Null when Typeface.create throws or gives null, so callers fall back to the normal typeface.
     */
    @Nullable
    private static Typeface createSupportSystemFont(@NonNull String family, int style) {
        try {
            Typeface typeface = Typeface.create(family, style);
            if (typeface != null) {
                return typeface;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Keys used in place of file paths for built-in fonts; createTypeface and getTypefaceName
     * match on them, so each value must differ from any real file path.
     */
    public static final String DEFAULT_TYPEFACE_DEFAULT = "DEFAULT_TYPEFACE_DEFAULT";
    public static final String DEFAULT_TYPEFACE_MONOSPACE_USE = "DEFAULT_TYPEFACE_MONOSPACE_USE";
    public static final String DEFAULT_TYPEFACE_SANS_USE = "DEFAULT_TYPEFACE_SANS_USE";
    public static final String DEFAULT_TYPEFACE_SERIF_USE = "DEFAULT_TYPEFACE_SERIF_USE";
    public static final String DEFAULT_TYPEFACE_SERIF_LIGHT_USE = "DEFAULT_TYPEFACE_SERIF_LIGHT_USE";
    public static final String DEFAULT_TYPEFACE_SERIF_CONDENSED_USE = "DEFAULT_TYPEFACE_SERIF_CONDENSED_USE";
    public static final String DEFAULT_TYPEFACE_SERIF_LIGHT_THIN_USE = "DEFAULT_TYPEFACE_SERIF_LIGHT_THIN_USE";
    /**
     * Null means the normal typeface. It is returned for null or empty input, for the default key,
     * for keys whose Env check fails, and for files that are missing, unreadable, not .ttf/.otf,
     * or fail to load.
     */
    @Nullable
    public static Typeface createTypeface (@Nullable String typeface_path) {
        Typeface typeface = null;
        if (typeface_path != null && !typeface_path.equals("")) {
            switch (typeface_path) {
                case DEFAULT_TYPEFACE_DEFAULT:
                    break;
                case DEFAULT_TYPEFACE_MONOSPACE_USE:
                    typeface = Typeface.MONOSPACE;
                    break;
                case DEFAULT_TYPEFACE_SANS_USE:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case DEFAULT_TYPEFACE_SERIF_USE:
                    typeface = Typeface.SERIF;
                    break;
                case DEFAULT_TYPEFACE_SERIF_LIGHT_USE:
                    if (Env.isJELLY_BEAN) {
                        typeface = createSupportSystemFont("sans-serif-light", Typeface.NORMAL);
                    }
                    break;
                case DEFAULT_TYPEFACE_SERIF_CONDENSED_USE:
                    if (Env.isJELLY_BEAN) {
                        typeface = createSupportSystemFont("sans-serif-condensed", Typeface.NORMAL);
                    }
                    break;
                case DEFAULT_TYPEFACE_SERIF_LIGHT_THIN_USE:
                    if (Env.isJELLY_BEAN_MR1) {
                        typeface = createSupportSystemFont("sans-serif-thin", Typeface.NORMAL);
                    }
                    break;
                default:
                    File f = new File(typeface_path);
                    FileUtility fu = FileUtility.getInstance();
                    // The file's extension is compiled as a case-insensitive pattern and then
                    // tested against "ttf" and "otf" through FileUtility.
                    Pattern ex = Pattern.compile(fu.getFileExtension(f), Pattern.CASE_INSENSITIVE);
                    if (f.exists() && f.canRead() && (fu.isPatternMatcher(ex, "ttf") || fu.isPatternMatcher(ex, "otf"))) {
                        try {
                            typeface = getFile(typeface_path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        return typeface;
    }

    /**
     * Null and the default key both yield the default font label, and the other built-in keys map
     * to their own labels. For a readable .ttf/.otf file, the name comes from
     * removeExtensionFileName with underscores and hyphens turned into spaces, so a base name
     * My_Font-Bold shows as My Font Bold. An unreadable or other-typed file gets the font error
     * label, and a missing one gets the file error label.
     */
    public static String getTypefaceName(@NonNull Context context, @Nullable String path) {
        String name;
        if (path != null && !path.equals(DEFAULT_TYPEFACE_DEFAULT)) {

            if (path.equals(DEFAULT_TYPEFACE_MONOSPACE_USE)) {
                name = context.getString(R.string.dialog_font_mono);
            } else if (path.equals(DEFAULT_TYPEFACE_SANS_USE)) {
                name = context.getString(R.string.dialog_font_sans);
            } else if (path.equals(DEFAULT_TYPEFACE_SERIF_USE)) {
                name = context.getString(R.string.dialog_font_serif);
            } else if (path.equals(DEFAULT_TYPEFACE_SERIF_LIGHT_USE)) {
                name = context.getString(R.string.dialog_font_Light);
            } else if (path.equals(DEFAULT_TYPEFACE_SERIF_CONDENSED_USE)) {
                name = context.getString(R.string.dialog_font_Condensed);
            } else if (path.equals(DEFAULT_TYPEFACE_SERIF_LIGHT_THIN_USE)) {
                name = context.getString(R.string.dialog_font_Light_Thin);
            } else {
                File f = new File(path);
                FileUtility fu = FileUtility.getInstance();
                Pattern ex = Pattern.compile(fu.getFileExtension(f), Pattern.CASE_INSENSITIVE);
                if (f.exists()) {
                    if (f.canRead() && (fu.isPatternMatcher(ex, "ttf") || fu.isPatternMatcher(ex, "otf"))) {
                        try {
                            name = fu.removeExtensionFileName(f);
                            name = name.replaceAll("_", " ");
                            name = name.replaceAll("-", " ");
                        } catch (Exception e) {
                            e.printStackTrace();
                            name = context.getString(R.string.dialog_font_err_font);
                        }
                    } else {
                        name = context.getString(R.string.dialog_font_err_font);
                    }
                } else {
                    name = context.getString(R.string.dialog_font_err_file);
                }

            }
        } else {
            name = context.getString(R.string.dialog_font_default);
        }
        return name;
    }
}
