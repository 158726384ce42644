/*
 * Holds two device feature settings and gives them value behaviour: equality, hashing and the text
 * form compare the tab array by its contents rather than by reference.
 */
package app.device.model

class DeviceFeatures(val reconfigureOnlyWhenHotspotAvailable: Boolean,
                     val deviceInfoTabs: Array<DeviceTab>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceFeatures

        if (reconfigureOnlyWhenHotspotAvailable != other.reconfigureOnlyWhenHotspotAvailable) return false
        // contentEquals compares elements in order, so two instances built from separate but equal
        // tab arrays count as equal.
        if (!deviceInfoTabs.contentEquals(other.deviceInfoTabs)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = reconfigureOnlyWhenHotspotAvailable.hashCode()
        // For true and an empty tab array this gives 1231 * 31 + 1 = 38162.
        result = 31 * result + deviceInfoTabs.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceFeatures(reconfigureOnlyWhenHotspotAvailable=$reconfigureOnlyWhenHotspotAvailable, deviceInfoTabs=${deviceInfoTabs.contentToString()})"
    }

}
