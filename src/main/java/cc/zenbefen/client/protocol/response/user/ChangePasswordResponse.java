/*
 * Carries the server's reply to a password change under the CHANGE_PASSWORD action, holding two
 * new password strings that callers read back through the getters; both constructors store them
 * unchanged.
 */
package cc.zenbefen.client.protocol.response.user;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public final class ChangePasswordResponse extends AbstractErrorServerResponse {

    private final String newPassword;
    private final String newPasswordBc;

    public ChangePasswordResponse(int messageId, short status, String newPassword, String newPasswordBc) {
        super(messageId, status, Action.CHANGE_PASSWORD);
        this.newPassword = newPassword;
        this.newPasswordBc = newPasswordBc;
    }

    /**
     * The error form passes errorMessage to the parent but still stores both password strings as
     * given, so they may be set even when an error is reported.
     */
    public ChangePasswordResponse(int messageId, short status, String errorMessage,
                                  String newPassword, String newPasswordBc) {
        super(messageId, status, Action.CHANGE_PASSWORD, errorMessage);
        this.newPassword = newPassword;
        this.newPasswordBc = newPasswordBc;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getNewPasswordBc() {
        return newPasswordBc;
    }

}
