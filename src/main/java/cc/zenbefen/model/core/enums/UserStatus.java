/*
 * Four account states, each mapped to a ResourceIds label, with Inactive reaching its label
 * through the default branch.
 */
package cc.zenbefen.model.core.enums;

import app.resources5.ResourceIds;

public enum UserStatus {
    Pending, Active, Inactive, Suspended;

    public int getLabelResId() {
        return switch (this) {
            case Pending -> ResourceIds.USER_PENDING_LABEL;
            case Suspended -> ResourceIds.USER_SUSPENDED_LABEL;
            case Active -> ResourceIds.USER_ACTIVE_LABEL;
            default -> ResourceIds.USER_INACTIVE_LABEL;
        };
    }
}
