/*
 * An error response whose instances come from and return to ServerResponsePool. Both obtain
 * overloads delegate creation there, and release hands the instance back instead of calling the
 * parent release.
 */
package cc.zenbefen.client.protocol;

public class ErrorServerResponse extends AbstractErrorServerResponse {

    /**
     * Package-private constructors, so code outside the package gets instances only through
     * obtain; this one fills in Action.ERROR as the action id.
     */
    ErrorServerResponse(int messageId, short code, String errorMessage) {
        super(messageId, code, Action.ERROR, errorMessage);
    }

    ErrorServerResponse(int messageId, short code, short actionId, String errorMessage) {
        super(messageId, code, actionId, errorMessage);
    }

    public static ErrorServerResponse obtain(int messageId, short code, String errorMessage) {
        return ServerResponsePool.obtain(messageId, code, errorMessage);
    }

    public static ErrorServerResponse obtain(int messageId, short code, short actionId, String errorMessage) {
        return ServerResponsePool.obtain(messageId, code, actionId, errorMessage);
    }

    /**
     * Returns the same value as getCode.
     */
    public short getErrorCode() {
        return getCode();
    }

    @Override
    public void release() {
        ServerResponsePool.release(this);
    }

}
