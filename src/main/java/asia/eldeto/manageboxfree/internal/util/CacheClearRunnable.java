/*
 * Asks the system to free app cache storage and tells the user when it is done. run() shows a
 * fixed message when Env.isMarshmallow is set; otherwise clearAllCache reflectively calls
 * PackageManager.freeStorageAndNotify, and its observer calls sendToast. sendToast shows the
 * message as a Snackbar, or as a toast when no view is available, then calls the preSendToast hook
 * and broadcasts the action from getAction(). Subclasses can override getAction and preSendToast
 * to change the broadcast and add work before it.
 */
package asia.eldeto.manageboxfree.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;

import java.io.File;
import java.lang.reflect.Method;

public class CacheClearRunnable implements Runnable {

	private final Context context;
	/**
	 * Set only when the constructor received an Activity. sendToast uses it to show a Snackbar.
	 */
	private final Activity activity;
	private final String finished_message;

	public Context getContext(){
		return context;
	}

	public Activity getActivity(){
		return activity;
	}

	public CacheClearRunnable(Context context){
		super();
		this.context = context.getApplicationContext();
		this.activity = context instanceof Activity ? (Activity)context : null;
		this.finished_message = context == null ? null : context.getString(2131230840);
	}

	public CacheClearRunnable(Context context, String msg){
		super();
		this.context = context.getApplicationContext();
		this.activity = context instanceof Activity ? (Activity)context : null;
		this.finished_message = msg;
	}

	/**
	 * Total size of the data partition in bytes, not free space. Example: 1,000,000 blocks of 4096
	 * bytes give 4,096,000,000.
	 */
	public long getEnvironmentSize(){
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public void clearAllCache(Context context, final String msg) {

		if(context != null){

			Class<?>[] classes = new Class<?>[] { long.class, IPackageDataObserver.class };
			PackageManager pm = context.getPackageManager();
			Method localMethod = null;
			try {
				// The method is looked up on the runtime PackageManager class. If it is missing,
				// the lookup failure is only logged and nothing is invoked.
				localMethod = pm.getClass().getMethod("freeStorageAndNotify", classes);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			Object[] arrayOfObject = new Object[2];

			// Requests one byte less than the whole partition, which asks the system to free as
			// much cache as it can.
			Long localLong = getEnvironmentSize() - 1L;

			if (localMethod != null) {
				try {
					arrayOfObject[0] = localLong;
					localMethod.invoke(pm, localLong, new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
							sendToast(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void run() {

		if(Env.isMarshmallow){
			// On this path no cache is cleared, but the same toast and broadcast flow still runs.
			sendToast(context != null ? context.getString(2131231242) : "Sorry! does not support cache clear");
		}else {
			clearAllCache(this.context, this.finished_message);
		}
	}

	/**
	 * Subclasses override this to broadcast a different action.
	 */
	protected String getAction(){
		return "asia.eldeto.ACTION_CACHE_CLEAR";
	}


	protected void sendToast(final String message) {

		// A null message skips everything, including preSendToast and the broadcast.
		if(message != null){
			if(11 <= Build.VERSION.SDK_INT){

				// A Snackbar needs a live Activity. A finishing or absent activity falls back to a
				// plain toast on the main looper.
				if(activity != null && !activity.isFinishing()){

					try{
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// If the layout has no view with this id, a toast is shown
								// instead.
								View v = activity.findViewById(R.id.main_coordinator_layout);
								if(v != null){
									Snackbar.make(v, message, Snackbar.LENGTH_SHORT).show();
								}else{
									Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
								}
							}
						});
						// The hook and the broadcast run right after the UI work is queued,
						// possibly before the message appears. In this branch their exceptions are
						// swallowed too.
						preSendToast();
						Intent intent = new Intent(getAction());
						LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
					}catch (Exception e){}
				}else {

					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							try{
								if (context != null) {
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
							}catch (Exception e){}
						}
					});
					preSendToast();
					Intent intent = new Intent(getAction());
					LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
				}
			}else{

				// Below SDK 11, a toast is always used, even when an activity is present.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try{
							if (context != null) {
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}
						}catch (Exception e){}
					}
				});
				preSendToast();
				Intent intent = new Intent(getAction());
				LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
			}
		}
	}

	/**
	 * Does nothing here. It is a hook that runs just before the broadcast.
	 */
	protected void preSendToast() {

	}
}
