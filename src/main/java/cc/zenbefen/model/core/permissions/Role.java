/*
 * Holds a role's id, name and four permission words, one per PermissionGroup. It answers
 * permission checks by masking the word a Permission's group selects with that permission's code.
 * Roles are passed around as Parcelables, and equality and hashing look only at the id.
 */
package cc.zenbefen.model.core.permissions;

import android.os.Parcel;
import android.os.Parcelable;

public final class Role implements Parcelable {

    /**
     * Shared default with id USER_ROLE_ID and all four words zero, so hasPermission returns false
     * for every Permission, since every code is non-zero.
     */
    public static final Role NONE = new Role(Role.USER_ROLE_ID, "User");

    public static final int SUPER_ADMIN_ROLE_ID = 0;
    public static final int ADMIN_ROLE_ID = 1;
    public static final int STAFF_ROLE_ID = 2;
    public static final int USER_ROLE_ID = 3;

    /**
     * The no-argument constructor keeps this default, leaves name null and leaves every word zero.
     */
    private int id = USER_ROLE_ID;
    private String name;

    private int permissionGroup1;
    private int permissionGroup2;
    private int permissionGroup3;
    private int permissionGroup4;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    private Role(Parcel in) {
        id = in.readInt();
        name = in.readString();
        permissionGroup1 = in.readInt();
        permissionGroup2 = in.readInt();
        permissionGroup3 = in.readInt();
        permissionGroup4 = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Decided by the id alone; it grants nothing through hasPermission.
     */
    public boolean isSuperAdmin() {
        return id == SUPER_ADMIN_ROLE_ID;
    }

    private static boolean hasPermission(int permissions, int permission) {
        // True only when all bits of the mask are present: with a word of 10 (binary 1010), code 2
        // gives 10 & 2 = 2, so true, while code 4 gives 0, so false.
        return (permissions & permission) == permission;
    }

    public boolean hasPermission(Permission permission) {
        switch (permission.group) {
            // An unknown group value falls through to the GROUP1 word.
            default:
            case PermissionGroup.GROUP1:
                return hasPermission(permissionGroup1, permission.code);
            case PermissionGroup.GROUP2:
                return hasPermission(permissionGroup2, permission.code);
            case PermissionGroup.GROUP3:
                return hasPermission(permissionGroup3, permission.code);
            case PermissionGroup.GROUP4:
                return hasPermission(permissionGroup4, permission.code);
        }
    }

    public Role() {
    }

    public Role(int roleId, String name) {
        this.id = roleId;
        this.name = name;
    }

    @Override
    public Role clone() {
        return new Role(this);
    }

    public Role(Role role) {
        this.id = role.id;
        this.name = role.name;
        this.permissionGroup1 = role.permissionGroup1;
        this.permissionGroup2 = role.permissionGroup2;
        this.permissionGroup3 = role.permissionGroup3;
        this.permissionGroup4 = role.permissionGroup4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.permissionGroup1);
        dest.writeInt(this.permissionGroup2);
        dest.writeInt(this.permissionGroup3);
        dest.writeInt(this.permissionGroup4);
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        public Role createFromParcel(Parcel source) {
            return new Role(source);
        }

        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Role role = (Role) obj;
        // Only the id is compared, so two roles with the same id but different names or
        // permissions are equal; hashCode returns the id to match.
        return this.id == role.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
