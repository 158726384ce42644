/*
 * Response with no typed body, built on AbstractErrorServerResponse, carrying the deviceId and
 * metaFieldId of an update. Each constructor passes the constant 12 to the superclass, and the
 * getters return the stored ids unchanged.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

public class UpdateDeviceMetaFieldResponse extends AbstractErrorServerResponse {

    private final int deviceId;
    private final int metaFieldId;

    /**
     * Form without ids: both ids are stored as -1, so the getters report -1 for each.
     */
    public UpdateDeviceMetaFieldResponse(int msgId, short responseCode) {
        super(msgId, responseCode, (short) 12);
        this.deviceId = -1;
        this.metaFieldId = -1;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    public UpdateDeviceMetaFieldResponse(int msgId, short responseCode, int deviceId, int metaFieldId) {
        super(msgId, responseCode, (short) 12);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

    public UpdateDeviceMetaFieldResponse(int msgId, short responseCode, int deviceId, int metaFieldId, String bodyContent) {
        super(msgId, responseCode, (short) 12, bodyContent);
        this.deviceId = deviceId;
        this.metaFieldId = metaFieldId;
    }

}
