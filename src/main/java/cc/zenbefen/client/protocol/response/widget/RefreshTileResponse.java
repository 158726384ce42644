/*
 * Builds pooled REFRESH_TILE responses with code 200, each telling a tile about one change: a pin
 * value, a lifecycle status, a device name or a device icon. Each public factory takes an instance
 * from a shared concurrent queue through obtain, or constructs one when the queue is empty. It
 * then sets its own field and sets the other change fields to null. release resets the value,
 * status and pin fields and puts the instance back on the queue, so a caller must not keep using a
 * response after releasing it.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.core.device.LifecycleStatus;
import cc.zenbefen.model.core.enums.PinType;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RefreshTileResponse extends ServerResponse {

    /**
     * Lock-free pool shared by all threads. poll returns null when it is empty, and obtain treats
     * that as the cue to allocate a new instance.
     */
    private static final AbstractQueue<RefreshTileResponse> responses = new ConcurrentLinkedQueue<>();

    private int targetId;
    private String value = null;
    private LifecycleStatus status = null;
    private String deviceName;
    private String deviceIcon;

    /**
     * -1 means no pin. It is the initial value and release restores it; obtainValueUpdate is the
     * only factory that sets a real index.
     */
    private int pinIndex = -1;
    private PinType pinType = null;

    private RefreshTileResponse(int messageId, int targetId) {
        super(messageId, (short) 200, Action.REFRESH_TILE);
        this.targetId = targetId;
    }

    /**
     * Reuses a pooled instance when one is available and overwrites only the message id and target
     * id. The calling factory is responsible for setting every other field.
     */
    private static RefreshTileResponse obtain(int messageId, int targetId) {
        RefreshTileResponse response = responses.poll();
        if (response == null) {
            response = new RefreshTileResponse(messageId, targetId);
        } else {
            response.setMessageId(messageId);
            response.setTargetId(targetId);
        }
        return response;
    }

    public static RefreshTileResponse obtainDeviceIconUpdate(int messageId, int targetId, String deviceIcon) {
        RefreshTileResponse response = obtain(messageId, targetId);
        response.setValue(null);
        response.setStatus(null);
        response.setDeviceName(null);
        response.setDeviceIcon(deviceIcon);
        return response;
    }

    public static RefreshTileResponse obtainDeviceNameUpdate(int messageId, int targetId, String deviceName) {
        RefreshTileResponse response = obtain(messageId, targetId);
        response.setValue(null);
        response.setStatus(null);
        response.setDeviceName(deviceName);
        response.setDeviceIcon(null);
        return response;
    }

    public static RefreshTileResponse obtainStatusUpdate(int messageId, int targetId, LifecycleStatus status) {
        RefreshTileResponse response = obtain(messageId, targetId);
        response.setValue(null);
        response.setStatus(status);
        response.setDeviceName(null);
        response.setDeviceIcon(null);
        return response;
    }

    /**
     * This is the only factory that sets pinIndex and pinType. The other three factories leave
     * those fields at -1 and null, as construction or release left them.
     */
    public static RefreshTileResponse obtainValueUpdate(int messageId, int targetId,
                                                        int pinIndex, PinType pinType, String value) {
        RefreshTileResponse response = obtain(messageId, targetId);
        response.setPinIndex(pinIndex);
        response.setPinType(pinType);
        response.setValue(value);
        response.setStatus(null);
        response.setDeviceName(null);
        response.setDeviceIcon(null);
        return response;
    }

    private void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    private void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    private void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    private void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    private void setStatus(LifecycleStatus status) {
        this.status = status;
    }

    private void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public LifecycleStatus getStatus() {
        return status;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getValue() {
        return value;
    }

    /**
     * The fields are reset before offer, so a thread that polls this instance afterwards does not
     * see the old value or pin. deviceName and deviceIcon are not reset here, because every
     * factory overwrites them anyway.
     */
    @Override
    public void release() {
        super.release();
        this.value = null;
        this.status = null;
        this.pinIndex = -1;
        this.pinType = null;
        responses.offer(this);
    }

}
