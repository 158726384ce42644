/*
 * Adds a status, display text and next trigger time to Automation for AutomationListEntry to read;
 * status defaults to COMPLETE. Parcelling goes through Automation, which does not write these
 * three fields.
 */
package com.zenbefen.android.model.automation;

import java.time.ZonedDateTime;

public class AutomationResponseDTO extends Automation {

    private AutomationStatus status = AutomationStatus.COMPLETE;
    private String viewText;
    private ZonedDateTime nextTriggeredAt;

    public ZonedDateTime getNextTriggeredAt() {
        return nextTriggeredAt;
    }

    public AutomationStatus getStatus() {
        return status;
    }

    public String getViewText() {
        return viewText;
    }

}
