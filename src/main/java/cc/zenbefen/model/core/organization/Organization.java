/*
 * Models an organization that Gson reads and writes and that is passed between Android components
 * as a Parcelable. It answers questions derived from its own data: whether it is a root or can
 * switch upward through the hierarchy array, whether automation is on, which role has a given id,
 * and which Locale applies. Copies come from the copy constructor or clone, which keeps
 * PartnerOrganization instances in their own class. writeToParcel and the Parcel constructor must
 * keep the same field order and the same boolean encoding.
 */
package cc.zenbefen.model.core.organization;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.Account;
import cc.zenbefen.model.core.billing.Plan;
import cc.zenbefen.model.core.enums.UnitSystem;
import cc.zenbefen.model.core.permissions.Role;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.LocaleUtils;

import io.gsonfire.annotations.ExcludeByValue;

public class Organization implements Parcelable {

	private int id;

	private String name;

	private String description;

	/**
	 * During gson-fire serialization, this field is left out whenever ExcludeFalseBooleanStrategy
	 * asks to exclude its value. The same applies to the other annotated flags below.
	 */
	@ExcludeByValue(ExcludeFalseBooleanStrategy.class)
	private boolean canCreateOrgs;

	@ExcludeByValue(ExcludeFalseBooleanStrategy.class)
	private boolean isActive;

	@ExcludeByValue(ExcludeFalseBooleanStrategy.class)
	private boolean areAutomationActionsEnabled;

	@ExcludeByValue(ExcludeFalseBooleanStrategy.class)
	private boolean areAutomationConditionsEnabled;

	@ExcludeByValue(ExcludeFalseBooleanStrategy.class)
	private boolean hasAutomations;

	@ExcludeByValue(ExcludeFalseBooleanStrategy.class)
	private boolean hasProductWithContentEvent;

	private String tz;

	private String logoUrl;

	private OrgAddress address;

	private LocationTerm locationTerm;

	/**
	 * Defaults to BUSINESS for the no-argument constructor. The two-argument constructor replaces
	 * it.
	 */
	private OrganizationType type = OrganizationType.BUSINESS;

	/**
	 * Starts empty because findRole loops over roles directly and so needs a non-null array.
	 */
	private Role[] roles = new Role[0];

	/**
	 * Starts empty. canSwitchToUpperLevel and isRootOrg also handle a null value.
	 */
	private int[] hierarchy = new int[0];

	private int deviceCount;

	private int userCount;

	private int childrenCount;

	private String phoneNumber;

	private Plan plan;

	private UnitSystem unitSystem;

	private int templatesCount;

	/**
	 * Holds only a language code string: setLocale stores Locale.getLanguage(), and getLocale
	 * parses it back.
	 */
	private String locale;

	public Organization() {

	}

	/**
	 * Whether org automation actions are enabled.
	 *
	 * @return boolean
	 */
	public boolean areAutomationActionsEnabled() {
		return areAutomationActionsEnabled;
	}

	/**
	 * Whether org automation conditions are enabled.
	 *
	 * @return boolean
	 */
	public boolean areAutomationConditionsEnabled() {
		return areAutomationConditionsEnabled;
	}

	/**
	 * Returns false when hierarchy is null or empty. Otherwise it returns true only if the first
	 * element differs from the account's org id. For example, hierarchy {5, 9} gives false for org
	 * id 5 and true for org id 7. A null account throws once hierarchy is non-empty.
	 */
	public boolean canSwitchToUpperLevel(Account who) {
		if (hierarchy == null) {
			return false;
		}

		if (hierarchy.length == 0) {
			return false;
		}

		return hierarchy[0] != who.getOrgId();
	}

	/**
	 * Compares id, name, description, tz, phoneNumber, address and unitSystem. OrgAddress does not
	 * override equals, so addresses count as equal only when both are null or both are the same
	 * object.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Organization that = (Organization) o;
		return id == that.id
				&& Objects.equals(name, that.name)
				&& Objects.equals(description, that.description)
				&& Objects.equals(tz, that.tz)
				&& Objects.equals(phoneNumber, that.phoneNumber)
				&& Objects.equals(address, that.address)
				&& Objects.equals(unitSystem, that.unitSystem);
	}

	/**
	 * A linear scan that returns the first role with the given id, or null when none matches.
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

	/**
	 * A null locale falls back to English. Otherwise LocaleUtils parses the stored code; for
	 * example, "de" becomes the German language Locale. LocaleUtils throws
	 * IllegalArgumentException for a string it cannot parse.
	 */
	public Locale getLocale() {
		if (locale == null) {
			return Locale.ENGLISH;
		}

		return LocaleUtils.toLocale(locale);
	}

	public LocationTerm getLocationTerm() {
		return this.locationTerm;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public Plan getPlan() {
		return plan;
	}

	public Role[] getRoles() {
		return roles;
	}

	public int getTemplatesCount() {
		return templatesCount;
	}

	public OrganizationType getType() {
		return type;
	}

	/**
	 * Org time zone name.
	 *
	 * @return String
	 */
	public String getTz() {
		return tz;
	}

	public UnitSystem getUnitSystem() {
		return unitSystem;
	}

	public int getUserCount() {
		return userCount;
	}

	/**
	 * Whether this org contains a product that has a content event.
	 *
	 * @return true if contains, false otherwise.
	 */
	public boolean hasProductWithContentEvent() {
		return hasProductWithContentEvent;
	}

	/**
	 * Uses only id, which equals also compares, so equal organizations always share a hash code.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * True if either enabled flag or hasAutomations is set.
	 */
	public boolean isAutomationEnabled() {
		return areAutomationActionsEnabled
				|| areAutomationConditionsEnabled
				|| hasAutomations;
	}

	public boolean isCanCreateOrgs() {
		return canCreateOrgs;
	}

	/**
	 * Root means the hierarchy holds exactly one entry; a null or empty hierarchy is not root.
	 */
	public boolean isRootOrg() {
		return hierarchy != null && hierarchy.length == 1;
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

	/**
	 * Keeps only the language, so Locale("de", "AT") is stored as "de" and the country is lost
	 * when read back through getLocale. Passing null clears the field.
	 */
	public void setLocale(Locale locale) {
		if (locale == null) {
			this.locale = null;
			return;
		}

		this.locale = locale.getLanguage();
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

	public void setTemplatesCount(int templatesCount) {
		this.templatesCount = templatesCount;
	}

	public void setTz(String tz) {
		this.tz = tz;
	}

	public void setUnitSystem(UnitSystem unitSystem) {
		this.unitSystem = unitSystem;
	}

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
				", unitSystem='" + unitSystem + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the contract with the Parcel constructor. Booleans use writeBoolean on
	 * Android Q and later and single bytes before that; the reader checks the same version, so
	 * both ends must fall on the same side of that check. Enums are written as ordinals with -1
	 * for null, so reordering the LocationTerm, OrganizationType or UnitSystem constants changes
	 * how parcelled values decode.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.phoneNumber);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			dest.writeBoolean(this.canCreateOrgs);
			dest.writeBoolean(this.isActive);
			dest.writeBoolean(this.areAutomationActionsEnabled);
			dest.writeBoolean(this.areAutomationConditionsEnabled);
			dest.writeBoolean(this.hasAutomations);
			dest.writeBoolean(this.hasProductWithContentEvent);
		} else {
			dest.writeByte(this.canCreateOrgs ? (byte) 1 : (byte) 0);
			dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
			dest.writeByte(this.areAutomationActionsEnabled ? (byte) 1 : (byte) 0);
			dest.writeByte(this.areAutomationConditionsEnabled ? (byte) 1 : (byte) 0);
			dest.writeByte(this.hasAutomations ? (byte) 1 : (byte) 0);
			dest.writeByte(this.hasProductWithContentEvent ? (byte) 1 : (byte) 0);
		}
		dest.writeString(this.tz);
		dest.writeString(this.logoUrl);
		dest.writeParcelable(this.address, flags);
		dest.writeInt(this.locationTerm == null ? -1 : this.locationTerm.ordinal());
		dest.writeInt(this.type == null ? -1 : this.type.ordinal());
		dest.writeTypedArray(this.roles, flags);
		dest.writeIntArray(this.hierarchy);
		dest.writeInt(this.deviceCount);
		dest.writeInt(this.userCount);
		dest.writeInt(this.childrenCount);
		dest.writeParcelable(this.plan, flags);
		dest.writeInt(this.unitSystem != null ? this.unitSystem.ordinal() : -1);
		dest.writeInt(this.templatesCount);
		dest.writeString(this.locale);
	}

	/**
	 * Dispatches on the runtime class, so a PartnerOrganization is copied through the
	 * PartnerOrganization copy constructor instead of being reduced to a plain Organization.
	 */
	public static Organization clone(Organization organization) {
		if (organization instanceof PartnerOrganization) {
			return new PartnerOrganization((PartnerOrganization) organization);
		}

		return new Organization(organization);
	}

	/**
	 * Sets only name and type. All other fields keep their defaults, including the empty roles and
	 * hierarchy arrays.
	 */
	public Organization(String name, OrganizationType type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Goes through the static clone so that the subclass dispatch applies.
	 */
	@Override
	public Organization clone() {
		return clone(this);
	}

	/**
	 * Address and plan are copied into new objects, and roles and hierarchy go through the
	 * ArrayUtils clone helpers. That way, replacing the copy's address or plan does not touch the
	 * original.
	 */
	public Organization(Organization another) {
		this.id = another.id;
		this.name = another.name;
		this.description = another.description;
		this.canCreateOrgs = another.canCreateOrgs;
		this.isActive = another.isActive;
		this.areAutomationActionsEnabled = another.areAutomationActionsEnabled;
		this.areAutomationConditionsEnabled = another.areAutomationConditionsEnabled;
		this.hasAutomations = another.hasAutomations;
		this.hasProductWithContentEvent = another.hasProductWithContentEvent;
		this.tz = another.tz;
		this.logoUrl = another.logoUrl;
		this.locationTerm = another.locationTerm;
		this.type = another.type;
		// ArrayUtils.clone returns null for a null array and copies only the array itself, so the
		// Role objects are shared with the original.
		this.roles = ArrayUtils.clone(another.roles);
		this.hierarchy = ArrayUtils.clone(another.hierarchy);
		this.deviceCount = another.deviceCount;
		this.userCount = another.userCount;
		this.childrenCount = another.childrenCount;
		this.address = another.address == null ? null : new OrgAddress(another.address);
		this.phoneNumber = another.phoneNumber;
		this.plan = another.plan != null ? new Plan(another.plan) : null;
		this.unitSystem = another.unitSystem;
		this.templatesCount = another.templatesCount;
		this.locale = another.locale;
	}

	/**
	 * Must read in exactly the order that writeToParcel writes.
	 */
	protected Organization(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.description = in.readString();
		this.phoneNumber = in.readString();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			this.canCreateOrgs = in.readBoolean();
			this.isActive = in.readBoolean();
			this.areAutomationActionsEnabled = in.readBoolean();
			this.areAutomationConditionsEnabled = in.readBoolean();
			this.hasAutomations = in.readBoolean();
			this.hasProductWithContentEvent = in.readBoolean();
		} else {
			this.canCreateOrgs = in.readByte() != 0;
			this.isActive = in.readByte() != 0;
			this.areAutomationActionsEnabled = in.readByte() != 0;
			this.areAutomationConditionsEnabled = in.readByte() != 0;
			this.hasAutomations = in.readByte() != 0;
			this.hasProductWithContentEvent = in.readByte() != 0;
		}
		this.tz = in.readString();
		this.logoUrl = in.readString();
		this.address = in.readParcelable(OrgAddress.class.getClassLoader());
		int tmpLocationTerm = in.readInt();
		// -1 marks null, as written by writeToParcel. Any other value indexes values(), so an
		// ordinal outside the current constant range throws ArrayIndexOutOfBoundsException. The
		// same applies to type and unitSystem below.
		this.locationTerm = tmpLocationTerm == -1 ? null : LocationTerm.values()[tmpLocationTerm];
		int tmpType = in.readInt();
		this.type = tmpType == -1 ? null : OrganizationType.values()[tmpType];
		this.roles = in.createTypedArray(Role.CREATOR);
		this.hierarchy = in.createIntArray();
		this.deviceCount = in.readInt();
		this.userCount = in.readInt();
		this.childrenCount = in.readInt();
		this.plan = in.readParcelable(Plan.class.getClassLoader());
		int tmpUnitSystem = in.readInt();
		this.unitSystem = tmpUnitSystem == -1 ? null : UnitSystem.values()[tmpUnitSystem];
		this.templatesCount = in.readInt();
		this.locale = in.readString();
	}

	/**
	 * Android uses this to rebuild an Organization from a Parcel, always as the base class.
	 */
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
