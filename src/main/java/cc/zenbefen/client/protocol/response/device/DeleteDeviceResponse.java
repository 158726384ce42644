/*
 * Reports the outcome of deleting one device under Action.DELETE_DEVICES. It keeps the deviceId
 * the request named, so the result can be tied to that device; the second constructor adds a
 * message.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public class DeleteDeviceResponse extends AbstractErrorServerResponse {

    private final int deviceId;

    public DeleteDeviceResponse(int messageId, short errorCode, int deviceId) {
        super(messageId, errorCode, Action.DELETE_DEVICES);

        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public DeleteDeviceResponse(int messageId, short errorCode, String message, int deviceId) {
        super(messageId, errorCode, Action.DELETE_DEVICES, message);

        this.deviceId = deviceId;
    }
}
