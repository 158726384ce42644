/*
 * Delivers the MetaField array of one device under Action.PROFILE_DEVICE_META_FIELDS together with
 * an error code; the second constructor adds a message. The array is stored as given and
 * getMetaFields returns that same reference, so a change through either is seen by both.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.device.MetaField;

public class DeviceMetaFieldsResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    private final MetaField[] metaFields;

    public DeviceMetaFieldsResponse(int messageId, short errorCode, int deviceId, MetaField[] metaFields) {
        super(messageId, errorCode, Action.PROFILE_DEVICE_META_FIELDS);

        this.deviceId = deviceId;
        this.metaFields = metaFields;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public MetaField[] getMetaFields() {
        return metaFields;
    }

    public DeviceMetaFieldsResponse(int messageId, short errorCode, String message,
                                   int deviceId, MetaField[] metaFields) {
        super(messageId, errorCode, Action.PROFILE_DEVICE_META_FIELDS, message);

        this.deviceId = deviceId;
        this.metaFields = metaFields;
    }
}
