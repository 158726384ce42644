/*
 * Wraps an array of Client objects as the reply to Action.GET_CONTRACTOR_CLIENTS. The three
 * constructors give a status-only reply, a reply with the array as body, and an error reply whose
 * body is null.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.business.Client;

public class ClientListResponse extends BodyServerResponse<Client[]> {

    public ClientListResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.GET_CONTRACTOR_CLIENTS);
    }

    public ClientListResponse(int messageId, Client[] array) {
        super(messageId, Action.GET_CONTRACTOR_CLIENTS, array);
    }

    public ClientListResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.GET_CONTRACTOR_CLIENTS, errorMessage, null);
    }
}
