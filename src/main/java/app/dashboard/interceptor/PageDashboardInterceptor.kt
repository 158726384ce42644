/*
 * Applies page dashboard responses when the body or the header holds widgets. Under low memory it
 * clears stored dashboards, then refreshes both widget lists in the cache with the device id, page
 * type and page id. It then stores the repository's result through the workers service, keyed by
 * device, template, page type and page id.
 */
package app.dashboard.interceptor

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.page.PageDashboardResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.service.ZenbefenService
import app.util2.isLowMemory
import app.util2.isNotEmptyWidgetList
import app.transport.TransportInterceptor

class PageDashboardInterceptor : TransportInterceptor {

    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService,
    ): ServerResponse {
        if (response is PageDashboardResponse) {
            // A null body, or empty lists in both body and header, changes nothing, so any stored
            // page stays.
            response.objectBody?.let { pageDashboard ->
                if (pageDashboard.widgets.isNotEmptyWidgetList()
                    || pageDashboard.header.widgets.isNotEmptyWidgetList()
                ) {
                    if (communicationService.isLowMemory) {
                        communicationService.dashboardRepository.clearDashboards()
                    }
                    communicationService.app.appCache.refresh(pageDashboard.widgets, response.deviceId, DashBoardType.PAGE, response.pageType, response.pageId)
                    communicationService.app.appCache.refresh(pageDashboard.header.widgets, response.deviceId, DashBoardType.PAGE, response.pageType, response.pageId)

                    // The repository call takes only the page type and device id, not the page id
                    // or template id.
                    val dashBoard = communicationService.dashboardRepository.onPageDashboardLoaded(
                        pageDashboard, response.pageType, response.deviceId
                    )

                    communicationService.workersService.putPage(response.deviceId, response.templateId, response.pageType, response.pageId, dashBoard)
                }
            }
        }
        return response
    }

}
