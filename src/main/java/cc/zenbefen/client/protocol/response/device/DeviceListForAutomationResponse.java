/*
 * Returns a Device array under Action.GET_DEVICES_FOR_AUTOMATION on success, or a code on failure,
 * with or without a message. The success form takes no code argument, and the message form passes
 * a null body.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Device;

public class DeviceListForAutomationResponse extends BodyServerResponse<Device[]> {

    public DeviceListForAutomationResponse(int messageId, Device[] devices) {
        super(messageId, Action.GET_DEVICES_FOR_AUTOMATION, devices);
    }

    public DeviceListForAutomationResponse(int messageId, short code, String message) {
        super(messageId, code, Action.GET_DEVICES_FOR_AUTOMATION, message, null);
    }

    public DeviceListForAutomationResponse(int messageId, short code) {
        super(messageId, code, Action.GET_DEVICES_FOR_AUTOMATION);
    }


}
