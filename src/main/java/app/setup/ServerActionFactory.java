/*
 * Builds a ServerAction for a device from a reference string and an auth token.
 */
package app.setup;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.Device;

public interface ServerActionFactory {
    ServerAction createAction(Device device, String reference, String authToken);
}
