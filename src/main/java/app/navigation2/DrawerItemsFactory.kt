package app.navigation2

import app.drawer.DrawerItemsProvider
import app.drawer.model.BadgedNavigationItem
import app.drawer.model.DrawerHeaderItem
import app.drawer.model.NavigationItem
import app.drawer.model.OrganizationHierarchyNavigationMenuItem
import app.drawer.model.OrganizationNavigationMenuItem
import app.drawer.model.ProfileNavigationMenuItem
import app.drawer.model.WebUrlNavigationMenuItem
import app.resources5.ResourceIds
import cc.zenbefen.model.repository.AccountRepository

/**
 * The side menu: settings, organization, switching organizations, notifications, help (when the app
 * has a help page) and logging out. The item types are the actions the shell runs for them.
 */
class DrawerItemsFactory(private val shellHelpUrl: String) : DrawerItemsProvider {
    override fun createItems(accountRepository: AccountRepository): Array<NavigationItem> {
        var items = arrayOf<NavigationItem>(
            ProfileNavigationMenuItem(ResourceIds.settingsMenuIcon, ResourceIds.developerMenuIcon, ResourceIds.settingsMenuTitle),
            OrganizationNavigationMenuItem(ResourceIds.organizationMenuIcon, ResourceIds.organizationMenuTitle),
            OrganizationHierarchyNavigationMenuItem(ResourceIds.switchOrganizationIcon),
            BadgedNavigationItem(),
        )
        if (shellHelpUrl.isNotEmpty()) {
            items += WebUrlNavigationMenuItem(ResourceIds.helpMenuIcon, ResourceIds.helpMenuTitle, null, shellHelpUrl)
        }
        items += DrawerHeaderItem(6, ResourceIds.logoutMenuIcon, ResourceIds.logoutTitle)
        return items
    }
}
