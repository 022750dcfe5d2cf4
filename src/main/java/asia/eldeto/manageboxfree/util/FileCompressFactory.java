package asia.eldeto.manageboxfree.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip and unpacks one. Entry names start with the packed folder's own name,
 * so a folder "backup" unpacked into "temporary" comes back as "temporary/backup".
 */
public class FileCompressFactory {

    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * Returns false when the source is not a folder. An existing zip file is overwritten.
     */
    public boolean compressFolder(String folderPath, String zipPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.isDirectory()) return false;
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            addEntries(out, folder, folder.getName());
        } finally {
            out.close();
        }
        return true;
    }

    private void addEntries(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                // An empty folder is kept as a directory entry.
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                return;
            }
            for (File child : children) {
                addEntries(out, child, name + "/" + child.getName());
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    /**
     * Throws IOException for a broken archive or an entry that would land outside outDirPath.
     */
    public void decompressFile(File zipFile, String outDirPath) throws IOException {
        File outDir = new File(outDirPath);
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
