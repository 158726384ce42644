/*
 * Carries a Form body or an error for form requests. The status and error forms use the command
 * given by the caller, and every form keeps the requested form id.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.tracking.form.Form;

public class FormResponse extends BodyServerResponse<Form> {

    private final long formId;

    public FormResponse(int messageId, short statusCode, short command, long formId) {
        super(messageId, statusCode, command);
        this.formId = formId;
    }

    public long getFormId() {
        return formId;
    }

    public FormResponse(int messageId, short statusCode, Form body, long formId) {
        super(messageId, statusCode, body);
        this.formId = formId;
    }

    /**
     * Error form: passes a null body alongside the message.
     */
    public FormResponse(int messageId, short statusCode, short command, String errorMessage, long formId) {
        super(messageId, statusCode, command, errorMessage, null);
        this.formId = formId;
    }

}
