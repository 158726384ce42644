/*
 * Reply to Action.GET_ORG_USERS carrying the organization's users as an array of UserInfo. Each
 * constructor also records the organization id from the request, so a caller can match the reply
 * to the organization asked about even when the body is absent.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.UserInfo;

public class OrganizationUsersResponse extends BodyServerResponse<UserInfo[]> {

    /**
     * Kept apart from the body because the status-only and error forms carry no users.
     */
    private final int organizationId;

    public OrganizationUsersResponse(int messageId, short statusCode, int organizationId) {
        super(messageId, statusCode, Action.GET_ORG_USERS);
        this.organizationId = organizationId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public OrganizationUsersResponse(int messageId, UserInfo[] users, int organizationId) {
        super(messageId, Action.GET_ORG_USERS, users);
        this.organizationId = organizationId;
    }

    public OrganizationUsersResponse(int messageId, short statusCode, String errorMessage, int organizationId) {
        super(messageId, statusCode, Action.GET_ORG_USERS, errorMessage, null);
        this.organizationId = organizationId;
    }
}
