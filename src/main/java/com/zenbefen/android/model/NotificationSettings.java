/*
 * Holds three notification preferences: a priority, which starts at high, and two flags, which
 * start off. The copy constructor and set copy all three values. equals and hashCode cover the
 * same three values, and ProfileSettings.equals relies on that comparison.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.NotificationPriority;

public final class NotificationSettings {

    private NotificationPriority priority = NotificationPriority.high;
    private boolean notifyWhenOffline = false;
    private boolean isDisabled = false;

    public NotificationSettings() {

    }

    public NotificationSettings(NotificationSettings reference) {
        this.set(reference);
    }

    public void set(NotificationSettings reference) {
        // A null reference leaves the current values untouched, so new NotificationSettings(null)
        // keeps the defaults.
        if (reference == null) {
            return;
        }

        this.priority = reference.priority;
        this.notifyWhenOffline = reference.notifyWhenOffline;
        this.isDisabled = reference.isDisabled;
    }

    public NotificationPriority getPriority() {
        return priority;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isNotifyWhenOffline() {
        return notifyWhenOffline;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setNotifyWhenOffline(boolean notifyWhenOffline) {
        this.notifyWhenOffline = notifyWhenOffline;
    }

    public void setPriority(NotificationPriority priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NotificationSettings otherNotificationSettings = (NotificationSettings) o;

        if (this.notifyWhenOffline != otherNotificationSettings.notifyWhenOffline) {
            return false;
        }
        if (this.isDisabled != otherNotificationSettings.isDisabled) {
            return false;
        }
        return priority == otherNotificationSettings.priority;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme; a null priority counts as 0
        // and each flag as 1 or 0.
        int result = priority != null ? priority.hashCode() : 0;
        result = 31 * result + (notifyWhenOffline ? 1 : 0);
        result = 31 * result + (isDisabled ? 1 : 0);
        return result;
    }
}
