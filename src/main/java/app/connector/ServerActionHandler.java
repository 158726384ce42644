/*
 * Pairs a name with a handler for ServerAction objects.
 */
package app.connector;

import cc.zenbefen.client.protocol.ServerAction;

public interface ServerActionHandler {

    String getName();

    void handleAction(ServerAction serverAction);
}
