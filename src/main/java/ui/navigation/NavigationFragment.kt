/*
 * Builds the device screen's bottom navigation from the injected tab list, filtered by the account
 * role's permissions, and swaps in the fragment of the selected tab. hideNavigation keeps the
 * filtered tabs in a field, shows the first one, and fills the menu only when two or more remain.
 * The item listener later looks up tabs in that same field by matching the menu item id to
 * tab.kind. Fragments are created through the injected factory for the deviceId that create stores
 * in arguments.
 */
package ui.navigation

import android.view.Menu
import androidx.core.os.bundleOf
import cc.zenbefen.model.core.permissions.Permission
import app.misc.hasPermission
import cc.zenbefen.theme.material.bottomBarIcon
import cc.zenbefen.theme.material.bottomBarItemIcon
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.navigation.NavigationBarView
import app.res3.DimenIds
import app.permission2.appComponent
import javax.inject.Inject
import tabs.FragmentFactory
import tabs.FragmentTabsProvider
import device.state.OrderListTab
import device.state.TabItem
import device.state.TileTab
import device.state.TourListTab

/**
 * Navigation fragment for switching between the screen related fragments.
 */
class NavigationFragment : BaseNavigationFragment() {
    @Inject
    lateinit var screenTabsFactory: FragmentTabsProvider

    @Inject
    lateinit var screenFragmentFactory: FragmentFactory

    private var tabs: Array<TabItem> = emptyArray()

    override fun hideNavigation(navigationView: NavigationBarView) {
        // TileTab is always kept; tour and order tabs are kept only with MANAGE_TOURS or
        // VIEW_ORDERS. The when has no else, so a new TabItem subtype must be added here.
        tabs = screenTabsFactory
            .tabs
            .filter { tab ->
                when (tab) {
                    is TileTab -> true
                    is TourListTab -> appComponent.accountRepository.role
                        .hasPermission(Permission.MANAGE_TOURS)
                    is OrderListTab -> appComponent.accountRepository.role
                        .hasPermission(Permission.VIEW_ORDERS)
                }
            }
            .toTypedArray()

        // With no tabs, nothing is shown and the layout stays narrow; with exactly one tab, its
        // fragment is shown without building a menu.
        if (tabs.isEmpty()) {
            setWideLayout(false)
        } else {
            showTab(tabs[0])

            if (tabs.size == 1) {
                setWideLayout(false)
            } else {
                // Clearing first keeps items from an earlier call from remaining next to the newly
                // added ones.
                navigationView.menu.clear()

                for (tab in tabs) {
                    // The item id is tab.kind, which the navigation listener uses to find the tab
                    // again; if two tabs shared a kind, the listener would always pick the first.
                    val tabItem = navigationView.menu.add(
                        Menu.NONE, tab.kind, Menu.NONE, tab.titleResId
                    )

                    val drawable = when (tab) {
                        is TileTab -> {
                            val tileImage = tab.iconImage
                            if (tileImage == null) {
                                bottomBarItemIcon(navigationView, tab.iconResId)
                            } else if (tileImage.type == 2) {
                                bottomBarIcon(navigationView, tileImage.code)
                            } else {
                                // Other image types fall back to the default theme icon
                                ThemeIcons
                                    .getDrawable(
                                        navigationView.context,
                                        ThemeIcons.getDefaultIcon()
                                    )?.apply {
                                        // The default icon gets square bounds of
                                        // navigationIconSize pixels; if getDrawable returns null,
                                        // the item is left with a null icon.
                                        val iconDimension =
                                            navigationView.resources.getDimensionPixelSize(
                                                DimenIds.navigationIconSize
                                            )

                                        setBounds(
                                            0,
                                            0,
                                            iconDimension,
                                            iconDimension
                                        )
                                    }
                            }
                        }
                        else -> bottomBarItemIcon(navigationView, tab.iconResId)
                    }

                    tabItem.icon = drawable
                }

                setWideLayout(true)
            }
        }
    }

    private fun showTab(tab: TabItem) {
        screenFragmentFactory.createFragment(tab, deviceId)?.let { fragment ->
            showFragment(fragment)
        }
    }

    override fun createItemSelectedListener(): NavigationBarView.OnItemSelectedListener =
        navigationListener

    /**
     * Built once, so createItemSelectedListener returns the same instance on every call.
     */
    private val navigationListener: NavigationBarView.OnItemSelectedListener by lazy {
        // Returns true to mark the item selected when a tab with that kind exists in the current
        // tabs, and false otherwise.
        NavigationBarView.OnItemSelectedListener { item ->
            tabs.firstOrNull { tab -> tab.kind == item.itemId }
                ?.let { tab ->
                    showTab(tab)
                    true
                } ?: false
        }
    }

    /**
     * Falls back to -1 when there are no arguments or no deviceId key, for example when the
     * fragment was not built through create.
     */
    private val deviceId: Int
        get() = arguments?.getInt("deviceId", -1) ?: -1

    companion object factory {
        fun create(deviceId: Int) = NavigationFragment().apply {
            arguments = bundleOf("deviceId" to deviceId)
        }
    }
}
