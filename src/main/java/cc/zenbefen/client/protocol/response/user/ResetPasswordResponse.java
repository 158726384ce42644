/*
 * Carries the reply to a RESET_PASSWORD action, recording which step it answers as one of the
 * START, VERIFY or RESET constants, plus an optional error message.
 */
package cc.zenbefen.client.protocol.response.user;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;

public class ResetPasswordResponse extends ServerResponse {

    public static final int START = 0;
    public static final int VERIFY = 1;
    public static final int RESET = 2;

    private final int type;
    private final String errorMessage;

    /**
     * Delegates with a null errorMessage, so getErrorMessage returns null for this form.
     */
    public ResetPasswordResponse(int messageId, short status, int type) {
        this(messageId, status, type, null);
    }

    public ResetPasswordResponse(int messageId, short status, int type, String errorMessage) {
        super(messageId, status, Action.RESET_PASSWORD);
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getType() {
        return type;
    }

}
