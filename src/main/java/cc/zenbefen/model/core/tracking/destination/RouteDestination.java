/*
 * Destination described by an ordered array of TourPoints, with the rest of its state in
 * BaseDestination. The field starts as an empty array, so neither the no-arg nor the copy
 * constructor leaves it null. Only the parcel constructor can set it to null, when a null array
 * was written. Equality, hashing and parceling call the superclass first, then handle the array
 * element by element.
 */
package cc.zenbefen.model.core.tracking.destination;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.BaseDestination;
import cc.zenbefen.model.core.tracking.TourPoint;
import cc.zenbefen.model.core.tracking.enums.DestinationType;

import java.util.Arrays;


public final class RouteDestination extends BaseDestination {

    /**
     * Empty rather than null, so Arrays.hashCode gives 1 here, not the 0 it returns for a null
     * array.
     */
    private TourPoint[] points = new TourPoint[0];

    public RouteDestination() {
        super(DestinationType.ROUTE);
    }

    /**
     * A null source array becomes an empty one. Otherwise each point is mapped through
     * TourPoint(TourPoint) into a fresh array.
     */
    public RouteDestination(RouteDestination other) {
        super(other);
        if (other.points == null) {
            points = new TourPoint[0];
        } else {
            // Element order is kept, which matters because Arrays.equals compares position by
            // position.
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

        RouteDestination that = (RouteDestination) o;

        return Arrays.equals(points, that.points);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(points);
        return result;
    }

    public TourPoint[] getPoints() {
        // Exposes the internal array, not a copy, so changes made through it alter equals and
        // hashCode.
        return points;
    }

    private RouteDestination(Parcel in) {
        super(in);
        // Must follow super(in) to mirror writeToParcel; the length prefix written by
        // writeTypedArray sets the size of the new array.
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

    public static final Parcelable.Creator<RouteDestination> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public RouteDestination createFromParcel(Parcel in) {
                    return new RouteDestination(in);
                }

                @Override
                public RouteDestination[] newArray(int size) {
                    return new RouteDestination[size];
                }
            };
}
