/*
 * Five callbacks: connected, disconnected, a connection-state change, a ServerResponse, and a
 * short status code.
 */
package app.zenbefen.injection;

import cc.zenbefen.client.protocol.ServerResponse;

public interface ServiceCallback {
    void onConnected();

    void onDisconnected();

    void onConnectionChanged(boolean connected);

    void onResponse(ServerResponse serverResponse);

    void onStatusCode(short statusCode);
}
