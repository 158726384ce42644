/*
 * Reports the result of editing one meta field of one device under Action.EDIT_DEVICE_META_FIELD.
 * Next to the error code, it keeps the device id, the meta field id and the MetaField object the
 * caller supplied, so the result can be tied to that single field. The second constructor also
 * carries a message.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.device.MetaField;

public class DeviceMetaFieldResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    private final int metaFieldId;

    /**
     * Stored as passed, including null; nothing here checks it.
     */
    private final MetaField metaField;

    public DeviceMetaFieldResponse(int messageId, short errorCode,
                                   int deviceId, int metaFieldId, MetaField metaField) {
        super(messageId, errorCode, Action.EDIT_DEVICE_META_FIELD);

        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
        this.metaField = metaField;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public MetaField getMetaField() {
        return metaField;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    public DeviceMetaFieldResponse(int messageId, short errorCode, String message,
                                   int deviceId, int metaFieldId, MetaField metaField) {
        super(messageId, errorCode, Action.EDIT_DEVICE_META_FIELD, message);

        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
        this.metaField = metaField;
    }
}
