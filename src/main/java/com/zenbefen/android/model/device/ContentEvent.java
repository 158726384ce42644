/*
 * Extends LogEvent with four strings (subtitle, action title, action URL and image URL), and is
 * the class EventType.getEventClass gives for CONTENT events. Parceling writes the LogEvent fields
 * first through super, then these four strings in a fixed order that the Parcel constructor reads
 * back the same way. Copies are made field by field, and cloneAndAdd uses them to duplicate whole
 * lists.
 */
package com.zenbefen.android.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Equality is inherited from LogEvent, which compares the exact class and the id, so a
 * ContentEvent never equals a LogEvent with the same id.
 */
public class ContentEvent extends LogEvent {

    /**
     * Declared as a creator of LogEvent, yet createFromParcel builds ContentEvent objects, while
     * newArray returns a plain LogEvent array.
     */
    public static final Parcelable.Creator<LogEvent> CREATOR = new Parcelable.Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel source) {
            return new ContentEvent(source);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };

    /**
     * Gson reads and writes this field under the JSON key "subTitle".
     */
    @SerializedName("subTitle")
    private String subtitle;
    private String actionTitle;
    private String actionUrl;
    private String imageUrl;

    /**
     * A shared zero-length array.
     */
    public static ContentEvent[] EMPTY = new ContentEvent[0];

    public ContentEvent() {
    }

    public ContentEvent(long id, int deviceId, EventType eventType, long ts, String name, String description,
                        String subtitle, String actionText, String actionUrl, String imageUrl) {
        super(id, deviceId, eventType, ts, name, description);
        this.subtitle = subtitle;
        // The actionText parameter is stored in the actionTitle field.
        this.actionTitle = actionText;
        this.actionUrl = actionUrl;
        this.imageUrl = imageUrl;
    }

    public ContentEvent(ContentEvent other) {
        super(other);
        this.subtitle = other.subtitle;
        this.actionTitle = other.actionTitle;
        this.actionUrl = other.actionUrl;
        this.imageUrl = other.imageUrl;
    }

    public ContentEvent(Parcel in) {
        // The base class must read its fields first, because writeToParcel writes them before the
        // four subclass strings.
        super(in);
        this.subtitle = in.readString();
        this.actionTitle = in.readString();
        this.actionUrl = in.readString();
        this.imageUrl = in.readString();
    }

    /**
     * Appends copies to dest without clearing it, so entries already in dest stay. The String
     * fields are shared between the copy and the source, which is harmless because Strings are
     * immutable.
     */
    public static void cloneAndAdd(List<ContentEvent> dest, List<ContentEvent> source) {
        for (ContentEvent logEvent : source) {
            dest.add(new ContentEvent(logEvent));
        }
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        // The base fields are private in LogEvent, so they are printed through getters. productId,
        // orgId and icon are not included.
        return "ContentEvent{" +
                "id=" + getId() +
                ", deviceId=" + getDeviceId() +
                ", eventType=" + getEventType() +
                ", ts=" + getTs() +
                ", isResolved=" + isResolved() +
                ", resolvedBy='" + getResolvedBy() + '\'' +
                ", resolvedAt=" + getResolvedAt() +
                ", resolvedComment='" + getResolvedComment() + '\'' +
                ", name='" + getName() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", actionText='" + actionTitle + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Super writes first so the order matches the Parcel constructor, which calls super(in)
        // before reading subtitle.
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.actionTitle);
        dest.writeString(this.actionUrl);
        dest.writeString(this.imageUrl);
    }
}
