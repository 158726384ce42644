/*
 * Reply to Action.GET_PLAN_WITH_COUNTERS whose body is a PlanWithCountersDTO. It has three forms:
 * status only, the DTO as body, and a status with an error message, where the body passed up is
 * null.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.PlanWithCountersDTO;

public class PlanWithCountersResponse extends BodyServerResponse<PlanWithCountersDTO> {

    public PlanWithCountersResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.GET_PLAN_WITH_COUNTERS);
    }

    public PlanWithCountersResponse(int messageId, PlanWithCountersDTO planWithCountersDTO) {
        super(messageId, Action.GET_PLAN_WITH_COUNTERS, planWithCountersDTO);
    }

    public PlanWithCountersResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.GET_PLAN_WITH_COUNTERS, errorMessage, null);
    }
}
