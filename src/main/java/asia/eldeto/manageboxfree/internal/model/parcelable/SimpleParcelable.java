package asia.eldeto.manageboxfree.internal.model.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A database row for the manager lists: arg1 is the row id, arg2 a type (list type or
 * orientation), arg3 the order number and str the title.
 */
public class SimpleParcelable implements Parcelable {

	public int arg1;
	public int arg2;
	public int arg3;
	public String str;

	public static final Parcelable.Creator<SimpleParcelable> CREATOR
	= new Parcelable.Creator<SimpleParcelable>() {
		public SimpleParcelable createFromParcel(Parcel in) {
			return new SimpleParcelable(in);
		}

		public SimpleParcelable[] newArray(int size) {
			return new SimpleParcelable[size];
		}
	};

	public SimpleParcelable(int arg1, String str) {
		this.arg1 = arg1;
		this.str = str;
	}

	public SimpleParcelable(int arg1, int arg2, int arg3, String str) {
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.str = str;
	}

	private SimpleParcelable(Parcel in) {
		arg1 = in.readInt();
		arg2 = in.readInt();
		arg3 = in.readInt();
		str = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Read back in this order by the Parcel constructor.
		out.writeInt(arg1);
		out.writeInt(arg2);
		out.writeInt(arg3);
		out.writeString(str);
	}
}
