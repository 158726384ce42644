/*
 * Response whose body is a TimelineResponseDTO, paired with the deviceId and offset given to each
 * constructor, which the getters return unchanged. The constant 148 goes into every superclass
 * call: as the body code beside a caller code, or as the code when a decoded DTO is passed. Unlike
 * AllDevicesTimelineResponse, the offset is supplied directly, not read from an action.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.additional.TimelineResponseDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class DeviceTimelineResponse extends BodyServerResponse<TimelineResponseDTO> {

    private final int deviceId;
    private final int offset;

    public DeviceTimelineResponse(int msgId, short code, int deviceId, int offset) {
        super(msgId, code, (short) 148);
        this.deviceId = deviceId;
        this.offset = offset;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getOffset() {
        return offset;
    }

    public DeviceTimelineResponse(int msgId, short code, String bodyContent, int deviceId, int offset) {
        super(msgId, code, (short) 148, bodyContent);
        this.deviceId = deviceId;
        this.offset = offset;
    }

    public DeviceTimelineResponse(int msgId, TimelineResponseDTO objectBody, int deviceId, int offset) {
        super(msgId, (short) 148, objectBody);
        this.deviceId = deviceId;
        this.offset = offset;
    }

}
