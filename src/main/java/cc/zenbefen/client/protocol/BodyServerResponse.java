/*
 * A response that can carry an error message plus a typed body, read back through getObjectBody.
 */
package cc.zenbefen.client.protocol;

@SuppressWarnings("unchecked")
public class BodyServerResponse<T> extends AbstractErrorServerResponse {

    private T body;

    public BodyServerResponse(int msgId, short code, short actionId) {
        super(msgId, code, actionId);
    }

    /**
     * Success form: the code is fixed at 200, so only the message id, action id and body vary.
     */
    public BodyServerResponse(int msgId, short actionId, T body) {
        super(msgId, (short) 200, actionId);
        this.body = body;
    }

    public BodyServerResponse(int msgId, short code, short actionId, T body) {
        super(msgId, code, actionId);
        this.body = body;
    }

    public BodyServerResponse(int msgId, short code, short actionId, String errorMessage, T body) {
        super(msgId, code, actionId, errorMessage);
        this.body = body;
    }

    public T getObjectBody() {
        return body;
    }

    protected void setBody(T body) {
        this.body = body;
    }

    /**
     * Clears the body after the parent release so the response no longer holds its payload.
     */
    @Override
    public void release() {
        super.release();
        this.body = null;
    }

}
