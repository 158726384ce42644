/*
 * Returns a Device array under Action.GET_DEVICES on success. On failure it carries a code,
 * optionally with a message and a null body.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Device;

public class DevicesResponse extends BodyServerResponse<Device[]> {

    public DevicesResponse(int messageId, Device[] devices) {
        super(messageId, Action.GET_DEVICES, devices);
    }

    public DevicesResponse(int messageId, short code, String message) {
        super(messageId, code, Action.GET_DEVICES, message, null);
    }

    public DevicesResponse(int messageId, short code) {
        super(messageId, code, Action.GET_DEVICES);
    }


}
