/*
 * An immutable notification that holds a title, a message and two link strings, zenbefenLink and
 * link, and moves between components as a Parcelable. Each of the four strings may be null, and
 * equality and hashing cover all four.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotification implements Parcelable {

    private final String title;
    private final String message;
    private final String zenbefenLink;
    private final String link;

    /**
     * Stores the arguments as given. Nulls are allowed, and equals, hashCode and toString all
     * handle them.
     */
    public PushNotification(String title, String message, String zenbefenLink, String link) {
        this.title = title;
        this.message = message;
        this.zenbefenLink = zenbefenLink;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getZenbefenLink() {
        return zenbefenLink;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushNotification that = (PushNotification) o;
        // Each string is compared in a null-aware way: two nulls are equal, but null and a value
        // are not.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (zenbefenLink != null ? !zenbefenLink.equals(that.zenbefenLink) : that.zenbefenLink != null)
            return false;
        return link != null ? link.equals(that.link) : that.link == null;
    }

    @Override
    public int hashCode() {
        // Hash with multiplier 31 over the same four fields equals compares, with null counting as
        // 0, so equal objects always hash equally.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (zenbefenLink != null ? zenbefenLink.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, e.g. link='null'.
        return "PushNotification{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", zenbefenLink='" + zenbefenLink + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the private Parcel constructor exactly. Strings are read back in the order
        // title, message, zenbefenLink, link.
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.zenbefenLink);
        dest.writeString(this.link);
    }

    private PushNotification(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.zenbefenLink = in.readString();
        this.link = in.readString();
    }

    /**
     * Android looks up this static field to rebuild a PushNotification from a Parcel. newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel source) {
            return new PushNotification(source);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

}
