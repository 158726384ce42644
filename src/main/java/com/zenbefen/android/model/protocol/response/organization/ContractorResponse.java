/*
 * Wraps a server reply that carries one contractor and fixes no code here, so the caller supplies
 * the status and, for the bodiless and error forms, the response command id.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class ContractorResponse extends BodyServerResponse<Contractor> {

    public ContractorResponse(int messageId, short status, Contractor client) {
        super(messageId, status, client);
    }

    public ContractorResponse(int messageId, short status, short responseCommandId) {
        super(messageId, status, responseCommandId);
    }

    public ContractorResponse(int messageId, short status, short responseCommandId, String errorMessage) {
        super(messageId, status, responseCommandId, errorMessage);
    }
}
