/*
 * Holds a user's profile preferences: notification settings, reporting settings, unit system, and
 * two display flags. set copies notification values into the existing NotificationSettings object,
 * so references already obtained from getNotificationSettings stay current, and it assigns the
 * other values directly. reportingSettings is copied by neither set nor compared by equals or
 * hashCode. equals compares the two flags, the notification settings through
 * NotificationSettings.equals, and the unit system, and hashCode combines the same four values.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.reporting.ReportingSettings;

import java.util.Objects;

public class ProfileSettings {

    private NotificationSettings notificationSettings = new NotificationSettings();
    private ReportingSettings reportingSettings = new ReportingSettings();
    /**
     * null until setUnitSystem or set assigns it; there is no default.
     */
    private MeasurementSystemType unitSystem;
    private boolean keepScreenOn;
    private boolean deviceStateChangePopupOn;

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    public ReportingSettings getReportingSettings() {
        return reportingSettings;
    }

    public MeasurementSystemType getUnitSystem() {
        return unitSystem;
    }

    public boolean isDeviceStateChangePopupOn() {
        return deviceStateChangePopupOn;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    //////////////////////////////////////////////////////////

    public void set(ProfileSettings settings) {
        // The argument must be non-null, since its fields are read directly.
        this.notificationSettings.set(settings.notificationSettings);
        this.unitSystem = settings.unitSystem;
        this.keepScreenOn = settings.keepScreenOn;
        this.deviceStateChangePopupOn = settings.deviceStateChangePopupOn;
    }
    //////////////////////////////////////////////////////////

    public void setDeviceStateChangePopupOn(boolean deviceStateChangePopupOn) {
        this.deviceStateChangePopupOn = deviceStateChangePopupOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public void setUnitSystem(MeasurementSystemType unitSystemType) {
        this.unitSystem = unitSystemType;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ProfileSettings profileSettings = (ProfileSettings) object;

        if (keepScreenOn != profileSettings.keepScreenOn) {
            return false;
        }
        if (deviceStateChangePopupOn != profileSettings.deviceStateChangePopupOn) {
            return false;
        }
        // Objects.equals handles a null on either side before calling NotificationSettings.equals.
        if (!Objects.equals(notificationSettings, profileSettings.notificationSettings)) {
            return false;
        }
        return unitSystem == profileSettings.unitSystem;
    }

    @Override
    public int hashCode() {
        // Uses the multiply-by-31 scheme over the same values equals compares; a null counts as 0.
        int result = notificationSettings != null ? notificationSettings.hashCode() : 0;
        result = 31 * result + (unitSystem != null ? unitSystem.hashCode() : 0);
        result = 31 * result + (keepScreenOn ? 1 : 0);
        result = 31 * result + (deviceStateChangePopupOn ? 1 : 0);
        return result;
    }
}
