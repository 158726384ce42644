/*
 * Shows a list of devices for a forward action and passes the chosen device to the parent fragment
 * through OnDeviceListSelectionListener. onCreateView inflates the screen and wires up insets,
 * swipe refresh, the empty-state stub and the list adapter. onViewCreated then observes
 * ActionDeviceListViewModel and switches between the progress view, an empty or error panel, and
 * the device list. If the state holds a single device, that device goes straight to the parent and
 * no list is shown. The row above the list comes from the automation held in the shared
 * AutomationViewModel, and onDestroyView releases the listeners and both bindings.
 */
package app.automation.forward

import app.automation.datastream.DeviceSelectionFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.automation.state.AvailableDeviceListState
import app.automation.state.EmptyDeviceListState
import app.automation.state.ErrorDeviceListState
import app.automation.state.LoadingDeviceListState
import app.automation.state.SingleDeviceListState
import app.binding.EmptyStateBinding
import app.binding4.ListScreenVariantThreeBinding
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.ActionDeviceListViewModel
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation

class DeviceListForwardActionFragment : DeviceSelectionFragment() {

    /**
     * Scoped to the activity, so this reads the same automation that the other screens in the
     * activity edit.
     */
    private val automationViewModel by activityViewModels<AutomationViewModel>()
    /**
     * Scoped to this fragment and holds the loading, empty, error, single and available states of
     * the device list.
     */
    private val deviceListViewModel by viewModels<ActionDeviceListViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView, which is why the observer reaches it
     * through safe calls.
     */
    private var contentBinding: ListScreenVariantThreeBinding? = null
    /**
     * Stays null until the first empty or error state inflates the stub, and is kept afterwards so
     * later states can reuse the panel.
     */
    private var emptyStateBinding: EmptyStateBinding? = null

    /**
     * The parent fragment must implement this interface. If it does not, both manual and automatic
     * selections are silently dropped.
     */
    interface OnDeviceListSelectionListener {
        fun onDeviceSelected(device: Device)
    }

    /**
     * Bound to the pull-to-refresh gesture, while the retry button calls refreshDevices on the
     * view model instead.
     */
    private fun refreshDevices() {
        deviceListViewModel.fetchDevices()
    }

    /**
     * Runs while stub.inflate() is still executing, so the binding exists by the time the
     * observer's next line reads it. A ViewStub can only be inflated once, so this binding is the
     * only handle on the panel.
     */
    private fun onEmptyStateInflated(stub: ViewStub, view: View) {
        emptyStateBinding = EmptyStateBinding.bind(view).apply {
            this.root?.setPrimaryOnClickListener(::onRetryClicked)
        }
    }

    private fun onRetryClicked(view: View) {
        deviceListViewModel.refreshDevices()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View
    {
        contentBinding = ListScreenVariantThreeBinding.inflate(inflater, parent, false)

        val binding = contentBinding!!

        binding.root.setFullAppBarInsetsListener(
            binding.appBar,
            binding.recycler,
            binding.progress
        )

        binding.root.addOnLayoutChangeListener(GridSpanLayoutListener(binding.recycler))

        binding.appBar.setKeyboardAwareBackNavigation(this)

        binding.refresh.setOnRefreshListener(::refreshDevices)
        binding.stub.setOnInflateListener(::onEmptyStateInflated)

        binding.recycler.addSwipeRefreshScrollListener(binding.refresh)

        val adapter = ZenbefenListAdapter()
        // Click handling is attached before the adapter is given to the recycler.
        hookAdapter(adapter)
        binding.recycler.adapter = adapter
        binding.recycler.addItemDecoration(SpacingItemDecoration())

        return binding.root
    }

    private fun hookAdapter(adapter: ZenbefenListAdapter) {
        // A clicked id is matched against the devices of the current AvailableDeviceListState. For
        // example, a click on id 7 while the state is loading, or an id not in the list, does
        // nothing.
        adapter.setOnListItemClickListenerFallback { id ->
            deviceListViewModel.state.value?.let {
                if (it is AvailableDeviceListState) {
                    it.list.firstOrNull { it.id == id }?.let {
                        // Ends the click handling when the fragment has no parent.
                        val parentFragment = parentFragment ?: return@setOnListItemClickListenerFallback
                        if (parentFragment is OnDeviceListSelectionListener) {
                            parentFragment.onDeviceSelected(it)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        contentBinding?.let { binding ->
            binding.appBar.setNavigationOnClickListener(null)
            binding.refresh.setOnRefreshListener(null)
            (binding.recycler.adapter as ZenbefenListAdapter?)?.clearListeners()
            binding.recycler.removeSwipeRefreshScrollListener(binding.refresh)
        }

        // The retry handler is removed before the binding is dropped.
        emptyStateBinding?.root?.setPrimaryOnClickListener(null)
        emptyStateBinding = null

        contentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the listener set in onCreateView applies them to the new view.
        ViewCompat.requestApplyInsets(view)

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        deviceListViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is LoadingDeviceListState) {
                contentBinding?.apply {
                    progress.visibility = View.VISIBLE
                    refresh.visibility = View.GONE

                    // Ends any pull-to-refresh spinner, because the separate progress view now
                    // shows loading.
                    refresh.isRefreshing = false

                    emptyStateBinding?.root?.visibility = View.GONE
                }
            } else if (state is EmptyDeviceListState) {
                contentBinding?.apply {
                    // The stub is inflated only on first use, since inflating it a second time
                    // would fail.
                    if (emptyStateBinding == null) {
                        stub.inflate()
                    }

                    emptyStateBinding?.root?.apply {
                        visibility = View.VISIBLE
                        setTitle(ResourceIds.emptyDeviceListTitle)
                        setText(null)
                        // Text and primary content are cleared because this same panel may still
                        // show the error state's message.
                        setPrimaryContent(null)
                    }

                    progress.visibility = View.GONE

                    refresh.visibility = View.GONE
                    refresh.isRefreshing = false
                }
            } else if (state is ErrorDeviceListState) {
                contentBinding?.apply {
                    if (emptyStateBinding == null) {
                        stub.inflate()
                    }

                    emptyStateBinding?.root?.apply {
                        visibility = View.VISIBLE
                        setTitle(ResourceIds.deviceListErrorTitle)
                        setText(state.errorMessage)
                        // Clicks on this button reach onRetryClicked through the listener attached
                        // when the stub was inflated.
                        setPrimaryButton(ResourceIds.errorButtonText)
                    }

                    progress.visibility = View.GONE

                    refresh.visibility = View.GONE
                    refresh.isRefreshing = false
                }
            } else if (state is SingleDeviceListState) {
                // With a single device the selection is made automatically, and the views are left
                // unchanged.
                parentFragment?.let {
                    if (it is OnDeviceListSelectionListener) {
                        it.onDeviceSelected(state.device)
                    }
                }
            } else if (state is AvailableDeviceListState) {
                contentBinding?.apply {
                    progress.visibility = View.GONE

                    refresh.isRefreshing = false
                    refresh.visibility = View.VISIBLE

                    emptyStateBinding?.root?.visibility = View.GONE
                }

                // Rebuilt on every emission: the optional prompt comes first, then the devices in
                // the state's order.
                var items = emptyArray<ListItem>()

                // add a prompt item naming the trigger's device and datastream
                automationViewModel.automation.value?.let { automation ->
                    if (automation.rule is DataStreamAutomationRule) {
                        val dataStreamRule = (automation.rule as DataStreamAutomationRule)

                        // The prompt is added only when the trigger's device info and data stream
                        // info both exist and both the name and the label are non-empty. Otherwise
                        // the list has no prompt.
                        automation.additionalInfoDTOMap[dataStreamRule.trigger.deviceId]?.let { info ->
                            info.dataStreamsInfo[dataStreamRule.trigger.dataStreamId]?.let { dsInfo ->
                                if (info.deviceName.isNullOrEmpty().not() && !dsInfo.label.isNullOrEmpty()) {
                                    // The prompt uses id -1, so a click on it is looked up in the
                                    // device list like any other id.
                                    items += ListItem.PromptListItem(
                                        id = -1,
                                        title = getString(
                                            ResourceIds.deviceDataStreamPrompt,
                                            info.deviceName,
                                            dsInfo.label
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                state.list.forEach {
                    // Devices excluded from automations are still listed and clickable, but carry
                    // an extra label.
                    if (it.isExcludeFromAutomations) {
                        items = items + ListItem.FullBlockListItem(
                            id = it.id,
                            title = it.name,
                            startIcon = it.iconName ?: getString(ResourceIds.defaultDeviceIconName),
                            endIconResId = startIcon,
                            labelResId = ResourceIds.excludedFromAutomationsLabel
                        )
                    } else {
                        items = items + ListItem.FullBlockListItem(
                            id = it.id,
                            title = it.name,
                            startIcon = it.iconName ?: getString(ResourceIds.defaultDeviceIconName),
                            endIconResId = startIcon
                        )
                    }
                }

                // Replaces the adapter's whole item list with the newly built array.
                contentBinding?.recycler?.adapter?.let {
                    (it as ZenbefenListAdapter).updateItems(items)
                }
            }
        }
    }

}
