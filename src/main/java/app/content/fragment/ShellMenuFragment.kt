/*
 * Hosts the shell's tabbed content, with a navigation bar whose entries come from the
 * activity-scoped ShellViewModel's tab list and a child fragment area that shows the selected tab.
 * A bar click writes the matching tab into tabState, and the tabState observer calls selectItem,
 * which builds the tab's fragment through shellFragmentFactory and shows it with the tab id as its
 * tag. A list of two or more tabs switches to the wide layout and hides the bars. hideNavigation
 * rebuilds the menu and loads its icons in the background, and LastSeenViewModel drives the
 * notifications badge.
 */
package app.content.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.drawer.ShellFragmentFactory
import app.drawer.model.NavigationTab
import app.drawer.model.NotificationListTab
import app.drawer.model.TileListTab
import app.navigation.NavLayoutState
import app.permission2.addAllFragments
import app.permission2.closeSidePanel
import app.permission2.getAppComponent
import app.permission2.observeFragmentSnackMessages
import app.navigation.IdRes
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShellMenuFragment : BaseContentFragment() {

    companion object Factory {
        /**
         * Stores the flag under "allow", which allowArgument reads back and passes to the factory
         * as enable.
         */
        fun newInstance(allow: Boolean): ShellMenuFragment {
            val fragment = ShellMenuFragment()
            val bundle = Bundle()
            bundle.putBoolean("allow", allow)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to the activity's store, so this instance is shared with the activity and with any
     * sibling fragment that asks for it, and it outlives this fragment's view.
     */
    private val shellViewModelHolder = createViewModelLazy(
        ShellViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }
    )

    private val lastSeenViewModelHolder = createViewModelLazy(
        LastSeenViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Must be assigned before the first tabState value reaches selectItem, or the lateinit access
     * throws.
     */
    lateinit var shellFragmentFactory: ShellFragmentFactory

    private val shellViewModel: ShellViewModel get() = shellViewModelHolder.value
    private val lastSeenViewModel: LastSeenViewModel get() = lastSeenViewModelHolder.value

    /**
     * Lazy, so every createItemSelectedListener call returns the same instance. It always returns
     * true, so the bar marks the clicked item as selected even when no tab has that id and
     * tabState stays unchanged.
     */
    private val menuSelectListener = lazy {
        NavigationBarView.OnItemSelectedListener {
            closeSidePanel()
            shellViewModel.tabList.value?.firstOrNull { tab ->
                tab.id == it.itemId
            }?.let { tabItem ->
                shellViewModel.tabState.value = tabItem
            }
            true
        }
    }

    /**
     * Lazy because the dp conversion needs an attached context; the result is computed once and
     * then reused.
     */
    private val minWidthDelegate = lazy { dpToPxInt(80) }
    private val minWidthPx by minWidthDelegate

    /**
     * Falls back to true both when there are no arguments and when the key is absent.
     */
    private val allowArgument get() = arguments?.getBoolean("allow", true) ?: true

    override val shouldApplyInsets get() = false

    private fun selectItem(tabItem: NavigationTab) {
        val childFragmentManager = childFragmentManager
        // Tab ids double as fragment tags, so a repeated value for the tab already shown does
        // nothing, and no analytics event is sent.
        if (childFragmentManager.findFragmentByTag(tabItem.id.toString()) != null) {
            return
        }

        tabItem.label?.let {
            getAppComponent().analyticsHandler.trackSimpleEvent(it)
        }

        // The hasNewEvents observer skips this tab while it is current, so the badge hidden here
        // stays hidden.
        if (tabItem is NotificationListTab) {
            lastSeenViewModel.clearNewEvents()
            setBadgeVisible(IdRes.notifications, false)
        }

        val fragment = shellFragmentFactory.createFragment(
            context = requireActivity(),
            item = tabItem,
            wide = isWideLayout(),
            enable = allowArgument
        )
        if (fragment == null) {
            // With no fragment for the tab, the existing children go through addAllFragments in
            // one commit; if there are no children, nothing happens.
            if (childFragmentManager.fragments.isNotEmpty()) {
                childFragmentManager.beginTransaction().apply {
                    addAllFragments(childFragmentManager)
                    commit()
                }
            }
        } else {
            showFragment(fragment, tabItem.id.toString())
        }
    }

    override fun createItemSelectedListener(): NavigationBarView.OnItemSelectedListener {
        return menuSelectListener.value
    }

    override fun updateNavigationState(state: NavLayoutState) {
        super.updateNavigationState(state)
        if (state == NavLayoutState.Landscape) {
            // This only widens the bar. For example, a 60 px bar becomes 200 px where 80 dp is 200
            // px, and a bar that is already wider is left as it is.
            if (requireBinding().navigationBar.minimumWidth < minWidthPx) {
                requireBinding().navigationBar.minimumWidth = minWidthPx
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are tied to the view lifecycle, so a recreated view gets fresh ones and
        // none fire after the view is destroyed.
        shellViewModel.tabState.observe(viewLifecycleOwner) { tab -> tab?.let { selectItem(it) } }
        shellViewModel.tabList.observe(viewLifecycleOwner) {
            // Three tabs give true, which hides the bars and sets the wide layout that selectItem
            // passes on as wide. One tab sets the layout back to false.
            val multiPane = it.size >= 2
            if (multiPane) {
                hideNavigationBars()
            }
            setWideLayout(multiPane)
        }
        lastSeenViewModel.hasNewEvents.observe(viewLifecycleOwner) { hasNew ->
            if (shellViewModel.tabState.value !is NotificationListTab) {
                setBadgeVisible(IdRes.notifications, hasNew)
            }
        }
        // The predicate matches only SnackMessage.Alert messages.
        shellViewModel.snackMessage.observeFragmentSnackMessages(this, requireBinding().root) { message ->
            message is SnackMessage.Alert
        }
    }

    override fun hideNavigation(navigationView: NavigationBarView) {
        val tabs = shellViewModel.tabList.value ?: return
        // The menu is cleared first, so repeated calls replace the entries instead of adding
        // duplicates.
        navigationView.menu.clear()
        tabs.forEach {
            val menuItem = navigationView.menu.add(0, it.id, 0, it.titleResId)
            // MenuItem content descriptions need API 26, so older devices get only the title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                menuItem.contentDescription = getString(it.titleResId)
            }
            // Icons are resolved off the main thread and applied on it
            lifecycleScope.launch(Dispatchers.Default) {
                // A tab without a TileListTab iconImage uses resource icons, either one drawable
                // when both ids match or a two-state drawable. An iconImage of type 2 is drawn
                // from its code, and any other type gets the theme's default icon, sized to a
                // square of iconSize.
                val drawable = if ((it as? TileListTab)?.iconImage == null) {
                    if (it.iconResId == it.selectedIconResId) {
                        bottomBarItemIcon(navigationView, it.iconResId)
                    } else {
                        bottomBarItemIconState(navigationView, it.iconResId, it.selectedIconResId)
                    }
                } else {
                    val iconImage = (it as TileListTab).iconImage!!
                    if (iconImage.type == 2) {
                        bottomBarIcon(navigationView, iconImage.code)
                    } else {
                        ThemeIcons.getDrawable(
                            context,
                            ThemeIcons.getDefaultIcon()
                        )?.apply {
                            val size = resources.getDimensionPixelSize(DimenIds.iconSize)
                            setBounds(0, 0, size, size)
                        }
                    }
                }
                // Because the drawable is set back on the main dispatcher, icons can appear after
                // this method has returned.
                launch(Dispatchers.Main) {
                    menuItem.icon = drawable
                }
            }
        }
        // Reselects the current tab only if the new list still holds its id. Only the id is
        // passed, so this resolves to a selectItem other than the NavigationTab overload above.
        shellViewModel.tabState.value?.let { tab ->
            shellViewModel.tabList.value?.firstOrNull { it.id == tab.id }?.let {
                selectItem(it.id)
            }
        }
    }
}
