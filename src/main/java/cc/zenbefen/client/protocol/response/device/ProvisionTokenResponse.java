/*
 * Wraps the Device produced by a provisioning-token request under an action id given by the
 * caller. The device id and token are not stored separately: each getter reads them from the body
 * on every call.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Device;

public final class ProvisionTokenResponse extends BodyServerResponse<Device> {

    public ProvisionTokenResponse(int messageId, short code, short actionId) {
        super(messageId, code, actionId);
    }

    public int getDeviceId() {
        // Returns -1 when there is no body, as in the message constructor, which passes null.
        Device device = getObjectBody();
        if (device == null) {
            return -1;
        }
        return device.getId();
    }

    public String getToken() {
        // Returns null when there is no body, rather than failing.
        Device device = getObjectBody();
        if (device == null) {
            return null;
        }
        return device.getToken();
    }

    public ProvisionTokenResponse(int messageId, short actionId, Device newDevice) {
        super(messageId, actionId, newDevice);
    }

    public ProvisionTokenResponse(int messageId, short code, short actionId, String message) {
        super(messageId, code, actionId, message, null);
    }
}
