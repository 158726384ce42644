/*
 * Destination that holds a single TourPoint on top of the state kept by BaseDestination. Copying,
 * equality, hashing and parceling each call the superclass first and then handle the point. The
 * point is null after the no-arg constructor and has no setter here, so only the copy and parcel
 * constructors fill it.
 */
package cc.zenbefen.model.core.tracking.destination;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.BaseDestination;
import cc.zenbefen.model.core.tracking.TourPoint;
import cc.zenbefen.model.core.tracking.enums.DestinationType;

public final class CheckpointDestination extends BaseDestination {

    private TourPoint point;

    public CheckpointDestination() {
        super(DestinationType.CHECKPOINT);
    }

    public CheckpointDestination(CheckpointDestination other) {
        super(other);
        // A fresh TourPoint is built, so the copy shares no point instance with other; a null
        // point stays null.
        point = other.point == null
                ? null
                : new TourPoint(other.point);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the classes must match exactly, a destination of another subclass never compares
        // equal, even with the same point.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CheckpointDestination that = (CheckpointDestination) o;

        return point != null ? point.equals(that.point) : that.point == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (point != null ? point.hashCode() : 0);
        return result;
    }

    public TourPoint getPoint() {
        return point;
    }

    private CheckpointDestination(Parcel in) {
        super(in);
        // Reads only after super(in) has consumed the superclass fields, mirroring writeToParcel;
        // a null written by writeParcelable comes back as null.
        point = in.readParcelable(TourPoint.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(point, flags);
    }

    public static final Parcelable.Creator<CheckpointDestination> CREATOR = new Parcelable.Creator<>() {
        @Override
        public CheckpointDestination createFromParcel(Parcel in) {
            return new CheckpointDestination(in);
        }

        @Override
        public CheckpointDestination[] newArray(int size) {
            return new CheckpointDestination[size];
        }
    };
}
