/*
 * Wraps a server reply carrying one organization and fixes no code here. Each caller passes the
 * response command id for bodiless or error replies, and only a status when an organization is
 * included.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class OrganizationResponse extends BodyServerResponse<Organization> {

    public OrganizationResponse(int messageId, short status, short responseCommandId) {
        super(messageId, status, responseCommandId);
    }

    public OrganizationResponse(int messageId, short status, Organization organization) {
        super(messageId, status, organization);
    }

    public OrganizationResponse(int messageId, short status, short responseCommandId, String errorMessage) {
        super(messageId, status, responseCommandId, errorMessage);
    }
}
