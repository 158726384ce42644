/*
 * Destination described by an array of TourPoints, with the rest of its state in BaseDestination.
 * Equality and hashing combine the superclass result with an element-by-element array comparison.
 * Parceling writes the superclass data before the typed array. The no-arg constructor leaves
 * points null, while the copy constructor always produces a non-null array.
 */
package cc.zenbefen.model.core.tracking.destination;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.BaseDestination;
import cc.zenbefen.model.core.tracking.TourPoint;
import cc.zenbefen.model.core.tracking.enums.DestinationType;

import java.util.Arrays;


public final class PolygonDestination extends BaseDestination {

    private TourPoint[] points;

    public PolygonDestination() {
        super(DestinationType.POLYGON);
    }

    /**
     * A null source array becomes an empty one. Otherwise each point is mapped through
     * TourPoint(TourPoint) into a fresh array.
     */
    public PolygonDestination(PolygonDestination other) {
        super(other);
        if (other.points == null) {
            points = new TourPoint[0];
        } else {
            // A null element in other.points would make TourPoint::new throw a
            // NullPointerException.
            points = Arrays.stream(other.points)
                    .map(TourPoint::new)
                    .toArray(TourPoint[]::new);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PolygonDestination that = (PolygonDestination) o;

        // Arrays.equals compares positions in order using TourPoint.equals and treats two null
        // arrays as equal.
        return Arrays.equals(points, that.points);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(points);
        return result;
    }

    public TourPoint[] getPoints() {
        // Returns the internal array itself, so writing into it changes this destination's equals
        // and hashCode results.
        return points;
    }

    private PolygonDestination(Parcel in) {
        super(in);
        // createTypedArray reads the length and the elements that writeTypedArray wrote after the
        // superclass fields; a null array comes back as null.
        points = in.createTypedArray(TourPoint.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(points, flags);
    }

    public static final Parcelable.Creator<PolygonDestination> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public PolygonDestination createFromParcel(Parcel in) {
                    return new PolygonDestination(in);
                }

                @Override
                public PolygonDestination[] newArray(int size) {
                    return new PolygonDestination[size];
                }
            };
}
