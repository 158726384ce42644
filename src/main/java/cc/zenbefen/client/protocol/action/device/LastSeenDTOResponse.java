/*
 * Wraps the server reply to GET_LAST_SEEN_FOR_EVENTS, holding its body as a LastSeenDTO. One
 * constructor takes a raw response code and body string; the other takes an already built DTO.
 * isHasNewEvents reads the flag from whichever object getObjectBody supplies.
 */
package cc.zenbefen.client.protocol.action.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.LastSeenDTO;

public class LastSeenDTOResponse extends BodyServerResponse<LastSeenDTO> {

    public LastSeenDTOResponse(int id, short code, String body) {
        // The final argument to the superclass is null; the response carries the code and raw body
        // text.
        super(id, code, Action.GET_LAST_SEEN_FOR_EVENTS, body, null);
    }

    public LastSeenDTOResponse(int id, LastSeenDTO object) {
        super(id, Action.GET_LAST_SEEN_FOR_EVENTS, object);
    }

    /**
     * Reports false when there is no parsed body object, so a missing body and a DTO with
     * hasNewEvents false look the same to callers.
     */
    public boolean isHasNewEvents() {
        LastSeenDTO lastSeenDTO = this.getObjectBody();
        if (lastSeenDTO == null) {
            return false;
        }
        return lastSeenDTO.hasNewEvents;
    }

}
