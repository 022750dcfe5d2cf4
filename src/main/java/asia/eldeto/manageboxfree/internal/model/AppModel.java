/*
 * Sorts installed packages into four observable lists kept in a map keyed by tag: non-system apps,
 * system apps whose getSystemEnabled is true, the subset of those also reporting
 * getSystemDisabled, and non-enabled system apps reporting getSystemDisabled. onLoadBackGround
 * builds a fresh map on a worker, onLoadFinished swaps it into mDataSet and notifies, and
 * setUpSaveModel/putSaveModel carry the same four lists through a Bundle. The package add, remove
 * and change callbacks then edit the lists in place instead of reloading. The getters and lookups
 * return null or -1 while no map is loaded.
 */
package asia.eldeto.manageboxfree.internal.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.setting.myutil.Disablable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.model.SimpleMapDataSetModel;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppModel extends SimpleMapDataSetModel<String, ObserverArrayList<AppInfo>> {
	private final Context context;
	
	private final static String INSTALL_TAG = "INSTALL_TAG";
	private final static String ENABLE_TAG = "ENABLE_TAG";
	private final static String DISABLE_TAG = "DISABLE_TAG";
	private final static String ENABLE_FILTER_TAG = "ENABLE_FILTER_TAG";
	
	public AppModel(Context context) {
		this.context = context.getApplicationContext();
	}
	
	public void setUpSaveModel(Bundle mBundle) {
		// Restoring needs all four keys; otherwise isFinishing is cleared so that putSaveModel
		// writes nothing until data exists again.
		if(mBundle == null || !mBundle.containsKey(INSTALL_TAG) || !mBundle.containsKey(ENABLE_TAG) || !mBundle.containsKey(DISABLE_TAG)  || !mBundle.containsKey(ENABLE_FILTER_TAG)) {
			isFinishing = false;
			return;
		}
		ArrayList<AppInfo> installSetups = mBundle.getParcelableArrayList(INSTALL_TAG);
		ArrayList<AppInfo> enableSetups = mBundle.getParcelableArrayList(ENABLE_TAG);
		ArrayList<AppInfo> disableSetups = mBundle.getParcelableArrayList(DISABLE_TAG);
		ArrayList<AppInfo> enableFilterSetups = mBundle.getParcelableArrayList(ENABLE_FILTER_TAG);
		
		// Null lists from the Bundle become empty lists, so each getter returns a list rather than
		// null after a restore.
		ObserverArrayList<AppInfo> install = saveAppInitData(installSetups);
		ObserverArrayList<AppInfo> enable = saveAppInitData(enableSetups);
		ObserverArrayList<AppInfo> disable = saveAppInitData(disableSetups);
		ObserverArrayList<AppInfo> enable_filter = saveAppInitData(enableFilterSetups);
		
		ArrayMap<String, ObserverArrayList<AppInfo>> dataSet = new ArrayMap<String, ObserverArrayList<AppInfo>>();
		dataSet.put(INSTALL_TAG, install);
		dataSet.put(ENABLE_TAG, enable);
		dataSet.put(DISABLE_TAG, disable);
		dataSet.put(ENABLE_FILTER_TAG, enable_filter);
		
		this.mDataSet = dataSet;
		
		isFinishing = true;
	}
	
	public void putSaveModel(Bundle mBundle) {
		// Nothing is saved until a restore has completed or isFinishing has been set true.
		if(mBundle == null || mDataSet == null || !isFinishing) return;
		mBundle.putParcelableArrayList(INSTALL_TAG, mDataSet.get(INSTALL_TAG));
		mBundle.putParcelableArrayList(ENABLE_TAG, mDataSet.get(ENABLE_TAG));
		mBundle.putParcelableArrayList(DISABLE_TAG, mDataSet.get(DISABLE_TAG));
		mBundle.putParcelableArrayList(ENABLE_FILTER_TAG, mDataSet.get(ENABLE_FILTER_TAG));
	}
	
	private ObserverArrayList<AppInfo> saveAppInitData(ArrayList<AppInfo> setups) {
		ObserverArrayList<AppInfo> data = new ObserverArrayList<AppInfo>();
		if(setups != null) {
			data.addAll(setups);
		}
		return data;
	}
	
	@Override
	protected ArrayMap<String, ObserverArrayList<AppInfo>> onLoadBackGround(int workerID,
			Looper workerLooper) {
		ArrayMap<String, ObserverArrayList<AppInfo>> dataSet = new ArrayMap<String, ObserverArrayList<AppInfo>>();

		PackageManager pm = context.getPackageManager();
		Utilty utilty = Utilty.getInstance();
		List<PackageInfo> ls = utilty.getPackageList(pm);

		ObserverArrayList<AppInfo> install = new ObserverArrayList<AppInfo>();
		ObserverArrayList<AppInfo> enable = new ObserverArrayList<AppInfo>();
		ObserverArrayList<AppInfo> disable = new ObserverArrayList<AppInfo>();
		ObserverArrayList<AppInfo> enable_filter = new ObserverArrayList<AppInfo>();

		AppInfo pData;
		Disablable judgeDisablable = Disablable.getInstance(context);
		try {
			for (PackageInfo info : ls) {
				// A cancelled load returns null instead of a partial map.
				if (isCanceled()) return null;
				pData = new AppInfo(info, judgeDisablable);

				// A system app for which getSystemEnabled and getSystemDisabled are both false
				// goes into no list. For example, enabled=true and disabled=true lands in both
				// ENABLE and ENABLE_FILTER.
				if (pData.getSystem()) {
					if (pData.getSystemEnabled()) {
						enable.add(pData);
						if(pData.getSystemDisabled()) enable_filter.add(pData);
					} else if (pData.getSystemDisabled()) {
						disable.add(pData);
					}
				} else {
					install.add(pData);
				}
			}
		} catch (Exception e) {
			// An exception ends the scan early, but the lists filled so far are still stored
			// below.
			e.printStackTrace();
		}
		dataSet.put(INSTALL_TAG, install);
		dataSet.put(ENABLE_TAG, enable);
		dataSet.put(DISABLE_TAG, disable);
		dataSet.put(ENABLE_FILTER_TAG, enable_filter);		
		return dataSet;
	}

	@Override
	protected void onLoadFinished(int workerID,
			SimpleArrayMap<String, ObserverArrayList<AppInfo>> data) {
		try {
			if (mDataSet != null) {
				// Clearing empties the old map's keys; the lists it held are not cleared here.
				mDataSet.clear();
				mDataSet = null;
			}
			mDataSet = data;
			notifyLoadFinished(workerID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		if (mDataSet != null) {
			int size = mDataSet.size();
			ObserverArrayList<AppInfo> li;
			// Observers are detached from every list before the base class releases.
			for (int i = size - 1; i >= 0; i--) {
				li = mDataSet.valueAt(i);
				if(li != null) li.releaseRegisterDataSetObserver();
			}
		}
		super.release();
	}

	public ObserverArrayList<AppInfo> getInstallList() {
		if(mDataSet == null || !mDataSet.containsKey(INSTALL_TAG)) return null;
		return mDataSet.get(INSTALL_TAG);
	}

	public ObserverArrayList<AppInfo> getSystemEnableList(boolean filter) {
		if (mDataSet != null) {
			// filter=true returns the ENABLE_FILTER subset, whose entries are also in the ENABLE
			// list.
			if(filter) {
				if(mDataSet.containsKey(ENABLE_FILTER_TAG)) return mDataSet.get(ENABLE_FILTER_TAG);
			} else { 
				if(mDataSet.containsKey(ENABLE_TAG)) return mDataSet.get(ENABLE_TAG);
			}
		}
		return null;
	}

	public ObserverArrayList<AppInfo> getSystemDisableList() {
		if(mDataSet == null || !mDataSet.containsKey(DISABLE_TAG)) return null;
		return mDataSet.get(DISABLE_TAG);
	}

	@Override
	public void clear() {
		if (mDataSet != null) {
			ObserverArrayList<AppInfo> li;
			for (int i = mDataSet.size() - 1; i >= 0; i--) {
				li = mDataSet.valueAt(i);
				if(li != null) {
					// Each entry's own remove() runs first; if it throws, the error is printed and
					// the entry is still dropped without notifying observers.
					for(int j = li.size() - 1; j >= 0; j--) {
						try {
							li.get(j).remove();
						} catch(Exception e) {
							e.printStackTrace();
						}
						li.removeNotNotify(j);
					}
					li.clear();
				}
				// Each key is removed as well, so the getters return null after clear().
				mDataSet.removeAt(i);
			}
		}
		super.clear();
	}

	/**
	 * Returns the matching AppInfo object, not its position; each stored pk must be non-null.
	 */
	public AppInfo indexOf(String tag, String packageName) {
		if (mDataSet != null && mDataSet.containsKey(tag)) {
			ObserverArrayList<AppInfo> data = mDataSet.get(tag);
			AppInfo info;
			for (Iterator<AppInfo> iterator = data.iterator(); iterator
					.hasNext();) {
				info = iterator.next();
				if (info.pk.equals(packageName)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first position whose pk matches, or -1 for a null list or no match.
	 */
	public int indexPackage(List<AppInfo> data, String packageName) {
		if (data != null) {
			int size = data.size();
			for (int i = 0; i < size; i++) {
				if (data.get(i).pk.equals(packageName)) {
					return i;
				}
			}
		}
		return -1;
	}

	private void onPackageRemove(String tag, String packageName) {
		int index;
		if (mDataSet != null && mDataSet.containsKey(tag)) {
			ObserverArrayList<AppInfo> data = mDataSet.get(tag);
			index = indexPackage(data, packageName);
			if (index >= 0) {
				try {
					data.remove(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * All four lists are purged, because the same entry can sit in both ENABLE and ENABLE_FILTER.
	 */
	public void onPackageRemove(String packageName) {
		onPackageRemove(INSTALL_TAG, packageName);
		onPackageRemove(ENABLE_TAG, packageName);
		onPackageRemove(ENABLE_FILTER_TAG, packageName);
		onPackageRemove(DISABLE_TAG, packageName);
	}

	public void onPackageAdd(Context context, String packageName) {
		if(mDataSet == null || packageName == null) return;

		// ENABLE_FILTER is not checked because anything added to it is also added to ENABLE.
		int installIndex = indexPackage(mDataSet.get(INSTALL_TAG), packageName);
		int disableIndex = indexPackage(mDataSet.get(DISABLE_TAG), packageName);
		int enableIndex = indexPackage(mDataSet.get(ENABLE_TAG), packageName);

		if(installIndex == -1 && disableIndex == -1 && enableIndex == -1) {
			try {
				PackageManager pm = context.getPackageManager();
				Utilty utilty = Utilty.getInstance();
				PackageInfo info = utilty.getPackageInfo(pm, packageName);

				if (info != null) {
					// The caller's context is used for lookups, while Disablable is built from the
					// stored application context.
					AppInfo pData = new AppInfo(info, Disablable.getInstance(this.context));

					List<AppWidgetProviderInfo> widgetList = AppWidgetManager.getInstance(
							context).getInstalledProviders();
					// The first widget provider from this package marks the entry; the loop stops
					// right after removing it, so iteration never continues past that removal.
					for(AppWidgetProviderInfo w : widgetList) {
						if(pData.pk.equals(w.provider.getPackageName())) {
							pData.setSystemWidget(true);
							widgetList.remove(w);
							break;
						}
					}

					// Uses the same placement rules as onLoadBackGround.
					if (pData.getSystem()) {
						if (pData.getSystemEnabled()) {
							mDataSet.get(ENABLE_TAG).add(pData);
							if(pData.getSystemDisabled()) mDataSet.get(ENABLE_FILTER_TAG).add(pData);
						} else if (pData.getSystemDisabled()) {
							mDataSet.get(DISABLE_TAG).add(pData);
						}
					} else {
						mDataSet.get(INSTALL_TAG).add(pData);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onPackageChange(Context context, String packageName) {
		Utilty utilty = Utilty.getInstance();
		PackageInfo newInfo = utilty.getPackageInfo(context.getPackageManager(),
				packageName);

		if (newInfo != null) {
			// Only system lists are searched, so a changed non-system app is left as it was;
			// nothing happens if the package can no longer be found.
			AppInfo info = indexOf(ENABLE_TAG, packageName);
			if (info == null) {
				info = indexOf(DISABLE_TAG, packageName);
			}
			
			switchAppInfo(info, newInfo);
		}
	}
	
	private void switchAppInfo(AppInfo info, PackageInfo newInfo) {
		if(info == null || newInfo == null) return;

		// Only the enabled flag is refreshed from the new info. The entry is then taken out of all
		// three system lists and placed again. For example, an app that was enabled and is now
		// disabled leaves ENABLE and ENABLE_FILTER, and enters DISABLE if getSystemDisabled is
		// true.
		info.setSystemEnabled(newInfo.applicationInfo.enabled);

		onPackageRemove(ENABLE_TAG, info.pk);
		onPackageRemove(ENABLE_FILTER_TAG, info.pk);
		onPackageRemove(DISABLE_TAG, info.pk);

		// Any selection mark is reset, since the entry moves to another list.
		info.check = false;

		if (info.getSystemEnabled()) {
			mDataSet.get(ENABLE_TAG).add(info);
			if(info.getSystemDisabled()) mDataSet.get(ENABLE_FILTER_TAG).add(info);
		} else if(info.getSystemDisabled()) {
			mDataSet.get(DISABLE_TAG).add(info);
		}
	}

	public void updateIgnore(ObserverArrayList<AppInfo> list, ProcessIgnoreHelper helper) {
		if (list != null && helper != null && context != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// Stores 1 when the helper reports the package as ignored, else 0.
				list.get(i).ignore = helper.hasIgnore(context, list.get(i).pk) ? 1 : 0;
			}
		}
	}

	public void updateIgnore(ProcessIgnoreHelper helper) {
		if (mDataSet != null && helper != null && context != null) {
			// ENABLE_FILTER is not passed; entries put there by loading or onPackageAdd are the
			// same objects as in ENABLE, so they get updated through it.
			updateIgnore(mDataSet.get(INSTALL_TAG), helper);
			updateIgnore(mDataSet.get(DISABLE_TAG), helper);
			updateIgnore(mDataSet.get(ENABLE_TAG), helper);
		}
	}
}
