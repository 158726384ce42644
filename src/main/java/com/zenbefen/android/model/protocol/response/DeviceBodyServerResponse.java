/*
 * Extends BodyServerResponse with the id of the device the response refers to, held apart from the
 * message id. Each constructor forwards its leading arguments unchanged to the matching
 * BodyServerResponse constructor and then stores deviceId. Subclasses pick the overload by whether
 * they hold a body code, a decoded body object, or raw body content.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceBodyServerResponse<T> extends BodyServerResponse<T> {

    private final int deviceId;

    public DeviceBodyServerResponse(int msgId, short code, short bodyCode, int deviceId) {
        super(msgId, code, bodyCode);
        this.deviceId = deviceId;
    }

    public DeviceBodyServerResponse(int msgId, short code, T objectBody, int deviceId) {
        super(msgId, code, objectBody);
        this.deviceId = deviceId;
    }

    public DeviceBodyServerResponse(int msgId, short code, short bodyCode, String bodyContent, int deviceId) {
        super(msgId, code, bodyCode, bodyContent);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

}
