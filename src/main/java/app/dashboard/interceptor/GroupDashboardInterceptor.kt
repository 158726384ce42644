/*
 * Applies group dashboard responses with at least one widget. Under low memory it clears stored
 * dashboards, then refreshes the widget cache keyed by group id with the GROUP type, then informs
 * the repository and the workers service. Unlike the device case, a group with no widgets leaves
 * stored data untouched, and no header is checked. The response is returned unchanged.
 */
package app.dashboard.interceptor

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.GroupDashboardResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.service.ZenbefenService
import app.util2.isLowMemory
import app.util2.isNotEmptyWidgetList
import app.transport.TransportInterceptor

class GroupDashboardInterceptor : TransportInterceptor {

    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService,
    ): ServerResponse {
        if (response is GroupDashboardResponse) {
            response.objectBody?.let { groupDashboard ->
                if (groupDashboard.widgets.isNotEmptyWidgetList()) {
                    if (communicationService.isLowMemory) {
                        communicationService.dashboardRepository.clearDashboards()
                    }
                    communicationService.app.appCache.refresh(groupDashboard.widgets, response.groupId, DashBoardType.GROUP)
                    communicationService.dashboardRepository.onGroupDashboardLoaded(groupDashboard, response.groupId)
                    communicationService.workersService.putGroup(response.groupId, groupDashboard)
                }
            }
        }
        return response
    }

}
