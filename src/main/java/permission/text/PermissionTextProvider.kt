/*
 * Maps each permission rationale and permission group to the Android text shown for it, resolving
 * strings through the supplied Context. A rationale title converts the rationale to its group and
 * formats that group's name into a shared title string. Group descriptions format one common
 * argument string into a per-group template. Every when covers its enum without an else, so adding
 * an enum value stops these methods compiling until a branch is added.
 */
package permission.text

import android.content.Context
import dc.ResourceStrings
import com.zenbefen.android.R
import cc.zenbefen.model.additional.PermissionGroup
import cc.zenbefen.model.additional.PermissionRationale

class PermissionTextProvider : app.permission.PermissionTextProvider {
    /**
     * Returns a resource id rather than text, leaving the caller to resolve it, and does not use
     * the context.
     */
    override fun getRationaleResId(context: Context, permissionRationale: PermissionRationale): Int {
        return when (permissionRationale) {
            PermissionRationale.NOTIFICATIONS -> R.string.rationale_notification
            PermissionRationale.LOCATION_DEVICES -> R.string.rationale_location_devices
            PermissionRationale.LOCATION -> R.string.rationale_location
            PermissionRationale.NEARBY_DEVICES -> R.string.rationale_nearby_devices
            PermissionRationale.CAMERA -> R.string.rationale_camera
        }
    }

    /**
     * NOTIFICATIONS and LOCATION_DEVICES reuse group title strings, while LOCATION, NEARBY_DEVICES
     * and CAMERA have their own rationale text.
     */
    override fun getRationaleText(context: Context, permissionRationale: PermissionRationale): String {
        return when (permissionRationale) {
            PermissionRationale.NOTIFICATIONS -> context.getString(R.string.permission_group_alerts_title)
            PermissionRationale.LOCATION_DEVICES -> context.getString(R.string.permission_group_location_devices_title)
            PermissionRationale.LOCATION -> context.getString(R.string.permission_location_rationale_text)
            PermissionRationale.NEARBY_DEVICES -> context.getString(R.string.permission_nearby_devices_rationale_text)
            PermissionRationale.CAMERA -> context.getString(R.string.permission_camera_rationale_text)
        }
    }

    /**
     * The rationale is first turned into the group that PermissionGroup.valueOf returns for it.
     * getGroupName then supplies that group's name as the argument of permission_rationale_title.
     */
    override fun getRationaleTitle(context: Context, permissionRationale: PermissionRationale): String {
        return context.getString(
            R.string.permission_rationale_title,
            getGroupName(context, PermissionGroup.valueOf(permissionRationale))
        )
    }

    override fun getGroupName(context: Context, permissionGroup: PermissionGroup): String {
        return when (permissionGroup) {
            PermissionGroup.NOTIFICATIONS -> context.getString(R.string.permission_group_notifications)
            PermissionGroup.LOCATION -> context.getString(R.string.permission_group_location)
            PermissionGroup.NEARBY_DEVICES -> context.getString(R.string.permission_group_nearby_devices)
            PermissionGroup.CAMERA -> context.getString(R.string.permission_group_camera)
        }
    }

    /**
     * The result type is CharSequence, though each branch returns a plain String from getString.
     */
    override fun getGroupTitle(context: Context, permissionGroup: PermissionGroup): CharSequence {
        return when (permissionGroup) {
            PermissionGroup.NOTIFICATIONS -> context.getString(R.string.permission_group_alerts_title)
            PermissionGroup.LOCATION -> context.getString(R.string.permission_group_location_title)
            PermissionGroup.NEARBY_DEVICES -> context.getString(R.string.permission_group_nearby_devices_title)
            PermissionGroup.CAMERA -> context.getString(R.string.permission_group_camera_title)
        }
    }

    /**
     * Each branch formats the same argument, the string at
     * ResourceStrings.groupDescriptionArgument, into its own "later" template.
     */
    override fun getGroupDescription(context: Context, permissionGroup: PermissionGroup): CharSequence {
        return when (permissionGroup) {
            PermissionGroup.NOTIFICATIONS -> context.getString(
                R.string.permission_group_do_it_later,
                context.getString(ResourceStrings.groupDescriptionArgument)
            )
            PermissionGroup.LOCATION -> context.getString(
                R.string.permission_group_location_later,
                context.getString(ResourceStrings.groupDescriptionArgument)
            )
            PermissionGroup.NEARBY_DEVICES -> context.getString(
                R.string.permission_group_nearby_dev_later,
                context.getString(ResourceStrings.groupDescriptionArgument)
            )
            PermissionGroup.CAMERA -> context.getString(
                R.string.permission_group_camera_later,
                context.getString(ResourceStrings.groupDescriptionArgument)
            )
        }
    }
}
