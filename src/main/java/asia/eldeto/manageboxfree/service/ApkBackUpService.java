/*
 * Copies the APK files of the packages named in start intents to a storage location from
 * SAFManager, on a background AsyncTask, and shows progress in a foreground notification. onCreate
 * resolves the output path once and registers a receiver for the stop action. onStartCommand
 * appends package names to a shared synchronized list and starts the task; names added while it
 * runs are picked up because its loop re-reads the list size on each pass. The task records copied
 * paths in result and failed package names in error, then posts a finished notification and a
 * local broadcast before stopping the service. A stop broadcast, sent by tapping the progress
 * notification, cancels the task, which then posts a cancel broadcast and stops the service.
 */
package asia.eldeto.manageboxfree.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.core.storage.SAFInfo;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkBackUpService extends Service {

	/**
	 * Package names queued for backup, synchronized because onStartCommand appends on the main
	 * thread while the task reads on a worker thread; created lazily in set, cleared and nulled in
	 * onDestroy.
	 */
	private List<String> apk;
	private ApkBackUpTask mApkBackUpTask;
	/**
	 * A null value means no usable location; the task then returns false at once without copying.
	 */
	private String outPath = null;

	protected int getNotifyIconResId() {
		return R.drawable.ic_stat_2;
	}
	protected int getWarningIconResId() {
		return R.drawable.ic_stat_warning;
	}

	/**
	 * Fetched lazily, so hasNotifyManager can tell notifyCanceled whether there is anything to
	 * cancel without creating the manager.
	 */
	public NotificationManager getNotifyManager() {
		if(notifyManager == null) {
			notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}

		return notifyManager;
	}

	public boolean hasNotifyManager() {
		return (notifyManager == null) ? false : true;
	}
	private NotificationManager notifyManager = null;

	/**
	 * Built once and reused, so progress calls only change text and bar; notifyFinished later
	 * changes title and icon on this same builder.
	 */
	public NotificationCompat.Builder getNotifyBuilder() {
		if(notifyBuilder == null) {
			notifyBuilder = new NotificationCompat.Builder(getApplicationContext());
			notifyBuilder
			.setContentTitle(getString(R.string.notify_backup_apk))
			.setSmallIcon(getNotifyIconResId());

		}
		return notifyBuilder;
	}

	private NotificationCompat.Builder notifyBuilder = null;

	/**
	 * One id serves startForeground and the final notify, so the finished notification replaces
	 * the progress one.
	 */
	protected int getNotificationId() {
		return 2;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		final SAFManager sm = SAFManager.getInstance();
		outPath = sm.getSavePath(getApplicationContext());
		// With no save path the return of isCanApkSavePath picks the toast, -2 having its own
		// message. The receiver is still registered below, so onDestroy can unregister it after
		// stopSelf.
		if(outPath == null) {
			switch (sm.isCanApkSavePath(getApplicationContext())) {
				case -2:
					Toast.makeText(getApplicationContext(), getString(2131231548), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getApplicationContext(), getString(R.string.error_saf_not_tree), Toast.LENGTH_SHORT).show();
					break;
			}
			stopSelf();
		}

		registerReceiver(mStopBackUpReceiver, new IntentFilter("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_STOP"));
	}

	/***
	 * このサービスで使用するデータを保管
	 */
	private boolean set(ArrayList<String> packages) {
		// Returns true only when the intent carried a list; duplicates are appended as they are. A
		// missing list stops the service only if nothing was queued before, so a running backup
		// continues.
		boolean start = false;
		if(packages != null) {
			if (apk == null) {
				apk = Collections.synchronizedList(new ArrayList<String>());
			}

			for (int i = 0; i < packages.size(); i++) {
				apk.add(packages.get(i));
			}

			start = true;
		}  else {
			Toast.makeText(getApplicationContext(), getString(R.string.apk_not_found), Toast.LENGTH_SHORT).show();
			if(apk == null) {
				stopSelf();
			}
		}

		return start;
	}

	/**
	 * ここでサービス起動
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(intent != null) {
			final ArrayList<String> packages = intent.getStringArrayListExtra("package");
			boolean start = set(packages);
			if(start) {
				//時間がかかるため別スレッドで実行
				if(mApkBackUpTask == null) {
					// A task is created once per service instance; on API 11+ it runs on the
					// thread pool instead of the serial executor.
					mApkBackUpTask = new ApkBackUpTask();
					if (Build.VERSION.SDK_INT >= 11) {
						mApkBackUpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						mApkBackUpTask.execute();
					}
				} else if(!mApkBackUpTask.InStarted) {
					// An existing task is executed again only if onPreExecute never ran; once
					// InStarted is set, the running loop takes the new names itself.
					if (Build.VERSION.SDK_INT >= 11) {
						mApkBackUpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						mApkBackUpTask.execute();
					}
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{unregisterReceiver(mStopBackUpReceiver);}catch (Exception e){}
		if(mApkBackUpTask != null) {
			// cancel(true) also interrupts the worker thread; the loop additionally checks
			// isCancelled before each package.
			mApkBackUpTask.cancel(true);
			mApkBackUpTask = null;
		}
		if(apk != null) {
			apk.clear();
			apk = null;
		}
	}

	private class ApkBackUpTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Set in onPreExecute and never reset, so onStartCommand never executes a started task
		 * twice.
		 */
		boolean InStarted = false;
		private final Object objLock = new Object();
		/**
		 * Stays null until the first failure; notifyFinished treats null and empty alike.
		 */
		private ArrayList<String> error = null;
		/**
		 * Absolute paths of written copies, cleared in onPreExecute.
		 */
		private ArrayList<String> result = new ArrayList<String>();

		private final PackageManager mPackageManager = getPackageManager();
		private final Context context = getApplicationContext();

		@Override
		protected void onPreExecute() {
			InStarted = true;
			result.clear();
		}

		protected Boolean doInBackground(Void... params) {
			synchronized (objLock) {
				// Returning false still runs onPostExecute, so the finished notification shows and
				// the service stops.
				if(context == null || outPath == null) {

					return false;
				}
				// notifyProgress calls startForeground, so the service is in the foreground before
				// the first copy starts.
				notifyProgress(0, apk.size(), false);
				for(int i=0; i < apk.size(); i++){
					if(isCancelled()) {
						return false;
					}
					String pk = apk.get(i);
					if (mPackageManager != null) {
						//アプリ特定 ここは一括でも。
						final PackageInfo pi = Utilty.getInstance().getPackageInfo(mPackageManager, pk);
						// A package that can't be resolved, or whose copy throws, goes into
						// error.
						if (pi != null) {
							try {
								String sPath = pi.applicationInfo.sourceDir;
								if (sPath !=  null) {
									File src = new File(sPath);

									if(src.exists() && src.canRead()) {
										// A saved setting decides whether the file name is built
										// in its app-name form; a null name counts the package as
										// failed.
										boolean isAppName = StatusManager.getInstance().isAPKSaveFileName(context);
										final String fName = StatusManager.getInstance().createAPKSaveFileName(mPackageManager, pi, src, pk, isAppName);
										if(fName != null) {
											File outDir = new File(outPath + "/" + fName);
											final SAFInfo safInfo = SAFManager.getInstance().createSAFInfo(context);
											// A new SAFInfo is made for each package; a false
											// return records the package as failed.
											if(safInfo.copyFile(context, src, outDir, "apk")) {
												result.add(outDir.getAbsolutePath());
											} else {
												setError(apk.get(i));
											}
										} else {
											setError(apk.get(i));
										}
									} else {
										setError(apk.get(i));
									}
								} else {
									setError(pk);
								}
							} catch (Exception ignore) {
								setError(pk);
							}
						} else {
							setError(pk);
						}
					}
					// Advances whether or not the copy worked, e.g. "3 of 5" after the third
					// package.
					notifyProgress(i + 1, apk.size(), false);
				}
			}
			// True even when some packages failed; failures are reported only through error.
			return true;
		}

		public void setError(String pk) {
			if(error == null) {
				error =  new ArrayList<String>();
			}
			error.add(pk);
		}

		@Override
		protected void onPostExecute(Boolean so) {
			notifyFinished();
			stopSelf();
		}

		@Override
		protected void onCancelled() {
			notifyCanceled();
			Toast.makeText(getApplicationContext(), getString(R.string.msg_apk_backup_cancel), Toast.LENGTH_SHORT).show();
			stopSelf();
		}

		void notifyProgress(int now, int max, boolean indeterminate) {
			NotificationCompat.Builder builder = getNotifyBuilder();
			if(builder != null) {
				//Intent
				Intent intent = new Intent("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_STOP");
				// Tapping the progress notification sends the stop action that mStopBackUpReceiver
				// handles; FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 2.
				final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);

				builder.setContentText(getString(R.string.notify_backup_apk_progress, now, max));
				builder.setProgress(max, now, indeterminate);
				startForeground(getNotificationId(), builder.build());
			}
		}

		void notifyFinished() {
			// Foreground status and its notification are dropped first, so the finished
			// notification posted under the same id outlives the service and can be dismissed.
			try{stopForeground(true);}catch(Exception ignore) {}
			NotificationManager nm = getNotifyManager();
			NotificationCompat.Builder builder = getNotifyBuilder();
			if(nm != null && builder != null) {

				builder.setTicker(getString(R.string.notify_backup_apk_finished));
				builder.setContentTitle(getString(R.string.notify_backup_apk_finished));
				builder.setProgress(0, 0, false);

				//Intent
				Context context = getApplicationContext();
				Intent resultIntent = new Intent(context, Env.getDefaultOpenActivityClass());
				resultIntent.putExtra("apkResult", true);

				// With failures the text shows their count, the action marks the error case and
				// the names go along as a String array; otherwise the text shows the queued total,
				// not the number copied.
				if(error != null &&  error.size() > 0) {
					int resize = error.size();
					builder.setContentText(getString(R.string.notification_error_file, resize));
					resultIntent.setAction("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED_ERROR");
					resultIntent.putExtra("error", error.toArray(new String[error.size()]));
					builder.setSmallIcon(getWarningIconResId());
				} else {
					builder.setContentText(getString(R.string.notify_backup_apk_finished_dec, apk.size()));
				}

				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(Env.getDefaultOpenActivityClass());
				stackBuilder.addNextIntent(resultIntent);
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(resultPendingIntent);
				builder.setAutoCancel(true);
				nm.notify(getNotificationId(), builder.build());
			}
			// Sent even when no notification could be built.
			sendFinishedBroadcast(result, error, false);
		}

		void notifyCanceled() {
			if(hasNotifyManager()) {
				getNotifyManager().cancel(getNotificationId());
			}
			sendFinishedBroadcast(result, null, true);
		}

		void sendFinishedBroadcast(ArrayList<String> result, ArrayList<String> error, boolean cancel) {
			// Through LocalBroadcastManager only receivers in this process get it; error may be
			// null.
			Intent intent = new Intent("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED");
			intent.putStringArrayListExtra("result", result);
			intent.putStringArrayListExtra("error", error);
			intent.putExtra("cancel", cancel);

			LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
			bm.sendBroadcast(intent);
		}
	}

	/**
	 * Registered in onCreate for the stop action; a null task means cancel has nothing to act on.
	 */
	private final BroadcastReceiver mStopBackUpReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			if(mApkBackUpTask != null) {
				mApkBackUpTask.cancel(true);
			}
		}
	};
}
