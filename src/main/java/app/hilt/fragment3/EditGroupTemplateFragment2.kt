/*
 * Hosts the group template editor as a dialog with two bottom-navigation tabs, settings and
 * design, each shown as a child fragment. hideNavigation adds both menu items. The shared listener
 * passes the selected item id to showTab, which maps it to a tag and a new fragment and replaces
 * the content container unless a fragment with that tag is already attached. An IME animation
 * listener keeps the content above the keyboard, and each pause commits the template held by the
 * activity-scoped view model.
 */
package app.hilt.fragment3

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.res.ViewIds
import app.resources5.ResourceIds
import cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel
import cc.zenbefen.theme.material.bottomBarItemIcon
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setImeAnimationListener
import com.google.android.material.navigation.NavigationBarView

class EditGroupTemplateFragment2 : HiltDialogFragment() {

    /**
     * Implemented by the hosting activity; BaseGroupTemplateFragment3 calls onEditRequested when
     * its edit item is clicked.
     */
    interface OnEditTemplateListener {
        fun onDismiss()
        fun onEditRequested()
    }

    companion object {

        /**
         * The tag names the child fragment of a tab. An unknown id gives null, which makes showTab
         * return without doing anything.
         */
        private fun getTagForId(@IdRes tabId: Int): String? {
            return when (tabId) {
                ViewIds.navSettings -> {
                    "settings"
                }
                ViewIds.navDesign -> {
                    "design"
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Builds a new fragment on each call and returns null for any id other than the two tabs,
         * matching getTagForId.
         */
        private fun createFragment(@IdRes tabId: Int): Fragment? {
            return when (tabId) {
                ViewIds.navSettings -> {
                    GroupTemplateSettingsFragment()
                }
                ViewIds.navDesign -> {
                    GroupTemplateDesignFragment()
                }
                else -> {
                    null
                }
            }
        }
    }

    private val viewModel by activityViewModels<GroupTemplateConstructorViewModel>()

    /**
     * Created lazily and then reused, so createItemSelectedListener returns the same instance each
     * time. Returning true marks the tapped item as selected.
     */
    private val navigationListener by lazy {
        NavigationBarView.OnItemSelectedListener {
            showTab(it.itemId)
            true
        }
    }

    override fun hideNavigation(navigationView: NavigationBarView) {
        val menu = navigationView.menu
        menu.add(
            Menu.NONE,
            ViewIds.navSettings,
            Menu.NONE,
            ResourceIds.menu_settings
        ).setIcon(bottomBarItemIcon(navigationView, ResourceIds.icon_settings))
        menu.add(
            Menu.NONE,
            ViewIds.navDesign,
            Menu.NONE,
            ResourceIds.group_tile_editor_design
        ).setIcon(bottomBarItemIcon(navigationView, ResourceIds.icon_palette))
    }

    override fun createItemSelectedListener(): NavigationBarView.OnItemSelectedListener {
        return navigationListener
    }

    /**
     * Clears the insets listener before calling super, while the binding is still in use.
     */
    override fun onDestroyView() {
        requireBinding().root.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Each pause commits the edited template through the view model, which includes the pause
        // that comes before the dialog is dismissed.
        viewModel.commitTemplate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWideLayout(true)
        requireBinding().root.setImeAnimationListener { height ->
            val layoutContent = requireBinding().layoutContent
            val marginLayoutParams = layoutContent.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is the IME height minus the bottom bar height, floored at 0. For example,
            // a 900 px keyboard over a 160 px bar gives 740 px, while a 100 px height gives 0.
            marginLayoutParams.bottomMargin =
                (height - requireBinding().bottomBar.measuredHeight).coerceAtLeast(0)
            layoutContent.layoutParams = marginLayoutParams
        }
        requireBinding().navigationBar.minimumWidth = 72.dpToPxInt()
        // Opens the tab for the currently selected item. After recreation, the tag check in
        // showTab stops a second replace over a restored child.
        showTab(getSelectedItemId())
    }

    private fun showTab(@IdRes tabId: Int) {
        val tag = getTagForId(tabId) ?: return
        // Returning early when the tag is already present keeps a reselected tab from rebuilding
        // its fragment.
        if (childFragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        val fragment = createFragment(tabId) ?: return
        childFragmentManager.commit {
            replace(requireBinding().layoutContent.id, fragment, tag)
        }
    }
}
