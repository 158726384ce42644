/*
 * Shows the tiles of one device, driven by a single-device tile-list state and an allow flag that
 * create stores in the arguments. The state's tile is turned into a tile key whose device id feeds
 * the device-state view model. That view model's data sets the app bar title, and an unshared
 * state navigates back. configureAppBar wires navigation, an optional device menu and three
 * actions to the shared action view model, the device launcher and the parent fragment.
 */
package app.tiles.list

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.valdefen.DeviceViewLauncher
import app.devices.FragmentCallback
import app.permission2.FragmentCallbacks
import app.permission2.navigateBack
import app.permission2.openParentStartMenu
import app.pages.DashboardFragmentBase
import app.tiles.res.ActionIds
import app.resources5.ResourceIds
import app.util2.BundleCompat
import app.viewmodel.ActionViewModel
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.additional.AddTileAction
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.header.DeviceAppBarLayout
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.header.setDeviceTitle
import cc.zenbefen.tiles.viewmodel.DeviceStateViewModel
import cc.zenbefen.tiles.viewmodel.TileListViewModel
import dashboard.ItemKey
import device.state.DeviceState
import device.state.TileListState
import javax.inject.Inject

/**
 * Fragment displaying the tiles of a single device.
 *
 * Sets up the device app bar and reacts to device state and tile-list state updates.
 */
class DeviceTileListFragment : DashboardFragmentBase(true) {

    /**
     * Used in onCreate and configureAppBar, so injection has to happen before either runs.
     */
    @Inject
    lateinit var screenHandler: FragmentCallbacks

    /**
     * Activity-scoped, so this instance and its state are shared with other fragments of the same
     * activity, unlike deviceStateViewModel, which belongs to this fragment alone.
     */
    private val tileListViewModel by activityViewModels<TileListViewModel>()
    private val actionViewModel by activityViewModels<ActionViewModel>()

    private val deviceStateViewModel by viewModels<DeviceStateViewModel>()

    /**
     * Built and registered during construction; its callback navigates back.
     */
    private val toolbarController = DeviceViewLauncher { navigateBack() }.also { it.register(this) }

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created.
     */
    private val intentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

    /**
     * The result's content is ignored: any result, including a cancelled one, reloads the
     * dashboard.
     */
    private fun handleActivityResult(result: ActivityResult) {
        release()
    }

    /**
     * A missing arguments bundle and a missing key both give true.
     */
    private fun readAllowArgument(): Boolean = arguments?.getBoolean(ALLOW_KEY, true) ?: true

    /**
     * Null when there are no arguments or nothing is stored under STATE_KEY.
     */
    private fun readStateArgument(): TileListState.SingleDevice? = arguments?.let {
        BundleCompat.getParcelableCompat(
            it,
            STATE_KEY,
            TileListState.SingleDevice::class.java,
        ) as TileListState.SingleDevice?
    }

    /**
     * Rebuilt from the arguments on every read, so it always reflects what create stored.
     */
    override val dashboardMode: ItemKey
        get() = buildTileKey()

    private fun buildTileKey(): ItemKey {
        val state = readStateArgument()
        val tile = state?.tile
        // let on a nullable still runs, so a missing state or tile yields TileKey(deviceId = -1,
        // templateId = -1L) rather than null.
        return tile.let {
            ItemKey.TileKey(
                deviceId = it?.deviceId ?: -1,
                templateId = it?.templateId ?: -1L,
            )
        }
    }

    override fun configureAppBar(appBarLayout: AppBarHeader) {
        (activity as? HeaderFragmentListener)?.attachHeader(this, appBarLayout)

        appBarLayout.setNavigationZenbefenIcon(ResourceIds.navigationIcon)
        appBarLayout.onNavigationClick = {
            openParentStartMenu()
        }

        // The device menu popup is added only when the header is a DeviceAppBarLayout; other
        // headers skip it.
        if (appBarLayout is DeviceAppBarLayout) {
            appBarLayout.setActionWithPopupOf(
                HeaderStyle.ResourceHeaderStyle.Default(ActionIds.deviceMenu, ResourceIds.deviceMenuIcon, ResourceIds.deviceMenuTitle),
                5,
            )
        }

        // The three actions are added before onHeaderChanged, so the header handed to it already
        // carries them.
        appBarLayout.addPrimaryTextAction(ActionIds.addTile, ResourceIds.addTileTitle, ResourceIds.addTileIcon)
        appBarLayout.addPrimaryTextAction(ActionIds.search, ResourceIds.searchTitle, ResourceIds.searchIcon)
        appBarLayout.addPrimaryTextAction(ActionIds.openDevice, ResourceIds.openDeviceTitle, ResourceIds.openDeviceIcon)

        screenHandler.onHeaderChanged(this, appBarLayout)

        appBarLayout.putAction(ActionIds.addTile) {
            actionViewModel.sendEvent(AddTileAction)
        }
        // The device id is re-read from the arguments at click time, and the allow flag falls back
        // to true when absent.
        appBarLayout.putAction(ActionIds.openDevice) {
            toolbarController.launch(buildTileKey().deviceId, readAllowArgument())
        }
        // Does nothing unless the parent fragment implements FragmentCallback.
        appBarLayout.putAction(ActionIds.search) {
            (parentFragment as? FragmentCallback)?.onFragmentReady()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenHandler.onFragmentStopped(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        screenHandler.onFragmentStarted(this)

        // Set before the observers are attached; with no stored state the id is -1.
        deviceStateViewModel.setDeviceId(deviceId = buildTileKey().deviceId)

        // appBarLayout may be null, in which case the title update is skipped.
        deviceStateViewModel.getData().observe(viewLifecycleOwner) { deviceData ->
            appBarLayout?.setDeviceTitle(deviceData.deviceName, deviceData.lifecycleStatus)
        }

        // Only the Unshared state leaves the screen; every other state is ignored here.
        deviceStateViewModel.getState().observe(viewLifecycleOwner) { state ->
            if (state is DeviceState.Unshared) {
                navigateBack()
            }
        }

        tileListViewModel.stateLive.observe(viewLifecycleOwner) { state ->
            if (state is TileListState.EmptyList) {
                // Only EmptyList states change the search action's visibility; other states leave
                // it as it was.
                appBarLayout?.setActionVisible(ActionIds.search, state.searchOn)
            }
        }
    }

    private fun launchIntentFromActivity() {
        // Does nothing if the host is not a ZenbefenActivity or the provider returns no intent.
        val provider = (activity as? ZenbefenActivity)?.intentProvider ?: return
        val intent = provider.createIntent(requireContext()) ?: return

        intentLauncher.launch(intent)
    }

    companion object Factory {
        private const val STATE_KEY = "state"
        private const val ALLOW_KEY = "allow"

        /**
         * Creates a new instance of [DeviceTileListFragment] with the provided state and flag.
         *
         * @param state the single-device tile list state holding the device tile.
         * @param isAllowed flag passed on when opening the device.
         */
        fun create(state: TileListState.SingleDevice, isAllowed: Boolean) = DeviceTileListFragment().apply {
            // These keys must match the ones read by readStateArgument and readAllowArgument.
            arguments = bundleOf(
                STATE_KEY to state,
                ALLOW_KEY to isAllowed,
            )
        }
    }
}
