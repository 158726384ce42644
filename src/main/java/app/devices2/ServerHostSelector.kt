package app.devices2

import app.setup.DataBindingCallback
import cc.zenbefen.model.additional.Version
import provisioning.BoardInfo
import provisioning.ServerConfig

/**
 * DataBindingCallback implementation that selects the server host
 * based on device firmware version.
 *
 * Compares board firmware version against configured version thresholds and
 * selects the matching server host endpoint.
 *
 * @property hosts Array of server hosts
 * @property versions Array of firmware version thresholds, one per host
 */
class ServerHostSelector(
    private val hosts: Array<String>,
    private val versions: Array<String>
) : DataBindingCallback {

    /**
     * Sets config.host from hosts, based on the board's firmware version.
     */
    override fun onDataBound(config: ServerConfig, board: BoardInfo) {
        // If only one host is provided or the firmware version is unknown, use the first host
        if (hosts.size == 1 || board.firmwareVersion.isNullOrEmpty()) {
            config.host = hosts[0]
            return
        }

        // If multiple hosts configured, compare version to select appropriate host
        if (hosts.size > 1) {
            if (versions.size != hosts.size) {
                // Fallback to last host if version/host mismatch
                config.host = hosts[hosts.size - 1]
                return
            }

            // Parse firmware version and find matching host endpoint
            // Iterate backwards, taking the last threshold the firmware version exceeds
            val localVersion = Version(board.firmwareVersion!!)
            // Stays on hosts[0] when no threshold is exceeded. The comparison is strict, so a
            // firmware version equal to a threshold does not select that host.
            config.host = hosts[0]
            // The search runs from the highest index down, so the highest index whose threshold is
            // exceeded wins, whatever order the array is in.
            for (i in hosts.indices.reversed()) {
                if (localVersion > Version(versions[i])) {
                    config.host = hosts[i]
                    break
                }
            }
        }
    }
}
