package cc.zenbefen.client.protocol.action.device;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.LastSeenDTO;

public class LastSeenDTOResponse extends BodyServerResponse<LastSeenDTO> {

    /**
     * Both constructors pass the same code 195, so both forms are typed alike.
     */
    public LastSeenDTOResponse(int id, short code, String body) {
        super(id, code, (short) 195, body, null);
    }

    public LastSeenDTOResponse(int id, LastSeenDTO object) {
        super(id, (short) 195, object);
    }

    /**
     * Returns false when no body object is present, instead of throwing.
     */
    public boolean isHasNewEvents() {
        LastSeenDTO lastSeenDTO = this.getObjectBody();
        if (lastSeenDTO == null) {
            return false;
        }
        return lastSeenDTO.hasNewEvents;
    }

}
