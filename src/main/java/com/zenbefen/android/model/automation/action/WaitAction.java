/*
 * Holds the settings of an automation step of type WAIT: a wait type, a status, a TimerTime and a
 * time-zone string, each with a plain getter and setter. copy() goes through the copy constructor.
 * Parcelling writes the base action's fields first and then these four in a fixed order, which the
 * Parcel constructor reads back. CREATOR rebuilds instances from a Parcel.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.TimeOfDay;
import com.zenbefen.android.model.additional.TimerTime;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.WaitActionStatus;
import com.zenbefen.android.model.automation.WaitActionType;

public class WaitAction extends BaseAutomationAction {

    private String tz;
    private WaitActionType waitType;
    private WaitActionStatus status;
    private TimerTime time;

    public WaitAction() {
        super(ActionType.WAIT);
    }

    /**
     * Copies field references only, so the copy and the source share the same TimerTime object.
     * this() runs first so that the action type is WAIT.
     */
    public WaitAction(WaitAction copy) {
        this();

        this.waitType = copy.waitType;
        this.time = copy.time;
        this.status = copy.status;
        this.tz = copy.tz;
    }

    @Override
    protected BaseAutomationAction copy() {
        return new WaitAction(this);
    }

    public WaitActionStatus getStatus() {
        return status;
    }

    public TimerTime getTime() {
        return time;
    }

    public String getTz() {
        return tz;
    }

    public WaitActionType getWaitType() {
        return waitType;
    }

    public void setStatus(WaitActionStatus status) {
        this.status = status;
    }

    public void setTime(TimerTime time) {
        this.time = time;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setWaitType(WaitActionType waitType) {
        this.waitType = waitType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before it reads tz,
        // waitType, status and time. Changing the order on only one side misreads every later
        // field.
        super.writeToParcel(dest, flags);

        dest.writeString(this.tz);
        dest.writeSerializable(this.waitType);
        dest.writeSerializable(this.status);
        dest.writeParcelable(this.time, flags);
    }

    protected WaitAction(Parcel in) {
        super(in);

        this.tz = in.readString();
        this.waitType = (WaitActionType) in.readSerializable();
        this.status = (WaitActionStatus) in.readSerializable();
        this.time = in.readParcelable(TimeOfDay.class.getClassLoader());
    }

    /**
     * Android looks this static field up by name when unparcelling. createFromParcel goes to the
     * protected Parcel constructor, and newArray only allocates a typed array.
     */
    public static final Parcelable.Creator<WaitAction> CREATOR
            = new Parcelable.Creator<WaitAction>() {
        @Override
        public WaitAction createFromParcel(Parcel source) {
            return new WaitAction(source);
        }

        @Override
        public WaitAction[] newArray(int size) {
            return new WaitAction[size];
        }
    };
}
