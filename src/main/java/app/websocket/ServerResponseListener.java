/*
 * Receives server responses and connection state changes together with the reporting client.
 */
package app.websocket;

import cc.zenbefen.client.protocol.ServerResponse;

public interface ServerResponseListener {

    void onServerResponse(ZenbefenWebSocketClient wsClient, ServerResponse msg);

    void onStateChanged(ZenbefenWebSocketClient wsClient, ConnectionState state);

}
