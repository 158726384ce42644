/*
 * Carries a single value for one data stream on one device; value is a boxed Double and can be
 * null.
 */
package cc.zenbefen.client.protocol.dto;

public class ValueDelta {

    private int dataStreamId;
    private int deviceId;
    private Double value;

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public Double getValue() {
        return value;
    }
}
