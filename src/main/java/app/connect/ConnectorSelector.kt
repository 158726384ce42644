/*
 * Picks either a BLE provisioner or a Wi-Fi provisioner and forwards each ConnectorFactory call to
 * whichever one is active. Until init() runs, createInfo, isAvailable and createProtocol answer
 * from the constructor arguments and the device's BLE feature. After init() they delegate to the
 * active provisioner. The active choice is set three ways: at construction from the preferred
 * protocol plus BLE hardware support, in init() from the preferred protocol alone, and in
 * createConnector from its protocol argument, but only before init(). getProtocol reports BLE or
 * WIFI depending on which provisioner is active.
 */
package app.connect

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import app.provisioning.ble.BleProvisioner
import app.connector.Connector
import app.connector.ConnectorFactory
import app.connector.ConnectorInfo
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService
import provisioning.ConnectionType2
import provisioning.Permission2
import provisioning.ProvisioningRequirements
import provisioning.RequiredSetting
import app.wifi.provisioning.WifiProvisioner

class ConnectorSelector(
    context: Context,
    private val preferredProtocol: ConnectionType2,
    private val forced: Boolean,
    private val defaultAvailable: Boolean
) : ConnectorFactory {

    private val bleConnector = BleProvisioner()
    private val wifiConnector = WifiProvisioner()

    /**
     * BLE is chosen only when BLE is preferred and the device has the BLE feature. For example, a
     * BLE preference on a device without BLE starts on Wi-Fi.
     */
    private var activeConnector: ConnectorFactory = when {
        preferredProtocol != ConnectionType2.BLE -> wifiConnector
        !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) -> wifiConnector
        else -> bleConnector
    }

    // Until init() is called, answers come from the constructor arguments instead of the active connector
    private var activated = false

    override fun init() {
        activated = true
        // No hardware check is made here, and any preference other than WIFI selects BLE. So the
        // BLE-preferred, no-BLE device from the constructor example switches to the BLE
        // provisioner.
        activeConnector = when {
            preferredProtocol == ConnectionType2.WIFI -> wifiConnector
            else -> bleConnector
        }
    }

    override fun createInfo(context: Context): ConnectorInfo {
        return if (activated) {
            activeConnector.createInfo(context)
        } else {
            // Placeholder info built from the active protocol, with fixed flag values.
            ConnectorInfo(activeConnector.protocol, false, false, true, false)
        }
    }

    override fun isEnabled(): Boolean {
        // Depends only on the constructor flag, whether or not init() has run.
        return forced
    }

    override fun createCallbacks(service: ProvisioningService, requestCode: Int): MessageHandlerBase? {
        return activeConnector.createCallbacks(service, requestCode)
    }

    override fun isAvailable(): Boolean {
        return if (activated) {
            activeConnector.isAvailable()
        } else {
            defaultAvailable
        }
    }

    override fun getProtocol(): ConnectionType2 {
        return when {
            // Reports BLE only while the BLE provisioner is the active one, and WIFI in every
            // other case.
            activeConnector == bleConnector -> ConnectionType2.BLE
            else -> ConnectionType2.WIFI
        }
    }

    override fun createProtocol(context: Context): ProvisioningRequirements {
        return if (activated) {
            activeConnector.createProtocol(context)
        } else {
            // The BLE feature decides both the permission set and whether the BLE setting is
            // listed.
            val isBleSupported = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
            if (isBleSupported) {
                val locationRequirement = Permission2.UnifiedLocationPermission()
                // The flag passed in is true only when BLE is the preferred protocol.
                val connectRequirements = Permission2.BluetoothPermission(preferredProtocol == ConnectionType2.BLE)
                // If both permission groups are empty, no permissions are returned. If only the
                // Bluetooth group is empty, only location is returned. Otherwise both are
                // returned, even when the location list is empty.
                if (locationRequirement.permissions.isEmpty() && connectRequirements.isEmpty()) {
                    ProvisioningRequirements(
                        emptyArray(),
                        arrayOf(RequiredSetting.LOCATION, RequiredSetting.WIFI, RequiredSetting.BLE)
                    )
                } else if (connectRequirements.isEmpty()) {
                    ProvisioningRequirements(
                        arrayOf(locationRequirement),
                        arrayOf(RequiredSetting.LOCATION, RequiredSetting.WIFI, RequiredSetting.BLE)
                    )
                } else {
                    ProvisioningRequirements(
                        arrayOf(locationRequirement, connectRequirements),
                        arrayOf(RequiredSetting.LOCATION, RequiredSetting.WIFI, RequiredSetting.BLE)
                    )
                }
            } else {
                // Without BLE, only the location permission and the LOCATION and WIFI settings
                // apply.
                val locationRequirement = Permission2.UnifiedLocationPermission()
                if (locationRequirement.permissions.isEmpty()) {
                    ProvisioningRequirements(emptyArray(), arrayOf(RequiredSetting.LOCATION, RequiredSetting.WIFI))
                } else {
                    ProvisioningRequirements(arrayOf(locationRequirement), arrayOf(RequiredSetting.LOCATION, RequiredSetting.WIFI))
                }
            }
        }
    }

    override fun createConnector(
        activity: Activity,
        wifiManager: WifiManager,
        connectivityManager: ConnectivityManager,
        protocol: ConnectionType2
    ): Connector {
        // Before init() the protocol argument decides the provisioner. After init() the argument
        // is still passed on, but the selection no longer changes.
        if (!activated) {
            activeConnector = when {
                protocol == ConnectionType2.BLE -> bleConnector
                else -> wifiConnector
            }
        }
        return activeConnector.createConnector(activity, wifiManager, connectivityManager, protocol)
    }
}
