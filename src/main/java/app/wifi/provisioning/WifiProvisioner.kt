/*
 * Builds the Wi-Fi variant of the provisioning connector, choosing implementations by Android
 * release and by whether the device reports the companion device setup feature. createConnector
 * and createInfo both branch on SDK level and that feature, so the connector object and its
 * descriptor are chosen from the same conditions. createCallbacks maps numeric step codes to
 * handler or state-worker instances, reading the provisioning service's idle flag, target device,
 * storage and reset request at the moment of the call. createProtocol states the Wi-Fi location
 * permission and the location and Wi-Fi settings the flow requires.
 */
package app.wifi.provisioning

import android.app.Activity
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import app.connector.Connector
import app.connector.ConnectorFactory
import app.connector.ConnectorInfo
import app.connector.ConnectorUtils
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService
import app.provisioning4.AssetProvisioningHandler
import app.provisioning4.ConnectionProbeHandler
import app.provisioning4.DeviceOnlineChecker
import app.provisioning4.SecureProvisionHandler
import app.provisioning4.SsidProvisionHandler
import app.provisioning4.WifiConnectHandler
import device.state.worker.DeviceAwaitingStateWorker
import device.state.worker.OnlineStateWorker
import device.state.worker.TimeoutStateWorker
import provisioning.ConnectionType2
import provisioning.DeviceTarget
import provisioning.Permission2
import provisioning.ProvisioningRequirements
import provisioning.RequiredSetting
import provisioning.wifi.Android10OrLaterConnector
import provisioning.wifi.Android5To7Connector
import provisioning.wifi.Android8To9Connector

class WifiProvisioner : ConnectorFactory {
    override fun getProtocol(): ConnectionType2 = ConnectionType2.WIFI

    override fun createConnector(
        activity: Activity,
        wifiManager: WifiManager,
        connectivityManager: ConnectivityManager,
        protocol: ConnectionType2
    ): Connector? =
        when {
            // On Q and later the companion feature is not consulted, so every such device gets the
            // same connector.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> Android10OrLaterConnector(activity, wifiManager, connectivityManager)
            // Releases O through P use the companion-based connector only when the feature is
            // present and otherwise fall back to the connector used for pre-O releases, which
            // takes the activity's base context rather than the activity.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP))
                    Android8To9Connector(activity,
                        wifiManager,
                        connectivityManager,
                        activity.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
                    ) else
                    Android5To7Connector(activity.baseContext, wifiManager, connectivityManager)
            else -> Android5To7Connector(activity.baseContext, wifiManager, connectivityManager)
        }

    override fun init() {
        ConnectorUtils.release(this)
    }

    override fun isEnabled(): Boolean = ConnectorUtils.isSupported(this)

    override fun createInfo(context: Context): ConnectorInfo =
        when {
            // Unlike createConnector, the Q branch does check the companion feature, and only the
            // descriptor's third flag differs between the two outcomes.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP))
                    ConnectorInfo(ConnectionType2.WIFI, true, true, true, true)
                else
                    ConnectorInfo(ConnectionType2.WIFI, true, false, true, true)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP))
                    // Without the feature, an O–P device gets the same descriptor as a pre-O
                    // device, matching the connector fallback above.
                    ConnectorInfo(ConnectionType2.WIFI, true, true, true, false, true)
                else
                    ConnectorInfo(ConnectionType2.WIFI, false, false, true, true)
            else -> ConnectorInfo(ConnectionType2.WIFI, false, false, true, true)
        }

    // Returns the handler for the given provisioning step code, or null when the step has none
    override fun createCallbacks(provisioningService: ProvisioningService, step: Int): MessageHandlerBase? =
        when(step) {
            // Steps 11 and 12 produce a worker only while the service is idle and return null
            // otherwise, so a busy service gets no handler for these codes.
            11 -> if (provisioningService.isIdle) TimeoutStateWorker(true) else null
            12 -> if (provisioningService.isIdle) TimeoutStateWorker(false) else null
            21 -> SecureProvisionHandler()
            22 -> {
                val target = provisioningService.device
                // Any target that is not a Wi-Fi device leaves the SSID handler with a null SSID.
                val ssid = if (target is DeviceTarget.WiFiDevice) target.ssid else null
                SsidProvisionHandler(ssid)
            }
            27 -> ConnectionProbeHandler()
            31 -> WifiConnectHandler()
            41 -> OnlineStateWorker()
            42 -> DeviceAwaitingStateWorker()
            // Step 51 returns null when the service has no storage; otherwise the storage name is
            // passed along with the assets and reset flag.
            51 -> provisioningService.storage?.let {
                AssetProvisioningHandler(provisioningService.assets, it.name, provisioningService.isResetRequested)
            }
            52 -> DeviceOnlineChecker()
            else -> null
        }

    override fun createProtocol(context: Context): ProvisioningRequirements {
        val p: Permission2 = Permission2.WiFiLocationPermission()
        // When the permission object lists no permissions, it is left out of the requirements,
        // while the location and Wi-Fi settings are required in both branches.
        return if (p.permissions.isEmpty())
        ProvisioningRequirements(arrayOf(), arrayOf(RequiredSetting.LOCATION, RequiredSetting.WIFI))
        else
        ProvisioningRequirements(arrayOf(p), arrayOf(RequiredSetting.LOCATION, RequiredSetting.WIFI))
    }

    /**
     * Reports availability unconditionally, whereas isEnabled defers to ConnectorUtils.
     */
    override fun isAvailable(): Boolean = true
}
