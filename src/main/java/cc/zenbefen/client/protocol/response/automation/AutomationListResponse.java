/*
 * Response to Action.GET_AUTOMATIONS whose body is an array of AutomationListEntry. It is built
 * from a status code alone, from a body alone, or from error details with a status code.
 */
package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.automation.AutomationListEntry;

public class AutomationListResponse extends BodyServerResponse<AutomationListEntry[]> {

    public AutomationListResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.GET_AUTOMATIONS);
    }

    public AutomationListResponse(int messageId, AutomationListEntry[] body) {
        super(messageId, Action.GET_AUTOMATIONS, body);
    }

    /**
     * Error details come before the status code here, the reverse of the superclass argument order
     * it forwards to.
     */
    public AutomationListResponse(int messageId, String errorDetails, short statusCode) {
        super(messageId, statusCode, Action.GET_AUTOMATIONS, errorDetails, null);
    }
}
