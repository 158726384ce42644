/*
 * Models every action a provisioning flow can emit as one sealed hierarchy, so consumers can
 * branch exhaustively with when. Parameterless signals are singleton objects, and actions with
 * payloads are data classes. They are grouped into warnings, service requests, scan requests and
 * set-up prompts. Classes that hold arrays override equals and hashCode to compare element
 * contents, because the data class defaults would compare array references. The
 * ConnectRequirements family sits under Service in the source but extends Scan, so its members are
 * Scan subtypes rather than Service subtypes.
 */
package cc.zenbefen.provisioning.model

import provisioning.BoardInfo
import provisioning.ConnectParams
import provisioning.ConnectionType2
import provisioning.IpConfig
import provisioning.NetworkInterface2
import provisioning.Permission2
import provisioning.ProvisioningMode
import provisioning.RequiredSetting
import provisioning.ServerConfig

/**
 * Represents an action emitted by the provisioning flow.
 */
sealed class ProvisioningAction {

    /**
     * No operation.
     */
    object None : ProvisioningAction()

    /**
     * Close a provisioning flow
     */
    object Close : ProvisioningAction()

    /**
     * Warnings raised during provisioning
     */
    sealed class Warning : ProvisioningAction() {
        /**
         * Both warnings are plain data classes, so two warnings with the same error code or
         * connection type string compare equal and share a hash code.
         */
        data class PreviousProvisioningError(val error: Int) : Warning()
        data class RefreshBoardInfoFailure(val connectionType: String) : Warning()
    }

    /**
     * Requests to the provisioning service
     */
    sealed class Service : ProvisioningAction() {

        /**
         * Request to set current device in the service
         */
        data class SetDevice(
            val deviceId: Int,
            val connectTime: Long,
            val flow: ProvisioningMode
        ) : Service()

        /**
         * Request to start a service
         */
        object Start : Service()

        /**
         * Request to refresh the board info
         */
        object RefreshBoardInfo : Service()

        /**
         * Request to start push configuration in the service.
         * */
        data class PushConfig(val server: ServerConfig, val ip: IpConfig) : Service()

        /**
         * Request to start scanning by prefix
         */
        sealed class Scan : Service() {
            /**
             * The prefixes array is compared by contents through the overrides below, so element
             * order matters: arrayOf("a","b") and arrayOf("b","a") make unequal actions.
             */
            data class MultiplePrefix(
                val protocol: ConnectionType2,
                val prefixes: Array<String>
            ) : Scan() {
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    // An exact class match rejects null and any other class, which makes the cast
                    // on the next line unable to fail.
                    if (javaClass != other?.javaClass) return false
                    other as MultiplePrefix
                    if (protocol != other.protocol) return false
                    if (!prefixes.contentEquals(other.prefixes)) return false
                    return true
                }

                override fun hashCode(): Int {
                    var result = protocol.hashCode()
                    // Uses the usual 31-multiplier combination, consistent with equals: equal
                    // protocol and equal array contents always give the same hash.
                    result = 31 * result + prefixes.contentHashCode()
                    return result
                }
            }

            /**
             * Needs no override because String and the protocol value already compare by value in
             * the generated equals.
             */
            data class Prefix(val protocol: ConnectionType2, val prefix: String) : Scan()
        }

        /**
         * Request to connect with the given parameters
         */
        data class Connect(val connectParams: ConnectParams) : Service()

        /**
         * Request to update the firmware
         */
        data class UpdateFirmware(val required: Boolean) : Service()

        /**
         * Request to switch to manual connection
         */
        data class SwitchToManualConnect(val hardwareConnect: Boolean = true) : Service()

        /**
         * Request to stop a service
         */
        object Stop : Service()

        /**
         * Requirements for connecting; subtypes of the top-level scan requirements
         */
        sealed class ConnectRequirements : ProvisioningAction.Scan() {
            /**
             * Although nested in ConnectRequirements, this class extends Scan.Requirements
             * directly, so it is a Scan.Requirements subtype rather than a ConnectRequirements
             * subtype.
             */
            data class Permissions(val permissions: Array<Permission2>) : ProvisioningAction.Scan.Requirements() {
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    // Because the classes must match exactly, this never equals a
                    // Scan.Requirements.Permissions, even when both wrap the same permission
                    // array.
                    if (javaClass != other?.javaClass) return false
                    other as ConnectRequirements.Permissions
                    if (!permissions.contentEquals(other.permissions)) return false
                    return true
                }

                override fun hashCode(): Int {
                    return permissions.contentHashCode()
                }
            }

            /**
             * Has the same layout as Permissions above: a Scan.Requirements subtype whose equality
             * and hash use the contents of settings.
             */
            data class Settings(val settings: Array<RequiredSetting>) : ProvisioningAction.Scan.Requirements() {
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as ConnectRequirements.Settings
                    if (!settings.contentEquals(other.settings)) return false
                    return true
                }

                override fun hashCode(): Int {
                    return settings.contentHashCode()
                }
            }
        }
    }

    /**
     * Requests to scan
     */
    sealed class Scan : ProvisioningAction() {
        /**
         * manualConnectAvailable defaults to false, so Hardware() with no arguments offers no
         * manual connection option.
         */
        data class Hardware(val manualConnectAvailable: Boolean = false) : Scan()
        /**
         * protocol defaults to ConnectionType2.WIFI; equality also compares boardInfo, so it
         * relies on BoardInfo's own equals.
         */
        data class WiFiNetworks(
            val boardInfo: BoardInfo,
            val protocol: ConnectionType2 = ConnectionType2.WIFI
        ) : Scan()

        /**
         * Sealed parent of the array-holding requirement actions; the Permissions and Settings
         * classes inside Service.ConnectRequirements also extend it.
         */
        sealed class Requirements : Scan() {
            data class Permissions(val permissions: Array<Permission2>) : Requirements() {
                /**
                 * contentEquals checks length and then each Permission2 pair in order, so two
                 * empty arrays compare equal.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as Permissions
                    if (!permissions.contentEquals(other.permissions)) return false
                    return true
                }

                override fun hashCode(): Int {
                    return permissions.contentHashCode()
                }
            }

            data class Settings(val settings: Array<RequiredSetting>) : Requirements() {
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as Settings
                    if (!settings.contentEquals(other.settings)) return false
                    return true
                }

                override fun hashCode(): Int {
                    return settings.contentHashCode()
                }
            }
        }
    }

    /**
     * Requests user to setup configuration
     */
    sealed class SetUp : ProvisioningAction() {
        /**
         * Differs from EditIpConfig only by also carrying the NetworkInterface2 connection, which
         * takes part in equality.
         */
        data class ShowIpConfig(
            val type: String,
            val ipConfig: IpConfig,
            val boardInfo: BoardInfo,
            val connection: NetworkInterface2
        ) : SetUp()

        /**
         * Has no connection field, so two EditIpConfig values are equal whenever type, ipConfig
         * and boardInfo are equal.
         */
        data class EditIpConfig(
            val type: String,
            val ipConfig: IpConfig,
            val boardInfo: BoardInfo,
        ) : SetUp()
    }

    /**
     * Request to start device set-up
     */
    data class StartDeviceSetUp(
        val deviceId: Int,
        val profilingMetaFields: Boolean = true,
        val review: Boolean = false
    ) : ProvisioningAction()

    /**
     * Finished successfully with [deviceId]
     */
    data class Finish(val deviceId: Int) : ProvisioningAction()
}
