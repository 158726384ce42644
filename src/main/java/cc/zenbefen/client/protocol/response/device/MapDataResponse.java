/*
 * Carries the raw location data of one data stream of one device under Action.GET_MAP_DATA. Every
 * form echoes the device id and data stream id: success with the data, failure with a message and
 * a null body, or failure with a code only.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.device.DeviceLocationDataStreamRawData;

public class MapDataResponse extends BodyServerResponse<DeviceLocationDataStreamRawData> {

    private final int deviceId;
    private final int dataStreamId;

    /**
     * Success form: it takes no code argument.
     */
    public MapDataResponse(int messageId, DeviceLocationDataStreamRawData data, int deviceId, int dataStreamId) {
        super(messageId, Action.GET_MAP_DATA, data);

        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public MapDataResponse(int messageId, short errorCode, String message, int deviceId, int dataStreamId) {
        super(messageId, errorCode, Action.GET_MAP_DATA, message, null);

        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    public MapDataResponse(int messageId, short errorCode, int deviceId, int dataStreamId) {
        super(messageId, errorCode, Action.GET_MAP_DATA);

        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

}
