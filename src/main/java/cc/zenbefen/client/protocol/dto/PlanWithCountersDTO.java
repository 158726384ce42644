/*
 * Pairs a billing Plan with the total counts of users and devices and passes them through an
 * Android Parcel. The no-argument constructor leaves both counts at 0 and the plan null.
 */
package cc.zenbefen.client.protocol.dto;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.billing.Plan;

public class PlanWithCountersDTO implements Parcelable {

    private int totalUsersCount;
    private int totalDevicesCount;
    private Plan plan;

    public PlanWithCountersDTO() {
    }

    public Plan getPlan() {
        return plan;
    }

    public int getTotalDevicesCount() {
        return totalDevicesCount;
    }

    public int getTotalUsersCount() {
        return totalUsersCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The plan is written as a nested Parcelable after the two counts, and a null plan is allowed;
     * the Parcel constructor reads it back from the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalUsersCount);
        dest.writeInt(this.totalDevicesCount);
        dest.writeParcelable(this.plan, flags);
    }

    /**
     * readParcelable needs Plan's class loader to rebuild the nested object, and the two counts
     * must be read before it to match the write order.
     */
    protected PlanWithCountersDTO(Parcel in) {
        this.totalUsersCount = in.readInt();
        this.totalDevicesCount = in.readInt();
        this.plan = in.readParcelable(Plan.class.getClassLoader());
    }

    public static final Creator<PlanWithCountersDTO> CREATOR = new Creator<PlanWithCountersDTO>() {
        @Override
        public PlanWithCountersDTO createFromParcel(Parcel source) {
            return new PlanWithCountersDTO(source);
        }

        @Override
        public PlanWithCountersDTO[] newArray(int size) {
            return new PlanWithCountersDTO[size];
        }
    };
}
