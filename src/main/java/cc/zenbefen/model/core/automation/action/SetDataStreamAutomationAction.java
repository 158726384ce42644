/*
 * Action that assigns values to data streams on one device, identified by an int device id. It
 * holds an array of DataStreamIdValue entries, and entries are looked up by stream id with a
 * linear scan. Copying builds a new array through DataStreamIdValue.copy, while the constructor
 * and setter keep the array reference they are given. Equality and hashing use only the device id
 * and the array contents.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.ActionType;

import java.util.Arrays;

public final class SetDataStreamAutomationAction extends BaseAutomationAction {

    private int deviceId;

    /**
     * Starts as the shared DataStreamIdValue.EMPTY rather than null.
     */
    private DataStreamIdValue[] dataStreamValues = DataStreamIdValue.EMPTY;

    public SetDataStreamAutomationAction() {
        super(ActionType.SET_DS);
    }

    public SetDataStreamAutomationAction(int deviceId, DataStreamIdValue[] dataStreamValues) {
        super(ActionType.SET_DS);
        this.deviceId = deviceId;
        // Stores the caller's array itself, so later changes to that array show through this
        // action.
        this.dataStreamValues = dataStreamValues;
    }

    private SetDataStreamAutomationAction(SetDataStreamAutomationAction source) {
        super(ActionType.SET_DS, source);
        this.deviceId = source.deviceId;
        // Unlike the public constructor, the copy gets its own array from DataStreamIdValue.copy.
        this.dataStreamValues = DataStreamIdValue.copy(source.dataStreamValues);
    }

    private SetDataStreamAutomationAction(Parcel in) {
        super(in);
        deviceId = in.readInt();
        // createTypedArray reads the length and elements that writeTypedArray wrote, using the
        // element CREATOR.
        dataStreamValues = in.createTypedArray(DataStreamIdValue.CREATOR);
    }

    public static final Parcelable.Creator<SetDataStreamAutomationAction> CREATOR = new Parcelable.Creator<SetDataStreamAutomationAction>() {
        @Override
        public SetDataStreamAutomationAction createFromParcel(Parcel in) {
            return new SetDataStreamAutomationAction(in);
        }

        @Override
        public SetDataStreamAutomationAction[] newArray(int size) {
            return new SetDataStreamAutomationAction[size];
        }
    };

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the live array, not a copy.
     */
    public DataStreamIdValue[] getDataStreamValues() {
        return dataStreamValues;
    }

    public void setDataStreamValues(DataStreamIdValue[] dataStreamValues) {
        this.dataStreamValues = dataStreamValues;
    }

    /**
     * Returns the first entry whose stream id matches, or null if there is none. For example, with
     * ids [3, 7] a request for 7 gives the second entry and a request for 5 gives null.
     */
    public DataStreamIdValue getDataStreamValues(int dataStreamId) {
        for (DataStreamIdValue dataStreamIdValue : dataStreamValues) {
            if (dataStreamIdValue.getDataStreamId() == dataStreamId) {
                return dataStreamIdValue;
            }
        }
        return null;
    }

    @Override
    public BaseAutomationAction copy() {
        return new SetDataStreamAutomationAction(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        SetDataStreamAutomationAction that = (SetDataStreamAutomationAction) o;

        if (deviceId != that.deviceId)
            return false;

        // Arrays.equals compares length, then each element pair in order with their equals.
        return Arrays.equals(dataStreamValues, that.dataStreamValues);
    }

    @Override
    public int hashCode() {
        int result = deviceId;
        // Arrays.hashCode is content-based, so this stays consistent with the Arrays.equals check
        // above.
        result = 31 * result + Arrays.hashCode(dataStreamValues);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: superclass state, then device id, then
        // the typed array.
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceId);
        dest.writeTypedArray(dataStreamValues, flags);
    }
}
