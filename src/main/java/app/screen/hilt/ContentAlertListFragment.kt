/*
 * Shows a paged list of content alerts in a one-column grid by rendering whatever state the
 * activity-scoped AllContentAlertListViewModel publishes. onCreateView inflates the binding and
 * wires the swipe-refresh, load-more, impression and click listeners. onViewCreated observes the
 * state and requests a refresh, and each state goes to one of four show methods that toggle the
 * list, the progress layout and a lazily inflated empty/error stub. Clicks and newly visible items
 * are reported to InAppCampaignViewModel. onDestroyView detaches everything and drops the
 * bindings, so any helper that uses getBinding must run only while the view exists.
 */
package app.screen.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission2.setNavigateBackOnClick
import app.resources5.ResourceIds
import app.ui.binding8.CollapsingProgressListBinding
import app.ui.binding8.EmptyRefreshAltBinding
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.core.viewmodel.InAppCampaignViewModel
import app.alerts2.ContentAdapter
import app.alerts2.EventSpanSizeLookup
import app.alerts2.SpanSpacingDecoration
import cc.zenbefen.logevents.content.viewmodel.AllContentAlertListViewModel
import cc.zenbefen.theme.material.addLoadMoreListener
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import contentstate.AvailableContentEventListState
import contentstate.ErrorContentEventListState
import contentstate.IdleContentEventListState
import contentstate.LoadingContentEventListState

class ContentAlertListFragment : InjectedFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding and getContentAdapter rely
     * on that window.
     */
    private var binding: CollapsingProgressListBinding? = null
    /**
     * Looks up the tapped event with getOrNull, so an out-of-range position is ignored. An event
     * with a null or empty actionUrl neither records a click nor opens anything, and the click is
     * tracked before the web view is launched.
     */
    private val itemClickHandler = { position: Int ->
        val event = getContentAdapter().getEvents().getOrNull(position)
        if (event != null) {
            val actionUrl = event.actionUrl
            if (!actionUrl.isNullOrEmpty()) {
                inAppCampaignViewModel.trackClick(event)
                WebViewActivity.openUrl(requireActivity(), event.actionUrl, event.actionTitle, true)
            }
        }
    }

    /**
     * Both view models are scoped to the hosting activity, so their state outlives this fragment's
     * view and is shared with the activity's other fragments.
     */
    private val alertListViewModel: AllContentAlertListViewModel by activityViewModels()
    private val inAppCampaignViewModel: InAppCampaignViewModel by activityViewModels()
    /**
     * Holds the EventSpanSizeLookup that serves as the grid's span-size lookup and also feeds
     * SpanSpacingDecoration.
     */
    private var spacingDecoration: EventSpanSizeLookup? = null
    private var emptyStateBinding: EmptyRefreshAltBinding? = null
    /**
     * Kept so that the exact listener returned by addLoadMoreListener can be removed in
     * onDestroyView.
     */
    private var loadMoreListener: RecyclerView.OnScrollListener? = null

    /**
     * Positions already reported as impressions. Membership is a linear scan, and each addition
     * copies into a new array.
     */
    private var trackedIndices = IntArray(0)

    // Reports an impression once for every item position that becomes visible
    private val impressionListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()

                // Example: a scroll showing positions 2..5 reports four impressions, and a later
                // scroll showing 4..7 reports only 6 and 7. With no items, both ends are
                // RecyclerView.NO_POSITION (-1), so -1 is recorded but getOrNull yields null and
                // nothing is reported.
                for (index in firstVisible..lastVisible) {
                    if (index !in trackedIndices) {
                        trackedIndices += index
                        val event = getContentAdapter().getEvents().getOrNull(index)
                        if (event != null) {
                            inAppCampaignViewModel.trackImpression(event)
                        }
                    }
                }
            }
        }
    }

    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun getBinding(): CollapsingProgressListBinding = binding!!
    private fun getContentAdapter() = (getBinding().listEvents.adapter as ContentAdapter)

    private fun showLoaded(state: AvailableContentEventListState) {
        getBinding().refreshEvents.apply {
            visibility = View.VISIBLE
            isRefreshing = false
            // Pull-to-refresh stays enabled only while more pages remain, and the same flag
            // decides whether the adapter shows a footer row.
            isEnabled = !state.endReached
        }

        getContentAdapter().submitEvents(state.list, hasFooter = !state.endReached)
        // Spans are recomputed after submitting so they match the new list, and
        // invalidateItemDecorations makes the spacing decoration measure offsets again.
        spacingDecoration?.calculate(getContentAdapter())
        getBinding().listEvents.invalidateItemDecorations()

        getBinding().progressLayout.visibility = View.GONE
        getBinding().stub.visibility = View.GONE
        emptyStateBinding?.root?.visibility = View.GONE
    }

    /**
     * Used for LoadingContentEventListState: hides the list and shows the stub with the
     * empty-content title and text.
     */
    private fun showEmpty() {
        getBinding().refreshEvents.apply {
            visibility = View.INVISIBLE
            isRefreshing = false
            isEnabled = false
        }

        // ViewStub.inflate runs the inflate listener synchronously, so emptyStateBinding is
        // already set when the lines below use it. Later calls only make the existing layout
        // visible again.
        if (emptyStateBinding == null) {
            binding!!.stub.inflate()
        } else {
            emptyStateBinding?.root?.visibility = View.VISIBLE
        }

        emptyStateBinding?.refreshLayout?.isRefreshing = false
        emptyStateBinding?.emptyLayout?.apply {
            setTitle(ResourceIds.emptyContentTitle)
            setText(ResourceIds.emptyContentText)
        }

        getBinding().refreshEvents.visibility = View.GONE
        getBinding().progressLayout.visibility = View.GONE
    }

    /**
     * Uses the same layout as showEmpty, but shows the error title and the state's error message
     * as the text.
     */
    private fun showError(state: ErrorContentEventListState) {
        getBinding().refreshEvents.apply {
            visibility = View.INVISIBLE
            isRefreshing = false
            isEnabled = false
        }

        if (emptyStateBinding == null) {
            binding!!.stub.inflate()
        } else {
            emptyStateBinding?.root?.visibility = View.VISIBLE
        }

        emptyStateBinding?.refreshLayout?.isRefreshing = false
        emptyStateBinding?.emptyLayout?.apply {
            setTitle(ResourceIds.errorTitle)
            setText(state.errorMessage)
        }

        getBinding().refreshEvents.visibility = View.GONE
        getBinding().progressLayout.visibility = View.GONE
    }

    /**
     * Used for IdleContentEventListState. It acts only when the adapter has no items, showing the
     * progress layout in place of the list and the stub; otherwise the current list stays as it
     * is.
     */
    private fun showNoResults() {
        if (getContentAdapter().isEmpty) {
            getBinding().refreshEvents.apply {
                visibility = View.INVISIBLE
                isRefreshing = false
                isEnabled = false
            }

            getBinding().stub.visibility = View.GONE
            emptyStateBinding?.root?.visibility = View.GONE
            getBinding().progressLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CollapsingProgressListBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.setAppBarInsetsListenerFlagged(binding.appbar, binding.listEvents, false)
        binding.appbar.setNavigateBackOnClick(this)

        // Both controls in the inflated empty layout trigger the same refresh as the list's own
        // swipe-refresh.
        binding.stub.setOnInflateListener { _, inflated ->
            emptyStateBinding = EmptyRefreshAltBinding.bind(inflated).apply {
                this.refreshLayout.setOnRefreshListener {
                    alertListViewModel.refresh()
                }
                this.emptyLayout.setPrimaryOnClickListener {
                    alertListViewModel.refresh()
                }
            }
        }

        binding.refreshEvents.setOnRefreshListener {
            alertListViewModel.refresh()
        }

        spacingDecoration = EventSpanSizeLookup()
        val recyclerView = binding.listEvents

        recyclerView.addSwipeRefreshScrollListener(binding.refreshEvents)
        // The returned listener is stored because removal needs the same instance.
        loadMoreListener = recyclerView.addLoadMoreListener {
            alertListViewModel.loadMore()
        }
        recyclerView.addOnScrollListener(impressionListener)

        recyclerView.setHasFixedSize(true)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = ContentAdapter().apply {
            onItemClick = itemClickHandler
        }
        // The span count is 1, so the span-size lookup works against a single column.
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 1, GridLayoutManager.VERTICAL, false).apply {
            // The same EventSpanSizeLookup instance drives both span sizes and the spacing decoration.
            // It is non-null here because it was assigned above.
            spanSizeLookup = spacingDecoration!!
        }
        // The spacing is 8 dp converted to pixels and is laid out using the same lookup's span
        // data.
        recyclerView.addItemDecoration(SpanSpacingDecoration(spacingDecoration!!, 8.dpToPxInt()))

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()

        val binding = this.binding
        if (binding != null) {
            binding.appbar.setNavigationOnClickListener(null)

            // Remove listeners and clear adapter to prevent leaks
            if (emptyStateBinding == null) {
                binding.stub.setOnInflateListener(null)
            }
            binding.refreshEvents.setOnRefreshListener(null)
            if (loadMoreListener != null) {
                binding.listEvents.removeOnScrollListener(loadMoreListener!!)
            }
            binding.listEvents.removeOnScrollListener(impressionListener)
            (binding.listEvents.adapter as ContentAdapter?)?.onItemClick = null
            binding.listEvents.removeSwipeRefreshScrollListener(binding.refreshEvents)
        }
        // These fields are cleared even when binding was already null, so the next onCreateView
        // starts fresh.
        loadMoreListener = null
        spacingDecoration = null
        this.binding = null

        emptyStateBinding?.let {
            it.refreshLayout.setOnRefreshListener(null)
            it.emptyLayout.setPrimaryOnClickListener(null)
        }
        emptyStateBinding = null

        // The reset lets a recreated view report impressions for every position again.
        trackedIndices = IntArray(0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible again with no items, a refresh is requested.
        if (!hidden && getContentAdapter().isEmpty) {
            alertListViewModel.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // the show methods run only while binding is set.
        alertListViewModel.getState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is AvailableContentEventListState -> {
                    showLoaded(state)
                }

                is LoadingContentEventListState -> {
                    showEmpty()
                }

                is ErrorContentEventListState -> {
                    showError(state)
                }

                is IdleContentEventListState -> {
                    showNoResults()
                }
            }

        }

        // A refresh is requested each time the view is created, on top of any state the
        // activity-scoped view model already holds.
        alertListViewModel.refresh()
    }
}
