/*
 * Carries TimelineData for one device under Action.GET_DEVICE_TIMELINE. Every form echoes back the
 * device id and paging offset of the request: code only, code with a message and a null body, or
 * success with the data.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.device.TimelineData;

public class DeviceTimelineResponse extends BodyServerResponse<TimelineData> {

    private final int deviceId;
    private final int offset;

    public DeviceTimelineResponse(int messageId, short code, int deviceId, int offset) {
        super(messageId, code, Action.GET_DEVICE_TIMELINE);

        this.deviceId = deviceId;
        this.offset = offset;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getOffset() {
        return offset;
    }

    public DeviceTimelineResponse(int messageId, short code, String message, int deviceId, int offset) {
        super(messageId, code, Action.GET_DEVICE_TIMELINE, message, null);

        this.deviceId = deviceId;
        this.offset = offset;
    }

    /**
     * Success form: it takes no code argument.
     */
    public DeviceTimelineResponse(int messageId, TimelineData timelineData, int deviceId, int offset) {
        super(messageId, Action.GET_DEVICE_TIMELINE, timelineData);

        this.deviceId = deviceId;
        this.offset = offset;
    }
}
