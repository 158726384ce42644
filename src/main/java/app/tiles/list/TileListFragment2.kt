/*
 * Shows the tile list screen: it inflates a header bar, a swipe-to-refresh container and a tile
 * grid, and keeps them in step with view models scoped to the activity. State from
 * TileListViewModel fills the grid and shows or hides header actions. TileListMenuViewModel feeds
 * the overflow menu built by the companion's show, and the group and sort choices made there are
 * written back to it. Scrolling saves the first visible position and its pixel offset in the app
 * cache, and each new flat list restores them. Grid events go through actionSender to server
 * actions, analytics or the action view model.
 */
package app.tiles.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.DevicesBinding
import app.dashboard.adapters.DashboardEventListener
import app.devices.FragmentCallback
import app.menu.ActionIds
import app.permission2.FragmentCallbacks
import app.permission2.getAppComponent
import app.permission2.openParentStartMenu
import app.permission2.sendServerAction
import app.resources5.ResourceIds
import app.sorting.fromStorageValue
import app.sorting.toStorageValue
import app.viewmodel.ActionViewModel
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.model.additional.AddTileAction
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.header.addIconAction
import cc.zenbefen.theme.header.addIconButton
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.tiles.viewmodel.TileListMenuViewModel
import cc.zenbefen.tiles.viewmodel.TileListViewModel
import device.state.TileListState
import ui.popup.HeaderAction
import ui.popup.ItemActionListener
import ui.popup.PopupMenuHelper

class TileListFragment2 : TileListFragment2Base() {
    /**
     * Non-null only between onCreateView and onDestroyView, so observers and listeners reach views
     * through safe calls.
     */
    private var binding: DevicesBinding? = null
    private val tileListViewModel: TileListViewModel by activityViewModels()
    private val tileListMenuViewModel: TileListMenuViewModel by activityViewModels()
    private val tileActionViewModel: ActionViewModel by activityViewModels()
    /**
     * True while the activity's fragment back stack has entries; together with the provisioning
     * flag it decides whether the menu action shows.
     */
    private var hasBackStack = false
    /**
     * Kept so that onDestroyView can remove the listener that addSwipeRefreshScrollListener
     * returned.
     */
    private var swipeRefreshScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Registered with the side panel container only between onResume and onPause, so menu
     * visibility follows the back stack while the screen is in front.
     */
    private val sidePanelListener: SidePanelListener by lazy {
        object : SidePanelListener {
            override fun onSidePanelToggled(backStackNotEmpty: Boolean) {
                hasBackStack = backStackNotEmpty
                updateMenuState()
            }
        }
    }

    /**
     * Saves where the grid was scrolled so that the stateLive observer can restore it. The offset
     * is the first child's top edge measured from the top padding. For example, a top of -30 with
     * padding 16 saves -46, meaning the item is partly scrolled off.
     */
    private val scrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The listener returns at once, saving nothing, unless the grid uses a
                // GridLayoutManager.
                val manager = recyclerView.layoutManager as GridLayoutManager? ?: return
                val firstView = recyclerView.getChildAt(0)
                val position = manager.findFirstVisibleItemPosition()
                // An empty grid has no child at index 0, so the offset falls back to 0.
                val pixelOffset = if (firstView != null) firstView.top - recyclerView.paddingTop else 0

                getAppComponent().appCache.welteRaCache.apply {
                    tilesScrollPosition = position
                    tilesScrollOffset = pixelOffset
                }
            }
        }
    }

    /**
     * Routes events raised by the tile grid: server actions go out through sendServerAction,
     * string events go to analytics, and Tile property values go to the action view model.
     */
    private val actionSender: DashboardEventListener by lazy {
        object : DashboardEventListener {
            override fun onServerAction(action: ServerAction) {
                sendServerAction(action)
            }

            // Tiles ask for no permission, so the widgets' location request has no use here.
            override fun onIntUpdate(record: Int) {
            }

            override fun onStringUpdate(event: String) {
                getAppComponent().analyticsHandler.trackSimpleEvent(event)
            }

            /**
             * Only values that are a Tile are forwarded; values of any other type are dropped,
             * whatever the pin.
             */
            override fun onPropertyUpdate(propertyPin: Int, value: Any) {
                when (value) {
                    is Tile -> tileActionViewModel.sendEvent(value)
                }
            }

            /**
             * Events with data are logged with that data under the key "value". For example,
             * ("open", "abc") goes to logEvent2, while ("open", null) or ("open", "") becomes a
             * simple tracked event.
             */
            override fun onStringPairUpdate(event: String, data: String?) {
                if (data?.isNotEmpty() == true) {
                    getAppComponent().analyticsHandler.logEvent2(event, bundleOf("value" to data))
                } else {
                    getAppComponent().analyticsHandler.trackSimpleEvent(event)
                }
            }
        }
    }

    /**
     * Must be assigned before onCreate runs, because a lateinit property that is read before
     * assignment throws.
     */
    lateinit var screenHandler: FragmentCallbacks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenHandler.onFragmentStopped(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Everything in this block writes to views that belong to the new binding; the lambdas and
        // proxies set here are cleared again in onDestroyView.
        binding = DevicesBinding.inflate(inflater, container, false)
            .apply {
                root.setAppBarInsetsListenerFlagged(appBar, tileList)
                appBar.apply {
                    setNavigationZenbefenIcon(ResourceIds.navigationIcon)
                    onNavigationClick = {
                        openParentStartMenu()
                    }

                    // The popup action passes its header styles to showActionMenu, which turns
                    // them into entries ahead of the group and sort sections.
                    addActionWithPopup(HeaderStyle.ResourceHeaderStyle.Default(
                        ActionIds.menuPopup, ResourceIds.menuIcon,
                        ResourceIds.moreOptions
                    ), 4) {
                        showActionMenu(it)
                        true
                    }

                    addIconButton(ActionIds.menu, ResourceIds.moreOptions, ResourceIds.menuIcon)
                    addIconButton(ActionIds.addTile, ResourceIds.provisionNewDevice, ResourceIds.addTileIcon)
                    addIconButton(ActionIds.filterSearch, ResourceIds.searchTitle, ResourceIds.searchIcon)

                    (activity as? HeaderFragmentListener)?.attachHeader(
                        this@TileListFragment2,
                        this
                    )

                    screenHandler.onHeaderChanged(this@TileListFragment2, this)

                    addIconAction(
                        ActionIds.developerMode,
                        ResourceIds.developerModeTitle,
                        ResourceIds.developerModeIcon
                    )
                    // Taps on header icons go to onActionClick, the same handler the popup's
                    // onItemClick uses.
                    onActionClick = ::onActionClick
                }

                swipeRefresh.setOnRefreshListener {
                    // The spinner keeps turning until the next FlatList state arrives, where it is
                    // switched off.
                    tileListViewModel.refreshTiles()
                }

                swipeRefreshScrollListener = tileList.addSwipeRefreshScrollListener(swipeRefresh)
                tileList.addOnScrollListener(scrollListener)

                // The grid reports its events through this proxy, which is set to null again when
                // the view is destroyed.
                tileList.actionSenderProxy = actionSender
            }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        screenHandler.onFragmentDestroyed(this)

        // Detaches the callbacks that reference this fragment from the views, then drops the
        // binding, so nothing keeps the old view tree alive.
        binding?.apply {
            appBar.onNavigationClick = null
            appBar.onActionClick = null
            swipeRefresh.setOnRefreshListener(null)
            tileList.removeOnScrollListener(scrollListener)
            swipeRefreshScrollListener?.let { tileList.removeOnScrollListener(it) }
            tileList.actionSenderProxy = null
        }
        binding = null
        swipeRefreshScrollListener = null
    }

    override fun onPause() {
        super.onPause()
        (activity as? SidePanelContainer)?.onWidgetTouchEnd(sidePanelListener)
    }

    override fun onResume() {
        super.onResume()
        (activity as? SidePanelContainer)?.let { container ->
            container.onWidgetTouchStart(sidePanelListener)
            // Recomputed here because the back stack may have changed while the screen was paused;
            // with no activity the count counts as 0, which hides nothing.
            hasBackStack = (activity?.supportFragmentManager?.backStackEntryCount ?: 0) > 0
            updateMenuState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for window insets again so that the insets listener set in onCreateView can pad the
        // app bar and the grid.
        ViewCompat.requestApplyInsets(view)

        screenHandler.onFragmentStarted(this)

        hasBackStack = (activity?.supportFragmentManager?.backStackEntryCount ?: 0) > 0

        tileListMenuViewModel.getMenuVisible().observe(viewLifecycleOwner) {
            binding?.appBar?.setActionVisible(
                ActionIds.menu,
                it
            )
        }

        tileListViewModel.canCreateLive.observe(viewLifecycleOwner) {
            binding?.appBar?.setActionVisible(
                ActionIds.addTile,
                it
            )
        }

        // Only FlatList states update the screen; any other state leaves the views unchanged.
        tileListViewModel.stateLive.observe(viewLifecycleOwner) { state ->
            when (state) {
                is TileListState.AvailableList.FlatList -> {
                    binding?.swipeRefresh?.setRefreshing(false)
                    binding?.appBar?.setActionVisible(
                        ActionIds.filterSearch,
                        state.searchOn
                    )
                    binding?.appBar?.setActionVisible(
                        ActionIds.developerMode,
                        state.developerModeOn
                    )
                    binding?.tileList?.setData(
                        state.templates,
                        state.tiles,
                        state.sortType
                    )

                    // The saved position is applied after the new data is set, so the restore
                    // lands on the rows of this list.
                    val welteRaCache = getAppComponent().appCache.welteRaCache
                    (binding?.tileList?.layoutManager as? GridLayoutManager)
                        ?.scrollToPositionWithOffset(
                            welteRaCache.tilesScrollPosition,
                            welteRaCache.tilesScrollOffset
                        )
                }
                else -> Unit
            }
        }

        // A new sort order reorders the grid in place and jumps back to the top, replacing any
        // saved scroll spot.
        tileListViewModel.sortTypeLive.observe(viewLifecycleOwner) {
            val list = binding?.tileList
            if (list != null) {
                list.sortTiles(it)
                list.layoutManager?.scrollToPosition(0)
            }
        }

        // Single tile changes are applied one by one without resending the whole list.
        tileListViewModel.tilesUpdates.observe(viewLifecycleOwner) {
            binding?.tileList?.updateTile(it)
        }

        tileListViewModel.developerModeAvailableLive.observe(viewLifecycleOwner) {
            binding?.appBar?.setActionVisible(
                ActionIds.developerMode,
                it
            )
        }
    }

    /**
     * Ids not listed here are ignored, and each branch returns after handling its own id.
     */
    private fun onActionClick(actionId: Int) {
        when (actionId) {
            ActionIds.menu -> {
                // Opened from the plain menu icon, so the popup holds only the group and sort
                // sections.
                showActionMenu(emptyList())
                return
            }

            ActionIds.addTile -> {
                tileActionViewModel.sendEvent(AddTileAction)
                return
            }

            ActionIds.developerMode -> {
                val intent =
                    (activity as? ZenbefenActivity)?.intentProvider?.createIntent(requireContext())
                // No activity starts if the host is not a ZenbefenActivity or no intent is produced.
                if (intent != null) startActivity(intent)
                return
            }

            ActionIds.filterSearch -> {
                // The search action only tells the parent, and only when the parent fragment
                // implements FragmentCallback.
                if (parentFragment is FragmentCallback) {
                    (parentFragment as FragmentCallback).onFragmentReady()
                }
                return
            }
        }
    }

    /**
     * Needs a live binding: called after onDestroyView, the non-null assertion throws.
     */
    private fun showActionMenu(headerActions: List<HeaderStyle>) {
        show(this, tileListMenuViewModel, binding!!.appBar.getAppBarActionLayout(), headerActions, object : ItemActionListener {
            // Group 1 holds the grouping options, group 2 the sorting options
            override fun onItemAction(actionId: Int, subAction: Int) {
                when (actionId) {
                    // Only the enable option turns grouping on; any other choice in group 1 turns
                    // it off.
                    1 -> tileListMenuViewModel.setGroupingEnabled(
                        subAction == ActionIds.enableGrouping
                    )
                    2 -> tileListMenuViewModel.setSortType(
                        subAction.fromStorageValue()
                    )
                }
            }

            // A plain entry click is handled exactly as a tap on the matching header icon.
            override fun onItemClick(actionId: Int) {
                this@TileListFragment2.onActionClick(actionId)
            }
        })
    }

    companion object {
        /**
         * Builds the popup list in a fixed order: the passed header actions, then grouping
         * entries, then sorting entries. A separator goes in only when it follows earlier entries.
         * For example, with no header actions and both sections available, the list gets 9
         * entries: a header and 2 checkboxes, a separator, then a header and 4 checkboxes.
         */
        fun show(
            fragment: Fragment,
            tileListMenuViewModel: TileListMenuViewModel,
            actionBarLayout: View,
            appBarActions: List<HeaderStyle>,
            listener: ItemActionListener,
        ) {
            // The menu action is removed so that the popup never lists the entry that opened it.
            val actions: MutableList<HeaderAction> = appBarActions
                .filter { it.id != ActionIds.menu }
                .map { style ->
                    when (style) {
                        is HeaderStyle.ResourceHeaderStyle -> {
                            HeaderAction.TitledAction(style)
                        }

                        is HeaderStyle.TitleHeaderStyle -> {
                            HeaderAction.TitledAction(style)
                        }
                    }
                }.toMutableList()

            // LiveData with no value yet counts as unavailable, so the section is left out.
            val groupsAvailable = tileListMenuViewModel.getGroupsAvailable().value ?: false
            val sortingAvailable = tileListMenuViewModel.getMultipleTilesAvailable().value ?: false

            if (groupsAvailable || sortingAvailable) {
                if (groupsAvailable) {
                    // With no header actions ahead of it, the grouping section starts without a
                    // separator.
                    if (actions.isNotEmpty()) {
                        actions.add(HeaderAction.EmptyAction())
                    }
                    val enableGrouping = tileListMenuViewModel.getGroupingEnabled().value ?: false
                    actions.add(
                        HeaderAction.HeaderItem(
                            ActionIds.groupsMenuItem,
                            ResourceIds.tileListGroups
                        )
                    )
                    // Exactly one of the two grouping boxes is checked, because they take opposite
                    // values of enableGrouping.
                    actions.add(
                        HeaderAction.CheckableAction.CheckBoxAction(
                            ActionIds.disableGrouping,
                            ResourceIds.disable_group,
                            1,
                            !enableGrouping
                        )
                    )
                    actions.add(
                        HeaderAction.CheckableAction.CheckBoxAction(
                            ActionIds.enableGrouping,
                            ResourceIds.enable_group,
                            1,
                            enableGrouping
                        )
                    )
                }
                if (sortingAvailable) {
                    if (groupsAvailable) {
                        actions.add(HeaderAction.EmptyAction())
                    }
                    // When no sort type is set this is null, so none of the four sort boxes is
                    // checked.
                    val sortType = tileListMenuViewModel.getSortType().value?.toStorageValue()
                    actions.add(HeaderAction.HeaderItem(ActionIds.sortMenuItem, ResourceIds.sort_header))
                    actions.add(
                        HeaderAction.CheckableAction.CheckBoxAction(
                            ActionIds.sortNameAsc,
                            ResourceIds.sort_by_name,
                            2,
                            sortType == ActionIds.sortNameAsc
                        )
                    )
                    actions.add(
                        HeaderAction.CheckableAction.CheckBoxAction(
                            ActionIds.sortNameDesc,
                            ResourceIds.sort_by_type,
                            2,
                            sortType == ActionIds.sortNameDesc
                        )
                    )
                    actions.add(
                        HeaderAction.CheckableAction.CheckBoxAction(
                            ActionIds.sortCreatedAsc,
                            ResourceIds.sort_by_recently_used,
                            2,
                            sortType == ActionIds.sortCreatedAsc
                        )
                    )
                    actions.add(
                        HeaderAction.CheckableAction.CheckBoxAction(
                            ActionIds.sortCreatedDesc,
                            ResourceIds.sort_by_recently_added,
                            2,
                            sortType == ActionIds.sortCreatedDesc
                        )
                    )
                }
            }

            // If nothing was added, no popup is shown at all.
            if (actions.isEmpty()) return

            PopupMenuHelper.show(
                fragment.requireContext(),
                actionBarLayout,
                actions,
                listener
            )
        }
    }

    /**
     * The menu action shows only when the back stack is empty and provisioning is known to be
     * allowed; a null provisioning value hides it.
     */
    private fun updateMenuState() {
        binding?.appBar?.setActionVisible(
            ActionIds.menu, !hasBackStack &&
                    tileListMenuViewModel.getUserCanProvision().value == true
        )
    }
}
