/*
 * Response holding one Device and a device id; the id comes from the device itself when one is
 * given, and from the caller in the code-based constructors.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceResponse extends BodyServerResponse<Device> {

    private final int deviceId;

    public DeviceResponse(int msgId, short code, Device device) {
        super(msgId, code, device);

        // A null device yields deviceId -1, so getDeviceId never needs the body; otherwise the id
        // is copied once here and does not follow later changes to the device.
        if (device == null) {
            this.deviceId = -1;
        } else {
            this.deviceId = device.getId();
        }
    }

    public int getDeviceId() {
        return deviceId;
    }

    public DeviceResponse(int msgId, short code, short bodyCode, int deviceId) {
        super(msgId, code, bodyCode);
        this.deviceId = deviceId;
    }

    public DeviceResponse(int msgId, short code, short bodyCode, String bodyContent, int deviceId) {
        super(msgId, code, bodyCode, bodyContent);
        this.deviceId = deviceId;
    }

}
