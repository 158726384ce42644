/*
 * Supplies the provisioning flow's collaborators: a Wi-Fi connector factory, launchers, input and
 * action policies, formatters, screens and data holders. Every call builds a new object, and the
 * class keeps no state of its own. Several factories read app resources through the same pattern.
 * A boolean resource decides whether the matching string or string array is read at all. When the
 * flag is false, null is passed instead.
 */
package app.di2

import android.content.Context
import android.os.Build
import app.connect.ConnectorSelector
import app.connector.ConnectorFactory
import app.device.state.DeviceActivator
import app.device.state.DeviceProvisioner
import app.devices2.BoardNameResolver
import app.devices2.ClaimCodeInputPolicy
import app.devices2.DeviceIconAnimationConfigurator
import app.devices2.DeviceProfileActionFactory
import app.devices2.ServerHostSelector
import app.provisioning3.DeviceActivationLauncher
import app.provisioning3.DeviceProvisioningLauncher
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import app.setup.BoardExtension
import app.setup.BoardVerificationFormatter
import app.setup.DataBindingCallback
import app.setup.FragmentFactory
import app.setup.ServerActionFactory
import app.setup.TextInputHelper
import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen
import cc.zenbefen.provisioning.model.HardwareConfigurationProvisioningScreen
import cc.zenbefen.provisioning.model.HardwareConnectionProvisioningScreen
import cc.zenbefen.provisioning.model.HardwareScanData
import cc.zenbefen.provisioning.model.HardwareSelectProvisioningScreen
import cc.zenbefen.provisioning.model.HardwareVerificationData
import cc.zenbefen.provisioning.model.StartProvisioningScreen
import protocol.ProtocolFragmentProvider
import provisioning.ConnectionType2

class ProvisioningModule {
    /**
     * The first boolean is true only on API 29 (Q) or newer. The second is always true.
     */
    fun createWifiConnection(context: Context): ConnectorFactory =
        ConnectorSelector(
            context,
            ConnectionType2.WIFI,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
            true
        )

    fun createDataSource(): DeviceActivator {
        return DeviceActivationLauncher()
    }

    fun createTextProvider(): TextInputHelper {
        return ClaimCodeInputPolicy()
    }

    fun createStatusProvider(): ServerActionFactory {
        return DeviceProfileActionFactory()
    }

    /**
     * The hardware name is read only when has_hardware_name is true. Otherwise the resolver gets
     * null, regardless of whether the string resource exists.
     */
    fun createLabelProvider(appContext: Context): BoardVerificationFormatter {
        return BoardNameResolver(
            appContext.resources.getBoolean(BooleanResources.resolve_board_name),
            if (appContext.resources.getBoolean(BooleanResources.has_hardware_name)) appContext.resources.getString(StringResources.hardware_name) else null
        )
    }

    fun createTimerSource(): DeviceProvisioner {
        return DeviceProvisioningLauncher()
    }

    fun createFirmwareUpdateFailureScreen(): FirmwareUpdateFailureProvisioningScreen {
        return FirmwareUpdateFailureProvisioningScreen()
    }

    /**
     * Returns the nested class below, which adds nothing to the BoardExtension defaults.
     */
    fun createDefaultStatusMapper(): BoardExtension {
        return DefaultProvisioningPolicy()
    }

    fun createHardwareConfigurationScreen(): HardwareConfigurationProvisioningScreen {
        // Each call creates its own animation configurator bound to the deviceIcon theme
        // attribute. The same holds for the connection screen.
        return HardwareConfigurationProvisioningScreen(animationHelper = DeviceIconAnimationConfigurator(ThemeAttrs.deviceIcon))
    }

    fun createHardwareConnectionScreen(): HardwareConnectionProvisioningScreen {
        return HardwareConnectionProvisioningScreen(animationHelper = DeviceIconAnimationConfigurator(ThemeAttrs.deviceIcon))
    }

    /**
     * Three independent optional values, each gated by its own flag. For example, if
     * has_scan_filters is false and has_scan_extra_filters is true, the second argument is null
     * and the third is the extra-filters array.
     */
    fun createHardwareScanData(appContext: Context): HardwareScanData {
        return HardwareScanData(
            if (appContext.resources.getBoolean(BooleanResources.has_hardware_name)) appContext.resources.getString(
                StringResources.hardware_name
            ) else null, if (appContext.resources.getBoolean(BooleanResources.has_scan_filters)) appContext.resources.getStringArray(
                StringArrays.scan_filters
            ) else null, if (appContext.resources.getBoolean(BooleanResources.has_scan_extra_filters)) appContext.resources.getStringArray(
                StringArrays.scan_extra_filters
            ) else null
        )
    }

    fun createProvisionStep(): FragmentFactory {
        return ProtocolFragmentProvider()
    }

    fun createHardwareSelectScreen(): HardwareSelectProvisioningScreen {
        return HardwareSelectProvisioningScreen()
    }

    /**
     * The verification text is read only when has_verification_text is true, and null is passed
     * otherwise.
     */
    fun createHardwareVerificationData(appContext: Context): HardwareVerificationData {
        return HardwareVerificationData(
            if (appContext.resources.getBoolean(BooleanResources.has_verification_text)
            ) appContext.getString(StringResources.verification_text) else null
        )
    }

    fun createModelCatalog(appContext: Context): DataBindingCallback {
        // Both arrays are read without a flag. If either resource is absent, getStringArray throws
        // Resources.NotFoundException.
        val hosts = appContext.resources.getStringArray(StringArrays.server_hosts)
        val versions = appContext.resources.getStringArray(StringArrays.server_versions)
        return ServerHostSelector(hosts, versions)
    }

    fun createStartProvisioningScreen(): StartProvisioningScreen {
        // The details ids are passed in order: start_text_1, then start_text_2.
        return StartProvisioningScreen(
            NotificationConfig.start_screen,
            details = intArrayOf(ResourceIds.start_text_1, ResourceIds.start_text_2)
        )
    }

    // Relies entirely on the interface's default implementations.
    class DefaultProvisioningPolicy : BoardExtension
}
