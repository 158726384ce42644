/*
 * Forwards each server response and connection-state change to a fixed set of listeners, in
 * constructor order.
 */
package app.websocket

import cc.zenbefen.client.protocol.ServerResponse

class CompositeListener(
    vararg listeners: ServerResponseListener
) : ServerResponseListener {

    private val listeners: List<ServerResponseListener> = listeners.toList()

    override fun onServerResponse(client: ZenbefenWebSocketClient, response: ServerResponse) {
        // Listeners run one after another, so an exception thrown by one skips the rest.
        listeners.forEach { it.onServerResponse(client, response) }
    }

    override fun onStateChanged(client: ZenbefenWebSocketClient, state: ConnectionState) {
        listeners.forEach { it.onStateChanged(client, state) }
    }

}
