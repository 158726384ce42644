/*
 * Reply to Action.GET_ORG_HIERARCHY carrying an OrganizationHierarchy body. The status-only
 * constructor passes no body, and the body constructor passes no explicit status. The error
 * constructor sends a message with a null body.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.OrganizationHierarchy;

public class OrganizationHierarchyResponse extends BodyServerResponse<OrganizationHierarchy> {

    public OrganizationHierarchyResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.GET_ORG_HIERARCHY);
    }

    public OrganizationHierarchyResponse(int messageId, OrganizationHierarchy orgHierarchy) {
        super(messageId, Action.GET_ORG_HIERARCHY, orgHierarchy);
    }

    public OrganizationHierarchyResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.GET_ORG_HIERARCHY, errorMessage, null);
    }
}
