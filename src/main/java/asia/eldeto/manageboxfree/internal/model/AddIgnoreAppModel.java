/*
 * Loads the installed-package list on a worker thread into an observable list of AppInfo items and
 * installs it as the model's data set. onLoadBackGround builds the list from Utilty's package
 * list; onLoadFinished replaces the held list and notifies with the worker id. clear detaches
 * every item, and release unregisters list observers before the base release.
 */
package asia.eldeto.manageboxfree.internal.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.model.AbsDataSetModel;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.List;

public class AddIgnoreAppModel extends AbsDataSetModel<ObserverArrayList<AppInfo>> {

    private final Context context;

    public AddIgnoreAppModel(Context context) {
        // Only the application context is kept, so the model does not hold on to an Activity that
        // passed itself in.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns false in this class; a subclass returning true makes onLoadBackGround skip packages
     * that ProcessIgnoreHelper already lists as ignored.
     */
    public boolean isProcessIgnore() {
        return false;
    }

    @Override
    protected ObserverArrayList<AppInfo> onLoadBackGround(int workerId, Looper workerLooper) {
        ObserverArrayList<AppInfo> dataSet = new ObserverArrayList<>();

        final PackageManager pm = context.getPackageManager();
        final Utilty utilty = Utilty.getInstance();
        final List<PackageInfo> ls = utilty.getPackageList(pm);

        final ProcessIgnoreHelper mProcessIgnoreHelper = ProcessIgnoreHelper.getInstance();

        try {
            for (PackageInfo info : ls) {
                // Returning null on cancel hands onLoadFinished no list instead of a partial one.
                if (isCanceled()) { return null; }
                if (isProcessIgnore() && mProcessIgnoreHelper != null) {
                    if (!mProcessIgnoreHelper.hasIgnore(context, info.packageName)) {
                        final AppInfo pData = new AppInfo(info, false);
                        dataSet.add(pData);
                    }
                } else {
                    final AppInfo pData = new AppInfo(info, false);
                    dataSet.add(pData);
                }
            }
        } catch (Exception e) {
            // An exception partway through still returns the entries added so far.
            e.printStackTrace();
        }


        return dataSet;
    }

    @Override
    protected void onLoadFinished(int workerId, ObserverArrayList<AppInfo> data) {
        try {
            // The previous list is emptied before the reference is replaced, so observers of it
            // see no stale entries.
            if (mDataSet != null) {
                mDataSet.clear();
                mDataSet = null;
            }
            mDataSet = data;
            notifyLoadFinished(workerId);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    public void release() {
        if (mDataSet != null) {
            mDataSet.releaseRegisterDataSetObserver();
        }
        super.release();
    }

    @Override
    protected void clear() {
        if (mDataSet != null) {
            // Walking from the end keeps the lower indices valid while each entry is removed.
            for (int j = mDataSet.size() - 1; j >= 0; j--) {
                try {
                    AppInfo a = mDataSet.get(j);
                    // A failure in one item's remove is logged and the entry is still taken out of
                    // the list.
                    a.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDataSet.removeNotNotify(j);
            }
            mDataSet.clear();
        }
    }
}
