/*
 * Automation as returned in responses, adding action count, next trigger time, view text and
 * status. AutomationListEntry copies these into its list summary.
 */
package cc.zenbefen.model.core.automation;

import java.time.ZonedDateTime;

public class AutomationResponseDTO extends Automation {
    private int actionCount;
    private ZonedDateTime nextTriggeredAt;

    private String viewText;
    private final AutomationStatus status = AutomationStatus.COMPLETE;

    public int getActionCount() {
        return actionCount;
    }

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
