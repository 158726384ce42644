/*
 * Derives a connection state from a board's supported connections, using only the first Ethernet
 * entry and its status string. For error without static IP support, and for down, the state also
 * records whether the board lists more than one connection.
 */
package provisioning

sealed class ConnectionState {

    object Ready : ConnectionState()
    object ErrorStaticIp : ConnectionState()

    data class ErrorNoStaticIP(val otherConnectionsAvailable : Boolean) : ConnectionState()

    data class NotConnected(val otherConnectionsAvailable : Boolean) : ConnectionState()

    data class NoStatus(val isStaticIpSupported : Boolean = false) : ConnectionState()


    companion object {
        fun from(boardInfo : BoardInfo) : ConnectionState {
            val connections = boardInfo.supportedConnections
            val ethernetConnection = connections.filterIsInstance<NetworkInterface2.Ethernet>().firstOrNull()
            return ethernetConnection?.let {
                // Any other status string falls to NoStatus with the entry's static IP flag, and a
                // board with no Ethernet entry at all gets NoStatus(false).
                when (it.status) {
                    "ready" -> Ready
                    "error" -> if (it.isStaticIpSupported) ErrorStaticIp else ErrorNoStaticIP(connections.size > 1)
                    "down" -> NotConnected(connections.size > 1)
                    else -> NoStatus(it.isStaticIpSupported)
                }
            } ?: NoStatus(false)
        }
    }

}
