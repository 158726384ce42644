/*
 * Represents a role by id and name, plus one permission bit mask per group, and carries it across
 * Android parcels. hasPermission picks a mask by the permission's group and checks that all of the
 * permission's code bits are set in it. Equality and hashing use only the id, so two roles with
 * the same id but different names or masks count as equal.
 */
package com.zenbefen.android.model.permissions;

import android.os.Parcel;
import android.os.Parcelable;

public final class Role implements Parcelable {

    /**
     * Fixed role ids 0 to 3. Because equals compares only ids, any Role carrying one of these ids
     * equals every other Role with it.
     */
    public static final int SUPER_ADMIN_ROLE_ID = 0;
    public static final int ADMIN_ROLE_ID = 1;
    public static final int STAFF_ROLE_ID = 2;
    public static final int USER_ROLE_ID = 3;

    private int id;

    private String name;

    public Role() {
    }

    /**
     * Copies the id, name and all three masks. A null role throws NullPointerException.
     */
    public Role(Role role) {
        this.id = role.id;
        this.name = role.name;
        this.permissionGroup1 = role.permissionGroup1;
        this.permissionGroup2 = role.permissionGroup2;
        this.permissionGroup3 = role.permissionGroup3;
    }

    /**
     * All three masks start at 0, and no Permission code is 0, so hasPermission returns false for
     * every permission.
     */
    public Role(int id, String name) {
        this.id = id;
        this.name = name;
    }

    //-------------------- Mask for the 1st permission group
    private int permissionGroup1;

    //-------------------- Mask for the 2nd permission group
    private int permissionGroup2;

    //-------------------- Mask for the 3rd permission group
    private int permissionGroup3;


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPermissionGroup1() {
        return permissionGroup1;
    }

    public int getPermissionGroup2() {
        return permissionGroup2;
    }

    public int getPermissionGroup3() {
        return permissionGroup3;
    }

    public boolean hasPermission(Permission permission) {
        // An unknown group value falls to the default branch and is checked against group 1.
        switch (permission.group) {
            case PermissionGroup.GROUP2:
                return hasPermission(permissionGroup2, permission.code);
            case PermissionGroup.GROUP3:
                return hasPermission(permissionGroup3, permission.code);
            case PermissionGroup.GROUP1:
            default:
                return hasPermission(permissionGroup1, permission.code);
        }
    }

    private static boolean hasPermission(int groupPermissions, int permission) {
        // Every bit of the code must be set. With mask 6 (binary 110), code 4 gives 6 & 4 = 4,
        // true, while code 8 gives 0, false.
        return (groupPermissions & permission) == permission;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only id.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return this.id == ((Role) obj).id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // The masks are written after id and name, in group order, and the Parcel constructor
        // reads them back in that same order.
        dest.writeInt(this.permissionGroup1);
        dest.writeInt(this.permissionGroup2);
        dest.writeInt(this.permissionGroup3);
    }

    protected Role(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.permissionGroup1 = in.readInt();
        this.permissionGroup2 = in.readInt();
        this.permissionGroup3 = in.readInt();
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel source) {
            return new Role(source);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };
}
