/*
 * An action that sets values on the data streams of one device, kept as an array of id and value
 * pairs. Lookups scan that array, equality compares it element by element, and copy rebuilds it
 * through DataStreamIdValue.copy. It is parcelled after the base fields as the device id followed
 * by a typed array.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

import java.util.Arrays;

public final class SetDataStreamAutomationAction extends BaseAutomationAction {

    private int deviceId;
    /**
     * Starts as the shared empty array, so a lookup on a new action finds nothing and returns
     * null.
     */
    private DataStreamIdValue[] dataStreamValues = DataStreamIdValue.EMPTY;

    public SetDataStreamAutomationAction() {
        super(ActionType.SET_DS);
    }

    /**
     * Keeps the given array itself rather than a copy.
     */
    public SetDataStreamAutomationAction(int deviceId,
                                         DataStreamIdValue[] dataStreamValues) {
        super(ActionType.SET_DS);
        this.deviceId = deviceId;
        this.dataStreamValues = dataStreamValues;
    }

    /**
     * Scans the values in order and returns the first pair with a matching id, or null if there is
     * none. If an id appears twice, the later pair is never returned.
     */
    public DataStreamIdValue getDataStreamValues(int dataStreamId) {
        for (DataStreamIdValue dsValue : dataStreamValues) {
            if (dsValue.getDataStreamId() == dataStreamId) {
                return dsValue;
            }
        }
        return null;
    }

    public DataStreamIdValue[] getDataStreamValues() {
        return dataStreamValues;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * The device ids must match, and Arrays.equals must find the same length and pairwise-equal
     * values in the same order.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        SetDataStreamAutomationAction that = (SetDataStreamAutomationAction) object;

        if (deviceId != that.deviceId) return false;
        return Arrays.equals(dataStreamValues, that.dataStreamValues);

    }

    /**
     * Combines the device id with the array hash, so actions that are equal under equals always
     * hash alike.
     */
    @Override
    public int hashCode() {
        int result = deviceId;
        result = 31 * result + Arrays.hashCode(dataStreamValues);
        return result;
    }

    public void setDataStreamValues(DataStreamIdValue[] dataStreamValues) {
        this.dataStreamValues = dataStreamValues;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Values are rebuilt through DataStreamIdValue.copy. Any pair whose value is not a Boolean,
     * Integer, Double or String is left out of the copy, so such a copy is not equal to the
     * original.
     */
    @Override
    protected BaseAutomationAction copy() {
        return new SetDataStreamAutomationAction(deviceId, DataStreamIdValue.copy(dataStreamValues));
    }

    //////////////////////////////////////////////////////////
    // Parcelable
    //////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes base fields first, then the device id, then the value array, which is the order the
     * Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deviceId);

        dest.writeTypedArray(this.dataStreamValues, flags);
    }

    private SetDataStreamAutomationAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
        // Each pair is recreated through DataStreamIdValue.CREATOR.
        this.dataStreamValues = in.createTypedArray(DataStreamIdValue.CREATOR);
    }

    public static final Parcelable.Creator<SetDataStreamAutomationAction> CREATOR = new Parcelable.Creator<SetDataStreamAutomationAction>() {
        public SetDataStreamAutomationAction createFromParcel(Parcel in) {
            return new SetDataStreamAutomationAction(in);
        }

        public SetDataStreamAutomationAction[] newArray(int size) {
            return new SetDataStreamAutomationAction[size];
        }
    };
}
