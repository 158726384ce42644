/*
 * Represents one entry of a device's event log: its id, device, product and organization ids,
 * event type, timestamp, resolution details, icon, name and description. Instances pass between
 * Android components as Parcelables. writeToParcel and the package-private Parcel constructor
 * handle the fields in one fixed order, which ContentEvent extends by appending its own. Identity
 * is the id alone, and copyAndAdd duplicates lists while keeping ContentEvent entries as
 * ContentEvent.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LogEvent implements Parcelable {

    /**
     * A shared zero-length array.
     */
    public final static LogEvent[] EMPTY = new LogEvent[0];

    public static final Parcelable.Creator<LogEvent> CREATOR = new Parcelable.Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel in) {
            return new LogEvent(in);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };

    private long id;
    private int deviceId;
    private int productId;
    private int orgId;
    private EventType eventType;
    private long ts;
    private boolean isResolved;
    private String resolvedBy;
    private long resolvedAt;
    private String resolvedComment;
    private String icon;

    private String name;
    private String description;

    public LogEvent() {

    }

    /**
     * Leaves productId, orgId and resolvedAt at 0, isResolved false, and resolvedBy,
     * resolvedComment and icon null.
     */
    public LogEvent(long id, int deviceId, EventType eventType, long ts, String name, String description) {
        this.id = id;
        this.deviceId = deviceId;
        this.eventType = eventType;
        this.ts = ts;
        this.name = name;
        this.description = description;
    }

    public LogEvent(LogEvent other) {
        this.id = other.id;
        this.deviceId = other.deviceId;
        this.productId = other.productId;
        this.orgId = other.orgId;
        this.eventType = other.eventType;
        this.ts = other.ts;
        this.isResolved = other.isResolved;
        this.resolvedBy = other.resolvedBy;
        this.resolvedAt = other.resolvedAt;
        this.resolvedComment = other.resolvedComment;
        this.icon = other.icon;
        this.name = other.name;
        this.description = other.description;
    }

    /**
     * Package-private so that both CREATOR and ContentEvent's Parcel constructor can call it. The
     * read order must stay exactly that of writeToParcel.
     */
    LogEvent(Parcel in) {
        id = in.readLong();
        deviceId = in.readInt();
        productId = in.readInt();
        orgId = in.readInt();
        int tmpEventType = in.readInt();
        // -1 stands for a null type. Any other value is an EventType ordinal, so reordering the
        // EventType constants would change what parceled events read back as.
        eventType = tmpEventType == -1 ? null : EventType.values()[tmpEventType];
        ts = in.readLong();
        isResolved = in.readByte() != 0;
        resolvedBy = in.readString();
        resolvedAt = in.readLong();
        resolvedComment = in.readString();
        icon = in.readString();
        name = in.readString();
        description = in.readString();
    }

    /**
     * Checks instanceof so each ContentEvent is copied with its extra fields instead of being
     * reduced to a plain LogEvent. dest is appended to, not cleared.
     */
    public static void copyAndAdd(List<LogEvent> dest, List<LogEvent> source) {
        for (LogEvent logEvent : source) {
            if (logEvent instanceof ContentEvent) {
                dest.add(new ContentEvent((ContentEvent) logEvent));
            } else {
                dest.add(new LogEvent(logEvent));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a LogEvent and a ContentEvent with the same id
        // are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        LogEvent logEvent = (LogEvent) o;

        // Only the id counts: two events with the same id are equal even if their timestamps or
        // resolution state differ.
        return id == logEvent.id;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getProductId() {
        return productId;
    }

    public long getResolvedAt() {
        return resolvedAt;
    }

    public String getResolvedBy() {
        return resolvedBy;
    }

    public String getResolvedComment() {
        return resolvedComment;
    }

    public long getTs() {
        return ts;
    }

    public boolean isResolved() {
        return isResolved;
    }

    /**
     * The resolution fields are the only ones with setters.
     */
    public void setResolved(boolean resolved) {
        isResolved = resolved;
    }

    public void setResolvedAt(long resolvedAt) {
        this.resolvedAt = resolvedAt;
    }

    public void setResolvedBy(String resolvedBy) {
        this.resolvedBy = resolvedBy;
    }

    public void setResolvedComment(String resolvedComment) {
        this.resolvedComment = resolvedComment;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For id 0x100000002, the
        // expression is 0x100000002 ^ 0x1 = 0x100000003, which casts to 3. This matches equals,
        // since both use only the id.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LogEvent{" +
                "id=" + id +
                ", deviceId=" + deviceId +
                ", productId=" + productId +
                ", orgId=" + orgId +
                ", eventType=" + eventType +
                ", ts=" + ts +
                ", isResolved=" + isResolved +
                ", resolvedBy='" + resolvedBy + '\'' +
                ", resolvedAt=" + resolvedAt +
                ", resolvedComment='" + resolvedComment + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.productId);
        dest.writeInt(this.orgId);
        // Uses the same convention as the reading side, writing -1 for a null type.
        dest.writeInt(this.eventType == null ? -1 : this.eventType.ordinal());
        dest.writeLong(this.ts);
        // The boolean is written as a single byte, and the Parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte(this.isResolved ? (byte) 1 : (byte) 0);
        dest.writeString(this.resolvedBy);
        dest.writeLong(this.resolvedAt);
        dest.writeString(this.resolvedComment);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }
}
