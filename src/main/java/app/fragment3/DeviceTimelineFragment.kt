/*
 * Shows a device's log-event timeline from a view model shared with the activity, turning each
 * list state into the event list, an empty or error view, or a progress indicator. onCreateView
 * builds the binding, adapter, swipe decoration and listeners; onViewCreated observes the timeline
 * state, single updated events and error messages; onDestroyView detaches and nulls all of them.
 * The decoration's callback goes through ResolveListenerImpl, which resolves an event directly or
 * opens a dialog. The empty/error view is inflated from a stub on first need and then reused
 * through emptyBinding.
 */
package app.fragment3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.permission2.navigateBack
import app.permission2.sendServerAction
import app.resources5.ResourceIds
import app.logevent.model.AvailableLogEventListState
import app.logevent.model.ErrorLogEventListState
import app.logevent.model.NoEventsLogEventListState
import app.logevent.model.LoadingLogEventListState
import app.ui.binding8.CollapsingIndicatorListBinding
import app.ui.binding8.EmptyRefreshAltBinding
import cc.zenbefen.client.protocol.action.device.ResolveLogEventAction
import app.log.event.OnItemCheckedListener
import app.log.event.SwipeActionDecoration
import app.log.event.LogEventAdapter
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.addLoadMoreListener
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.isAdapterEmpty
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class DeviceTimelineFragment : HiltFragmentBase() {

    /**
     * Scoped to the activity, so its state outlives this fragment's view and is shared with other
     * fragments of the same activity.
     */
    private val timelineViewModel: DeviceTimelineViewModel by activityViewModels()

    /**
     * Lazy, so one instance is created per fragment and reused each time the view and decoration
     * are rebuilt.
     */
    private val resolveListener: OnItemCheckedListener by lazy { ResolveListenerImpl() }

    /**
     * These four fields are valid only between onCreateView and onDestroyView, which sets each
     * back to null.
     */
    private var binding: CollapsingIndicatorListBinding? = null
    private var emptyBinding: EmptyRefreshAltBinding? = null
    private var timelineHelper: SwipeActionDecoration? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private inner class ResolveListenerImpl : OnItemCheckedListener {
        /**
         * An id with no matching event does nothing. Otherwise the event goes into
         * resolveEventData on both paths, then forAll opens the dialog (tag "resolve") and
         * anything else sends the resolve action at once with a null second argument.
         */
        override fun onItemChecked(id: Int, forAll: Boolean) {
            val adapter = requireAdapter()
            val event = adapter.findEventById(id.toLong())
            if (event != null) {
                timelineViewModel.resolveEventData.value = event
                if (forAll) {
                    ResolveLogEventDialog().show(childFragmentManager, "resolve")
                } else {
                    sendServerAction(ResolveLogEventAction(event, null))
                }
            }
        }
    }

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): CollapsingIndicatorListBinding = binding!!

    /**
     * The cast holds because onCreateView always installs a LogEventAdapter.
     */
    private fun requireAdapter(): LogEventAdapter = requireBinding().listEvents.adapter as LogEventAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CollapsingIndicatorListBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.setAppBarInsetsListenerFlagged(
            appBarLayout = binding.appbar,
            additionalTopPaddingView = binding.listEvents,
        )
        binding.appbar.hideBackButton()
        binding.appbar.onNavigationClick = { navigateBack() }
        // A tab of the device screen (DeviceInfoFragment) has that screen's app bar above it.
        binding.appbar.isVisible = parentFragment == null
        
        // Runs when showEmptyState or showErrorState calls stub.inflate(), which fires this
        // listener before returning, so emptyBinding is set by the time those methods continue.
        binding.stub.setOnInflateListener { _, view ->
            val emptyBinding = EmptyRefreshAltBinding.bind(view)
            this.emptyBinding = emptyBinding
            emptyBinding.refreshLayout?.setOnRefreshListener {
                timelineViewModel.reload()
            }
            emptyBinding.emptyLayout?.setPrimaryOnClickListener {
                timelineViewModel.reload()
            }
        }

        // Resets the decoration before reloading.
        binding.refreshEvents.setOnRefreshListener {
            timelineHelper?.reset()
            timelineViewModel.reload()
        }


        binding.listEvents.apply {
            addSwipeRefreshScrollListener(binding.refreshEvents)
            // The returned listener is kept so onDestroyView can remove it.
            scrollListener = addLoadMoreListener {
                timelineViewModel.loadMore()
            }
            this.adapter = LogEventAdapter()
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        timelineHelper = SwipeActionDecoration(inflater.context).apply {
            callback = resolveListener
            attachToRecyclerView(binding.listEvents)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timelineHelper?.detachFromRecyclerView()
        timelineHelper = null
        binding?.apply {
            appbar.onNavigationClick = null
            // The inflate listener is cleared only if the stub was never inflated, since
            // emptyBinding is set only inside that listener.
            if (emptyBinding == null) {
                stub.setOnInflateListener(null)
            }
            refreshEvents.setOnRefreshListener(null)
            val listener = scrollListener
            if (listener != null) {
                listEvents.removeOnScrollListener(listener)
            }
            listEvents.removeSwipeRefreshScrollListener(refreshEvents)
        }
        emptyBinding?.apply {
            refreshLayout.setOnRefreshListener(null)
            emptyLayout.setPrimaryOnClickListener(null)
        }
        emptyBinding = null
        scrollListener = null
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back into view with an empty list triggers a reload.
        if (!hidden && requireAdapter().isAdapterEmpty) {
            timelineViewModel.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        // Same rule on every resume: an empty adapter means no page has been shown yet, so load
        // one.
        if (requireAdapter().isAdapterEmpty) {
            timelineViewModel.reload()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Reads allowControlData once per view creation; a null value counts as false and disables
        // the decoration.
        timelineHelper?.setEnabled(timelineViewModel.allowControlData.value ?: false)
        timelineViewModel.updatedEvent.observe(viewLifecycleOwner) { log ->
            if (requireAdapter().isAdapterEmpty) {
                return@observe
            }
            if (log != null) {
                requireAdapter().addEvent(log)
                val layoutManager = requireBinding().listEvents.layoutManager as LinearLayoutManager
                val topPosition = layoutManager.findFirstVisibleItemPosition()

                // Keeps the top pinned: if the first visible item is at position 0 after the
                // insert, the list is scrolled back to 0 so the new item shows; at position 5, for
                // example, the scroll position is left alone.
                if (topPosition == 0) {
                    layoutManager.scrollToPosition(0)
                }
            }
        }

        timelineViewModel.timelineStateData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is AvailableLogEventListState -> applyPage(state)
                is NoEventsLogEventListState -> showEmptyState()
                is ErrorLogEventListState -> showErrorState(state)
                is LoadingLogEventListState -> showLoadingState()
            }
        }

        timelineViewModel.errorMessageData.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                ZenbefenSnackbar.makeErrorTitle(
                    requireBinding().root,
                    error
                ).setDuration(0).show()
            }
        }
    }

    private fun applyPage(state: AvailableLogEventListState) {
        // The footer is shown while endReached is false, that is, while more pages can be loaded.
        requireAdapter().setEvents(
            logEvents = state.events,
            showFooter = state.endReached.not()
        )
        // Makes the decoration re-measure against the new items.
        requireBinding().listEvents.invalidateItemDecorations()
        requireBinding().refreshEvents.isRefreshing = false
        requireBinding().refreshEvents.isVisible = true
        requireBinding().progressIndicator.isVisible = false
        emptyBinding?.root?.isVisible = false
        val selectedEvent = timelineViewModel.selectedEvent.value

        // With no selection, a list of 20 events or fewer jumps to the top (15 events scroll to 0,
        // 25 keep their position).
        if (selectedEvent == null) {
            // scroll to top when the list is short
            if (state.events.size <= 20) {
                (requireBinding().listEvents.layoutManager as LinearLayoutManager)
                    .scrollToPosition(0)
            }
        } else {
            val position = requireAdapter().findPosition(selectedEvent)
            // move to selected item
            if (position != RecyclerView.NO_POSITION) {
                // The selection is cleared only once it has been found, so later pages don't
                // scroll again. If it is not in this page, it stays set and the next applyPage
                // tries again.
                timelineViewModel.selectedEvent.value = null
                (requireBinding().listEvents.layoutManager as LinearLayoutManager)
                    .scrollToPosition(position)
            }
        }
    }

    private fun showEmptyState() {
        // The first call inflates the stub and the inflate listener fills emptyBinding. Later
        // calls only unhide the existing view.
        if (emptyBinding == null) {
            requireBinding().stub.inflate()
        } else {
            emptyBinding?.root?.isVisible = true
        }
        emptyBinding?.refreshLayout?.isRefreshing = false
        emptyBinding?.emptyLayout?.run {
            setTitle(ResourceIds.emptyTitle)
            setText(ResourceIds.emptyText)
            // Clears any primary content left from an earlier error state, which shares this
            // layout.
            setPrimaryContent(null)
        }

        // Hides the list and the progress indicator, leaving only the empty view.
        requireBinding().refreshEvents.isVisible = false
        requireBinding().progressIndicator.isVisible = false
    }

    private fun showErrorState(state: ErrorLogEventListState) {
        if (emptyBinding == null) {
            requireBinding().stub.inflate()
        } else {
            emptyBinding?.root?.isVisible = true
        }
        emptyBinding?.refreshLayout?.isRefreshing = false
        emptyBinding?.emptyLayout?.apply {
            setTitle(ResourceIds.errorTitle)
            setText(state.errorMessage)
            // The primary button was wired to reload in the inflate listener, so it acts as a
            // retry.
            setPrimaryButton(ResourceIds.errorButton)
        }

        requireBinding().refreshEvents.isVisible = false
        requireBinding().progressIndicator.isVisible = false
    }

    private fun showLoadingState() {
        // Stops any pull-to-refresh spinner so it doesn't show together with the progress
        // indicator, and hides both the list and the empty/error view.
        requireBinding().refreshEvents.isRefreshing = false
        requireBinding().refreshEvents.isVisible = false
        requireBinding().progressIndicator.isVisible = true
        emptyBinding?.root?.isVisible = false
    }

    companion object
}
