/*
 * Wraps a server reply carrying a user's role under code 173, built from the role itself or from a
 * status with optional error text when no role is returned.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class UserRoleResponse extends BodyServerResponse<Role> {

    public UserRoleResponse(int messageId, short status) {
        super(messageId, status, (short) 173);
    }

    public UserRoleResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 173, errorMessage);
    }

    public UserRoleResponse(int messageId, Role body) {
        super(messageId, (short) 173, body);
    }
}
