/*
 * Turns outgoing actions and responses into binary frames, with the header layout chosen by the
 * factory method. The 5-byte header holds an action byte, a 2-byte message id and a 2-byte body
 * length. The 7-byte header holds an action byte, a 2-byte id and a 4-byte big-endian length. The
 * websocket layout uses a 3-byte command header with no length field. Responses carry the status
 * code in place of a length. Each instance keeps one reusable ByteBuffer per body length in a
 * SparseArray, plus one response buffer, with no locking, so concurrent calls on one instance
 * share them.
 */
package com.zenbefen.android.model.protocol;

import android.text.TextUtils;
import android.util.SparseArray;

import java.nio.ByteBuffer;

import util.ByteBufferUtils;

import org.apache.commons.lang3.ArrayUtils;

public abstract class CommandHelper {

    public static final int HEADER_5BYTES = 5;

    public static final int HEADER_7BYTES = 7;

    public static final int HEADER_WEB_SOCKET_COMMAND = 3;

    public static final int HEADER_WEB_SOCKET_RESPONSE = 7;

    public static final int BODY_WEB_SOCKET_RESPONSE = 4;

    private static final short NO_BODY = 0;

    /**
     * Private, so the only implementations are the anonymous classes built by the three factory
     * methods below.
     */
    private CommandHelper() {
    }

    public static CommandHelper get5BytesWithoutTargetHeaderHelper() {
        return new CommandHelper() {

            // Keyed by body length in bytes; each distinct length keeps its own buffer for as long
            // as the helper lives.
            private final SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction serverAction) {
                ByteBuffer commandBuffer;
                String body = serverAction.getBody();
                final short actionId = serverAction.getActionId();
                final int messageId = serverAction.getId();

                // Null and empty bodies both take this branch, so key NO_BODY only ever holds a
                // header-sized buffer. A real body has at least one byte and never maps to key 0.
                if (TextUtils.isEmpty(body)) {
                    commandBuffer = byteBuffers.get(NO_BODY);
                    if (commandBuffer == null) {
                        commandBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                        byteBuffers.put(NO_BODY, commandBuffer);
                    } else {
                        // clear only resets the position, which is enough because every call fills
                        // the buffer exactly to its capacity and leaves no stale bytes.
                        commandBuffer.clear();
                    }

                    commandBuffer.put((byte) actionId);
                    ByteBufferUtils.putShort(commandBuffer, messageId);
                    ByteBufferUtils.putShort(commandBuffer, NO_BODY);
                } else {
                    // The length field counts encoded bytes from the platform default charset, not
                    // characters, so a multi-byte character adds more than one to it.
                    byte[] bytes = body.getBytes();
                    final int bodyLength = bytes.length;

                    commandBuffer = byteBuffers.get(bodyLength);
                    if (commandBuffer == null) {
                        commandBuffer = ByteBuffer.allocate(HEADER_5BYTES + bodyLength);
                        byteBuffers.put(bodyLength, commandBuffer);
                    } else {
                        commandBuffer.clear();
                    }

                    commandBuffer.put((byte) actionId);
                    ByteBufferUtils.putShort(commandBuffer, messageId);
                    ByteBufferUtils.putShort(commandBuffer, bodyLength);

                    commandBuffer.put(bytes);
                }

                // Returns the buffer's backing array itself, so the next call with the same body
                // length overwrites bytes a caller may still hold. Copy the array if it must
                // outlive that call.
                return commandBuffer.array();
            }

            private ByteBuffer responseBuffer;

            @Override
            public byte[] getBytes(ServerResponse serverResponse) {
                if (responseBuffer == null) {
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    responseBuffer.clear();
                }

                responseBuffer.put((byte) serverResponse.getActionId());
                // A response frame reuses the command layout, with the status code in the two
                // bytes that would hold the body length.
                ByteBufferUtils.putShort(responseBuffer, serverResponse.getMessageId());
                ByteBufferUtils.putShort(responseBuffer, serverResponse.getCode());
                return responseBuffer.array();
            }

        };
    }

    /**
     * Implementations read only getActionId, getId and getBody from the action.
     */
    public abstract byte[] getBytes(ServerAction serverAction);

    /**
     * Implementations read only the action id, message id and status code, and never write a body.
     */
    public abstract byte[] getBytes(ServerResponse serverResponse);

    public static CommandHelper get7BytesHeaderHelper() {
        return new CommandHelper() {

            private final SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction serverAction) {
                ByteBuffer commandBuffer;
                String body = serverAction.getBody();
                final short actionId = serverAction.getActionId();
                final int messageId = serverAction.getId();

                if (TextUtils.isEmpty(body)) {
                    commandBuffer = byteBuffers.get(NO_BODY);
                    if (commandBuffer == null) {
                        commandBuffer = ByteBuffer.allocate(HEADER_7BYTES);
                        byteBuffers.put(NO_BODY, commandBuffer);
                    } else {
                        commandBuffer.clear();
                    }

                    ByteBufferUtils.putByte(commandBuffer, actionId);
                    ByteBufferUtils.putShort(commandBuffer, messageId);
                    // putInt writes big-endian by default, so a header with no body ends in four
                    // zero bytes.
                    commandBuffer.putInt(NO_BODY);
                } else {
                    byte[] bytes = body.getBytes();
                    final int bodyLength = bytes.length;

                    commandBuffer = byteBuffers.get(bodyLength);
                    if (commandBuffer == null) {
                        commandBuffer = ByteBuffer.allocate(HEADER_7BYTES + bodyLength);
                        byteBuffers.put(bodyLength, commandBuffer);
                    } else {
                        commandBuffer.clear();
                    }

                    ByteBufferUtils.putByte(commandBuffer, actionId);
                    ByteBufferUtils.putShort(commandBuffer, messageId);
                    // For example, actionId 20 with body "hi" gives a 9-byte array: 20, the two id
                    // bytes, 0 0 0 2, then the bytes of h and i.
                    commandBuffer.putInt(bodyLength);

                    commandBuffer.put(bytes);
                }

                return commandBuffer.array();
            }

            private ByteBuffer responseBuffer;

            @Override
            public byte[] getBytes(ServerResponse serverResponse) {
                if (responseBuffer == null) {
                    // This layout still uses a 5-byte response header: the status code is written
                    // as a 2-byte short where a command has its 4-byte length.
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    responseBuffer.clear();
                }

                ByteBufferUtils.putByte(responseBuffer, serverResponse.getActionId());
                ByteBufferUtils.putShort(responseBuffer, serverResponse.getMessageId());
                responseBuffer.putShort((short) serverResponse.getCode());

                return responseBuffer.array();
            }

        };
    }

    public static CommandHelper getWebSocketHeaderHelper() {
        return new CommandHelper() {

            private final SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction serverAction) {
                ByteBuffer commandBuffer;
                String body = serverAction.getBody();
                final short actionId = serverAction.getActionId();
                final int messageId = serverAction.getId();

                if (TextUtils.isEmpty(body)) {
                    commandBuffer = byteBuffers.get(NO_BODY);
                    if (commandBuffer == null) {
                        commandBuffer = ByteBuffer.allocate(HEADER_WEB_SOCKET_COMMAND);
                        byteBuffers.put(NO_BODY, commandBuffer);
                    } else {
                        commandBuffer.clear();
                    }

                    ByteBufferUtils.putByte(commandBuffer, actionId);
                    ByteBufferUtils.putShort(commandBuffer, messageId);
                } else {
                    byte[] bytes = body.getBytes();
                    final int bodyLength = bytes.length;

                    commandBuffer = byteBuffers.get(bodyLength);
                    if (commandBuffer == null) {
                        // No length field is written, so the body's extent is given only by the
                        // buffer's capacity, which is three bytes more than the body.
                        commandBuffer = ByteBuffer.allocate(HEADER_WEB_SOCKET_COMMAND + bodyLength);
                        byteBuffers.put(bodyLength, commandBuffer);
                    } else {
                        commandBuffer.clear();
                    }

                    ByteBufferUtils.putByte(commandBuffer, actionId);
                    ByteBufferUtils.putShort(commandBuffer, messageId);

                    commandBuffer.put(bytes);
                }

                return ArrayUtils.e(commandBuffer.array());
            }

            private ByteBuffer responseBuffer;

            @Override
            public byte[] getBytes(ServerResponse serverResponse) {
                if (responseBuffer == null) {
                    // Unlike commands, websocket responses keep a 7-byte header with the status
                    // code as a 4-byte big-endian int.
                    responseBuffer = ByteBuffer.allocate(HEADER_WEB_SOCKET_RESPONSE);
                } else {
                    responseBuffer.clear();
                }

                ByteBufferUtils.putByte(responseBuffer, serverResponse.getActionId());
                ByteBufferUtils.putShort(responseBuffer, serverResponse.getMessageId());
                responseBuffer.putInt(serverResponse.getCode());

                return ArrayUtils.e(responseBuffer.array());
            }

        };
    }

}
