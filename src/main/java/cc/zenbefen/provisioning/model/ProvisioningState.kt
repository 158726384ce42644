/*
 * Models each step of a device provisioning flow as a sealed, parcelable state hierarchy, so a
 * step can be written to a Parcel and restored. Each state passes an optional analytics event name
 * up to the base constructor; the nested sealed groups fix or forward that name for their own
 * subtypes. Two open flags, isBackstack and isSingleTop, default to false and are overridden to
 * true by specific states. Concrete states are data classes or data objects, so states compare by
 * value.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import provisioning.BoardInfo
import provisioning.ConnectionType2
import provisioning.NetworkInterface2
import provisioning.Permission2
import provisioning.ProvisioningMode
import provisioning.RequiredSetting

/**
 * A null analyticsEvent means the step reports no event, as with Loading and
 * FirmwareUpdate.NotSupported. Parcelize writes only primary-constructor properties of each
 * concrete class, so this value is not parceled; each subclass passes a fixed string again when it
 * is rebuilt.
 */
sealed class ProvisioningState(val analyticsEvent: String? = null) : Parcelable {

    /**
     * Overridden to true by Error, Start, SelectHardware, HardwareManualConnect,
     * NetworkManualConnect, ReconnectHardware, HardwareSetUp.WiFi and HardwareSetUp.Ethernet.
     */
    open val isBackstack: Boolean
        get() = false

    /**
     * Overridden to true only by Start, Success.Provisioning and Success.Reconfigure.
     */
    open val isSingleTop: Boolean
        get() = false

    @Parcelize
    data object Loading : ProvisioningState()

    @Parcelize
    data class Error(
        val error: Int,
        val topbarTitleResId: Int,
        val titleResId: Int,
        val textResId: Int,
        val manualConnectAvailable: Boolean = false,
    ) : ProvisioningState("bl_prov_step_error") {

        override val isBackstack: Boolean
            get() = true
    }

    @Parcelize
    data class Start(
        val flow: ProvisioningMode = ProvisioningMode.PROVISIONING,
    ) : ProvisioningState("bl_prov_step_start") {

        override val isBackstack: Boolean
            get() = true

        override val isSingleTop: Boolean
            get() = true
    }

    @Parcelize
    data class SelectHardware(
        val flow: ProvisioningMode = ProvisioningMode.PROVISIONING,
        val manualConnectAvailable: Boolean = false,
    ) : ProvisioningState("bl_prov_step_hardware_select") {

        override val isBackstack: Boolean
            get() = true
    }

    @Parcelize
    data object HardwareManualConnect : ProvisioningState("bl_prov_step_manual_hardware") {

        override val isBackstack: Boolean
            get() = true
    }

    @Parcelize
    data object NetworkManualConnect : ProvisioningState("bl_prov_step_manual_network") {

        override val isBackstack: Boolean
            get() = true
    }

    @Parcelize
    data class HardwareConnectionProgress(
        val protocol: ConnectionType2 = ConnectionType2.WIFI,
        val state: Int = 0,
    ) : ProvisioningState("bl_prov_step_hardware_connect")

    /**
     * Subtypes expose an ordered stage number and the protocol in use, so a caller can show
     * progress without checking the concrete type.
     */
    sealed class HardwareConfigurationProgress(
        analyticsEvent: String,
    ) : ProvisioningState(analyticsEvent) {

        /**
         * Fixed per subtype: 0 for Configuration, 1 for ServerConnection, 2 for HardwareOnline.
         */
        abstract val configurationState: Int
        abstract val currentProtocol: ConnectionType2

        @Parcelize
        data class Configuration(
            val protocol: ConnectionType2,
        ) : HardwareConfigurationProgress("bl_prov_step_hardware_config") {

            override val configurationState: Int
                get() = 0

            override val currentProtocol: ConnectionType2
                get() = protocol
        }

        @Parcelize
        data class ServerConnection(
            val protocol: ConnectionType2,
        ) : HardwareConfigurationProgress("bl_prov_step_hardware_wait") {

            override val configurationState: Int
                get() = 1

            override val currentProtocol: ConnectionType2
                get() = protocol
        }

        @Parcelize
        data class HardwareOnline(
            val protocol: ConnectionType2,
        ) : HardwareConfigurationProgress("bl_prov_step_hardware_connect") {

            override val configurationState: Int
                get() = 2

            override val currentProtocol: ConnectionType2
                get() = protocol
        }
    }

    @Parcelize
    data class Permissions(
        val flow: ProvisioningMode = ProvisioningMode.PROVISIONING,
        val permissions: Array<Permission2>,
        val skipSupported: Boolean = false,
    ) : ProvisioningState("bl_prov_step_permissions") {

        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Permissions
            if (flow != other.flow) return false
            // Element order matters: arrays holding the same permissions in a different order make
            // the states unequal.
            if (!permissions.contentEquals(other.permissions)) return false
            return skipSupported == other.skipSupported
        }

        override fun hashCode(): Int {
            var result = flow.hashCode()
            // Uses contentHashCode so that states which are equal by content also produce equal
            // hash codes.
            result = 31 * result + permissions.contentHashCode()
            result = 31 * result + skipSupported.hashCode()
            return result
        }
    }

    @Parcelize
    data class Settings(
        val flow: ProvisioningMode = ProvisioningMode.PROVISIONING,
        val settings: Array<RequiredSetting>,
    ) : ProvisioningState("bl_prov_step_settings") {

        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Settings
            if (flow != other.flow) return false
            if (!settings.contentEquals(other.settings)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = flow.hashCode()
            result = 31 * result + settings.contentHashCode()
            return result
        }
    }

    /**
     * Both subclasses report the same success event and are single-top, and they differ only in
     * which flow they complete.
     */
    sealed class Success : ProvisioningState("bl_prov_step_success") {

        @Parcelize
        data class Provisioning(
            val device: ConnectedDevice,
            val addNewDeviceEnabled: Boolean = false,
        ) : Success() {

            override val isSingleTop: Boolean
                get() = true
        }

        @Parcelize
        data class Reconfigure(
            val device: ConnectedDevice,
        ) : Success() {

            override val isSingleTop: Boolean
                get() = true
        }
    }

    /**
     * The event parameter is nullable here so that NotSupported can report no event, while the
     * other subtypes pass a fixed name.
     */
    sealed class FirmwareUpdate(analyticsEvent: String?) : ProvisioningState(analyticsEvent) {

        @Parcelize
        data class Available(
            val version: String,
            val required: Boolean,
            val deviceIconName: String?,
        ) : FirmwareUpdate("bl_prov_step_fmw_update_available")

        @Parcelize
        data object NotSupported : FirmwareUpdate(analyticsEvent = null)

        @Parcelize
        data object Progress : FirmwareUpdate("bl_prov_step_fmw_update_progress")

        @Parcelize
        data object Uploaded : FirmwareUpdate("bl_prov_step_fmw_update_sent")

        /**
         * Inside FirmwareUpdate the name Success resolves to this object, not to the outer
         * ProvisioningState.Success class.
         */
        @Parcelize
        data object Success : FirmwareUpdate("bl_prov_step_fmw_update_success")

        @Parcelize
        data class Failure(
            val skippable: Boolean,
        ) : FirmwareUpdate("bl_prov_step_fmw_update_failure")
    }

    @Parcelize
    data class ReconnectHardware(
        val manualConnectAvailable: Boolean = false,
    ) : ProvisioningState("bl_prov_step_hardware_reconnect") {

        override val isBackstack: Boolean
            get() = true
    }

    /**
     * Select carries the board's network interfaces to choose from. WiFi and Ethernet are the only
     * subtypes that override isBackstack.
     */
    sealed class HardwareSetUp(analyticsEvent: String) : ProvisioningState(analyticsEvent) {

        @Parcelize
        data class Select(
            val boardInfo: BoardInfo,
            val connections: List<NetworkInterface2>,
        ) : HardwareSetUp("bl_prov_step_connection_select")

        @Parcelize
        data class WiFi(
            val boardInfo: BoardInfo,
            val setup: WiFiSetUp,
        ) : HardwareSetUp("bl_prov_step_wifi_network_select") {

            override val isBackstack: Boolean
                get() = true
        }

        @Parcelize
        data class Ethernet(
            val boardInfo: BoardInfo,
        ) : HardwareSetUp("bl_prov_step_eth_network_select") {

            override val isBackstack: Boolean
                get() = true
        }
    }
}
