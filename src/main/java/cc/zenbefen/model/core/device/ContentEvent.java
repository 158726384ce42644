/*
 * Extends a log event with a subtitle, an action title and URL, and an image URL. Equality and
 * parceling first run the parent's logic and then handle these four strings, so in the parcel they
 * always follow the parent's fields. Ordering differs from the parent: this class's compareTo keys
 * itself and any other ContentEvent on ts, and keys other events on resolvedAt when it is
 * positive.
 */
package cc.zenbefen.model.core.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ContentEvent extends LogEvent {

    /**
     * A shared zero-length array that callers can return instead of allocating a new empty one.
     */
    public static ContentEvent[] EMPTY = new ContentEvent[0];

    /**
     * Gson maps the JSON key "subTitle" onto this field.
     */
    @SerializedName("subTitle")
    private String subtitle;
    private String actionTitle;
    private String actionUrl;
    private String imageUrl;

    public ContentEvent() {
    }

    /**
     * hashCode is inherited and hashes only the parent's ids, which stays consistent because equal
     * events share those ids.
     */
    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The parent check compares every LogEvent field; the getClass test above already
        // guarantees that o is a ContentEvent.
        if (!super.equals(o)) {
            return false;
        }
        ContentEvent that = (ContentEvent) o;
        return Objects.equals(subtitle, that.subtitle) &&
                Objects.equals(actionTitle, that.actionTitle) &&
                Objects.equals(actionUrl, that.actionUrl) &&
                Objects.equals(imageUrl, that.imageUrl);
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
        // The parent writes its fields first and these four strings follow; the parcel constructor
        // below reads them in the same order after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.actionTitle);
        dest.writeString(this.actionUrl);
        dest.writeString(this.imageUrl);
    }

    public ContentEvent(long id,
                        int deviceId,
                        EventType eventType,
                        long ts,
                        String name,
                        String description,
                        String subtitle,
                        String actionTitle,
                        String actionUrl,
                        String imageUrl) {
        super(id, deviceId, eventType, ts, name, description);
        this.subtitle = subtitle;
        this.actionTitle = actionTitle;
        this.actionUrl = actionUrl;
        this.imageUrl = imageUrl;
    }

    @Override
    public int compareTo(LogEvent o) {
        // Inside this class, this instanceof ContentEvent is always true, so this event's key is
        // always ts. For example, with ts 100 here and another LogEvent with resolvedAt 200 and ts
        // 50, the comparison is 100 against 200, which gives a negative result.
        final long ts = this instanceof ContentEvent || getResolvedAt() <= 0 ? getTs() : getResolvedAt();
        final long otherTs = o instanceof ContentEvent || o.getResolvedAt() <= 0 ? o.getTs() : o.getResolvedAt();
        return Long.compare(ts, otherTs);
    }

    public ContentEvent(ContentEvent source) {
        super(source);
        this.subtitle = source.subtitle;
        this.actionTitle = source.actionTitle;
        this.actionUrl = source.actionUrl;
        this.imageUrl = source.imageUrl;
    }

    public ContentEvent(Parcel in) {
        super(in);
        this.subtitle = in.readString();
        this.actionTitle = in.readString();
        this.actionUrl = in.readString();
        this.imageUrl = in.readString();
    }

    public static final Parcelable.Creator<ContentEvent> CREATOR = new Parcelable.Creator<ContentEvent>() {
        @Override
        public ContentEvent createFromParcel(Parcel source) {
            return new ContentEvent(source);
        }

        @Override
        public ContentEvent[] newArray(int size) {
            return new ContentEvent[size];
        }
    };
}
