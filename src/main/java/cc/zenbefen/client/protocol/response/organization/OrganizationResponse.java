/*
 * Generic reply carrying one Organization. The caller supplies the command, so several
 * organization actions share this class, and EditOrganizationResponse builds on it.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.Organization;

public class OrganizationResponse extends BodyServerResponse<Organization> {

    public OrganizationResponse(int messageId, short statusCode, short command) {
        super(messageId, statusCode, command);
    }

    /**
     * Takes no command argument, unlike the other two constructors.
     */
    public OrganizationResponse(int messageId, short statusCode, Organization organization) {
        super(messageId, statusCode, organization);
    }

    public OrganizationResponse(int messageId, short statusCode, short command, String errorMessage) {
        super(messageId, statusCode, command, errorMessage, null);
    }

}
