package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.automation.Automation;

/**
 * BodyServerResponse carrying an Automation together with its automation id. The action comes from
 * the caller's commandType in the status-only and message forms.
 */
public class AutomationResponse extends BodyServerResponse<Automation> {

    private final int automationId;

    public AutomationResponse(int messageId, short statusCode, short commandType, int automationId) {
        super(messageId, commandType, statusCode);
        this.automationId = automationId;
    }

    public int getAutomationId() {
        return automationId;
    }

    /**
     * Reads the id from the automation itself, so automation must not be null or this throws
     * NullPointerException.
     */
    public AutomationResponse(int messageId, short statusCode, Automation automation) {
        super(messageId, statusCode, automation);
        this.automationId = automation.getId();
    }

    public AutomationResponse(int messageId, short statusCode, String body, short commandType, int automationId) {
        super(messageId, commandType, statusCode, body, null);
        this.automationId = automationId;
    }
}
