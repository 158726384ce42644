/*
 * Holds an organization's profile, settings, counts, roles, hierarchy, address and plan, and
 * passes it between Android components as a Parcelable. The copy constructor gives an editable
 * duplicate in which the address is rebuilt as its own OrgAddress. Equality and hashing rest on
 * six fields only: id, name, description, tz, phoneNumber and address. writeToParcel and the
 * Parcel constructor share a fixed field order, and PartnerOrganization appends its own fields
 * after this sequence, so both sides must change together.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.billing.Plan;
import com.zenbefen.android.model.permissions.Role;

import java.util.Objects;

import org.apache.commons.lang3.a_2;

public class Organization implements Parcelable {

    private int id;
    private String name;
    private String description;
    private boolean canCreateOrgs;
    private boolean isActive;
    private boolean areAutomationActionsEnabled;
    private boolean areAutomationConditionsEnabled;
    private String tz;
    private int deviceCount;
    private int userCount;
    private int childrenCount;
    private String logoUrl;
    private LocationTerm locationTerm;
    private IndividualOrgName individualOrgName;
    /**
     * Defaults give a new object type BUSINESS and empty roles and hierarchy arrays, so findRole
     * and canSwitchToUpperLevel can run before any data is set.
     */
    private OrganizationType type = OrganizationType.BUSINESS;
    private Role[] roles = new Role[0];
    private int[] hierarchy = new int[0];
    private OrgAddress address;
    private String phoneNumber;
    private Plan plan;
    private boolean hasProductWithContentEvent;

    public Organization() {
    }

    public Organization(String name, OrganizationType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Copies every field. address gets a new OrgAddress from its copy constructor, so setters on
     * the copy's address do not reach the source; a null address or plan stays null.
     */
    public Organization(Organization organization) {
        this.id = organization.id;
        this.name = organization.name;
        this.description = organization.description;
        this.canCreateOrgs = organization.canCreateOrgs;
        this.isActive = organization.isActive;
        this.areAutomationActionsEnabled = organization.areAutomationActionsEnabled;
        this.areAutomationConditionsEnabled = organization.areAutomationConditionsEnabled;
        this.tz = organization.tz;
        this.logoUrl = organization.logoUrl;
        this.locationTerm = organization.locationTerm;
        this.individualOrgName = organization.individualOrgName;
        this.type = organization.type;
        this.roles = a_2.j(organization.roles);
        this.hierarchy = a_2.h(organization.hierarchy);
        this.deviceCount = organization.deviceCount;
        this.userCount = organization.userCount;
        this.childrenCount = organization.childrenCount;
        this.address = organization.address != null ? new OrgAddress(organization.address) : null;
        this.phoneNumber = organization.phoneNumber;
        this.plan = organization.plan != null ? new Plan(organization.plan) : null;
        this.hasProductWithContentEvent = organization.hasProductWithContentEvent;
    }

    public boolean areAutomationActionsEnabled() {
        return areAutomationActionsEnabled;
    }

    public boolean areAutomationConditionsEnabled() {
        return areAutomationConditionsEnabled;
    }

    /**
     * False when hierarchy is null or empty; otherwise true unless its first entry equals the
     * account's org id. Example: hierarchy {5, 12} with account org id 5 gives false, and with org
     * id 7 gives true.
     */
    public boolean canSwitchToUpperLevel(Account account) {
        if (hierarchy == null || hierarchy.length == 0) {
            return false;
        }

        return hierarchy[0] != account.getOrgId();
    }

    /**
     * Compares only id, name, description, tz, phoneNumber and address; counts, flags, roles,
     * hierarchy, type and plan are ignored. The getClass check means an Organization never equals
     * a PartnerOrganization. Keep this in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Organization that = (Organization) o;
        return id == that.id &&
                Objects.equals(name, that.name) &&
                Objects.equals(description, that.description) &&
                Objects.equals(tz, that.tz) &&
                Objects.equals(phoneNumber, that.phoneNumber) &&
                Objects.equals(address, that.address);
    }

    /**
     * Linear scan of roles that returns the first role whose id matches, or null when none does.
     */
    public Role findRole(int roleId) {
        for (Role role : roles) {
            if (role.getId() == roleId) {
                return role;
            }
        }
        return null;
    }

    public OrgAddress getAddress() {
        return address;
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

    public int[] getHierarchy() {
        return hierarchy;
    }

    public int getId() {
        return id;
    }

    public IndividualOrgName getIndividualOrgName() {
        return individualOrgName;
    }

    public LocationTerm getLocationTerm() {
        return locationTerm;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Plan getPlan() {
        return plan;
    }

    public Role[] getRoles() {
        return roles;
    }

    public OrganizationType getType() {
        return type;
    }

    public String getTz() {
        return tz;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean hasProductWithContentEvent() {
        return hasProductWithContentEvent;
    }

    /**
     * Hashes the same six fields that equals compares, so equal objects give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, description, tz, phoneNumber, address);
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isCanCreateOrgs() {
        return canCreateOrgs;
    }

    public void setAddress(OrgAddress address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    /**
     * Prints only some of the fields, and tz appears under the label tzName.
     */
    @Override
    public String toString() {
        return "Organization{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", canCreateOrgs=" + canCreateOrgs +
                ", isActive=" + isActive +
                ", tzName='" + tz + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below matches this order value by value. The three leading
        // booleans and hasProductWithContentEvent are written as single bytes, 1 for true and 0
        // for false.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.phoneNumber);
        dest.writeByte(this.canCreateOrgs ? (byte) 1 : 0);
        dest.writeByte(this.isActive ? (byte) 1 : 0);
        dest.writeByte(this.areAutomationActionsEnabled ? (byte) 1 : 0);
        dest.writeByte(this.areAutomationConditionsEnabled ? (byte) 1 : 0);
        dest.writeString(this.tz);
        dest.writeString(this.logoUrl);
        dest.writeParcelable(this.address, flags);
        // Enums are stored as their ordinal with -1 for null, so reordering the constants of
        // LocationTerm, IndividualOrgName or OrganizationType changes what a written parcel
        // decodes to.
        dest.writeInt(this.locationTerm == null ? -1 : this.locationTerm.ordinal());
        dest.writeInt(this.individualOrgName == null ? -1 : this.individualOrgName.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // writeTypedArray and writeIntArray record the length before the elements, and
        // createTypedArray and createIntArray use it to rebuild the arrays.
        dest.writeTypedArray(roles, flags);
        dest.writeIntArray(hierarchy);
        dest.writeInt(this.deviceCount);
        dest.writeInt(this.userCount);
        dest.writeInt(this.childrenCount);
        dest.writeParcelable(this.plan, flags);
        dest.writeByte(this.hasProductWithContentEvent ? (byte) 1 : 0);
    }

    /**
     * Reads in the exact order that writeToParcel writes; PartnerOrganization calls this first and
     * then reads its own fields from the position where it stops.
     */
    protected Organization(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.phoneNumber = in.readString();
        this.canCreateOrgs = in.readByte() != 0;
        this.isActive = in.readByte() != 0;
        this.areAutomationActionsEnabled = in.readByte() != 0;
        this.areAutomationConditionsEnabled = in.readByte() != 0;
        this.tz = in.readString();
        this.logoUrl = in.readString();
        // The class loader is passed so the Parcel can find OrgAddress when recreating it; plan
        // uses Plan's loader in the same way.
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
        int tmpLocationTerm = in.readInt();
        // An ordinal of -1 restores null; any other value indexes values(), so it must lie within
        // the range of the enum.
        this.locationTerm = tmpLocationTerm == -1 ? null : LocationTerm.values()[tmpLocationTerm];
        int tmpIndividualOrgName = in.readInt();
        this.individualOrgName = tmpIndividualOrgName == -1 ? null : IndividualOrgName.values()[tmpIndividualOrgName];
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : OrganizationType.values()[tmpType];
        this.roles = in.createTypedArray(Role.CREATOR);
        this.hierarchy = in.createIntArray();
        this.deviceCount = in.readInt();
        this.userCount = in.readInt();
        this.childrenCount = in.readInt();
        this.plan = in.readParcelable(Plan.class.getClassLoader());
        this.hasProductWithContentEvent = in.readByte() != 0;
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
