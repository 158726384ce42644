/*
 * Decides from account flags, organization, settings and role permissions whether features are
 * available. A null account or role makes every check that takes it return false. The device
 * checks use the device's owner meta field to choose between own-device and organization
 * permissions.
 */
package cc.zenbefen.model.utils

import android.text.TextUtils
import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldType
import cc.zenbefen.model.core.device.metafields.DeviceOwnerMetaField
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role

object PermissionHelper {

	@JvmStatic
	fun isConstructorEnabled(account: Account?, organization: Organization?, settings: AppSettings?): Boolean {
		// && binds tighter than ||, so any of these grants access: a super admin, an account in a
		// root organization, or a developer with dev mode on. A null settings leaves the developer
		// branch false.
		return account != null && (account.isSuperAdmin ||
				organization != null && organization.isRootOrg ||
				account.isDeveloper && settings?.isDevMode == true)
	}

	fun isAutomationExecuteSupported(role: Role?): Boolean {
		return role?.hasPermission(Permission.AUTOMATION_EXECUTE) ?: false
	}

	fun isDeviceDataRemovalSupported(device: Device?, role: Role?, account: Account?): Boolean {
		if (account == null || role == null) {
			return false
		}

		// Without a device or an owner field, this falls through to the ORG_DEVICES_DELETE check
		// below.
		if (device != null) {
			val field = device.getMetaField<MetaField>(MetaFieldType.DeviceOwner)
			if (field != null) {
				return if (field is DeviceOwnerMetaField) {
					// TextUtils.equals also treats two null values as equal, so a null owner
					// matches a null account email.
					if (TextUtils.equals(field.value, account.email)) {
						role.hasPermission(Permission.OWN_DEVICE_DATA_DELETE) || role.hasPermission(Permission.ORG_DEVICE_DATA_DELETE)
					} else {
						role.hasPermission(Permission.ORG_DEVICE_DATA_DELETE)
					}
				} else {
					false
				}
			}
		}
		return role.hasPermission(Permission.ORG_DEVICES_DELETE)
	}

	fun isDeviceRemovalSupported(device: Device?, role: Role?, account: Account?): Boolean {
		if (account == null || role == null) {
			return false
		}

		if (device != null) {
			// An owner field of another type makes this cast throw, whereas data removal returns
			// false in that case.
			val field = device.getMetaField<MetaField>(MetaFieldType.DeviceOwner) as DeviceOwnerMetaField?
			if (field != null) {
				return if (TextUtils.equals(field.value, account.email)) {
					role.hasPermission(Permission.OWN_DEVICES_DELETE) || role.hasPermission(Permission.ORG_DEVICES_DELETE)
				} else {
					role.hasPermission(Permission.ORG_DEVICES_DELETE)
				}
			}
		}

		return role.hasPermission(Permission.ORG_DEVICES_DELETE)
	}

	fun isTagListViewSupported(role: Role?): Boolean {
		// Any one of the three tag-view permissions is enough.
		return role != null && (role.hasPermission(Permission.VIEW_OWN_TAG)
				|| role.hasPermission(Permission.VIEW_OWN_ORG_TAG)
				|| role.hasPermission(Permission.VIEW_HIERARCHY_TAG))
	}

}
