/*
 * Wraps a server reply carrying a plan together with its counters, under the fixed code 14. It is
 * built from that object, or from a status with optional error text when none is sent.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.additional.PlanWithCountersDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class PlanWithCountersResponse extends BodyServerResponse<PlanWithCountersDTO> {

    public PlanWithCountersResponse(int messageId, short status) {
        super(messageId, status, (short) 14);
    }

    public PlanWithCountersResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 14, errorMessage);
    }

    public PlanWithCountersResponse(int messageId, PlanWithCountersDTO body) {
        super(messageId, (short) 14, body);
    }
}
