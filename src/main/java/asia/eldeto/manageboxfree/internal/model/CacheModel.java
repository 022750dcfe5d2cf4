/*
 * Keeps an observable list of installed packages whose cache exceeds a threshold: any positive
 * size before Jelly Bean, more than 12 KiB from it. Sizes come from the hidden getPackageSizeInfo,
 * called through reflection with an asynchronous callback. A semaphore limits outstanding requests
 * to three; results are posted to the worker handler to be added. loadingFinalizer, counting
 * completions with an AtomicInteger, numbers the entries and notifies once the last result
 * arrives. cacheCheck, onPackageRemove and clearCache trim the list afterwards.
 */
package asia.eldeto.manageboxfree.internal.model;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.setting.myutil.Disablable;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.model.AbsDataSetModel;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.Cache;
import asia.eldeto.manageboxfree.util.Utilty;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheModel extends AbsDataSetModel<ObserverArrayList<Cache>> {
	private final Context context;

	public CacheModel(Context context) {
		super(new ObserverArrayList<Cache>());
		this.context = context.getApplicationContext();
	}

	@Override
	public void release() {
		if (mDataSet != null) {
			mDataSet.releaseRegisterDataSetObserver();
		}
		super.release();
	}

	@Override
	public boolean onPreLoading(int worker) {
		// The old list is emptied before a new scan starts.
		if (super.onPreLoading(worker)) {
			if (mDataSet != null) mDataSet.clear();
			return true;
		}
		return false;
	}

	@Override
	protected void onWorkerRunnable(int workerID, Looper workerLooper) {
		// The flags are set here, and the load's return value is ignored; completion comes only
		// from loadingFinalizer, which is why onLoadFinished is empty.
		isRun = true;
		isFinishing = false;
		onLoadBackGround(workerID, workerLooper);
	}

	@Override
	protected ObserverArrayList<Cache> onLoadBackGround(final int workerId, Looper workerLooper) {
		if (mDataSet == null) mDataSet = new ObserverArrayList<Cache>();

		final PackageManager pm = context.getPackageManager();
		Utilty utilty = Utilty.getInstance();
		final List<PackageInfo> ls = utilty.getPackageList(pm);

		final boolean jellyBean;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			jellyBean = true;
		} else {
			jellyBean = false;
		}
		
		final Disablable judgeDisablable = Disablable.getInstance(context);
		// acquire blocks the loop once three requests are pending, until a callback releases a
		// permit.
		final Semaphore mAvailable = new Semaphore(3);
		// Counts completions. The finish fires when the value before increment reaches size-1;
		// with 5 packages, completions see 0 to 4, and the fifth passes now=4 >= max=4.
		final AtomicInteger done = new AtomicInteger();
		final Handler workerHandler = new Handler(workerLooper);

		final int size = ls.size();
		for (int i = 0; i < size; i++) {
			try {
				mAvailable.acquire();
				// Passing 0,0 meets now >= max, so a cancelled scan finishes at once unless it is
				// already finishing.
				if (isCanceled()) {
					mAvailable.release();
					loadingFinalizer(workerHandler, workerId, 0, 0);
					continue;
				}
				final Cache pData = new Cache(ls.get(i), judgeDisablable);
				progress(workerHandler, i, size, pData.pk);
	
				try {
					// getPackageSizeInfo is a hidden API, so it is called by reflection
					Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
					getPackageSizeInfo.invoke(pm, ls.get(i).packageName, new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats,boolean succeeded) throws RemoteException {
							if (!isCanceled()) {
								// From Jelly Bean the threshold is 12*1024 = 12288 bytes: a
								// 12288-byte cache is skipped, 12289 is listed.
								if((!jellyBean && pStats.cacheSize > 0) || (jellyBean && pStats.cacheSize > 12 * 1024)) {
									pData.cache = pStats.cacheSize;
									// Adds are posted to the same handler as the finish runnable,
									// so they run in the order they were posted.
									workerHandler.post(new addCacheRunnable(pData));
								}
								mAvailable.release();
								// Finishing is triggered by whichever callback completes
								// last, after all earlier callbacks have arrived.
								loadingFinalizer(workerHandler, workerId, done.getAndIncrement(), size - 1);
							} else {
								mAvailable.release();
								loadingFinalizer(workerHandler, workerId, 0, 0);
							}
						}});
				} catch (Exception e) {
					// A failed reflective call still counts as a completion, so the finish can
					// still be reached.
					e.printStackTrace();
					mAvailable.release();
					loadingFinalizer(workerHandler, workerId, done.getAndIncrement(), size - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAvailable.release();
				loadingFinalizer(workerHandler, workerId, done.getAndIncrement(), size - 1);
			}
		}
		// The list is filled asynchronously through posted runnables, not through this return
		// value.
		return null;
	}

	@Override
	@Deprecated
	protected void onLoadFinished(int workerID, ObserverArrayList<Cache> data) {
	}

	/**
	 * synchronized plus the isFinishing check let only the first qualifying call post the finish,
	 * however many threads call in. The runnable numbers entries 0..n-1 in list order.
	 */
	protected synchronized void loadingFinalizer(final Handler workerHandler, final int workerId, final int now, final int max) {
		if(workerHandler != null && !isFinishing && now >= max) {
			isFinishing = true;
			isRun = false;
			workerHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mDataSet != null) {
						int order = 0;
						for(Cache c : mDataSet) {
							c.order = order++;
						}
						mDataSet.notifyAllChanged();
					}
					notifyLoadFinished(workerId);
				}});
		}
	}

	public void progress(Handler workerHandler, final int now, final int max,
			final String obj) {
		// Checked again inside the runnable, because finishing may happen between posting and
		// running.
		if (!isCanceled() && !isFinishing) {
			workerHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing) {
						notifyProgress(now, max, obj);
					}
				}
			});
		}
	}

	@Override
	public void clear() {
		if (mDataSet != null) {
			// Each entry's remove() runs, then it is dropped without notification; errors from
			// remove() are printed and skipped.
			for (int i = mDataSet.size() - 1; i >= 0; i--) {
				try {
					mDataSet.get(i).remove();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDataSet.removeNotNotify(i);
			}
			mDataSet.clear();
		}
	}

	/**
	 * Re-queries one package and, when its cache has dropped to the threshold or below, removes it
	 * on the main looper. The index is looked up on the main looper when removing.
	 */
	public void cacheCheck(final String packageName) {
		if (mDataSet != null && Utilty.getInstance().hasInstallPackageAvailable(context, packageName)) {
			try {
				final PackageManager pm = context.getPackageManager();
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				getPackageSizeInfo.invoke(pm, packageName,
						new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(PackageStats pStats,
									                        boolean succeeded) throws RemoteException {
								boolean jellyBean;
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									jellyBean = true;
								} else {
									jellyBean = false;
								}

								// This is the inverse of the scan's filter: a package goes when
								// the scan would no longer list it.
								if((!jellyBean && pStats.cacheSize <= 0) || (jellyBean && pStats.cacheSize <= 12 * 1024)) {
									if (mDataSet == null) return;
									
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											if (mDataSet == null) return;
											// The position is found when the runnable runs, since
											// earlier removals may have shifted entries.
											for(int i = 0; i < mDataSet.size(); i++) {
												if(packageName.equals(mDataSet.get(i).pk)) {
													mDataSet.remove(i);
													break;
												}
											}
										}});
								}
							}
						});
			} catch (Exception e) {
			}
		}
	}

	public void clearCache() {
		// Setting isFinishing first turns pending progress and finish posts into no-ops before
		// loading stops; listeners are then told the load finished with worker id 0.
		isFinishing = true;
		stopLoading();
		if (mDataSet != null) {
			try {
				clear();
				mDataSet.notifyAllChanged();
			} catch (Exception e) {
				mDataSet.clear();
			}
		}
		notifyLoadFinished(0);
	}

	/**
	 * Linear search by pk; -1 when missing or not loaded.
	 */
	public int indexPackage(String packageName) {
		if (mDataSet != null) {
			int size = mDataSet.size();
			Cache data;
			for (int i = 0; i < size; i++) {
				data = mDataSet.get(i);
				if (data.pk.equals(packageName)) {
					return i;
				}
			}
		}
		return -1;
	}

	public void onPackageRemove(String packageName) {
		int index = indexPackage(packageName);
		if (index >= 0) {
			try {
				// Removal errors are ignored.
				mDataSet.remove(index);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Runs on the looper of the handler it is posted to, so additions happen there, not on the
	 * callback thread.
	 */
	private class addCacheRunnable implements Runnable {
		private final Cache mData;
		
		public addCacheRunnable(Cache mData) {
			this.mData = mData;
		}
		
		@Override
		public void run() {
			if (mDataSet != null && mData != null) {
				mDataSet.add(mData);
			}
		}
	}
	
	public void updateIgnore(ProcessIgnoreHelper helper)
	{
		if (mDataSet != null && helper != null && context != null) {
			for (int i = 0; i < mDataSet.size(); i++) {
				// Stores 1 for packages the helper reports as ignored, else 0.
				mDataSet.get(i).ignore = helper.hasIgnore(context, mDataSet.get(i).pk)?1:0;
			}
		}
	}
}
