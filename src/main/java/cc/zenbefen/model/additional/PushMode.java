/*
 * Classifies a push by origin and maps each mode to notification settings: a fallback channel
 * name, a channel-name resource id, badge support and grouping. DEVICES, AUTOMATION and
 * CLIENT_INVITE get their own values; the other modes share the general defaults.
 */
package cc.zenbefen.model.additional;

import app.resources5.ResourceIds;

public enum PushMode {

    DEVICES,
    AUTOMATION,
    RULE_ENGINE,
    CLIENT_INVITE,
    GENERAL,
    IN_APP_CAMPAIGN;

    /**
     * Returns null for an unknown or null name, unlike get, which falls back to DEVICES.
     */
    public static PushMode find(String name) {
        for (PushMode pushMode : values()) {
            if (pushMode.name().equalsIgnoreCase(name)) {
                return pushMode;
            }
        }
        return null;
    }

    public static PushMode get(String name) {
        for (PushMode pushMode : values()) {
            if (pushMode.name().equalsIgnoreCase(name)) {
                return pushMode;
            }
        }
        return DEVICES;
    }

    public String getDefaultChannelName() {
        switch (this) {
            case DEVICES:
                return "Unknown device";
            case AUTOMATION:
                return "Unknown automation";
            case CLIENT_INVITE:
                return "Unknown client";
            default:
                return "General";
        }
    }

    /**
     * Returns a resource id from ResourceIds rather than text; RULE_ENGINE, GENERAL and
     * IN_APP_CAMPAIGN share the general channel id.
     */
    public int getName() {
        switch (this) {
            case DEVICES:
                return ResourceIds.notification_channel_devices;
            case AUTOMATION:
                return ResourceIds.notification_channel_automations;
            case CLIENT_INVITE:
                return ResourceIds.notification_channel_clients;
            default:
                return ResourceIds.notification_channel_general;
        }
    }

    public boolean isBadgeSupported() {
        switch (this) {
            case DEVICES:
            case AUTOMATION:
            case CLIENT_INVITE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only DEVICES and AUTOMATION group notifications; CLIENT_INVITE supports badges but is not
     * grouped.
     */
    public boolean isNotificationGroup() {
        switch (this) {
            case DEVICES:
            case AUTOMATION:
                return true;
            default:
                return false;
        }
    }

}
