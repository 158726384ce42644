/*
 * Response whose body is an array of Device, with the constant 95 in every superclass call. The
 * three constructors cover a decoded array, a code with raw content, and a code alone.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceListForAutomationResponse extends BodyServerResponse<Device[]> {

    public DeviceListForAutomationResponse(int msgId, Device[] devices) {
        super(msgId, (short) 95, devices);
    }

    public DeviceListForAutomationResponse(int msgId, short code, String msgContent) {
        super(msgId, code, (short) 95, msgContent);
    }

    public DeviceListForAutomationResponse(int msgId, short code) {
        super(msgId, code, (short) 95);
    }

}
