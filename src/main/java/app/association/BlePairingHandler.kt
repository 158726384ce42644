/*
 * Pairing handler that opens a connection through the provisioning service when bindDevice is
 * called. Its discovery, activity-result and permission hooks do nothing.
 */
package app.association

import android.app.Activity
import android.content.Intent
import app.connector.ConnectorInfo
import provisioning.ConnectionType2

open class BlePairingHandler(
    private val activity: Activity
) : BasePairingHandler() {

    override fun bindDevice(ssid: String, name: String?) {
        // The name is ignored and the ssid string is passed as the connection target.
        connectionManager.connect(activity, ssid)
    }

    override fun isReady(): Boolean = true

    override fun connectTo(prefix: String) {
    }

    override fun handleActivityResult(requestCode: Int, data: Intent?) {
    }

    override fun requestPermissions(vararg prefixes: String) {
    }

    override fun getInfo(): ConnectorInfo {
        return ConnectorInfo(ConnectionType2.BLE, false, false, true, false)
    }

    override fun disconnect() {
        connectionManager.disconnect()
    }
}
