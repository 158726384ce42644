package cc.zenbefen.client.protocol.response.app;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;

/**
 * Response tagged Action.CONNECT_REDIRECT that carries a server string next to the status code.
 */
public class ConnectRedirectResponse extends ServerResponse {

    private final String server;

    public ConnectRedirectResponse(int messageId, short statusCode, String server) {
        super(messageId, statusCode, Action.CONNECT_REDIRECT);
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
