package standin.cloud;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cloud server, for runs and tests: one app connection, and the user signed in
 * on it. Writes the server's frames: u8 actionId | u16 BE messageId | body, where action 0 carries
 * an int32 BE status code instead of a body.
 */
public final class Session {

    private final WebSocket socket;
    volatile Store.User user;

    Session(WebSocket socket) {
        this.socket = socket;
    }

    public Store.User user() {
        return user;
    }

    public void send(int actionId, int messageId, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(3 + bytes.length);
        frame.put((byte) actionId).putShort((short) messageId).put(bytes);
        write(frame.array());
    }

    /** A frame whose body is raw bytes (the graph commands' compressed data). */
    public void send(int actionId, int messageId, byte[] body) {
        ByteBuffer frame = ByteBuffer.allocate(3 + body.length);
        frame.put((byte) actionId).putShort((short) messageId).put(body);
        write(frame.array());
    }

    public void sendStatus(int messageId, int code) {
        write(ByteBuffer.allocate(7).put((byte) 0).putShort((short) messageId).putInt(code).array());
    }

    public void sendError(int messageId, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject packet = new JsonObject();
        packet.add("error", error);
        send(99, messageId, packet.toString());
    }

    private void write(byte[] frame) {
        if (socket.isOpen()) {
            socket.send(frame);
        }
    }
}
