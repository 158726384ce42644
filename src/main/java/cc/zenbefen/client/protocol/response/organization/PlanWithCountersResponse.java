package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.PlanWithCountersDTO;

/**
 * Every form uses command 14. Only the DTO form carries a body.
 */
public class PlanWithCountersResponse extends BodyServerResponse<PlanWithCountersDTO> {

    public PlanWithCountersResponse(int messageId, short statusCode) {
        super(messageId, statusCode, (short) 14);
    }

    public PlanWithCountersResponse(int messageId, PlanWithCountersDTO planWithCountersDTO) {
        super(messageId, (short) 14, planWithCountersDTO);
    }

    /**
     * Error form. The body is passed as null next to the message.
     */
    public PlanWithCountersResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, (short) 14, errorMessage, null);
    }
}
