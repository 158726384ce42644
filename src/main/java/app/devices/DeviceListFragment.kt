/*
 * Shows one child fragment in a single container for each state the shared tile-list view model
 * emits (loading, empty, single device, flat list or grouped list), and sends devices picked in
 * search to the tile details view model. Search picks arrive through eventHandler. When selecting
 * the device's organization returns true, the device waits in pendingDevice until a flat or
 * grouped list is shown, and openPendingDevice then opens it. Otherwise the device is looked up in
 * the current list at once. A snackbar after an organization switch offers a revert, which also
 * drops any waiting device.
 */
package app.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.binding2.ContainerBinding
import app.device.state.IntentProvider
import app.permission2.closeSidePanel
import app.permission2.getAppComponent
import tabs.FragmentProvider
import app.resources5.ResourceIds
import app.search.SearchEntity
import app.tiles.list.DeviceTileListFragment
import app.tiles.list.SimpleAppBarFragment
import app.tiles.list.TileListFragment
import app.tiles.list.TileListFragment2
import app.tiles.list.TileListFragment3
import app.tiles.res.ActionIds
import app.tiles.res.BackgroundRes
import app.viewmodel.ActionViewModel
import cc.zenbefen.client.protocol.dto.DeviceSearchDTO
import cc.zenbefen.model.additional.OrganizationState
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.tiles.viewmodel.TileListViewModel
import device.state.TileListState
import javax.inject.Inject
import search.launcher.SearchLauncher

class DeviceListFragment : BaseInjectedFragment(), FragmentCallback {

    @Inject
    lateinit var navigator: IntentProvider

    @Inject
    lateinit var fragmentFactory: FragmentProvider

    /**
     * Set only between onCreateView and onDestroyView; the `!!` reads in the search callback, the
     * snackbars and openPendingDevice expect a view to exist when they run.
     */
    private var binding: ContainerBinding? = null
    /**
     * Device picked in search while its organization is being selected; openPendingDevice consumes
     * it, and the revert action clears it.
     */
    private var pendingDevice: DeviceSearchDTO? = null

    /**
     * activityViewModels scopes both view models to the hosting activity, so this fragment and its
     * children share the same instances and state.
     */
    private val tileListViewModel: TileListViewModel by activityViewModels()
    private val tileDetailsViewModel: ActionViewModel by activityViewModels()
    private val eventHandler = SearchLauncher { tileInfo ->
        when (tileInfo) {

            // Search entity selected
            is SearchEntity.DeviceEntity -> {
                // A true result means the organization is changing, so the device is kept until a
                // list state for it is observed; false means the current list is searched right
                // away.
                if (tileListViewModel.selectOrganization(tileInfo.device.orgId)) {
                    pendingDevice = tileInfo.device
                } else {
                    // With no state yet there is nothing to search, and the pick is dropped.
                    val deviceListState = tileListViewModel.stateLive.value ?: return@SearchLauncher
                    when (deviceListState) {
                        is TileListState.AvailableList -> {
                            // Matches the tile's deviceId against the search result's id; the
                            // first matching tile is used, and no match shows a not-found error.
                            val tile = deviceListState.tiles.find {
                                it.deviceId == tileInfo.device.id
                            } ?: run {
                                ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.deviceNotFound).show()
                                return@SearchLauncher
                            }

                            // Opening the device goes through the details view model rather than
                            // through this fragment.
                            tileDetailsViewModel.sendEvent(tile)
                        }
                        else -> return@SearchLauncher
                    }
                }
            }
            // Other search results (users, organizations, locations, ...) are not devices.
            else -> Unit
        }
    }

    override fun onFragmentReady() {
        // Restricts the search to DocType.DEVICE, which is why only DeviceEntity results are
        // handled above.
        eventHandler.launchSearch(DocType.DEVICE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before onFragmentReady can launch a search.
        eventHandler.registerLauncher(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        binding = ContainerBinding.inflate(inflater, container, false).also {
            BackgroundStyler.applyBackground(it.root, BackgroundRes.screen)
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, which can outlive its view while the fragment is on the
        // back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for window insets to be dispatched again to the new view.
        ViewCompat.requestApplyInsets(view)

        tileListViewModel.stateLive.observe(viewLifecycleOwner) { state ->
            val tag = state.tagOf
            // If a child with this state's tag is already present, the whole branch is skipped,
            // including analytics and openPendingDevice; for example, a second Loading emission
            // leaves the existing loading fragment in place.
            if (childFragmentManager.findFragmentByTag(tag) != null) return@observe
            when (state) {
                // -------------------------------------------------------------
                // Loading Case
                // -------------------------------------------------------------
                is TileListState.Loading -> {
                    // replace removes whichever state fragment was in the container, so only one
                    // is shown at a time.
                    childFragmentManager.commit {
                        replace(
                            ActionIds.container,
                            SimpleAppBarFragment(),
                            tag
                        )
                    }
                }
                // -------------------------------------------------------------
                // Empty Placeholder Case
                // -------------------------------------------------------------
                is TileListState.EmptyList -> {
                    // A user who may add devices gets the factory's fragment (the getting-started
                    // tiles) in place of the placeholder; without one, the generic empty
                    // placeholder is shown.
                    if (state.addDeviceOn) {
                        // The provider may return no fragment, in which case the code falls
                        // through to the generic placeholder.
                        val fragment = fragmentFactory.fragment
                        if (fragment != null) {
                            childFragmentManager.commit {
                                replace(ActionIds.container, fragment, tag)
                            }
                            // Returning here keeps the placeholder from being committed over the
                            // factory's fragment.
                            return@observe
                        }
                    }
                    childFragmentManager.commit {
                        replace(
                            ActionIds.container,
                            TileListFragment3.newInstance(state),
                            tag
                        )
                    }
                }
                // -------------------------------------------------------------
                // Profile Screen Case
                // -------------------------------------------------------------
                is TileListState.SingleDevice -> {
                    // The child receives the "allow" flag this fragment was created with.
                    childFragmentManager.commit {
                        replace(
                            ActionIds.container,
                            DeviceTileListFragment.create(state, readAllowArgument()),
                            tag
                        )
                    }
                    // Without a template only the tile's template id is logged; with one, its id,
                    // name and mode are logged. The lambda builds the bundle only when
                    // logEventLazy invokes it.
                    if (state.template == null) {
                        getAppComponent().analyticsHandler.logEventLazy("bl_view_devicedash") {
                            bundleOf(
                                "bl_template_id" to state.tile.templateId
                            )
                        }
                    } else {
                        getAppComponent().analyticsHandler.logEventLazy("bl_view_devicedash") {
                            bundleOf(
                                "bl_template_id" to state.template.templateId,
                                "bl_template_name" to state.template.name,
                                "bl_template_mode" to state.template.mode.name
                            )
                        }
                    }
                }
                // -------------------------------------------------------------
                // List Case
                // -------------------------------------------------------------
                is TileListState.AvailableList.FlatList -> {
                    childFragmentManager.commit {
                        replace(
                            ActionIds.container,
                            TileListFragment2(),
                            tag
                        )
                    }
                    // Flat and grouped lists log the same event name.
                    getAppComponent().analyticsHandler.trackSimpleEvent("bl_view_devicelist")
                    // Runs from the observer, so stateLive.value already holds this list state
                    // when openPendingDevice searches it.
                    openPendingDevice()
                }
                // -------------------------------------------------------------
                // Grouped List Case
                // -------------------------------------------------------------
                is TileListState.AvailableList.GroupedList -> {
                    childFragmentManager.commit { replace(ActionIds.container, TileListFragment(), tag) }
                    getAppComponent().analyticsHandler.trackSimpleEvent("bl_view_devicelist")
                    openPendingDevice()
                }
            }
        }
        // Observed with the view lifecycle, like the tile state, so the snackbar is only built
        // while a view exists.
        tileListViewModel.orgStateLive.observe(viewLifecycleOwner, ::observeOrgState)
    }

    /**
     * Only a completed switch shows the snackbar; every other organization state is ignored.
     */
    private fun observeOrgState(state: OrganizationState) {
        when (state) {
            is OrganizationState.Switched -> {
                ZenbefenSnackbar.makeWithTextAndAction(
                    binding!!.root,
                    getString(ResourceIds.organizationSwitched, state.orgName),
                    ResourceIds.switchedOrganizationLabel,
                    2,
                    getString(ResourceIds.revert),
                    { _ ->
                        closeSidePanel()
                        // Dropped so that a device from the organization being left is not opened
                        // after the revert.
                        pendingDevice = null

                        tileListViewModel.switchOrganization(state.prevOrgId, true)
                    }
                ).setDuration(0).show()
            }
            else -> Unit
        }
    }

    // Opens the device picked in search once the list of its organization is shown
    private fun openPendingDevice() {
        // The local shadows the field, and the method returns early when no search pick is
        // waiting.
        val pendingDevice = pendingDevice ?: return
        val state = tileListViewModel.stateLive.value
        // Only list states carry tiles. For a waiting id 42, a tile with deviceId 42 is opened,
        // and a list without it shows the not-found snackbar; any other state drops the pick.
        if (state is TileListState.AvailableList) {
            val tile = state.tiles.find {
                it.deviceId == pendingDevice.id
            }

            if (tile != null) {
                tileDetailsViewModel.sendEvent(tile)
            } else {
                ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.deviceNotFound).show()
            }
        }
        // Cleared on every path once a device was waiting, so each pick is opened at most once.
        this.pendingDevice = null
    }

    private fun readAllowArgument(): Boolean {
        // Falls back to true when there are no arguments or when the key is absent.
        return arguments?.getBoolean("allow", true) ?: true
    }

    companion object {
        /**
         * Stores the flag under the same "allow" key that readAllowArgument reads.
         */
        fun newInstance(allow: Boolean) = DeviceListFragment().apply {
            arguments = Bundle().apply { putBoolean("allow", allow) }
        }

        // Tag of the child fragment shown for each state
        private val TileListState.tagOf: String
            get() = when (this) {
                is TileListState.Loading -> "Loading"
                is TileListState.EmptyList -> "EmptyList"
                is TileListState.SingleDevice -> "SingleDevice"
                is TileListState.AvailableList.FlatList -> "List"
                is TileListState.AvailableList.GroupedList -> "GroupedList"
            }
    }
}
