/*
 * Holds a string body with action and message ids, taken from and returned to a shared pool, since
 * the constructor is package-private.
 */
package cc.zenbefen.client.protocol;

public class MessageBase extends ResponseWithBody<String> {

    MessageBase(final short actionId, final int messageId, final String body) {
        super(actionId, messageId, body);
    }

    public static MessageBase obtain(final short actionId, final int messageId, final String body) {
        return ResponsePool.obtainMessageBase(actionId, messageId, body);
    }

    public void release() {
        ResponsePool.release(this);
    }

}
