/*
 * Reply carrying a single UserInfo, tagged Action.INVITE_USER whichever constructor is used. The
 * forms are status only, the invited user's info as body, or a status with an error message and a
 * null body.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.UserInfo;

public class UserInfoResponse extends BodyServerResponse<UserInfo> {

    public UserInfoResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.INVITE_USER);
    }

    public UserInfoResponse(int messageId, UserInfo userInfo) {
        super(messageId, Action.INVITE_USER, userInfo);
    }

    public UserInfoResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.INVITE_USER, errorMessage, null);
    }

}
