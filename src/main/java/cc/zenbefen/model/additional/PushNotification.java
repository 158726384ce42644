/*
 * Holds a notification's title, message, link and button text as immutable strings and passes them
 * between Android components as a Parcelable. The public constructor stores its arguments as
 * given, including null. writeToParcel and the private Parcel constructor move the four strings in
 * the same fixed order, and CREATOR connects the read side to the framework. equals and hashCode
 * both cover all four fields.
 */
package cc.zenbefen.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PushNotification implements Parcelable {

    private final String title;
    private final String message;
    private final String link;
    private final String buttonText;

    public PushNotification(String title, String message, String link, String buttonText) {
        this.title = title;
        this.message = message;
        this.link = link;
        this.buttonText = buttonText;
    }

    /**
     * Must read title, message, link and buttonText in the order writeToParcel writes them, or the
     * values land in the wrong fields.
     */
    private PushNotification(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.link = in.readString();
        this.buttonText = in.readString();
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.link);
        dest.writeString(this.buttonText);
    }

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

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; Objects.hash accepts nulls.
        return Objects.hash(title, message, link, buttonText);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a PushNotification.
        if (o == null || getClass() != o.getClass()) return false;
        PushNotification that = (PushNotification) o;
        return Objects.equals(title, that.title) &&
                Objects.equals(message, that.message) &&
                Objects.equals(link, that.link) &&
                Objects.equals(buttonText, that.buttonText);
    }

    @Override
    public String toString() {
        return "PushNotification{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", link='" + link + '\'' +
                ", buttonText='" + buttonText + '\'' +
                '}';
    }
}
