/*
 * Response to Action.GET_AUTOMATION_TEMPLATES whose body is an AutomationTemplate array. It is
 * built from a status code alone, from a body alone, or from error details followed by a status
 * code.
 */
package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.automation.template.AutomationTemplate;

public class AutomationTemplateListResponse extends BodyServerResponse<AutomationTemplate[]> {


    public AutomationTemplateListResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.GET_AUTOMATION_TEMPLATES);
    }

    public AutomationTemplateListResponse(int messageId, AutomationTemplate[] body) {
        super(messageId, Action.GET_AUTOMATION_TEMPLATES, body);
    }

    public AutomationTemplateListResponse(int messageId, String errorDetails, short statusCode) {
        super(messageId, statusCode, Action.GET_AUTOMATION_TEMPLATES, errorDetails, null);
    }
}
