/*
 * Holds a user's id, name, email, role, status, last login time, role name and location names, and
 * moves them through Parcel. Identity rests on id alone: equals and hashCode ignore every other
 * field, and find locates a user in an array by that id. roleName and locationNames have no setter
 * or constructor parameter in this class, so here they are filled only by the Parcel constructor.
 */
package cc.zenbefen.model.core.organization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.enums.UserStatus;

import java.util.Arrays;

public class UserInfo implements Parcelable {

    private long id;
    private String name;
    private String email;
    private int roleId;
    private UserStatus status;
    private long lastLoggedAt;

    private String roleName;
    private String[] locationNames;

    public UserInfo() {
    }

    public UserInfo(long id, String name, String email, int roleId, UserStatus status, long lastLoggedAt) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.roleId = roleId;
        this.status = status;
        this.lastLoggedAt = lastLoggedAt;
    }

    /**
     * A null array gives null. Otherwise the method returns the first user with a matching id, or
     * null when none matches.
     */
    public static UserInfo find(UserInfo[] users, long id) {
        if (users == null) {
            return null;
        }
        for (var u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a user whose name is "" falls back to
     * the email, which may itself be null.
     */
    public String getNameOrEmail() {
        if (TextUtils.isEmpty(name)) {
            return email;
        } else {
            return name;
        }
    }

    public String getEmail() {
        return email;
    }

    public int getRoleId() {
        return roleId;
    }

    public UserStatus getStatus() {
        return status;
    }

    public long getLastLoggedAt() {
        return lastLoggedAt;
    }

    public String getRoleName() {
        return roleName;
    }

    public String[] getLocationNames() {
        return locationNames;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserInfo userInfo = (UserInfo) o;
        // Two users with the same id are equal even when their name, email or role differ.
        return id == userInfo.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, which matches
        // Long.hashCode. For example, id 5 gives 5, and id 4294967296 (one shifted left by 32)
        // gives 1.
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
                ", locationNames=" + Arrays.toString(locationNames) +
                '}';
    }

    protected UserInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.email = in.readString();
        this.roleId = in.readInt();
        int tmpStatus = in.readInt();
        // -1 marks a null status. Other values index UserStatus.values(), so both sides need the
        // same constant order.
        this.status = tmpStatus == -1 ? null : UserStatus.values()[tmpStatus];
        this.lastLoggedAt = in.readLong();
        this.roleName = in.readString();
        // The read order mirrors writeToParcel exactly, and createStringArray returns null when a
        // null array was written.
        this.locationNames = in.createStringArray();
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
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeLong(this.lastLoggedAt);
        dest.writeString(this.roleName);
        dest.writeStringArray(this.locationNames);
    }
}
