/*
 * Wraps a server reply carrying a user's account under code 174, built from the account on success
 * or from a status with optional error text when none is sent.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class UserAccountResponse extends BodyServerResponse<Account> {

    public UserAccountResponse(int messageId, short status) {
        super(messageId, status, (short) 174);
    }

    public UserAccountResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 174, errorMessage);
    }

    public UserAccountResponse(int messageId, Account body) {
        super(messageId, (short) 174, body);
    }


}
