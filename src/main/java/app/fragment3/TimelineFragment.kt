/*
 * Shows a device's log events in a RecyclerView and switches the screen between loading, list,
 * empty and error views as the shared view model's timeline state changes. onCreateView builds the
 * binding, the swipe and load-more listeners and the adapter, then onViewCreated subscribes to the
 * view model, whose states applyItems and the show methods render. Checking an item stores it in
 * the view model and either opens a dialog or sends a resolve action. onDestroyView removes the
 * listeners and drops the bindings, so binding and adapter work only between onCreateView and
 * onDestroyView.
 */
package app.fragment3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.logevent.model.AvailableLogEventListState
import app.logevent.model.ErrorLogEventListState
import app.logevent.model.LoadingLogEventListState
import app.logevent.model.LogEventListState
import app.logevent.model.NoEventsLogEventListState
import app.permission2.sendServerAction
import app.resources5.ResourceIds
import app.ui.binding8.EmptyRefreshAltBinding
import app.ui.binding8.StubIndicatorListBinding
import cc.zenbefen.client.protocol.action.device.ResolveLogEventAction
import app.log.event.OnItemCheckedListener
import app.log.event.SwipeActionDecoration
import app.log.event.LogEventAdapter
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.addLoadMoreListener
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.isAdapterEmpty
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setTopPaddingInsetsListener

class TimelineFragment : HiltFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var bindingHolder: StubIndicatorListBinding? = null
    private inline val binding: StubIndicatorListBinding
        get() = bindingHolder!!
    /**
     * Always the LogEventAdapter set in onCreateView.
     */
    private inline val adapter: LogEventAdapter
        get() = binding.listEvents.adapter as LogEventAdapter

    /**
     * Stays null until showEmptyState or showErrorState first inflates the stub.
     */
    private var emptyStateBinding: EmptyRefreshAltBinding? = null
    /**
     * Scoped to the activity, so values such as the selected event are shared with other fragments
     * of the same activity.
     */
    private val viewModel: DeviceTimelineViewModel by activityViewModels()

    private var helper: SwipeActionDecoration? = null
    /**
     * Kept so onDestroyView can remove the exact load-more listener that addLoadMoreListener
     * returned.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Lazy, so one listener is created on first use and reused when the view is recreated.
     */
    private val actionListener: OnItemCheckedListener by lazy {
        object : OnItemCheckedListener {
            override fun onItemChecked(id: Int, longClick: Boolean) {
                // The Int id is widened for the adapter lookup; an id the adapter doesn't hold is
                // ignored.
                val item: LogEvent? = adapter.findEventById(id.toLong())
                if (item != null) {
                    // Set before either branch, so the chosen event is stored whether the dialog
                    // opens or the action is sent directly.
                    viewModel.resolveEventData.value = item
                    if (longClick) {
                        val dialog = ResolveLogEventDialog()
                        dialog.show(childFragmentManager, "resolve")
                    } else {
                        // A short check resolves at once with no extra data; only a long press
                        // opens the dialog.
                        sendServerAction(ResolveLogEventAction(item, null))
                    }
                }
            }
        }
    }

    private fun applyItems(value: AvailableLogEventListState) {
        // The second argument is true while more pages remain to load.
        adapter.setEvents(value.events, !value.endReached)
        binding.listEvents.A0()
        binding.refreshEvents.isRefreshing = false
        binding.refreshEvents.isVisible = true
        binding.progressIndicator.isGone = true
        emptyStateBinding?.root?.isGone = true

        val selected: LogEvent? = viewModel.selectedEvent.value
        if (selected == null) {
            // With no selection, a list of at most 20 events is scrolled to the top, e.g. a reload
            // of 15 events shows the first one; a list grown by loadMore to 40 keeps its scroll
            // position.
            if (value.events.size <= 20) {
                (binding.listEvents.layoutManager as LinearLayoutManager).scrollToPosition(0)
            }
        } else {
            val position: Int = adapter.findPosition(selected)
            // The selection is cleared only once its row is found; if it isn't loaded yet, it
            // stays set and the next applyItems tries again.
            if (position != RecyclerView.NO_POSITION) {
                viewModel.selectedEvent.value = null
                (binding.listEvents.layoutManager as LinearLayoutManager).scrollToPosition(position)
            }
        }
    }

    private fun showEmptyState() {
        if (emptyStateBinding == null) {
            // ViewStub.inflate runs the inflate listener set in onCreateView before returning, so
            // emptyStateBinding is set for the lines below.
            binding.stub.inflate()
        } else {
            emptyStateBinding?.root?.isVisible = true
        }
        emptyStateBinding?.refreshLayout?.isRefreshing = false
        emptyStateBinding?.emptyLayout?.apply {
            setTitle(ResourceIds.noEventsTitle)
            setText(ResourceIds.noEventsText)
            // Null leaves the empty view without a button, unlike the error state, which offers
            // reload.
            setPrimaryButtonText(null)
        }
        binding.refreshEvents.isGone = true
        binding.progressIndicator.isGone = true
    }

    private fun showErrorState(value: ErrorLogEventListState) {
        if (emptyStateBinding == null) {
            binding.stub.inflate()
        } else {
            emptyStateBinding?.root?.isVisible = true
        }
        emptyStateBinding?.refreshLayout?.isRefreshing = false
        emptyStateBinding?.emptyLayout?.apply {
            setTitle(ResourceIds.errorTitle)
            // The text comes from the error state itself rather than from a resource.
            setText(value.errorMessage)
            setPrimaryButton(ResourceIds.reloadButton)
        }
        binding.refreshEvents.isGone = true
        binding.progressIndicator.isGone = true
    }

    private fun showBlankState() {
        binding.refreshEvents.isRefreshing = false
        binding.refreshEvents.isGone = true
        // While loading, only the progress indicator is shown.
        binding.progressIndicator.isVisible = true
        emptyStateBinding?.root?.isGone = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = StubIndicatorListBinding.inflate(inflater, container, false)
        bindingHolder = binding
        binding.root.setTopPaddingInsetsListener(binding.listEvents)
        // When the stub first inflates, wires the empty or error view's pull-to-refresh and its
        // button to reload.
        binding.stub.setOnInflateListener { _, v ->
            val stubBinding: EmptyRefreshAltBinding = EmptyRefreshAltBinding.bind(v)
            emptyStateBinding = stubBinding
            stubBinding.refreshLayout.setOnRefreshListener {
                viewModel.reload()
            }
            stubBinding.emptyLayout.setPrimaryOnClickListener {
                viewModel.reload()
            }
        }
        binding.refreshEvents.setOnRefreshListener {
            // Clears the decoration's swipe state before reloading.
            helper?.reset()
            viewModel.reload()
        }
        binding.listEvents.addSwipeRefreshScrollListener(binding.refreshEvents)
        binding.listEvents.addLoadMoreListener {
            viewModel.loadMore()
        }.also { scrollListener = it }
        binding.listEvents.adapter = LogEventAdapter()
        (binding.listEvents.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        helper = SwipeActionDecoration(inflater.context)
        helper?.setCallback(this.actionListener)
        // Attaching comes after the adapter is set above.
        helper?.attachToRecyclerView(binding.listEvents)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the decoration and drops the listeners held by the views, so nothing keeps the
        // destroyed view hierarchy.
        helper?.detachFromRecyclerView()
        helper = null
        bindingHolder?.apply {
            // An inflated stub has already fired its listener, so only an uninflated stub still
            // holds it.
            if (emptyStateBinding == null) {
                stub.setOnInflateListener(null)
            }
            refreshEvents.setOnRefreshListener(null)
            scrollListener?.let { listEvents.removeOnScrollListener(it) }
            listEvents.removeSwipeRefreshScrollListener(refreshEvents)
        }
        emptyStateBinding?.apply {
            refreshLayout.setOnRefreshListener(null)
            emptyLayout.setPrimaryOnClickListener(null)
        }
        emptyStateBinding = null
        scrollListener = null
        bindingHolder = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads when the fragment becomes visible again with no events loaded.
        if (hidden.not() && adapter.isAdapterEmpty) {
            viewModel.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        // The same check on resume fetches an empty list again.
        if (adapter.isAdapterEmpty) {
            viewModel.reload()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.r0(view)
        // Swiping is enabled only when allowControlData is true; null counts as false.
        helper?.setEnabled(viewModel.allowControlData.value ?: false)

        // adds updated events to the list and keeps the top of the list in view
        viewModel.updatedEvent.observe(viewLifecycleOwner) { value: LogEvent? ->
            if (adapter.isAdapterEmpty) return@observe
            // Updates are ignored until the first list has loaded, per the guard above.
            if (value != null) {
                adapter.addEvent(value)
                val manager: LinearLayoutManager = binding.listEvents.layoutManager as LinearLayoutManager
                if (manager.m2() == 0) {
                    manager.scrollToPosition(0)
                }
            }
        }

        // Null or unknown states leave the views as they are.
        viewModel.timelineState.observe(viewLifecycleOwner) { eventListState: LogEventListState? ->
            when(eventListState) {
                is AvailableLogEventListState -> applyItems(eventListState)
                is NoEventsLogEventListState -> showEmptyState()
                is ErrorLogEventListState -> showErrorState(eventListState)
                is LoadingLogEventListState -> showBlankState()
                else -> {/* nothing to do */}
            }
        }

        // Null messages are skipped; each non-null one shows an error snackbar on the root view.
        viewModel.errorMessage2.observe(viewLifecycleOwner) { errorMessage: String? ->
            if (errorMessage != null) {
                (ZenbefenSnackbar.makeErrorTitle(binding.root, errorMessage)
                    .W(0) as ZenbefenSnackbar)
                .apply {
                    b0()
                }
            }
        }
    }

    companion object
}
