/*
 * Names the kinds of push message. For each kind it answers three questions: does it group
 * notifications, does it support a badge, and what channel name and string resource should be used
 * by default. get turns free text from a payload into a constant.
 */
package com.zenbefen.android.model.additional;

import res.StringIds;

public enum PushMode {

    DEVICES, AUTOMATION, RULE_ENGINE, CLIENT_INVITE, GENERAL;

    /**
     * Looks up a constant by name, ignoring case; null, empty or unknown text returns DEVICES. For
     * example, "rule_engine" gives RULE_ENGINE and "foo" gives DEVICES.
     */
    public static PushMode get(String name) {
        for (PushMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return DEVICES;
    }

    public boolean isNotificationGroup() {
        switch (this) {
            case DEVICES:
            case AUTOMATION:
            case RULE_ENGINE:
                return true;
            default:
                return false;
        }
    }

    /**
     * RULE_ENGINE groups but has no badge, and CLIENT_INVITE has a badge but does not group. Only
     * GENERAL has neither.
     */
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

    public String getDefaultChannelName() {
        switch (this) {
            case DEVICES:
                return "Unnamed device";
            case AUTOMATION:
                return "Unnamed automation";
            case RULE_ENGINE:
                return "Unnamed rule";
            case GENERAL:
                return "General";
            case CLIENT_INVITE:
                return "Client' invite";
        }
        // Reached only by a constant with no case in the switch above. The return after getName's
        // switch works the same way.
        return "General";
    }

    public int getName() {
        switch (this) {
            case DEVICES:
                return StringIds.pushModeDevices;
            case AUTOMATION:
                return StringIds.pushModeAutomation;
            case RULE_ENGINE:
                return StringIds.pushModeRuleEngine;
            case GENERAL:
                return StringIds.pushModeGeneral;
            case CLIENT_INVITE:
                return StringIds.pushModeClientInvite;
        }
        return StringIds.pushModeGeneral;
    }
}
