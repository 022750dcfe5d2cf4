/*
 * Builds the list of running app processes in the background, one ProcessInfo per package, then
 * fills in memory use in a second pass. onLoadBackGround clears old pids and picks either
 * SEProcessManager or ActivityManager enumeration; both paths skip ignored packages, merge several
 * pids of one package into a single entry and reuse entries already in mDataSet. onLoadFinished
 * refills mDataSet, notifies observers and starts processMemoryRunnable, which holds the shared
 * semaphore while it adds each pid's private dirty memory to its entry, then posts notifications
 * to the main looper. The isMemoryLoading and isMemoryCanceled flags let a new load or stopLoading
 * cut a running memory pass short.
 */
package asia.eldeto.manageboxfree.internal.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.model.AbsDataSetModel;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessInfo;
import asia.eldeto.manageboxfree.internal.util.SEProcessManager;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ProcessModel extends AbsDataSetModel<ObserverArrayList<ProcessInfo>> {

	/**
	 * Filled lazily by getActivityManager and dropped in release.
	 */
	private ActivityManager mActivityManager = null;

	/**
	 * True while processMemoryRunnable runs; a new load checks it and cancels the pass.
	 */
	private boolean isMemoryLoading = false;

	/**
	 * Set by stopMemoryLoading and reset by onMemoryDataLoading; the memory loop tests it together
	 * with isCanceled before each pid.
	 */
	private boolean isMemoryCanceled = false;

	private final Context context;

	public ProcessModel(Context context) {
		super(new ObserverArrayList<ProcessInfo>());
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns the text before the first colon, or null when pk is null, has no colon, or starts
	 * with one. Example: "a.b:c" gives "a.b"; "a.b" gives null.
	 */
	private String convertPackageName(String pk) {
		String s = null;
		try{
			if(pk != null) {
				int del = pk.indexOf(":", 0);

				if(del > 0) {
					s = pk.substring(0, del);
				}
			}
		}catch(Exception e) {}

		return s;
	}

	/**
	 * Returns null when pk is null or is already in this pass's list, where only the pid is added.
	 * An entry from the previous load is reused with the new pid and returned so the caller
	 * appends it again. Otherwise a new entry is built from PackageInfo with check set true.
	 * getPackageInfo throws NameNotFoundException for names that are not package names, which
	 * callers catch to retry.
	 */
	private ProcessInfo createProcessInfo(ObserverArrayList<ProcessInfo> data, String pk, PackageManager pm, ActivityManager.RunningAppProcessInfo info) throws PackageManager.NameNotFoundException {
		if(pk == null) return null;

		ProcessInfo check = indexOf(data, pk);

		if(check != null){
			// already collected in this pass: only record the extra pid
			check.addPid(info.pid);
			return null;
		}else {
			// mDataSet still holds the previous result here; clearPid has emptied its pids, so a
			// reused entry gathers only the current pass's pids.
			check = indexOf(mDataSet, pk);
			if(check != null) {
				check.addPid(info.pid);
			}else {
				PackageInfo packageInfo = pm.getPackageInfo(pk, PackageManager.GET_META_DATA);
				if(packageInfo != null) {
					check = new ProcessInfo(packageInfo, info);
					check.check = true;
				}
			}
		}

		return check;
	}

	/**
	 * Same merge and reuse rules as the ActivityManager variant, but the pid and PackageInfo come
	 * from SEProcessManager.Process.
	 */
	private ProcessInfo createProcessInfo(Context context, ObserverArrayList<ProcessInfo> data, String pk, SEProcessManager.Process info) throws PackageManager.NameNotFoundException {
		if(pk == null) return null;

		ProcessInfo check = indexOf(data, pk);

		if(check != null){
			// already collected in this pass: only record the extra pid
			check.addPid(info.pid);
			return null;
		}else {
			check = indexOf(mDataSet, pk);
			if(check != null) {
				check.addPid(info.pid);
			}else {
				PackageInfo packageInfo = info.getPackageInfo(context, PackageManager.GET_META_DATA);
				if(packageInfo != null) {
					check = new ProcessInfo(packageInfo, info);
					check.check = true;
				}
			}
		}

		return check;
	}

	/**
	 * Runs at the start of every background load so entries that are reused keep no stale pids or
	 * memory totals.
	 */
	public void clearPid() {
		if(mDataSet != null) {
			for(ProcessInfo p : mDataSet) {
				p.pids = null;
				p.clearMemory();
			}
		}
	}

	/**
	 * Lists processes through SEProcessManager, skipping null names and "com.android.systemui". It
	 * returns null on cancel, and onLoadFinished then leaves mDataSet empty. couter rises only for
	 * appended entries, so order is 0,1,2… Example: a(pid 10), a(pid 11), b gives [a order 0 pids
	 * 10,11, b order 1].
	 */
	private ObserverArrayList<ProcessInfo> onLoadBackGroundLOLLIPOP_MR1_SHELL() {

		final List<SEProcessManager.Process> runs = SEProcessManager.getRunningProcesses();

		final ObserverArrayList<ProcessInfo> data = new ObserverArrayList<ProcessInfo>();

		ProcessIgnoreHelper ignores = ProcessIgnoreHelper.getInstance();

		try{
			int couter = 0;
			for(SEProcessManager.Process info : runs){
				if(info.getPackageName() == null || "com.android.systemui".equals(info.getPackageName())) continue;

				if( isCanceled() ) {
					return null;
				}

				try{
					String pk = info.getPackageName();
					try{
						if(!ignores.hasIgnore(context, pk)){
							ProcessInfo result = createProcessInfo(context, data, pk, info);
							if(result != null) {
								result.ignore = 0;
								result.isUsePids = true;
								result.order = couter;
								data.addNotNotify(result);
								couter++;
							}
						}
					}catch(PackageManager.NameNotFoundException e){
						// retry with the package part of a "package:process" name
						pk = convertPackageName(pk);

						// The converted name is checked against the ignore list again; any failure
						// during the retry drops the process silently.
						if(!ignores.hasIgnore(context, pk)){
							try{
								ProcessInfo result = createProcessInfo(context, data, pk, info);
								if(result != null) {
									result.ignore = 0;
									result.isUsePids = true;
									result.order = couter;
									data.addNotNotify(result);
									couter++;
								}
							}catch(Exception ex){}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Uses ActivityManager's running-process list and keeps processes whose importance is above
	 * 130, plus the process whose name equals this app's package name. The merge, retry and cancel
	 * rules match the SEProcessManager path.
	 */
	private ObserverArrayList<ProcessInfo> onLoadBackGroundOLD() {
		List<ActivityManager.RunningAppProcessInfo> runs = ((ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE))).getRunningAppProcesses();

		ObserverArrayList<ProcessInfo> data = new ObserverArrayList<ProcessInfo>();

		ProcessIgnoreHelper ignores = ProcessIgnoreHelper.getInstance();

		try{
			final String myPkName = context.getPackageName();
			final PackageManager pm = context.getPackageManager();

			int couter = 0;
			for(ActivityManager.RunningAppProcessInfo info : runs){

				if( isCanceled() ) {
					return null;
				}

				try{
					if(info.importance > 130 || info.processName.equals(myPkName)){
						String pk = info.processName;
						try{
							if(!ignores.hasIgnore(context, pk)){
								ProcessInfo result = createProcessInfo(data, pk, pm, info);
								if(result != null) {
									result.ignore = 0;
									result.isUsePids = true;
									result.order = couter;
									data.addNotNotify(result);
									couter++;
								}
							}
						}catch(PackageManager.NameNotFoundException e){
							// retry with the package part of a "package:process" name
							pk = convertPackageName(pk);

							if(!ignores.hasIgnore(context, pk)){
								try{
									ProcessInfo result = createProcessInfo(data, pk, pm, info);
									if(result != null) {
										result.ignore = 0;
										result.isUsePids = true;
										result.order = couter;
										data.addNotNotify(result);
										couter++;
									}
								}catch(Exception ex){}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	protected ObserverArrayList<ProcessInfo> onLoadBackGround(int id, Looper workerLooper) {

		int type = 1;
		// The memory pass is cancelled before clearPid resets the pids it reads.
		if(isMemoryLoading){
			stopMemoryLoading();
		}

		clearPid();

		// If Env.isLOLLIPOP_MR1 is set, the shell path is always used. Otherwise, if
		// Env.isLOLLIPOP is set, a stored type of 2 picks the shell path and any other value picks
		// the ActivityManager path. Every other case uses the ActivityManager path.
		if(Env.isLOLLIPOP_MR1){
			return onLoadBackGroundLOLLIPOP_MR1_SHELL();
		}else if (Env.isLOLLIPOP){
			type = StatusManager.getInstance().isLoadProcessType(context);
			if(type == 2) {
				return onLoadBackGroundLOLLIPOP_MR1_SHELL();
			}else {
				return onLoadBackGroundOLD();
			}
		}else {
			return onLoadBackGroundOLD();
		}
	}

	@Override
	protected void onLoadFinished(int id, ObserverArrayList<ProcessInfo> data) {
		try{
			// mDataSet is emptied before refilling, so a null result from a cancelled load leaves
			// an empty list rather than the old one.
			if(mDataSet == null) {
				mDataSet = new ObserverArrayList<ProcessInfo>();
			} else {
				mDataSet.clear();
			}

			if(data != null){
				mDataSet.addAllNotNotify(data);
			}

			// Load-finished listeners run before data-change observers, and the memory pass starts
			// only after both.
			notifyLoadFinished(id);
			mDataSet.notifyAllChanged();

			onMemoryDataLoading();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		if(mDataSet != null) {
			// Observers are unregistered before the base release runs.
			mDataSet.releaseRegisterDataSetObserver();
		}
		super.release();

		mActivityManager = null;
	}

	@Override
	public void stopLoading() {
		// Sets the memory cancel flag before the base class stops the main load.
		stopMemoryLoading();

		super.stopLoading();
	}

	@Override
	public boolean onPreLoading(int workerId) {
		if(isMemoryLoading){
			stopMemoryLoading();
		}

		return super.onPreLoading(workerId);
	}

	@Override
	public boolean onDataLoading() {
		return onDataLoading(0);
	}

	/**
	 * Linear search by package name; returns null for a null list or no match. Each entry's pk
	 * must be non-null because equals is called on it.
	 */
	public ProcessInfo indexOf(ObserverArrayList<ProcessInfo> data, String pk) {
		if(data != null) {
			for(ProcessInfo info : data) {
				if(info.pk.equals(pk)) return info;
			}
		}
		return null;
	}

	private ActivityManager getActivityManager(Context context) {
		if(mActivityManager == null) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}

		return mActivityManager;
	}

	public void onMemoryDataLoading() {
		// Starts only when no memory pass is running and isFinishing() is true. It clears the
		// cancel flag first so an earlier stop does not end the new pass at once.
		if(!isMemoryLoading && isFinishing()) {
			isMemoryCanceled = false;
			onDataLoading(new processMemoryRunnable(1,Looper.getMainLooper()));
		}
	}

	public void stopMemoryLoading() {
		isMemoryCanceled = true;
	}

	/**
	 * Flattens every entry's pids in list order, skipping entries with null pids. Example:
	 * a{10,11}, b{null}, c{20} gives [10,11,20], and the memory array from getProcessMemoryInfo
	 * follows this same order.
	 */
	public int[] getPIds() {
		if(mDataSet == null) {
			return new int[0];
		}else {
			List<Integer> counter = new ArrayList<Integer>();
			for(ProcessInfo i : mDataSet) {
				if(i.pids != null) {
					for(int pid : i.pids) {
						counter.add(pid);
					}
				}
			}

			final int[] ps = new int[counter.size()];
			for(int i = 0;i < ps.length;i ++) {
				ps[i] = counter.get(i);
			}

			counter.clear();

			return ps;
		}
	}

	/**
	 * Adds the memory to the first entry that owns the pid and stops searching; a pid that no
	 * entry owns is ignored.
	 */
	private void setMemory(int pid, long memory) {
		if(mDataSet != null) {

			ProcessInfo p = null;
			boolean isHit = false;
			for(int i = 0;i < mDataSet.size();i ++) {
				p = mDataSet.get(i);
				if(p.pids != null) {
					for(int idp : p.pids) {
						if(idp == pid) {
							p.addMemory(memory);
							isHit = true;
							break;
						}
					}

					if(isHit){
						break;
					}
				}
			}
		}
	}

	private void onLoadMemoryBackGround(ActivityManager am) {
		if(am == null) {
			throw new NullPointerException("ActivityManager null!!!!");
		}

		final int[] PIds = getPIds();

		if( !(isCanceled() || isMemoryCanceled) ) {

			// One call fetches memory for all pids; memoryInfoArray[i] belongs to PIds[i].
			final Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(PIds);

			for (int i = 0; i < PIds.length && !(isCanceled() || isMemoryCanceled); i++) {

				try {
					// getTotalPrivateDirty reports kilobytes; multiplying by 1024 stores bytes. An
					// entry with several pids gets the sum of all of them.
					setMemory(PIds[i], memoryInfoArray[i].getTotalPrivateDirty() * 1024);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void clear() {
		if(mDataSet != null) {
			for(int i = mDataSet.size()-1;i >= 0;i --) {
				try{
					mDataSet.get(i).remove();
				}catch (Exception e) {
					e.printStackTrace();
				}
				mDataSet.removeNotNotify(i);
			}
			mDataSet.clear();
		}
	}

	/**
	 * Returns -1 when the list is null or holds no such package.
	 */
	public int indexPackage(String packageName) {
		if(mDataSet != null) {
			for(int i =0;i < mDataSet.size();i ++) {
				if(mDataSet.get(i).pk.equals(packageName)) return i;
			}
		}
		return -1;
	}

	public void onPackageRemove(String packageName) {
		final int i = indexPackage(packageName);
		if(i >= 0) {
			try{
				mDataSet.remove(i);
			}catch (Exception e) {}
		}
	}

	/**
	 * Removes every entry now on the ignore list. i-- rechecks the slot that the next entry shifts
	 * into: with [a,b,c] where a and b are ignored, a is removed, b moves to 0 and is removed,
	 * leaving [c]. Observers are notified once at the end.
	 */
	public void updateIgnore(ProcessIgnoreHelper helper) {
		if(mDataSet != null && helper != null && context != null) {
			for(int i = 0;i < mDataSet.size();i ++) {
				if(helper.hasIgnore(context, mDataSet.get(i).pk)) {
					mDataSet.removeNotNotify(i);
					i--;
				}
			}

			mDataSet.notifyAllChanged();
		}
	}

	/**
	 * Memory pass for the current entries. It holds the model's semaphore while it reads memory
	 * and then posts notifications to workerLooper, which onMemoryDataLoading sets to the main
	 * looper.
	 */
	private class processMemoryRunnable implements Runnable {

		private int workerId = 0;

		private final Looper workerLooper;

		public processMemoryRunnable(int id, Looper workerLooper) {
			workerId = id;
			this.workerLooper = workerLooper;
		}

		@Override
		public void run() {

			// Set at the start and cleared at the end of run; acquire and load exceptions are
			// caught first, so the flag is reset after them.
			isMemoryLoading = true;

			final Semaphore semaphore = getSemaphore();
			try {
				semaphore.acquire();
				try {

					onLoadMemoryBackGround(getActivityManager(context));

					//ロード終了info
					if( !(isCanceled() || isMemoryCanceled) ) {
						// Notifications are posted only if the pass was not cancelled, and run on
						// workerLooper's thread: data-change observers first, then load-finished
						// with this runnable's worker id.
						new Handler(workerLooper).post(new Runnable() {
							@Override
							public void run() {
								try {
									if (mDataSet != null) {
										mDataSet.notifyAllChanged();
									}
									notifyLoadFinished(workerId);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

				} finally {
					// Released in finally, so a failed memory load, such as the null
					// ActivityManager check throwing, does not keep the semaphore held.
					semaphore.release();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}

			isMemoryLoading = false;
		}
	}
}
