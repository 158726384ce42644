/*
 * A body response whose payload is a plain string.
 */
package cc.zenbefen.client.protocol;

public class DefaultBodyServerResponse extends BodyServerResponse<String> {

    public DefaultBodyServerResponse(int msgId, short code, short actionId) {
        super(msgId, code, actionId);
    }

    /**
     * Success form: the parent fills in code 200.
     */
    public DefaultBodyServerResponse(int msgId, short actionId, String body) {
        super(msgId, actionId, body);
    }

    /**
     * Error form: the message is stored and the body is left null.
     */
    public DefaultBodyServerResponse(int msgId, short code, short actionId, String errorMessage) {
        super(msgId, code, actionId, errorMessage, null);
    }

}
