/*
 * Holds one client account record: contact fields, device counts, organization and user ids, an
 * optional address, access flags and an access period with its expiry. Instances move between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. They are also copied field by field through set, which the copy
 * constructor calls. Equality and hashing rest only on the organization id plus email, so two
 * records that differ elsewhere still compare equal. getDisplayName and matches combine the text
 * fields for showing and searching clients.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.UserStatus;
import com.zenbefen.android.model.organization.OrgAddress;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.Locale;

import k9.DateUtils;

import uj.EditLayoutListener;

public class Client implements Parcelable {

    /**
     * Shared zero-length array that callers can return instead of allocating an empty result.
     */
    public static Client[] EMPTY = new Client[0];

    private String   token;
    private String   email;
    private String   name;
    private String   phoneNumber;
    private UserStatus userStatus;
    private int      onlineDevices;
    private int      totalDevices;
    private int      clientOrgId;
    private int      clientUserId;
    private String   clientName;
    private String   clientNotes;
    private OrgAddress address;
    private boolean  isActive;
    private boolean  allowAccess;
    private boolean  allowDeviceControl;
    private AccessPeriod accessPeriod;
    /**
     * Works with accessPeriod to decide expiry in isAccessExpired, and is turned into a zone-aware
     * time by getExpiresAtTime.
     */
    private long expireAt;

    public Client() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Client client = (Client) o;

        // The org id is the cheap first check; email then decides, and two null emails count as
        // equal. hashCode uses the same two fields, which keeps hash-based sets and maps
        // consistent with equals.
        if (clientOrgId != client.clientOrgId) {
            return false;
        }
        return email != null ? email.equals(client.email) : client.email == null;
    }

    public AccessPeriod getAccessPeriod() {
        return accessPeriod;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientNotes() {
        return clientNotes;
    }

    public int getClientOrgId() {
        return clientOrgId;
    }

    public int getClientUserId() {
        return clientUserId;
    }

    public String getDisplayName() {
        // Blank means null or only whitespace. Example: clientName "Depot" with name "Sam" gives
        // "Depot (Sam)". A blank clientName with name "Sam" gives "Sam". When both are blank the
        // result falls back to email, which may itself be null.
        if (clientName != null && clientName.trim().length() != 0) {
            if (name != null && name.trim().length() > 0) {
                return String.format(Locale.ENGLISH, "%s (%s)", clientName, name);
            }
            return clientName;
        } else if (name != null && name.trim().length() != 0) {
            return name;
        }
        return email;
    }

    public String getEmail() {
        return email;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public ZonedDateTime getExpiresAtTime() {
        // Interprets expireAt through DateUtils in the device's current default zone, so the zone
        // of the result follows the device setting at call time.
        return DateUtils.toZonedDateTime(expireAt, ZoneId.systemDefault());
    }

    public String getName() {
        return name;
    }

    public int getOnlineDevices() {
        return onlineDevices;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public int getTotalDevices() {
        return totalDevices;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    @Override
    public int hashCode() {
        int result = clientOrgId;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    public boolean isAccessExpired() {
        // Any period other than PERMANENT, including a null one, is treated as expiring. The check
        // reads the current clock on each call, so the result can flip from false to true without
        // any field changing.
        return accessPeriod != AccessPeriod.PERMANENT && ZonedDateTime.now().isAfter(getExpiresAtTime());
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

    public boolean matches(String query) {
        // True when the query occurs in any text field or in the address. The chain stops at the
        // first hit, and a null address is skipped rather than searched.
        return EditLayoutListener.containsText(name, query)
                || EditLayoutListener.containsText(email, query)
                || EditLayoutListener.containsText(phoneNumber, query)
                || EditLayoutListener.containsText(clientName, query)
                || EditLayoutListener.containsText(clientNotes, query)
                || (address != null && address.matches(query));
    }

    /**
     * Overwrites every field from the given client, so a held instance can be refreshed in place.
     * The address is rebuilt as a new OrgAddress from the source's, while strings and enum values
     * are assigned directly. A null argument throws NullPointerException.
     */
    public void set(Client client) {
        this.email = client.email;
        this.name = client.name;
        this.phoneNumber = client.phoneNumber;
        this.userStatus = client.userStatus;
        this.onlineDevices = client.onlineDevices;
        this.totalDevices = client.totalDevices;
        this.clientOrgId = client.clientOrgId;
        this.clientUserId = client.clientUserId;
        this.clientName = client.clientName;
        this.clientNotes = client.clientNotes;
        this.address = client.address == null ? null : new OrgAddress(client.address);
        this.isActive = client.isActive;
        this.token = client.token;
        this.allowAccess = client.allowAccess;
        this.allowDeviceControl = client.allowDeviceControl;
        this.accessPeriod = client.accessPeriod;
        this.expireAt = client.expireAt;
    }

    public void setAddress(OrgAddress address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "Client{"
                + "email='" + email + '\''
                + ", clientOrgId='" + clientOrgId + '\''
                + ", clientUserId='" + clientUserId + '\''
                + ", name='" + name + '\''
                + ", phoneNumber='" + phoneNumber + '\''
                + ", userStatus=" + userStatus
                + ", onlineDevices=" + onlineDevices
                + ", totalDevices=" + totalDevices
                + ", orgId=" + clientOrgId
                + ", clientName='" + clientName + '\''
                + ", clientNotes='" + clientNotes + '\''
                + ", address=" + address
                + ", isActive=" + isActive
                + ", token=" + token
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.email);
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        // Enums are written as their ordinal, with -1 for null. The Parcel constructor reverses
        // this by indexing values(), so both sides depend on the enum constant order staying the
        // same.
        dest.writeInt(this.userStatus == null ? -1 : this.userStatus.ordinal());
        dest.writeInt(this.onlineDevices);
        dest.writeInt(this.totalDevices);
        dest.writeInt(this.clientOrgId);
        dest.writeInt(this.clientUserId);
        dest.writeString(this.clientName);
        dest.writeString(this.clientNotes);
        // Written as a nested Parcelable; the Parcel constructor reads it back with OrgAddress's
        // class loader.
        dest.writeParcelable(this.address, flags);
        // Booleans are written as single bytes, 1 or 0, and on reading any non-zero byte counts as
        // true.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowAccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowDeviceControl ? (byte) 1 : (byte) 0);
        dest.writeInt(this.accessPeriod != null ? this.accessPeriod.ordinal() : -1);
        dest.writeLong(this.expireAt);
    }

    /**
     * Copy constructor that delegates to set, so the copy gets its own OrgAddress but shares the
     * other field values.
     */
    public Client(Client client) {
        set(client);
    }

    /**
     * Must read in exactly the order writeToParcel writes: token, email, name, phone, status, four
     * ints, two strings, address, three flags, period, then expiry. Any mismatch shifts every
     * later value.
     */
    protected Client(Parcel in) {
        this.token = in.readString();
        this.email = in.readString();
        this.name = in.readString();
        this.phoneNumber = in.readString();
        int tmpUserStatus = in.readInt();
        this.userStatus = tmpUserStatus == -1 ? null : UserStatus.values()[tmpUserStatus];
        this.onlineDevices = in.readInt();
        this.totalDevices = in.readInt();
        this.clientOrgId = in.readInt();
        this.clientUserId = in.readInt();
        this.clientName = in.readString();
        this.clientNotes = in.readString();
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
        this.isActive = in.readByte() != 0;
        this.allowAccess = in.readByte() != 0;
        this.allowDeviceControl = in.readByte() != 0;
        int tmpAccessPeriod = in.readInt();
        this.accessPeriod = tmpAccessPeriod == -1 ? null : AccessPeriod.values()[tmpAccessPeriod];
        this.expireAt = in.readLong();
    }

    /**
     * Required by Android's Parcelable contract: the framework calls createFromParcel to rebuild a
     * Client and newArray when it unparcels arrays.
     */
    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel source) {
            return new Client(source);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

}
