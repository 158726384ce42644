/*
 * Base for tracking actions keyed by an order id and a device id, both fixed at construction.
 * writeToParcel appends orderId and then deviceId after the ServerAction data, and the Parcel
 * constructor reads them in that order. The static helpers return -1 for any action that is not a
 * form-values action.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;

public abstract class AbstractFormValuesAction extends ServerAction {

    private final long orderId;
    private final long deviceId;

    public AbstractFormValuesAction(short op, long orderId, long deviceId) {
        super(op);
        this.orderId = orderId;
        this.deviceId = deviceId;
    }

    /**
     * Returns -1 when the action is not an AbstractFormValuesAction.
     */
    public static long getDeviceId(ServerAction serverAction) {
        if (serverAction instanceof AbstractFormValuesAction) {
            AbstractFormValuesAction abstractFormValuesAction = (AbstractFormValuesAction) serverAction;
            return abstractFormValuesAction.getDeviceId();
        }
        return -1;
    }

    public static long getOrderId(ServerAction serverAction) {
        if (serverAction instanceof AbstractFormValuesAction) {
            AbstractFormValuesAction abstractFormValuesAction = (AbstractFormValuesAction) serverAction;
            return abstractFormValuesAction.getOrderId();
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order id first, then device id; the Parcel constructor relies on this order.
        dest.writeLong(orderId);
        dest.writeLong(deviceId);
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getOrderId() {
        return orderId;
    }

    protected AbstractFormValuesAction(Parcel in) {
        super(in);
        // Mirrors the write order: orderId, then deviceId.
        this.orderId = in.readLong();
        this.deviceId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
