package app.navigation2

import app.drawer.LimitResolver
import app.drawer.model.AutomationListTab
import app.drawer.model.ClientListTab
import app.drawer.model.GroupListTab
import app.drawer.model.NavigationTab
import app.drawer.model.NotificationListTab
import app.drawer.model.OrderListTab
import app.drawer.model.TileListTab
import app.drawer.model.TourListTab
import app.resources5.ResourceIds

/**
 * Every tab the app has, in the order the shell shows them.
 */
class FeatureLimitCalculator : LimitResolver {
    override fun getTabs(): Array<NavigationTab> = arrayOf(
        ClientListTab(ResourceIds.clientListIcon, ResourceIds.clientListIcon, ResourceIds.clientListTitle),
        TileListTab(),
        GroupListTab(ResourceIds.groupListIcon, ResourceIds.groupListIcon, ResourceIds.groupListTitle),
        AutomationListTab(ResourceIds.automationListIcon, ResourceIds.automationListIcon, ResourceIds.automationListTitle),
        NotificationListTab(ResourceIds.notificationIcon, ResourceIds.notificationSelectedIcon, ResourceIds.notificationTitle),
        TourListTab(ResourceIds.tourListIcon, ResourceIds.tourListIcon, ResourceIds.tourListTitle),
        OrderListTab(ResourceIds.orderListIcon, ResourceIds.orderListIcon, ResourceIds.orderListTitle),
    )
}
