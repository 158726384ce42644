/*
 * Five offline states, each mapped to ResourceIds ints for a description and a status label.
 */
package cc.zenbefen.model.core.enums;

import app.resources5.ResourceIds;

public enum OfflineStatus {

    NOT_SUPPORTED, CREATED, SENT, ACCEPTED, FAILED;

    public int getDescriptionText() {
        return switch (this) {
            case ACCEPTED -> ResourceIds.OFFLINE_ACCEPTED_DESCRIPTION;
            // CREATED shares SENT's description, so both return the same id.
            case SENT, CREATED -> ResourceIds.OFFLINE_SENT_DESCRIPTION;
            case FAILED -> ResourceIds.OFFLINE_FAILED_DESCRIPTION;
            case NOT_SUPPORTED -> ResourceIds.OFFLINE_NOT_SUPPORTED_DESCRIPTION;
            default -> ResourceIds.OFFLINE_DEFAULT_DESCRIPTION;
        };
    }

    /**
     * Only ACCEPTED has its own status id, and the other four states all return
     * OFFLINE_DEFAULT_STATUS.
     */
    public int getStatusText() {
        return switch (this) {
            case ACCEPTED -> ResourceIds.OFFLINE_ACCEPTED_STATUS;
            default -> ResourceIds.OFFLINE_DEFAULT_STATUS;
        };
    }

}
