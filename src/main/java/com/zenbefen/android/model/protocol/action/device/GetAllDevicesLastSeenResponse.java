/*
 * Wraps the server's reply carrying a MobileLastSeenDTO under code 195. It is built either from a
 * DTO that has already been parsed or from a status and a raw body string.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.additional.MobileLastSeenDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class GetAllDevicesLastSeenResponse extends BodyServerResponse<MobileLastSeenDTO> {

    public GetAllDevicesLastSeenResponse(int messageId, MobileLastSeenDTO mobileLastSeenDTO) {
        super(messageId, (short) 195, mobileLastSeenDTO);
    }

    public GetAllDevicesLastSeenResponse(int messageId,
                                         short status,
                                         String body) {
        super(messageId, status, (short) 195, body);
    }

    public boolean isHasNewEvents() {
        MobileLastSeenDTO mobileLastSeenDTO = getObjectBody();
        // A missing body counts as no new events, so this returns false instead of throwing.
        return mobileLastSeenDTO != null && mobileLastSeenDTO.hasNewEvents;
    }
}
