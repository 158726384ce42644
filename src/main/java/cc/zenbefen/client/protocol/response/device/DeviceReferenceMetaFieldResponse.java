/*
 * Returns DeviceReference entries for one meta field of one device under
 * Action.GET_DEVICES_BY_REFERENCE_META_FIELD. Both ids are echoed back in each of the three forms:
 * code only, code with a message and a null body, or success with the array.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField;

public class DeviceReferenceMetaFieldResponse extends BodyServerResponse<DeviceReferenceMetaField.DeviceReference[]> {

    private final int deviceId;
    private final int metaFieldId;

    public DeviceReferenceMetaFieldResponse(int messageId, short code, int deviceId, int metaFieldId) {
        super(messageId, code, Action.GET_DEVICES_BY_REFERENCE_META_FIELD);

        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    public DeviceReferenceMetaFieldResponse(int messageId, short code, String message, int deviceId, int metaFieldId) {
        super(messageId, code, Action.GET_DEVICES_BY_REFERENCE_META_FIELD, message, null);

        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    /**
     * Success form: it takes no code argument, and the ids still come from the caller rather than
     * from the array.
     */
    public DeviceReferenceMetaFieldResponse(int messageId, DeviceReferenceMetaField.DeviceReference[] devices, int deviceId, int metaFieldId) {
        super(messageId, Action.GET_DEVICES_BY_REFERENCE_META_FIELD, devices);

        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

}
