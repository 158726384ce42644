/*
 * Action of type FORWARD_DS that identifies a device and a data stream by their ids, with value
 * equality and Parcel support. copy goes through a private copy constructor that also keeps the
 * base id. The Parcel layout is the parent's type and id, then deviceId, then dataStreamId.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.ActionType;

import java.util.Objects;

public final class ForwardAutomationAction extends BaseAutomationAction {

    /**
     * The Parcel constructor is private, so CREATOR is the only way to rebuild this action from a
     * Parcel.
     */
    public static final Creator<ForwardAutomationAction> CREATOR = new Creator<ForwardAutomationAction>() {
        @Override
        public ForwardAutomationAction createFromParcel(Parcel in) {
            return new ForwardAutomationAction(in);
        }

        @Override
        public ForwardAutomationAction[] newArray(int size) {
            return new ForwardAutomationAction[size];
        }
    };

    /**
     * Stays 0 when the action is built with the no-arg constructor.
     */
    private int deviceId;

    private int dataStreamId;

    public ForwardAutomationAction() {
        super(ActionType.FORWARD_DS);
    }

    public ForwardAutomationAction(int deviceId, int dataStreamId) {
        super(ActionType.FORWARD_DS);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    /**
     * Passing the source action to super also copies its base id, so the copy carries the same
     * action id.
     */
    private ForwardAutomationAction(ForwardAutomationAction action) {
        super(ActionType.FORWARD_DS, action);
        this.deviceId = action.deviceId;
        this.dataStreamId = action.dataStreamId;
    }

    private ForwardAutomationAction(Parcel in) {
        // super(in) reads the type and id first, matching the order writeToParcel writes them.
        super(in);
        this.deviceId = in.readInt();
        this.dataStreamId = in.readInt();
    }

    @Override
    public BaseAutomationAction copy() {
        return new ForwardAutomationAction(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares only deviceId and dataStreamId and ignores the base id, so two actions with
     * different ids but the same target compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ForwardAutomationAction that = (ForwardAutomationAction) o;

        return deviceId == that.deviceId
                && dataStreamId == that.dataStreamId;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(deviceId, dataStreamId);
    }

    public void setDataStreamId(int streamId) {
        this.dataStreamId = streamId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's type and id must be written first, because the Parcel constructor calls
        // super(in) before reading the two ints.
        super.writeToParcel(dest, flags);

        dest.writeInt(deviceId);
        dest.writeInt(dataStreamId);
    }
}
