package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An immutable named interval with int from and to bounds. It can be passed in a Parcel and
 * duplicated through its copy constructor. The fields are final, so a Shift never changes after
 * construction.
 */
public class Shift implements Parcelable {

    private final String name;
    private final int from;
    private final int to;

    public Shift(String name, int from, int to) {
        this.name = name;
        this.from = from;
        this.to = to;
    }

    /**
     * Field-by-field duplicate. The name String is shared, which is harmless because Strings are
     * immutable.
     */
    public Shift(Shift copy) {
        this.name = copy.name;
        this.from = copy.from;
        this.to = copy.to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written first and then the two bounds. The Parcel constructor must read them
        // in that same order.
        dest.writeString(this.name);
        dest.writeInt(this.from);
        dest.writeInt(this.to);
    }

    private Shift(Parcel in) {
        this.name = in.readString();
        this.from = in.readInt();
        this.to = in.readInt();
    }

    public static final Parcelable.Creator<Shift> CREATOR = new Parcelable.Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel source) {
            return new Shift(source);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

}
