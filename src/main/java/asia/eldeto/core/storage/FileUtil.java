package asia.eldeto.core.storage;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * ストレージ関連のユーティリティ.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 外部SDカードなどのルートパス一覧(プライマリストレージを除く).<br>
     * Each secondary volume's app files dir, e.g. /storage/ABCD-1234/Android/data/pkg/files/external,
     * is cut back to the volume root /storage/ABCD-1234. A volume that is not mounted is skipped.
     * @param context Context.
     * @return パス一覧, ない場合は空.
     */
    public static ArrayList<String> getExtSdCardPaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        File primary = context.getExternalFilesDir("external");
        for (File file : ContextCompat.getExternalFilesDirs(context, "external")) {
            if (file == null || file.equals(primary)) continue;
            String path = file.getAbsolutePath();
            int index = path.lastIndexOf("/Android/data");
            if (index < 0) continue;
            path = path.substring(0, index);
            try {
                path = new File(path).getCanonicalPath();
            } catch (IOException e) {
                // keep the non-canonical path
            }
            paths.add(path);
        }
        return paths;
    }
}
