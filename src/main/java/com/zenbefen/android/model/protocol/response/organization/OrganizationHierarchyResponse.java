/*
 * Wraps a server reply holding an organization hierarchy, always tagged with code 168. A caller
 * builds it from the hierarchy itself or, when no hierarchy is sent, from a status with optional
 * error text.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class OrganizationHierarchyResponse extends BodyServerResponse<OrganizationHierarchy> {

    public OrganizationHierarchyResponse(int messageId, short status) {
        super(messageId, status, (short) 168);
    }

    public OrganizationHierarchyResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 168, errorMessage);
    }

    public OrganizationHierarchyResponse(int messageId, OrganizationHierarchy body) {
        super(messageId, (short) 168, body);
    }
}
