package app.drawer.model

import androidx.annotation.DrawableRes
import cc.zenbefen.model.core.organization.OrganizationTerm

/**
 * Switches to another organization of the hierarchy; titled in the organization's own term.
 */
data class OrganizationHierarchyNavigationMenuItem(
    @param:DrawableRes override val iconResId: Int,
    var organizationTerm: OrganizationTerm = OrganizationTerm.ORGANIZATION
) : NavigationItem(3, iconResId)
