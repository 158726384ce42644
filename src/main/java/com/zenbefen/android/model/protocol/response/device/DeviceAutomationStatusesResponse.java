/*
 * Device-scoped response holding an array of DeviceAutomationStatusDTO, with the constant 54 in
 * every superclass call. The parameter named deviceId goes into DeviceBodyServerResponse's msgId
 * slot, and requestedDeviceId becomes the id that getDeviceId returns.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.additional.DeviceAutomationStatusDTO;
import com.zenbefen.android.model.protocol.response.DeviceBodyServerResponse;

public class DeviceAutomationStatusesResponse extends DeviceBodyServerResponse<DeviceAutomationStatusDTO[]> {

    public DeviceAutomationStatusesResponse(int deviceId, short responseCode, int requestedDeviceId) {
        super(deviceId, responseCode, (short) 54, requestedDeviceId);
    }

    public DeviceAutomationStatusesResponse(int deviceId, DeviceAutomationStatusDTO[] objectBody, int requestedDeviceId) {
        super(deviceId, (short) 54, objectBody, requestedDeviceId);
    }

    public DeviceAutomationStatusesResponse(int deviceId, short responseCode, String bodyContent, int requestedDeviceId) {
        super(deviceId, responseCode, (short) 54, bodyContent, requestedDeviceId);
    }

}
