/*
 * Backup variant of the confirmation dialog: supplies backup string resources and routes the
 * buttons to the backup request and backup path change events.
 */
package asia.eldeto.manageboxfree.internal.backup;

import android.os.Bundle;
import android.support.annotation.Nullable;

import asia.eldeto.manageboxfree.R;

/**
 * バックアップ実行前のダイアログ
 */
public class BackUpDialog extends AbsBackUpDialog
{
    public BackUpDialog() {}

    public static BackUpDialog newInstance(@Nullable String filePath)
    {
        // file_path is stored only when given, so a null path shows the no-path message and no
        // backup button; canceled is always true.
        final BackUpDialog frag = new BackUpDialog();
        final Bundle bundle = new Bundle();
        if(filePath!=null)
            bundle.putString("file_path", filePath);
        bundle.putBoolean("canceled", true);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getMessageResources() {
        return R.string.backup_dialog_message;
    }

    @Override
    public int getPositiveResources() {
        return R.string.backup_positive;
    }

    @Override
    public int getPathHeaderResources() {
        return R.string.backup_header_res;
    }

    @Override
    public int getTitleResources() {
        return R.string.title_backup_create_title;
    }

    @Override
    public int getPathChangeResources() {
        return R.string.action_backup_change;
    }

    @Override
    public void onPathChangeCallbacks() {
        onBackUpPathChange();
        dismiss();
    }

    @Override
    public void onPositiveCallbacks() {
        // Each button notifies the listener first and then closes the dialog.
        onRequestBackUp();
        dismiss();
    }
}
