package app.organization.mapper

import app.action2.HierarchyOrganization
import app.action2.HierarchyOrganization.ParentOrganization
import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.theme.list.backRes
import cc.zenbefen.theme.list.forwardRes

/**
 * The rows of the organization switcher for the organization in focus: that organization first
 * (with a back icon when it has a parent to go up to), then its children (with a forward icon
 * when they have children of their own). Each row's id is the organization id; the organization
 * the user is in carries the "current" state.
 */
object HierarchyMapper {

    fun map(selected: HierarchyOrganization?): List<ListItem> {
        if (selected == null) {
            return emptyList()
        }
        val items = ArrayList<ListItem>()
        items += row(selected, if (selected.parent != null) backRes else -1)
        if (selected is ParentOrganization) {
            selected.children.forEach { child ->
                items += row(child, if (child is ParentOrganization) forwardRes else -1)
            }
        }
        return items
    }

    private fun row(org: HierarchyOrganization, endIconResId: Int) = ListItem.TitleStateEndIconListItem(
        id = org.id,
        title = org.name,
        stateResId = if (org.current) ResourceIds.organizationCurrentState else -1,
        endIconResId = endIconResId
    )
}
