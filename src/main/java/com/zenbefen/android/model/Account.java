/*
 * Holds a user's account profile and passes it between Android components as a Parcelable. The two
 * copy routes differ: copy(Account) overwrites only the editable profile fields and clones the
 * custom-field map, while the copy constructor takes every field and shares the map with its
 * source. Equality compares id plus name, title, nickname, phone and custom fields, while hashCode
 * uses id alone. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Account implements Parcelable {

    private int id;
    private String tz; //time zone
    private String name;
    private int roleId;
    private String email;
    private int orgId;
    private String title;
    private String nickname;
    private String phoneNumber;
    private boolean isPartnerUser;
    /**
     * Free-form key/value fields. May be null; copy and equals both handle that case.
     */
    private HashMap<String, String> customFields;
    private boolean isDev;

    public Account() {

    }

    /**
     * Leaves id, email, roleId, orgId and isPartnerUser untouched. It copies the map so that later
     * edits to the source's map do not reach this account.
     */
    public void copy(Account account) {
        this.tz = account.tz; //time zone
        this.name = account.name;
        this.title = account.title;
        this.nickname = account.nickname;
        this.phoneNumber = account.phoneNumber;
        this.isDev = account.isDev;
        if (account.customFields == null) {
            this.customFields = null;
        } else {
            this.customFields = new HashMap<>(account.customFields);
        }
    }

    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getTz() {
        return tz;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Role id 0 means super admin. Because roleId defaults to 0, an account that was never filled
     * in, such as one from the no-arg constructor, also returns true.
     */
    public boolean isSuperAdmin() {
        return roleId == 0;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getRoleId() {
        return roleId;
    }

    public boolean isPartnerUser() {
        return isPartnerUser;
    }

    public void setCustomFields(HashMap<String, String> customFields) {
        this.customFields = customFields;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPartnerUser(boolean isPartnerUser) {
        this.isPartnerUser = isPartnerUser;
    }

    public boolean isDeveloper() {
        return isDev;
    }

    public void setDeveloper(boolean dev) {
        isDev = dev;
    }

    /**
     * tz, email, roleId, orgId, isPartnerUser and isDev are not compared, so accounts that differ
     * only in those fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Account account = (Account) o;

        if (id != account.id) return false;
        if (name != null ? !name.equals(account.name) : account.name != null) return false;
        if (title != null ? !title.equals(account.title) : account.title != null) return false;
        if (nickname != null ? !nickname.equals(account.nickname) : account.nickname != null) return false;
        if (phoneNumber != null ? !phoneNumber.equals(account.phoneNumber) : account.phoneNumber != null) return false;
        return customFields != null ? customFields.equals(account.customFields) : account.customFields == null;
    }

    /**
     * Stays consistent with equals, because equal accounts must share the same id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // Omits id and customFields.
        return "Account{" +
                "name='" + name + '\'' +
                ", tz='" + tz + '\'' +
                ", roleId=" + roleId +
                ", email='" + email + '\'' +
                ", orgId=" + orgId +
                ", title='" + title + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", isPartnerUser='" + isPartnerUser + '\'' +
                ", isDev='" + isDev + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written inverted, true as 0 and false as 1, and the Parcel constructor reads 0
     * as true. For example, isDev true writes 0 and reads back as true. Both sides must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.tz);
        dest.writeInt(this.roleId);
        dest.writeInt(this.orgId);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.nickname);
        dest.writeString(this.phoneNumber);
        dest.writeSerializable(this.customFields);
        dest.writeByte(this.isPartnerUser ? (byte) 0 : (byte) 1);
        dest.writeByte(this.isDev ? (byte) 0 : (byte) 1);
        dest.writeInt(this.id);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any mismatch shifts every later
     * value.
     */
    protected Account(Parcel in) {
        this.email = in.readString();
        this.tz = in.readString();
        this.roleId = in.readInt();
        this.orgId = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.nickname = in.readString();
        this.phoneNumber = in.readString();
        // Unchecked cast: the parcel gives back whatever Serializable was written at this
        // position.
        this.customFields = (HashMap<String, String>) in.readSerializable();
        this.isPartnerUser = in.readByte() == 0;
        this.isDev = in.readByte() == 0;
        this.id = in.readInt();
    }

    /**
     * A null source leaves every field at its default: id 0, roleId 0, strings null. customFields
     * is the same map object as the source's, so edits made through either account show in both.
     */
    public Account(Account account) {
        if (account == null) {
            return;
        }

        this.id = account.id;
        this.email = account.email;
        this.tz = account.tz;
        this.roleId = account.roleId;
        this.orgId = account.orgId;
        this.name = account.name;
        this.title = account.title;
        this.nickname = account.nickname;
        this.phoneNumber = account.phoneNumber;
        this.customFields = account.customFields;
        this.isPartnerUser = account.isPartnerUser;
        this.isDev = account.isDev;
    }

    /**
     * Android uses this to rebuild Account instances and arrays from a Parcel.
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
