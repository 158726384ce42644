/*
 * Collects the permissions and device settings that a provisioning step needs and reports whether
 * anything is still missing. isRequired checks permissions first, then only the settings that
 * getRequiredSettings keeps.
 */
package provisioning

import android.content.Context

data class ProvisioningRequirements(
    val permissions: Array<Permission2> = emptyArray(),
    val settings: Array<RequiredSetting> = arrayOf(),
) {

    /**
     * Keeps a setting if no permission links to it through settings, or if the first linked
     * permission is granted; with an ungranted BluetoothLocationPermission, LOCATION is dropped
     * while WIFI stays.
     */
    fun getRequiredSettings(
        context: Context
    ) = settings.filter { setting ->
        val permission = permissions.firstOrNull { permission -> permission.settings == setting }

        if (permission != null) {
            permission.isGranted(context)
        } else {
            true
        }
    }.toTypedArray()

    fun isRequired(
        context: Context
    ): Boolean {
        // One ungranted permission makes this true.
        permissions.firstOrNull { permission -> !permission.isGranted(context) }?.let {
            return true
        }

        // One required setting switched off also makes this true
        for (setting in getRequiredSettings(context)) {
            if (!setting.isEnabled(context)) return true
        }

        return false
    }

    /**
     * Array fields would compare by identity, so equals and hashCode work on contents element by
     * element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProvisioningRequirements

        if (!permissions.contentEquals(other.permissions)) return false
        if (!settings.contentEquals(other.settings)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = permissions.contentHashCode()
        result = 31 * result + settings.contentHashCode()
        return result
    }

}
