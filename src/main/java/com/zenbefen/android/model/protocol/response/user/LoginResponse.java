/*
 * Wraps the login reply under code 2, optionally carrying login data and a flag about the
 * organization. Each constructor sets at most one of the two, leaving the other at its default.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.auth.LoginDTO;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

public final class LoginResponse extends AbstractErrorServerResponse {

    private LoginDTO loginDTO;
    /**
     * Defaults to true. Only the boolean constructor can make it false, so every other form
     * reports the organization as updated.
     */
    private boolean isOrganizationUpdate = true;

    public LoginResponse(int messageId, short status) {
        super(messageId, status, (short) 2);
    }

    public LoginResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 2, errorMessage);
    }

    public LoginResponse(int messageId, short status, LoginDTO loginDTO) {
        super(messageId, status, (short) 2);
        this.loginDTO = loginDTO;
    }

    public LoginResponse(int messageId, short status, boolean isOrganizationUpdate) {
        super(messageId, status, (short) 2);
        this.isOrganizationUpdate = isOrganizationUpdate;
    }

    public LoginDTO getLoginDTO() {
        return loginDTO;
    }

    public boolean isOrganizationUpdated() {
        return isOrganizationUpdate;
    }
}
