/*
 * Wraps a single Client as a response body. The caller supplies the command, so one class can
 * answer several client actions. The constructors cover status-only, body and error replies.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.business.Client;

public class ClientResponse extends BodyServerResponse<Client> {

    public ClientResponse(short command, int messageId, short statusCode) {
        super(messageId, statusCode, command);
    }

    public ClientResponse(short command, int messageId, Client client) {
        super(messageId, command, client);
    }

    public ClientResponse(short command, int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, command, errorMessage, null);
    }

}
