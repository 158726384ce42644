/*
 * BodyServerResponse carrying a SecureTokenDTO for Action.GET_TEMP_SECURE_TOKEN. It is built from
 * a token body, from a status code alone, or from a status code with a message and a null last
 * argument.
 */
package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.SecureTokenDTO;

public class SecureTokenResponse extends BodyServerResponse<SecureTokenDTO> {

    public SecureTokenResponse(int msgId, SecureTokenDTO body) {
        super(msgId, Action.GET_TEMP_SECURE_TOKEN, body);
    }

    public SecureTokenResponse(int msgId, short statusCode) {
        super(msgId, statusCode, Action.GET_TEMP_SECURE_TOKEN);
    }

    public SecureTokenResponse(int msgId, short statusCode, String message) {
        super(msgId, statusCode, Action.GET_TEMP_SECURE_TOKEN, message, null);
    }
}
