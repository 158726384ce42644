/*
 * Lists the permissions a role can hold. Each entry has a bit code, the group whose mask holds
 * that bit, and an optional third value stored in textResId. A code means something only together
 * with its group: the bit 1 stands for ORG_SWITCH in group 1, RULE_GROUP_VIEW in group 2 and
 * AUTOMATION_CREATE in group 3. Role.hasPermission picks the mask by group and tests the code's
 * bits against it.
 */
package com.zenbefen.android.model.permissions;

import h8.k_2;

public enum Permission {

    /**
     * Within each group every code is a distinct single bit, so any set of them fits into one int
     * mask. A new entry must take a bit not yet used in its own group.
     */
    ORG_SWITCH(1, PermissionGroup.GROUP1, k_2.v1),
    OWN_ORG_EDIT(2, PermissionGroup.GROUP1),

    ORG_CREATE(32, PermissionGroup.GROUP1, k_2.B1),
    ORG_VIEW(64, PermissionGroup.GROUP1, k_2.E1),
    ORG_EDIT(128, PermissionGroup.GROUP1, k_2.D1),
    ORG_DELETE(256, PermissionGroup.GROUP1, k_2.C1),
    ORG_INVITE_USERS(512, PermissionGroup.GROUP1, k_2.H1),
    ORG_VIEW_USERS(1024, PermissionGroup.GROUP1, k_2.I1),
    ORG_EDIT_USERS(2048, PermissionGroup.GROUP1, k_2.G1),
    ORG_DELETE_USERS(4096, PermissionGroup.GROUP1, k_2.F1),

    OTA_VIEW(4, PermissionGroup.GROUP1),
    OTA_START(8, PermissionGroup.GROUP1),
    OTA_CANCEL(16, PermissionGroup.GROUP1),

    PRODUCT_CREATE(1 << 13, PermissionGroup.GROUP1),
    PRODUCT_VIEW(1 << 14, PermissionGroup.GROUP1),
    PRODUCT_EDIT(1 << 15, PermissionGroup.GROUP1),
    PRODUCT_DELETE(1 << 16, PermissionGroup.GROUP1),

    ROLE_CREATE(1 << 17, PermissionGroup.GROUP1),
    ROLE_VIEW(1 << 18, PermissionGroup.GROUP1),
    ROLE_EDIT(1 << 19, PermissionGroup.GROUP1),
    ROLE_DELETE(1 << 20, PermissionGroup.GROUP1),

    RULE_GROUP_VIEW(1, PermissionGroup.GROUP2),
    RULE_GROUP_EDIT(2, PermissionGroup.GROUP2),

    ORG_DEVICES_CREATE(1 << 21, PermissionGroup.GROUP1),
    ORG_DEVICES_VIEW(1 << 22, PermissionGroup.GROUP1, k_2.i1),
    ORG_DEVICES_EDIT(1 << 23, PermissionGroup.GROUP1, k_2.h1),
    ORG_DEVICES_DELETE(1 << 24, PermissionGroup.GROUP1, k_2.f1),

    ORG_DEVICES_CONTROL(1 << 25, PermissionGroup.GROUP1, k_2.e1),
    ORG_DEVICE_DATA_DELETE(1 << 2, PermissionGroup.GROUP2, k_2.g1),
    ORG_DEVICE_DATA_EXPORT(1 << 7, PermissionGroup.GROUP2),
    ORG_DEVICES_SHARE(1 << 4, PermissionGroup.GROUP2),

    PROVISION_DEVICES(1 << 26, PermissionGroup.GROUP1, k_2.n1),
    OWN_DEVICES_VIEW(1 << 27, PermissionGroup.GROUP1, k_2.o1),
    OWN_DEVICES_EDIT(1 << 28, PermissionGroup.GROUP1, k_2.m1),
    OWN_DEVICES_DELETE(1 << 29, PermissionGroup.GROUP1, k_2.k1),

    OWN_DEVICES_CONTROL(1 << 30, PermissionGroup.GROUP1, k_2.j1),
    OWN_DEVICE_DATA_DELETE(1 << 3, PermissionGroup.GROUP2, k_2.l1),
    OWN_DEVICES_SHARE(1 << 5, PermissionGroup.GROUP2),
    OWN_DEVICE_DATA_EXPORT(1 << 8, PermissionGroup.GROUP2),

    /**
     * VIEW_TIMELINE is declared among group 1 and 2 entries but belongs to group 3. Role's check
     * uses only code and group, so where an entry is declared does not change the result.
     */
    VIEW_TIMELINE((1 << 5), PermissionGroup.GROUP3, k_2.p1),

    /**
     * 1 << 31 is Integer.MIN_VALUE, the sign bit. Role's test uses & and ==, so this negative code
     * works like any other bit.
     */
    SET_AUTH_TOKEN(1 << 31, PermissionGroup.GROUP1),

    ALLOW_FORCE_USER_LOGOUT(1 << 6, PermissionGroup.GROUP2),

    OWN_LOCATION_VIEW(1 << 9, PermissionGroup.GROUP2, k_2.A1),
    OWN_LOCATION_EDIT(1 << 10, PermissionGroup.GROUP2, k_2.z1),
    OWN_LOCATION_CREATE(1 << 11, PermissionGroup.GROUP2, k_2.x1),
    OWN_LOCATION_DELETE(1 << 12, PermissionGroup.GROUP2, k_2.y1),
    OWN_LOCATION_ASSIGN(1 << 18, PermissionGroup.GROUP2, k_2.w1),

    ORG_LOCATION_VIEW(1 << 13, PermissionGroup.GROUP2, k_2.u1),
    ORG_LOCATION_EDIT(1 << 14, PermissionGroup.GROUP2, k_2.t1),
    ORG_LOCATION_CREATE(1 << 15, PermissionGroup.GROUP2, k_2.r1),
    ORG_LOCATION_DELETE(1 << 16, PermissionGroup.GROUP2, k_2.s1),
    ORG_LOCATION_ASSIGN(1 << 17, PermissionGroup.GROUP2, k_2.q1),

    AUTOMATION_CREATE(1, PermissionGroup.GROUP3, k_2.a1),
    AUTOMATION_EDIT(1 << 1, PermissionGroup.GROUP3, k_2.c1),
    AUTOMATION_VIEW(1 << 2, PermissionGroup.GROUP3, k_2.d1),

    AUTOMATION_DELETE(1 << 3, PermissionGroup.GROUP3, k_2.b1),

    VIEW_OWN_TAG(1 << 15, PermissionGroup.GROUP3),
    VIEW_OWN_ORG_TAG(1 << 16, PermissionGroup.GROUP3),
    VIEW_HIERARCHY_TAG(1 << 17, PermissionGroup.GROUP3),

    AUTOMATION_EXECUTE(1 << 18, PermissionGroup.GROUP3),

    BILLING(1 << 24, PermissionGroup.GROUP3);

    public final int textResId;
    public final int code;
    public final int group;

    Permission(int code, int group, int textResId) {
        this.code = code;
        this.group = group;
        this.textResId = textResId;
    }

    /**
     * textResId of -1 marks entries given no third argument.
     */
    Permission(int code, int group) {
        this.code = code;
        this.group = group;
        this.textResId = -1;
    }
}
