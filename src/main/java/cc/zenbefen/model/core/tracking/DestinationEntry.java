/*
 * Records one stay at a destination: arrival and exit points, a delay, a duration and a
 * modification time. updateLeft closes a stay by setting the exit, deriving the duration and
 * stamping lastModifiedTs. isUpdatedSince then compares that stamp against a caller's last check.
 * Instances can be copied through the copy constructor and passed as Parcelables.
 */
package cc.zenbefen.model.core.tracking;

import android.os.Parcel;
import android.os.Parcelable;

public final class DestinationEntry implements Parcelable {

    private long id;
    private OrderPoint arrived;
    private OrderPoint exit;

    private int delay;
    private int duration;

    private long lastModifiedTs;

    public DestinationEntry() {
    }

    public DestinationEntry(long id, OrderPoint arrived, OrderPoint exit, int delay, int duration, long lastModifiedTs) {
        this.id = id;
        this.arrived = arrived;
        this.exit = exit;
        this.delay = delay;
        this.duration = duration;
        this.lastModifiedTs = lastModifiedTs;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * False until an exit point is set, for example by updateLeft.
     */
    public boolean hasExitPoint() {
        return this.exit != null;
    }

    public OrderPoint getArrived() {
        return arrived;
    }

    public void setArrived(OrderPoint arrived) {
        this.arrived = arrived;
    }

    public OrderPoint getExit() {
        return exit;
    }

    public void setExit(OrderPoint exit) {
        this.exit = exit;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getLastModifiedTs() {
        return lastModifiedTs;
    }

    public boolean isUpdatedSince(long lastCheckedTs) {
        // Strictly greater: with lastModifiedTs 5000, a check at 5000 returns false and a check at
        // 4999 returns true.
        return lastModifiedTs > lastCheckedTs;
    }

    public void setLastModifiedTs(long lastModifiedTs) {
        this.lastModifiedTs = lastModifiedTs;
    }

    public void updateLeft(OrderPoint left) {
        this.exit = left;
        // The ts difference is divided by 1000, truncated and clamped at zero. For example,
        // arrived.ts 10000 and exit.ts 75500 give 65, while an exit before the arrival gives 0
        // rather than a negative value. Both points must be non-null.
        this.duration = Math.max((int) ((exit.ts - arrived.ts) / 1000), 0);
        // A wall-clock stamp, so isUpdatedSince reports this change to callers whose last check
        // came earlier.
        this.lastModifiedTs = System.currentTimeMillis();
    }

    public boolean exitAndArrivalIsSame() {
        // Delegates to OrderPoint.equals, so arrived must be non-null.
        return arrived.equals(exit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeParcelable(this.arrived, flags);
        dest.writeParcelable(this.exit, flags);
        dest.writeInt(this.delay);
        dest.writeInt(this.duration);
        dest.writeLong(this.lastModifiedTs);
    }

    public DestinationEntry(DestinationEntry in) {
        this.id = in.id;
        // Shares the OrderPoint objects with the source rather than duplicating them.
        this.arrived = in.arrived;
        this.exit = in.exit;
        this.delay = in.delay;
        this.duration = in.duration;
        this.lastModifiedTs = in.lastModifiedTs;
    }

    /**
     * Reads in the order writeToParcel writes, and either point comes back null if it was written
     * as null.
     */
    protected DestinationEntry(Parcel in) {
        this.id = in.readLong();
        this.arrived = in.readParcelable(OrderPoint.class.getClassLoader());
        this.exit = in.readParcelable(OrderPoint.class.getClassLoader());
        this.delay = in.readInt();
        this.duration = in.readInt();
        this.lastModifiedTs = in.readLong();
    }

    public static final Creator<DestinationEntry> CREATOR = new Creator<>() {
        @Override
        public DestinationEntry createFromParcel(Parcel source) {
            return new DestinationEntry(source);
        }

        @Override
        public DestinationEntry[] newArray(int size) {
            return new DestinationEntry[size];
        }
    };
}
