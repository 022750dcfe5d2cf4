/*
 * Settings screen fragment that connects storage-access-framework preferences to backup, restore
 * and APK-folder choices. Each "pick" action opens a SAF chooser dialog whose target is this
 * fragment. The chosen file or folder comes back through onFileChoice, onFileCreateChoice or
 * onDirChoice. There it is checked for write access where needed and stored through
 * DefaultSharedPreferences or SAFManager, and the backup or restore dialog is reopened with the
 * stored path. Confirmed dialogs call onRequestBackUp or onRequestRestore, which run the lazily
 * created SettingBackupManager, report the result as toasts and restart the app after most restore
 * outcomes.
 */
package asia.eldeto.manageboxfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import asia.eldeto.core.AbsSAFPreferenceFragment;
import asia.eldeto.manageboxfree.internal.backup.AbsBackUpDialog;
import asia.eldeto.manageboxfree.internal.backup.BackUpDialog;
import asia.eldeto.manageboxfree.internal.backup.RestoreDialog;
import asia.eldeto.manageboxfree.internal.backup.SettingBackupManager;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StorageUtils;
import asia.eldeto.manageboxfree.util.storage.BaseFileFragmentDialog;
import asia.eldeto.manageboxfree.util.storage.SAFManager;
import asia.eldeto.manageboxfree.util.storage.SafDirChoiceDialog;
import asia.eldeto.manageboxfree.util.storage.SafFileChoiceDialog;
import asia.eldeto.manageboxfree.util.storage.SafFileCreateChoiceDialog;

import java.io.File;

public class AppPreferencesSAFFragment extends AbsSAFPreferenceFragment implements AbsBackUpDialog.onDialogListener,
        BaseFileFragmentDialog.Callbacks{
    /**
     * The chooser callbacks compare against these tags and ignore any other tag.
     */
    final String APK_CHOICE_TAG = "APK_CHOICE_TAG";
    final String BACKUP_CHOICE_TAG = "BACKUP_CHOICE_TAG";
    final String RESTORE_CHOICE_TAG = "RESTORE_CHOICE_TAG";

    /**
     * Extension given to the backup-file create dialog; BACKUP_FILTERS wraps it as the filter for
     * the restore file picker.
     */
    public final String BACKUP_EXT = "mbzip";
    public final String[] BACKUP_FILTERS = new String[] {BACKUP_EXT};
    public final String[] APK_FILTERS = new String[] {"apk"};

    /**
     * Created on first use by getBackupManager and dropped in onDestroyView, so a fresh manager is
     * built after the view is recreated.
     */
    private SettingBackupManager bm = null;

    public SettingBackupManager getBackupManager() {
        if (bm == null) {
            bm = new SettingBackupManager();
        }
        return bm;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bm != null) {
            bm = null;
        }
    }

    @Override
    public SAFManager getSAFManager() {
        return SAFManager.getInstance();
    }

    @Override
    public void onCallApkPath() {
        // Starts in the SAF manager's saved path; the chosen folder comes back through onDirChoice
        // under APK_CHOICE_TAG.
        SafDirChoiceDialog dialog = SafDirChoiceDialog.createInstance(getSAFManager().getSavePath(getContext()),
                APK_FILTERS);
        dialog.setTargetFragment(this, 52);
        dialog.show(getFragmentManager(), APK_CHOICE_TAG);
    }

    @Override
    public void onCallSDProduce(boolean info) {
        // The flag only selects the title; the message, OK button and the other dialog options are
        // the same either way.
        AlertFragmentDialog.newInstance(getString(info ? 2131231128 :
                asia.eldeto.core.R.string.preferences_saf_external_produce_dialog_title),
                getString(asia.eldeto.core.R.string.preferences_saf_external_produce_dialog_message),
                android.R.string.ok, true, false, true).show(getActivity().getSupportFragmentManager(), "CALL_SD_PRODUCE");
    }

    @Override
    public boolean isStorageAccessPermission() {
        // When read access is missing this opens the permission dialog and returns false, so a
        // false result means the caller should not go on.
        boolean ret = true;
        if (!StorageUtils.isReadStorageAllowed(getActivity())) {
            StatusManager.getInstance().openStoragePermissionDialog(getActivity());
            ret = false;
        }

        return ret;
    }

    @Override
    public void onCallRestore() {
        requestRestore(getRestoreFilePath());
    }

    @Override
    public void onCallBackUp() {
        requestBackUp(getBackUpFilePath());
    }

    private void requestRestore(String path) {
        //未設定の場合、ファイル選択のbackup dirを選択する
        if (path == null) {
            File file = getBackUpFile();
            // The fallback is taken only if the saved backup is an existing, readable, regular
            // file; otherwise the dialog still opens, with a null path.
            if (file != null && file.exists() && file.canRead() && file.isFile()) {
                path = file.getAbsolutePath();
            }
        }

        RestoreDialog dialog = RestoreDialog.newInstance(path);
        dialog.setTargetFragment(this, 46);
        dialog.show(getFragmentManager(), "RESTORE");
    }

    private void requestBackUp(String path) {
        //SAFで書き込み不可能の場合、pathは無効
        String parent = null;
        // Write access is checked on the parent folder, e.g. dir for dir/a.mbzip; with no saved
        // path the parent stays null and SAFManager's check decides.
        if (path != null) {
            File file = new File(path);
            parent = file.getParent();
        }
        // An unwritable folder clears the path, so the dialog opens with no path at all.
        if (!getSAFManager().isFileWrite(getContext(), parent)) {
            path = null;
        }

        BackUpDialog dialog = BackUpDialog.newInstance(path);
        dialog.setTargetFragment(this, 45);
        dialog.show(getFragmentManager(), "BACKUP");
    }

    /**
     * 保存済みのbackupのパスを返す
     */
    public String getBackUpFilePath() {
        // Returns null when the preferences instance is unavailable or nothing has been stored.
        String path = null;
        DefaultSharedPreferences manager = DefaultSharedPreferences.getInstance(getContext());
        if (manager != null) {
            path = manager.getBackUpFilePath();
        }

        return path;
    }

    public String getRestoreFilePath() {
        String path = null;
        DefaultSharedPreferences manager = DefaultSharedPreferences.getInstance(getContext());
        if (manager != null) {
            path = manager.getRestoreFilePath();
        }

        return path;
    }

    /**
     * Only wraps the stored path; it does not check that the file exists.
     */
    public File getBackUpFile() {
        String path = getBackUpFilePath();
        return path == null ? null : new File(path);
    }

    public File getRestoreFile() {
        String path = getRestoreFilePath();
        return path == null ? null : new File(path);
    }

    /**
     * ファイルをセットする
     */
    public String setBackUpFilePath(File file) {
        // A null file or missing preferences leaves the stored value unchanged; in every case the
        // value read back is returned, which may be an earlier path or null.
        DefaultSharedPreferences manager = DefaultSharedPreferences.getInstance(getContext());
        if (file != null && manager != null) {
            manager.setBackUpFilePath(file.getAbsolutePath());
        }

        return getBackUpFilePath();
    }

    public String setRestoreFilePath(File file) {
        // Same contract as setBackUpFilePath, for the restore path.
        DefaultSharedPreferences manager = DefaultSharedPreferences.getInstance(getContext());
        if (file != null && manager != null) {
            manager.setRestoreFilePath(file.getAbsolutePath());
        }

        return getRestoreFilePath();
    }

    @Override
    public void onBackUpPathChange(String tag) {
        File dir = getBackUpFile();
        // Opens in the folder of the last backup file, or in the app's external directory when
        // none is stored; the result returns to onFileCreateChoice.
        SafFileCreateChoiceDialog dialog = SafFileCreateChoiceDialog.createInstance(dir == null ?
                Env.getAppExternalDirPath() : dir.getParent(), BACKUP_EXT);
        dialog.setTargetFragment(this, 47);
        dialog.show(getFragmentManager(), BACKUP_CHOICE_TAG);
    }

    @Override
    public void onRestorePathChange(String tag) {
        File dir = getRestoreFile();

        //既にバックアップファイルを選択済みの場合、そのフォルダを選択する。
        if (dir == null) {
            File file = getBackUpFile();
            if (file != null && file.exists() && file.canRead() && file.isFile()) {
                dir = file;
            }
        }

        // The start folder is the parent of the saved restore file, else the parent of a readable
        // saved backup file, else the app's external directory; with no restore path and
        // dir/a.mbzip as the backup, the picker opens in dir.
        SafFileChoiceDialog dialog = SafFileChoiceDialog.createInstance(dir == null ?
                Env.getAppExternalDirPath() : dir.getParent(), BACKUP_FILTERS);
        dialog.setTargetFragment(this, 48);
        dialog.show(getFragmentManager(), RESTORE_CHOICE_TAG);
    }

    @Override
    public void onRequestBackUp(String tag, String filePath) {
        // A null path only shows a message and no backup is attempted.
        if (filePath == null) {
            toaster(getString(2131231050));
            return;
        }

        final File f = new File(filePath);
        final String dir = f.getParent();
        // Write access is checked on the target folder before the backup manager is called at all.
        if (!getSAFManager().isFileWrite(getContext(), dir)) {
            toaster(getString(asia.eldeto.core.R.string.error_saf_not_tree));
        } else {
            final int type = getBackupManager().onBackup(getContext(), getSAFManager().createSAFInfo(getContext()), filePath);

            // Result -1 reuses the not-a-tree error, 1 shows one message, and every other value
            // shows a different message.
            switch (type) {
                case -1:
                    toaster(getString(asia.eldeto.core.R.string.error_saf_not_tree));
                    break;
                case 1:
                    toaster(getString(2131230833));
                    break;
                default:
                    toaster(getString(2131230834));
                    break;
            }
        }
    }

    @Override
    public void onRequestRestore(String tag, String filePath) {
        // Result -9 only shows a message; -10 shows another and restarts; any other negative shows
        // a third; zero or above shows a fourth and restarts. The -9 and -10 tests must stay
        // before the ret <= -1 branch, which would otherwise catch them.
        int ret = getBackupManager().onRestore(getContext(), filePath);
        if (ret == -9) {
            toaster(getString(2131231358));
        } else if (ret == -10) {
            toaster(getString(2131231356));
            restart();
        } else if (ret <= -1) {
            toaster(getString(2131231357));
        } else {
            toaster(getString(2131231355));
            restart();
        }
    }

    public void restart() {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                // Finishes this activity and those below it in its task, then starts HomeActivity
                // in a new, cleared task; any exception is printed and swallowed.
                ActivityCompat.finishAffinity(activity);

                Intent intent = new Intent(activity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onFileChoice(String tag, Bundle args, File choice) {
        // Only the restore picker is handled; the choice is stored and the value read back reopens
        // the restore dialog. The result is true for every tag.
        if (RESTORE_CHOICE_TAG.equals(tag)) {
            String p = setRestoreFilePath(choice);
            requestRestore(p);
        }

        return true;
    }

    @Override
    public boolean onFileCreateChoice(String tag, Bundle args, File dir, String fileName) {
        boolean ret = true;

        // The new path is dir plus "/" plus the entered name and is stored only if the folder is
        // writable; otherwise a message is shown and false returned. Other tags return true.
        if (BACKUP_CHOICE_TAG.equals(tag)) {
            final String path = dir.getAbsolutePath();
            if (getSAFManager().isFileWrite(getContext(), path)) {
                final File f = new File(path + "/" + fileName);
                final String p = setBackUpFilePath(f);
                requestBackUp(p);
            } else {
                toaster(getString(asia.eldeto.core.R.string.error_file_can_write_permission));
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public boolean onDirChoice(String tag, Bundle args, File choice) {
        boolean ret = true;
        // A writable folder is saved as the APK path and the summary refreshed; an unwritable one
        // shows a message and returns false.
        if (APK_CHOICE_TAG.equals(tag)) {
            final String path = choice.getAbsolutePath();
            if (getSAFManager().isFileWrite(getContext(), path)) {
                getSAFManager().saveAPKPath(getContext(), path);
                refreshSummaryApkPath();
            } else {
                toaster(getString(asia.eldeto.core.R.string.error_file_can_write_permission));
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public boolean isAPKSaveFileName() {
        // This flag is kept through StatusManager, not DefaultSharedPreferences.
        return StatusManager.getInstance().isAPKSaveFileName(getContext());
    }

    @Override
    public boolean setAPKSaveFileName(boolean enable) {
        return StatusManager.getInstance().setAPKSaveFileName(getContext(), enable);
    }

}
