package asia.eldeto.manageboxfree.internal.model.parcelable;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.setting.myutil.Disablable;

/**
 * An app entry for the list screens: BaseApp plus the row's check state. check is not parceled, so
 * the parcel holds exactly what BaseApp writes and subclasses append their fields after it.
 */
public class AppInfo extends BaseApp {

	public boolean check = false;

	public static final Parcelable.Creator<AppInfo> CREATOR
	= new Parcelable.Creator<AppInfo>() {
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	protected AppInfo() {
		super();
	}

	public AppInfo(PackageInfo pi, Disablable disab) {
		super(pi, disab);
	}

	public AppInfo(PackageInfo pi, boolean ignoreBool) {
		super(pi, ignoreBool);
	}

	protected AppInfo(String pk, int ignore) {
		super(pk, ignore);
	}

	private AppInfo(Parcel in) {
		super();
		readFromParcel(in);
	}

	/**
	 * createSubText, plus marge and disabledText when the app is marked as disablable.
	 */
	public String createSubTextWithSystemDisabled(Context c, int type, String key, String marge, String disabledText) {
		String subText = createSubText(c, type, key, marge);
		return getSystemDisabled() ? subText + marge + disabledText : subText;
	}
}
