/*
 * Finds removable storage mount paths and internal storage sizes, using a different source per API
 * level, and checks the storage permission at runtime. getMountStoragePaths tries volume-list
 * reflection on API 23 and up; the SECONDARY_STORAGE variable, then reflection, then vold.fstab on
 * 21 and 22; vold.fstab alone from 9 to 20; and the primary external folder below 9. The fstab
 * reader compares each candidate against the internal sizes from the two size methods to drop the
 * internal volume.
 */
package asia.eldeto.manageboxfree.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class StorageUtils {
    // アプリに権限があるかどうかチェックする
    public static boolean isReadStorageAllowed(Context context) {
        // Below API 23 this returns true without asking; from 23 it depends on
        // WRITE_EXTERNAL_STORAGE, and any exception from the check gives false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 権限があればtrueが、なければfalseが返る
                if (result == PackageManager.PERMISSION_GRANTED){
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Set<String> getMountStoragePaths(Context context) {
        Set<String> mountList = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // On API 23 and up a reflection failure is only printed and the set comes back
                    // empty, with no further fallback.
                    String[] st = getRemovableStoragePathsForVolumeList(context);
                    Collections.addAll(mountList, st);
                    return mountList;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // The variable holds colon-separated paths, so
                    // "/storage/sdcard1:/storage/usbotg" becomes two entries; an unset variable
                    // throws so the catch tries reflection and then vold.fstab.
                    String path = getExternalSdCardPathForEnv();
                    if (path == null) {
                        throw new IllegalStateException("SECONDARY_STORAGE is not set");
                    }
                    Collections.addAll(mountList, path.split(":"));
                    return mountList;
                } catch (Throwable e) {
                    e.printStackTrace();
                    try {
                        String[] st = getRemovableStoragePathsForVolumeList(context);
                        Collections.addAll(mountList, st);
                        return mountList;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        mountList = getRemovableStoragePathsForFsTab();
                    }
                }
            } else {
                try {
                    mountList = getRemovableStoragePathsForFsTab();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below API 9 the primary external folder is the only result, whether removable or
            // not.
            mountList = new HashSet<>();
            mountList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return mountList;
    }

    public static long getInternalMemoryTotalSize() {
        // Block size times block count of the data partition; getBlockSize is widened to long on
        // assignment, so 4096 × 2,000,000 gives 8,192,000,000 without int overflow. Returns -1
        // when getDataDirectory gives null.
        File p = Environment.getDataDirectory();
        long size = -1;
        if (p != null) {
            StatFs fs = new StatFs(p.getPath());
            long bkSize = fs.getBlockSize();
            long bkCount = fs.getBlockCount();
            size = bkSize * bkCount;
        }
        return size;
    }

    public static long getInternalMemoryAvailableSize() {
        // Same product with available blocks, giving the free bytes on the data partition.
        File p = Environment.getDataDirectory();
        long size = -1;
        if (p != null) {
            StatFs fs = new StatFs(p.getPath());
            long blockSize = fs.getBlockSize();
            long availableBlockSize = fs.getAvailableBlocks();
            size = blockSize * availableBlockSize;
        }
        return size;
    }

    private static String getExternalSdCardPathForEnv() throws Throwable {
        String m_externalPath = System.getenv("SECONDARY_STORAGE");
        return m_externalPath;
    }

    /**
     * Calls the hidden getVolumeList and each volume's getPath and isRemovable by reflection,
     * keeping removable paths only; getDeclaredMethod searches the runtime class alone, so a
     * missing method throws NoSuchMethodException to the caller.
     */
    private static String[] getRemovableStoragePathsForVolumeList(Context context) throws Exception {
        List<String> paths = new ArrayList<>();
        final StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        final Method getVolumeList = sm.getClass().getDeclaredMethod("getVolumeList");
        final Object[] volumeList = (Object[]) getVolumeList.invoke(sm);
        for (Object volume : volumeList) {
            final Method getPath = volume.getClass().getDeclaredMethod("getPath");
            final Method isRemovable = volume.getClass().getDeclaredMethod("isRemovable");
            final String path = (String) getPath.invoke(volume);
            final boolean removable = (Boolean) isRemovable.invoke(volume);
            if (removable) {
                paths.add(path);
            }
        }
        return paths.toArray(new String[paths.size()]) ;
    }

    private static Set<String> getRemovableStoragePathsForFsTab() {
        Set<String> mountList;
        Scanner scanner = null;
        mountList = new HashSet<>();
        try {
            scanner = new Scanner(new FileInputStream(new File("/system/etc/vold.fstab")));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
                    // Takes the third space-separated field and cuts it at the first colon, so
                    // "dev_mount sdcard /mnt/sdcard:auto ..." gives "/mnt/sdcard".
                    String path = line.split(" ")[2].replaceAll(":.*$", "");
                    long InternalT = getInternalMemoryTotalSize();
                    long InternalA = getInternalMemoryAvailableSize();
                    if (!mountList.contains(path)) {
                        File dir = new File(path + "/");
                        if (dir.canRead()) {
                            try {
                                StatFs fs = new StatFs(path);
                                // A readable path is kept only when both its total and available
                                // bytes differ from the data partition's, which drops mount points
                                // reporting the internal volume; the casts to long come before
                                // multiplying to avoid int overflow.
                                if (InternalT != (long) fs.getBlockSize() * (long) fs.getBlockCount()
                                        && InternalA != (long) fs.getBlockSize() * (long) fs.getAvailableBlocks()) {
                                    mountList.add(path);
                                }
                            } catch (IllegalArgumentException e) {
                                // StatFs で扱えないパスは無視する
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // プライマリ領域を返しておく
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // Any exception, such as a missing vold.fstab, lands here: on API 9 and up the set
                // becomes the primary external folder only when that storage is removable,
                // otherwise paths gathered before the failure are returned.
                if (Environment.isExternalStorageRemovable()) {
                    mountList = new HashSet<>();
                    mountList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
                }
            } else {
                mountList = new HashSet<>();
                mountList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        } finally {
            // Closes the scanner and its file stream whether reading succeeded or not.
            if (scanner != null) scanner.close();
        }
        return mountList;
    }
}
