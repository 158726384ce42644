/*
 * Stores a profile's notification settings, unit system and three boolean switches. It can be
 * copied through the constructor, set or clone, and passed through an Android Parcel. Every copy
 * path fills this object's own NotificationSettings through its set method instead of sharing the
 * source's instance. equals and hashCode both cover all five fields, so the two stay consistent.
 */
package cc.zenbefen.model.core;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.MeasurementSystemType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class ProfileSettings implements Parcelable {

    /**
     * Created eagerly so the copy paths can call set on it; only the Parcel constructor replaces
     * it with the instance read from the parcel.
     */
    private NotificationSettings notificationSettings = new NotificationSettings();
    private MeasurementSystemType unitSystem;

    /**
     * gson-fire's ExcludeByValue hands this field to the named strategy class, which decides
     * whether its value is left out of the JSON; the same annotation sits on the other two
     * booleans.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean keepScreenOn;
    @Deprecated
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean deviceStateChangePopupOn;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean singleDeviceModeOn;

    public ProfileSettings() {
    }

    /**
     * Copies into the freshly created NotificationSettings through set, so the new object holds
     * its own instance rather than the source's reference.
     */
    public ProfileSettings(ProfileSettings settings) {
        this.notificationSettings.set(settings.notificationSettings);
        this.unitSystem = settings.unitSystem;
        this.keepScreenOn = settings.keepScreenOn;
        this.deviceStateChangePopupOn = settings.deviceStateChangePopupOn;
        this.singleDeviceModeOn = settings.singleDeviceModeOn;
    }

    /**
     * Reads in the order writeToParcel writes; -1 means no unit system and any other value is an
     * ordinal, so reordering MeasurementSystemType constants changes what earlier parcels decode
     * to.
     */
    private ProfileSettings(Parcel in) {
        notificationSettings = in.readParcelable(NotificationSettings.class.getClassLoader());
        int temp = in.readInt();
        this.unitSystem = temp == -1 ? null : MeasurementSystemType.values()[temp];
        this.keepScreenOn = in.readByte() != 0;
        this.deviceStateChangePopupOn = in.readByte() != 0;
        this.singleDeviceModeOn = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProfileSettings that = (ProfileSettings) o;
        if (this.keepScreenOn != that.keepScreenOn) {
            return false;
        }
        if (this.deviceStateChangePopupOn != that.deviceStateChangePopupOn) {
            return false;
        }
        if (this.singleDeviceModeOn != that.singleDeviceModeOn) {
            return false;
        }
        if (!Objects.equals(notificationSettings, that.notificationSettings)) {
            return false;
        }
        return unitSystem == that.unitSystem;
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    public MeasurementSystemType getUnitSystem() {
        return unitSystem;
    }

    @Override
    public int hashCode() {
        // Standard multiply-by-31 chain: with a notification hash of 0, no unit system and only
        // keepScreenOn true, the steps give 0, 0, 1, 31, 961.
        int result = notificationSettings != null ? notificationSettings.hashCode() : 0;
        result = 31 * result + (unitSystem != null ? unitSystem.hashCode() : 0);
        result = 31 * result + (keepScreenOn ? 1 : 0);
        result = 31 * result + (deviceStateChangePopupOn ? 1 : 0);
        result = 31 * result + (singleDeviceModeOn ? 1 : 0);
        return result;
    }

    @Deprecated
    public boolean isDeviceStateChangePopupOn() {
        return deviceStateChangePopupOn;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isSingleDeviceModeOn() {
        return singleDeviceModeOn;
    }

    /**
     * Performs the same field-by-field copy as the copy constructor, but on an existing object, so
     * anyone holding a reference to it sees the new values.
     */
    public void set(ProfileSettings profileSettings) {
        this.notificationSettings.set(profileSettings.notificationSettings);
        this.unitSystem = profileSettings.unitSystem;
        this.keepScreenOn = profileSettings.keepScreenOn;
        this.deviceStateChangePopupOn = profileSettings.deviceStateChangePopupOn;
        this.singleDeviceModeOn = profileSettings.singleDeviceModeOn;
    }

    @Deprecated
    public void setDeviceStateChangePopupOn(boolean deviceStateChangePopupOn) {
        this.deviceStateChangePopupOn = deviceStateChangePopupOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public void setSingleDeviceModeOn(boolean singleDeviceModeOn) {
        this.singleDeviceModeOn = singleDeviceModeOn;
    }

    public void setUnitSystem(MeasurementSystemType unitSystem) {
        this.unitSystem = unitSystem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(notificationSettings, flags);
        dest.writeInt(unitSystem == null ? -1 : unitSystem.ordinal());
        // Each boolean is written as one byte, 1 or 0, and the Parcel constructor reads any
        // non-zero byte as true.
        dest.writeByte((byte) (keepScreenOn ? 1 : 0));
        dest.writeByte((byte) (deviceStateChangePopupOn ? 1 : 0));
        dest.writeByte((byte) (singleDeviceModeOn ? 1 : 0));
    }

    public static final Creator<ProfileSettings> CREATOR = new Creator<ProfileSettings>() {
        @Override
        public ProfileSettings createFromParcel(Parcel in) {
            return new ProfileSettings(in);
        }

        @Override
        public ProfileSettings[] newArray(int size) {
            return new ProfileSettings[size];
        }
    };

    @Override
    public ProfileSettings clone() {
        return new ProfileSettings(this);
    }
}
