/*
 * Holds a billing plan: its tier, status, billing period, client, customer and price ids, device,
 * user and admin limits and three timestamps. It travels between Android components as a
 * Parcelable. The shown code sets fields only in the constructors. The no-arg constructor leaves
 * FREE, ACTIVE and the default limits. The copy constructor takes every field from another plan.
 * The parcel constructor reads the fields back in exactly the order writeToParcel wrote them.
 */
package com.zenbefen.android.model.billing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Plan implements Parcelable {

    /// plan type
    private PlanType type = PlanType.FREE;
    /// plan status
    private PlanStatus status = PlanStatus.ACTIVE;
    /// billing period
    private BillingPeriod billingPeriod;
    /// client type
    private ClientType clientType;
    /// customerId
    private String customerId;
    /// price id
    private String priceId;

    /// additional devices count
    private int additionalDevices = 0;
    /**
     * These are the limits a plan built with the no-arg constructor starts with: one device, five
     * users and one admin.
     */
    private int devicesLimit = 1;
    private int usersLimit = 5;
    private int adminsLimit = 1;

    // ts created
    private long createdAt;
    // ts updated
    private long modifiedAt;
    // ts expired
    private long expireAt;

    public Plan() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Plan plan = (Plan) o;
        // Equality covers only type, status, billing period, client type, customer id and price
        // id. Counts, limits and timestamps are ignored, so two plans that differ only in expireAt
        // compare equal.
        return type == plan.type &&
                status == plan.status &&
                billingPeriod == plan.billingPeriod &&
                clientType == plan.clientType &&
                Objects.equals(customerId, plan.customerId) &&
                Objects.equals(priceId, plan.priceId);
    }

    public int getAdditionalDevices() {
        return additionalDevices;
    }

    public int getAdminsLimit() {
        return adminsLimit;
    }

    public BillingPeriod getBillingPeriod() {
        return billingPeriod;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getDevicesLimit() {
        return devicesLimit;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public String getPriceId() {
        return priceId;
    }

    public PlanStatus getStatus() {
        return status;
    }

    public PlanType getType() {
        return type;
    }

    public int getUsersLimit() {
        return usersLimit;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of what equals compares (priceId is left out), so equal plans still
        // share a hash code.
        return Objects.hash(type, status, billingPeriod, clientType, customerId);
    }

    @Override
    public String toString() {
        return "Plan{" +
                "type=" + type +
                ", status=" + status +
                ", billingPeriod=" + billingPeriod +
                ", clientType=" + clientType +
                ", customerId='" + customerId + '\'' +
                ", priceId='" + priceId + '\'' +
                ", additionalDevices=" + additionalDevices +
                ", devicesLimit=" + devicesLimit +
                ", usersLimit=" + usersLimit +
                ", adminsLimit=" + adminsLimit +
                ", createdAt=" + createdAt +
                ", modifiedAt=" + modifiedAt +
                ", expireAt=" + expireAt +
                '}';
    }

    /**
     * Creates a plan copy
     *
     * @param plan source plan
     */
    public Plan(Plan plan) {
        // A null plan throws NullPointerException. Every field is copied, including those equals
        // ignores; the strings and enums are shared references, and both kinds are immutable.
        this.type = plan.type;
        this.status = plan.status;
        this.additionalDevices = plan.additionalDevices;
        this.devicesLimit = plan.devicesLimit;
        this.usersLimit = plan.usersLimit;
        this.adminsLimit = plan.adminsLimit;
        this.createdAt = plan.createdAt;
        this.modifiedAt = plan.modifiedAt;
        this.expireAt = plan.expireAt;
        this.billingPeriod = plan.billingPeriod;
        this.clientType = plan.clientType;
        this.customerId = plan.customerId;
        this.priceId = plan.priceId;
    }

    //------------ Parcelable ---------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each enum is written as its ordinal, with -1 standing for null. Reordering or inserting
        // constants in PlanType, PlanStatus, BillingPeriod or ClientType changes what an already
        // written parcel decodes to. This write order must match the read order in Plan(Parcel).
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.billingPeriod == null ? -1 : this.billingPeriod.ordinal());
        dest.writeInt(this.clientType == null ? -1 : this.clientType.ordinal());
        dest.writeString(this.customerId);
        dest.writeString(this.priceId);
        dest.writeInt(this.additionalDevices);
        dest.writeInt(this.devicesLimit);
        dest.writeInt(this.usersLimit);
        dest.writeInt(this.adminsLimit);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.modifiedAt);
        dest.writeLong(this.expireAt);
    }

    protected Plan(Parcel in) {
        int tmpType = in.readInt();
        // The stored ordinal is mapped back through values(): -1 gives null, 0 gives FREE and 2
        // gives PRO.
        this.type = tmpType == -1 ? null : PlanType.values()[tmpType];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : PlanStatus.values()[tmpStatus];
        int tmpBillingPeriod = in.readInt();
        this.billingPeriod = tmpBillingPeriod == -1 ? null : BillingPeriod.values()[tmpBillingPeriod];
        int tmpClientType = in.readInt();
        // Ordinal 7 decodes to OTHER, the last ClientType constant, so any ordinal past it throws
        // ArrayIndexOutOfBoundsException.
        this.clientType = tmpClientType == -1 ? null : ClientType.values()[tmpClientType];
        this.customerId = in.readString();
        this.priceId = in.readString();
        // The primitives follow the two strings in the order they were written: four ints for
        // counts and limits, then three longs for the timestamps.
        this.additionalDevices = in.readInt();
        this.devicesLimit = in.readInt();
        this.usersLimit = in.readInt();
        this.adminsLimit = in.readInt();
        this.createdAt = in.readLong();
        this.modifiedAt = in.readLong();
        this.expireAt = in.readLong();
    }

    /**
     * Android uses this to rebuild plans from parcels and to allocate typed Plan arrays.
     */
    public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };

}
