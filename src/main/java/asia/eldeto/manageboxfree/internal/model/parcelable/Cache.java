/*
 * Extends AppInfo with a cache size in bytes and a sort order, and carries both through a Parcel.
 * writeToParcel appends cache and then order after the superclass fields, and readFromParcel reads
 * them back in that same order, so the two methods must change together. createSubText builds a
 * row's secondary text, which always begins with the formatted cache size.
 */
package asia.eldeto.manageboxfree.internal.model.parcelable;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.setting.myutil.Disablable;

import asia.eldeto.manageboxfree.util.Converter;

public class Cache extends AppInfo{
	/**
	 * Parcel rebuilds Cache objects through this creator, which calls the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Cache> CREATOR
    	= new Parcelable.Creator<Cache>() {
        public Cache createFromParcel(Parcel in) {
            return new Cache(in);
        }

        public Cache[] newArray(int size) {
            return new Cache[size];
        }
    };
    
    public long cache;
    public int order = 0;
    
	public Cache(PackageInfo pi, Disablable disabler) {
		super(pi,disabler);
	}
	
	private Cache(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// These go after the superclass fields. readFromParcel reads the same slots in the same
		// order, so moving or adding a field on one side only misaligns every later read.
		dest.writeLong(cache);
		dest.writeInt(order);
	}
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		cache = in.readLong();
		order = in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getCacheSize(){
		// Formats the raw byte count with Converter. The meaning of the argument 100 belongs to
		// Converter.
		return Converter.getInstance().convertFileSize(cache,100);
	}

	@Override
	public String createSubText(Context context, int itemInfo, String nodata, String splitText){
		String text;
		switch(itemInfo){
			default:
				text = getCacheSize();
				break;
			case 4:
				text = getCacheSize() + splitText + getUpdateTime(context);
				break;
			case 0:
				text = getCacheSize() + splitText + getInstallTime(context);
				break;
			case 1:
				text = getCacheSize() + splitText + "Size:" + getSize();
				break;
		}
		return text;
	}
}
