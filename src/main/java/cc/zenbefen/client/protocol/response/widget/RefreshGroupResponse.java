/*
 * Pooled update messages for a group under REFRESH_GROUP. Instances come from a shared concurrent
 * queue through two factories, one for a pin value change and one for a device status change, and
 * go back to the queue when release is called. A reused object gets a new message id and group id,
 * then the factory overwrites the fields of its kind.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.Status;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RefreshGroupResponse extends ServerResponse {

    public static RefreshGroupResponse[] EMPTY_ARRAY = new RefreshGroupResponse[0];

    /**
     * Shared across threads, this queue holds released instances waiting for reuse and fills only
     * through release.
     */
    private static final AbstractQueue<RefreshGroupResponse> responses = new ConcurrentLinkedQueue<>();

    private int targetId;
    private int deviceId = -1;
    private int pinIndex = -1;
    private PinType pinType = null;
    private String value = null;
    private Status status = null;

    private RefreshGroupResponse(int messageId, int groupId) {
        super(messageId, (short) 200, Action.REFRESH_GROUP);
        this.targetId = groupId;
    }

    private static RefreshGroupResponse obtain(int messageId, int groupId) {
        // An empty queue yields null, so a fresh object is built; otherwise the polled object is
        // given the new message id and group id.
        RefreshGroupResponse object = responses.poll();
        if (object == null) {
            object = new RefreshGroupResponse(messageId, groupId);
        } else {
            object.setMessageId(messageId);
            object.setTargetId(groupId);
        }
        return object;
    }

    public static RefreshGroupResponse obtainValueUpdate(int messageId, int groupId, int pinIndex, PinType pinType, String value) {
        RefreshGroupResponse object = obtain(messageId, groupId);
        object.setPinIndex(pinIndex);
        object.setPinType(pinType);
        object.setValue(value);
        // Clears any status left from earlier use, so a value update carries no status.
        object.setStatus(null);
        return object;
    }

    public static RefreshGroupResponse obtainStatusUpdate(int messageId, int groupId, Status status, int deviceId) {
        RefreshGroupResponse object = obtain(messageId, groupId);
        // Clears the value; pinIndex and pinType are not touched by a status update.
        object.setValue(null);
        object.setStatus(status);
        object.setDeviceId(deviceId);
        return object;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public Status getStatus() {
        return status;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void release() {
        super.release();
        // deviceId and pinIndex are not reset, so a reused object keeps their last values until a
        // factory sets them again. Once offered, the object may be handed to another caller at
        // once, so it must not be used after release.
        value = null;
        status = null;
        pinType = null;
        responses.offer(this);
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
