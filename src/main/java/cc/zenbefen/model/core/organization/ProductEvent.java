/*
 * Holds one product event definition (its type, name, description, color, code and two visibility
 * flags) and moves it through JSON and Parcel. The two flags carry a gsonfire ExcludeByValue
 * annotation, which hands the decision whether to serialize each value to
 * ExcludeFalseBooleanStrategy. OfflineEvent and OnlineEvent are fixed presets built on the
 * eight-argument constructor.
 */
package cc.zenbefen.model.core.organization;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.EventType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.ExcludeByValue;

public class ProductEvent implements Parcelable {

    private int id;
    private EventType type;
    private String name;
    private String description;
    private String color;
    private String eventCode;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showInNotifications;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showInTimeline;

    /**
     * Takes eventCode before name, unlike the eight-argument constructor, and leaves both
     * visibility flags false.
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
     * Here the order is name, description, color, then eventCode, so callers passing arguments by
     * position must follow it.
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

    public ProductEvent() {
    }

    protected ProductEvent(Parcel in) {
        this.id = in.readInt();
        int tmpType = in.readInt();
        // writeToParcel writes -1 for a null type. Other values index EventType.values(), so both
        // ends need the same constant order.
        this.type = tmpType == -1 ? null : EventType.values()[tmpType];
        this.name = in.readString();
        this.description = in.readString();
        this.color = in.readString();
        this.eventCode = in.readString();
        this.showInNotifications = in.readByte() != 0;
        this.showInTimeline = in.readByte() != 0;
    }

    public static final class OfflineEvent extends ProductEvent {

        public OfflineEvent(int id) {
            // Through the eight-argument constructor this gives name "OFFLINE", description "No
            // description", color "#000000", event code "Offline", and both flags true.
            super(id, EventType.OFFLINE, "OFFLINE", "No description", "#000000", "Offline", true, true);
        }
    }

    public static final class OnlineEvent extends ProductEvent {

        public OnlineEvent(int id) {
            super(id, EventType.ONLINE, "ONLINE", "No description", "#FFFFFF", "Online", true, true);
        }
    }


    public static final Creator<ProductEvent> CREATOR = new Creator<>() {
        @Override
        public ProductEvent createFromParcel(Parcel source) {
            return new ProductEvent(source);
        }

        @Override
        public ProductEvent[] newArray(int size) {
            return new ProductEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.color);
        dest.writeString(this.eventCode);
        // Each boolean travels as one byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.showInNotifications ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showInTimeline ? (byte) 1 : (byte) 0);
    }
}
