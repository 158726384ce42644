/*
 * Shows a list of log events from an activity-scoped view model and switches between a loaded
 * list, an empty or error panel inflated from a view stub, and a loading placeholder. onCreateView
 * builds the binding, grid layout manager, adapter and listeners. onViewCreated observes
 * eventsData and errorsData and starts a refresh, and onDestroyView detaches those listeners and
 * drops both bindings. When the recycler lays out, a delayed main-thread message applies the wide
 * or narrow layout through the orientation helper. Tapping an event opens a device screen only if
 * the dashboard has a tile for that event's device.
 */
package app.notifications

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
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
import app.permission2.FragmentCallbacks
import app.permission2.GridColumnOrientation
import app.permission2.LayoutMode
import app.permission2.OrientationChangeListener
import app.permission2.getDashboardRepository
import app.permission2.openParentStartMenu
import app.resources3.LayoutIds
import app.resources5.ResourceIds
import app.ui.binding8.EmptyRefreshBinding
import app.ui.binding8.SimpleLogoProgressListBinding
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.logevents.notifications.viewmodel.NotificationsViewModel
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.addLoadMoreListener
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

class NotificationsFragment3 : TabHostFragmentE() {

    /**
     * Must be assigned before use; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var intentProvider: IntentProvider
    /**
     * Must be assigned before onCreate, which already calls it.
     */
    lateinit var screenHandler: FragmentCallbacks

    /**
     * Scoped to the activity, so the same instance and its data outlive this fragment's view and
     * are shared with other fragments of the activity.
     */
    private val viewModel: NotificationsViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: SimpleLogoProgressListBinding? = null
    /**
     * Stays null until the stub is first inflated by showEmptyState or showErrorState.
     */
    private var emptyBinding: EmptyRefreshBinding? = null
    /**
     * The same LogEventCallback serves as the grid's span size lookup and the adapter's callback.
     */
    private var spanSizeLookup: LogEventCallback? = null
    /**
     * Kept so onDestroyView can remove the listener that addLoadMoreListener returned.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Written by the orientation helper's applyConfiguration and read by the side panel listener.
     */
    private var landscape: Boolean = false

    // Applies the wide or narrow layout once the posted layout change is delivered.
    private val messageHandler: Handler by lazy {
        // arg1 is 1 for landscape, as set by layoutChangeListener. Returning false leaves other
        // message codes unhandled.
        Handler(Looper.getMainLooper()) { message ->
            if (message.what == MSG_LAYOUT_CHANGED) {
                if (message.arg1 == 1) {
                    getOrientationHelper()?.applyWideLayout(true)
                } else {
                    getOrientationHelper()?.applyNarrowLayout(true)
                }
                return@Handler true
            }
            false
        }
    }

    private val layoutChangeListener: OrientationChangeListener by lazy {
        // Registered on the recycler in onCreateView. Each call posts a message after 50 ms, and
        // onDestroyView removes pending messages so none runs after the view is gone.
        OrientationChangeListener { landscape: Boolean ->
            messageHandler.sendMessageDelayed(
                    messageHandler.obtainMessage(MSG_LAYOUT_CHANGED, if (landscape) 1 else 0, 0, null),
                    50L)
        }
    }

    private val logEventListener: LogEventListener by lazy {
        object : LogEventListener {
            override fun onLogEvent(logEvent: LogEvent) {
                val welteRa = getDashboardRepository().welteRa
                // Nothing happens if welteRa is null or has no tile for the device. A null intent
                // is also ignored.
                if (welteRa?.getTileByDeviceId(logEvent.deviceId) != null) {
                    val intent = intentProvider.getDeviceIntent(requireContext(), logEvent.deviceId, logEvent, isAllowed)
                    if (intent != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private val sidePanelListener: SidePanelListener by lazy {
        object : SidePanelListener {
            override fun onSidePanelToggled(panelOpened: Boolean) {
                // Item decorations are redone only when the side panel closes while in landscape.
                if (landscape && !panelOpened) {
                    binding.recyclerView.invalidateItemDecorations()
                }
            }
        }
    }

    private val backStackListener: FragmentManager.OnBackStackChangedListener by lazy {
        // Any back stack change recomputes item decorations.
        FragmentManager.OnBackStackChangedListener { binding.recyclerView.invalidateItemDecorations() }
    }

    private val isAllowed: Boolean
        get() {
            val arguments = arguments
            // Defaults to true when there are no arguments or the key is missing.
            return arguments?.getBoolean(ARG_ALLOW, true) ?: true
        }

    private val binding: SimpleLogoProgressListBinding
        get() = _binding!!

    private val adapter: LogEventAdapter
        get() = _binding!!.recyclerView.adapter as LogEventAdapter

    private fun showLoadedState(state: AvailableLogEventListState) {
        // The second argument is true while more events can still be loaded.
        adapter.setEvents(state.events, !state.endReached)
        // The span lookup is updated after the items change so span sizes match the new list
        // before decorations are recomputed.
        spanSizeLookup?.onItemsChanged(adapter)
        binding.recyclerView.invalidateItemDecorations()
        binding.refreshLayout.isRefreshing = false
        binding.refreshLayout.visibility = View.VISIBLE
        binding.emptyLayout.visibility = View.GONE
        emptyBinding?.root?.visibility = View.GONE
    }

    /**
     * Both pull-to-refresh and the panel's primary button trigger a refresh.
     */
    private fun onEmptyStubInflated(view: View) {
        emptyBinding = EmptyRefreshBinding.bind(view)
        emptyBinding?.refreshLayout?.setOnRefreshListener { viewModel.refresh() }
        emptyBinding?.emptyLayout?.setPrimaryOnClickListener { viewModel.refresh() }
    }

    private fun showEmptyState() {
        if (emptyBinding == null) {
            // ViewStub.inflate calls the inflate listener before it returns, so emptyBinding is
            // already set for the lines below.
            binding.stub.inflate()
        } else {
            emptyBinding?.root?.visibility = View.VISIBLE
        }
        emptyBinding?.refreshLayout?.isRefreshing = false
        emptyBinding?.emptyLayout?.let { emptyLayout ->
            emptyLayout.setTitle(ResourceIds.emptyTitle)
            emptyLayout.setText(ResourceIds.emptyText)
            // Clears any retry button a previous error state left on the shared panel.
            emptyLayout.setPrimaryContent(null)
        }
        binding.refreshLayout.visibility = View.GONE
        binding.emptyLayout.visibility = View.GONE
    }

    private fun showErrorState(state: ErrorLogEventListState) {
        if (emptyBinding == null) {
            binding.stub.inflate()
        } else {
            emptyBinding?.root?.visibility = View.VISIBLE
        }
        emptyBinding?.refreshLayout?.isRefreshing = false
        emptyBinding?.emptyLayout?.let { emptyLayout ->
            emptyLayout.setTitle(ResourceIds.errorTitle)
            emptyLayout.setText(state.errorMessage)
            // A click on this button reaches the primary click listener, which calls refresh.
            emptyLayout.setPrimaryButton(ResourceIds.retryButton)
        }
        binding.refreshLayout.visibility = View.GONE
        binding.emptyLayout.visibility = View.GONE
    }

    /**
     * Loading uses the main binding's emptyLayout, not the stub's panel, and hides the list.
     */
    private fun showPlaceholderState() {
        binding.refreshLayout.isRefreshing = false
        binding.refreshLayout.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
        emptyBinding?.root?.visibility = View.GONE
    }

    override fun createOrientationHelper(): LayoutMode {
        // The grid helper wraps the same recycler that the grid layout manager drives.
        return object : GridColumnOrientation(binding.recyclerView, 1) {
            override fun applyConfiguration(config: Configuration, isDefaultChoice: Boolean, isAnim: Boolean) {
                super.applyConfiguration(config, isDefaultChoice, isAnim)
                // Configuration.ORIENTATION_LANDSCAPE is 2.
                landscape = config.orientation == 2
            }

            override fun setSpanCount(spanCount: Int) {
                // The lookup learns the new count before the layout manager applies it.
                spanSizeLookup?.onSpanCountChanged(adapter, spanCount)
                super.setSpanCount(spanCount)
            }

            override fun computeSpanCount(isEditMode: Boolean, isDefaultChoice: Boolean): Int {
                // Always two columns, whatever the mode or choice flags.
                return 2
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenHandler.onFragmentStopped(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The grid starts with one span until the orientation helper sets its count.
        val viewBinding = SimpleLogoProgressListBinding.inflate(inflater, container, false)
        _binding = viewBinding
        BackgroundStyler.applyBackground(viewBinding.root, LayoutIds.notificationsBackground)
        viewBinding.root.setAppBarInsetsListenerFlagged(viewBinding.logoAppBar, viewBinding.recyclerView)
        viewBinding.logoAppBar.setNavigationZenbefenIcon(ResourceIds.navigationIcon)
        viewBinding.logoAppBar.onNavigationClick = { openParentStartMenu() }
        // The header is attached only when the activity implements HeaderFragmentListener.
        if (activity is HeaderFragmentListener) {
            (activity as HeaderFragmentListener).attachHeader(this, viewBinding.logoAppBar)
        }
        screenHandler.onHeaderChanged(this, viewBinding.logoAppBar)
        viewBinding.stub.setOnInflateListener { _, inflated -> onEmptyStubInflated(inflated) }
        viewBinding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        val callback = LogEventCallback()
        spanSizeLookup = callback
        val recyclerView = viewBinding.recyclerView
        recyclerView.addSwipeRefreshScrollListener(viewBinding.refreshLayout)
        scrollListener = recyclerView.addLoadMoreListener { viewModel.loadMore() }
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        val layoutManager = GridLayoutManager(inflater.context, 1)
        layoutManager.spanSizeLookup = callback
        recyclerView.layoutManager = layoutManager
        val adapter = LogEventAdapter()
        adapter.callback = callback
        adapter.listener = logEventListener
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = ListItemAnimator()
        recyclerView.addOnLayoutChangeListener(layoutChangeListener)
        // The decoration gets the recycler's top padding as it is at creation time.
        recyclerView.addItemDecoration(LogEventItemDecoration(recyclerView.paddingTop))
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        screenHandler.onFragmentDestroyed(this)
        // Drops a layout message still queued, so the handler never touches a destroyed view.
        messageHandler.removeMessages(MSG_LAYOUT_CHANGED)
        val viewBinding = _binding
        if (viewBinding != null) {
            viewBinding.logoAppBar.onNavigationClick = null
            // The stub's inflate listener is cleared only if the stub was never inflated.
            if (emptyBinding == null) {
                viewBinding.stub.setOnInflateListener(null)
            }
            viewBinding.refreshLayout.setOnRefreshListener(null)
            val recyclerView = viewBinding.recyclerView
            val listener = scrollListener
            if (listener != null) {
                recyclerView.removeOnScrollListener(listener)
            }
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
            val adapter = recyclerView.adapter as LogEventAdapter
            // Clearing the callback and listener stops the adapter from holding onto this
            // fragment.
            adapter.callback = null
            adapter.listener = null
            recyclerView.removeSwipeRefreshScrollListener(viewBinding.refreshLayout)
        }
        _binding = null
        val empty = emptyBinding
        if (empty != null) {
            empty.refreshLayout.setOnRefreshListener(null)
            empty.emptyLayout.setPrimaryOnClickListener(null)
        }
        emptyBinding = null
        scrollListener = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the back stack and side panel listeners are active only while
        // the fragment is resumed.
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(backStackListener)
        if (activity is SidePanelContainer) {
            (activity as SidePanelContainer).onWidgetTouchEnd(sidePanelListener)
        }
    }

    override fun onResume() {
        super.onResume()
        // sidePanelListener is passed to onWidgetTouchStart, and onPause passes it to
        // onWidgetTouchEnd.
        activity?.supportFragmentManager?.addOnBackStackChangedListener(backStackListener)
        if (activity is SidePanelContainer) {
            (activity as SidePanelContainer).onWidgetTouchStart(sidePanelListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        screenHandler.onFragmentStarted(this)
        // Observers are tied to the view lifecycle, so they are dropped with the view. Null or
        // unknown states are ignored.
        viewModel.eventsData.observe(viewLifecycleOwner) { state: LogEventListState? ->
            if (state is AvailableLogEventListState) {
                showLoadedState(state)
            } else if (state is NoEventsLogEventListState) {
                showEmptyState()
            } else if (state is ErrorLogEventListState) {
                showErrorState(state)
            } else if (state is LoadingLogEventListState) {
                showPlaceholderState()
            }
        }
        viewModel.errorsData.observe(viewLifecycleOwner) { message: String? ->
            if (!message.isNullOrEmpty()) {
                ZenbefenSnackbar.makeErrorTitle(binding.root, message).show()
            }
        }
        // A refresh runs every time the view is created, including after returning from the back
        // stack.
        viewModel.refresh()
    }

    companion object {

        private const val ARG_ALLOW = "allow"
        /**
         * The what code for the delayed layout message.
         */
        private const val MSG_LAYOUT_CHANGED = 201

        /**
         * The flag is stored under ARG_ALLOW and read back by isAllowed.
         */
        fun newInstance(allowNotifications: Boolean): NotificationsFragment3 {
            val notificationsFragment = NotificationsFragment3()
            val args = Bundle()
            args.putBoolean(ARG_ALLOW, allowNotifications)
            notificationsFragment.arguments = args
            return notificationsFragment
        }
    }
}
