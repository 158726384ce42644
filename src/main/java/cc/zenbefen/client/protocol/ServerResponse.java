/*
 * Defines the server result codes as short constants, plus a mutable, pooled response that holds a
 * message id, a code and an action id. Instances come from obtain, which delegates to
 * ServerResponsePool, and go back through release; protected setters let the pool rewrite them.
 * Equality and hashing look only at the message id and code, not the action id. isSuccess is true
 * only for code 200.
 */
package cc.zenbefen.client.protocol;

public class ServerResponse {

    public static final short OK = 200;

    public static final short UNKNOWN = -1;

    public static final short FAILED_DESERIALIZATION = -2;

    public static final short QUOTA_LIMIT_EXCEPTION = 1;
    public static final short ILLEGAL_COMMAND = 2;
    public static final short USER_NOT_REGISTERED = 3;
    public static final short USER_ALREADY_REGISTERED = 4;
    public static final short USER_NOT_AUTHENTICATED = 5;
    public static final short NOT_ALLOWED = 6;
    public static final short DEVICE_NOT_IN_NETWORK = 7;
    public static final short INVALID_TOKEN = 9;
    public static final short WRONG_LOCATION_NAME = 10;
    public static final short ILLEGAL_COMMAND_BODY = 11;
    public static final short GET_GRAPH_DATA_EXCEPTION = 12;
    public static final short PURCHASE_VALIDATION_FAILED = 12;
    public static final short NO_DATA_EXCEPTION = 17;
    public static final short SERVER_EXCEPTION = 19;
    public static final short SUSPENDED = 20;
    public static final short PLAN_LIMIT = 21;
    public static final short APP_OUTDATED = 26;
    public static final short TOO_MANY_LOGIN_ATTEMPTS = 25;
    public static final short GET_SERVER_EXCEPTION = 4000;

    /**
     * ReflectionUtil skips this field because its value is not a Short.
     */
    public static ServerResponse[] EMPTY_ARRAY = new ServerResponse[0];

    private int messageId;
    private short code;
    private short actionId;

    /**
     * The two-argument form leaves actionId at its default of 0, the same value the pool sets when
     * it reuses an object.
     */
    protected ServerResponse(final int messageId, final short code) {
        this.messageId = messageId;
        this.code = code;
    }

    protected ServerResponse(final int messageId, final short code, final short actionId) {
        this.messageId = messageId;
        this.code = code;
        this.actionId = actionId;
    }

    public static ServerResponse obtain(final int messageId, final short code) {
        return ServerResponsePool.obtain(messageId, code);
    }

    public static ServerResponse obtain(final int messageId, final short code, final short action) {
        return ServerResponsePool.obtain(messageId, code, action);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ServerResponse response = (ServerResponse) o;

        // actionId is left out, so responses that differ only in action compare equal, which
        // matches hashCode.
        if (messageId != response.messageId) {
            return false;
        }
        return code == response.code;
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

    @Override
    public int hashCode() {
        // Example: message id 5 with code 200 gives 5 * 31 + 200 = 355; large ids simply wrap on
        // overflow.
        return messageId * 31 + (int) code;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public void release() {
        // Only exact ServerResponse objects return to this pool; instances of any subclass are
        // left out, so the pool never hands out a subclass.
        if (getClass() == ServerResponse.class) {
            ServerResponsePool.release(this);
        }
    }

    protected void setActionId(final short actionId) {
        this.actionId = actionId;
    }

    protected void setCode(final short code) {
        this.code = code;
    }

    protected void setMessageId(final int messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{"
                + "code=" + code
                + ", actionId=" + actionId
                + ", messageId=" + messageId
                + ", actionId=" + actionId
                + '}';
    }

}
