/*
 * Carries the reply to GET_OWN_ROLE, with the user's Role as its body. The error form passes a
 * null body, and the status-only form leaves the body to the parent.
 */
package cc.zenbefen.client.protocol.response.user;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.permissions.Role;

public class UserRoleResponse extends BodyServerResponse<Role> {

    public UserRoleResponse(int messageId, Role role) {
        super(messageId, Action.GET_OWN_ROLE, role);
    }

    public UserRoleResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, Action.GET_OWN_ROLE, errorMessage, null);
    }

    public UserRoleResponse(int messageId, short status) {
        super(messageId, status, Action.GET_OWN_ROLE);
    }
}
