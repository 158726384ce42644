/*
 * Represents a registration reply with no body, holding only a status, an optional error message
 * and a response command id that the caller supplies.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

public final class RegisterResponse extends AbstractErrorServerResponse {

    public RegisterResponse(int messageId, short status, short responseCommandId) {
        super(messageId, status, responseCommandId);
    }

    public RegisterResponse(int messageId, short status, short responseCommandId, String errorMessage) {
        super(messageId, status, responseCommandId, errorMessage);
    }
}
