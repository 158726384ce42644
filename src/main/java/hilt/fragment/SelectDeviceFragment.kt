/*
 * Shows a pull-to-refresh list of the devices whose product id matches the product id held by the
 * activity-scoped automation view model, and hands the chosen device to a parent fragment that
 * implements OnDeviceSelectedListener. The fragment-scoped condition view model supplies
 * device-list states, and the observer set up in onViewCreated switches between the progress
 * layout, the list and a stub-inflated empty/error view. The empty view's binding is only assigned
 * by the stub's inflate listener, which bindRefreshLayout registers in onCreateView before any
 * state is observed. onDestroyView removes listeners and clears both bindings.
 */
package hilt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.automation.state.AvailableDeviceListState
import app.automation.state.EmptyDeviceListState
import app.automation.state.ErrorDeviceListState
import app.automation.state.LoadingDeviceListState
import app.automation.state.SingleDeviceListState
import app.binding.EmptyStateBinding
import app.binding4.RefreshListAltBinding
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.automation.viewmodel.ConditionDeviceListViewModel
import cc.zenbefen.model.core.Device
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener

class SelectDeviceFragment : HiltFragmentWithComponent() {

    /**
     * Only a parent fragment implementing this gets selections; otherwise the `as?` casts yield
     * null and every selection is dropped.
     */
    interface OnDeviceSelectedListener {
        fun onDeviceSelected(device: Device, forced: Boolean = false)
    }

    companion object {
        /**
         * The flag is stored under "forced" and read back by forcedArgument.
         */
        fun newInstance(forced: Boolean) = SelectDeviceFragment().apply {
            arguments = bundleOf(
                "forced" to forced
            )
        }
    }

    /**
     * Falls back to false when the fragment has no arguments, for example when it was built
     * without newInstance.
     */
    private val forcedArgument: Boolean
        get() = arguments?.getBoolean("forced") ?: false

    private val automationViewModel: AutomationViewModel by activityViewModels()
    /**
     * ownerProducer returning this scopes the view model to this fragment, while
     * automationViewModel is shared with the activity.
     */
    private val conditionViewModel: ConditionDeviceListViewModel by viewModels(ownerProducer = { this })

    /**
     * Cleared in onDestroyView, so the `binding?.` calls in observers and callbacks do nothing
     * once the view is gone.
     */
    private var binding: RefreshListAltBinding? = null
    private var emptyBinding: EmptyStateBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = RefreshListAltBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        binding.root.setFullAppBarInsetsListener(binding.appBar, binding.recyclerView, binding.progressLayout)
        binding.root.addOnLayoutChangeListener(GridSpanLayoutListener(binding.recyclerView))
        binding.bindAppBar()
        // Must run before any empty or error state is rendered, because it installs the inflate
        // listener that is the only place emptyBinding gets assigned.
        binding.bindRefreshLayout()
        binding.recyclerView.addSwipeRefreshScrollListener(binding.refreshLayout)
        binding.bindRecyclerView()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            refreshLayout.setOnRefreshListener(null)

            // A nullable cast, so a missing adapter skips clearing rather than throwing.
            val adapter = recyclerView.adapter as ZenbefenListAdapter?
            adapter?.clearListeners()

            recyclerView.removeSwipeRefreshScrollListener(refreshLayout)
        }
        emptyBinding?.root?.setPrimaryOnClickListener(null)

        emptyBinding = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        conditionViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingDeviceListState -> {
                    binding?.apply {
                        progressLayout.isVisible = true
                        refreshLayout.isVisible = false
                        refreshLayout.isRefreshing = false
                        emptyBinding?.root?.isVisible = false
                    }
                }

                is EmptyDeviceListState -> {
                    binding?.apply {
                        // ViewStub.inflate calls the inflate listener synchronously, so
                        // emptyBinding is set by the next line; the null check keeps the stub from
                        // being inflated twice, which a ViewStub does not allow.
                        if (emptyBinding == null) binding?.emptyStub?.inflate()
                        emptyBinding?.root.apply {
                            this?.setTitle(ResourceIds.emptyDeviceListTitle)
                            // Clears the text and primary content that an earlier error state may
                            // have set on the same reused view.
                            this?.setText(null)
                            this?.setPrimaryContent(null)
                            this?.isVisible = true
                        }

                        progressLayout.isVisible = false
                        refreshLayout.isVisible = false
                        refreshLayout.isRefreshing = false
                    }
                }

                is ErrorDeviceListState -> {
                    binding?.apply {
                        if (emptyBinding == null) binding?.emptyStub?.inflate()
                        emptyBinding?.root.apply {
                            this?.setTitle(ResourceIds.loadingErrorTitle)
                            this?.setText(state.errorMessage)
                            // The primary button's click is wired in bindRefreshLayout to
                            // conditionViewModel.refresh().
                            this?.setPrimaryButton(ResourceIds.retryButtonText)
                            this?.isVisible = true
                        }

                        progressLayout.isVisible = false
                        refreshLayout.isVisible = false
                        refreshLayout.isRefreshing = false
                    }
                }

                is SingleDeviceListState -> {
                    (parentFragment as? OnDeviceSelectedListener)?.onDeviceSelected(state.device, true)
                }

                is AvailableDeviceListState -> {
                    binding?.apply {
                        // A null product id becomes 0, so only devices with productId 0 remain;
                        // with devices of productId 5 and 0, just the second is listed.
                        val id = automationViewModel.productId.value ?: 0
                        val devices = state.list.filter { it.productId == id }
                        val items = devices.map<Device, ListItem> { device ->
                            ListItem.FullBlockListItem(
                                id = device.id,
                                title = device.name,
                                startIcon = device.iconName,
                                endIconResId = startIcon
                            )
                        }.toTypedArray()
                        val first = parentFragment as? OnDeviceSelectedListener

                        // A forced selection with only one matching device picks it right away
                        if (forcedArgument && devices.size == 1 && first != null) {
                            // This runs on every AvailableDeviceListState emitted while the
                            // conditions hold, such as after a refresh, and the list is still
                            // rendered below.
                            first.onDeviceSelected(devices.first(), true)
                        }

                        progressLayout.isVisible = false
                        refreshLayout.isRefreshing = false
                        // Refreshing is stopped first so the spinner is off when the list becomes
                        // visible.
                        refreshLayout.isVisible = true
                        emptyBinding?.root?.isVisible = false

                        (recyclerView.adapter as ZenbefenListAdapter?)?.updateItems(items)
                    }
                }
            }
        }
    }

    private fun RefreshListAltBinding.bindAppBar() {
        appBar.showBackButton()
        appBar.setNavigationOnClickListener {
            // Back navigation finishes the whole host activity instead of popping only this
            // fragment.
            activity?.finish()
        }
    }

    private fun RefreshListAltBinding.bindRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            // A swipe calls retry(), while the empty/error view's button calls refresh().
            conditionViewModel.retry()
        }
        emptyStub.setOnInflateListener { _, view ->
            emptyBinding = EmptyStateBinding.bind(view).apply {
                root.setPrimaryOnClickListener {
                    conditionViewModel.refresh()
                }
            }
        }
    }

    private fun RefreshListAltBinding.bindRecyclerView() {
        val adapter = ZenbefenListAdapter().apply {
            // Looks the device up by the clicked item's id in the current state, so clicks are
            // ignored unless that state is AvailableDeviceListState; the search covers the
            // unfiltered list, and onDeviceSelected is called with forced left at its default
            // false.
            setOnListItemClickListenerFallback { id ->
                val state = conditionViewModel.state.value ?: return@setOnListItemClickListenerFallback
                if (state !is AvailableDeviceListState) return@setOnListItemClickListenerFallback
                val action = state.list.firstOrNull { device -> device.id == id } ?: return@setOnListItemClickListenerFallback

                (parentFragment as? OnDeviceSelectedListener)?.onDeviceSelected(action)
            }
        }
        recyclerView.adapter = adapter

        // bindRecyclerView runs from onCreateView, so each new view gets its own adapter and one
        // spacing decoration.
        recyclerView.addItemDecoration(SpacingItemDecoration())
    }
}
