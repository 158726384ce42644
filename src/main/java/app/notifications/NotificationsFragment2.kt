/*
 * Shows a grid of log events together with an optional child fragment of content alerts, and
 * switches between a progress view, an empty or error view and the list by combining the states of
 * two activity-scoped view models. onCreateView builds the binding and wires the RecyclerView: one
 * LogEventCallback serves as span lookup and adapter callback, and a load-more listener pages the
 * events. onViewCreated observes both view models; each observer reads the other model's latest
 * value and hands the pair to dispatchState. Layout changes on the list are posted through
 * mainHandler and applied to the orientation helper 50 ms later. The bindings exist only between
 * onCreateView and onDestroyView, which detaches the listeners, cancels pending messages and
 * clears the references.
 */
package app.notifications

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.state.IntentProvider
import app.logevent.model.AvailableLogEventListState
import app.logevent.model.ErrorLogEventListState
import app.logevent.model.LoadingLogEventListState
import app.logevent.model.LogEventListState
import app.logevent.model.NoEventsLogEventListState
import app.logevent.model.ListSpacing
import app.eventlog.LogEventAdapter
import app.eventlog.LogEventCallback
import app.eventlog.LogEventListener
import app.resources3.LayoutIds
import app.permission2.GridColumnOrientation
import app.permission2.LayoutMode
import app.permission2.OrientationChangeListener
import app.navigation.currentDashboard
import app.navigation.navigateBack
import app.screen.hilt.ContentAlertListFragment2
import app.resources5.ResourceIds
import app.ui.animation.IdleItemAnimator
import app.ui.binding8.DetailScreenBinding
import app.ui.binding8.EmptyRefreshBinding
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.core.activity.WidgetTouchListener
import cc.zenbefen.logevents.content.viewmodel.UnreadContentAlertListViewModel
import cc.zenbefen.logevents.notifications.viewmodel.NotificationsViewModel
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.addLoadMoreListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.AppBarStateListener
import contentstate.AvailableContentEventListState
import contentstate.ContentEventListState
import contentstate.ErrorContentEventListState
import contentstate.IdleContentEventListState
import contentstate.LoadingContentEventListState

class NotificationsFragment2 : ScreenInjectedFragment() {

    /**
     * Must be assigned before the first event click reaches onLogEventClick, or reading it throws.
     */
    lateinit var intentProvider: IntentProvider
    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: DetailScreenBinding? = null
    /**
     * Set by onEmptyInflated when the stub inflates; null means the stub has not been inflated
     * yet, which the show methods use to choose between inflating it and just making it visible.
     */
    private var emptyStateBinding: EmptyRefreshBinding? = null
    /**
     * The same instance is the grid's span size lookup and the adapter callback, and it is told
     * about span changes and new events.
     */
    private var listObserver: LogEventCallback? = null
    /**
     * Kept so onDestroyView can remove the exact listener returned by addLoadMoreListener.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Written by the orientation helper's onConfigurationChanged and read by sidePanelListener.
     */
    private var isLandscape = false
    private val notificationsViewModel: NotificationsViewModel by activityViewModels()
    private val unreadViewModel: UnreadContentAlertListViewModel by activityViewModels()

    // Applies the layout change posted by layoutChangeListener
    private val mainHandler: Handler by lazy {
        // arg1 carries the orientation: 1 applies landscape and anything else applies portrait.
        // Returning false for other codes leaves those messages unhandled by this callback.
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == MSG_APPLY_CONFIG) {
                if (msg.arg1 == 1) {
                    orientationHelper?.applyLandscape(true)
                } else {
                    orientationHelper?.applyPortrait(true)
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Runs on every scroll state change except the start of a drag, so the list is re-evaluated
     * once scrolling settles or flings. It stays enabled only while appBarState is EXPANDED and
     * the layout manager's i2() returns 0.
     */
    private val appBarScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    recyclerView.isEnabled = appBarState == AppBarStateListener.AppBarState.EXPANDED &&
                        (recyclerView.layoutManager as GridLayoutManager).i2() == 0
                }
            }
        }
    }

    /**
     * Registered as a layout change listener on the list. Each layout change posts
     * MSG_APPLY_CONFIG with arg1 1 for landscape or 0 otherwise, delayed 50 ms, so the helper is
     * applied after the triggering layout callback has returned.
     */
    private val layoutChangeListener: OrientationChangeListener by lazy {
        OrientationChangeListener { landscape ->
            mainHandler.sendMessageDelayed(
                mainHandler.obtainMessage(
                    MSG_APPLY_CONFIG,
                    if (landscape) 1 else 0,
                    0,
                    null
                ),
                50L
            )
        }
    }

    /**
     * A click opens a screen only when the current dashboard's welteRa exists and has a tile for
     * the event's device id; otherwise, or when the provider returns a null intent, the click does
     * nothing.
     */
    private val logEventListener: LogEventListener by lazy {
        object : LogEventListener {
            override fun onLogEventClick(logEvent: LogEvent) {
                val welteRa = currentDashboard(this@NotificationsFragment2).welteRa
                if (welteRa?.getTileByDeviceId(logEvent.deviceId) != null) {
                    val intent = intentProvider.getIntent(
                        requireContext(),
                        logEvent.deviceId,
                        logEvent,
                        isAllowed()
                    )
                    if (intent != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Added in onResume and removed in onPause; in landscape, closing the side panel stops any
     * fling in progress.
     */
    private val sidePanelListener: SidePanelListener by lazy {
        SidePanelListener { open: Boolean ->
            if (isLandscape && !open) {
                requireBinding().list.stopScroll()
            }
        }
    }

    /**
     * Any back stack change stops the list's scrolling; registered only while resumed, so the
     * binding is present when it fires.
     */
    private val backStackListener: FragmentManager.OnBackStackChangedListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            requireBinding().list.stopScroll()
        }
    }

    private var appBarState = AppBarStateListener.AppBarState.IDLE

    /**
     * Reads the flag stored by newInstance; a missing bundle or missing key both yield true.
     */
    private fun isAllowed(): Boolean {
        return arguments?.getBoolean("allow", true) ?: true
    }

    /**
     * Calls requireBinding, so it must run after onCreateView. The grid starts at one column but
     * getSpanCount always reports 2, whatever the orientation or width flags.
     */
    override fun createOrientationHelper(): LayoutMode {
        val list = requireBinding().list
        return object : GridColumnOrientation(list, 1) {
            override fun onConfigurationChanged(
                config: Configuration,
                fromChild: Boolean,
                fromChange: Boolean
            ) {
                super.onConfigurationChanged(config, fromChild, fromChange)
                // 2 is Configuration.ORIENTATION_LANDSCAPE.
                isLandscape = config.orientation == 2
            }

            override fun getSpanCount(isLandscape2: Boolean, isWide: Boolean): Int {
                return 2
            }

            override fun setSpanCount(spanCount: Int) {
                // The callback hears the new count before the base class applies it.
                listObserver?.onSpan(notificationAdapter, spanCount)
                super.setSpanCount(spanCount)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val detailScreenBinding = DetailScreenBinding.inflate(inflater, container, false)
        binding = detailScreenBinding
        BackgroundStyler.applyBackground(
            detailScreenBinding.root,
            LayoutIds.contentLayout
        )
        detailScreenBinding.root.setAppBarInsetsListenerFlagged(detailScreenBinding.appbar)
        detailScreenBinding.appbar.hideBackButton()
        detailScreenBinding.appbar.setOnNavigationClick {
            navigateBack(this)
        }
        // ViewStub calls this listener during inflate(), so emptyStateBinding is already set when
        // the show methods read it right after inflating.
        detailScreenBinding.emptyStub.setOnInflateListener { stub, view -> onEmptyInflated(stub, view) }
        detailScreenBinding.refresh.setOnRefreshListener { onListRefresh() }
        detailScreenBinding.list.addOnScrollListener(appBarScrollListener)
        // View.setOnScrollChangeListener needs API 23. Older versions fall back to the view tree
        // observer. Either way, refresh is enabled only while the content is at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            detailScreenBinding.scrollContent
                .setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    detailScreenBinding.refresh.isEnabled = scrollY == 0
                })
        } else {
            detailScreenBinding.scrollContent.viewTreeObserver
                .addOnScrollChangedListener {
                    detailScreenBinding.refresh.isEnabled =
                        detailScreenBinding.scrollContent.scrollY == 0
                }
        }
        // Created before the layout manager and adapter because both receive it.
        listObserver = LogEventCallback()
        detailScreenBinding.scrollContent.isNestedScrollingEnabled = false
        val recyclerView = detailScreenBinding.list
        // Reaching the end of the list asks the view model for the next page.
        scrollListener = recyclerView.addLoadMoreListener {
            notificationsViewModel.loadNextPage()
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // Starts with one span; the orientation helper can change it later through setSpanCount.
        val gridLayoutManager = GridLayoutManager(inflater.context, 1)
        gridLayoutManager.setSpanSizeLookup(listObserver)
        recyclerView.layoutManager = gridLayoutManager
        val logEventAdapter = LogEventAdapter()
        logEventAdapter.setCallback(listObserver)
        logEventAdapter.setEventListener(logEventListener)
        recyclerView.adapter = logEventAdapter
        recyclerView.itemAnimator = IdleItemAnimator()
        recyclerView.addOnLayoutChangeListener(layoutChangeListener)
        // Spacing uses the list's top padding as read at this moment, before any inset changes.
        recyclerView.addItemDecoration(ListSpacing(recyclerView.paddingTop))
        return detailScreenBinding.root
    }

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView, for
     * example from a late callback.
     */
    private fun requireBinding(): DetailScreenBinding {
        return binding!!
    }

    private fun onEmptyInflated(
        viewStub: ViewStub,
        view: View
    ) {
        val emptyRefreshBinding = EmptyRefreshBinding.bind(view)
        emptyStateBinding = emptyRefreshBinding
        emptyRefreshBinding.refreshLayout.setOnRefreshListener { onSwipeRefresh() }
        emptyRefreshBinding.emptyLayout.setPrimaryOnClickListener { clicked -> onEmptyRetry(clicked) }
    }

    /**
     * The swipe on the empty view, the retry button and the list's own refresh all reload both
     * view models in the same way.
     */
    private fun onSwipeRefresh() {
        notificationsViewModel.refresh()
        unreadViewModel.loadTimeline()
    }

    private fun onEmptyRetry(
        view: View
    ) {
        notificationsViewModel.refresh()
        unreadViewModel.loadTimeline()
    }

    private fun onListRefresh() {
        notificationsViewModel.refresh()
        unreadViewModel.loadTimeline()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the app bar insets listener installed in onCreateView receives
        // them.
        ViewCompat.requestApplyInsets(view)
        notificationsViewModel.getEvents().observe(viewLifecycleOwner) { logEventListState ->
            val value = unreadViewModel.getState().value ?: IdleContentEventListState
            dispatchState(value, logEventListState)
        }
        notificationsViewModel.getErrors()
            .observe(viewLifecycleOwner) { str ->
                if (!str.isNullOrEmpty()) {
                    ZenbefenSnackbar.makeErrorTitle(requireBinding().root, str).show()
                }
            }
        unreadViewModel.getState().observe(viewLifecycleOwner) { contentEventListState ->
            val value = notificationsViewModel.getEvents().value ?: LoadingLogEventListState
            dispatchState(contentEventListState, value)
        }
        unreadViewModel.loadTimeline()
        notificationsViewModel.refresh()
    }

    /**
     * Branches are tested in order and the first match wins. Examples: (Idle, any) or (any,
     * Loading) shows progress; (Loading, NoEvents) shows the empty view; (Error, Error) shows the
     * error; every other pair, such as (Available, NoEvents) or (Error, Available), goes to
     * showListState.
     */
    private fun dispatchState(state: ContentEventListState, eventState: LogEventListState) {
        if (state is IdleContentEventListState || eventState is LoadingLogEventListState) {
            showContent()
        } else if (state is LoadingContentEventListState && eventState is NoEventsLogEventListState) {
            showEmptyState()
        } else if (state is ErrorContentEventListState && eventState is ErrorLogEventListState) {
            showError(eventState)
        } else {
            showListState(
                state,
                eventState
            )
        }
    }

    /**
     * Inflates the stub the first time and afterwards only shows it, then fills in the error
     * title, the message from the state and a retry button. The list container and progress are
     * hidden and the alert child fragment is removed.
     */
    private fun showError(state: ErrorLogEventListState) {
        if (emptyStateBinding == null) {
            requireBinding().emptyStub.inflate()
        } else {
            emptyStateBinding?.root?.visibility = View.VISIBLE
        }
        val emptyState = emptyStateBinding
        if (emptyState != null) {
            emptyState.refreshLayout.isRefreshing = false
            val zenbefenIconEmptyLayout = emptyState.emptyLayout
            zenbefenIconEmptyLayout.setTitle(ResourceIds.errorTitle)
            zenbefenIconEmptyLayout.setText(state.errorMessage)
            zenbefenIconEmptyLayout.setPrimaryButton(ResourceIds.retry)
        }
        requireBinding().refresh.visibility = View.GONE
        requireBinding().progress.visibility = View.GONE
        removeFragments()
    }

    /**
     * Shows only the progress view: the refresh container is hidden, its spinner stopped, the
     * empty view hidden and the child fragment removed.
     */
    private fun showContent() {
        requireBinding().refresh.isRefreshing = false
        requireBinding().refresh.visibility = View.GONE
        requireBinding().progress.visibility = View.VISIBLE
        emptyStateBinding?.root?.visibility = View.GONE
        removeFragments()
    }

    /**
     * The alert fragment is added only when the unread state is Available and no child fragment
     * exists, so repeated dispatches do not stack copies. Events are submitted only for an
     * Available event state; the second argument is true while more pages remain. Any other event
     * state leaves the adapter's items unchanged.
     */
    private fun showListState(
        state: ContentEventListState,
        eventState: LogEventListState
    ) {
        requireBinding().refresh.isRefreshing = false
        requireBinding().refresh.visibility = View.VISIBLE
        requireBinding().progress.visibility = View.GONE
        emptyStateBinding?.root?.visibility = View.GONE
        if (state is AvailableContentEventListState && childFragmentManager.fragments.isEmpty()) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.replace(
                requireBinding().fragmentHost.id,
                ContentAlertListFragment2()
            )
            beginTransaction.commit()
        }
        if (eventState is AvailableLogEventListState) {
            notificationAdapter.submit(eventState.events, !eventState.endReached)
            listObserver?.onEvents(notificationAdapter)
            requireBinding().list.stopScroll()
        }
    }

    /**
     * Same steps as showError, but with the empty title and text and a null primary button.
     */
    private fun showEmptyState() {
        if (emptyStateBinding == null) {
            requireBinding().emptyStub.inflate()
        } else {
            emptyStateBinding?.root?.visibility = View.VISIBLE
        }
        val emptyState = emptyStateBinding
        if (emptyState != null) {
            emptyState.refreshLayout.isRefreshing = false
            emptyState.emptyLayout.setTitle(ResourceIds.emptyTitle)
            emptyState.emptyLayout.setText(ResourceIds.emptyText)
            emptyState.emptyLayout.setPrimaryButton(null)
        }
        requireBinding().refresh.visibility = View.GONE
        requireBinding().progress.visibility = View.GONE
        removeFragments()
    }

    /**
     * Removes only the first child fragment; showListState adds at most one.
     */
    private fun removeFragments() {
        val fragments = childFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.remove(childFragmentManager.fragments[0])
            beginTransaction.commit()
        }
    }

    /**
     * Read from the list each time, so it is valid only while the binding exists, and it assumes
     * the LogEventAdapter set in onCreateView.
     */
    private val notificationAdapter: LogEventAdapter
        get() = requireBinding().list.adapter as LogEventAdapter

    /**
     * Mirrors onResume so both listeners are attached only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
        if (activity is WidgetTouchListener) {
            (activity as WidgetTouchListener).onWidgetTouchEnd(sidePanelListener)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackListener)
        if (activity is WidgetTouchListener) {
            (activity as WidgetTouchListener).onWidgetTouchStart(sidePanelListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending layout messages so the handler does not apply a layout after the view is
        // gone.
        mainHandler.removeMessages(MSG_APPLY_CONFIG)
        val currentBinding = binding
        if (currentBinding != null) {
            currentBinding.appbar.setOnNavigationClick(null)
            // Once the stub has inflated it is no longer in use, so its listener is cleared only
            // when it never inflated.
            if (emptyStateBinding == null) {
                currentBinding.emptyStub.setOnInflateListener(null)
            }
            currentBinding.refresh.setOnRefreshListener(null)
            val recyclerView = currentBinding.list
            val loadMoreListener = scrollListener
            if (loadMoreListener != null) {
                recyclerView.removeOnScrollListener(loadMoreListener)
            }
            recyclerView.removeOnScrollListener(appBarScrollListener)
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
            val logEventAdapter = recyclerView.adapter as LogEventAdapter
            logEventAdapter.setCallback(null)
            logEventAdapter.setEventListener(null)
        }
        val emptyState = emptyStateBinding
        if (emptyState != null) {
            emptyState.refreshLayout.setOnRefreshListener(null)
            emptyState.emptyLayout.setPrimaryOnClickListener(null)
        }
        emptyStateBinding = null
        binding = null
        scrollListener = null
    }

    companion object {
        /**
         * Message code shared by layoutChangeListener and mainHandler.
         */
        private const val MSG_APPLY_CONFIG = 201

        /**
         * Stores the flag under "allow", the key isAllowed reads.
         */
        fun newInstance(allowedArgument: Boolean): NotificationsFragment2 {
            val fragmentNew = NotificationsFragment2()
            val bundle = Bundle()
            bundle.putBoolean("allow", allowedArgument)
            fragmentNew.arguments = bundle
            return fragmentNew
        }
    }
}
