/*
 * Wraps a server reply carrying one user's info under code 124, built from that info or from a
 * status with optional error text when no user is returned.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class UserResponse extends BodyServerResponse<UserInfo> {

    public UserResponse(int messageId, UserInfo userInfo) {
        super(messageId, (short) 124, userInfo);
    }

    public UserResponse(int messageId, short status) {
        super(messageId, status, (short) 124);
    }

    public UserResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 124, errorMessage);
    }
}
