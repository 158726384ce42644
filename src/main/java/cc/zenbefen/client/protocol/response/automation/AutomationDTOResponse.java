/*
 * BodyServerResponse carrying an AutomationResponseDTO. The action is not fixed here: the first
 * and third constructors forward the caller's commandType, and the second passes commandStatus
 * with a body and no command type.
 */
package cc.zenbefen.client.protocol.response.automation;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.automation.AutomationResponseDTO;

public class AutomationDTOResponse extends BodyServerResponse<AutomationResponseDTO> {

    public AutomationDTOResponse(int messageId, short commandStatus, short commandType) {
        super(messageId, commandType, commandStatus);
    }

    public AutomationDTOResponse(int messageId, short commandStatus, AutomationResponseDTO body) {
        super(messageId, commandStatus, body);
    }

    public AutomationDTOResponse(int messageId, short commandStatus, String body, short commandType) {
        super(messageId, commandType, commandStatus, body, null);
    }
}
