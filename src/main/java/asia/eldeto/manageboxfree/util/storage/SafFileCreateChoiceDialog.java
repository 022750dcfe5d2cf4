/*
 * Dialog for naming a new file in a chosen directory. setUp turns an optional extension argument
 * into a one-entry file filter. setUpEditorFileView shows the name editor, restricts its input and
 * wires the positive button, which passes the directory and name to callbackChoiceFileCreate. The
 * button is disabled while the selected directory is not writable.
 */
package asia.eldeto.manageboxfree.util.storage;

import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.util.FileUtility;

import java.io.File;

/**
 * 新規ファイル作成ダイアログ
 */

public class SafFileCreateChoiceDialog extends AbsSafFileChoiceDialog
{
    /**
     * Extension without the dot, or null when none was given; set in setUp.
     */
    private String mFileExtension;
    /**
     * Assigned only in setUpEditorFileView; onChoiceFile relies on it.
     */
    private EditText mEditText;
    private TextView positive;

    public class FileBlockFilter implements InputFilter {
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            // Keeps the inserted text only if all of it matches the character class; anything
            // else, including null, becomes an empty string and is not inserted.
            return source == null || !source.toString().matches("^[0-9a-zA-Z¥.¥_¥¥-]+$") ? "" : source;
        }
    }

    private InputFilter[] filters = {new FileBlockFilter()};

    /**
     * ファイルの拡張子を継続して使う場合は、fileExtensionに書き込む。
     * ここで指定した拡張子のファイルしか選択できなくなる。
     *
     * @param baseDir Null指定で、実装から指定
     * @param fileExtension Null指定で、全てのフィルタを受け付ける
     * @return SafFileCreateChoiceDialog
     */
    public static SafFileCreateChoiceDialog createInstance(String baseDir, String fileExtension) {
        SafFileCreateChoiceDialog frag = new SafFileCreateChoiceDialog();

        Bundle b = new Bundle();
        if (baseDir != null) b.putString("baseDir", baseDir);
        if (fileExtension != null) b.putString("createFileExtension", fileExtension);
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
        super.setUp(args, selectDir);

        if (args.containsKey("createFileExtension")) {
            // getString with a default exists only from API 12; both branches yield null when the
            // key is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                mFileExtension = args.getString("createFileExtension", null);
            } else {
                mFileExtension = args.getString("createFileExtension");
            }

            // With extension "txt" the filter becomes {"txt"}, so the listing keeps directories
            // and the files checkExtension accepts for it.
            if (mFileExtension != null) setFileFilter(new String[]{mFileExtension});
        }
    }

    @Override
    public void onChoiceFile(File choice) {
        if (choice != null) {
            // A tap on "memo.txt" puts "memo" into the editor.
            mEditText.setText(FileUtility.getInstance().removeExtensionFileName(choice.getName()));
        }
    }

    @Override
    public void setUpEditorFileView(View editPanel, EditText editText, View positiveBtn) {
        // Both the editor and the button are required; if either is missing, the dialog dismisses
        // itself.
        if (editText != null && positiveBtn != null) {
            editPanel.setVisibility(View.VISIBLE);
            positiveBtn.setVisibility(View.VISIBLE);
            mEditText = editText;
            mEditText.setFilters(filters);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileName = mEditText.getText().toString();
                    // An empty name shows a toast instead of creating; a null selected directory
                    // shows the write-permission error.
                    if (!fileName.equals("")) {
                        File f = getSelectDir();
                        if (f != null) {
                            // For example, the name "report" with extension "csv" becomes
                            // "report.csv"; without an extension, the name is passed as typed.
                            if (mFileExtension != null) fileName += "." + mFileExtension;
                            callbackChoiceFileCreate(f, fileName);
                        } else {
                            toaster(getString(R.string.error_file_can_write_permission));
                        }
                    } else {
                        toaster(getString(R.string.file_name_blank));
                    }
                }
            });

            if (positiveBtn instanceof TextView) {
                positive = (TextView)positiveBtn;
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void changeSelectDirReadWrite(boolean canRead, boolean canWrite) {
        if (positive != null) {
            // Acts only when the enabled state changes; a writable directory restores the platform
            // OK label. canRead is ignored.
            if (!canWrite) {
                if (positive.isEnabled()) {
                    positive.setText(R.string.error_file_can_write_permission);
                    positive.setEnabled(false);
                    positive.setBackgroundResource(R.drawable.btn_disable);
                }
            } else {
                if (!positive.isEnabled()) {
                    positive.setText(android.R.string.ok);
                    positive.setEnabled(true);
                    positive.setBackgroundResource(R.drawable.btn_file_select);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the click listener, which captures this dialog, and drops the button reference.
        if (positive != null) {
            positive.setOnClickListener(null);
            positive = null;
        }
    }
}
