package provisioning

/**
 * A class holding parameters for connecting to a board.
 *
 * @property protocol ConnectionType2 object indicating protocol type
 */
sealed class ConnectParams(open val protocol: ConnectionType2) {

    /**
     * Returns a copy of these parameters.
     */
    abstract fun clone(): ConnectParams

    /**
     * Create WiFi ConnectParams.
     *
     * @property ssid SSID of the AP provisioned board creates
     * @property bssid BSSID of the AP provisioned board creates
     */
    data class WiFiParams(
        val ssid: String,
        val bssid: String?
    ) : ConnectParams(ConnectionType2.WIFI) {

        /**
         * Both fields are read-only Strings, so copy() yields an equal instance that cannot be
         * changed through the original.
         */
        override fun clone(): ConnectParams = copy()
    }

    /**
     * Create PrefixParams ConnectParams.  It's used for connecting to a board identified
     * by a name prefix.
     *
     * @property protocol ConnectionType2 object indicating protocol type
     * @property prefix Prefix of the name the board is identified by
     */
    data class PrefixParams(
        override val protocol: ConnectionType2,
        val prefix: String
    ) : ConnectParams(protocol) {

        override fun clone(): ConnectParams = copy()
    }

    /**
     * Create MultiplePrefixParams ConnectParams, matching any of several name prefixes.
     *
     * @property protocol ConnectionType2 object indicating protocol type
     * @property prefixes Prefixes of the name the board is identified by
     */
    data class MultiplePrefixParams(
        override val protocol: ConnectionType2,
        val prefixes: Array<String>
    ) : ConnectParams(protocol) {

        /**
         * copy() is shallow, so the clone shares the same prefixes array with the original, and
         * writes to its elements show in both.
         */
        override fun clone(): ConnectParams = copy()

        /**
         * Data class equality would compare the prefixes array by reference; contentEquals
         * compares elements, so two instances with the same prefixes in the same order are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MultiplePrefixParams

            if (protocol != other.protocol) return false
            if (!prefixes.contentEquals(other.prefixes)) return false

            return true
        }

        /**
         * Hashes the array contents to stay consistent with equals; change both together.
         */
        override fun hashCode(): Int {
            var result = protocol.hashCode()
            result = 31 * result + prefixes.contentHashCode()
            return result
        }
    }
    /**
     * Create BleParams -- used for Bluetooth LE connection.
     *
     * @property macAddress MAC address of the BLE device
     */
    data class BleParams(
        val macAddress: String
    ) : ConnectParams(ConnectionType2.BLE) {

        override fun clone(): ConnectParams = copy()
    }
}
