/*
 * Stores a latitude and longitude as floats on a MetaField of the Coordinates type, with copy, a
 * copy constructor and a Parcel round trip that each handle the parent's state first.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class CoordinatesMetaField extends MetaField {

    /**
     * Float precision keeps roughly seven significant digits of each coordinate.
     */
    private float lat;

    private float lon;

    @Override
    public void copy(MetaField metaField) {
        // Parent state is copied for any MetaField; the coordinates only when the source is also a
        // CoordinatesMetaField.
        super.copy(metaField);

        if (metaField instanceof CoordinatesMetaField) {
            CoordinatesMetaField that = (CoordinatesMetaField) metaField;

            this.lat = that.lat;
            this.lon = that.lon;
        }
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public static final Parcelable.Creator<CoordinatesMetaField> CREATOR =
            new Parcelable.Creator<CoordinatesMetaField>() {
                public CoordinatesMetaField createFromParcel(Parcel source) {
                    return new CoordinatesMetaField(source);
                }

                public CoordinatesMetaField[] newArray(int size) {
                    return new CoordinatesMetaField[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude then longitude after the parent's data; the Parcel constructor reads in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lon);
    }

    /**
     * New instances start at 0, 0.
     */
    public CoordinatesMetaField() {
        super(MetaFieldType.Coordinates);
    }

    public CoordinatesMetaField(int id) {
        super(MetaFieldType.Coordinates, id);
    }

    public CoordinatesMetaField(CoordinatesMetaField that) {
        super(that);
        this.lat = that.lat;
        this.lon = that.lon;
    }

    private CoordinatesMetaField(Parcel in) {
        super(in);
        this.lat = in.readFloat();
        this.lon = in.readFloat();
    }
}
