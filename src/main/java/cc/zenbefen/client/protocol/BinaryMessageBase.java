/*
 * A response whose body is raw bytes, with its string form decoded as UTF-8.
 */
package cc.zenbefen.client.protocol;

import java.io.IOException;

public class BinaryMessageBase extends ResponseWithBody<byte[]> {

    public BinaryMessageBase(short code, int msgId, byte[] body) {
        super(code, msgId, body);
    }

    /**
     * The charset-name overload of the String constructor declares UnsupportedEncodingException,
     * an IOException, which is why a failed decode yields null.
     */
    @Override
    public String getBodyAsString() {
        try {
            return new String(getBody(), "utf-8");
        } catch (IOException e) {
            return null;
        }
    }

}
