/*
 * Enumerates every permission the app checks, each as one bit inside one of four 32-bit group
 * words. A constant's identity is the pair of its group and its code. Role keeps one int per group
 * and tests a constant by masking the word its group selects with the code. Codes therefore need
 * to be unique only within a group, so the same value, such as 32, means different permissions in
 * GROUP1, GROUP2 and GROUP3. Constants built without a string resource carry -1 as textResId.
 */
package cc.zenbefen.model.core.permissions;

import static cc.zenbefen.model.core.permissions.PermissionGroup.GROUP1;
import static cc.zenbefen.model.core.permissions.PermissionGroup.GROUP2;
import static cc.zenbefen.model.core.permissions.PermissionGroup.GROUP3;
import static cc.zenbefen.model.core.permissions.PermissionGroup.GROUP4;

import androidx.annotation.StringRes;

import com.zenbefen.android.R;

/**
 * Each code is a single power of two, and no code repeats within its group. GROUP1 already uses
 * all 32 bits, so a new permission has to go into a group that still has a free bit.
 */
public enum Permission {
    ORG_SWITCH(1, GROUP1, R.string.org_permission_switch_name),

    OWN_ORG_EDIT(2, GROUP1),

    ORG_CREATE(32, GROUP1, R.string.org_permission_org_create_name),
    ORG_VIEW(64, GROUP1, R.string.org_permission_org_view_name),
    ORG_EDIT(128, GROUP1, R.string.org_permission_org_edit_name),
    ORG_DELETE(256, GROUP1, R.string.org_permission_org_delete_name),
    ORG_INVITE_USERS(512, GROUP1, R.string.org_permission_user_invite_name),
    ORG_VIEW_USERS(1024, GROUP1, R.string.org_permission_user_view_name),
    ORG_EDIT_USERS(2048, GROUP1, R.string.org_permission_user_edit_name),
    ORG_DELETE_USERS(4096, GROUP1, R.string.org_permission_user_delete_name),

    OTA_VIEW(4, GROUP1),
    OTA_START(8, GROUP1),
    OTA_CANCEL(16, GROUP1),

    PRODUCT_CREATE(8192, GROUP1),
    PRODUCT_VIEW(16384, GROUP1),
    PRODUCT_EDIT(32768, GROUP1),
    PRODUCT_DELETE(65536, GROUP1),

    ROLE_CREATE(131072, GROUP1),
    ROLE_VIEW(262144, GROUP1),
    ROLE_EDIT(524288, GROUP1),
    ROLE_DELETE(1048576, GROUP1),

    /**
     * Codes restart at 1 here because GROUP2 is a separate word, so RULE_GROUP_VIEW and ORG_SWITCH
     * share the value 1 without colliding.
     */
    RULE_GROUP_VIEW(1, GROUP2),
    RULE_GROUP_EDIT(2, GROUP2),

    ORG_DEVICES_CREATE(2097152, GROUP1),
    ORG_DEVICES_VIEW(4194304, GROUP1, R.string.org_permission_device_view_name),
    ORG_DEVICES_EDIT(8388608, GROUP1, R.string.org_permission_device_edit_name),
    ORG_DEVICES_DELETE(16777216, GROUP1, R.string.org_permission_device_delete_name),
    ORG_DEVICES_CONTROL(33554432, GROUP1, R.string.org_permission_device_control_name),
    ORG_DEVICE_DATA_DELETE(4, GROUP2, R.string.org_permission_data_delete_name),
    ORG_DEVICE_DATA_EXPORT(128, GROUP2),
    ORG_DEVICES_SHARE(16, GROUP2),

    PROVISION_DEVICES(67108864, GROUP1, R.string.org_permission_device_provision_name),
    OWN_DEVICES_VIEW(134217728, GROUP1, R.string.org_permission_own_device_view_name),
    OWN_DEVICES_EDIT(268435456, GROUP1, R.string.org_permission_own_device_edit_name),
    OWN_DEVICES_DELETE(536870912, GROUP1, R.string.org_permission_own_device_delete_name),
    OWN_DEVICES_CONTROL(1073741824, GROUP1, R.string.org_permission_own_device_control_name),
    OWN_DEVICE_DATA_DELETE(8, GROUP2, R.string.org_permission_own_data_delete_name),
    OWN_DEVICES_SHARE(32, GROUP2),
    OWN_DEVICE_DATA_EXPORT(256, GROUP2),

    VIEW_TIMELINE(32, GROUP3, R.string.org_permission_timeline_view_name),

    /**
     * Integer.MIN_VALUE is the sign bit, bit 31. The mask test still works because (w & MIN_VALUE)
     * == MIN_VALUE holds only when that bit is set, even though the word then reads as negative.
     */
    SET_AUTH_TOKEN(Integer.MIN_VALUE, GROUP1),
    ALLOW_FORCE_USER_LOGOUT(64, GROUP2),

    OWN_LOCATION_VIEW(512, GROUP2, R.string.org_permission_location_own_view_name),
    OWN_LOCATION_EDIT(1024, GROUP2, R.string.org_permission_location_own_edit_name),
    OWN_LOCATION_CREATE(2048, GROUP2, R.string.org_permission_location_own_create_name),
    OWN_LOCATION_DELETE(4096, GROUP2, R.string.org_permission_location_own_delete_name),
    OWN_LOCATION_ASSIGN(262144, GROUP2, R.string.org_permission_location_own_assign_name),

    ORG_LOCATION_VIEW(8192, GROUP2, R.string.org_permission_location_view_name),
    ORG_LOCATION_EDIT(16384, GROUP2, R.string.org_permission_location_edit_name),
    ORG_LOCATION_CREATE(32768, GROUP2, R.string.org_permission_location_create_name),
    ORG_LOCATION_DELETE(65536, GROUP2, R.string.org_permission_location_delete_name),
    ORG_LOCATION_ASSIGN(131072, GROUP2, R.string.org_permission_location_assign_name),

    TRANSFER_DEVICE(16777216, GROUP2, R.string.org_permission_transfer_device_name),

    AUTOMATION_CREATE(1, GROUP3, R.string.org_permission_automation_create_name),
    AUTOMATION_EDIT(2, GROUP3, R.string.org_permission_automation_edit_name),
    AUTOMATION_VIEW(4, GROUP3, R.string.org_permission_automation_view_name),
    AUTOMATION_DELETE(8, GROUP3, R.string.org_permission_automation_delete_name),

    VIEW_OWN_TAG(32768, GROUP3),
    VIEW_OWN_ORG_TAG(65536, GROUP3),
    VIEW_HIERARCHY_TAG(131072, GROUP3),
    AUTOMATION_EXECUTE(262144, GROUP3),
    BILLING(16777216, GROUP3),
    MANAGE_TOURS(134217728, GROUP3),
    VIEW_ORDERS(8388608, GROUP3),
    MANAGE_ORDERS(4194304, GROUP3),
    VIEW_FORMS(2097152, GROUP3),

    MANAGE_SHARING(1, GROUP4),
    MANAGE_COLUMNS(2, GROUP4),
    PUBLISH_BLUEPRINT(4, GROUP4),
    MANAGE_BLUEPRINTS(8, GROUP4),
    ;

    /**
     * Bit mask inside the group word; Role treats the permission as granted only if every bit of
     * it is set.
     */
    public final int code;
    /**
     * Selects which of Role's four permission words the code is tested against.
     */
    public final int group;

    /**
     * String resource for the display name, or -1 for constants made with the two-argument
     * constructor, so check for -1 before resolving it.
     */
    @StringRes
    public final int textResId;

    Permission(int code, @PermissionGroup int group) {
        this.code = code;
        this.group = group;
        this.textResId = -1;
    }

    Permission(int code, @PermissionGroup int group, @StringRes int textResId) {
        this.code = code;
        this.group = group;
        this.textResId = textResId;
    }

}
