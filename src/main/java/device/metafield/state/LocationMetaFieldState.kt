/*
 * Represents location metafield state: empty, or loaded with OrgLocation entries and whether
 * creating locations is permitted.
 */
package device.metafield.state

import cc.zenbefen.model.core.organization.OrgLocation

sealed class LocationMetaFieldState {

    object Empty : LocationMetaFieldState()

    data class Loaded(
        val locations: Array<OrgLocation>,
        val locationCreatePermissionGranted: Boolean
    ) : LocationMetaFieldState() {

        /**
         * Overridden because data-class equality would compare the array by reference;
         * contentEquals compares elements in order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Loaded

            if (!locations.contentEquals(other.locations)) return false
            if (locationCreatePermissionGranted != other.locationCreatePermissionGranted) return false

            return true
        }

        /**
         * Hashes array contents so equal states hash alike, then folds in the permission flag.
         */
        override fun hashCode(): Int {
            var result = locations.contentHashCode()
            result = 31 * result + locationCreatePermissionGranted.hashCode()
            return result
        }
    }
}
