/*
 * Response to Action.ACTIVATE_AUTOMATION, which is used both for turning an automation on and for
 * turning it off. Both constructors read the automation id and the activate flag from the
 * ServerAction that produced the response. Any other action type, or a null action, leaves the id
 * at -1 and the flag false.
 */
package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.automation.ChangeAutomationStateAction;

public class AutomationStateResponse extends AbstractErrorServerResponse {

    private final int automationId;
    private final boolean activate;

    public AutomationStateResponse(int messageId, short statusCode, ServerAction serverAction) {
        super(messageId, statusCode, Action.ACTIVATE_AUTOMATION);
        // instanceof is false for null, so a null serverAction takes the else branch instead of
        // throwing.
        if (serverAction instanceof ChangeAutomationStateAction) {
            ChangeAutomationStateAction action = (ChangeAutomationStateAction) serverAction;
            this.automationId = action.getAutomationId();
            this.activate = action.isActivate();
        } else {
            // -1 and false are the values left when the request was not a
            // ChangeAutomationStateAction; callers should check for -1 before using the id.
            this.automationId = -1;
            this.activate = false;
        }
    }

    public int getAutomationId() {
        return automationId;
    }

    public boolean isActivate() {
        return activate;
    }

    /**
     * Same extraction as the first constructor; the only difference is the error details forwarded
     * to AbstractErrorServerResponse.
     */
    public AutomationStateResponse(int messageId, short statusCode,
                                   String errorDetails, ServerAction serverAction) {
        super(messageId, statusCode, Action.ACTIVATE_AUTOMATION, errorDetails);
        if (serverAction instanceof ChangeAutomationStateAction) {
            ChangeAutomationStateAction action = (ChangeAutomationStateAction) serverAction;
            this.automationId = action.getAutomationId();
            this.activate = action.isActivate();
        } else {
            this.automationId = -1;
            this.activate = false;
        }
    }
}
