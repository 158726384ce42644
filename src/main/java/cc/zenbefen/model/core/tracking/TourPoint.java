/*
 * Immutable longitude/latitude pair that can be compared, hashed and sent through Android Parcels.
 * The from factory rejects zero coordinates, while the public constructors copy values as given.
 * The parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package cc.zenbefen.model.core.tracking;

import android.os.Parcel;
import android.os.Parcelable;

public final class TourPoint implements Parcelable {

    public final double lon;
    public final double lat;

    public static TourPoint from(double lon, double lat) {
        // If either coordinate is exactly zero, the result is null instead of a point, and -0.0
        // counts because -0.0 == 0; e.g. from(0, 51.5) returns null, so callers must handle null.
        if (lon == 0 || lat == 0) {
            return null;
        }

        return new TourPoint(lon, lat);
    }

    public TourPoint(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public TourPoint(TourPoint other) {
        lon = other.lon;
        lat = other.lat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TourPoint)) return false;

        TourPoint point = (TourPoint) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the bit patterns that hashCode uses.
        if (Double.compare(point.lon, lon) != 0) return false;
        return Double.compare(point.lat, lat) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(lon);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    private TourPoint(Parcel in) {
        // Must read lon and then lat, the order in which writeToParcel writes them.
        lon = in.readDouble();
        lat = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lon);
        dest.writeDouble(lat);
    }

    public static final Creator<TourPoint> CREATOR =
         new Creator<>() {
        @Override
        public TourPoint createFromParcel(Parcel in) {
            return new TourPoint(in);
        }

        @Override
        public TourPoint[] newArray(int size) {
            return new TourPoint[size];
        }
    };
}
