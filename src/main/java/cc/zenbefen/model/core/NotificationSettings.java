/*
 * Holds notification preferences: a priority and five boolean switches, with each switch annotated
 * for gson-fire exclusion by value. Instances cross Android component boundaries as a Parcel,
 * written and read by a matching pair of methods that must keep one field order. set copies all
 * six values from another instance in place and ignores null. equals and hashCode both use all six
 * fields, so two instances with the same settings are interchangeable as map keys until one of
 * them is changed.
 */
package cc.zenbefen.model.core;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.NotificationPriority;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import app.util2.ParcelUtils;

import io.gsonfire.annotations.ExcludeByValue;

public final class NotificationSettings implements Parcelable {

    /**
     * Defaults to high; null is allowed and is parcelled as -1.
     */
    private NotificationPriority priority = NotificationPriority.high;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean notifyWhenOffline;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDisabled;
    /**
     * The three push switches are public fields as well as having accessors, so they can be
     * changed without going through the setters.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    public boolean isDevicePushDisabled;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    public boolean isAutomationPushDisabled;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    public boolean isOtherPushDisabled;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Decoding indexes NotificationPriority.values() with this ordinal, so reader and writer
        // must share the enum constant order.
        dest.writeInt(this.priority == null ? -1 : this.priority.ordinal());
        ParcelUtils.writeBoolean(dest, this.notifyWhenOffline);
        ParcelUtils.writeBoolean(dest, this.isDisabled);
        ParcelUtils.writeBoolean(dest, this.isDevicePushDisabled);
        ParcelUtils.writeBoolean(dest, this.isAutomationPushDisabled);
        ParcelUtils.writeBoolean(dest, this.isOtherPushDisabled);
    }

    public NotificationSettings() {
    }

    /**
     * Reads the priority and then the five flags in the order writeToParcel writes them; a new
     * field must take the same position in both methods or every later value is shifted.
     */
    private NotificationSettings(Parcel in) {
        int tmpPriority = in.readInt();
        this.priority = tmpPriority == -1 ? null : NotificationPriority.values()[tmpPriority];
        this.notifyWhenOffline = ParcelUtils.readBoolean(in);
        this.isDisabled = ParcelUtils.readBoolean(in);
        this.isDevicePushDisabled = ParcelUtils.readBoolean(in);
        this.isAutomationPushDisabled = ParcelUtils.readBoolean(in);
        this.isOtherPushDisabled = ParcelUtils.readBoolean(in);
    }

    public static final Creator<NotificationSettings> CREATOR = new Creator<>() {
        @Override
        public NotificationSettings createFromParcel(Parcel source) {
            return new NotificationSettings(source);
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            return new NotificationSettings[size];
        }
    };

    public NotificationPriority getPriority() {
        return priority;
    }

    public boolean isNotifyWhenOffline() {
        return notifyWhenOffline;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isDevicePushDisabled() {
        return isDevicePushDisabled;
    }

    public boolean isAutomationPushDisabled() {
        return isAutomationPushDisabled;
    }

    public boolean isOtherPushDisabled() {
        return isOtherPushDisabled;
    }

    public void setPriority(NotificationPriority priority) {
        this.priority = priority;
    }

    public void setNotifyWhenOffline(boolean notifyWhenOffline) {
        this.notifyWhenOffline = notifyWhenOffline;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setDevicePushDisabled(boolean devicePushDisabled) {
        isDevicePushDisabled = devicePushDisabled;
    }

    public void setAutomationPushDisabled(boolean automationPushDisabled) {
        isAutomationPushDisabled = automationPushDisabled;
    }

    public void setOtherPushDisabled(boolean otherPushDisabled) {
        isOtherPushDisabled = otherPushDisabled;
    }

    /**
     * A null argument leaves this instance unchanged rather than resetting it; otherwise all six
     * values are copied.
     */
    public void set(NotificationSettings another) {
        if (another != null) {
            this.priority = another.priority;
            this.notifyWhenOffline = another.notifyWhenOffline;
            this.isDisabled = another.isDisabled;
            this.isDevicePushDisabled = another.isDevicePushDisabled;
            this.isAutomationPushDisabled = another.isAutomationPushDisabled;
            this.isOtherPushDisabled = another.isOtherPushDisabled;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        var that = (NotificationSettings) o;
        return notifyWhenOffline == that.notifyWhenOffline
                && isDisabled == that.isDisabled
                && isDevicePushDisabled == that.isDevicePushDisabled
                && isAutomationPushDisabled == that.isAutomationPushDisabled
                && isOtherPushDisabled == that.isOtherPushDisabled
                && priority == that.priority;
    }

    @Override
    public int hashCode() {
        // Built from the same six fields as equals, so equal settings always share a hash;
        // changing a setting after the object is placed in a hash-based collection moves it to
        // another bucket.
        return Objects.hash(
                priority,
                notifyWhenOffline,
                isDisabled,
                isDevicePushDisabled,
                isAutomationPushDisabled,
                isOtherPushDisabled
        );
    }
}
