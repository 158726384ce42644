/*
 * Carries one user search result and moves it between components as a Parcelable. A result
 * includes contact, organisation, role, address, status, device count and registration time.
 * Identity rests on id alone: equals and hashCode ignore every other field, so two results with
 * the same id match even when their details differ. The copy constructor builds a new OrgAddress
 * from the source's address and shares every other reference. writeToParcel and the Parcel
 * constructor must keep one field order, with status stored by ordinal and the address written
 * last.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.UserStatus;
import com.zenbefen.android.model.organization.OrgAddress;

public class UserSearchDTO implements Parcelable {

    /**
     * Shared zero-length array for callers that need an empty result without allocating one.
     */
    public static UserSearchDTO[] EMPTY = new UserSearchDTO[0];

    private long id;
    private String name;
    private String email;
    private String clientName;
    private String clientNotes;
    private String country;
    private int orgId;
    private String roleName;
    private String orgName;

    private OrgAddress address;
    private UserStatus status;

    private int orgDevicesCount;
    private long registeredAt;

    public UserSearchDTO() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientNotes() {
        return clientNotes;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOrgName() {
        return orgName;
    }

    public long getRegisteredAt() {
        return registeredAt;
    }

    public int getOrgDevicesCount() {
        return orgDevicesCount;
    }

    public UserStatus getStatus() {
        return status;
    }

    public OrgAddress getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserSearchDTO that = (UserSearchDTO) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does; for example, id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.clientName);
        dest.writeString(this.clientNotes);
        dest.writeString(this.country);
        dest.writeInt(this.orgId);
        dest.writeString(this.roleName);
        dest.writeString(this.orgName);
        // status goes out as its ordinal, or -1 for null, so the order of the UserStatus constants
        // must stay fixed for parcels to decode to the same value.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.orgDevicesCount);
        dest.writeLong(this.registeredAt);
        // writeParcelable records the class name, so readParcelable can rebuild the nested
        // OrgAddress; a null address is allowed.
        dest.writeParcelable(this.address, 0);
    }

    public UserSearchDTO(UserSearchDTO copy) {
        this.id = copy.id;
        this.name = copy.name;
        this.clientName = copy.clientName;
        this.clientNotes = copy.clientNotes;
        this.email = copy.email;
        this.country = copy.country;
        this.orgId = copy.orgId;
        this.roleName = copy.roleName;
        this.orgName = copy.orgName;
        // The address is rebuilt from the source's address, and null stays null. The remaining
        // fields are strings, primitives or an enum constant, so they are assigned directly.
        this.address = (copy.address == null ? null : new OrgAddress(copy.address));
        this.status = copy.status;
        this.orgDevicesCount = copy.orgDevicesCount;
        this.registeredAt = copy.registeredAt;
    }

    private UserSearchDTO(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.email = in.readString();
        this.clientName = in.readString();
        this.clientNotes = in.readString();
        this.country = in.readString();
        this.orgId = in.readInt();
        this.roleName = in.readString();
        this.orgName = in.readString();
        int tmpStatus = in.readInt();
        // -1 maps back to null. Any other value indexes UserStatus.values() and must be a valid
        // ordinal.
        this.status = tmpStatus == -1 ? null : UserStatus.values()[tmpStatus];
        this.orgDevicesCount = in.readInt();
        this.registeredAt = in.readLong();
        // The OrgAddress class loader resolves the class name that writeParcelable stored.
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserSearchDTO> CREATOR = new Parcelable.Creator<UserSearchDTO>() {
        @Override
        public UserSearchDTO createFromParcel(Parcel source) {
            return new UserSearchDTO(source);
        }

        @Override
        public UserSearchDTO[] newArray(int size) {
            return new UserSearchDTO[size];
        }
    };
}
