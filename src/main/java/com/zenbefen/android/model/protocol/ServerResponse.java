/*
 * Holds one server reply: the id of the message it answers, a status code, and an optional action
 * id. Callers get instances through the static obtain methods, which hand off to
 * ServerResponsePool. Plain instances go back through release. The constructors and setters are
 * protected, so only the pool, this package and subclasses can fill the fields in. A reply counts
 * as a success only when its code equals OK (200).
 */
package com.zenbefen.android.model.protocol;

import protocol.ResponseCodes;

public class ServerResponse {

    public static final short OK = 200;
    public static final short QUOTA_LIMIT_EXCEPTION = 1;
    public static final short ILLEGAL_COMMAND = 2;
    public static final short USER_NOT_REGISTERED = 3;
    public static final short USER_ALREADY_REGISTERED = 4;
    public static final short USER_NOT_AUTHENTICATED = 5;
    public static final short NOT_ALLOWED = 6;
    public static final short DEVICE_NOT_IN_NETWORK = 7;
    public static final short NO_ACTIVE_DASHBOARD = 8;
    public static final short INVALID_TOKEN = 9;
    public static final short WRONG_LOCATION_NAME = 10;
    public static final short ILLEGAL_COMMAND_BODY = 11;
    public static final short PURCHASE_VALIDATION_FAILED = 12;
    public static final short NO_DATA_EXCEPTION = 17;
    public static final short DEVICE_WENT_OFFLINE = 18;
    public static final short SERVER_EXCEPTION = 19;
    public static final short NOT_SUPPORTED_VERSION = 20;
    public static final short PLAN_LIMIT = 21;
    public static final short NO_LONGER_AVAILABLE = 22;
    public static final short SUSPENDED = 20;

    /**
     * Negative values lie below every code listed above.
     */
    public static final short UNKNOWN = -1;
    public static final short FAILED_DESERIALIZATION = -2;
    public static final short GET_GRAPH_DATA_EXCEPTION = 12;
    public static final short GET_SERVER_EXCEPTION = 4000;

    private short code;
    private int messageId;
    private short actionId;

    protected ServerResponse(int messageId, short code) {
        this.messageId = messageId;
        this.code = code;
    }

    protected ServerResponse(int messageId, short code, short actionId) {
        this.messageId = messageId;
        this.code = code;
        this.actionId = actionId;
    }

    public static ServerResponse obtain(int messageId, short code) {
        // Instances come from ServerResponsePool rather than from the protected constructors.
        return ServerResponsePool.obtain(messageId, code);
    }

    public static ServerResponse obtain(int messageId, short code,
                                        short actionId) {
        return ServerResponsePool.obtain(messageId, code, actionId);
    }

    public short getActionId() {
        return actionId;
    }

    public short getCode() {
        return code;
    }

    public int getMessageId() {
        return messageId;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public void release() {
        // The exact-class check keeps subclasses out of the pool, so only objects whose runtime
        // class is ServerResponse itself are handed back.
        if (getClass() == ServerResponse.class) {
            ServerResponsePool.release(this);
        }
    }

    protected void setActionId(short actionId) {
        this.actionId = actionId;
    }

    protected void setCode(short code) {
        this.code = code;
    }

    protected void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Equality looks only at messageId and code. actionId is ignored, so two replies that
        // differ only in their action compare equal.
        ServerResponse that = (ServerResponse) o;

        if (messageId != that.messageId) {
            return false;
        }
        return code == that.code;
    }

    @Override
    public int hashCode() {
        // The hash mixes the same two fields that equals uses. For example, messageId 5 and code
        // 200 give 31*5+200 = 355.
        int result = messageId;
        result = 31 * result + (int) code;
        return result;
    }

    @Override
    public String toString() {
        // Code and action are rendered through ResponseCodes names, and the raw actionId number is
        // included as well.
        return "ServerResponse{"
                + "code=" + ResponseCodes.getCodeName(code)
                + ", actionId=" + actionId
                + ", messageId=" + messageId
                + ", actionId=" + ResponseCodes.getActionName(actionId)
                + '}';
    }
}
