/*
 * Copies an APK file to a destination through the given SAFInfo and reports the outcome. run()
 * calls toBackUp, which returns a status code, and then sends either the success path (a local
 * broadcast carrying the destination path, plus a toast) or the error path (a toast chosen by the
 * code). Toasts are posted to the main looper, so run() can execute on any thread.
 */
package asia.eldeto.manageboxfree.internal.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.core.storage.SAFInfo;

import java.io.File;

public class ApkBukUpRunnable implements Runnable {

	private final Context context;
	private final SAFInfo info;
	private final String name;
	private final String src;
	private final String dst;

	public ApkBukUpRunnable(Context context, SAFInfo info, String name, String src, String dst){
		super();
		this.context = context;
		this.info = info;
		this.name = name;
		this.src = src;
		this.dst = dst;
	}

	@Override
	public void run() {
		// A null destination is passed on as a null File, so toBackUp returns -2 for it.
		int flag = toBackUp(context, info, src, dst == null ? null : new File(dst));

		// Only 1 counts as success; 0, -1 and -2 all go to onBackupError.
		switch(flag){
		case 1:
			onBackupSuccess(name, dst);
			break;
		default:
			onBackupError(name, flag);
			break;
		}
	}

	private void onBackupSuccess(String name, String dst){
		if(context != null){
			Intent intent = new Intent("asia.eldeto.manageboxfree.ACTION_APK_BACKUP_FINISHED_SINGLE");
			intent.putExtra("resultSingle", dst);
			LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
			// A null name becomes an empty string, so the format argument is never null.
			sendToast(context.getString(2131231194,  name == null ? "" : name));
		}
	}

	private void onBackupError(String name, int flag){
		if(context != null){
			// -1 gets its own permission message; 0 and -2 share the generic message that includes
			// the name.
			if(flag == -1){
				sendToast(context.getString(R.string.error_file_can_write_permission));
			}else{
				sendToast(context.getString(2131231197,  name == null ? "" : name));
			}
		}
	}

	private int toBackUp(Context context, SAFInfo info, String src, File dst){

		// -2 stays the result when any argument is null or the source file is missing or
		// unreadable.
		int result = -2;

		if(!(context == null || info == null || src == null || dst == null)){

			File input = new File(src);

			if(input.exists() && input.canRead()){

				if(info.copyFile(context, input, dst, "apk")){
					result = 1;
				}else{
					// A failed copy is split by the destination's parent directory: 0 if
					// isDocumentTreeFormFile accepts it, otherwise -1.
					if(info.isDocumentTreeFormFile(dst.getParent())){
						result = 0;
					}else{
						result = -1;
					}
				}
			}
		}

		return result;
	}

	private void sendToast(final String message){
		if(message != null){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Any exception from showing the toast is swallowed, so a failed toast cannot
					// crash the main thread.
					try{
						if(context != null) {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						
					}
				}
			});
		}
	}
}
