/*
 * A server response that can carry an error message alongside its message id, code and action id.
 */
package cc.zenbefen.client.protocol;

public class AbstractErrorServerResponse extends ServerResponse {

    private String errorMessage;

    protected AbstractErrorServerResponse(int msgId, short code, short actionId) {
        super(msgId, code, actionId);
    }

    protected AbstractErrorServerResponse(int msgId, short code, short actionId, String errorMessage) {
        super(msgId, code, actionId);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Yields the message only for failed responses of this type. A successful response gives null
     * even if a message was set, and any other response type gives null too.
     */
    public static String getErrorMessage(ServerResponse response) {
        if (response.isSuccess()) {
            return null;
        }

        if (response instanceof AbstractErrorServerResponse) {
            return ((AbstractErrorServerResponse) response).getErrorMessage();
        } else {
            return null;
        }
    }

}
