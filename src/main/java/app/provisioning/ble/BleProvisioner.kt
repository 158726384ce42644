/*
 * Supplies the BLE connector for provisioning: it reports the connector's info flags and the
 * permissions and settings it needs, builds the pairing connector, and maps provisioning step ids
 * to the state handlers for each step. createInfo and createConnector branch on the same check
 * (API 26 or above plus the companion device setup system feature), so the reported flags line up
 * with the handler built: companion pairing when both hold, plain BLE pairing otherwise.
 * isAvailable always reports false.
 */
package app.provisioning.ble

import android.app.Activity
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import app.association.BlePairingHandler
import app.association.CompanionPairingHandler
import app.connector.Connector
import app.connector.ConnectorFactory
import app.connector.ConnectorInfo
import app.connector.ConnectorUtils
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService
import device.state.worker.DeviceAwaitingStateWorker
import device.state.worker.OnlineStateWorker
import device.state.worker.TimeoutStateWorker
import provisioning.ConnectionType2
import provisioning.Permission2
import provisioning.ProvisioningRequirements
import provisioning.RequiredSetting
import provisioning.states.AssetUploadState
import provisioning.states.BoardInfoState
import provisioning.states.ConnectResultState
import provisioning.states.ConnectWaitState
import provisioning.states.ConnectionTimeoutState
import provisioning.states.PollStatusState
import provisioning.states.SendCredentialsState

class BleProvisioner : ConnectorFactory {

    override fun isEnabled(): Boolean {
        // Whether BLE is supported is left to ConnectorUtils, given this factory.
        return ConnectorUtils.isSupported(this)
    }

    override fun getProtocol(): ConnectionType2 = ConnectionType2.BLE

    override fun init() {
        ConnectorUtils.release(this)
    }

    override fun createInfo(context: Context): ConnectorInfo {
        // The companion device setup feature and CompanionDeviceManager exist only from API 26,
        // hence the version guard before the feature check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)) {
                // With companion setup the second and third flags are true; in all three branches
                // the fourth flag is true and the fifth false.
                ConnectorInfo(
                    ConnectionType2.BLE,
                    true,
                    true,
                    true,
                    false,
                )
            } else {
                ConnectorInfo(
                    ConnectionType2.BLE,
                    false,
                    false,
                    true,
                    false,
                )
            }
        }
        // Below API 26 the info matches a device without the feature.
        return ConnectorInfo(
            ConnectionType2.BLE,
            false,
            false,
            true,
            false
        )
    }

    override fun isAvailable(): Boolean {
        return false
    }

    // Picks the handler for the given provisioning step id
    override fun createCallbacks(provisioningService: ProvisioningService, id: Int): MessageHandlerBase? {
        // An unknown id yields null, and so do 11 and 12 while the service is not idle: id 11 on
        // an idle service gives TimeoutStateWorker(true), on a busy one null.
        return when (id) {
            21 -> ConnectWaitState()
            22 -> ConnectResultState()
            11 -> if (provisioningService.isIdle) TimeoutStateWorker(true) else null
            12 -> if (provisioningService.isIdle) TimeoutStateWorker(false) else null
            23 -> PollStatusState()
            27 -> BoardInfoState()
            31 -> SendCredentialsState()
            41 -> OnlineStateWorker()
            42 -> DeviceAwaitingStateWorker()
            51 -> {
                // No storage means no upload handler and a null return; with storage, a null name
                // throws at the !! below.
                val storage = provisioningService.storage ?: return null
                AssetUploadState(
                    provisioningService.assets,
                    storage.name!!,
                    provisioningService.isResetRequested()
                )
            }
            52 -> ConnectionTimeoutState()
            else -> null
        }
    }

    override fun createProtocol(context: Context): ProvisioningRequirements {
        val locationPermission = Permission2.BluetoothLocationPermission()
        val bluetoothPermission = Permission2.BluetoothPermission()
        // A permission set is listed only when needed: both empty gives none, an empty Bluetooth
        // set gives location alone, and otherwise both are listed even if the location set is
        // empty. LOCATION and BLE are required settings in every case.
        return if (locationPermission.permissions.isEmpty() && bluetoothPermission.isEmpty()) {
            ProvisioningRequirements(
                arrayOf(),
                arrayOf(RequiredSetting.LOCATION, RequiredSetting.BLE)
            )
        } else if (bluetoothPermission.isEmpty()) {
            ProvisioningRequirements(
                arrayOf(locationPermission),
                arrayOf(RequiredSetting.LOCATION, RequiredSetting.BLE)
            )
        } else {
            ProvisioningRequirements(
                arrayOf(locationPermission, bluetoothPermission),
                arrayOf(RequiredSetting.LOCATION, RequiredSetting.BLE)
            )
        }
    }

    override fun createConnector(
        activity: Activity,
        wifiManager: WifiManager,
        connectivityManager: ConnectivityManager,
        protocol: ConnectionType2
    ): Connector {
        // Same check as createInfo; when it passes, the CompanionDeviceManager system service
        // backs the pairing handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)) {
                val companionDeviceManager =
                    activity.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
                return CompanionPairingHandler(activity, companionDeviceManager)
            }
        }
        // Used below API 26 or when the device lacks companion setup.
        return BlePairingHandler(activity)
    }

}
