/*
 * Wraps a single Contractor as a response body, with the command chosen by the caller.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.business.Contractor;

public class ContractorResponse extends BodyServerResponse<Contractor> {

    public ContractorResponse(int messageId, short statusCode, short command) {
        super(messageId, statusCode, command);
    }

    /**
     * Passes the status and contractor straight to the parent and takes no command argument,
     * unlike the other two constructors.
     */
    public ContractorResponse(int messageId, short statusCode, Contractor contractor) {
        super(messageId, statusCode, contractor);
    }

    public ContractorResponse(int messageId, short statusCode, short command, String errorMessage) {
        super(messageId, statusCode, command, errorMessage, null);
    }

}
