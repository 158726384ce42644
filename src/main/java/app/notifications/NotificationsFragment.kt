/*
 * Hosts the notifications screen: a grid of log events plus an optional child fragment for unread
 * content alerts, with an empty or error panel inflated from a view stub when needed. Two
 * activity-scoped view models feed it; whichever LiveData emits, the fragment reads the other
 * one's latest value and passes both to applyState, which picks one of four display paths. Views,
 * listeners and bindings are created in onCreateView and released in onDestroyView, so
 * getBinding() is only valid between those two calls. A main-thread handler delays layout-mode
 * switches, and back-stack and side-panel listeners are held only while the fragment is resumed.
 */
package app.notifications

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.ListItemAnimator
import app.device.state.IntentProvider
import app.eventlog.LogEventAdapter
import app.eventlog.LogEventCallback
import app.eventlog.LogEventItemDecoration
import app.eventlog.LogEventListener
import app.logevent.model.AvailableLogEventListState
import app.logevent.model.ErrorLogEventListState
import app.logevent.model.LoadingLogEventListState
import app.logevent.model.LogEventListState
import app.logevent.model.NoEventsLogEventListState
import app.permission2.GridColumnOrientation
import app.permission2.LayoutMode
import app.permission2.OrientationChangeListener
import app.permission2.FragmentCallbacks
import app.permission2.getDashboardRepository
import app.permission2.openParentStartMenu
import app.resources3.LayoutIds
import app.resources5.ResourceIds
import app.screen.hilt.ContentAlertListFragment2
import app.ui.binding8.EmptyRefreshBinding
import app.ui.binding8.SimpleLogoPagerBinding
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.logevents.content.viewmodel.UnreadContentAlertListViewModel
import cc.zenbefen.logevents.notifications.viewmodel.NotificationsViewModel
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.addLoadMoreListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.AppBarStateListener
import contentstate.AvailableContentEventListState
import contentstate.ContentEventListState
import contentstate.ErrorContentEventListState
import contentstate.IdleContentEventListState
import contentstate.LoadingContentEventListState

class NotificationsFragment : TabHostFragmentD() {

    companion object {
        /**
         * Stores the flag under "allow"; getAllowArgument reads it back and passes it into every
         * device intent built when an event is clicked.
         */
        fun newInstance(allow: Boolean): NotificationsFragment {
            val fragment: NotificationsFragment = NotificationsFragment()
            val args: Bundle = Bundle()
            args.putBoolean("allow", allow)
            fragment.setArguments(args)
            return fragment
        }
    }

    lateinit var intentProvider: IntentProvider

    lateinit var screenHandler: FragmentCallbacks

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding() relies on this with a
     * non-null assertion.
     */
    private var binding: SimpleLogoPagerBinding? = null
    /**
     * Stays null until the view stub is inflated, because the stub's inflate listener is what
     * assigns it.
     */
    private var emptyStateBinding: EmptyRefreshBinding? = null
    /**
     * One instance serves as both the grid's span-size lookup and the adapter's callback, so span
     * counts and item changes reach the same object.
     */
    private var spanSizeLookup: LogEventCallback? = null
    /**
     * Kept so onDestroyView can remove the exact listener that addLoadMoreListener returned.
     */
    private var loadMoreListener: RecyclerView.OnScrollListener? = null
    /**
     * Updated in applyConfiguration; true when the configuration orientation is 2, the landscape
     * value.
     */
    private var landscape: Boolean = false

    private val notificationsViewModel: NotificationsViewModel by activityViewModels()

    private val unreadAlertsViewModel: UnreadContentAlertListViewModel by activityViewModels()

    // Message 201 switches the layout mode; arg1 is 1 for the wide layout.
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                if (message.what == 201) {
                    // The helper may be null, for example before it has been created; the message
                    // still counts as handled.
                    val layoutMode: LayoutMode? = getOrientationHelper()
                    if (layoutMode != null) {
                        if (message.arg1 == 1) {
                            layoutMode.applyWideLayout(true)
                        } else {
                            layoutMode.applyNarrowLayout(true)
                        }
                    }
                    return true
                } else {
                    return false
                }
            }
        })
    }

    /**
     * Read only by scrollListener; it is left at IDLE here, so that check passes only if something
     * assigns EXPANDED.
     */
    private var appBarState: AppBarStateListener.AppBarState = AppBarStateListener.AppBarState.IDLE

    private val scrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 1 is RecyclerView's dragging state, so the enabled flag is recomputed only
                // when dragging stops or a fling settles, not while the finger is down.
                if (newState != 1) {
                    // The list stays enabled only when the app bar is expanded and item 0 is fully
                    // visible; any other combination disables it.
                    recyclerView.setEnabled(
                        this@NotificationsFragment.appBarState == AppBarStateListener.AppBarState.EXPANDED &&
                            (recyclerView.getLayoutManager() as GridLayoutManager).findFirstCompletelyVisibleItemPosition() == 0
                    )
                }
            }
        }
    }

    private val layoutChangeListener: OrientationChangeListener by lazy {
        // Layout changes are batched. Each change posts message 201 after 50 ms with arg1 = 1 for
        // wide, and mainHandler then applies the matching layout mode.
        OrientationChangeListener { wide ->
            mainHandler.sendMessageDelayed(
                mainHandler.obtainMessage(
                    201,
                    if (wide) 1 else 0,
                    0,
                    null
                ),
                50L
            )
        }
    }

    private val notificationClickListener: LogEventListener by lazy {
        object : LogEventListener {
            override fun onLogEvent(logEvent: LogEvent) {
                // A click does nothing unless the dashboard repository's welteRa exists and holds
                // a tile for the event's device id; a null intent from the provider is also
                // ignored.
                val welteRa = getDashboardRepository().welteRa
                if (welteRa?.getTileByDeviceId(logEvent.getDeviceId()) != null) {
                    val intent = intentProvider.getDeviceIntent(
                        requireContext(),
                        logEvent.getDeviceId(),
                        logEvent,
                        getAllowArgument()
                    )
                    if (intent != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private val backStackListener: FragmentManager.OnBackStackChangedListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            // Redraws item decorations after each back-stack change so spacing matches the current
            // layout.
            getBinding().recyclerView.invalidateItemDecorations()
        }
    }

    private val sidePanelListener: SidePanelListener by lazy {
        object : SidePanelListener {
            override fun onSidePanelToggled(open: Boolean) {
                // Decorations are redrawn only in landscape when the side panel closes; opening
                // it, or any toggle in portrait, does nothing.
                if (this@NotificationsFragment.landscape && !open) {
                    this@NotificationsFragment.getBinding().recyclerView.invalidateItemDecorations()
                }
            }
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        val recyclerView: RecyclerView = getBinding().recyclerView
        return object : GridColumnOrientation(recyclerView, 1) {
            override fun applyConfiguration(configuration: Configuration, wide: Boolean, force: Boolean) {
                // The superclass runs first, so the landscape flag is updated after the base
                // configuration has been applied.
                super.applyConfiguration(configuration, wide, force)
                landscape = configuration.orientation == 2
            }

            override fun setSpanCount(spanCount: Int) {
                // The span lookup learns the new count before the layout manager receives it, so
                // span sizes already match when the grid re-lays out.
                spanSizeLookup?.onSpanCountChanged(getNotificationAdapter(), spanCount)
                super.setSpanCount(spanCount)
            }

            override fun computeSpanCount(wide: Boolean, force: Boolean): Int {
                // Always returns 2 columns, whatever the wide and force flags say.
                return 2
            }
        }
    }

    private fun showEmptyState() {
        if (emptyStateBinding == null) {
            // Inflating the stub fires its inflate listener synchronously, which sets
            // emptyStateBinding before the null check below; on later calls the panel is only made
            // visible again.
            getBinding().stub.inflate()
        } else {
            emptyStateBinding?.getRoot()?.setVisibility(View.VISIBLE)
        }

        val emptyBinding: EmptyRefreshBinding? = emptyStateBinding
        if (emptyBinding != null) {
            emptyBinding.refreshLayout.setRefreshing(false)
            val emptyLayout = emptyBinding.emptyLayout
            emptyLayout.setTitle(ResourceIds.emptyTitle)
            emptyLayout.setText(ResourceIds.emptyText)
            // The empty state shows no primary content, unlike the error panel, which shows a
            // retry button.
            emptyLayout.setPrimaryContent(null)
        }

        this.getBinding().refreshLayout.setVisibility(View.GONE)
        this.getBinding().progressLayout.setVisibility(View.GONE)
        // Only the first child fragment is removed, which is the alert list added by
        // showListState.
        if (this.childFragmentManager.fragments.isNotEmpty()) {
            this.childFragmentManager.commit {
                remove(this@NotificationsFragment.childFragmentManager.fragments[0])
            }
        }
    }

    private fun showError(errorState: ErrorLogEventListState) {
        if (emptyStateBinding == null) {
            getBinding().stub.inflate()
        } else {
            emptyStateBinding?.getRoot()?.setVisibility(View.VISIBLE)
        }

        val emptyBinding: EmptyRefreshBinding? = emptyStateBinding
        if (emptyBinding != null) {
            emptyBinding.refreshLayout.setRefreshing(false)
            val emptyLayout = emptyBinding.emptyLayout
            emptyLayout.setTitle(ResourceIds.errorTitle)
            // The message comes from the log-event error state; the content state's own error is
            // not shown.
            emptyLayout.setText(errorState.errorMessage)
            emptyLayout.setPrimaryButton(ResourceIds.retryButton)
        }

        getBinding().refreshLayout.setVisibility(View.GONE)
        getBinding().progressLayout.setVisibility(View.GONE)
        if (this.childFragmentManager.fragments.isNotEmpty()) {
            this.childFragmentManager.commit {
                remove(this@NotificationsFragment.childFragmentManager.fragments[0])
            }
        }
    }

    /**
     * Despite the name, this shows the progress layout and hides the list and the empty panel.
     * applyState uses it while either source is idle or loading.
     */
    private fun showContent() {
        getBinding().refreshLayout.setRefreshing(false)
        getBinding().refreshLayout.setVisibility(View.GONE)
        getBinding().progressLayout.setVisibility(View.VISIBLE)
        emptyStateBinding?.getRoot()?.setVisibility(View.GONE)

        if (this.childFragmentManager.fragments.isNotEmpty()) {
            this.childFragmentManager.commit {
                remove(this@NotificationsFragment.childFragmentManager.fragments[0])
            }
        }
    }

    private fun applyState(contentState: ContentEventListState, logState: LogEventListState) {
        // Idle content or loading log events always leads to showContent. Otherwise both must be
        // loading/no-events to show the empty panel, or both errors to show the error panel. Any
        // other mix goes to showListState; for example, available content with no log events shows
        // the alert fragment and an unchanged grid.
        if (contentState !is IdleContentEventListState && logState !is LoadingLogEventListState) {
            if (contentState is LoadingContentEventListState && logState is NoEventsLogEventListState) {
                this.showEmptyState()
            } else if (contentState is ErrorContentEventListState && logState is ErrorLogEventListState) {
                this.showError(logState)
            } else {
                this.showListState(contentState, logState)
            }
        } else {
            this.showContent()
        }
    }

    private fun getAllowArgument(): Boolean {
        val arguments: Bundle? = this.getArguments()
        // Defaults to true when there are no arguments or the key is missing.
        var allow: Boolean = true
        if (arguments != null) {
            allow = arguments.getBoolean("allow", true)
        }

        return allow
    }

    private fun getBinding(): SimpleLogoPagerBinding {
        return this.binding!!
    }

    private fun getNotificationAdapter(): LogEventAdapter {
        // The cast holds because onCreateView always installs a LogEventAdapter.
        return this.getBinding().recyclerView.getAdapter() as LogEventAdapter
    }

    private fun showListState(contentState: ContentEventListState, logState: LogEventListState) {
        getBinding().refreshLayout.setRefreshing(false)
        getBinding().refreshLayout.setVisibility(View.VISIBLE)
        getBinding().progressLayout.setVisibility(View.GONE)
        emptyStateBinding?.getRoot()?.setVisibility(View.GONE)

        // The alert fragment is added only when none is present, so repeated emissions of
        // available content don't stack copies.
        if (contentState is AvailableContentEventListState && this.childFragmentManager.fragments.isEmpty()) {
            this.childFragmentManager.commit {
                replace(this@NotificationsFragment.getBinding().fragmentContainer.getId(), ContentAlertListFragment2())
            }
        }

        if (logState is AvailableLogEventListState) {
            val adapter: LogEventAdapter = this.getNotificationAdapter()
            // The second argument is true while more pages may follow, and false once endReached
            // is set.
            adapter.setEvents(logState.events, !logState.endReached)
            // Called after setEvents so the span lookup sees the new item list before decorations
            // are invalidated.
            spanSizeLookup?.onItemsChanged(this.getNotificationAdapter())
            this.getBinding().recyclerView.invalidateItemDecorations()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Called from onCreate, before any view exists; onFragmentStarted follows in
        // onViewCreated.
        this.screenHandler.onFragmentStopped(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val binding: SimpleLogoPagerBinding = SimpleLogoPagerBinding.inflate(inflater, container, false)
        this.binding = binding
        BackgroundStyler.applyBackground(binding.getRoot(), LayoutIds.notificationsBackground)
        binding.getRoot().setAppBarInsetsListenerFlagged(binding.logoAppBar)
        val appBar = binding.logoAppBar
        appBar.setNavigationZenbefenIcon(ResourceIds.navigationIcon)
        // The navigation icon opens the parent's start menu; onDestroyView clears this lambda.
        appBar.onNavigationClick = { this@NotificationsFragment.openParentStartMenu() }
        if (this.getActivity() is HeaderFragmentListener) {
            (this.getActivity() as HeaderFragmentListener).attachHeader(this, appBar)
        }

        this.screenHandler.onHeaderChanged(this, appBar)
        // The same refresh action is wired to both the panel's pull-to-refresh and its primary
        // button; in the error state that button is the retry button.
        binding.stub.setOnInflateListener { _, inflated ->
            emptyStateBinding = EmptyRefreshBinding.bind(inflated)
            emptyStateBinding?.refreshLayout?.setOnRefreshListener {
                notificationsViewModel.refresh()
                unreadAlertsViewModel.loadTimeline()
            }
            emptyStateBinding?.emptyLayout?.setPrimaryOnClickListener {
                notificationsViewModel.refresh()
                unreadAlertsViewModel.loadTimeline()
            }
        }
        // Every refresh path reloads both sources: log events through refresh and content alerts
        // through loadTimeline.
        binding.refreshLayout.setOnRefreshListener {
            notificationsViewModel.refresh()
            unreadAlertsViewModel.loadTimeline()
        }
        binding.recyclerView.addOnScrollListener(this.scrollListener)
        // Pull to refresh is only enabled while the content is scrolled to the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                binding.refreshLayout.setEnabled(scrollY == 0)
            })
        } else {
            // Before API 23 a View has no scroll-change listener, so the view tree observer is
            // used and scrollY is read directly.
            binding.scrollView.getViewTreeObserver().addOnScrollChangedListener {
                binding.refreshLayout.setEnabled(binding.scrollView.getScrollY() == 0)
            }
        }

        this.spanSizeLookup = LogEventCallback()

        // Nested scrolling is turned off on both the scroll view and the list, so the outer scroll
        // view moves the content and the grid does not scroll on its own.
        binding.scrollView.setNestedScrollingEnabled(false)
        val recyclerView: RecyclerView = binding.recyclerView
        // Reaching the end of the list asks the view model for the next page.
        this.loadMoreListener = recyclerView.addLoadMoreListener {
            notificationsViewModel.loadMore()
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.setNestedScrollingEnabled(false)
        // The grid starts with 1 span; the orientation helper later sets the real count through
        // setSpanCount.
        val layoutManager: GridLayoutManager = GridLayoutManager(inflater.getContext(), 1)
        layoutManager.setSpanSizeLookup(this.spanSizeLookup)
        recyclerView.setLayoutManager(layoutManager)
        val adapter: LogEventAdapter = LogEventAdapter()
        adapter.callback = this.spanSizeLookup
        adapter.listener = this.notificationClickListener
        recyclerView.setAdapter(adapter)
        recyclerView.setItemAnimator(ListItemAnimator())
        recyclerView.addOnLayoutChangeListener(this.layoutChangeListener)
        // The decoration takes the list's top padding as it is at creation time.
        recyclerView.addItemDecoration(LogEventItemDecoration(recyclerView.getPaddingTop()))
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.screenHandler.onFragmentDestroyed(this)
        // Pending layout-mode messages are dropped so none runs against a destroyed view.
        this.mainHandler.removeMessages(201)
        val binding: SimpleLogoPagerBinding? = this.binding
        if (binding != null) {
            binding.logoAppBar.onNavigationClick = null
            // A stub that was never inflated still holds its inflate listener, so the listener is
            // cleared only in that case.
            if (this.emptyStateBinding == null) {
                binding.stub.setOnInflateListener(null)
            }

            binding.refreshLayout.setOnRefreshListener(null)
            val recyclerView: RecyclerView = binding.recyclerView
            val loadMoreListener: RecyclerView.OnScrollListener? = this.loadMoreListener
            if (loadMoreListener != null) {
                recyclerView.removeOnScrollListener(loadMoreListener)
            }

            recyclerView.removeOnScrollListener(this.scrollListener)
            recyclerView.removeOnLayoutChangeListener(this.layoutChangeListener)
            val adapter: LogEventAdapter = recyclerView.getAdapter() as LogEventAdapter
            // Detaching the callback and click listener stops the adapter from holding objects
            // that reference this fragment.
            adapter.callback = null
            adapter.listener = null
        }

        val emptyBinding: EmptyRefreshBinding? = this.emptyStateBinding
        if (emptyBinding != null) {
            emptyBinding.refreshLayout.setOnRefreshListener(null)
            emptyBinding.emptyLayout.setPrimaryOnClickListener(null)
        }

        this.emptyStateBinding = null
        // After this, getBinding() throws until onCreateView runs again.
        this.binding = null
        this.loadMoreListener = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: the back-stack and side-panel listeners are active only while the
        // fragment is resumed.
        this.getActivity()?.getSupportFragmentManager()?.removeOnBackStackChangedListener(this.backStackListener)

        if (this.getActivity() is SidePanelContainer) {
            (this.getActivity() as SidePanelContainer).onWidgetTouchEnd(this.sidePanelListener)
        }
    }

    override fun onResume() {
        super.onResume()
        this.getActivity()?.getSupportFragmentManager()?.addOnBackStackChangedListener(this.backStackListener)

        if (this.getActivity() is SidePanelContainer) {
            (this.getActivity() as SidePanelContainer).onWidgetTouchStart(this.sidePanelListener)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        ViewCompat.requestApplyInsets(view)
        this.screenHandler.onFragmentStarted(this)

        // Each observer combines its own new value with the other source's current value. A
        // missing content value counts as idle, and a missing log value counts as loading, so
        // either gap leads to showContent.
        this.notificationsViewModel.eventsData.observe(this.getViewLifecycleOwner()) { logState ->
            val contentState: ContentEventListState =
                this@NotificationsFragment.unreadAlertsViewModel.getEventsState().getValue()
                    ?: IdleContentEventListState
            this@NotificationsFragment.applyState(contentState, logState)
        }
        this.notificationsViewModel.errorsData.observe(this.getViewLifecycleOwner()) { errorMessage ->
            if (!errorMessage.isNullOrEmpty()) {
                ZenbefenSnackbar.makeErrorTitle(
                    this@NotificationsFragment.getBinding().getRoot(),
                    errorMessage
                ).show()
            }
        }
        this.unreadAlertsViewModel.getEventsState().observe(this.getViewLifecycleOwner()) { contentState ->
            val logState: LogEventListState =
                this@NotificationsFragment.notificationsViewModel.eventsData.getValue()
                    ?: LoadingLogEventListState
            this@NotificationsFragment.applyState(contentState, logState)
        }
        // Both loads start each time the view is created, after the observers are registered, so
        // their first results reach applyState.
        this.unreadAlertsViewModel.loadTimeline()
        this.notificationsViewModel.refresh()
    }
}
