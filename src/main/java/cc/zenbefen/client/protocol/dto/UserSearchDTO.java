/*
 * Holds one user search result and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel, and the private Parcel constructor, reached
 * through CREATOR, rebuilds them in the same order. Equality and hashing depend on id alone, so
 * two results with the same id but different details count as equal. The copy constructor builds
 * an instance with its own OrgAddress object.
 */
package cc.zenbefen.client.protocol.dto;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.UserStatus;
import cc.zenbefen.model.core.organization.OrgAddress;

public class UserSearchDTO implements Parcelable {

    /**
     * Shared zero-length array of results.
     */
    public static UserSearchDTO[] EMPTY = new UserSearchDTO[0];

    /**
     * Required by the Parcelable contract; Android calls it to rebuild single instances and arrays
     * when reading from a Parcel.
     */
    public static final Creator<UserSearchDTO> CREATOR = new Creator<UserSearchDTO>() {
        @Override
        public UserSearchDTO createFromParcel(Parcel parcel) {
            return new UserSearchDTO(parcel);
        }

        @Override
        public UserSearchDTO[] newArray(int length) {
            return new UserSearchDTO[length];
        }
    };

    private long id;
    private String name;
    private String clientName;
    private String clientNotes;
    private String email;
    private String country;
    private int orgId;
    private String roleName;
    private String orgName;
    private UserStatus status;
    private int orgDevicesCount;
    private long registeredAt;
    private OrgAddress address;

    /**
     * Compares only id; name, status, address and every other field are ignored, which matches
     * what hashCode uses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserSearchDTO that = (UserSearchDTO) o;
        return id == that.id;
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

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrgDevicesCount() {
        return orgDevicesCount;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public long getRegisteredAt() {
        return registeredAt;
    }

    public String getRoleName() {
        return roleName;
    }

    public UserStatus getStatus() {
        return status;
    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves, the same way
     * Long.hashCode does; for id 0x100000002 the halves 1 and 2 give 3.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the reads in the Parcel constructor exactly, including email
     * being written before clientName; Parcel values carry no names, so a mismatch silently shifts
     * every later field.
     */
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
        // Stores status as its enum ordinal, or -1 for null; the reader indexes
        // UserStatus.values() with this number, so reordering UserStatus constants changes how
        // already parceled values decode.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.orgDevicesCount);
        dest.writeLong(this.registeredAt);
        dest.writeParcelable(this.address, 0);
    }

    public UserSearchDTO() {
    }

    /**
     * Copies the fields one by one; the strings and the enum are shared, while a non-null address
     * is rebuilt through the OrgAddress copy constructor so the copy holds a different OrgAddress
     * object; a null other throws NullPointerException.
     */
    public UserSearchDTO(UserSearchDTO other) {
        this.id = other.id;
        this.name = other.name;
        this.clientName = other.clientName;
        this.clientNotes = other.clientNotes;
        this.email = other.email;
        this.country = other.country;
        this.orgId = other.orgId;
        this.roleName = other.roleName;
        this.orgName = other.orgName;
        this.address = other.address == null ? null : new OrgAddress(other.address);
        this.status = other.status;
        this.orgDevicesCount = other.orgDevicesCount;
        this.registeredAt = other.registeredAt;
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
        // -1 maps back to null; any other value is used as an index into UserStatus.values().
        this.status = tmpStatus == -1 ? null : UserStatus.values()[tmpStatus];
        this.orgDevicesCount = in.readInt();
        this.registeredAt = in.readLong();
        // Passes OrgAddress's class loader so the nested Parcelable class can be resolved while
        // reading.
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
    }
}
