/*
 * Response whose body is an array of Device, tagged with a deviceId and a metaFieldId that the
 * getters return unchanged. All three constructors put 130 into the superclass call: as the body
 * code when the caller gives a code, and as the code when a decoded array is given.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceReferenceMetaFieldResponse extends BodyServerResponse<Device[]> {

    private final int deviceId;
    private final int metaFieldId;

    public DeviceReferenceMetaFieldResponse(int msgId, short code, int deviceId, int metaFieldId) {
        super(msgId, code, (short) 130);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    public DeviceReferenceMetaFieldResponse(int msgId, short code, String bodyContent, int deviceId, int metaFieldId) {
        super(msgId, code, (short) 130, bodyContent);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    public DeviceReferenceMetaFieldResponse(int msgId, Device[] objectBody, int deviceId, int metaFieldId) {
        super(msgId, (short) 130, objectBody);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

}
