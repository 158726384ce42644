/*
 * Returns the automation statuses of one device, with the deviceId held by
 * DeviceBodyServerResponse. The code-only and message forms use
 * Action.GET_AUTOMATIONS_FOR_DEVICE_INFO with a caller code.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.response.DeviceBodyServerResponse;
import cc.zenbefen.model.core.device.DeviceAutomationStatus;

public class DeviceAutomationStatusesResponse extends DeviceBodyServerResponse<DeviceAutomationStatus[]> {

    public DeviceAutomationStatusesResponse(int messageId, short code, int deviceId) {
        super(messageId, code, Action.GET_AUTOMATIONS_FOR_DEVICE_INFO, deviceId);
    }

    /**
     * Success form: it passes a fixed short value, not a caller code, together with the statuses
     * array.
     */
    public DeviceAutomationStatusesResponse(int messageId, DeviceAutomationStatus[] statuses, int deviceId) {
        super(messageId, (short) 54, statuses, deviceId);
    }

    public DeviceAutomationStatusesResponse(int messageId, short code, String message, int deviceId) {
        super(messageId, code, Action.GET_AUTOMATIONS_FOR_DEVICE_INFO, message, deviceId);
    }

}
