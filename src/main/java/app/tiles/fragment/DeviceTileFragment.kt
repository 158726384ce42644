/*
 * Shows the dashboard for one device tile and wires its app bar to device and timeline screens.
 * The tile's device id, template id and an allow flag arrive in the arguments bundle built by
 * newInstance, and dashboardMode and isAllowed read them back. Once the view exists,
 * DeviceStateViewModel is pointed at the device, its data drives the title and timeline action,
 * and an Unshared state closes the screen.
 */
package app.tiles.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.valdefen.DeviceViewLauncher
import app.permission2.navigateBack
import app.resources5.ResourceIds
import app.pages.DashboardFragmentBase
import app.tiles.res.ActionIds
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.header.setDeviceTitle
import cc.zenbefen.tiles.viewmodel.DeviceStateViewModel
import dashboard.ItemKey
import device.state.DeviceState

open class DeviceTileFragment : DashboardFragmentBase(false) {

    protected val deviceStateViewModel: DeviceStateViewModel by viewModels()

    /**
     * Registered with the fragment in a field initializer, so during construction; its callback
     * returns to the previous screen.
     */
    private val deviceViewLauncher = DeviceViewLauncher {
        navigateBack()
    }.also { it.register(this) }

    /**
     * Lazy, so arguments must be set before first access; without them the key is TileKey(0, -1).
     */
    override val dashboardMode: ItemKey by lazy {
        ItemKey.TileKey(
            arguments?.getInt("id", 0) ?: 0,
            arguments?.getLong("tmplId", -1) ?: -1
        )
    }

    /**
     * Re-read on every access; missing arguments or key mean true.
     */
    private val isAllowed: Boolean
        get() = arguments?.getBoolean("allow", true) ?: true

    override fun configureAppBar(appBar: AppBarHeader) {
        appBar.showBackButton()
        appBar.onNavigationClick = { navigateBack() }
        appBar.addDefaultIconAction(ActionIds.device, ResourceIds.deviceIcon, ResourceIds.deviceTitle)

        // Hidden at first; onViewCreated shows it once data.timelinePermitted is true.
        appBar.addDefaultIconAction(
            ActionIds.timeline,
            ResourceIds.timelineIcon,
            ResourceIds.timelineTitle,
            visible = false
        )

        appBar.putAction(ActionIds.device) {
            deviceViewLauncher.launch(dashboardMode.deviceId, isAllowed)
        }

        appBar.putAction(ActionIds.timeline) {
            // No activity starts when createIntent returns null.
            intentProvider.createIntent(requireContext(), dashboardMode.deviceId, allowDeviceEdit = isAllowed)?.let {
                startActivity(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The device id is set before observing, and both observers stop with the view lifecycle.
        deviceStateViewModel.setDeviceId(dashboardMode.deviceId)
        deviceStateViewModel.getData().observe(viewLifecycleOwner) { data ->
            appBarLayout?.setDeviceTitle(data.deviceName, data.lifecycleStatus)
            appBarLayout?.setActionVisible(ActionIds.timeline, data.timelinePermitted)
        }

        deviceStateViewModel.getState().observe(viewLifecycleOwner) {
            if (it is DeviceState.Unshared) {
                navigateBack()
            }
        }
    }

    companion object {
        fun newInstance(tile: Tile, allow: Boolean): DeviceTileFragment = DeviceTileFragment().apply {
            arguments = bundleOf(
                "id" to tile.deviceId,
                "tmplId" to tile.templateId,
                "allow" to allow
            )
        }
    }
}
