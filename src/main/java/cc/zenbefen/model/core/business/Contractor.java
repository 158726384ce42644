/*
 * Models a contractor's access to an organization: email and phone, organization name, logo and
 * address, plus the access flags, period and expiry. Copies come from the copy constructor, clone
 * or set, and all three share the source's address object. Android Parcels carry contractors
 * between components. equals compares the access fields and email while hashCode uses email alone,
 * which stays consistent because equal contractors always share an email.
 */
package cc.zenbefen.model.core.business;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.AccessPeriod;
import cc.zenbefen.model.core.organization.OrgAddress;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

import app.resources5.DateTimeUtils;

public class Contractor implements Parcelable {

    /**
     * Android's parceling finds this static field by name to rebuild contractors from a Parcel.
     */
    public static final Creator<Contractor> CREATOR = new Creator<>() {
        @Override
        public Contractor createFromParcel(Parcel in) {
            return new Contractor(in);
        }

        @Override
        public Contractor[] newArray(int size) {
            return new Contractor[size];
        }
    };
    /**
     * gson-fire's ExcludeByValue lets the named strategy decide, per value, whether each annotated
     * boolean is left out of JSON output.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowAccess;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowDeviceControl;
    private String email;
    private String token;
    private long expireAt;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isActive;
    private String orgName;
    private String logoUrl;
    private OrgAddress address;
    private String phoneNumber;
    private AccessPeriod accessPeriod;

    public Contractor() {

    }

    /**
     * Copies every field. address is assigned by reference, so the copy and the source hold the
     * same OrgAddress instance. A null source throws NullPointerException.
     */
    public Contractor(Contractor source) {
        allowAccess = source.allowAccess;
        allowDeviceControl = source.allowDeviceControl;
        email = source.email;
        token = source.token;
        expireAt = source.expireAt;
        isActive = source.isActive;
        orgName = source.orgName;
        logoUrl = source.logoUrl;
        address = source.address;
        phoneNumber = source.phoneNumber;
        accessPeriod = source.accessPeriod;
    }

    /**
     * Implements clone through the copy constructor instead of super.clone, so Cloneable is not
     * needed and the same address sharing applies.
     */
    @Override
    public Contractor clone() {
        return new Contractor(this);
    }

    /**
     * Compares the two access flags, expireAt, isActive, email and accessPeriod. Token,
     * organization name, logo, address and phone are ignored, so two contractors that differ only
     * in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Contractor that = (Contractor) o;
        if (allowAccess != that.allowAccess) return false;
        if (allowDeviceControl != that.allowDeviceControl) return false;
        if (expireAt != that.expireAt) return false;
        if (isActive != that.isActive) return false;
        if (!Objects.equals(email, that.email)) return false;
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

    /**
     * Converts expireAt in the device's default zone, so the zone of the result follows device
     * settings.
     */
    public ZonedDateTime getExpiresAtTime() {
        return DateTimeUtils.toZonedDateTime(expireAt, ZoneId.systemDefault());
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

    /**
     * A null email hashes to 0. Matching equals is kept because equals also requires equal emails.
     */
    @Override
    public int hashCode() {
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
     * Overwrites all eleven fields from contractor and shares its address reference. A null
     * argument throws NullPointerException.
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
     * Each setter below changes a field that equals compares, so two contractors can start or stop
     * being equal after a call.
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

    /**
     * Field order here must match the Parcel constructor exactly. Booleans go as single bytes,
     * address as a nested Parcelable, and accessPeriod as its ordinal, with -1 for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Passing OrgAddress's class loader lets the nested Parcelable's class be resolved while
        // unparceling.
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
        this.phoneNumber = in.readString();
        // -1 restores null, and any other value indexes AccessPeriod.values(), so the enum's
        // constant order must not change between writing and reading.
        int tmpAccessPeriod = in.readInt();
        this.accessPeriod = tmpAccessPeriod == -1 ? null : AccessPeriod.values()[tmpAccessPeriod];
    }

}
