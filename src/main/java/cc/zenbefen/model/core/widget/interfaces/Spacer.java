/*
 * Models a widget of type SPACER with no fields of its own. It parcels only what Widget writes,
 * and CREATOR rebuilds one through the private Parcel constructor.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;

public class Spacer extends Widget {

    public Spacer() {
        super(WidgetType.SPACER);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is added after the parent's data, so the Parcel constructor reads only what
        // Widget reads.
        super.writeToParcel(dest, flags);
    }

    private Spacer(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Spacer> CREATOR = new Parcelable.Creator<Spacer>() {
        @Override
        public Spacer createFromParcel(Parcel source) {
            return new Spacer(source);
        }

        @Override
        public Spacer[] newArray(int size) {
            return new Spacer[size];
        }
    };
}
