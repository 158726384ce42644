/*
 * An immutable position-and-time value that Android can pass between components as a Parcelable.
 * writeToParcel writes lon, lat and ts in that order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in the same order. equals and hashCode use all three fields, so
 * two points match only when both position and time are the same.
 */
package cc.zenbefen.model.core.tracking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where and when a vehicle arrived at or left a destination of an order: coordinates and a
 * timestamp in milliseconds.
 */
public final class OrderPoint implements Parcelable {

    public final double lon;
    public final double lat;
    public final long ts;

    public OrderPoint(double lon, double lat, long ts) {
        this.lon = lon;
        this.lat = lat;
        this.ts = ts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrderPoint)) return false;
        OrderPoint that = (OrderPoint) o;
        // Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, unlike ==, which
        // keeps equals in step with Double.hashCode.
        return Double.compare(that.lon, lon) == 0 && Double.compare(that.lat, lat) == 0 && ts == that.ts;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(lon);
        result = 31 * result + Double.hashCode(lat);
        result = 31 * result + Long.hashCode(ts);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lon);
        dest.writeDouble(this.lat);
        dest.writeLong(this.ts);
    }

    /**
     * Must read in the exact write order; swapping only one side would exchange lon and lat
     * without any error.
     */
    private OrderPoint(Parcel in) {
        this.lon = in.readDouble();
        this.lat = in.readDouble();
        this.ts = in.readLong();
    }

    public static final Parcelable.Creator<OrderPoint> CREATOR = new Parcelable.Creator<OrderPoint>() {
        @Override
        public OrderPoint createFromParcel(Parcel source) {
            return new OrderPoint(source);
        }

        @Override
        public OrderPoint[] newArray(int size) {
            return new OrderPoint[size];
        }
    };
}
