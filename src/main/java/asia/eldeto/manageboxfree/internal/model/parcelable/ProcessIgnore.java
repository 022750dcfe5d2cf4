/*
 * An AppInfo built from pk and ui that adds no fields of its own. Its Parcel form is exactly the
 * superclass form, so writeToParcel and readFromParcel only delegate. CREATOR rebuilds it through
 * the private Parcel constructor.
 */
package asia.eldeto.manageboxfree.internal.model.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessIgnore extends AppInfo {
	public static final Parcelable.Creator<ProcessIgnore> CREATOR
    	= new Parcelable.Creator<ProcessIgnore>() {
        public ProcessIgnore createFromParcel(Parcel in) {
            return new ProcessIgnore(in);
        }

        public ProcessIgnore[] newArray(int size) {
            return new ProcessIgnore[size];
        }
    };
	
	public ProcessIgnore(String pk,int ui){
		super(pk,ui);
	}
	
	private ProcessIgnore(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
}
