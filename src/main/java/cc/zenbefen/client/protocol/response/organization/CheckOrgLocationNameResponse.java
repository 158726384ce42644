/*
 * Holds the answer to a location-name check: either a name with a fixed status of 200, or a status
 * code with an error message. Each constructor sets exactly one of name and errorMessage and
 * leaves the other null.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;

public class CheckOrgLocationNameResponse extends ServerResponse {

    private final String name;
    private final String errorMessage;

    public CheckOrgLocationNameResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.CHECK_ORG_LOCATION_NAME);
        this.name = null;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getName() {
        return name;
    }

    public CheckOrgLocationNameResponse(int messageId, String name) {
        super(messageId, (short) 200, Action.CHECK_ORG_LOCATION_NAME);
        this.name = name;
        this.errorMessage = null;
    }

}
