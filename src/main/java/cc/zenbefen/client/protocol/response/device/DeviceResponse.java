/*
 * Carries a single Device plus a provisioning flag, under an action id chosen by the caller rather
 * than a fixed Action. The success constructor reads the device id from the Device itself. The
 * failure constructors take the id directly, because they have no Device to read it from.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Device;

public class DeviceResponse extends BodyServerResponse<Device> {

    private final boolean provisioning;
    private final int deviceId;

    public DeviceResponse(int messageId, short actionId, Device device, boolean provisioning) {
        super(messageId, actionId, device);

        // For example, a null device gives getDeviceId() == -1 instead of a NullPointerException.
        if (device == null) {
            this.deviceId = -1;
        } else {
            this.deviceId = device.getId();
        }
        this.provisioning = provisioning;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isProvisioning() {
        return provisioning;
    }

    public DeviceResponse(int messageId, short code, short actionId, int deviceId, boolean provisioning) {
        super(messageId, code, actionId);

        this.deviceId = deviceId;
        this.provisioning = provisioning;
    }

    public DeviceResponse(int messageId, short code, short actionId, String message, int deviceId, boolean provisioning) {
        super(messageId, code, actionId, message, null);

        this.deviceId = deviceId;
        this.provisioning = provisioning;
    }

}
