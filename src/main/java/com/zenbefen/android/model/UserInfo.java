/*
 * Holds one user's account details and passes them between Android components as a Parcelable.
 * Equality and hashing depend only on id, so two instances with different names or statuses but
 * the same id count as equal in sets and maps. writeToParcel and the Parcel constructor must keep
 * the same field order, because the constructor reads values back by position. CREATOR hands that
 * constructor to the framework.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class UserInfo implements Parcelable {

    private long id;
    private String name;
    private String email;
    private int roleId;
    private UserStatus status;
    private long lastLoggedAt;
    private String roleName;
    private List<String> locationNames;

    public UserInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        return id == userInfo.id;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public long getLastLoggedAt() {
        return lastLoggedAt;
    }

    public List<String> getLocationNames() {
        return locationNames;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to email when name is null or empty. The result is still null if email is null
     * too.
     */
    public String getNameOrEmail() {
        if (TextUtils.isEmpty(name)) {
            return email;
        }
        return name;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public UserStatus getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. For example, id
        // 0x100000002 gives 0x100000003 before the cast and 3 after it. This agrees with equals,
        // which compares id only.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", roleId=" + roleId +
                ", status=" + status +
                ", lastLoggedAt=" + lastLoggedAt +
                ", roleName='" + roleName + '\'' +
                ", locationNames=" + locationNames +
                '}';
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
        dest.writeInt(this.roleId);
        // Writes the enum as its ordinal, with -1 standing for null. Writer and reader therefore
        // need the same UserStatus constant order.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeLong(this.lastLoggedAt);
        dest.writeString(this.roleName);
        dest.writeStringList(this.locationNames);
    }

    protected UserInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.email = in.readString();
        this.roleId = in.readInt();
        int tmpStatus = in.readInt();
        // Turns the -1 marker back into null. Any other value indexes values() directly, so an
        // ordinal past the last constant throws ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : UserStatus.values()[tmpStatus];
        this.lastLoggedAt = in.readLong();
        this.roleName = in.readString();
        // createStringArrayList is the counterpart of writeStringList, so a list written as null
        // reads back as null.
        this.locationNames = in.createStringArrayList();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
