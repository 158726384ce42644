/*
 * Response whose body is a Device, exposing that device's id and token. Both getters read the
 * decoded body on each call and fall back to -1 or null when no device is present. This lets them
 * be called on responses built from codes alone.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public final class ProvisionTokenResponse extends BodyServerResponse<Device> {

    public ProvisionTokenResponse(int msgId, short responseCode, short bodyCode) {
        super(msgId, responseCode, bodyCode);
    }

    public int getDeviceId() {
        Device device = getObjectBody();
        if (device == null) {
            return -1;
        } else {
            return device.getId();
        }
    }

    public String getToken() {
        Device device = getObjectBody();
        if (device == null) {
            return null;
        } else {
            return device.getToken();
        }
    }

    public ProvisionTokenResponse(int msgId, short responseCode, Device objectBody) {
        super(msgId, responseCode, objectBody);
    }

    public ProvisionTokenResponse(int msgId, short responseCode, short bodyCode, String bodyContent) {
        super(msgId, responseCode, bodyCode, bodyContent);
    }

}
