/*
 * A parcelable list row that pairs a display label with an int value and a changeable selected
 * flag, so dialog arguments can carry choices across recreation. writeToParcel and the parcel
 * constructor must keep the same field order: the string, the int, then the flag written as 1 or
 * 0.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogListValue implements Parcelable {
    private final String entry;
    private final int value;
    private boolean choice;

    public DialogListValue(String entry, int value, boolean choice){
        this.entry = entry;
        this.value = value;
        this.choice = choice;
    }

    private DialogListValue(Parcel in) {
        entry = in.readString();
        value = in.readInt();
        // Any stored value other than 1 reads back as unselected.
        choice = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.entry);
        out.writeInt(this.value);
        out.writeInt(this.choice ? 1 : 0);
    }

    public static final Parcelable.Creator<DialogListValue> CREATOR = new Parcelable.Creator<DialogListValue>() {
        public DialogListValue createFromParcel(Parcel in) {
            return new DialogListValue(in);
        }

        public DialogListValue[] newArray(int size) {
            return new DialogListValue[size];
        }
    };

    public int getValue() {
        return value;
    }

    public String getEntry() {
        return entry;
    }

    public boolean getChoice() {
        return choice;
    }

    /**
     * Returns the new value, so callers can toggle and read it in one step.
     */
    public boolean setChoice(boolean b) {
        choice = b;
        return choice;
    }
}
