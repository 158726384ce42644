/*
 * Sends a SET_DRIVER_MARK request that sets a driver mark on one destination, on behalf of a
 * device. The request goes through DeviceServerAction, which receives the device id. The
 * destination id and mark go into a JSON body and into fields. writeToParcel stores the mark as
 * its enum ordinal, and the private Parcel constructor turns that ordinal back into a DriverMark.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.tracking.enums.DriverMark;

import app.json.JsonObjectBuilder;

public class SetDriverMarkAction extends DeviceServerAction {

    private final long destinationId;
    private final DriverMark driverMark;

    /**
     * Returns -1 when the action is of any other type.
     */
    public static long getDestinationId(ServerAction action) {
        return action instanceof SetDriverMarkAction
                ? ((SetDriverMarkAction)action).destinationId : -1;
    }

    /**
     * Returns DriverMark.UNKNOWN when the action is of any other type.
     */
    public static DriverMark getDriverMark(ServerAction action) {
        return action instanceof SetDriverMarkAction
                ? ((SetDriverMarkAction)action).driverMark : DriverMark.UNKNOWN;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(destinationId);
        // Encodes a null mark as -1; otherwise the ordinal, so mark 2 is written as 2.
        dest.writeInt(driverMark == null ? -1 : driverMark.ordinal());
    }

    /**
     * The driverMark argument must not be null, because the body calls name() on it.
     */
    public SetDriverMarkAction(int id, long destinationId, DriverMark driverMark) {
        super(Action.SET_DRIVER_MARK, id);
        this.destinationId = destinationId;
        this.driverMark = driverMark;
        // The device id appears twice: it is passed to the base constructor and also added to the
        // body.
        setBody(new JsonObjectBuilder()
                .addNumber("destinationId", destinationId)
                .addNumber("deviceId", id)
                .addString("driverMark", driverMark.name())
                .build()
                .toString());
    }

    private SetDriverMarkAction(Parcel in) {
        super(in);
        this.destinationId = in.readLong();
        int tmpDriverMark = in.readInt();
        // Maps -1 back to null and any other value to the constant at that ordinal, so the
        // DriverMark declaration order must match on both ends.
        this.driverMark = tmpDriverMark == -1 ? null : DriverMark.values()[tmpDriverMark];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SetDriverMarkAction> CREATOR = new Parcelable.Creator<SetDriverMarkAction>() {
        @Override
        public SetDriverMarkAction createFromParcel(Parcel source) {
            return new SetDriverMarkAction(source);
        }

        @Override
        public SetDriverMarkAction[] newArray(int size) {
            return new SetDriverMarkAction[size];
        }
    };
}
