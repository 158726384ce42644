package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.OrganizationHierarchy;

/**
 * Every form uses command 168. The error form passes a null body, so check the status before
 * reading the hierarchy.
 */
public class OrganizationHierarchyResponse extends BodyServerResponse<OrganizationHierarchy> {

    public OrganizationHierarchyResponse(int messageId, short statusCode) {
        super(messageId, statusCode, (short) 168);
    }

    public OrganizationHierarchyResponse(int messageId, OrganizationHierarchy orgHierarchy) {
        super(messageId, (short) 168, orgHierarchy);
    }

    public OrganizationHierarchyResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, (short) 168, errorMessage, null);
    }
}
