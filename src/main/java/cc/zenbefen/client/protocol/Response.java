/*
 * Carries a message id and a short response code in a mutable, pooled object: obtain reuses a
 * released instance when one is queued, and release hands it back. The setters are
 * package-private, so only the pool rewrites the fields.
 */
package cc.zenbefen.client.protocol;

public class Response {

    private int messageId;
    private short responseCode;

    Response(final int messageId, final short responseCode) {
        this.messageId = messageId;
        this.responseCode = responseCode;
    }

    /**
     * The int is narrowed to short, so 70000 becomes 4464.
     */
    public static Response obtain(final int messageId, final int responseCode) {
        return ResponsePool.obtainResponse(messageId, (short) responseCode);
    }

    public static Response obtain(final int messageId, final short responseCode) {
        return ResponsePool.obtainResponse(messageId, responseCode);
    }

    public int getMessageId() {
        return messageId;
    }

    public short getResponseCode() {
        return responseCode;
    }

    /**
     * After release the caller must drop its reference, because the next obtain may hand out this
     * same object with new values.
     */
    public void release() {
        ResponsePool.release(this);
    }

    void setMessageId(final int messageId) {
        this.messageId = messageId;
    }

    void setResponseCode(final short responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "Response{"
                + "messageId=" + messageId
                + ", responseCode=" + responseCode
                + '}';
    }

}
