/*
 * Directory picker. The list shows only directories unless a file filter is given, the file-name
 * editor is hidden, and the positive button hands the currently selected directory to
 * callbackChoiceDir. Folder creation and strict mode are on, deletion is off, and the empty view
 * is kept hidden. The positive button's label, enabled state and background follow the writability
 * reported through changeSelectDirReadWrite, and the reference to the button is dropped in
 * onDestroy.
 */
package asia.eldeto.manageboxfree.util.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.util.FileUtility;

import java.io.File;
import java.util.List;

/**
 * SAF用のディレクトリ選択
 */

public class SafDirChoiceDialog extends BaseFileFragmentDialog
{
    private TextView positive;

    /**
     * このダイアログを生成する
     *
     * @param baseDir Null指定で、実装から指定
     * @param filters Null指定で、全ファイルフィルタ
     *
     * @return SafDirChoiceDialog
     */
    public static SafDirChoiceDialog createInstance(String baseDir, String[] filters) {
        SafDirChoiceDialog frag = new SafDirChoiceDialog();

        Bundle b = new Bundle();
        // Keys are stored only for non-null values, so an absent key leaves the default to the
        // implementation.
        if (baseDir != null) b.putString("baseDir", baseDir);
        if (filters != null) b.putStringArray("file_filters", filters);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public boolean isAddFolder() {
        return true;
    }

    @Override
    public boolean isStrictMode() {
        return true;
    }

    @Override
    public void setUp(Bundle args, File selectDir) {

    }

    @Override
    public boolean isFileDelete() {
        return false;
    }

    @Override
    @Deprecated
    public void onChoiceFile(File choice) {
        // なにもしない
    }

    @Override
    public void setUpEditorFileView(View editPanel, EditText editText, View positiveBtn) {
        editPanel.setVisibility(View.GONE);
        // Without a positive button the dialog dismisses itself.
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The directory is read at click time, so it reflects the latest navigation.
                    File dir = getSelectDir();

                    callbackChoiceDir(dir);
                }
            });
            // The button is kept only when it is a TextView, since the label updates need one.
            if (positiveBtn instanceof TextView) {
                positive = (TextView)positiveBtn;
                positive.setText(R.string.choose_dir_btn);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void setDirList(List<File> dataSet, File[] files) {
        String[] filter = getFileFilter();

        // Without a filter only non-null directories are listed; with one, directories plus files
        // whose name checkExtension accepts.
        if (filter == null) {
            for (File f : files) {
                if (f != null && f.isDirectory()) {
                    dataSet.add(f);
                }
            }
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
        if (positive != null) {
            // The isEnabled checks make each branch act only on a change, so repeated reports of
            // the same writability leave the button as it is; canRead is ignored.
            if (!canWrite) {
                if (positive.isEnabled()) {
                    positive.setText(R.string.error_file_can_write_permission);
                    positive.setEnabled(false);
                    positive.setBackgroundResource(R.drawable.btn_disable);
                }
            } else {
                if (!positive.isEnabled()) {
                    positive.setText(R.string.choose_dir_btn);
                    positive.setEnabled(true);
                    positive.setBackgroundResource(R.drawable.btn_file_select);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the click listener, which captures this dialog, and drops the reference.
        if (positive != null) {
            positive.setOnClickListener(null);
            positive = null;
        }
    }

    /**
     * 空表示は常に非表示にする。
     *
     * @param enable 無視される
     */
    @Override
    public void setEmptyViewVisibility(boolean enable) {
        super.setEmptyViewVisibility(false);
    }
}
