/*
 * Models one device event with its identity numbers, type, timestamp, resolution details and
 * display fields such as icon and device name. Equality compares every field, while the hash uses
 * only the five id fields. Events are ordered by resolution time when it is positive, and by ts
 * otherwise. Parceling writes the fields in a fixed order, encoding eventType as its ordinal with
 * -1 for null; the copy constructor and the parcel constructor are also used by subclasses, which
 * add their own fields after these.
 */
package cc.zenbefen.model.core.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class LogEvent implements Parcelable, Comparable<LogEvent> {

    /**
     * A shared zero-length array that callers can return instead of allocating a new empty one.
     */
    public static final LogEvent[] EMPTY = new LogEvent[0];

    private long id;
    private int deviceId;
    private int productId;
    private int orgId;
    private int eventId;

    private EventType eventType;
    private long ts;

    /**
     * Through ExcludeFalseBooleanStrategy, gson-fire decides for each value whether this flag is
     * included when serializing.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isResolved;

    private String resolvedBy;
    private long resolvedById;
    /**
     * A value of zero or less counts as unset, and compareTo then falls back to ts.
     */
    private long resolvedAt;
    private String resolvedComment;
    private String icon;
    private String name;
    private String description;

    private String deviceName;
    private String deviceIcon;

    public LogEvent() {
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LogEvent event = (LogEvent) o;
        // Equality needs every field, display fields included, to match; because of the getClass
        // test, a LogEvent never equals a ContentEvent even when their shared fields agree.
        return id == event.id &&
                productId == event.productId &&
                deviceId == event.deviceId &&
                orgId == event.orgId &&
                eventId == event.eventId &&
                ts == event.ts &&
                isResolved == event.isResolved &&
                resolvedById == event.resolvedById &&
                resolvedAt == event.resolvedAt &&
                eventType == event.eventType &&
                Objects.equals(resolvedBy, event.resolvedBy) &&
                Objects.equals(resolvedComment, event.resolvedComment) &&
                Objects.equals(icon, event.icon) &&
                Objects.equals(name, event.name) &&
                Objects.equals(description, event.description) &&
                Objects.equals(deviceName, event.deviceName) &&
                Objects.equals(deviceIcon, event.deviceIcon);
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getEventId() {
        return eventId;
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

    public long getResolvedById() {
        return resolvedById;
    }

    public String getResolvedComment() {
        return resolvedComment;
    }

    public long getTs() {
        return ts;
    }

    @Override
    public int hashCode() {
        // Only the five ids are hashed, which is consistent with equals because equal events
        // always have equal ids.
        return Objects.hash(id, productId, deviceId, orgId, eventId);
    }

    /**
     * True when the resolver id is zero or less, or when the resolver name is null or empty; for
     * example, resolvedById 7 with resolvedBy null gives true. It does not check isResolved.
     */
    public boolean isAutoResolved() {
        return resolvedById <= 0 || TextUtils.isEmpty(resolvedBy);
    }

    public boolean isResolved() {
        return isResolved;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Sets only the flag; resolvedAt, resolvedBy and resolvedComment have their own setters, and
     * this one does not change them.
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

    /**
     * The output leaves out icon, deviceName and deviceIcon, even though equals compares them.
     */
    @Override
    public String toString() {
        return "LogEvent{" +
                "id=" + id +
                ", deviceId=" + deviceId +
                ", productId=" + productId +
                ", orgId=" + orgId +
                ", eventId=" + eventId +
                ", eventType=" + eventType +
                ", ts=" + ts +
                ", isResolved=" + isResolved +
                ", resolvedById='" + resolvedById + '\'' +
                ", resolvedBy='" + resolvedBy + '\'' +
                ", resolvedAt=" + resolvedAt +
                ", resolvedComment='" + resolvedComment + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.productId);
        dest.writeInt(this.orgId);
        dest.writeInt(this.eventId);
        // Stores the ordinal, with -1 for a null type; the reader indexes EventType.values() with
        // it, so both sides need the same enum order.
        dest.writeInt(this.eventType == null ? -1 : this.eventType.ordinal());
        dest.writeLong(this.ts);
        // Parcel has no boolean writer here, so the flag is written as a byte, 1 for true and 0
        // for false, and read back as true for any non-zero byte.
        dest.writeByte(this.isResolved ? (byte) 1 : (byte) 0);
        dest.writeString(this.resolvedBy);
        dest.writeLong(this.resolvedById);
        dest.writeLong(this.resolvedAt);
        dest.writeString(this.resolvedComment);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceIcon);
    }

    /**
     * Copies every field, so the copy equals the source; the strings are shared, which is harmless
     * because they are immutable.
     */
    public LogEvent(LogEvent source) {
        this.id = source.id;
        this.deviceId = source.deviceId;
        this.productId = source.productId;
        this.orgId = source.orgId;
        this.eventId = source.eventId;
        this.eventType = source.eventType;
        this.ts = source.ts;
        this.isResolved = source.isResolved;
        this.resolvedBy = source.resolvedBy;
        this.resolvedAt = source.resolvedAt;
        this.resolvedById = source.resolvedById;
        this.resolvedComment = source.resolvedComment;
        this.icon = source.icon;
        this.name = source.name;
        this.description = source.description;
        this.deviceName = source.deviceName;
        this.deviceIcon = source.deviceIcon;
    }

    /**
     * Each side uses resolvedAt when it is positive and ts otherwise. For example, with A at
     * resolvedAt 0 and ts 500 and B at resolvedAt 300 and ts 100, the comparison is 500 against
     * 300, so A sorts after B. Different events with the same key compare as 0.
     */
    @Override
    public int compareTo(LogEvent o) {
        final long timestamp;
        if (getResolvedAt() > 0) {
            timestamp = getResolvedAt();
        } else {
            timestamp = getTs();
        }

        final long eventTimestamp;
        if (o.getResolvedAt() > 0) {
            eventTimestamp = o.getResolvedAt();
        } else {
            eventTimestamp = o.getTs();
        }

        return Long.compare(timestamp, eventTimestamp);
    }

    /**
     * Leaves productId, orgId, eventId and all resolution fields at their defaults of zero, false
     * or null.
     */
    public LogEvent(long id,
                    int deviceId,
                    EventType eventType,
                    long ts,
                    String name,
                    String description) {
        this.id = id;
        this.deviceId = deviceId;
        this.eventType = eventType;
        this.ts = ts;
        this.name = name;
        this.description = description;
    }

    /**
     * Package-private so that CREATOR and subclasses in this package, such as ContentEvent, can
     * read the shared fields before reading their own.
     */
    LogEvent(Parcel in) {
        this.id = in.readLong();
        this.deviceId = in.readInt();
        this.productId = in.readInt();
        this.orgId = in.readInt();
        this.eventId = in.readInt();
        int tmpEventType = in.readInt();
        // Turns the -1 sentinel back into null; any other value is used as an index into
        // EventType.values().
        this.eventType = tmpEventType == -1 ? null : EventType.values()[tmpEventType];
        this.ts = in.readLong();
        this.isResolved = in.readByte() != 0;
        this.resolvedBy = in.readString();
        this.resolvedById = in.readLong();
        this.resolvedAt = in.readLong();
        this.resolvedComment = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.deviceName = in.readString();
        this.deviceIcon = in.readString();
    }

    public static final Parcelable.Creator<LogEvent> CREATOR = new Parcelable.Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel source) {
            return new LogEvent(source);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };
}
