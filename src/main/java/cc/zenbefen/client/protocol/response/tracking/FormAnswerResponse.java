/*
 * Carries a FormAnswerDTO body for form-answer requests, with the command chosen by the caller,
 * plus an order id and device id. getValues reads the form values out of the body.
 */
package cc.zenbefen.client.protocol.response.tracking;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.FormAnswerDTO;
import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;

public class FormAnswerResponse extends BodyServerResponse<FormAnswerDTO> {

    private final long orderId;
    private final long deviceId;

    public FormAnswerResponse(int messageId, short statusCode, short command, long orderId, long deviceId) {
        super(messageId, statusCode, command);
        this.orderId = orderId;
        this.deviceId = deviceId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Returns null when the body is null, as the error form sets it; otherwise it returns whatever
     * getFormValues gives.
     */
    public BaseFormValueItem[] getValues() {
        FormAnswerDTO dto = getObjectBody();
        return dto == null ? null : dto.getFormValues();
    }

    /**
     * Body form: unlike the other two constructors, it takes no command argument and passes
     * statusCode and the body straight up.
     */
    public FormAnswerResponse(int messageId, short statusCode, FormAnswerDTO body, long orderId, long deviceId) {
        super(messageId, statusCode, body);
        this.orderId = orderId;
        this.deviceId = deviceId;
    }

    public FormAnswerResponse(int messageId, short statusCode, short command, String errorMessage, long orderId, long deviceId) {
        super(messageId, statusCode, command, errorMessage, null);
        this.orderId = orderId;
        this.deviceId = deviceId;
    }

}
