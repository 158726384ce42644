package standin.cloud;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.HandshakeState;
import org.java_websocket.exceptions.InvalidHandshakeException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.HandshakeBuilder;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the cloud server, for runs and tests: the WebSocket protocol (RFC 6455) that also
 * answers a plain HTTP GET, so the static files are served on the WebSocket's host and port. A
 * GET without "Upgrade: websocket" is answered with the file the lookup gives (404 without one)
 * and "Connection: close"; the server then closes the connection (see CloudServer.onOpen). The
 * library copies a draft per connection, so the request's kind is kept here.
 */
final class StaticFilesDraft extends Draft_6455 {

    private final Function<String, byte[]> files;
    private boolean fileRequest;

    StaticFilesDraft(Function<String, byte[]> files) {
        this.files = files;
    }

    boolean isFileRequest() {
        return fileRequest;
    }

    @Override
    public HandshakeState acceptHandshakeAsServer(ClientHandshake request) throws InvalidHandshakeException {
        fileRequest = !"websocket".equalsIgnoreCase(request.getFieldValue("Upgrade"));
        return fileRequest ? HandshakeState.MATCHED : super.acceptHandshakeAsServer(request);
    }

    @Override
    public HandshakeBuilder postProcessHandshakeResponseAsServer(ClientHandshake request,
            ServerHandshakeBuilder response) throws InvalidHandshakeException {
        if (!fileRequest) {
            return super.postProcessHandshakeResponseAsServer(request, response);
        }
        String path = request.getResourceDescriptor();
        int query = path.indexOf('?');
        byte[] file = files.apply(query < 0 ? path : path.substring(0, query));
        if (file == null) {
            file = "{}".getBytes(StandardCharsets.UTF_8);
            response.setHttpStatus((short) 404);
            response.setHttpStatusMessage("Not Found");
        } else {
            response.setHttpStatus((short) 200);
            response.setHttpStatusMessage("OK");
        }
        response.put("Content-Type", path.endsWith(".png") && file.length > 0 && file[0] != '{'
                ? "image/png" : "application/json; charset=utf-8");
        response.put("Content-Length", String.valueOf(file.length));
        response.put("Connection", "close");
        response.setContent(file);
        return response;
    }

    /** The library writes every server handshake as "101"; a file answer has its own status. */
    @Override
    public List<ByteBuffer> createHandshake(Handshakedata handshake, boolean withContent) {
        if (!fileRequest || !(handshake instanceof ServerHandshake)) {
            return super.createHandshake(handshake, withContent);
        }
        ServerHandshake response = (ServerHandshake) handshake;
        StringBuilder head = new StringBuilder("HTTP/1.1 ")
                .append(response.getHttpStatus()).append(' ').append(response.getHttpStatusMessage()).append("\r\n");
        for (Iterator<String> names = response.iterateHttpFields(); names.hasNext(); ) {
            String name = names.next();
            head.append(name).append(": ").append(response.getFieldValue(name)).append("\r\n");
        }
        head.append("\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.US_ASCII);
        byte[] content = response.getContent();
        ByteBuffer bytes = ByteBuffer.allocate(headBytes.length + content.length).put(headBytes).put(content);
        bytes.flip();
        return Collections.singletonList(bytes);
    }

    @Override
    public Draft copyInstance() {
        return new StaticFilesDraft(files);
    }
}
