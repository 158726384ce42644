/*
 * Stores a latitude and longitude pair as floats on top of the common MetaField data, and carries
 * both values through copy, the copy constructor and a Parcel round trip.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

public class CoordinatesMetaField extends MetaField {

    private float lat;
    private float lon;

    /**
     * Copies MetaField's state first, then copies the two coordinates only when the source is also
     * a CoordinatesMetaField; any other source changes only the inherited state.
     */
    @Override
    public void copy(MetaField metaField) {
        super.copy(metaField);
        if (metaField instanceof CoordinatesMetaField) {
            CoordinatesMetaField temp = (CoordinatesMetaField) metaField;
            this.lat = temp.lat;
            this.lon = temp.lon;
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

    /**
     * Writes lat and then lon after the MetaField data; the Parcel constructor reads them back in
     * that same order, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lon);
    }

    /**
     * Both coordinates start at 0 until a setter or a copy changes them.
     */
    public CoordinatesMetaField() {
        super(MetaFieldType.Coordinates);
    }

    public CoordinatesMetaField(int id) {
        super(MetaFieldType.Coordinates, id);
    }

    public CoordinatesMetaField(CoordinatesMetaField metaField) {
        super(metaField);
        this.lat = metaField.lat;
        this.lon = metaField.lon;
    }

    private CoordinatesMetaField(Parcel in) {
        super(in);
        this.lat = in.readFloat();
        this.lon = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances and typed arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator<CoordinatesMetaField> CREATOR = new Parcelable.Creator<CoordinatesMetaField>() {
        @Override
        public CoordinatesMetaField createFromParcel(Parcel source) {
            return new CoordinatesMetaField(source);
        }

        @Override
        public CoordinatesMetaField[] newArray(int size) {
            return new CoordinatesMetaField[size];
        }
    };
}
