/*
 * Reports that one device connected or disconnected, using a pool of reused instances. The online
 * state is not a field: it is encoded in the action id, DEVICE_CONNECTED or DEVICE_DISCONNECTED,
 * and isOnline, isOffline and getStatus read it back. obtain reuses a queued instance or builds a
 * new one, and release returns the instance to the shared queue.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.core.enums.Status;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DeviceStatusChangedResponse extends ServerResponse {

    public static DeviceStatusChangedResponse obtain(int messageId, int deviceId, boolean online) {
        DeviceStatusChangedResponse response = responses.poll();

        if (response == null) {
            response = new DeviceStatusChangedResponse(messageId, deviceId, online);
        } else {
            // The action id must be set again on reuse, because the previous notice may have had
            // the opposite state.
            response.setActionId(online ? Action.DEVICE_CONNECTED : Action.DEVICE_DISCONNECTED);
            response.setMessageId(messageId);
            response.deviceId = deviceId;
        }

        return response;
    }

    private int deviceId;

    /**
     * Shared across threads; ConcurrentLinkedQueue lets poll and offer run concurrently without
     * locking.
     */
    private static final AbstractQueue<DeviceStatusChangedResponse> responses = new ConcurrentLinkedQueue<>();

    private DeviceStatusChangedResponse(int messageId, int deviceId, boolean online) {
        super(messageId, (short) 200, online ? Action.DEVICE_CONNECTED : Action.DEVICE_DISCONNECTED);

        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public Status getStatus() {
        // Derived on each call from the action id, never stored.
        return isOnline() ? Status.ONLINE : Status.OFFLINE;
    }

    public boolean isOffline() {
        return getActionId() == Action.DEVICE_DISCONNECTED;
    }

    public boolean isOnline() {
        return getActionId() == Action.DEVICE_CONNECTED;
    }

    @Override
    public void release() {
        super.release();
        // After this offer, another obtain may return this object, so the caller must stop using
        // it and release it only once.
        responses.offer(this);
    }
}
