/*
 * Binds one navigation item to the button view from the binding, choosing icon and text by the
 * item's runtime class. Each branch sets an icon and a title. The when checks classes in order, so
 * the first matching type wins. An item matching no branch leaves the recycled view's previous
 * contents in place.
 */
package menu

import androidx.recyclerview.widget.RecyclerView
import app.drawer.model.BadgedNavigationItem
import app.drawer.model.DrawerHeaderItem
import app.drawer.model.NavigationItem
import app.drawer.model.OrganizationHierarchyNavigationMenuItem
import app.drawer.model.OrganizationNavigationMenuItem
import app.drawer.model.ProfileNavigationMenuItem
import app.drawer.model.WebUrlNavigationMenuItem
import app.ui.binding9.MaterialButtonBinding

class MenuItemViewHolder(private val binding: MaterialButtonBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: NavigationItem) {
        when (item) {
            is DrawerHeaderItem -> {
                with(binding.root) {
                    setZenbefenIcon(item.iconResId)
                    setText(item.title)
                }
            }

            is ProfileNavigationMenuItem -> binding.root.apply {
                // Developer profiles show a separate icon resource, and the title always comes
                // from a resource id here.
                setZenbefenIcon(if (item.isDeveloper) item.developerIconResId else item.iconResId)
                setText(item.titleResId)
            }

            is OrganizationNavigationMenuItem -> binding.root.apply {
                setZenbefenIcon(item.iconResId)
                // A non-empty title string overrides the resource title; a null or empty one falls
                // back to titleResId.
                if (item.title.isNullOrEmpty())
                setText(item.titleResId)
                else
                    setText(item.title)
            }

            is OrganizationHierarchyNavigationMenuItem -> binding.root.apply {
                setZenbefenIcon(item.iconResId)
                // The text comes from the item's organization term rather than from a title field.
                setText(item.organizationTerm.switchTerm)
            }

            is WebUrlNavigationMenuItem -> binding.root.apply {
                setZenbefenIcon(item.iconResId)
                setText(item.titleResId)
            }

            is BadgedNavigationItem -> {
                // This branch is checked after the other types, so an item that also matches one
                // of them never gets a badge.
                binding.root.setText(item.titleResId)
                // isBadge is the flag that MenuAdapter.setBadgeVisibility mutates; it selects the
                // badged icon call.
                if (item.isBadge) {
                    binding.root.setZenbefenIconWithBadge(item.iconResId)
                } else {
                    binding.root.setZenbefenIcon(item.iconResId)
                }
            }
        }
    }

}
