/*
 * Response to Action.EXECUTE_AUTOMATION that recovers the automation id from the ServerAction that
 * triggered it. Both constructors take the id only when that action is an ExecuteAutomationAction.
 * Any other action, including null, stores -1, so getAutomationId returns -1 when the request type
 * did not match.
 */
package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.automation.ExecuteAutomationAction;

public class ExecuteAutomationResponse extends AbstractErrorServerResponse {

    private final int automationId;

    public ExecuteAutomationResponse(int messageId, short statusCode, ServerAction serverAction) {
        super(messageId, statusCode, Action.EXECUTE_AUTOMATION);
        // A null serverAction fails this instanceof test and falls through to -1 rather than
        // throwing.
        if (serverAction instanceof ExecuteAutomationAction) {
            ExecuteAutomationAction action = (ExecuteAutomationAction) serverAction;
            this.automationId = action.getAutomationId();
        } else {
            this.automationId = -1;
        }
    }

    public int getAutomationId() {
        return automationId;
    }

    /**
     * Same id extraction as the first constructor, with errorDetails forwarded to
     * AbstractErrorServerResponse.
     */
    public ExecuteAutomationResponse(int messageId, short statusCode, String errorDetails, ServerAction serverAction) {
        super(messageId, statusCode, Action.EXECUTE_AUTOMATION, errorDetails);
        if (serverAction instanceof ExecuteAutomationAction) {
            ExecuteAutomationAction action = (ExecuteAutomationAction) serverAction;
            this.automationId = action.getAutomationId();
        } else {
            this.automationId = -1;
        }
    }
}
