/*
 * Holds an account's profile, its role and organization ids, and two flags: partner user and
 * developer. It can be flattened into an Android Parcel and rebuilt from one, and duplicated
 * through the copy constructor, clone or copy. writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order, and the two boolean flags are encoded differently
 * depending on the runtime SDK level. The role checks come from roleId alone. equals compares a
 * subset of the fields, while hashCode uses only id.
 */
package cc.zenbefen.model.core;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.UserStatus;
import cc.zenbefen.model.core.organization.OrgAddress;
import cc.zenbefen.model.core.organization.UserInfo;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import java.util.HashMap;

import io.gsonfire.annotations.ExcludeByValue;

public class Account implements Parcelable {

    /**
     * No setter changes this and copy leaves it untouched; only the copy constructor and the
     * Parcel constructor assign it.
     */
    private long id;

    private String tz;

    private OrgAddress address;

    private String name;

    private String title;

    private String nickname;

    private String email;

    private String phoneNumber;

    /**
     * Only 0 (super admin) and 1 (admin) carry meaning here. An Account from the no-arg
     * constructor has 0.
     */
    private int roleId;

    private int orgId;

    /**
     * The copy constructor and copy each build a new HashMap, so copies never share this map with
     * the source. It is parcelled as a Serializable.
     */
    private HashMap<String, String> customFields;

    /**
     * Left out of Gson output whenever ExcludeFalseBooleanStrategy selects its value. In the
     * Parcel it is written together with isDev, after address.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isPartnerUser;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDev;

    public Account() {
    }

    public long getId() {
        return id;
    }

    public String getTz() {
        return tz;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public void setAddress(OrgAddress address) {
        this.address = address;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this Account.
     */
    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    public boolean isDeveloper() {
        return isDev;
    }

    public boolean isPartnerUser() {
        return isPartnerUser;
    }

    public void setPartnerUser(boolean isPartnerUser) {
        this.isPartnerUser = isPartnerUser;
    }

    public void setDeveloper(boolean dev) {
        isDev = dev;
    }

    /**
     * Because roleId defaults to 0, an Account from the no-arg constructor, or copied from null,
     * reports true here.
     */
    public boolean isSuperAdmin() {
        return roleId == 0;
    }

    public boolean isAdmin() {
        return roleId == 1;
    }

    /**
     * True for partner users or role 0. An admin with role 1 also needs the partner flag.
     */
    public boolean canViewClientList() {
        return isPartnerUser() || isSuperAdmin();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The string leaves out id, address and customFields.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        return strBuilder
                .append("Account{")
                .append("name='")
                .append(name)
                .append('\'')
                .append(", tz='")
                .append(tz)
                .append('\'')
                .append(", roleId=")
                .append(roleId)
                .append(", email='")
                .append(email)
                .append('\'')
                .append(", orgId=")
                .append(orgId)
                .append(", title='")
                .append(title)
                .append('\'')
                .append(", nickname='")
                .append(nickname)
                .append('\'')
                .append(", phoneNumber='")
                .append(phoneNumber)
                .append('\'')
                .append(", isPartnerUser='")
                .append(isPartnerUser)
                .append('\'')
                .append(", isDev='")
                .append(isDev)
                .append('\'')
                .append('}')
                .toString();
    }

    /**
     * Compares id, name, title, nickname, phoneNumber, customFields, address and isDev. tz, email,
     * roleId, orgId and isPartnerUser do not affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Account account = (Account) o;
        if (id != account.id) return false;
        if (!Objects.equals(name, account.name)) return false;
        if (!Objects.equals(title, account.title)) return false;
        if (!Objects.equals(nickname, account.nickname)) return false;
        if (!Objects.equals(phoneNumber, account.phoneNumber)) return false;
        if (!Objects.equals(customFields, account.customFields)) return false;
        if (!Objects.equals(address, account.address)) return false;
        return isDev == account.isDev;
    }

    /**
     * Only id feeds the hash, which matches equals because equal accounts share an id. The cast
     * keeps the low 32 bits, so ids 1 and 4294967297 hash alike.
     */
    @Override
    public int hashCode() {
        return (int) id;
    }

    /**
     * Always uses UserStatus.Active and the current wall-clock time in milliseconds, whatever this
     * Account holds.
     */
    public UserInfo toUserInfo() {
        return new UserInfo(this.id, this.name, this.email, this.roleId,
                UserStatus.Active, System.currentTimeMillis());
    }

    /**
     * Overwrites only the profile fields and isDev; id, email, roleId, orgId and isPartnerUser
     * keep their current values. from must be non-null. The map gets a fresh HashMap, so later
     * puts on either side stay separate. address is rebuilt through the OrgAddress copy
     * constructor.
     */
    public void copy(Account from) {
        tz = from.tz;
        name = from.name;
        title = from.title;
        nickname = from.nickname;
        phoneNumber = from.phoneNumber;
        isDev = from.isDev;
        customFields = from.customFields == null ? null : new HashMap<>(from.customFields);
        address = from.address == null ? null : new OrgAddress(from.address);
    }

    /**
     * A null source leaves every field at its default: id 0, roleId 0 and all references null.
     * Unlike copy, this also carries id, email, roleId, orgId and isPartnerUser.
     */
    public Account(Account account) {
        if (account != null) {
            id = account.id;
            email = account.email;
            tz = account.tz;
            roleId = account.roleId;
            orgId = account.orgId;
            name = account.name;
            title = account.title;
            nickname = account.nickname;
            phoneNumber = account.phoneNumber;
            isPartnerUser = account.isPartnerUser;
            isDev = account.isDev;
            customFields = account.customFields == null ? null : new HashMap<>(account.customFields);
            address = account.address == null ? null : new OrgAddress(account.address);
        }
    }

    /**
     * Goes through the copy constructor rather than Object.clone, so it copies the map and address
     * the same way.
     */
    @Override
    public Account clone() {
        return new Account(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the parcel format. The Parcel constructor reads the same sequence, so
     * adding or moving a field means changing both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.email);
        dest.writeString(this.tz);
        dest.writeInt(this.roleId);
        dest.writeInt(this.orgId);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.nickname);
        dest.writeString(this.phoneNumber);
        // A null map survives the round trip, and the reader casts the value back to HashMap.
        dest.writeSerializable(this.customFields);
        dest.writeParcelable(this.address, flags);
        // Parcel.writeBoolean exists only from API 29 (Android 10). The reader checks the same SDK
        // level, so both sides pick the same encoding on one device.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.isPartnerUser);
            dest.writeBoolean(this.isDev);
        } else {
            // Flags are stored inverted: 0 means true
            dest.writeByte((byte) (!this.isPartnerUser ? 1 : 0));
            dest.writeByte((byte) (!this.isDev ? 1 : 0));
        }
    }

    protected Account(Parcel in) {
        this.id = in.readLong();
        this.email = in.readString();
        this.tz = in.readString();
        this.roleId = in.readInt();
        this.orgId = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.nickname = in.readString();
        this.phoneNumber = in.readString();
        this.customFields = (HashMap<String, String>) in.readSerializable();
        this.address = in.readParcelable(OrgAddress.class.getClassLoader());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.isPartnerUser = in.readBoolean();
            this.isDev = in.readBoolean();
        } else {
            // Mirrors the inverted bytes: isPartnerUser true was written as byte 0, so comparing
            // with 0 gives true again.
            this.isPartnerUser = in.readByte() == 0;
            this.isDev = in.readByte() == 0;
        }
    }

    /**
     * Android uses this to rebuild an Account, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
