package asia.eldeto.core.storage;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import java.io.File;

/**
 * ツリーUriを使わない(ファイルパス直接)SAFInfo.<br>
 * Used below Lollipop, and on Lollipop and later for paths outside removable storage, where plain
 * file access works.
 */
class RowSAFInfo extends SAFInfo {

    RowSAFInfo(String fullPath, int requestId, boolean isCorrect) {
        super(fullPath, requestId, isCorrect);
    }

    @Override
    public DocumentFile getDocumentFileFromFile(Context context, File file) {
        if (file == null || !file.exists()) return null;
        return DocumentFile.fromFile(file);
    }
}
