/*
 * File helpers behind one shared instance: folder creation, byte copy into a folder, extension
 * checks through regex or MimeTypeMap, and recursive delete. copy relies on initFilePath to make
 * the target folder before it opens any stream.
 */
package asia.eldeto.manageboxfree.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class FileUtility {
    private static FileUtility ourInstance = new FileUtility();

    public static FileUtility getInstance() {
        return ourInstance;
    }

    public final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    private FileUtility() {
    }

    public boolean initFilePath(String path) {
        return initFilePath(new File(path));
    }

    public boolean initFilePath(File f) {
        // True when the path already exists, even as a plain file; otherwise whether mkdirs
        // created it with all missing parents.
        return f.exists() ? true : f.mkdirs();
    }

    public boolean copy(File in, String outDirpath, String filename) throws Exception {
        return copy(in, new File(outDirpath), filename);
    }

    /**
     * Copies in 4 KB chunks until read returns -1 and overwrites outDir + "/" + filename; it
     * returns false only when the target folder cannot be made, and a read or write error
     * propagates after the finally block closes the opened streams.
     */
    public boolean copy(File in, File outDir, String filename) throws Exception {
        boolean result = false;
        if (initFilePath(outDir)) {
            InputStream input = new FileInputStream(in);
            OutputStream output = null;
            try {
                output = new FileOutputStream(outDir + "/" + filename);
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                for (; ; ) {
                    int n = input.read(buffer);
                    if (-1 == n) {
                        break;
                    }
                    output.write(buffer, 0, n);
                }
            } finally {
                input.close();
                if (output != null) {
                    output.close();
                }
            }
            return true;
        }
        return result;
    }

    public boolean isPatternMatcher(Pattern p, String input) {
        return p.matcher(input).find();
    }

    /**
     * The text after the last dot is compiled as a case-insensitive pattern and searched inside
     * each entry, so a substring is enough: "photo.JPG" against {"image/jpeg", "jpg"} fails on the
     * first entry and matches the second. A name with no dot, only a leading dot or a trailing dot
     * gives false.
     */
    public boolean checkExtension(String filename, String[] extensions) {
        boolean result = false;
        if (filename != null) {
            String ext = null;
            int index = filename.lastIndexOf(".");
            if (index > 0) ext = filename.substring(index + 1);
            if (ext != null && !ext.equals("")) {
                Pattern ex = Pattern.compile(ext, Pattern.CASE_INSENSITIVE);
                for (String mime : extensions) {
                    if (isPatternMatcher(ex, mime)) return true;
                }
            }
        }
        return result;
    }

    public String getFileExtension(File file) {
        return MimeTypeMap.getFileExtensionFromUrl(file.getPath());
    }

    public String removeExtensionFileName(File file) {
        return removeExtensionFileName(file.getName());
    }

    public String removeExtensionFileName(String filename) {
        // Cuts before the last occurrence of the extension MimeTypeMap reports, so "song.mp3"
        // gives "mp3" at index 5 and returns "song"; an empty extension returns the name
        // unchanged.
        String ex = MimeTypeMap.getFileExtensionFromUrl(filename);
        if (ex != null && !ex.equals("")) {
            return filename.substring(0, filename.lastIndexOf(ex) - 1);
        }
        return filename;
    }

    public boolean deleteDirectory(File directory) {
        // ディレクトリが空になるまで再帰的に削除する
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
        // 指定ディレクトリを削除する
        return directory.delete();
    }

    public boolean removeFile(String path) {
        try {
            File f = new File(path);
            // Missing or read-only paths return false without deleting; an exception is printed
            // and also gives false.
            if (f.exists() && f.canWrite()) {
                return f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
