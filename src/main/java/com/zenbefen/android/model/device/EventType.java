/*
 * Classifies event log entries. Each kind maps to a theme color, an event class and an icon
 * string, and find turns a name back into a constant, falling back to CONTENT.
 */
package com.zenbefen.android.model.device;

import cc.zenbefen.themes.AppTheme;

public enum EventType {
    ONLINE,
    OFFLINE,
    INFORMATION,
    WARNING,
    CRITICAL,
    CONTENT;

    public static EventType find(String eventType) {
        for (EventType value : EventType.values()) {
            // The match is on the exact, case-sensitive constant name, so null or an unknown name
            // such as "online" returns CONTENT.
            if (value.toString().equals(eventType)) {
                return value;
            }
        }
        return CONTENT;
    }

    public boolean isDeviceStateType() {
        // True only for the two connection-state kinds.
        return this == ONLINE || this == OFFLINE;
    }

    public boolean isAlertType() {
        return this == WARNING || this == CRITICAL;
    }

    /**
     * ONLINE and OFFLINE have no case here and fall through to the theme's content color.
     */
    public int getColor(AppTheme appTheme) {
        switch (this) {
            case CRITICAL:
                return appTheme.getCriticalColor();
            case WARNING:
                return appTheme.getWarningColor();
            case INFORMATION:
                return appTheme.getPositiveColor();
            case CONTENT:
                return appTheme.getPrimaryColor();
        }

        return appTheme.getContentColor();
    }

    /**
     * Only CONTENT maps to ContentEvent; every other type uses the plain LogEvent class.
     */
    public Class<? extends LogEvent> getEventClass() {
        switch (this) {
            case CONTENT:
                return ContentEvent.class;
        }

        return LogEvent.class;
    }

    /**
     * Each type gets a fixed one-character string, and CONTENT shares the default branch.
     */
    public String getIcon() {
        switch (this) {
            case ONLINE:
                return "\ue8b7";
            case OFFLINE:
                return "\ue8bd";
            case CRITICAL:
                return "\ue669";
            case WARNING:
                return "\ue66a";
            case INFORMATION:
                return "\ue668";
            case CONTENT:
            default:
                return "\ue66b";
        }
    }

}
