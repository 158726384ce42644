/*
 * Describes one event a product can raise: type, name, description, color, code and two visibility
 * flags. It carries these across Android parcels. The two constructors take their parameters in
 * different orders, and two nested subclasses fill in fixed values for the offline and online
 * types.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.EventType;

public class ProductEvent implements Parcelable {

    private int id;

    private EventType type;
    private String name;
    private String description;
    private String color;
    private String eventCode;

    private boolean showInNotifications;
    private boolean showInTimeline;

    public ProductEvent() {
    }

    /**
     * The order here is id, type, eventCode, name, description, color, and both flags stay false.
     */
    public ProductEvent(int id, EventType type, String eventCode, String name, String description, String color) {
        this.id = id;
        this.type = type;
        this.eventCode = eventCode;
        this.name = name;
        this.description = description;
        this.color = color;
    }

    /**
     * Unlike the six-argument constructor, eventCode comes after color here, not right after type.
     */
    public ProductEvent(int id, EventType type, String name, String description, String color, String eventCode, boolean showInNotifications, boolean showInTimeline) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.color = color;
        this.eventCode = eventCode;
        this.showInNotifications = showInNotifications;
        this.showInTimeline = showInTimeline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // The type is stored as its ordinal with -1 for null, and each flag as one byte, 1 or 0.
        // The Parcel constructor reads them back in this order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.color);
        dest.writeString(this.eventCode);
        dest.writeByte((byte) (this.showInNotifications ? 1 : 0));
        dest.writeByte((byte) (this.showInTimeline ? 1 : 0));
    }

    protected ProductEvent(Parcel in) {
        this.id = in.readInt();
        int tmpType = in.readInt();
        // Any value other than -1 indexes EventType.values(), so a parcel decodes correctly only
        // while the enum keeps its constant order.
        this.type = tmpType == -1 ? null : EventType.values()[tmpType];
        this.name = in.readString();
        this.description = in.readString();
        this.color = in.readString();
        this.eventCode = in.readString();
        this.showInNotifications = in.readByte() != 0;
        this.showInTimeline = in.readByte() != 0;
    }

    public static final Creator<ProductEvent> CREATOR = new Creator<ProductEvent>() {
        @Override
        public ProductEvent createFromParcel(Parcel source) {
            return new ProductEvent(source);
        }

        @Override
        public ProductEvent[] newArray(int size) {
            return new ProductEvent[size];
        }
    };

    /**
     * Through the eight-argument constructor this gets name "OFFLINE", eventCode "Offline" and
     * both flags true. It has no CREATOR of its own, so a copy read back from a parcel is a plain
     * ProductEvent.
     */
    public static final class OfflineEvent extends ProductEvent {
        public OfflineEvent(int id) {
            super(id, EventType.OFFLINE, "OFFLINE", "No description", "#000000", "Offline", true, true);
        }
    }

    /**
     * Same layout as OfflineEvent, with the ONLINE type and its matching name and code strings.
     */
    public static final class OnlineEvent extends ProductEvent {
        public OnlineEvent(int id) {
            super(id, EventType.ONLINE, "ONLINE", "No description", "#FFFFFF", "Online", true, true);
        }
    }

}
