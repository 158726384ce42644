/*
 * Holds one map point: a fixed index that alone decides equality and hash code, plus mutable
 * latitude, longitude and label, and a lazily built JSON object. The copy constructor and the
 * Parcel round trip carry the index, coordinates and label but not the JSON object, which is
 * rebuilt on demand.
 */
package com.zenbefen.android.model.widget.interfaces.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class Point implements Parcelable {

    public final int index;

    public float lat;
    public float lon;
    public String label;

    /**
     * Built on the first getData call; it is neither parcelled nor copied.
     */
    private JsonObject data;

    public Point(int index) {
        this.index = index;
    }

    public Point(Point another) {
        this.index = another.index;
        this.label = another.label;
        this.lat = another.lat;
        this.lon = another.lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point point = (Point) o;

        // Points with the same index are equal even if their coordinates or labels differ.
        return index == point.index;
    }

    public JsonObject getData() {
        // The object is cached, so every call returns the same instance, holding "id" set to
        // index, and any properties a caller adds stay with this point.
        if (data == null) {
            data = new JsonObject();
            data.addProperty("id", index);
        }
        return data;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return "Point{" +
                "index=" + index +
                ", lat=" + lat +
                ", lon=" + lon +
                ", label='" + label + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeInt(this.index);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lon);
        dest.writeString(this.label);
    }

    protected Point(Parcel in) {
        this.index = in.readInt();
        this.lat = in.readFloat();
        this.lon = in.readFloat();
        this.label = in.readString();
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
