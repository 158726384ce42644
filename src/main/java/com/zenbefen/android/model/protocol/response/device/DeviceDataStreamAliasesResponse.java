/*
 * Device-scoped response whose body is a SparseArray mapping int keys to AliasNameAndLabel values,
 * with the constant 82 in every superclass call. The parameter named deviceId fills the message-id
 * slot, and requestedDeviceId is what getDeviceId later returns.
 */
package com.zenbefen.android.model.protocol.response.device;

import android.util.SparseArray;

import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.response.DeviceBodyServerResponse;

public class DeviceDataStreamAliasesResponse extends DeviceBodyServerResponse<SparseArray<AliasNameAndLabel>> {

    public DeviceDataStreamAliasesResponse(int deviceId, short responseCode, int requestedDeviceId) {
        super(deviceId, responseCode, (short) 82, requestedDeviceId);
    }

    public DeviceDataStreamAliasesResponse(int deviceId, SparseArray<AliasNameAndLabel> objectBody, int requestedDeviceId) {
        super(deviceId, (short) 82, objectBody, requestedDeviceId);
    }

    public DeviceDataStreamAliasesResponse(int deviceId, short responseCode, String bodyContent, int requestedDeviceId) {
        super(deviceId, responseCode, (short) 82, bodyContent, requestedDeviceId);
    }

}
