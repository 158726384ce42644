/*
 * Action that pauses until a time of day, with a wait type, a LocalTime, a time zone string and a
 * status. The copy constructor and the Parcel path carry all four fields. Equality and hashing use
 * only the wait type, time and zone, so changing the status leaves an action equal to its copy.
 * The enums and the time travel through a Parcel as Serializable values.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.ActionType;
import cc.zenbefen.model.core.automation.WaitActionStatus;
import cc.zenbefen.model.core.automation.WaitActionType;

import java.time.LocalTime;
import java.util.Objects;

public class WaitAutomationAction extends BaseAutomationAction {

    private String tz;

    private WaitActionType waitType;

    /**
     * Copied and parcelled, but ignored by equals and hashCode.
     */
    private WaitActionStatus status;

    private LocalTime time;

    public WaitAutomationAction() {
        super(ActionType.WAIT);
    }

    public WaitAutomationAction(WaitActionType waitType, LocalTime time, String tz) {
        super(ActionType.WAIT);
        this.waitType = waitType;
        this.time = time;
        this.tz = tz;
    }

    /**
     * Public and shallow. The enums and the immutable LocalTime can be shared safely between
     * copies.
     */
    public WaitAutomationAction(WaitAutomationAction source) {
        super(ActionType.WAIT, source);
        this.waitType = source.waitType;
        this.time = source.time;
        this.status = source.status;
        this.tz = source.tz;
    }

    /**
     * Read order must exactly mirror writeToParcel: zone, wait type, status, time. The casts
     * assume that layout.
     */
    protected WaitAutomationAction(Parcel in) {
        super(in);
        tz = in.readString();
        waitType = (WaitActionType) in.readSerializable();
        status = (WaitActionStatus) in.readSerializable();
        time = (LocalTime) in.readSerializable();
    }

    public static final Parcelable.Creator<WaitAutomationAction> CREATOR = new Parcelable.Creator<WaitAutomationAction>() {
        @Override
        public WaitAutomationAction createFromParcel(Parcel in) {
            return new WaitAutomationAction(in);
        }

        @Override
        public WaitAutomationAction[] newArray(int size) {
            return new WaitAutomationAction[size];
        }
    };

    @Override
    public BaseAutomationAction copy() {
        return new WaitAutomationAction(this);
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public WaitActionType getWaitType() {
        return waitType;
    }

    public void setWaitType(WaitActionType waitType) {
        this.waitType = waitType;
    }

    public WaitActionStatus getStatus() {
        return status;
    }

    public void setStatus(WaitActionStatus status) {
        this.status = status;
    }

    public LocalTime getTime() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass rather than instanceof, so a subclass instance never equals a plain
        // WaitAutomationAction.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WaitAutomationAction that = (WaitAutomationAction) o;

        // The wait type is an enum, so reference comparison is enough.
        if (waitType != that.waitType) { return false; }

        if (!Objects.equals(time, that.time)) {
            return false;
        }
        return Objects.equals(tz, that.tz);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal actions get equal hashes
        // even when their status differs.
        return Objects.hash(waitType, time, tz);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeSerializable call pairs with a readSerializable call in the Parcel
        // constructor, in the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(tz);
        dest.writeSerializable(waitType);
        dest.writeSerializable(status);
        dest.writeSerializable(time);
    }
}
