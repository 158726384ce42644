/*
 * Wraps a password-reset reply under code 81, recording which of the stages below it answers and
 * an optional error message held in this class.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.ServerResponse;

public class ResetPasswordResponse extends ServerResponse {

    /**
     * These are the values expected in the type field. The constructors accept any int without
     * checking it against them.
     */
    public static final int START = 0;
    public static final int VERIFY = 1;
    public static final int RESET = 2;

    private final String errorMessage;
    private final int type;

    public ResetPasswordResponse(int messageId, short status, int type) {
        this(messageId, status, type, null);
    }

    public ResetPasswordResponse(int messageId, short status, int type, String errorMessage) {
        super(messageId, status, (short) 81);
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
