/*
 * Response whose body is an array of Device, with the constant 45 in every superclass call; apart
 * from that constant it mirrors DeviceListForAutomationResponse.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class GetDevicesResponse extends BodyServerResponse<Device[]> {

    public GetDevicesResponse(int msgId, Device[] devices) {
        super(msgId, (short) 45, devices);
    }

    public GetDevicesResponse(int msgId, short code, String msgContent) {
        super(msgId, code, (short) 45, msgContent);
    }

    public GetDevicesResponse(int msgId, short code) {
        super(msgId, code, (short) 45);
    }

}
