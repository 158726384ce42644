/*
 * Wraps an Account as the body of a reply whose command the caller chooses. It has three forms:
 * success with a body, error with a null body, and status only.
 */
package cc.zenbefen.client.protocol.response.user;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Account;

public class UserAccountResponse extends BodyServerResponse<Account> {

    public UserAccountResponse(int messageId, short command, Account account) {
        super(messageId, command, account);
    }

    public UserAccountResponse(int messageId, short status, short command, String errorMessage) {
        super(messageId, status, command, errorMessage, null);
    }

    public UserAccountResponse(int messageId, short status, short command) {
        super(messageId, status, command);
    }
}
