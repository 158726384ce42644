/*
 * Shows tiles in a grid under a row of group tabs, with an app bar whose actions open a popup
 * menu, send an add-tile event, start a developer screen or notify the parent fragment. Three
 * activity-scoped view models supply the state. Each GroupedList state rebuilds the tabs, fills
 * the grid and restores the scroll position, which the scroll listener saves to the app cache on
 * every scroll. Listeners are registered in onCreateView and removed in onDestroyView. The
 * side-panel listener is registered in onResume and removed in onPause, and it keeps the menu
 * action's visibility in step with the back stack.
 */
package app.tiles.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding2.TabbedListBinding
import app.dashboard.adapters.DashboardEventListener
import app.devices.FragmentCallback
import app.permission2.FragmentCallbacks
import app.permission2.getAppComponent
import app.permission2.openParentStartMenu
import app.permission2.sendServerAction
import app.resources5.ResourceIds
import app.sorting.fromStorageValue
import app.viewmodel.ActionViewModel
import app.menu.ActionIds
import ui.popup.ItemActionListener

import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.model.additional.AddTileAction
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.header.SimpleLogoAppBarLayout
import cc.zenbefen.theme.header.addAction
import cc.zenbefen.theme.header.addActionButton
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setupWithAppBar
import cc.zenbefen.tiles.viewmodel.TileListMenuViewModel
import cc.zenbefen.tiles.viewmodel.TileListViewModel

import com.google.android.material.tabs.TabLayout

import device.state.TileListState

class TileListFragment : TileListFragmentBase() {

    /**
     * Must be assigned before onCreate runs, because onCreate reads it and a lateinit property
     * throws if it is read before assignment. It is told when the header is built, when the view
     * is created and when the view is destroyed.
     */
    lateinit var screenHandler: FragmentCallbacks

    /**
     * activityViewModels scopes these to the host activity, so other fragments of the same
     * activity share them and they outlive this fragment's view.
     */
    private val tileListViewModel by activityViewModels<TileListViewModel>()
    private val tileListMenuViewModel by activityViewModels<TileListMenuViewModel>()
    private val tileActionViewModel by activityViewModels<ActionViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView. Observers and listeners use safe calls
     * on it, so callbacks that arrive after the view is gone do nothing.
     */
    private var binding: TabbedListBinding? = null
    /**
     * Each listener is created lazily, once per fragment instance. The same object is therefore
     * passed to both add and remove, and RecyclerView and TabLayout remove listeners by instance.
     */
    private val sidePanelListener: SidePanelListener by lazy { SidePanelCallback() }
    private val tabSelectedListener: TabLayout.OnTabSelectedListener by lazy { TabSelectedListener() }
    private val scrollListener: RecyclerView.OnScrollListener by lazy { TilesScrollListener() }
    private val actionSender: DashboardEventListener by lazy { TileActionSender() }

    /**
     * True when the activity's fragment back stack has at least one entry. While it is true,
     * refreshMenuVisibility hides the menu action.
     */
    private var hasBackStack: Boolean = false

    /**
     * Holds the listener that addSwipeRefreshScrollListener returns, so onDestroyView can remove
     * it. It is separate from scrollListener, which only records the scroll position.
     */
    private var attachedScrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenHandler.onFragmentStopped(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val tabbedListBinding = TabbedListBinding.inflate(inflater, container, false)
        binding = tabbedListBinding

        val root = tabbedListBinding.root
        root.setupWithAppBar(tabbedListBinding.appBar)
        tabbedListBinding.appBar.setNavigationZenbefenIcon(ResourceIds.navigationIcon)
        tabbedListBinding.appBar.onNavigationClick = {
            openParentStartMenu()
        }
        tabbedListBinding.appBar.addActionWithPopup(HeaderStyle.ResourceHeaderStyle.Default(ActionIds.menuPopup, ResourceIds.menuIcon,
            ResourceIds.moreOptions), 4) {
            // The popup lambda shows the menu with the header styles it receives and returns true.
            showAppBarMenu(it)
            true
        }
        tabbedListBinding.appBar.addAction(ActionIds.menu, ResourceIds.menuIcon, ResourceIds.moreOptions)
        tabbedListBinding.appBar.addAction(ActionIds.addTile, ResourceIds.addTileIcon, ResourceIds.provisionNewDevice)
        tabbedListBinding.appBar.addAction(ActionIds.filterSearch, ResourceIds.searchIcon, ResourceIds.searchTitle)
        (activity as? HeaderFragmentListener)?.attachHeader(this, tabbedListBinding.appBar)
        screenHandler.onHeaderChanged(this, tabbedListBinding.appBar)
        tabbedListBinding.appBar.addActionButton(ActionIds.developerMode, ResourceIds.developerModeIcon, ResourceIds.developerModeTitle)
        // Every app bar action click goes to onActionClick, which popup item clicks also use.
        tabbedListBinding.appBar.onActionClick = ::onActionClick

        tabbedListBinding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        // Pull-to-refresh only asks for a reload. The spinner stops when the next GroupedList
        // state arrives.
        tabbedListBinding.swipeRefresh.setOnRefreshListener { tileListViewModel.refreshTiles() }

        attachedScrollListener = tabbedListBinding.tileList.addSwipeRefreshScrollListener(tabbedListBinding.swipeRefresh)
        tabbedListBinding.tileList.addOnScrollListener(scrollListener)
        tabbedListBinding.tileList.actionSenderProxy = actionSender

        return tabbedListBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        screenHandler.onFragmentDestroyed(this)
        // Each callback and listener set in onCreateView is detached here, so the views that are
        // being destroyed keep no references to the fragment's listeners.
        binding?.let { binding ->
            binding.appBar.onNavigationClick = null
            binding.appBar.onActionClick = null
            binding.tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            binding.swipeRefresh.setOnRefreshListener(null)
            binding.tileList.removeOnScrollListener(scrollListener)
            attachedScrollListener?.let { binding.tileList.removeOnScrollListener(it) }
            binding.tileList.actionSenderProxy = null
        }
        binding = null
        attachedScrollListener = null
    }

    override fun onPause() {
        super.onPause()
        // The side-panel listener is registered only while the fragment is resumed, and only when
        // the activity is a SidePanelContainer.
        if (activity is SidePanelContainer) {
            (activity as SidePanelContainer).onWidgetTouchEnd(sidePanelListener)
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is SidePanelContainer) {
            (activity as SidePanelContainer).onWidgetTouchStart(sidePanelListener)
            // For example, a count of 2 gives true and a count of 0 gives false; a null activity
            // or fragment manager also counts as 0.
            hasBackStack = (activity?.supportFragmentManager?.backStackEntryCount ?: 0) > 0
            refreshMenuVisibility()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        screenHandler.onFragmentStarted(this)
        hasBackStack = (activity?.supportFragmentManager?.backStackEntryCount ?: 0) > 0

        // refreshMenuVisibility also sets the menu action, so whichever of the two runs last
        // decides its visibility.
        tileListMenuViewModel.getMenuVisible().observe(viewLifecycleOwner) {
            binding?.appBar?.setActionVisible(ActionIds.menu, it)
        }
        tileListViewModel.canCreateLive.observe(viewLifecycleOwner) {
            binding?.appBar?.setActionVisible(ActionIds.addTile, it)
        }
        tileListViewModel.stateLive.observe(viewLifecycleOwner) { observableState ->
            if (observableState is TileListState.AvailableList.GroupedList) {
                binding?.swipeRefresh?.setRefreshing(false)

                binding?.appBar?.let {
                    it.setActionVisible(ActionIds.filterSearch, observableState.searchOn)
                    it.setActionVisible(ActionIds.developerMode, observableState.developerModeOn)
                }

                binding?.tabLayout?.let { tabLayout ->
                    tabLayout.removeAllTabs()
                    val currentGroupId = observableState.group?.id ?: -1
                    val myHomeTab = tabLayout.newTab()
                        .setText(ResourceIds.defaultTabTitle)
                        .setTag(-1)
                    // Adding the first tab to an empty TabLayout selects it, which calls
                    // onTabSelected with tag -1 before any group tab is selected below.
                    tabLayout.addTab(myHomeTab)
                    for (group in observableState.groups) {
                        val groupTab = tabLayout
                            .newTab()
                            .setText(group.name)
                            .setTag(group.id)
                        tabLayout.addTab(groupTab)

                        if (currentGroupId == group.id) {
                            groupTab.select()
                        }
                    }
                    // With 4 groups there are 5 tabs in fixed mode; with 5 groups there are 6 tabs
                    // and the row becomes scrollable.
                    tabLayout.setTabMode(if (observableState.groups.size < 5) {
                        TabLayout.MODE_FIXED
                    } else {
                        TabLayout.MODE_SCROLLABLE
                    })
                }

                binding?.tileList?.setData(
                    observableState.templates,
                    observableState.getFilteredTiles(),
                    observableState.sortType
                )
                // The grid returns to the position and offset that TilesScrollListener last
                // stored, but only when the layout manager is a GridLayoutManager.
                val cache = getAppComponent().appCache.welteRaCache
                binding?.tileList?.let { grid ->
                    val layoutManager = grid.layoutManager
                    if (layoutManager is GridLayoutManager) {
                        layoutManager.scrollToPositionWithOffset(cache.tilesScrollPosition, cache.tilesScrollOffset)
                    }
                }
            }
        }

        tileListViewModel.sortTypeLive.observe(viewLifecycleOwner) {
            binding?.tileList?.let { grid ->
                grid.sortTiles(it)
                // After a re-sort the grid scrolls to the top. The next onScrolled overwrites the
                // cached position, so later states restore the top rather than the old spot.
                grid.layoutManager?.scrollToPosition(0)
            }
        }
        tileListViewModel.tilesUpdates.observe(viewLifecycleOwner) {
            binding?.tileList?.updateTile(it)
        }

        tileListViewModel.developerModeAvailableLive.observe(viewLifecycleOwner) {
            binding?.appBar?.setActionVisible(ActionIds.developerMode, it)
        }
    }

    private fun refreshMenuVisibility() {
        // For example, with no back stack and a provisioning value of true the menu is shown. A
        // value that is still null counts as false and hides it.
        binding?.appBar?.setActionVisible(ActionIds.menu, !hasBackStack && tileListMenuViewModel.getUserCanProvision().value == true)
    }

    private fun showAppBarMenu(appBarActions: List<HeaderStyle>) {
        val popupActionsProvider = tileListMenuViewModel
        // The view must exist when this runs, because binding is dereferenced with !!.
        binding!!.let { binding ->
            TileListFragment2.show(this, popupActionsProvider, binding.appBar.getAppBarActionLayout(), appBarActions, object : ItemActionListener {
                override fun onItemAction(fieldId: Int, position: Int) {
                    // 1 is the grouping option, 2 the sort option
                    if (fieldId == 2) {
                        // The popup reports the sort option by position, and fromStorageValue
                        // turns that position into a sort type.
                        tileListMenuViewModel.setSortType(position.fromStorageValue())
                    } else if (fieldId == 1) {
                        // Grouping is enabled only when the chosen position equals
                        // ActionIds.enableGrouping; any other position disables it.
                        tileListMenuViewModel.setGroupingEnabled(position == ActionIds.enableGrouping)
                    }
                }

                override fun onItemClick(actionId: Int) {
                    onActionClick(actionId)
                }
            })
        }
    }

    private fun onActionClick(action: Int) {
        // Action ids that match none of these branches are ignored.
        if (action == ActionIds.menu) {
            showAppBarMenu(emptyList())
        } else if (action == ActionIds.addTile) {
            tileActionViewModel.sendEvent(AddTileAction)
        } else if (action == ActionIds.developerMode) {
            // Does nothing unless the activity is a ZenbefenActivity with an intentProvider that
            // returns a non-null intent.
            val zenbefenActivity = getActivity() as? ZenbefenActivity
            val intentProvider = zenbefenActivity?.intentProvider
            if (intentProvider != null) {
                val intent = intentProvider.createIntent(requireContext())
                if (intent != null) {
                    startActivity(intent)
                }
            }
        } else if (action == ActionIds.filterSearch) {
            (parentFragment as? FragmentCallback)?.onFragmentReady()
        }
    }

    private inner class SidePanelCallback : SidePanelListener {

        override fun onSidePanelToggled(hasBackStack: Boolean) {
            // The parameter shadows the field, so the outer instance is named explicitly.
            this@TileListFragment.hasBackStack = hasBackStack
            refreshMenuVisibility()
        }
    }

    private inner class TileActionSender : DashboardEventListener {
        override fun onServerAction(action: ServerAction) {
            // Server actions from the tile grid are passed on unchanged to sendServerAction.
            sendServerAction(action)
        }

        // Tiles ask for no permission, so the widgets' location request has no use here.
        override fun onIntUpdate(event: Int) {
        }

        override fun onStringUpdate(event: String) {
            getAppComponent().analyticsHandler.trackSimpleEvent(event)
        }

        override fun onPropertyUpdate(event: Int, value: Any) {
            // Only Tile values become events; the event id is ignored and other value types are
            // dropped.
            if (value is Tile) {
                tileActionViewModel.sendEvent(value)
            }
        }

        override fun onStringPairUpdate(event: String, value: String?) {
            // For example, a value of "on" is logged with a bundle holding it under "value", while
            // null or "" is tracked as a plain event.
            if (!value.isNullOrEmpty()) {
                getAppComponent().analyticsHandler.logEvent2(event, bundleOf("value" to value))
            } else {
                getAppComponent().analyticsHandler.trackSimpleEvent(event)
            }
        }

    }

    private inner class TilesScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val layoutManager = recyclerView.layoutManager as GridLayoutManager?
            val view = recyclerView.getChildAt(0)
            val position = layoutManager?.findFirstVisibleItemPosition() ?: 0
            var offset = 0
            if (view != null) {
                // For example, a child top of 40 with paddingTop 56 gives -16, meaning 16 pixels
                // have scrolled under the padding. Passing -16 to scrollToPositionWithOffset puts
                // the grid back at the same spot.
                offset = view.top - recyclerView.paddingTop
            }
            val cache = getAppComponent().appCache.welteRaCache
            cache.tilesScrollPosition = position
            cache.tilesScrollOffset = offset
        }
    }

    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            (tab.tag as? Int)?.let {
                tileListViewModel.selectGroup(it)?.let { tileList ->
                    binding?.tileList?.setData(
                        tileList.templates,
                        tileList.getFilteredTiles(),
                        tileList.sortType
                    )
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

    }

    companion object

}
