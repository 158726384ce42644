/*
 * Encodes outgoing actions and responses into binary frames, with one factory per header layout.
 * Each factory returns a fresh helper holding its own buffers: a cache of action buffers keyed by
 * body length in bytes and a single response buffer, both cleared and rewritten on every call. An
 * action frame is the action id byte, a two-byte message id, then, for the 5- and 7-byte layouts,
 * a length field before the body. The 5- and 7-byte helpers hand back the cached buffer's own
 * array, so its contents change on the next call with the same body length.
 */
package cc.zenbefen.client.protocol;

import android.text.TextUtils;
import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.apache.commons.lang3.ArrayUtils;

import app.util2.ByteBufferUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class CommandHelper {

    private CommandHelper() {
    }

    // HEADER_5BYTES is also the response-frame size for both the 5- and 7-byte helpers, since
    // those write a two-byte code: 1 + 2 + 2 = 5.
    public static final int HEADER_5BYTES = 5;
    public static final int HEADER_7BYTES = 7;
    public static final int HEADER_WEB_SOCKET_COMMAND = 3;
    // Web-socket response frames carry the code as a four-byte int: 1 + 2 + 4 = 7.
    public static final int HEADER_WEB_SOCKET_RESPONSE = 7;
    public static final int BODY_WEB_SOCKET_RESPONSE = 4;
    // Serves both as the cache key for bodyless frames and as the length written into them; a
    // non-empty body never encodes to zero bytes, so no other frame shares this key.
    private static final short NO_BODY = 0;

    /**
     * Header: 1-byte action id, 2-byte message id, 2-byte body length.
     */
    public static CommandHelper get5BytesWithoutTargetHeaderHelper() {
        return new CommandHelper() {

            // One exactly sized buffer per distinct body length, kept for the helper's lifetime,
            // so the cache grows with the number of different lengths seen.
            private final SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();
            private ByteBuffer responseBuffer;

            @SuppressWarnings("MagicNumber")
            @Override
            public byte[] getBytes(ServerAction serverAction) {
                ByteBuffer byteBuffer;
                final String body = serverAction.getBody();
                final short actionId = serverAction.getActionId();
                final int msgId = serverAction.getId();

                // TextUtils.isEmpty treats null and the empty string alike, so both take the
                // header-only path.
                if (TextUtils.isEmpty(body)) {
                    byteBuffer = byteBuffers.get(NO_BODY);
                    int bytesSize = 5;
                    // On reuse, clearing resets the position to zero so the header overwrites the
                    // old bytes; the cast to Buffer binds the call to Buffer.clear rather than the
                    // ByteBuffer override that newer JDKs add.
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(bytesSize);
                        byteBuffers.put(NO_BODY, byteBuffer);
                    } else {
                        ((Buffer) byteBuffer).clear();
                    }
                    // Only the low byte of the id is kept; 179 is written as 0xB3.
                    byteBuffer.put((byte) actionId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, msgId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, NO_BODY);

                } else {
                    // getBytes uses the platform default charset, UTF-8 on Android, and the length
                    // counts bytes: "héllo" has 5 characters but 6 bytes, giving an 11-byte frame.
                    byte[] bodyBytes = body.getBytes();
                    int bodyLength = bodyBytes.length;
                    byteBuffer = byteBuffers.get(bodyLength);
                    int bytesSize = bodyLength + 5;

                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(bytesSize);
                        byteBuffers.put(bodyLength, byteBuffer);
                    } else {
                        ((Buffer) byteBuffer).clear();
                    }

                    byteBuffer.put((byte) actionId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, msgId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, bodyLength);
                    byteBuffer.put(bodyBytes);
                }

                // The buffer is sized to the frame exactly, so the backing array is the whole
                // frame with no spare bytes.
                return byteBuffer.array();
            }

            @SuppressWarnings("MagicNumber")
            @Override
            public byte[] getBytes(ServerResponse serverResponse) {
                // Allocated on first use and then reused; 1 action byte, 2 message-id bytes and 2
                // code bytes fill it exactly.
                if (responseBuffer == null) {
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    ((Buffer) responseBuffer).clear();
                }
                responseBuffer.put((byte) serverResponse.getActionId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, serverResponse.getMessageId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, serverResponse.getCode());
                return responseBuffer.array();
            }

        };
    }

    /**
     * Header: 1-byte action id, 2-byte message id, 4-byte body length.
     */
    public static CommandHelper get7BytesHeaderHelper() {
        return new CommandHelper() {

            private final SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();
            private ByteBuffer responseBuffer;

            @SuppressWarnings("MagicNumber")
            @Override
            public byte[] getBytes(ServerAction serverAction) {
                ByteBuffer byteBuffer;
                final String body = serverAction.getBody();
                final short actionId = serverAction.getActionId();
                final int msgId = serverAction.getId();

                if (TextUtils.isEmpty(body)) {
                    byteBuffer = byteBuffers.get(NO_BODY);
                    int bytesSize = 7;
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(bytesSize);
                        byteBuffers.put(NO_BODY, byteBuffer);
                    } else {
                        ((Buffer) byteBuffer).clear();
                    }

                    ByteBufferUtils.writeUnsignedByte(byteBuffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, msgId);
                    // Bodyless frames still carry the four-byte length field, written as zero.
                    byteBuffer.putInt(NO_BODY);
                } else {
                    byte[] bodyBytes = body.getBytes();
                    int bodyLength = bodyBytes.length;
                    byteBuffer = byteBuffers.get(bodyLength);
                    int bytesSize = bodyLength + 7;
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(bytesSize);
                        byteBuffers.put(bodyLength, byteBuffer);
                    } else {
                        ((Buffer) byteBuffer).clear();
                    }
                    ByteBufferUtils.writeUnsignedByte(byteBuffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, msgId);
                    // putInt writes big-endian by default, so a 300-byte body gets the length
                    // bytes 00 00 01 2C inside a 307-byte frame.
                    byteBuffer.putInt(bodyLength);
                    byteBuffer.put(bodyBytes);
                }

                return byteBuffer.array();
            }

            @SuppressWarnings("MagicNumber")
            @Override
            public byte[] getBytes(ServerResponse serverResponse) {
                // Same five-byte size as in the 5-byte helper, but the code goes in as a signed
                // short rather than through writeUnsignedShort.
                if (responseBuffer == null) {
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    ((Buffer) responseBuffer).clear();
                }
                ByteBufferUtils.writeUnsignedByte(responseBuffer, serverResponse.getActionId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, serverResponse.getMessageId());
                responseBuffer.putShort((short) serverResponse.getCode());
                return responseBuffer.array();
            }

        };
    }

    /**
     * Header: 1-byte action id, 2-byte message id, no length field; the result is a copy, so the
     * cached buffer can be reused while the frame waits to be sent.
     */
    public static CommandHelper getWebSocketHeaderHelper() {
        return new CommandHelper() {

            private final SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();
            private ByteBuffer responseBuffer;

            @Override
            public byte[] getBytes(ServerAction serverAction) {
                ByteBuffer byteBuffer;
                final String body = serverAction.getBody();
                final short actionId = serverAction.getActionId();
                final int msgId = serverAction.getId();

                if (TextUtils.isEmpty(body)) {
                    byteBuffer = byteBuffers.get(NO_BODY);
                    // With no length field, the body length is implied by the array's length: no
                    // body gives the bare 3-byte header, a 10-byte body gives a 13-byte frame.
                    int bytesSize = 3;
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(bytesSize);
                        byteBuffers.put(NO_BODY, byteBuffer);
                    } else {
                        ((Buffer) byteBuffer).clear();
                    }

                    ByteBufferUtils.writeUnsignedByte(byteBuffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, msgId);
                } else {
                    byte[] bodyBytes = body.getBytes();
                    int bodyLength = bodyBytes.length;
                    byteBuffer = byteBuffers.get(bodyLength);
                    int bytesSize = bodyLength + 3;
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(bytesSize);
                        byteBuffers.put(bodyLength, byteBuffer);
                    } else {
                        ((Buffer) byteBuffer).clear();
                    }
                    ByteBufferUtils.writeUnsignedByte(byteBuffer, actionId);
                    ByteBufferUtils.writeUnsignedShort(byteBuffer, msgId);
                    byteBuffer.put(bodyBytes);
                }

                // Callers may keep this array, because later calls write only into the cached
                // buffer.
                return ArrayUtils.clone(byteBuffer.array());
            }

            @SuppressWarnings("MagicNumber")
            @Override
            public byte[] getBytes(ServerResponse serverResponse) {
                if (responseBuffer == null) {
                    // Seven bytes: the action byte, the two-byte message id and the code as a
                    // four-byte int.
                    responseBuffer = ByteBuffer.allocate(HEADER_WEB_SOCKET_RESPONSE);
                } else {
                    ((Buffer) responseBuffer).clear();
                }
                ByteBufferUtils.writeUnsignedByte(responseBuffer, serverResponse.getActionId());
                ByteBufferUtils.writeUnsignedShort(responseBuffer, serverResponse.getMessageId());
                responseBuffer.putInt(serverResponse.getCode());
                return ArrayUtils.clone(responseBuffer.array());
            }

        };
    }

    // Implementations return the complete frame for the action, header first and body after it.
    public abstract byte[] getBytes(ServerAction serverAction);

    // Implementations return a header-only frame carrying the response's action id, message id and
    // code; no body is written.
    public abstract byte[] getBytes(ServerResponse serverResponse);

}
