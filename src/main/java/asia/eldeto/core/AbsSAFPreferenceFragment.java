/*
 * Builds a storage settings screen from an XML preference resource and sends row taps either to
 * abstract hooks that the subclass implements or, for the SD card row, to the tree picker. A
 * picked tree Uri starts a search for its file path on a new thread while a cancelable progress
 * dialog is shown. The result is posted back to the main thread and handed to the SAF manager,
 * which stores it and shows a toast. A token field ties each result to the search that produced
 * it, so a cancel or a later pick causes an earlier result to be ignored. The summaries of both
 * path rows are refreshed on every resume and after each result.
 */
package asia.eldeto.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import asia.eldeto.core.storage.AbsSAFManager;
import asia.eldeto.core.storage.SAFInfo;
import asia.eldeto.core.storage.SimpleProgressDialogFragment;

/**
 * SAF(保存先・SDカードアクセス)設定画面の基底クラス.<br>
 * Rows: APK save folder, APK file naming, SD card access (tree Uri) with its explanation, and
 * settings backup and restore. The subclass opens the choosers and runs backup and restore; this
 * class asks for the SD card tree and stores it through the SAF manager, searching for the tree's
 * real path on a worker thread behind a cancelable progress dialog.
 */
public abstract class AbsSAFPreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
        SimpleProgressDialogFragment.Callback {

    /**
     * Request code of the tree picker; onActivityResult ignores results with any other code, and
     * the progress dialog carries the same value.
     */
    private static final int REQUEST_TREE_URI = 42;
    /**
     * Request id under which the SD card tree's Uri and path are saved through the SAF manager.
     */
    private static final int TREE_REQUEST_ID = 0;
    /**
     * Tag of the progress dialog in the child fragment manager, used to find the dialog again when
     * it is dismissed.
     */
    private static final String SEARCH_TAG = "SAF_ALL_SEARCH";

    /**
     * Bound to the main looper, so the search result runs on the UI thread, the same thread that
     * sets and clears mSearchToken.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The search being run; a cancel or a newer search replaces it, so a stale result is dropped.
     */
    private Object mSearchToken = null;

    public abstract AbsSAFManager getSAFManager();

    /** APK保存先の選択. */
    public abstract void onCallApkPath();

    /**
     * SDカードアクセスの説明.
     * @param info true:説明行から, false:初回のアクセス設定時.
     */
    public abstract void onCallSDProduce(boolean info);

    /** ストレージ権限があるか. false の場合は権限要求済み. */
    public abstract boolean isStorageAccessPermission();

    public abstract void onCallRestore();

    public abstract void onCallBackUp();

    public abstract boolean isAPKSaveFileName();

    /** @return 変更後の値. */
    public abstract boolean setAPKSaveFileName(boolean enable);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.abs_saf_preference_fragment);
        setClickListener("saf_apk_path");
        setClickListener("saf_backup");
        setClickListener("saf_restore");
        Preference fileName = findPreference("saf_apk_file_name");
        // The change listener is attached only when the row is a CheckBoxPreference, and the box
        // starts from the value the subclass has stored.
        if (fileName instanceof CheckBoxPreference) {
            ((CheckBoxPreference) fileName).setChecked(isAPKSaveFileName());
            fileName.setOnPreferenceChangeListener(this);
        }
        // The tree picker exists from Lollipop on.
        final boolean tree = SAFInfo.isLOLLIPOP();
        setClickListener("saf_sd_tree");
        setClickListener("saf_sd_info");
        // Before Lollipop both SD card rows still have click listeners but are hidden.
        setVisible("saf_sd_tree", tree);
        setVisible("saf_sd_info", tree);
    }

    private void setClickListener(String key) {
        Preference p = findPreference(key);
        if (p != null) p.setOnPreferenceClickListener(this);
    }

    private void setVisible(String key, boolean visible) {
        Preference p = findPreference(key);
        if (p != null) p.setVisible(visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a path changed while the screen was not showing is
        // displayed.
        refreshSummaryApkPath();
        refreshSummaryTreePath();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each storage action first asks isStorageAccessPermission; when it returns false the
        // subclass has already requested the permission and nothing else happens. The explanation
        // row needs no permission, and returning true marks every click as handled.
        switch (preference.getKey()) {
            case "saf_apk_path":
                if (isStorageAccessPermission()) onCallApkPath();
                break;
            case "saf_backup":
                if (isStorageAccessPermission()) onCallBackUp();
                break;
            case "saf_restore":
                if (isStorageAccessPermission()) onCallRestore();
                break;
            case "saf_sd_info":
                onCallSDProduce(true);
                break;
            case "saf_sd_tree":
                if (isStorageAccessPermission()) {
                    // The first time only the explanation is shown; the next tap opens the picker.
                    if (!getSAFManager().isProduce(getContext())) {
                        // okProduce is recorded before the explanation is shown, so the next tap
                        // goes straight to the picker.
                        getSAFManager().okProduce(getContext());
                        onCallSDProduce(false);
                    } else {
                        requestTreeUri();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ("saf_apk_file_name".equals(preference.getKey())) {
            final boolean enable = (Boolean) newValue;
            // The box follows the stored value, so a failed save leaves it unchanged.
            return setAPKSaveFileName(enable) == enable;
        }
        // Other keys accept the new value unchanged.
        return true;
    }

    public void requestTreeUri() {
        // Starting the picker can throw, for example when no activity handles the tree intent; the
        // failure shows an error toast instead of propagating.
        try {
            startActivityForResult(getSAFManager().createTreeUriIntent(), REQUEST_TREE_URI);
        } catch (Exception e) {
            toaster(getString(R.string.notice_saf_grant_uri_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Uri, is reported through the manager's cancel
        // toast.
        if (requestCode != REQUEST_TREE_URI) return;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            getSAFManager().onAllSearchCancelled(getContext());
            return;
        }
        startAllSearch(data.getData());
    }

    /**
     * ツリーの実パスをワーカースレッドで検索して保存する.
     */
    private void startAllSearch(final Uri treeUri) {
        // A fresh token identifies this search; storing it replaces any earlier token, so that
        // search's result then fails the identity check below.
        final Object token = new Object();
        mSearchToken = token;
        // The application context is used because the worker and the posted result may run after
        // the fragment is detached.
        final Context context = getContext().getApplicationContext();
        // Built by hand rather than with its Builder, which has no setter for the request code.
        final Bundle args = new Bundle();
        args.putString("message", getString(R.string.abs_saf_pref_search_message));
        args.putString("negative_label", getString(android.R.string.cancel));
        args.putBoolean("cancelable", true);
        args.putInt("request_code", REQUEST_TREE_URI);
        final SimpleProgressDialogFragment dialog = new SimpleProgressDialogFragment();
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), SEARCH_TAG);
        // The search touches the file system and can be slow, so it runs off the main thread; only
        // the posted result reads or changes mSearchToken.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = getSAFManager().searchTreeFullPath(context, treeUri);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the dialog was cancelled (token cleared) or a
                        // newer search has started (token replaced).
                        if (mSearchToken != token) return;
                        mSearchToken = null;
                        // The result reaches the manager even when the fragment is no longer
                        // added; only the dialog and summary updates need the fragment.
                        getSAFManager().onAllSearchFinished(context, treeUri, path, TREE_REQUEST_ID);
                        if (isAdded()) {
                            dismissSearchDialog();
                            refreshSummaryTreePath();
                            refreshSummaryApkPath();
                        }
                    }
                });
            }
        }).start();
    }

    private void dismissSearchDialog() {
        Fragment f = getChildFragmentManager().findFragmentByTag(SEARCH_TAG);
        // dismissAllowingStateLoss closes the dialog even if the result arrives after the
        // fragment's state has been saved.
        if (f instanceof SimpleProgressDialogFragment) {
            ((SimpleProgressDialogFragment) f).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSimpleProgressCancelled(int requestCode, Bundle params) {
        // Clearing the token makes the running search's posted result return early, so a cancelled
        // search hands nothing to the manager.
        mSearchToken = null;
        getSAFManager().onAllSearchCancelled(getContext());
    }

    /**
     * APK保存先の表示を更新.
     */
    public void refreshSummaryApkPath() {
        setPathSummary("saf_apk_path", getSAFManager().getSavePath(getContext()));
    }

    public void refreshSummaryTreePath() {
        setPathSummary("saf_sd_tree", getSAFManager().getTreePath(getContext()));
    }

    private void setPathSummary(String key, String path) {
        Preference p = findPreference(key);
        if (p != null) {
            // A null path, meaning nothing is stored, shows the 'not set' text.
            p.setSummary(path != null ? path : getString(R.string.abs_saf_pref_not_set));
        }
    }

    public void toaster(String message) {
        Context context = getContext();
        if (context != null) {
            // Skipped when the fragment has no context, for example after it is detached.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
