/*
 * Wraps a server reply holding an array of user info records, tagged with code 108 in all three
 * constructors: one takes the array, one a status, and one a status with error text.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class OrganizationUsersResponse extends BodyServerResponse<UserInfo[]> {

    public OrganizationUsersResponse(int messageId, short status) {
        super(messageId, status, (short) 108);
    }

    public OrganizationUsersResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 108, errorMessage);
    }

    public OrganizationUsersResponse(int messageId, UserInfo[] body) {
        super(messageId, (short) 108, body);
    }
}
