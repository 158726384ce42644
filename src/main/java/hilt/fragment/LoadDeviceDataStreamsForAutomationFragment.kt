/*
 * Loads the data streams for the device selected in the shared activity view model, shows loading,
 * empty or error screens while that load runs, and passes the result to the parent fragment.
 * onCreateView builds the views and wires swipe-to-refresh, back navigation and the lazily
 * inflated empty-state stub. onViewCreated observes the template view model's state and then
 * starts the load with selectedCount. onDestroyView detaches every listener it wired and drops
 * both bindings, so late state updates find a null binding and do nothing.
 */
package hilt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.automation.state.AvailableDataStreamListState
import app.automation.state.EmptyDataStreamListState
import app.automation.state.ErrorDataStreamListState
import app.automation.state.LoadingDataStreamListState
import app.binding.EmptyStateBinding
import app.binding4.RefreshListBinding
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.permission2.GridSpanLayoutListener
import cc.zenbefen.automation.viewmodel.AutomationTemplateDataStreamListViewModel
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.theme.material.setFullAppBarInsetsListener

class LoadDeviceDataStreamsForAutomationFragment : HiltFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every state branch reads it through
     * binding?.let for that reason.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Set only by onEmptyStateInflated, so null means the empty-state stub has not been inflated
     * yet for this view.
     */
    private var emptyStateBinding: EmptyStateBinding? = null

    private val automationViewModel by activityViewModels<AutomationViewModel>()

    private val templateViewModel by viewModels<AutomationTemplateDataStreamListViewModel>(
        ownerProducer = { this }
    )

    /**
     * Falls back to 0 when selectedDeviceId holds null; the same number goes to loadForDevice and
     * to the parent listener.
     */
    private val selectedCount: Int
        get() = automationViewModel.selectedDeviceId.value ?: 0

    private fun onNavigationClicked(view: View) {
        activity?.finish()
    }

    private fun onRefreshRequested() {
        templateViewModel.retry()
    }

    private fun onEmptyStateInflated(stub: ViewStub, view: View) {
        emptyStateBinding = EmptyStateBinding.bind(view)
        // The empty-state primary action reloads through refresh(), while swipe-to-refresh uses
        // retry().
        emptyStateBinding?.root?.setPrimaryOnClickListener(::onEmptyStateButtonClicked)
    }

    private fun onEmptyStateButtonClicked(view: View) {
        templateViewModel.refresh()
    }

    /** Implemented by a parent fragment that receives the loaded data streams. */
    interface OnDataStreamLoadedListener {
        fun onDataStreamsLoaded(selectedCount: Int, lookupInfo: LookupInfoDTO)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RefreshListBinding.inflate(inflater, container, false).also { binding ->
            binding.root.setFullAppBarInsetsListener(binding.appBar, binding.recyclerView, binding.progressLayout)
            binding.root.addOnLayoutChangeListener(GridSpanLayoutListener(binding.recyclerView))
            binding.appBar.apply {
                showBackButton()
                setNavigationOnClickListener(::onNavigationClicked)
            }

            binding.refreshLayout.setOnRefreshListener(::onRefreshRequested)
            // The inflate listener runs inside ViewStub.inflate(), so emptyStateBinding is already
            // set when the state observer reads it right after inflating.
            binding.emptyStub.setOnInflateListener(::onEmptyStateInflated)
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners and adapter callbacks are detached so the destroyed view hierarchy no longer
        // calls back into this fragment.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            refreshLayout.setOnRefreshListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        emptyStateBinding?.root?.setPrimaryOnClickListener(null)
        emptyStateBinding = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Tied to viewLifecycleOwner, so observation ends with the view and starts again in a
        // recreated view.
        templateViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingDataStreamListState -> {
                    binding?.let { binding ->
                        binding.progressLayout.isVisible = true
                        binding.refreshLayout.isVisible = false
                        binding.refreshLayout.isRefreshing = false

                        emptyStateBinding?.root?.isVisible = false
                    }
                }
                is EmptyDataStreamListState -> {
                    binding?.let { binding ->
                        if (emptyStateBinding == null) {
                            binding.emptyStub.inflate()
                        }

                        emptyStateBinding?.root?.let {
                            it.setTitle(ResourceIds.dataStreamsEmptyTitle)
                            // Empty clears the text and primary content left over from an earlier
                            // Error state, since both states share one view.
                            it.setText(null)
                            it.setPrimaryContent(null)
                            it.isVisible = true
                        }

                        binding.progressLayout.isVisible = false
                        binding.refreshLayout.isVisible = false
                        binding.refreshLayout.isRefreshing = false
                    }
                }
                is ErrorDataStreamListState -> {
                    binding?.let { binding ->
                        if (emptyStateBinding == null) {
                            binding.emptyStub.inflate()
                        }

                        emptyStateBinding?.root?.let {
                            it.setTitle(ResourceIds.dataStreamsErrorTitle)
                            // The error message and primary button appear only here; pressing the
                            // button calls onEmptyStateButtonClicked.
                            it.setText(state.errorMessage)
                            it.setPrimaryButton(ResourceIds.errorPrimaryButton)
                            it.isVisible = true
                        }

                        binding.progressLayout.isVisible = false
                        binding.refreshLayout.isVisible = false
                        binding.refreshLayout.isRefreshing = false
                    }
                }
                is AvailableDataStreamListState -> {
                    // Index the loaded data streams by id and hand them to the parent
                    val lookupInfo = LookupInfoDTO()
                    // Each stream is stored under its own id, so streams with ids 4 and 9 become
                    // the entries for keys 4 and 9.
                    state.list.forEach { lookupInfo.dataStreamsInfo.put(it.id, it) }
                    // When the parent does not implement OnDataStreamLoadedListener, the loaded
                    // streams are not passed on.
                    if (parentFragment is OnDataStreamLoadedListener) {
                        (parentFragment as OnDataStreamLoadedListener).onDataStreamsLoaded(selectedCount, lookupInfo)
                    }
                }
            }
        }

        // Runs after the observer is registered, so the states that this load produces reach the
        // handler above.
        templateViewModel.loadForDevice(selectedCount)
    }
}
