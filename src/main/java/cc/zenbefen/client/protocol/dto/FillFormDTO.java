/*
 * Holds the filled-in values of a form for one order and device, all in final fields set once in
 * the constructor. The values array is stored and returned as given, so changes a caller makes to
 * its elements show through getItemValues.
 */
package cc.zenbefen.client.protocol.dto;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;

public class FillFormDTO {

    private final long orderId;
    private final long deviceId;
    private final BaseFormValueItem[] itemValues;

    public FillFormDTO(long orderId, long deviceId, BaseFormValueItem[] itemValues) {
        this.orderId = orderId;
        this.deviceId = deviceId;
        this.itemValues = itemValues;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public BaseFormValueItem[] getItemValues() {
        return itemValues;
    }

    public long getOrderId() {
        return orderId;
    }
}
