/*
 * Reply to Action.CREATE_ORG_LOCATION. On success it carries the created OrgLocation as its body;
 * otherwise it carries a status and an error message.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.OrgLocation;

public class CreateOrgLocationResponse extends BodyServerResponse<OrgLocation> {

    public CreateOrgLocationResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.CREATE_ORG_LOCATION, errorMessage, null);
    }

    /**
     * Reads the id from the body and gives -1 when getObjectBody returns null, as it may after the
     * error constructor, which passes a null body.
     */
    public int getOrgLocationId() {
        OrgLocation orgLocation = getObjectBody();
        return orgLocation == null ? -1 : orgLocation.getId();
    }

    public CreateOrgLocationResponse(int messageId, OrgLocation organizationLocation) {
        super(messageId, Action.CREATE_ORG_LOCATION, organizationLocation);
    }

    public CreateOrgLocationResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.CREATE_ORG_LOCATION);
    }
}
