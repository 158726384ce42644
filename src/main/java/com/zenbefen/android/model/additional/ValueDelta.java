/*
 * Carries a device id, a data stream id and a value. The value is a boxed Double, so it can be
 * null. The class has getters only.
 */
package com.zenbefen.android.model.additional;

public class ValueDelta {

    private int deviceId;

    private int dataStreamId;

    private Double value;

    public ValueDelta() {
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public Double getValue() {
        return value;
    }

    public int getDeviceId() {
        return deviceId;
    }

}
