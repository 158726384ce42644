/*
 * Models one client tied to an organization: contact details, device counts, client organization
 * and user ids, notes, address and an access grant made of flags, a period and an expiry. Clients
 * are copied singly or as whole arrays through set. They are searched by free text through
 * matches, labelled through getDisplayName and moved between Android components through Parcels.
 * Identity for equals and hashCode rests only on clientOrgId and email, so changing either while a
 * client sits in a hash-based set or map leaves it under the wrong bucket.
 */
package cc.zenbefen.model.core.business;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.AccessPeriod;
import cc.zenbefen.model.core.enums.UserStatus;
import cc.zenbefen.model.core.organization.OrgAddress;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Objects;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import io.gsonfire.annotations.ExcludeByValue;

import app.resources5.DateTimeUtils;

public class Client implements Parcelable {

    /**
     * Shared zero-length array to hand out instead of allocating a new empty one.
     */
    public static Client[] EMPTY = new Client[]{};

    /**
     * Android's parceling finds this static field by name to rebuild clients from a Parcel.
     */
    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    private String token;

    private String email;

    private String name;

    private String phoneNumber;

    private UserStatus userStatus;

    private int onlineDevices;

    private int totalDevices;

    private int clientOrgId;

    private long clientUserId;

    private String clientName;

    private String clientNotes;

    private OrgAddress address;

    /**
     * gson-fire's ExcludeByValue lets the named strategy decide, per value, whether this field is
     * left out of JSON output.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isActive;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowAccess;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean allowDeviceControl;

    private AccessPeriod accessPeriod;

    /**
     * Raw expiry that DateTimeUtils turns into a ZonedDateTime in the system zone. isAccessExpired
     * looks at it only when accessPeriod is not PERMANENT.
     */
    private long expireAt;

    /**
     * Builds an array of the same length and passes each element through the copy constructor, so
     * setters on a result element never touch the source element. An empty array gives an empty
     * array, while a null array or a null element throws NullPointerException.
     */
    public static Client[] clone(Client[] source) {
        var result = new Client[source.length];
        var i = 0;
        for (var s : source) {
            result[i++] = new Client(s);
        }
        return result;
    }

    public Client() {
    }

    /**
     * Equal when clientOrgId and email match, ignoring every other field, and two null emails
     * count as equal. For example, the same email in orgs 4 and 5 gives two unequal clients.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Client client = (Client) o;
        if (clientOrgId != client.clientOrgId) return false;
        return Objects.equals(email, client.email);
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

    public long getClientUserId() {
        return clientUserId;
    }

    /**
     * Chooses a label by which texts are blank after trimming. clientName "Acme" with name "Jo"
     * gives "Acme (Jo)", only clientName gives "Acme", and only name gives "Jo". When both are
     * blank it falls back to email, which may itself be null. Locale.ENGLISH keeps the format the
     * same whatever the device locale.
     */
    public String getDisplayName() {
        if (clientName == null || clientName.trim().length() == 0) {
            if (name == null || name.trim().length() == 0) {
                return email;
            }
            return name;
        }
        if (name != null && name.trim().length() > 0) {
            return String.format(Locale.ENGLISH, "%s (%s)", clientName, name);
        }
        return clientName;
    }

    public String getEmail() {
        return email;
    }

    public long getExpireAt() {
        return expireAt;
    }

    /**
     * Uses the device's default zone, so the zone of the result follows device settings.
     */
    public ZonedDateTime getExpiresAtTime() {
        return DateTimeUtils.toZonedDateTime(expireAt, ZoneId.systemDefault());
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

    /**
     * Combines the same two fields as equals with the usual multiplier of 31. For example,
     * clientOrgId 2 with a null email gives 31 * 2 + 0 = 62.
     */
    @Override
    public int hashCode() {
        var result = clientOrgId;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    /**
     * Only a PERMANENT period never expires. Any other period, including null, counts as expired
     * once the current time passes getExpiresAtTime().
     */
    public boolean isAccessExpired() {
        return accessPeriod != AccessPeriod.PERMANENT
                && ZonedDateTime.now().isAfter(getExpiresAtTime());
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
     * Case-insensitive substring search over name, email, phone, client name and notes, then the
     * address. containsIgnoreCase returns false when either side is null, so null fields are
     * skipped and a null text matches none of the string fields.
     */
    public boolean matches(String text) {
        return StringUtils.containsIgnoreCase(name, text)
                || StringUtils.containsIgnoreCase(email, text)
                || StringUtils.containsIgnoreCase(phoneNumber, text)
                || StringUtils.containsIgnoreCase(clientName, text)
                || StringUtils.containsIgnoreCase(clientNotes, text)
                || (address != null && address.matches(text));
    }

    /**
     * Overwrites every field from client, building a new OrgAddress from its address instead of
     * sharing that reference. The remaining fields are primitives or references to strings and
     * enums. A null client throws NullPointerException.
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

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientNotes(String clientNotes) {
        this.clientNotes = clientNotes;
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

    /**
     * Field order here must match the Parcel constructor exactly. Enums go as ordinals with -1 for
     * null, each boolean as one byte, and address as a nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.email);
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.userStatus == null ? -1 : this.userStatus.ordinal());
        dest.writeInt(this.onlineDevices);
        dest.writeInt(this.totalDevices);
        dest.writeInt(this.clientOrgId);
        dest.writeLong(this.clientUserId);
        dest.writeString(this.clientName);
        dest.writeString(this.clientNotes);
        dest.writeParcelable(this.address, flags);
        dest.writeByte(this.isActive ? (byte) 1 : 0);
        dest.writeByte(this.allowAccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowDeviceControl ? (byte) 1 : (byte) 0);
        dest.writeInt(this.accessPeriod == null ? -1 : this.accessPeriod.ordinal());
        dest.writeLong(this.expireAt);
    }

    public Client(Client source) {
        set(source);
    }

    /**
     * Copies source, then replaces only email, so the result equals source only when the new email
     * matches the old one.
     */
    public Client(Client source, String email) {
        set(source);
        this.email = email;
    }

    protected Client(Parcel in) {
        this.token = in.readString();
        this.email = in.readString();
        this.name = in.readString();
        this.phoneNumber = in.readString();
        int tmpUserStatus = in.readInt();
        // -1 restores null, and any other value indexes UserStatus.values(), so the enum's
        // constant order must not change between writing and reading.
        this.userStatus = tmpUserStatus == -1 ? null : UserStatus.values()[tmpUserStatus];
        this.onlineDevices = in.readInt();
        this.totalDevices = in.readInt();
        this.clientOrgId = in.readInt();
        this.clientUserId = in.readLong();
        this.clientName = in.readString();
        this.clientNotes = in.readString();
        // Passing OrgAddress's class loader lets the nested Parcelable's class be resolved while
        // unparceling.
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
        this.isActive = in.readByte() != 0;
        this.allowAccess = in.readByte() != 0;
        this.allowDeviceControl = in.readByte() != 0;
        int tmpAccessPeriod = in.readInt();
        this.accessPeriod = tmpAccessPeriod == -1 ? null : AccessPeriod.values()[tmpAccessPeriod];
        this.expireAt = in.readLong();
    }

}
