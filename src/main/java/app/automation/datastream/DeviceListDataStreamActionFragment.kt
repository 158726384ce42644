/*
 * Shows the devices a `DataStream` action can target and passes the chosen `Device` to the parent
 * fragment through `OnDeviceListSelectionListener`. `onCreateView` inflates the binding and wires
 * insets, back navigation, swipe refresh, the empty-state stub and a list adapter. `onViewCreated`
 * observes `viewModel.state` and switches between the progress view, the list and the lazily
 * inflated empty/error view. A list click or a `SingleDeviceListState` both end in
 * `onDeviceSelected` on the parent. `onDestroyView` detaches the listeners and drops both
 * bindings, so every state handler null-checks them.
 */
package app.automation.datastream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.automation.state.AvailableDeviceListState
import app.automation.state.EmptyDeviceListState
import app.automation.state.ErrorDeviceListState
import app.automation.state.LoadingDeviceListState
import app.automation.state.SingleDeviceListState
import app.binding.EmptyStateBinding
import app.binding4.ListScreenVariantOneBinding
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.ActionDeviceListViewModel
import cc.zenbefen.model.core.Device
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setBackNavigation

/**
 * Lists the devices a `DataStream` action can be set up for and reports the chosen one
 * to the parent fragment.
 */
internal class DeviceListDataStreamActionFragment : DeviceSelectionFragment() {

    /**
     * Scoped to this fragment, so the device list survives configuration changes but not removal
     * of the fragment.
     */
    private val viewModel: ActionDeviceListViewModel by viewModels()

    /**
     * The parent fragment implements this; if it does not, selections are silently dropped.
     */
    internal fun interface OnDeviceListSelectionListener {
        fun onDeviceSelected(device: Device)
    }

    /**
     * Non-null only between `onCreateView` and `onDestroyView`.
     */
    private var binding: ListScreenVariantOneBinding? = null
    /**
     * Stays null until the stub is first inflated by an empty or error state.
     */
    private var emptyBinding: EmptyStateBinding? = null

    /**
     * Swipe refresh calls `fetchDevices`, while the error retry button calls `refreshDevices`.
     */
    private fun onRefreshRequested() {
        viewModel.fetchDevices()
    }

    /**
     * `ViewStub.inflate` calls this before it returns, so `emptyBinding` is already set when the
     * state handler reads it on the next line.
     */
    private fun onEmptyInflated(stub: ViewStub, view: View) {
        emptyBinding = EmptyStateBinding.bind(view)
        emptyBinding?.root?.setPrimaryOnClickListener(::onEmptyRetryClicked)
    }

    private fun onEmptyRetryClicked(v: View) {
        viewModel.refreshDevices()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val b = ListScreenVariantOneBinding.inflate(inflater, container, false)
        binding = b

        // Pads the app bar, list and progress view for system insets; `requestApplyInsets` in
        // `onViewCreated` triggers the first pass.
        b.root.setFullAppBarInsetsListener(b.appBar, b.recycler, b.progress)
        b.root.addOnLayoutChangeListener(GridSpanLayoutListener(b.recycler))
        b.appBar.setBackNavigation(this)
        b.refresh.setOnRefreshListener(::onRefreshRequested)
        b.stub.setOnInflateListener(::onEmptyInflated)

        val recyclerView = b.recycler
        val swipeRefresh = b.refresh

        recyclerView.addSwipeRefreshScrollListener(swipeRefresh)

        val adapter = ZenbefenListAdapter()
        // Items are matched by id against the current state, so clicks do nothing unless the state
        // is `AvailableDeviceListState`, the id is in its list, and the parent implements the
        // listener.
        adapter.setOnListItemClickListenerFallback { id ->
            val state = viewModel.state.value
            if (state !is AvailableDeviceListState) {
                return@setOnListItemClickListenerFallback
            }
            val device = state.list.find { it.id == id }
            if (device != null && parentFragment is OnDeviceListSelectionListener) {
                (parentFragment as OnDeviceListSelectionListener).onDeviceSelected(device)
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpacingItemDecoration())

        return b.root
    }

    /**
     * Clears the listeners that point back at this fragment, then nulls the bindings so that late
     * callbacks find nothing to touch.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding?.run {
            appBar.setNavigationOnClickListener(null)
            refresh.setOnRefreshListener(null)
            (recycler.adapter as ZenbefenListAdapter?)?.clearListeners()
            recycler.removeSwipeRefreshScrollListener(refresh)
        }
        emptyBinding?.root?.setPrimaryOnClickListener(null)

        emptyBinding = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingDeviceListState -> {
                    binding?.run {
                        progress.visibility = View.VISIBLE
                        refresh.visibility = View.GONE
                        refresh.isRefreshing = false

                        emptyBinding?.root?.visibility = View.GONE
                    }
                }
                is EmptyDeviceListState -> {
                    binding?.run {
                        // The stub can be inflated only once, so later empty or error states reuse
                        // the existing `emptyBinding`.
                        if (emptyBinding == null) stub.inflate()

                        emptyBinding?.root?.run {
                            setTitle(ResourceIds.devices_empty_title)
                            // Text and primary content are cleared so that an earlier error
                            // message or retry button does not remain on the empty view.
                            setText(null)
                            setPrimaryContent(null)
                            visibility = View.VISIBLE
                        }

                        progress.visibility = View.GONE
                        refresh.visibility = View.GONE
                        refresh.isRefreshing = false
                    }
                }
                is ErrorDeviceListState -> {
                    binding?.run {
                        if (emptyBinding == null) stub.inflate()

                        emptyBinding?.root?.run {
                            setTitle(ResourceIds.devices_error_title)
                            setText(state.errorMessage)
                            // The button's click handler was attached in `onEmptyInflated` and
                            // calls `refreshDevices`.
                            setPrimaryButton(ResourceIds.action_retry)
                            visibility = View.VISIBLE
                        }

                        progress.visibility = View.GONE
                        refresh.visibility = View.GONE
                        refresh.isRefreshing = false
                    }
                }

                is SingleDeviceListState -> {
                    // With exactly one device the list is skipped and the device is handed
                    // straight to the parent; no views change.
                    if (parentFragment is OnDeviceListSelectionListener) {
                        (parentFragment as OnDeviceListSelectionListener).onDeviceSelected(state.device)
                    }
                }

                is AvailableDeviceListState -> {
                    // Shows the list and hides the progress and empty views, ending any active
                    // pull-to-refresh spinner.
                    binding?.run {
                        progress.visibility = View.GONE
                        refresh.isRefreshing = false
                        refresh.visibility = View.VISIBLE

                        emptyBinding?.root?.visibility = View.GONE
                    }

                    val adapter = binding?.recycler?.adapter as ZenbefenListAdapter?
                    adapter?.updateItems(
                        state.list.map {
                            // Devices flagged `isExcludeFromAutomations` still appear and stay
                            // clickable, but carry the excluded label.
                            if (it.isExcludeFromAutomations) {
                                val id = it.id
                                val title = it.name
                                // Devices without an icon name fall back to the default icon
                                // resource string.
                                val icon = it.iconName ?: getString(ResourceIds.default_device_icon)
                                ListItem.FullBlockListItem(
                                    id = id,
                                    title = title,
                                    labelResId = ResourceIds.excluded_from_automations,
                                    startIcon = icon,
                                    endIconResId = startIcon,
                                )
                            } else {
                                ListItem.FullBlockListItem(
                                    id = it.id,
                                    title = it.name,
                                    startIcon = it.iconName ?: getString(ResourceIds.default_device_icon),
                                    endIconResId = startIcon,
                                )
                            }
                        }.toTypedArray(),
                    )
                }
            }
        }
    }
}
