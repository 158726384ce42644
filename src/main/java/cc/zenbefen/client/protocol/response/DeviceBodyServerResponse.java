package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.BodyServerResponse;

/**
 * Generic body response that adds a deviceId to the BodyServerResponse it extends. The
 * constructors accept a status with an action, a status with a typed body (no action argument), or
 * a status with an action and a String message, which is passed with a null last argument.
 */
public class DeviceBodyServerResponse<T> extends BodyServerResponse<T> {

    private final int deviceId;


    public DeviceBodyServerResponse(int msgId, short status, short action, int deviceId) {
        super(msgId, status, action);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public DeviceBodyServerResponse(int msgId, short status, T body, int deviceId) {
        super(msgId, status, body);
        this.deviceId = deviceId;
    }

    public DeviceBodyServerResponse(int msgId, short status, short action, String body, int deviceId) {
        super(msgId, status, action, body, null);
        this.deviceId = deviceId;
    }
}
