/*
 * Response to Action.DELETE_AUTOMATION that carries the id of the automation concerned. In the
 * error form, the errorDetails argument comes before statusCode.
 */
package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public class DeleteAutomationResponse extends AbstractErrorServerResponse {

    private final int automationId;

    public DeleteAutomationResponse(int messageId, short statusCode, int automationId) {
        super(messageId, statusCode, Action.DELETE_AUTOMATION);
        this.automationId = automationId;
    }

    public int getAutomationId() {
        return automationId;
    }

    public DeleteAutomationResponse(int messageId, String errorDetails, short statusCode, int automationId) {
        super(messageId, statusCode, Action.DELETE_AUTOMATION, errorDetails);
        this.automationId = automationId;
    }
}
