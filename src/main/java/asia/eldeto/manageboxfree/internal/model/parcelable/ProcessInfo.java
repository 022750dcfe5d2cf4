/*
 * Describes one running app: the pids of its processes, a summed memory figure and a sort order,
 * plus a way to stop it. Each constructor seeds a single pid, taken from either ActivityManager's
 * running-process info or an SEProcessManager process. addPid merges more processes of the same
 * package into that entry. Memory is gathered by clearMemory followed by addMemory calls, and -1
 * means not yet measured. Fields go through a Parcel in this order: superclass fields, order,
 * memory, isUsePids, pid count, pids.
 */
package asia.eldeto.manageboxfree.internal.model.parcelable;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import asia.eldeto.manageboxfree.internal.util.SEProcessManager;
import asia.eldeto.manageboxfree.util.Converter;

public class ProcessInfo extends AppInfo {
	public static final Parcelable.Creator<ProcessInfo> CREATOR
    	= new Parcelable.Creator<ProcessInfo>() {
        public ProcessInfo createFromParcel(Parcel in) {
            return new ProcessInfo(in);
        }

        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };
    
	public int[] pids = null;
	public boolean isUsePids = true;
	/**
	 * -1 is the "not loaded" marker. getMemory(String) returns the caller's placeholder for it,
	 * and addMemory turns it into 0 before the first sum.
	 */
	private long memory = -1;
	//Parcelable---------------------------------------------
	
	public int order = 0;
	
	public ProcessInfo(PackageInfo pi, ActivityManager.RunningAppProcessInfo runningInfo) {
		super(pi,false);
		pids = new int[]{runningInfo.pid};
		isUsePids = true;
		check = true;
	}

	public ProcessInfo(PackageInfo pi, SEProcessManager.Process process) {
		super(pi,false);
		pids = new int[]{process.pid};
		isUsePids = true;
		check = true;
	}
	
	private ProcessInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(order);
		dest.writeLong(memory);
		
		dest.writeInt(isUsePids? 1 : 0);
		// The count goes ahead of the array so the reader can size an array before readIntArray. A
		// null pids is written with count 0.
		dest.writeInt(pids != null ? pids.length : 0);
		dest.writeIntArray(pids);
	}
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		order = in.readInt();
		memory = in.readLong();
		
		isUsePids = in.readInt() == 1;
		// readIntArray throws when the stored count and the array length it finds differ, which
		// happens when pids was null on write. The catch then leaves an empty array so the rest of
		// the object still loads.
		try{
			pids = new int[in.readInt()];
			in.readIntArray(pids);
		}catch(Exception e){
			pids = new int[0];
		}
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	//Parcelable---------------------------------------------
	
	public void addPid(int pid){
		// A null or empty array is simply replaced by a one-element array.
		if(pids == null || pids.length == 0){
			pids = new int[]{pid};
			return;
		}
		for(int p: pids){
			if(p == pid)
				return;
		}
		// A pid that is already present is ignored. A new pid goes to index 0, ahead of the
		// existing ones, so {10,20} plus 30 becomes {30,10,20}.
		final int len = pids.length;
		int[] newPid = new int[len + 1];
		newPid[0] = pid;
		System.arraycopy(pids, 0, newPid, 1, len);
		pids = newPid;
	}
	
	public int getProcessCount(){
		return pids == null ? 0 : pids.length;
	}
	
	public void clearMemory(){
		memory = -1;
	}
	public void addMemory(long memory){
		// Starting from -1, addMemory(100) then addMemory(50) leaves 150.
		if(this.memory == -1){
			this.memory = 0;
		}
		this.memory += memory;
	}
	public long getMemory(){
		return memory;
	}
	
	public String getMemory(String noloading){
		if(memory != -1){
			return Converter.getInstance().convertFileSize(memory,100);
		}else{
			return noloading;
		}
	}
	
	//Killer
	public void onProcessClear(Context context){
		// API 8 and later use killBackgroundProcesses for package pk. Earlier versions use
		// restartPackage.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			onKillBackgroundProcesses(context);
		}else{
		    onRestartPackage(context);
		}
	}
	
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void onKillBackgroundProcesses(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(pk);
    }
    
    private void onRestartPackage(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(pk);
    }
	
	@Override
	public String createSubText(Context context, int itemInfo, String nodata, String splitText){
		String text;
		// With pids in use, the text is the memory figure, then a red HTML count when there is
		// more than one process (3 pids adds "3 Process"), then the item chosen by itemInfo.
		// Without pids, only that item is shown, and any itemInfo other than 0, 1 or 4 returns
		// null.
		if(isUsePids){
			String process;
			int count = getProcessCount();
			if(count > 1){
				process = "<strong><font color=#FF0000>  " + count + " Process</font></strong>";
			}else{
				process = "";
			}
			switch(itemInfo){
				default:
					text = getMemory(nodata) + process;
					break;
				case 4:
					text = getMemory(nodata) + process + splitText + getUpdateTime(context);
					break;
				case 0:
					text = getMemory(nodata) + process + splitText + getInstallTime(context);
					break;
				case 1:
					text = getMemory(nodata) + process + splitText + "Size:" + getSize();
					break;
			}
		}else{
			text = null;
			switch(itemInfo){
				default:
					break;
				case 4:
					text = getUpdateTime(context);
					break;
				case 0:
					text = getInstallTime(context);
					break;
				case 1:
					text = "Size:" + getSize();
					break;
			}
		}
		return text;
	}
}
