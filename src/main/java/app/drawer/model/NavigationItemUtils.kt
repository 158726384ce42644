/*
 * Builds a new array of new NavigationItem objects from an existing one, one per element and in
 * the same order, so changes to the copies' fields leave the source items alone.
 */
package app.drawer.model

import app.resources5.ResourceIds

object NavigationItemUtils {

    @JvmStatic
    fun copyItems(original: Array<NavigationItem>): Array<NavigationItem> {
        val result = ArrayList<NavigationItem>(original.size)
        for (element in original) {
            // The when has no else branch, so it compiles only while its branches cover every
            // subclass of the sealed NavigationItem; a new subclass needs its own branch here.
            val copy = when (element) {
                is DrawerHeaderItem -> {
                    DrawerHeaderItem(element.type, element.iconResId, element.titleResId)
                }

                is ProfileNavigationMenuItem -> {
                    ProfileNavigationMenuItem(
                        element.iconResId,
                        element.developerIconResId,
                        element.titleResId,
                        element.title,
                        element.developer
                    )
                }

                is OrganizationNavigationMenuItem -> {
                    OrganizationNavigationMenuItem(element.iconResId, element.titleResId, element.title)
                }

                is OrganizationHierarchyNavigationMenuItem -> {
                    OrganizationHierarchyNavigationMenuItem(element.iconResId, element.organizationTerm)
                }

                is WebUrlNavigationMenuItem -> {
                    WebUrlNavigationMenuItem(element.iconResId, element.titleResId, element.title, element.url)
                }

                is BadgedNavigationItem -> {
                    // The copy always takes the default selected icon from ResourceIds, and its
                    // isBadge falls back to false whatever the source held.
                    BadgedNavigationItem(element.iconResId, ResourceIds.notificationSelectedIcon, element.titleResId)
                }
            }

            result.add(copy)
        }

        return result.toTypedArray()
    }
}
