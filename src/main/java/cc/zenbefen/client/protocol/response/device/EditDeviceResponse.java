/*
 * Reports the result of editing a device under Action.EDIT_DEVICE, echoing the device id, icon
 * name and exclude-from-automations flag the caller passed along with the error code. The second
 * constructor adds a message.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;

public class EditDeviceResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    /**
     * Stored as passed; nothing here checks for null.
     */
    private final String iconName;
    private final boolean excludeFromAutomations;

    public EditDeviceResponse(int messageId, short errorCode, int deviceId, String iconName, boolean excludeFromAutomations) {
        super(messageId, errorCode, Action.EDIT_DEVICE);

        this.deviceId = deviceId;
        this.iconName = iconName;
        this.excludeFromAutomations = excludeFromAutomations;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isExcludeFromAutomations() {
        return excludeFromAutomations;
    }

    public EditDeviceResponse(int messageId, short errorCode, String message, int deviceId, String iconName, boolean excludeFromAutomations) {
        super(messageId, errorCode, Action.EDIT_DEVICE, message);

        this.deviceId = deviceId;
        this.iconName = iconName;
        this.excludeFromAutomations = excludeFromAutomations;
    }
}
