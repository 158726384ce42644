/*
 * Carries the reply to a registration request, with the command passed in by the caller rather
 * than fixed, and an error form that adds a message.
 */
package cc.zenbefen.client.protocol.response.user;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;

public final class RegisterResponse extends AbstractErrorServerResponse {

    public RegisterResponse(int messageId, short status, short command) {
        super(messageId, status, command);
    }

    public RegisterResponse(int messageId, short status, short command, String errorMessage) {
        super(messageId, status, command, errorMessage);
    }

}
