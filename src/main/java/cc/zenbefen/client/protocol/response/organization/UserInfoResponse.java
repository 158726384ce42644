package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.UserInfo;

/**
 * Every form uses command 124. Only the UserInfo form carries a body.
 */
public class UserInfoResponse extends BodyServerResponse<UserInfo> {

    public UserInfoResponse(int messageId, short statusCode) {
        super(messageId, statusCode, (short) 124);
    }

    public UserInfoResponse(int messageId, UserInfo userInfo) {
        super(messageId, (short) 124, userInfo);
    }

    /**
     * Error form with a null body.
     */
    public UserInfoResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, (short) 124, errorMessage, null);
    }

}
