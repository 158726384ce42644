/*
 * Reports the result of a share-notification change under Action.MOBILE_DEVICE_SHARE_NOTIFICATION.
 * Alongside the response code, it echoes back the deviceId and shared flag the caller passed.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;

public class DeleteShareNotificationResponse extends ServerResponse {

    private final int deviceId;
    private final boolean shared;

    public DeleteShareNotificationResponse(int messageId, short code, int deviceId, boolean shared) {
        super(messageId, code, Action.MOBILE_DEVICE_SHARE_NOTIFICATION);

        this.deviceId = deviceId;
        this.shared = shared;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isShared() {
        return shared;
    }
}
