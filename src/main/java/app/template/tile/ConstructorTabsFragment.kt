/*
 * Hosts the tile template constructor as four navigation tabs, settings, design, datastreams and
 * code, each shown as a child fragment keyed by a string tag. onViewCreated selects the tab from
 * the arguments written by newInstance and shows it. Later selections go through the shared
 * listener to showTab. The template is saved through the activity-scoped view model on every
 * pause. The content's bottom margin also follows the keyboard animation.
 */
package app.template.tile

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.widget.settings.BaseConstructorFragment
import app.res.ViewIds
import app.resources5.ResourceIds
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.theme.material.bottomBarItemIcon
import cc.zenbefen.theme.material.bottomBarItemIconState
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setImeAnimationListener
import com.google.android.material.navigation.NavigationBarView

class ConstructorTabsFragment : BaseConstructorFragment() {

    private val viewModel by activityViewModels<TileTemplateConstructorViewModel>()

    /**
     * Lazy, so createNavigationListener returns the same instance on every call. Returning true
     * tells NavigationBarView to show the item as selected.
     */
    private val itemSelectedListener by lazy {
        NavigationBarView.OnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
    }

    /**
     * Every item uses order 0, so the menu keeps insertion order. Datastreams has one icon, while
     * the other tabs have active and inactive icons.
     */
    override fun setupNavigation(navigationView: NavigationBarView) {
        navigationView.menu.add(Menu.NONE, ViewIds.tabSettings, 0, ResourceIds.titleSettings).apply {
            setIcon(bottomBarItemIconState(navigationView, ResourceIds.icSettingsActive, ResourceIds.icSettingsInactive))
        }
        navigationView.menu.add(Menu.NONE, ViewIds.tabDesign, 0, ResourceIds.titleDesign).apply {
            setIcon(
                bottomBarItemIconState(
                    navigationView,
                    ResourceIds.icDesignActive,
                    ResourceIds.icDesignInactive
                )
            )
        }
        navigationView.menu.add(Menu.NONE, ViewIds.tabDatastreams, 0, ResourceIds.titleDatastreams).apply {
            setIcon(bottomBarItemIcon(navigationView, ResourceIds.icDatastreams))
        }
        navigationView.menu.add(Menu.NONE, ViewIds.tabCode, 0, ResourceIds.titleCode).apply {
            setIcon(
                bottomBarItemIconState(
                    navigationView,
                    ResourceIds.icCodeActive,
                    ResourceIds.icCodeInactive
                )
            )
        }
    }

    override fun createNavigationListener(): NavigationBarView.OnItemSelectedListener {
        return itemSelectedListener
    }

    override fun onDestroyView() {
        // Removes the listener installed in onViewCreated together with the view.
        binding.root.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including switches away from the app, so edits are saved without an
        // explicit save step.
        viewModel.saveTemplate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setNavigationEnabled(true)

        binding.root.setImeAnimationListener {
            binding.layoutContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The margin is the value passed by the listener minus the bottom bar height,
                // floored at 0. For example, 800 - 150 gives 650, while 0 - 150 gives 0 once the
                // keyboard is gone.
                bottomMargin = (it - binding.bottomNavigation.measuredHeight).coerceAtLeast(0)
            }
        }

        binding.navigationRail.minimumWidth = 72.dpToPxInt()

        // The default item is used only when there are no arguments. Arguments without the key
        // give 0.
        val tabToSelect = arguments?.getInt("tab_selected") ?: getDefaultItemId()

        // Selecting and then showing makes the bar and the content agree on the first tab.
        setSelectedTab(tabToSelect)
        showTab(tabToSelect)
    }

    private fun showTab(tabId: Int) {
        // Ids without a tag are ignored.
        val fragmentTag = getTag(tabId) ?: return
        val existingFragment = childFragmentManager.findFragmentByTag(fragmentTag)
        // The tab is already displayed, so reselecting it does not recreate its fragment.
        if (existingFragment != null) {
            return
        }

        val fragment = createFragment(tabId) ?: return
        val transaction = childFragmentManager.beginTransaction()

        // replace removes the previous tab's fragment, so returning to a tab builds a new
        // instance.
        transaction.replace(binding.layoutContent.id, fragment, fragmentTag)
        transaction.commit()
    }

    interface ConstructorTabListener {
        fun onReady()
        fun onDismissed()
    }

    companion object {

        /**
         * Must cover the same ids as getTag, because showTab needs both to return non-null.
         */
        private fun createFragment(tab: Int): Fragment? = when (tab) {
            ViewIds.tabDesign -> TileFragmentFactory()
            ViewIds.tabDatastreams -> TileTemplateDataStreamFragment()
            ViewIds.tabSettings -> TileModeTabFragment()
            ViewIds.tabCode -> TileTemplateInfoFragment()
            else -> null
        }

        private fun getTag(tab: Int): String? = when (tab) {
            ViewIds.tabDesign -> "design"
            ViewIds.tabDatastreams -> "datastreams"
            ViewIds.tabSettings -> "settings"
            ViewIds.tabCode -> "code"
            else -> null
        }

        /**
         * Writes the tab id under the key that onViewCreated reads.
         */
        fun newInstance(initialTab: Int): ConstructorTabsFragment {
            return ConstructorTabsFragment().apply {
                arguments = Bundle().apply {
                    putInt("tab_selected", initialTab)
                }
            }
        }
    }
}
