/*
 * Keeps two observable lists of Apk entries for .apk files on storage in one map: APK_FILTER_TAG
 * holds a quick scan of the app's own save directories, APK_TAG a wider scan over external storage
 * roots. The base load fills only the filter list; onLoadFinished installs it and queues
 * ExtraApkRunnable, which seeds from that list, scans the wider roots and posts its result to the
 * main thread, where it sets APK_TAG and isAllFinished. onDataRefresh reruns the quick scan
 * through RefreshApkRunnable, or defers it via isRefresh until the wide scan is done. A Bundle can
 * save and restore the lists so a restart need not rescan.
 */
package asia.eldeto.manageboxfree.internal.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.model.SimpleMapDataSetModel;
import asia.eldeto.core.storage.FileUtil;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.parcelable.Apk;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class ApkModel extends SimpleMapDataSetModel<String, ObserverArrayList<Apk>> {

    private final Context context;

    public ApkModel(Context context) {
        // The application context is stored so the model outlives no Activity; all PackageManager
        // and storage lookups below use it.
        this.context = context.getApplicationContext();
    }

    /**
     * Both strings are used as map keys in mDataSet and as Bundle keys in the save and restore
     * methods.
     */
    private final String APK_TAG = "APK_TAG";
    private final String APK_FILTER_TAG = "APK_FILTER_TAG";

    /**
     * Rebuilds mDataSet from a Bundle written by putSaveModel, and sets the completion flags so
     * callers see the restored lists as already loaded.
     */
    public void setUpSaveModel(Bundle saveState) {
        if (saveState != null) {
            if (saveState.containsKey(APK_TAG)) {
                ArrayList<Apk> apkList = saveState.getParcelableArrayList(APK_TAG);
                // saveInitData turns a missing list into an empty ObserverArrayList, so the map
                // never holds null under APK_TAG here.
                ObserverArrayList<Apk> apk_n = saveInitData(apkList);

                ArrayMap<String, ObserverArrayList<Apk>> dataSet = new ArrayMap<String, ObserverArrayList<Apk>>();
                dataSet.put(APK_TAG, apk_n);
                mDataSet = dataSet;
                isFinishing = true;

                if (saveState.containsKey(APK_FILTER_TAG)) {
                    ArrayList<Apk> filterApkList = saveState.getParcelableArrayList(APK_FILTER_TAG);
                    ObserverArrayList<Apk> apk_f = saveInitData(filterApkList);

                    dataSet.put(APK_FILTER_TAG, apk_f);
                    isAllFinished = true;
                } else {
                    // Without a saved filter list the wide scan is queued at once; it finds no
                    // APK_FILTER_TAG entry to seed from and stores only what it finds under
                    // APK_TAG.
                    onDataLoading(new ExtraApkRunnable());
                }
            }
            // When both keys are present this block rebuilds the map from the Bundle a second time
            // and returns, so the map built above is replaced while isAllFinished stays true.
            if (saveState.containsKey(APK_TAG) && saveState.containsKey(APK_FILTER_TAG)) {
                ArrayList<Apk> apkList = saveState.getParcelableArrayList(APK_TAG);
                ArrayList<Apk> filterApkList = saveState.getParcelableArrayList(APK_FILTER_TAG);

                ObserverArrayList<Apk> apk_n = saveInitData(apkList);
                ObserverArrayList<Apk> apk_f = saveInitData(filterApkList);

                ArrayMap<String, ObserverArrayList<Apk>> dataSet = new ArrayMap<String, ObserverArrayList<Apk>>();
                dataSet.put(APK_TAG, apk_n);
                dataSet.put(APK_FILTER_TAG, apk_f);
                mDataSet = dataSet;
                isFinishing = true;
                return;
            }
        }
        // Reached whenever the Bundle is null or lacks either key, so a Bundle holding only
        // APK_TAG still ends with isFinishing false.
        isFinishing = false;
    }

    /**
     * Each list is written only when its flag is set: the filter list once the first load has
     * finished, APK_TAG once the wider scan has. Restoring then finds no key for a list whose
     * load had not finished.
     */
    public void putSaveModel(Bundle saveState) {
        if (saveState != null) {
            if (mDataSet != null) {
                if (isAllFinished) {
                    saveState.putParcelableArrayList(APK_TAG, mDataSet.get(APK_TAG));
                }
                if (isFinishing) {
                    saveState.putParcelableArrayList(APK_FILTER_TAG, mDataSet.get(APK_FILTER_TAG));
                }
            }
        }
    }

    private ObserverArrayList<Apk> saveInitData(ArrayList<Apk> setups) {
        ObserverArrayList<Apk> data = new ObserverArrayList<Apk>();
        if (setups != null) {
            data.addAll(setups);
        }
        return data;
    }

    /**
     * Set by onDataRefresh while the wide scan is still running; the posted block in
     * ExtraApkRunnable reads it and then starts the refresh.
     */
    private boolean isRefresh = false;
    /**
     * Becomes true only on the main thread after APK_TAG has been stored, or on restore;
     * onDataRefresh and putSaveModel branch on it.
     */
    private boolean isAllFinished = false;

    /**
     * true asks about the quick filter scan (the base flag), false about the wide scan.
     */
    public boolean isFinishing(boolean filter) {
        if (filter) {
            return super.isFinishing();
        } else {
            return isAllFinished;
        }
    }

    @Override
    protected ArrayMap<String, ObserverArrayList<Apk>> onLoadBackGround(int id, Looper workerLooper) {
        ArrayMap<String, ObserverArrayList<Apk>> dataSet= new ArrayMap<String, ObserverArrayList<Apk>>();

        // A canceled load returns null rather than an empty map, and onLoadFinished installs
        // whatever it receives.
        if (isCanceled()) {
            dataSet =  null;
        } else {
            ObserverArrayList<Apk> apk = createBaseFilterList();
            if (isRefresh) {
                apk = createBaseFilterList();
                isRefresh = false;
            }
            dataSet.put(APK_FILTER_TAG, apk);
        }

        return dataSet;
    }

    /**
     * Scans up to three roots into one list: the app external directory, the SAF save directory
     * and the internal files directory. Roots whose absolute path equals the first are skipped so
     * the same tree is not walked twice.
     */
    private ObserverArrayList<Apk> createBaseFilterList() {
        final PackageManager pm = context.getPackageManager();
        ObserverArrayList<Apk> apk = new ObserverArrayList<Apk>();

        final String def_path = Env.getAppExternalDirPath();
        if (def_path != null) {
            final File backup_root1 = new File(def_path);
            searchDirectoryForApk(pm, apk, backup_root1);
        }

        final File backup_root_2 = SAFManager.getInstance().getAPKSaveDir(context);
        final File backup_root_ex = context.getFilesDir();
        if (backup_root_2 != null && !backup_root_2.getAbsolutePath().equals(def_path)) {
            searchDirectoryForApk(pm, apk, backup_root_2);
        }
        if (backup_root_ex != null && !backup_root_ex.getAbsolutePath().equals(def_path)) {
            searchDirectoryForApk(pm, apk, backup_root_ex);
        }
        return apk;
    }

    /**
     * Recursively lists every ".apk" file under rootDirectory and appends new ones to list without
     * notifying observers; any exception in the listing is logged and leaves the entries added so
     * far.
     */
    private void searchDirectoryForApk(PackageManager pm, ObserverArrayList<Apk> list, File rootDirectory) {
        try {
            if (rootDirectory == null || list == null) return;
            // TrueFileFilter makes the listing descend into every subdirectory. The regex matches
            // names that end in ".apk".
            Collection<File> files = FileUtils.listFiles(rootDirectory,
                    new RegexFileFilter(".*\\.apk"),
                    TrueFileFilter.TRUE);
            for (File f : files) {
                if (isCanceled()) { return; }
                if (f != null) {
                    // A file already in list is skipped; otherwise an Apk from APK_TAG for the
                    // same file is reused, and only when none exists is a new Apk parsed from the
                    // file.
                    if (indexOf(list, f) == null) {
                        final Apk obj = indexOf(f);
                        if (obj != null) {
                            list.addNotNotify(obj);
                        } else {
                            try {
                                Apk apk = new Apk(context, pm, f);
                                list.addNotNotify(apk);
                            } catch (Exception e) {
                                // A file that fails to parse is logged and left out; the scan
                                // continues with the next file.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            files.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int workerId, SimpleArrayMap<String, ObserverArrayList<Apk>> data) {
        try {
            // The old map is cleared before being replaced so its lists are not left reachable
            // through mDataSet.
            if (mDataSet != null) {
                mDataSet.clear();
                mDataSet = null;
            }
            mDataSet = data;
            notifyLoadFinished(workerId);
            // Every finished base load queues the wide scan, so APK_TAG is rebuilt from the fresh
            // filter list each time.
            onDataLoading(new ExtraApkRunnable());
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    /**
     * Runs on the worker and posts its result to the main thread; mDataSet is only changed inside
     * the posted block.
     */
    private class ExtraApkRunnable implements Runnable {
        @Override
        public void run() {
            final PackageManager pm = context.getPackageManager();
            final ObserverArrayList<Apk> apk = new ObserverArrayList<Apk>();

            if (!isCanceled()) {
                if (mDataSet != null  && mDataSet.containsKey(APK_FILTER_TAG)) {
                    // Seeding with the filter entries makes APK_TAG a superset of APK_FILTER_TAG
                    // that reuses the same Apk objects, while the list itself is a separate
                    // instance.
                    apk.addAll(mDataSet.get(APK_FILTER_TAG));
                }

                final Set<File> fileSet = new HashSet<File>();
                setFileList(getExtraExternalStorageList(context, null), new RegexFileFilter(".*\\.apk"), fileSet);

                for (File f : fileSet) {
                    // Unreadable files are skipped before parsing, so they never reach the Apk
                    // constructor.
                    if (f != null && f.canRead()) {
                        // Dedupe is by path: e.g. "/sdcard/a.apk" and "/storage/emulated/0/a.apk"
                        // are different File keys in fileSet, but if both resolve to one canonical
                        // path indexOf finds the first and the second is not added.
                        final Apk obj = indexOf(apk, f);
                        if (obj == null) {
                            try {
                                Apk apkItem = new Apk(context, pm, f);
                                apk.addNotNotify(apkItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Cancellation is checked again in the posted block because it may have happened
                // while the scan ran.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataSet != null && !isCanceled()) {
                            mDataSet.put(APK_TAG, apk);
                            isAllFinished = true;
                            notifyLoadFinished(1);
                            // A refresh requested before the wide scan finished runs now: notify
                            // with 4, queue RefreshApkRunnable, then clear the flag.
                            if (isRefresh) {
                                notifyLoadFinished(4);
                                onDataLoading(new RefreshApkRunnable());
                                isRefresh = false;
                            }
                        }
                    }
                });
            }
        }

        private void setFileList(Set<File> root, RegexFileFilter mRegexFileFilter, Set<File> fileSet) {
            if (fileSet == null || root == null) { return; }
            try {
                for (File s : root) {
                    if (s != null && s.exists() && s.canRead()) {

                        if (isCanceled()) { return; }

                        // Each root has its own try, so an error while listing one root leaves the
                        // others to be scanned.
                        try {
                            Collection<File> files = FileUtils.listFiles(s,
                                    mRegexFileFilter,
                                    TrueFileFilter.TRUE);
                            for (File f : files) {
                                if (isCanceled()) {
                                    return;
                                }
                                if (!fileSet.contains(f)) {
                                    fileSet.add(f);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Adds f only if it exists, is not already in the set and its absolute path differs from
         * checked; a null checked admits every existing file.
         */
        private void setupExtraFileSet(Set<File> set, File f, File checked) {
            if (f != null && set != null) {
                if (f.exists()) {
                    if (!set.contains(f)) {
                        if (checked != null) {
                            if (!checked.getAbsolutePath().equals(f.getAbsolutePath())) {
                                set.add(f);
                            }
                        } else {
                            set.add(f);
                        }
                    }
                }
            }
        }

        /**
         * Collects candidate roots for the wide scan; overlapping roots such as "/mnt" and
         * "/mnt/sdcard" both stay in the set, and files found under both are merged later by
         * indexOf.
         */
        private Set<File> getExtraExternalStorageList(Context c, File checked) {
            final Set<File> set = new HashSet<File>();
            setupExtraFileSet(set, Environment.getExternalStorageDirectory(), checked);
            setupExtraFileSet(set, new File("/storage"), checked);

            setupExtraFileSet(set, new File("/sdcard"), checked);
            setupExtraFileSet(set, new File("/mnt/sdcard"), checked);
            setupExtraFileSet(set, new File("/mnt"), checked);
            if (c != null) {
                // Adds removable card paths reported by FileUtil, when it returns any.
                ArrayList<String> list = FileUtil.getExtSdCardPaths(c);
                if (list != null) {
                    for (String p : list) {
                        setupExtraFileSet(set, new File(p), checked);
                    }
                }
            }
            setupExtraFileSet(set, Environment.getDataDirectory(), checked);
            return set;
        }
    }

    /**
     * Rebuilds only the filter list on the worker and swaps it in on the main thread, notifying
     * with 5.
     */
    private class RefreshApkRunnable implements Runnable {
        @Override
        public void run() {
            final ObserverArrayList<Apk> apk = createBaseFilterList();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDataSet != null && !isCanceled()) {
                        // The old filter list is emptied before replacement; APK_TAG is a separate
                        // list, so it keeps its entries.
                        final ObserverArrayList<Apk> d = getApkList(true);
                        if (d != null) {
                            d.clear();
                        }
                        mDataSet.put(APK_FILTER_TAG, apk);
                        notifyLoadFinished(5);
                    }
                }
            });
        }
    }

    /**
     * Before the wide scan completes the refresh is only flagged, so the refresh never runs while
     * that scan is still pending.
     */
    public void onDataRefresh() {
        if (isAllFinished) {
            notifyLoadFinished(4);
            onDataLoading(new RefreshApkRunnable());
        } else {
            isRefresh = true;
        }
    }

    /**
     * Returns null when nothing is loaded or the requested key is absent.
     */
    public ObserverArrayList<Apk> getApkList(boolean filter) {
        if (mDataSet != null) {
            if (filter) {
                if (mDataSet.containsKey(APK_FILTER_TAG)) {
                    return mDataSet.get(APK_FILTER_TAG);
                }
            } else {
                if (mDataSet.containsKey(APK_TAG)) {
                    return mDataSet.get(APK_TAG);
                }
            }
        }
        return null;
    }

    /**
     * Observers are unregistered from every list before the base release, and any pending refresh
     * is dropped.
     */
    public void release() {
        isRefresh = false;
        if (mDataSet != null) {
            ObserverArrayList<Apk> li;
            for (int i = mDataSet.size() - 1; i >= 0; i--) {
                li = mDataSet.valueAt(i);
                if (li != null) {
                    li.releaseRegisterDataSetObserver();
                }
            }
        }
        super.release();
    }

    /**
     * Matches on either the absolute path against sourceDir or the canonical path against the
     * entry's canonical path; if getCanonicalPath throws, only the absolute-path test is used.
     */
    public Apk indexOf(List<Apk> li, File source) {
        if (source == null || li == null) { return null; }
        String c = null;
        try {
            c = source.getCanonicalPath();
        } catch (IOException e) {
        }
        Apk apk;
        for (Iterator<Apk> iterator = li.iterator(); iterator.hasNext();) {
            apk = iterator.next();
            if (apk != null) {
                if (source.getAbsolutePath().equals(apk.sourceDir) ||
                    (c != null) && c.equals(apk.getCanonicalPath())) {
                    return apk;
                }
            }
        }
        return null;
    }

    /**
     * Looks only in APK_TAG, so before the wide scan stores its list this always returns null.
     */
    public Apk indexOf(File source) {
        if (mDataSet != null    && mDataSet.get(APK_TAG) != null) {
            List<Apk> li = mDataSet.get(APK_TAG);
            return indexOf(li, source);
        }
        return null;
    }

    /**
     * Compares the given string to both sourceDir and canonical path of each APK_TAG entry,
     * without resolving the string itself.
     */
    public Apk indexOf(String sourceDir) {
        if (sourceDir == null || mDataSet == null || mDataSet.get(APK_TAG) == null) {
            return null;
        }
        List<Apk> li = mDataSet.get(APK_TAG);
        Apk apk;
        for (Iterator<Apk> iterator = li.iterator(); iterator.hasNext();) {
            apk = iterator.next();
            if (apk != null) {
                if (sourceDir.equals(apk.sourceDir) ||
                    sourceDir.equals(apk.getCanonicalPath())) {
                    return apk;
                }
            }
        }
        return null;
    }

    @Override
    public void clear() {
        if (mDataSet != null) {
            ObserverArrayList<Apk> li;
            // Both loops run from the end so index removals do not shift entries not yet visited;
            // after the loop mDataSet is an empty map rather than null.
            for (int i = mDataSet.size() - 1; i >= 0; i--) {
                li = mDataSet.valueAt(i);
                if (li != null) {
                    for (int j = li.size() - 1; j >= 0; j--) {
                        try {
                            Apk a = li.get(j);
                            // A failing remove on one Apk is logged and the entry is still dropped
                            // from its list.
                            a.remove();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        li.removeNotNotify(j);
                    }
                    li.clear();
                }
                mDataSet.removeAt(i);
            }
        }

        super.clear();
    }

    public void addApk(String sourceDir) {
        if (sourceDir != null || context != null) {
            // An entry already present in APK_TAG is not parsed again.
            final Apk obj = indexOf(sourceDir);
            if (obj == null) {
                try {
                    final Apk apk = new Apk(context, context.getPackageManager(), sourceDir);
                    addApk(apk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same Apk object goes into each list that exists, through the notifying add so observers
     * of both lists see it.
     */
    private void addApk(Apk apk) {
        if (mDataSet != null) {
            if (mDataSet.get(APK_TAG) != null) {
                mDataSet.get(APK_TAG).add(apk);
            }
            if (mDataSet.get(APK_FILTER_TAG) != null) {
                mDataSet.get(APK_FILTER_TAG).add(apk);
            }
        }
    }

    /**
     * Removes only the first APK_TAG entry whose sourceDir equals dir; the filter list is handled
     * by deleteApkFilter.
     */
    public void deleteApk(String dir) {
        if (mDataSet == null || mDataSet.get(APK_TAG) == null) { return; }
        final ObserverArrayList<Apk> li = mDataSet.get(APK_TAG);
        Apk item;
        for (Iterator<Apk> iterator = li.iterator(); iterator.hasNext();) {
            item = iterator.next();
            if (item.sourceDir.equals(dir)) {
                li.remove(item);
                // Breaking right after remove keeps the iterator from calling next on a list it
                // did not modify.
                break;
            }
        }
    }

    /**
     * Same single-removal rule as deleteApk, applied to APK_FILTER_TAG.
     */
    public void deleteApkFilter(String sourceDir) {
        if (mDataSet == null || mDataSet.get(APK_FILTER_TAG) == null) { return; }
        final ObserverArrayList<Apk> li = mDataSet.get(APK_FILTER_TAG);
        Apk item;
        for (Iterator<Apk> iterator = li.iterator(); iterator.hasNext();) {
            item = iterator.next();
            if (item.sourceDir.equals(sourceDir)) {
                li.remove(item);
                break;
            }
        }
    }

    /**
     * For each path, adds a new Apk to both lists when APK_TAG has none for it; an existing entry
     * whose pk is empty gets retryInit instead of a duplicate.
     */
    public void addApkItems(Context context, List<String> apkSet) {
        if (apkSet == null || mDataSet == null || context == null) {
            return;
        }
        for (String p : apkSet) {
            final Apk obj = indexOf(p);
            if (obj == null) {
                try {
                    final Apk apk = new Apk(context, context.getPackageManager(), p);
                    addApk(apk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (obj.pk.equals("")) {
                    obj.retryInit(context, context.getPackageManager());
                }
            }
        }
    }

    /**
     * Resets the tree of every Apk in both lists; an Apk held in both lists is reset twice.
     */
    public void onTreeRefresh() {
        onTreeRefresh(getApkList(true));
        onTreeRefresh(getApkList(false));
    }

    /**
     * A null list is skipped, so this is harmless before loading finishes.
     */
    private void onTreeRefresh(List<Apk> list) {
        if (list != null) {
            for (Apk apk : list) {
                if (apk != null) {
                    apk.resetTree(null);
                }
            }
        }
    }
}
