/*
 * Builds a set of package names to add to the process ignore list, then stores the new ones in the
 * database and reports how many were added. doInBackground adds this app's own package and up to
 * three fixed packages that are installed. It then adds every package that resolves the mail,
 * dial, alarm, wallpaper and home intents, and calls ProcessIgnoreHelper.setIgnore for names not
 * already listed. onPostExecute reads the resulting count, shows a toast, and on a non-zero count
 * refreshes the helper and broadcasts a change. Both onPostExecute and onCancelled then drop the
 * context and lock.
 */
package asia.eldeto.manageboxfree.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.ProcessIgnore;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AsyncAutoCreateIgnore extends AsyncTask<Void, Integer, Boolean> {

	private Object objLock = new Object();

	/**
	 * Counts only the setIgnore calls that returned 1. It is written in doInBackground and read in
	 * onPostExecute.
	 */
	private int count;
	private Context mContext;

	public AsyncAutoCreateIgnore(Context context){
		super();
		mContext = context;
	}

	@Override
	protected void onPreExecute() {}

	@SuppressLint("InlinedApi")
	@Override
	protected Boolean doInBackground(Void... params) {

		Utilty utilty = Utilty.getInstance();
		Set<String> pks = new HashSet<String>();

		synchronized(objLock){

			// The app's own package is always in the set, so the set is never empty when the
			// database step runs.
			pks.add(mContext.getPackageName());
			// Google play Store
			if(utilty.hasInstallPackageAvailable(mContext, "com.android.vending")) {
				pks.add("com.android.vending");
			}
			// settings
			if(utilty.hasInstallPackageAvailable(mContext, "com.android.settings")) {
				pks.add("com.android.settings");
			}
			// LINE
			if(utilty.hasInstallPackageAvailable(mContext, "jp.naver.line.android")){
				pks.add("jp.naver.line.android");
			}
			// These four queries share one try, so an exception in one skips the ones after it.
			// The home query below has its own try and still runs.
			try{
				// mail Apps
				Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
				mailIntent.setData(Uri.parse("mailto:mailcheck"));
				List<ResolveInfo> mailList = utilty.getQueryApps(mContext, mailIntent);
				if(mailList != null){
					for(ResolveInfo item : mailList){
						String pkg = item.activityInfo.packageName;
						if(pkg != null && !pks.contains(pkg)){
							pks.add(pkg);
						}
					}
				}
				// Dial Apps
				List<ResolveInfo> list = utilty.getQueryApps(mContext, new Intent(Intent.ACTION_DIAL));
				if(list!= null){
					for(ResolveInfo item : list){
						String pkg = item.activityInfo.packageName;
						if(pkg != null && !pks.contains(pkg)){
							pks.add(pkg);
						}
					}
				}
				// Alarm Apps
				Intent intent;
				// When Env.isGINGERBREAD is set, alarm apps are found by action. Otherwise an
				// explicit deskclock component is queried, which can only match that one package.
				if(Env.isGINGERBREAD) {
					intent = new Intent().setAction(android.provider.AlarmClock.ACTION_SET_ALARM);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else{
					intent = new Intent().setClassName("com.android.deskclock", "com.android.deskclock.AlarmClock");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				list = utilty.getQueryApps(mContext, intent);
				if(list != null){
					for(ResolveInfo item : list){
						String pkg = item.activityInfo.packageName;
						if(pkg != null && !pks.contains(pkg)) {
							pks.add(pkg);
						}
					}
				}
				// Wallpaper Chooser
				intent = new Intent().setAction(Intent.ACTION_SET_WALLPAPER);
				list = utilty.getQueryApps(mContext, intent);
				if(list != null){
					for(ResolveInfo item : list){
						String pkg = item.activityInfo.packageName;
						if(pkg != null && !pks.contains(pkg)) {
							pks.add(pkg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Home Apps
			try{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				List<ResolveInfo> list = utilty.getQueryApps(mContext, intent);
				if(list != null){
					for(ResolveInfo item : list){
						String pkg = item.activityInfo.packageName;
						if(pkg != null && !pks.contains(pkg)){
							pks.add(pkg);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			//SetDB
			if(pks.size() > 0){

				ProcessIgnoreHelper helper = ProcessIgnoreHelper.getInstance();
				// The existing list is read once before the loop, so each package is checked
				// against the stored entries and not against ones added in this run.
				List<ProcessIgnore> ignoreList = helper.getIgnoreList(mContext);

				for(String pk : pks){
					// With a null or empty stored list, every collected package is inserted.
					// Example: pks {a, b, c} and a stored list containing only b give setIgnore
					// calls for a and c. If both return 1, count ends at 2.
					if(ignoreList != null && ignoreList.size() > 0) {
						boolean value = false;
						for(ProcessIgnore ignore : ignoreList){
							if(pk.equals(ignore.pk)){
								value = true;
								break;
							}
						}
						if(!value) {
							if(helper.setIgnore(mContext, true, pk) == 1){
								count += 1;
							}
						}
					}else{
						if(helper.setIgnore(mContext, true, pk) == 1){
							count += 1;
						}
					}
				}
			}

			// The set is emptied inside the lock once the database work is done.
			pks.clear();
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {}

	@Override
	protected void onPostExecute(Boolean result) {

		if(mContext != null){
			// Zero means nothing new was stored, so only a message is shown. No refresh or
			// broadcast is sent.
			if(count == 0){
				Toast.makeText(mContext, mContext.getString(2131231207), Toast.LENGTH_SHORT).show();
			}else{
				// The count is passed as the format argument of the success message.
				Toast.makeText(mContext, mContext.getString(2131231206, count),
						Toast.LENGTH_SHORT).show();

				// The helper is refreshed before the broadcast goes out, so receivers that reload
				// from it see the new entries.
				ProcessIgnoreHelper.getInstance().refresh(mContext);
				Intent intent = new Intent("asia.eldeto.manageboxfree.ACTION_IGNORE_CHANGE");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		}

		// References are released after completion so the finished task does not keep the context
		// alive.
		objLock = null;
		mContext = null;
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls onCancelled instead of onPostExecute, so the same release must happen
		// here.
		objLock = null;
		mContext = null;
	}

}
