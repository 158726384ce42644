/*
 * Shows a pull-to-refresh list of data streams for the device named in the trigger of the
 * activity-wide automation, and passes the tapped stream to the parent fragment. onCreateView
 * inflates the layout and wires the back button, the refresh gesture, the empty-state stub and the
 * item-click fallback. onViewCreated sets the title from lookup info and observes the list view
 * model's state to switch between progress, the empty or error panel and the list, then starts the
 * load. onDestroyView detaches those listeners and drops both bindings so nothing keeps the old
 * views.
 */
package app.automation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.automation.state.AvailableDataStreamListState
import app.automation.state.EmptyDataStreamListState
import app.automation.state.ErrorDataStreamListState
import app.automation.state.LoadingDataStreamListState
import app.binding.EmptyStateBinding
import app.binding4.RefreshListBinding
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.automation.viewmodel.ConditionDataStreamListViewModel
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener

class DataStreamSelectFragment : HiltFragmentWithListener() {

    /**
     * Scoped to the host activity, so it holds the automation whose rule names the device; the
     * list view model below is scoped to this fragment.
     */
    private val automationViewModel: AutomationViewModel by activityViewModels()
    private val dataStreamListViewModel: ConditionDataStreamListViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView; every state branch returns early while it
     * is null.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Only assigned when the empty stub inflates, so null means no empty or error panel exists yet
     * for the current view.
     */
    private var emptyStateBinding: EmptyStateBinding? = null

    /**
     * Looked up on the parent fragment, not the activity; if the parent does not implement it,
     * taps are ignored.
     */
    interface OnDataStreamSelectedListener {
        fun onDataStreamSelected(deviceId: Int, dto: DataStreamForAutomationDTO)
    }

    /**
     * Falls back to 0 when there is no automation or its rule is not a DataStreamAutomationRule;
     * the same id feeds both the load and the selection callback.
     */
    private fun getSelectedDeviceId(): Int =
        (automationViewModel.automation.value?.rule as? DataStreamAutomationRule)
            ?.trigger?.deviceId ?: 0

    /**
     * Returns null when the automation, a data-stream rule, the info map or the entry for the
     * trigger's device id is missing.
     */
    private fun getLookupInfo(): LookupInfoDTO? {
        val dto = automationViewModel.automation.value ?: return null
        val rule = dto.rule as? DataStreamAutomationRule ?: return null
        val deviceId = rule.trigger.deviceId
        return dto.additionalInfoDTOMap?.get(deviceId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = RefreshListBinding.inflate(inflater, container, false).also {
            binding = it
        }

        val root = b.root
        val appBar = b.appBar
        val recyclerView = b.recyclerView
        val progressLayout = b.progressLayout

        root.setFullAppBarInsetsListener(appBar, recyclerView, progressLayout)

        root.addOnLayoutChangeListener(
            GridSpanLayoutListener(recyclerView = recyclerView)
        )

        appBar.showBackButton()
        appBar.setNavigationOnClickListener {
            activity?.finish()
        }

        b.refreshLayout.setOnRefreshListener {
            dataStreamListViewModel.retry()
        }

        // Runs once, on the first inflate() from an empty or error state; the panel's button calls
        // refresh, while the swipe gesture calls retry.
        b.emptyStub.setOnInflateListener { _, inflated ->
            EmptyStateBinding.bind(inflated).also {
                emptyStateBinding = it
                it.root.setPrimaryOnClickListener {
                    dataStreamListViewModel.refresh()
                }
            }
        }

        recyclerView.addSwipeRefreshScrollListener(b.refreshLayout)

        val adapter = ZenbefenListAdapter()
        // Resolves the id against the current Available state's list, not the adapter rows, so the
        // prompt row with id -1 matches nothing, and taps in any other state do nothing.
        adapter.setOnListItemClickListenerFallback { id ->
            val state = dataStreamListViewModel.state.value as? AvailableDataStreamListState
                ?: return@setOnListItemClickListenerFallback
            val dto = state.list.firstOrNull { it.id == id }
                ?: return@setOnListItemClickListenerFallback
            val listener = parentFragment as? OnDataStreamSelectedListener
            listener?.onDataStreamSelected(getSelectedDeviceId(), dto)
        }

        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpacingItemDecoration())

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Listeners are removed before the binding is nulled, because this block still needs the
        // views to reach them.
        binding?.let { b ->
            b.appBar.setNavigationOnClickListener(null)
            b.refreshLayout.setOnRefreshListener(null)
            (b.recyclerView.adapter as? ZenbefenListAdapter)?.clearListeners()
            b.recyclerView.removeSwipeRefreshScrollListener(b.refreshLayout)
        }

        emptyStateBinding?.root?.setPrimaryOnClickListener(null)
        // Cleared so the next view, whose stub is not inflated yet, inflates it again instead of
        // reusing a panel from the destroyed view.
        emptyStateBinding = null

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the insets listener installed in onCreateView run for this new view.
        ViewCompat.requestApplyInsets(view)

        // The title stays null when no lookup info exists for the device.
        binding?.appBar?.title = getLookupInfo()?.deviceName

        // Tied to viewLifecycleOwner so updates stop once the view is destroyed and binding is
        // null.
        dataStreamListViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingDataStreamListState -> {
                    val b = binding ?: return@observe
                    b.progressLayout.isVisible = true
                    b.refreshLayout.isGone = true
                    b.refreshLayout.isRefreshing = false
                    emptyStateBinding?.root?.isGone = true
                }
                is EmptyDataStreamListState -> {
                    val b = binding ?: return@observe
                    // A stub can be inflated only once; after that the existing panel is reused
                    // and only its contents and visibility change.
                    if (emptyStateBinding == null) {
                        b.emptyStub.inflate()
                    }
                    emptyStateBinding?.root?.also {
                        it.setTitle(ResourceIds.emptyStateTitle)
                        // Text and icon are cleared so an earlier error message does not remain on
                        // the empty panel.
                        it.setText(null)
                        it.setIcon(null as String?)
                        it.isVisible = true
                    }
                    b.progressLayout.isGone = true
                    b.refreshLayout.isGone = true
                    b.refreshLayout.isRefreshing = false
                }
                is ErrorDataStreamListState -> {
                    val b = binding ?: return@observe
                    if (emptyStateBinding == null) {
                        b.emptyStub.inflate()
                    }
                    emptyStateBinding?.root?.also {
                        it.setTitle(ResourceIds.errorStateTitle)
                        it.setText(state.errorMessage)
                        it.setPrimaryButton(ResourceIds.errorActionLabel)
                        it.isVisible = true
                    }
                    b.progressLayout.isGone = true
                    b.refreshLayout.isGone = true
                    b.refreshLayout.isRefreshing = false
                }
                is AvailableDataStreamListState -> {
                    val b = binding ?: return@observe
                    b.progressLayout.isGone = true
                    b.refreshLayout.isRefreshing = false
                    b.refreshLayout.isVisible = true
                    emptyStateBinding?.root?.isGone = true

                    // Rebuilt on every Available state: a prompt row with id -1 followed by one
                    // single-line row per data stream, so three streams give four items.
                    var items = arrayOf<ListItem>()
                    items = items + ListItem.PromptListItem(
                        id = -1,
                        titleResId = ResourceIds.listPromptLabel
                    )
                    state.list.forEach { dto ->
                        items = items + ListItem.FullBlockListItem(
                            id = dto.id,
                            endIconResId = startIcon,
                            maxLines = 1,
                            title = dto.label
                        )
                    }
                    (b.recyclerView.adapter as? ZenbefenListAdapter)?.updateItems(items)
                }
            }
        }

        // Called after the observer is registered, with the same device id the click callback
        // reports; it is 0 when the automation has no data-stream rule.
        dataStreamListViewModel.loadForDevice(getSelectedDeviceId())
    }
}
