/*
 * Server action that carries a device id next to its action code. The id is written to the parcel
 * after the superclass data and read back in that same order.
 */
package cc.zenbefen.client.protocol.action;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;

public class DeviceServerAction extends ServerAction {

    private int deviceId;

    public DeviceServerAction(final short actionCode, final int newDeviceId) {
        super(actionCode);
        this.deviceId = newDeviceId;
    }

    /**
     * Reads the id only after super has read its data, matching the order in writeToParcel.
     */
    public DeviceServerAction(final Parcel in) {
        super(in);
        this.deviceId = in.readInt();
    }

    /**
     * Returns -1 for any other action type, and for null too, since instanceof is false for null.
     */
    public static int getDeviceId(final ServerAction serverAction) {
        if (serverAction instanceof DeviceServerAction) {
            return ((DeviceServerAction) serverAction).getDeviceId();
        }
        return -1;
    }

    public int getDeviceId() {
        return deviceId;
    }

    protected void setDeviceId(final int newDeviceId) {
        this.deviceId = newDeviceId;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(deviceId);
    }

}
