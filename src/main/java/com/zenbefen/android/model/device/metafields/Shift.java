/*
 * Value holder for a name plus from and to ints, made Parcelable so ShiftMetaField can write
 * arrays of it with writeTypedArray. The fields are written as name, from, to, and the private
 * parcel constructor reads them in that exact order.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

public class Shift implements Parcelable {

    public static final Parcelable.Creator<Shift> CREATOR =
            new Parcelable.Creator<Shift>() {
                public Shift createFromParcel(Parcel source) {
                    return new Shift(source);
                }

                public Shift[] newArray(int size) {
                    return new Shift[size];
                }
            };

    private String name;
    private int from;
    private int to;

    public Shift(String name, int from, int to) {
        this.name = name;
        this.from = from;
        this.to = to;
    }

    /**
     * Copies the three fields one by one; ShiftMetaField uses this to give each copied field its
     * own Shift objects rather than sharing them.
     */
    public Shift(Shift shift) {
        this.name = shift.name;
        this.from = shift.from;
        this.to = shift.to;
    }

    private Shift(Parcel p) {
        this.name = p.readString();
        this.from = p.readInt();
        this.to = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.from);
        dest.writeInt(this.to);
    }

}
