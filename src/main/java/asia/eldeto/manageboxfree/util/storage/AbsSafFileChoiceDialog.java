/*
 * Base for the file-choice dialogs: no folder creation, no extra setup, no reaction to read/write
 * changes, and a listing built from a directory's entries.
 */
package asia.eldeto.manageboxfree.util.storage;

import android.os.Bundle;

import asia.eldeto.manageboxfree.util.FileUtility;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * ファイルの選択ダイアログの基底クラス
 */

public abstract class AbsSafFileChoiceDialog extends BaseFileFragmentDialog
{

    @Override
    public boolean isAddFolder() {
        return false;
    }

    @Override
    public void setUp(Bundle args, File selectDir) {
        // 処理なし
    }

    @Override
    public void setDirList(List<File> dataSet, File[] files) {
        String[] filter = getFileFilter();

        // Without a filter every entry, directories included, is kept; with one, directories are
        // always kept and files only if checkExtension accepts the name.
        if (filter == null) {
            Collections.addAll(dataSet, files);
        } else {
            FileUtility fu = FileUtility.getInstance();

            for (File f : files) {
                if (f.isDirectory() || fu.checkExtension(f.getName(), filter)) {
                    dataSet.add(f);
                }
            }
        }
    }

    @Override
    public void changeSelectDirReadWrite(boolean canRead, boolean canWrite) {
    }
}
