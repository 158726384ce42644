/*
 * Wraps a server reply that carries an array of clients and tags it with the fixed code 102,
 * whether it is built from a client array, from a bare status, or from a status with error text.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class ContractorClientsResponse extends BodyServerResponse<Client[]> {

    public ContractorClientsResponse(int messageId, Client[] clients) {
        super(messageId, (short) 102, clients);
    }

    public ContractorClientsResponse(int messageId, short status) {
        super(messageId, status, (short) 102);
    }

    public ContractorClientsResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 102, errorMessage);
    }
}
