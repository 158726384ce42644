/*
 * Carries the server's reply to a LOGIN request. The success form holds the user data and a
 * first-login flag, while the status-only and error forms leave the user data null and the flag
 * false.
 */
package cc.zenbefen.client.protocol.response.user;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.UserData;

public final class LoginResponse extends AbstractErrorServerResponse {

    private UserData loginDTO;

    private boolean isFirstLogin;

    public LoginResponse(int messageId, short status) {
        super(messageId, status, Action.LOGIN);
        this.isFirstLogin = false;
    }

    public LoginResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, Action.LOGIN, errorMessage);
        this.isFirstLogin = false;
    }

    /**
     * This is the only constructor that fills loginDTO, and isFirstLogin comes straight from the
     * caller.
     */
    public LoginResponse(int messageId, short status, UserData loginDTO, boolean isFirstLogin) {
        super(messageId, status, Action.LOGIN);
        this.loginDTO = loginDTO;
        this.isFirstLogin = isFirstLogin;
    }

    public UserData getLoginDTO() {
        return loginDTO;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }
}
