/*
 * Reports that a device's lifecycle status changed, carrying the device id, template id, lifecycle
 * status and a derived online or offline Status. Callers get an instance from obtain. It reuses
 * one from a shared ConcurrentLinkedQueue when one is available and otherwise builds a new one.
 * The instance goes back into that queue through release. After release the object may be handed
 * out and overwritten by another obtain, so no reference to it should be kept.
 */
package cc.zenbefen.client.protocol.response.device;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.dto.DeviceLifecycleChangeDTO;
import cc.zenbefen.model.core.device.LifecycleStatus;
import cc.zenbefen.model.core.enums.Status;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DeviceLifecycleStatusChangeResponse extends ServerResponse {

    /**
     * The DTO and its lifecycle status must be non-null, because both are dereferenced. Status is
     * derived from isOnline(): true gives Status.ONLINE and false gives Status.OFFLINE.
     */
    public static DeviceLifecycleStatusChangeResponse obtain(int messageId, DeviceLifecycleChangeDTO dto) {
        DeviceLifecycleStatusChangeResponse response = responses.poll();

        if (response == null) {
            response = new DeviceLifecycleStatusChangeResponse(messageId,
                    dto.getId(),
                    dto.getTemplateId(),
                    dto.getLifecycleStatus().isOnline()
                            ? Status.ONLINE
                            : Status.OFFLINE,
                    dto.getLifecycleStatus());
        } else {
            // On reuse, every field of this class is overwritten along with the message id, so
            // nothing from the previous notice carries over.
            response.setMessageId(messageId);
            response.deviceId = dto.getId();
            response.templateId = dto.getTemplateId();
            response.status = dto.getLifecycleStatus().isOnline() ? Status.ONLINE : Status.OFFLINE;
            response.lifecycleStatus = dto.getLifecycleStatus();
        }

        return response;
    }

    private LifecycleStatus lifecycleStatus;
    private String templateId;
    private Status status;
    private int deviceId;

    /**
     * Shared by all threads. ConcurrentLinkedQueue lets poll and offer run concurrently without
     * locking and has no size limit.
     */
    private static final AbstractQueue<DeviceLifecycleStatusChangeResponse> responses = new ConcurrentLinkedQueue<>();

    private DeviceLifecycleStatusChangeResponse(int messageId, int deviceId, String templateId,
                                                Status status, LifecycleStatus lifecycleStatus) {
        // New instances always start with code 200 and Action.DEVICE_CHANGE_STATUS.
        super(messageId, (short) 200, Action.DEVICE_CHANGE_STATUS);

        this.deviceId = deviceId;
        this.templateId = templateId;
        this.status = status;
        this.lifecycleStatus = lifecycleStatus;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public LifecycleStatus getLifecycleStatus() {
        return lifecycleStatus;
    }

    public Status getStatus() {
        return status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isOnline() {
        return status == Status.ONLINE;
    }

    @Override
    public void release() {
        super.release();
        // The instance is offered only after super.release has returned, so no thread can poll it
        // while it is still being released. Release each instance at most once: a second offer
        // would queue it twice and let two obtain calls share it.
        responses.offer(this);
    }
}
