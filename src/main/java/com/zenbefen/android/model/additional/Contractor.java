/*
 * Holds a contractor organization's record: name, logo URL, contact details, optional address,
 * access flags, access period and expiry. It crosses Android component boundaries as a Parcelable,
 * so writeToParcel and the Parcel constructor share one fixed field order. A record can be
 * refreshed in place through set or changed through its access setters. Equality compares the
 * access settings together with email and expiry, while hashCode uses email alone.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrgAddress;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import k9.DateUtils;

public class Contractor implements Parcelable {

    private boolean allowAccess;

    private boolean allowDeviceControl;

    private String email;

    private String token;

    private long expireAt;

    private boolean isActive;

    private String orgName;

    private String logoUrl;

    private OrgAddress address;

    private String phoneNumber;

    private AccessPeriod accessPeriod;

    public Contractor() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Contractor that = (Contractor) o;

        // Compares the flags, expiry, active state, email (two nulls count as equal) and access
        // period. orgName, token, logo, address and phone are ignored, so records that differ only
        // there are equal.
        if (allowAccess != that.allowAccess) {
            return false;
        }
        if (allowDeviceControl != that.allowDeviceControl) {
            return false;
        }
        if (expireAt != that.expireAt) {
            return false;
        }
        if (isActive != that.isActive) {
            return false;
        }
        if (email != null ? !email.equals(that.email) : that.email != null) {
            return false;
        }
        return accessPeriod == that.accessPeriod;

    }

    public AccessPeriod getAccessPeriod() {
        return accessPeriod;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public ZonedDateTime getExpiresAtTime() {
        // Converts expireAt through DateUtils in the device's current default zone.
        return DateUtils.toZonedDateTime(expireAt, ZoneId.systemDefault());
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        // Uses only email, which equals also requires to match, so equal contractors always share
        // a hash.
        return email != null ? email.hashCode() : 0;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAllowAccess() {
        return allowAccess;
    }

    public boolean isAllowDeviceControl() {
        return allowDeviceControl;
    }

    /**
     * Copies every field from the argument. The address reference is assigned directly, so both
     * objects hold the same OrgAddress instance. A null argument throws NullPointerException.
     */
    public void set(Contractor contractor) {
        this.allowAccess = contractor.allowAccess;
        this.allowDeviceControl = contractor.allowDeviceControl;
        this.email = contractor.email;
        this.token = contractor.token;
        this.expireAt = contractor.expireAt;
        this.isActive = contractor.isActive;
        this.orgName = contractor.orgName;
        this.logoUrl = contractor.logoUrl;
        this.address = contractor.address;
        this.phoneNumber = contractor.phoneNumber;
        this.accessPeriod = contractor.accessPeriod;
    }

    /**
     * These setters change fields that equals compares, so an instance already held in a
     * collection can compare differently afterwards; hashCode stays the same because it reads only
     * email.
     */
    public void setAccessPeriod(AccessPeriod accessPeriod) {
        this.accessPeriod = accessPeriod;
    }

    public void setAllowAccess(boolean allowAccess) {
        this.allowAccess = allowAccess;
    }

    public void setAllowDeviceControl(boolean allowDeviceControl) {
        this.allowDeviceControl = allowDeviceControl;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. Booleans are written as
        // bytes and accessPeriod as its ordinal, with -1 for null.
        dest.writeByte(this.allowAccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowDeviceControl ? (byte) 1 : (byte) 0);
        dest.writeString(this.email);
        dest.writeString(this.token);
        dest.writeLong(this.expireAt);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeString(this.orgName);
        dest.writeString(this.logoUrl);
        dest.writeParcelable(this.address, flags);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.accessPeriod == null ? -1 : this.accessPeriod.ordinal());
    }

    protected Contractor(Parcel in) {
        this.allowAccess = in.readByte() != 0;
        this.allowDeviceControl = in.readByte() != 0;
        this.email = in.readString();
        this.token = in.readString();
        this.expireAt = in.readLong();
        this.isActive = in.readByte() != 0;
        this.orgName = in.readString();
        this.logoUrl = in.readString();
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
        this.phoneNumber = in.readString();
        int tmpAccessPeriod = in.readInt();
        // Rebuilds accessPeriod by indexing AccessPeriod.values(), so the enum's constant order
        // must match on both ends.
        this.accessPeriod = tmpAccessPeriod == -1 ? null : AccessPeriod.values()[tmpAccessPeriod];
    }

    /**
     * The framework uses this to rebuild Contractor objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Contractor> CREATOR = new Creator<Contractor>() {
        @Override
        public Contractor createFromParcel(Parcel source) {
            return new Contractor(source);
        }

        @Override
        public Contractor[] newArray(int size) {
            return new Contractor[size];
        }
    };
}
