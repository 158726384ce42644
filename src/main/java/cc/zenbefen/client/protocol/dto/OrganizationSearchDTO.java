/*
 * Holds one organization search result: its identity, display data, its hierarchy as an int array
 * and four counters. equals and hashCode use the same ten fields, with the hierarchy compared by
 * content, so results with equal data match in hash-based collections. The object goes through an
 * Android Parcel by writeToParcel and the Parcel constructor, which must read the fields in the
 * order they were written. A copy constructor copies another instance field by field.
 */
package cc.zenbefen.client.protocol.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class OrganizationSearchDTO implements Parcelable {
    private int id;
    private String name;
    private String description;
    private String logoUrl;
    private String type;
    /**
     * Starts as an empty array rather than null, so a default-constructed instance returns a
     * non-null hierarchy and writes an empty array to a Parcel.
     */
    private int[] hierarchy = new int[0];
    private int deviceCount;
    private int userCount;
    private int childrenCount;
    private int totalChildrenCount;

    /**
     * Leaves every field at its default: id and counters 0, strings null, hierarchy empty.
     */
    public OrganizationSearchDTO() {
    }

    /**
     * Compares the ints first, then the four strings null-safely; the hierarchy uses
     * Arrays.equals, so two separate arrays with the same elements in the same order count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrganizationSearchDTO that = (OrganizationSearchDTO) o;

        if (id != that.id) return false;
        if (deviceCount != that.deviceCount) return false;
        if (userCount != that.userCount) return false;
        if (childrenCount != that.childrenCount) return false;
        if (totalChildrenCount != that.totalChildrenCount) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (logoUrl != null ? !logoUrl.equals(that.logoUrl) : that.logoUrl != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return Arrays.equals(hierarchy, that.hierarchy);
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object's
     * equality and hash code.
     */
    public int[] getHierarchy() {
        return hierarchy;
    }

    public int getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getTotalChildrenCount() {
        return totalChildrenCount;
    }

    public String getType() {
        return type;
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike. For example, id 0, all strings
     * null, an empty hierarchy and zero counters give 0 through the string steps, 1 after
     * Arrays.hashCode of the empty array, then 31, 961, 29791 and finally 923521; larger values
     * wrap around on int overflow.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(hierarchy);
        result = 31 * result + deviceCount;
        result = 31 * result + userCount;
        result = 31 * result + childrenCount;
        result = 31 * result + totalChildrenCount;
        return result;
    }

    @Override
    public String toString() {
        return "OrganizationSearchDTO{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", type='" + type + '\'' +
                ", hierarchy=" + Arrays.toString(hierarchy) +
                ", deviceCount=" + deviceCount +
                ", userCount=" + userCount +
                ", childrenCount=" + childrenCount +
                ", totalChildrenCount=" + totalChildrenCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields in a fixed order that the Parcel constructor reads back one for one,
     * so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.logoUrl);
        dest.writeString(this.type);
        dest.writeIntArray(this.hierarchy);
        dest.writeInt(this.deviceCount);
        dest.writeInt(this.userCount);
        dest.writeInt(this.childrenCount);
        dest.writeInt(this.totalChildrenCount);
    }

    /**
     * Copies each field, but the hierarchy array is shared rather than copied, so a change to its
     * elements through either object appears in both.
     */
    public OrganizationSearchDTO(OrganizationSearchDTO organizationSearchDTO) {
        this.id = organizationSearchDTO.id;
        this.name = organizationSearchDTO.name;
        this.description = organizationSearchDTO.description;
        this.logoUrl = organizationSearchDTO.logoUrl;
        this.type = organizationSearchDTO.type;
        this.hierarchy = organizationSearchDTO.hierarchy;
        this.deviceCount = organizationSearchDTO.deviceCount;
        this.userCount = organizationSearchDTO.userCount;
        this.childrenCount = organizationSearchDTO.childrenCount;
        this.totalChildrenCount = organizationSearchDTO.totalChildrenCount;
    }

    /**
     * createIntArray returns the array that writeIntArray wrote, or null if null was written.
     */
    protected OrganizationSearchDTO(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.logoUrl = in.readString();
        this.type = in.readString();
        this.hierarchy = in.createIntArray();
        this.deviceCount = in.readInt();
        this.userCount = in.readInt();
        this.childrenCount = in.readInt();
        this.totalChildrenCount = in.readInt();
    }

    public static final Creator<OrganizationSearchDTO> CREATOR = new Creator<OrganizationSearchDTO>() {
        @Override
        public OrganizationSearchDTO createFromParcel(Parcel source) {
            return new OrganizationSearchDTO(source);
        }

        @Override
        public OrganizationSearchDTO[] newArray(int size) {
            return new OrganizationSearchDTO[size];
        }
    };
}
