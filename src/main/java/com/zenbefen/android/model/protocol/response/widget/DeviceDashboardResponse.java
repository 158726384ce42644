/*
 * Answers a request for one device's dashboard: one form carries a TileTemplate body, the other
 * two carry a status and optionally a message. Every constructor passes the fixed code 190 where
 * the command goes, and all keep the device id.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class DeviceDashboardResponse extends BodyServerResponse<TileTemplate> {

    private final int deviceId;

    public DeviceDashboardResponse(int messageId, TileTemplate body, int deviceId) {
        super(messageId, (short) 190, body);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Bodiless form: the caller's status stands in for the template, and the device id is still
     * kept.
     */
    public DeviceDashboardResponse(int messageId, short status, int deviceId) {
        super(messageId, status, (short) 190);
        this.deviceId = deviceId;
    }

    public DeviceDashboardResponse(int messageId, short status, String message, int deviceId) {
        super(messageId, status, (short) 190, message);
        this.deviceId = deviceId;
    }
}
