/*
 * Generic holder for an action id, a message id and a body of any type. Getters are public and
 * setters package-private, so the pool can reuse an instance.
 */
package cc.zenbefen.client.protocol;

public class ResponseWithBody<T> {

    private short actionId;
    private int messageId;
    private T body;

    ResponseWithBody(final short actionId, final int messageId, final T body) {
        this.actionId = actionId;
        this.messageId = messageId;
        this.body = body;
    }

    public short getActionId() {
        return actionId;
    }

    public T getBody() {
        return body;
    }

    /**
     * Returns null, not the text "null", when there is no body.
     */
    public String getBodyAsString() {
        return body == null ? null : body.toString();
    }

    public int getMessageId() {
        return messageId;
    }

    void setActionId(final short actionId) {
        this.actionId = actionId;
    }

    void setBody(final T body) {
        this.body = body;
    }

    void setMessageId(final int messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // getClass gives the runtime class name, so a MessageBase prints as MessageBase{...}.
        return getClass().getSimpleName() + "{"
                + "actionId=" + actionId
                + ", messageId=" + messageId
                + ", body='" + body + '\''
                + '}';
    }

}
