/*
 * Restore variant of the confirmation dialog: supplies restore strings, routes the buttons to the
 * restore events, and offers the restore button only for a path that passes its file check.
 */
package asia.eldeto.manageboxfree.internal.backup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;

import java.io.File;

/**
 * リストア実行前のダイアログ
 */
public class RestoreDialog extends AbsBackUpDialog
{
    public RestoreDialog() {}

    public static RestoreDialog newInstance(@Nullable String filePath)
    {
        final RestoreDialog frag = new RestoreDialog();
        final Bundle bundle = new Bundle();
        if(filePath!=null)
            bundle.putString("file_path", filePath);
        // As in BackUpDialog, a null path leaves out file_path, which hides the restore button.
        bundle.putBoolean("canceled", true);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getPositiveResources() {
        return R.string.restore_positive;
    }

    @Override
    public int getPathChangeResources() {
        return R.string.action_restore_change;
    }

    @Override
    public int getTitleResources() {
        return R.string.title_restore_create_title;
    }

    @Override
    public int getMessageResources() {
        return R.string.restore_dialog_message;
    }

    @Override
    public int getPathHeaderResources() {
        return R.string.restore_header_res;
    }

    @Override
    public boolean setPathText(TextView path, View alert, String filePath)
    {
        // Starts false, so a null TextView or a null path leaves the restore button out.
        boolean isFileExists = false;

        if(path!=null)
        {
            if(filePath!=null) {

                path.setText(filePath);

                final File f = new File(filePath);
                // When a warning view is present, a missing file or a directory shows it and keeps
                // the result false; example: a path naming a folder gets the warning and no
                // restore button. Without a warning view the path counts as usable.
                if((!f.exists() || f.isDirectory()) && alert!=null) {
                    alert.setVisibility(View.VISIBLE);
                }
                else {
                    isFileExists = true;
                }
            }
            else {

                path.setText(getString(R.string.no_filepath_map_msg));
                path.setTextColor(getResources().getColor(R.color.alert_msg_color));
            }
        }
        return isFileExists;
    }

    @Override
    public void onPathChangeCallbacks() {
        onRestorePathChange();
        dismiss();
    }

    @Override
    public void onPositiveCallbacks() {
        // Restore is requested with the stored file path, then the dialog closes.
        onRequestRestore();
        dismiss();
    }
}
