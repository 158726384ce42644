/*
 * Shows a navigation bar whose tabs come from an activity-scoped ShellViewModel, and shows the
 * selected tab's content as a child fragment. Tapping a menu item writes the matching tab into
 * tabState. The tabState observer then calls openItem, which logs analytics, clears notification
 * state and asks the factory for a fragment. setupNavigationView rebuilds the menu from tabList,
 * builds icons on a background dispatcher and applies them on Main. onViewCreated registers the
 * observers that pick single- or two-pane mode and toggle the notifications badge.
 */
package app.content.fragment

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.drawer.ShellFragmentFactory
import app.drawer.model.NavigationTab
import app.drawer.model.NotificationListTab
import app.drawer.model.TileListTab
import app.injection4.TileListFragment
import app.navigation.IdRes
import app.navigation.NavLayoutState
import app.permission2.addAllFragments
import app.permission2.closeSidePanel
import app.permission2.getAppComponent
import app.permission2.observeFragmentSnackMessages
import app.res3.DimenIds
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.shell.viewmodel.LastSeenViewModel
import cc.zenbefen.shell.viewmodel.ShellViewModel
import cc.zenbefen.theme.material.bottomBarIcon
import cc.zenbefen.theme.material.bottomBarItemIcon
import cc.zenbefen.theme.material.bottomBarItemIconState
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.navigation.NavigationBarView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShellFragment : BaseChartFragment() {
    /**
     * Lateinit, so it must be injected before the first openItem call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var shellFragmentFactory: ShellFragmentFactory

    /**
     * Activity-scoped, so this state is shared with the activity and outlives this fragment's
     * view.
     */
    private val shellViewModel: ShellViewModel by activityViewModels()
    private val lastSeenViewModel: LastSeenViewModel by activityViewModels()

    override val itemSelectedListener: NavigationBarView.OnItemSelectedListener by lazy {
        NavigationBarView.OnItemSelectedListener { menuItem: MenuItem -> this.handleMenuItem(menuItem) }
    }

    /**
     * 80 dp converted to pixels once, on first use; it is the lowest bar width allowed in
     * landscape.
     */
    private val minWidth by lazy { dpToPxInt(80) }

    /**
     * Returns true even when no tab matches, so the tapped item still shows as selected. Menu item
     * ids equal tab ids because setupNavigationView adds items with tab.id.
     */
    private fun handleMenuItem(menuItem: MenuItem): Boolean {
        closeSidePanel()

        val item = shellViewModel.tabList.value?.find { navigationTab: NavigationTab? ->
            navigationTab!!.id == menuItem.itemId
        }
        if (item != null) {
            // Nothing opens here directly; the tabState observer in onViewCreated reacts and calls
            // openItem.
            shellViewModel.tabState.value = item
            return true
        }
        return true
    }

    /**
     * Child fragments are tagged with the tab id as text. A tag already present means the tab is
     * showing, so reselecting it logs no event and builds no fragment.
     */
    private fun openItem(item: NavigationTab) {
        if (childFragmentManager.findFragmentByTag(item.id.toString()) != null) {
            return
        }

        val eventName = item.label
        if (eventName != null) {
            getAppComponent().analyticsHandler.trackSimpleEvent(eventName)
        }

        // Clears pending events and hides the badge right away; the hasNewEvents observer leaves
        // the badge alone while this tab is selected.
        if (item is NotificationListTab) {
            lastSeenViewModel.clearNewEvents()
            setNotificationVisibility(IdRes.notifications, false)
        }

        val fragment = shellFragmentFactory.createFragment(requireActivity(), item, isAdaptiveMode, true)
        // With no fragment from the factory, any existing children are re-added in one
        // transaction; with no children, nothing happens.
        if (fragment == null) {
            if (childFragmentManager.fragments.isNotEmpty()) {
                childFragmentManager.beginTransaction()
                    .apply { addAllFragments(childFragmentManager) }
                    .commit()
            }
        } else {
            setSecondaryFragment(fragment, item.id.toString())
        }
    }

    /**
     * Leaves the menu untouched while tabList has no value yet.
     */
    override fun setupNavigationView(navigationView: NavigationBarView) {
        val tabs = (shellViewModel.tabList.value ?: return)

        // Cleared first so that repeated calls do not add duplicate items.
        navigationView.menu.clear()
        for (tab in tabs) {
            val item =
                navigationView.menu.add(Menu.NONE, tab.id, Menu.NONE, tab.titleResId)
            // MenuItem.contentDescription needs API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item.contentDescription = getString(tab.titleResId)
            }

            // Each tab gets its own coroutine in lifecycleScope, so the icons may arrive in any
            // order.
            lifecycleScope.launch(Dispatchers.Default) {
                val image: Drawable? = when {
                    tab is TileListTab && tab.iconImage != null -> {
                        when (tab.iconImage!!.type) {
                            // Only icon type 2 is built from its code; any other type falls back
                            // to the theme's default icon, sized to a navigationIconSize square.
                            2 -> {
                                bottomBarIcon(navigationView, tab.iconImage!!.code)
                            }

                            else -> {
                                ThemeIcons.getDrawable(context, ThemeIcons.getDefaultIcon())
                                    ?.apply {
                                        val size =
                                            resources.getDimensionPixelSize(DimenIds.navigationIconSize)
                                        setBounds(0, 0, size, size)
                                    }
                            }
                        }
                    }

                    else -> {
                        // The same resource for both states gives one static icon; different
                        // resources give a selected and an unselected icon.
                        if (tab.iconResId == tab.selectedIconResId) {
                            bottomBarItemIcon(navigationView, tab.iconResId)
                        } else {
                            bottomBarItemIconState(
                                navigationView,
                                tab.iconResId,
                                tab.selectedIconResId
                            )
                        }
                    }
                }

                // The icon is set back on the main thread.
                launch(Dispatchers.Main) {
                    item.icon = image
                }
            }
        }

        // Restores the selection only if the current tab's id is still in the list.
        val tabItemType = shellViewModel.tabState.value ?: return
        val tabState =
            shellViewModel.tabList.value?.find { navigationTab -> navigationTab.id == tabItemType.id }
        if (tabState != null) {
            selectTab(tabState.id)
        }
    }

    override fun shouldHideNavOnCreate(): Boolean {
        return false
    }

    override fun onStateChanged(state: NavLayoutState) {
        super.onStateChanged(state)
        // The width is only ever raised, never lowered, and only in landscape.
        if (state == NavLayoutState.Landscape && binding.navigationBar.minimumWidth < minWidth) {
            binding.navigationBar.minimumWidth = minWidth
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tile list fragment is added only when there are no children, so children restored
        // after recreation are kept.
        if (childFragmentManager.fragments.isEmpty()) {
            setMenuFragment(TileListFragment())
        }

        shellViewModel.tabState.observe(viewLifecycleOwner) { navigationTab ->
            openItem(
                navigationTab ?: return@observe
            )
        }

        // In single-tab mode the view stays single-pane, and no tab-list or badge observers are
        // registered.
        if (shellViewModel.singleTab) {
            setAdaptiveMode(false)
        } else {
            shellViewModel.tabList.observe(viewLifecycleOwner, object : Observer<Array<NavigationTab>> {
                override fun onChanged(tabs: Array<NavigationTab>) {
                    var twoPane = false
                    // For example, one tab keeps twoPane false, while two or more show the
                    // navigation views and enable two-pane mode.
                    if (tabs.size >= 2) {
                        setupVisibleNavigationViews()
                        twoPane = true
                    }

                    setAdaptiveMode(twoPane)
                }
            })
            lastSeenViewModel.hasNewEvents.observe(viewLifecycleOwner) { newEvents ->
                if (shellViewModel.tabState.value is NotificationListTab) {
                    return@observe
                }
                setNotificationVisibility(IdRes.notifications, newEvents)
            }
        }
        // The lambda returns true only for SnackMessage.Alert messages.
        shellViewModel.snackMessage.observeFragmentSnackMessages(
            this, binding.root
        ) { snackMessage: SnackMessage? -> snackMessage is SnackMessage.Alert }
    }
}
