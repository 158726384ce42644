/*
 * Shows a device's automation statuses in a swipe-to-refresh list, with a switch row at the top
 * whose changes go to the device info view model. When the view is created, the fragment asks the
 * activity-scoped automation view model to load statuses for the device id in its arguments. It
 * then observes that model's state and switches between a progress layout, the list, and an error
 * or empty layout that is inflated lazily from a stub. Each state rebuilds the whole row array and
 * hands it to the adapter. Listeners set in onCreateView are removed in onDestroyView, and both
 * bindings are nulled so that later callbacks find no view.
 */
package app.device.automation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import app.device.model.ErrorAutomationStatusListState
import app.device.model.DeviceStatusesState
import app.device.model.EmptyScreenState
import app.device.model.IdleScreenState
import app.listitem.ListItem
import app.listitem.ListItem.BlockStateListItem
import app.listitem.ListItem.TitleCountListItem
import app.listitem.ListItem.SwitchListItem
import app.permission2.setNavigateBackOnClick
import app.res.ids3.ViewIds
import app.resources5.ResourceIds
import app.ui.binding.CollapsingProgressScreenBinding
import app.ui.binding.IconEmptyLayoutBinding
import app.util.ZenbefenListAdapter
import cc.zenbefen.device.viewmodel.AutomationStatusListViewModel
import cc.zenbefen.device.viewmodel.DeviceInfoViewModel
import cc.zenbefen.model.core.device.DeviceAutomationStatus
import cc.zenbefen.model.core.enums.OfflineStatus
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListener
import cc.zenbefen.theme.material.applyInsets

class DeviceAutomationStatusFragment : Fragment() {

    companion object {
        /**
         * Stores the id under the "deviceId" key, which is the key the deviceId property reads
         * back.
         */
        fun newInstance(deviceId: Int) = DeviceAutomationStatusFragment().apply {
            arguments = bundleOf("deviceId" to deviceId)
        }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView; every use goes through a
     * null-safe call, so state changes that arrive without a view do nothing.
     */
    private var binding: CollapsingProgressScreenBinding? = null

    /**
     * Both view models are scoped to the activity, so this fragment shares them with other
     * fragments there and they outlive a rebuilt view.
     */
    private val automationViewModel: AutomationStatusListViewModel by activityViewModels()
    private val deviceInfoViewModel: DeviceInfoViewModel by activityViewModels()

    /**
     * Stays null until the stub inflates, and that null check decides whether an error shows the
     * stub or updates the layout that is already inflated.
     */
    private var emptyBinding: IconEmptyLayoutBinding? = null

    /**
     * Falls back to -1 when there are no arguments or the key is absent.
     */
    private val deviceId: Int
        get() = arguments?.getInt("deviceId", -1) ?: -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CollapsingProgressScreenBinding.inflate(inflater, container, false).apply {
            binding = this
            rootView.consumeTouchEvents()
            rootView.setAppBarInsetsListener(appBar, recyclerView) { _, _ -> }
            progressLayout.applyInsets()
            appBar.setNavigateBackOnClick(this@DeviceAutomationStatusFragment)
            refreshLayout.setOnRefreshListener(::onRefresh)
            recyclerView.apply {
                adapter = ZenbefenListAdapter().apply {
                    // The listener is registered under the same id that setStatuses gives the
                    // switch row, so only that row's toggles reach setExcludeFromAutomations.
                    setOnCheckedChangedListener(ViewIds.AUTOMATION_SWITCH) { _, isChecked ->
                        deviceInfoViewModel.setExcludeFromAutomations(isChecked)
                    }
                }
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                // Paired with removeSwipeRefreshScrollListener in onDestroyView.
                addSwipeRefreshScrollListener(refreshLayout)
            }
            // The error layout is inflated lazily from the stub on first error.
            stub.setOnInflateListener(::onEmptyStubInflated)
        }.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            refreshLayout.setOnRefreshListener(null)
            // The stub listener is cleared only while the stub is still uninflated.
            if (emptyBinding == null) {
                stub.setOnInflateListener(null)
            }
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            recyclerView.removeSwipeRefreshScrollListener(refreshLayout)
        }
        // Clears the retry listener before the binding is dropped.
        emptyBinding?.rootView?.setPrimaryOnClickListener(null)
        emptyBinding = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Runs on every view creation, including when the fragment comes back from the back stack.
        automationViewModel.loadAutomationStatuses(deviceId)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, in step with
        // binding becoming null.
        automationViewModel.getState().observe(viewLifecycleOwner) {
            when (it) {
                is EmptyScreenState -> {
                    // This state is shown as loading, with the progress layout visible and the
                    // list hidden.
                    binding?.apply {
                        progressLayout.isVisible = true
                        refreshLayout.isInvisible = true
                        refreshLayout.isRefreshing = false
                    }
                    emptyBinding?.rootView?.isGone = true
                }
                is ErrorAutomationStatusListState -> {
                    binding?.apply {
                        progressLayout.isInvisible = true
                        refreshLayout.isInvisible = true
                        refreshLayout.isRefreshing = false
                    }

                    // On the first error, making the stub visible inflates it and triggers
                    // onEmptyStubInflated, which reads the current state for the title and
                    // message. Later errors only set the text and make the layout visible.
                    if (emptyBinding == null) {
                        binding?.stub?.isVisible = true
                    } else {
                        emptyBinding?.rootView?.apply {
                            isVisible = true
                            setText(it.errorMessage)
                        }
                    }
                }
                is IdleScreenState -> {
                    binding?.apply {
                        progressLayout.isInvisible = true
                        refreshLayout.isVisible = true
                        refreshLayout.isRefreshing = false
                        // Passing null statuses leaves the list with just the switch row.
                        setStatuses(null, deviceInfoViewModel.isAutomationsEnabled())
                    }
                    emptyBinding?.rootView?.isGone = true
                }
                is DeviceStatusesState -> {
                    binding?.apply {
                        progressLayout.isInvisible = true
                        refreshLayout.isVisible = true
                        refreshLayout.isRefreshing = false
                        setStatuses(it.statuses, deviceInfoViewModel.isAutomationsEnabled())
                    }
                    emptyBinding?.rootView?.isGone = true
                }
            }
        }
    }

    /**
     * Builds the rows in order: switch, a header only when there are statuses, then one row per
     * status. For example, three statuses give five rows, while null or an empty array gives one
     * row.
     */
    private fun setStatuses(
        statuses: Array<DeviceAutomationStatus>?,
        excludedFromAutomations: Boolean
    ) {
        // Does nothing when the view has been destroyed or the adapter is not a ZenbefenListAdapter.
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter? ?: return

        var items = arrayOf<ListItem>()
        items = items.plus(
            SwitchListItem(
                id = ViewIds.AUTOMATION_SWITCH,
                titleResId = ResourceIds.automationSwitchTitle,
                subtitleResId = ResourceIds.automationSwitchText,
                isChecked = excludedFromAutomations
            )
        )

        if (statuses != null) {
            if (statuses.isNotEmpty()) {
                items = items.plus(
                    TitleCountListItem(
                        id = ViewIds.AUTOMATION_STATUSES_HEADER,
                        title = getString(ResourceIds.automationStatusesHeader),
                        count = statuses.size
                    )
                )
            }

            // Each row id is -index (0, -1, -2 …), so every status row has a distinct id.
            for ((index, status) in statuses.withIndex()) {
                val statusPriorityText = status.offlineStatus
                // A status of ACCEPTED gets one state mode, and every other status gets the other
                // mode.
                items = items.plus(
                    BlockStateListItem(
                        id = -index,
                        title = status.name,
                        subtitleResId = statusPriorityText.descriptionText,
                        stateResId = statusPriorityText.statusText,
                        stateMode = if (statusPriorityText == OfflineStatus.ACCEPTED) 24 else 10
                    )
                )
            }
        }
        // Replaces the whole list on each call; nothing is merged with the previous rows.
        adapter.updateItems(items)
    }

    private fun onRefresh() {
        // The spinner is not stopped here; every observed state sets isRefreshing to false when it
        // arrives.
        automationViewModel.requestStatuses()
    }

    private fun onEmptyStubInflated(stub: ViewStub, inflated: View) {
        val emptyBinding = IconEmptyLayoutBinding.bind(inflated)
        this.emptyBinding = emptyBinding
        emptyBinding.rootView.setPrimaryOnClickListener(::onRetryClicked)

        // Only the error and idle states set a title and text; any other state keeps the layout's
        // own defaults.
        when (val state = automationViewModel.getState().value) {
            is ErrorAutomationStatusListState -> {
                emptyBinding.rootView.apply {
                    setTitle(ResourceIds.errorTitle)
                    setText(state.errorMessage)
                }
            }
            is IdleScreenState -> {
                emptyBinding.rootView.apply {
                    setTitle(ResourceIds.emptyTitle)
                    setText(null)
                }
            }
        }
    }

    private fun onRetryClicked(view: View) {
        // A retry calls refresh, while a swipe calls requestStatuses.
        automationViewModel.refresh()
    }
}
