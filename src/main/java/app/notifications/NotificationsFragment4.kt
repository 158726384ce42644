/*
 * Shows a device's log events as a paged grid list, with loading, empty and error panels and
 * layout that reacts to width and side-panel changes. onCreateView builds the binding, adapter,
 * grid layout manager and listeners, and onDestroyView detaches them in reverse. onViewCreated
 * observes the shared view model, whose list state picks one of four show methods; each sets which
 * of the list, progress bar and lazily inflated empty panel is visible. Layout switches from the
 * change listener go through a main-thread handler as delayed messages. Every pull, swipe or
 * button refresh calls viewModel.refresh.
 */
package app.notifications

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.view.W_2
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.ListItemAnimator
import app.device.state.IntentProvider
import app.logevent.model.AvailableLogEventListState
import app.logevent.model.ErrorLogEventListState
import app.logevent.model.LoadingLogEventListState
import app.logevent.model.NoEventsLogEventListState
import app.permission2.GridColumnOrientation
import app.permission2.LayoutMode
import app.permission2.OrientationChangeListener
import app.permission2.closeActivity
import app.permission2.getDashboardRepository
import app.resources3.LayoutIds
import app.resources5.ResourceIds
import app.ui.binding8.EmptyRefreshBinding
import app.ui.binding8.ListScreenBinding
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.logevents.notifications.adapter.EventItemDecoration
import app.eventlog.LogEventCallback
import app.eventlog.LogEventListener
import cc.zenbefen.logevents.notifications.adapter.NotificationListAdapter
import cc.zenbefen.logevents.notifications.viewmodel.NotificationsViewModel
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.addLoadMoreListener
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsets

class NotificationsFragment4 : TabHostFragmentN() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only non-null while the view
     * exists.
     */
    private var binding: ListScreenBinding? = null
    /**
     * Stays null until the empty stub is first inflated by showLoading or showError; onInflated
     * fills it.
     */
    private var emptyLayoutBinding: EmptyRefreshBinding? = null

    private var animator: LogEventCallback? = null
    /**
     * Scoped to the activity, so the fragment gets the same view model again after its view or
     * itself is recreated.
     */
    private val viewModel: NotificationsViewModel by activityViewModels()
    /**
     * Throws if read before onCreateView or after onDestroyView, because it force-unwraps binding.
     */
    private val requireBinding get() = binding!!
    /**
     * Valid only after onCreateView has set the adapter; the cast assumes no other adapter is
     * installed on the list.
     */
    private val notificationAdapter: NotificationListAdapter get() = requireBinding.list.adapter as NotificationListAdapter
    /**
     * Handles message 201 on the main looper: arg1 of 1 applies the wide layout, anything else the
     * narrow one; other messages return false so they are left unhandled here.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                // Deferred layout switch posted by the layout change listener
                201 -> {
                    if (msg.arg1 == 1) {
                        orientationHelper?.applyWideLayout(true)
                    } else {
                        orientationHelper?.applyNarrowLayout(true)
                    }
                    true
                }

                else -> {
                    false
                }
            }
        }
    }
    private val layoutChangeListener: OrientationChangeListener by lazy {
        // Turns each layout change into message 201 delayed by 50 ms. For example, isWide true
        // posts arg1 = 1, which later calls applyWideLayout(true).
        OrientationChangeListener { isWide ->
            handler.sendMessageDelayed(handler.obtainMessage(201, if (isWide) 1 else 0, 0, null), 50L)
        }
    }
    private val adapterClickListener by lazy {
        object : LogEventListener {
            override fun onLogEvent(logEvent: LogEvent) {
                // An event opens only if the dashboard repository has a tile for its device;
                // otherwise the tap is ignored.
                if (getDashboardRepository().welteRa?.getTileByDeviceId(logEvent.deviceId) != null) {
                    val intent = intentProvider.getLogEventIntent(
                        requireContext(),
                        logEvent.deviceId,
                        logEvent,
                        readAllowArgument()
                    )
                    // The provider may return no intent, and then nothing starts.
                    if (intent != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }
    private val sidePanelCallback by lazy {
        object : SidePanelListener {
            override fun onSidePanelVisibilityChanged(isVisible: Boolean) {
                // Reacts only while the helper last saw a landscape configuration, and only when
                // the panel becomes hidden.
                if (isLandscape) {
                    if (!isVisible) {
                        requireBinding.list.A0()
                    }
                }
            }
        }
    }
    private val backStackCallback by lazy {
        FragmentManager.OnBackStackChangedListener { requireBinding.list.A0() }
    }
    /**
     * Kept so that onDestroyView can pass the same load-more listener back to list.k1.
     */
    private var scrollListener: RecyclerView.u_2? = null
    private var isLandscape = false

    /**
     * Has to be assigned before the first event tap, since adapterClickListener reads it.
     */
    lateinit var intentProvider: IntentProvider

    override fun createOrientationHelper(): LayoutMode {
        // Starts the grid helper with a span of 1, but computeSpanCount returns 2 for every isWide
        // and isOldWide combination.
        return object : GridColumnOrientation(requireBinding.list, 1) {

            override fun computeSpanCount(isWide: Boolean, isOldWide: Boolean): Int {
                return 2
            }

            override fun setSpanCount(spanCount: Int) {
                // The animator hears the new span count before super applies it to the grid.
                animator?.onSpanCountChanged(notificationAdapter, spanCount)
                super.setSpanCount(spanCount)
            }

            override fun applyConfiguration(
                configuration: Configuration,
                isWide: Boolean,
                isOldWide: Boolean
            ) {
                super.applyConfiguration(configuration, isWide, isOldWide)
                // Computed after super has applied the configuration; sidePanelCallback reads this
                // flag.
                isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ListScreenBinding.inflate(inflater, container, false)
        this.binding = binding
        BackgroundStyler.applyBackground(binding.root, LayoutIds.contentLayout)
        binding.root.setAppBarInsets(binding.appBar, binding.list)
        binding.appBar.hideBackButton()
        binding.appBar.setOnNavigationClick { closeActivity() }
        // The listener runs once, when showLoading or showError first inflates the stub.
        binding.emptyStub.setOnInflateListener(::onInflated)
        binding.refresh.setOnRefreshListener(::onPullRefresh)

        // One callback instance is shared by the layout manager, the adapter and the span-change
        // hook in the orientation helper.
        val animator = LogEventCallback()
        this.animator = animator
        val recycler = binding.list
        recycler.addSwipeRefreshScrollListener(binding.refresh)
        // Nearing the end of the list asks the view model for the next page; the returned listener
        // is kept for removal.
        this.scrollListener = recycler.addLoadMoreListener { viewModel.loadMore() }
        recycler.setHasFixedSize(true)
        recycler.setNestedScrollingEnabled(false)
        val layoutManager = GridLayoutManager(inflater.context, 1)
        layoutManager.r3(animator)
        recycler.setLayoutManager(layoutManager)
        val adapter = NotificationListAdapter().apply {
            setCallback(animator)
            setEventListener(adapterClickListener)
        }
        recycler.setAdapter(adapter)
        recycler.setItemAnimator(ListItemAnimator())
        recycler.addOnLayoutChangeListener(layoutChangeListener)
        // The decoration receives the list's top padding as it is at creation time.
        recycler.g(EventItemDecoration(recycler.paddingTop))

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a queued layout switch so that it cannot run after the view is torn down.
        handler.removeMessages(201)
        binding?.let {
            it.appBar.setOnNavigationClick(null)
            // If the stub was inflated, its listener has already fired, so it is cleared only
            // while the stub is still uninflated.
            if (emptyLayoutBinding == null) {
                it.emptyStub.setOnInflateListener(null)
            }
            it.refresh.setOnRefreshListener(null)
            val list = it.list
            scrollListener?.let {
                list.k1(it)
            }
            list.removeOnLayoutChangeListener(layoutChangeListener)
            (list.adapter as NotificationListAdapter).apply {
                setCallback(null)
                setEventListener(null)
            }
            it.list.removeSwipeRefreshScrollListener(it.refresh)
        }
        // Cleared before the empty panel's listeners are released; the empty-panel cleanup does
        // not read binding.
        binding = null
        emptyLayoutBinding?.apply {
            refreshLayout?.setOnRefreshListener(null)
            emptyLayout?.setPrimaryOnClickListener(null)
        }
        emptyLayoutBinding = null
        scrollListener = null
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume, so the back-stack and side-panel listeners are registered only while
        // the fragment is resumed.
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackCallback)
        (activity as? SidePanelContainer)?.onWidgetTouchEnd(sidePanelCallback)
    }

    override fun onResume() {
        super.onResume()
        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackCallback)
        (activity as? SidePanelContainer)?.onWidgetTouchStart(sidePanelCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        W_2.r0(view)
        // Each list state maps to one panel. Available fills the list, NoEvents goes to
        // showLoading with the no-events texts, Error goes to showError, and Loading goes to
        // showEmpty with the progress bar.
        viewModel.events.observe(viewLifecycleOwner) { state ->
            if (state is AvailableLogEventListState) {
                showNotifications(state)
            } else if (state is NoEventsLogEventListState) {
                showLoading()
            } else if (state is ErrorLogEventListState) {
                showError(state)
            } else if (state is LoadingLogEventListState) {
                showEmpty()
            }
        }
        viewModel.errors.observe(viewLifecycleOwner) { error ->
            if (!error.isNullOrEmpty()) {
                ZenbefenSnackbar.makeErrorTitle(requireBinding.root, error).b0()
            }
        }
        // Asks for fresh data every time the view is created, even when the shared view model
        // already holds a state.
        viewModel.refresh()
    }

    private fun showNotifications(events: AvailableLogEventListState) {
        // The second argument is true while more pages remain, meaning endReached is false.
        notificationAdapter.setEvents(events.events, !events.endReached)
        animator?.onAdapterAttached(notificationAdapter)
        requireBinding.list.A0()
        requireBinding.refresh.setRefreshing(false)
        requireBinding.refresh.visibility = View.VISIBLE
        requireBinding.progress.visibility = View.GONE
        // Hides the empty panel if it was ever inflated; if not, nothing exists to hide.
        emptyLayoutBinding?.root?.visibility = View.GONE
    }

    private fun onInflated(viewStub: ViewStub, view: View) {
        // ViewStub.inflate calls this listener before it returns, so emptyLayoutBinding is already
        // set when showLoading or showError continue.
        val emptyLayoutBinding = EmptyRefreshBinding.bind(view)
        this.emptyLayoutBinding = emptyLayoutBinding
        emptyLayoutBinding.refreshLayout?.setOnRefreshListener(::onSwipeRefresh)
        emptyLayoutBinding.emptyLayout?.setPrimaryOnClickListener(::onEmptyButtonClick)
    }

    private fun onSwipeRefresh() {
        viewModel.refresh()
    }

    private fun onPullRefresh() {
        viewModel.refresh()
    }

    private fun onEmptyButtonClick(view: View?) {
        viewModel.refresh()
    }

    private fun showLoading() {
        // The first call inflates the stub, and later calls only make the existing panel visible
        // again.
        if (emptyLayoutBinding == null) {
            requireBinding.emptyStub.inflate()
        } else {
            emptyLayoutBinding?.root?.visibility = View.VISIBLE
        }
        emptyLayoutBinding?.refreshLayout?.setRefreshing(false)
        emptyLayoutBinding?.emptyLayout?.apply {
            setTitle(ResourceIds.noEventsTitle)
            setText(ResourceIds.noEventsText)
            // Clears any content or button the panel may still hold from a previous error state.
            resetContent(null)
        }
        requireBinding.refresh.visibility = View.GONE
        requireBinding.progress.visibility = View.GONE
    }

    private fun showError(state: ErrorLogEventListState) {
        if (emptyLayoutBinding == null) {
            requireBinding.emptyStub.inflate()
        } else {
            emptyLayoutBinding?.root?.visibility = View.VISIBLE
        }
        emptyLayoutBinding?.refreshLayout?.setRefreshing(false)
        emptyLayoutBinding?.emptyLayout?.apply {
            setTitle(ResourceIds.errorTitle)
            // Uses the state's message directly as the body text, with a retry button that leads
            // to onEmptyButtonClick.
            setText(state.errorMessage)
            setPrimaryButton(ResourceIds.retryButton)
        }
        requireBinding.refresh.visibility = View.GONE
        requireBinding.progress.visibility = View.GONE
    }

    private fun showEmpty() {
        requireBinding.refresh.setRefreshing(false)
        requireBinding.refresh.visibility = View.GONE
        // Shows only the progress bar, hiding the list and any inflated empty panel.
        requireBinding.progress.visibility = View.VISIBLE
        emptyLayoutBinding?.root?.visibility = View.GONE
    }

    private fun readAllowArgument(): Boolean {
        // Defaults to true when the fragment has no arguments or the "allow" key is missing.
        return arguments?.getBoolean("allow", true) ?: true
    }

    companion object {
        /**
         * Stores the flag under "allow", which readAllowArgument reads back when an event is
         * opened.
         */
        fun newInstance(allow: Boolean): NotificationsFragment4 {
            val fragment = NotificationsFragment4()
            val bundle = Bundle().apply {
                putBoolean("allow", allow)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
