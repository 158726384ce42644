/*
 * Mirrors a successful page deletion from the server into the locally cached dashboard data and
 * passes the response on unchanged. A blueprint page is removed from the welteRaWithWidgets cache
 * only; a template page is removed from both welteRa and welteRaWithWidgets and from the device
 * page dashboard too.
 */
package app.zenbefen.pagesync

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.page.PageResponse
import cc.zenbefen.service.ZenbefenService

class RemovePageInterceptor : TransportInterceptor {
    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is PageResponse) {
            // Failed responses leave every cache untouched.
            if (response.isSuccess) {
                if (response.isBlueprint) {
                    communicationService.dashboardRepository.welteRaWithWidgets
                        ?.getBlueprintById(response.templateId)
                        ?.removePage(response.pageType, response.pageId)
                } else {
                    communicationService.dashboardRepository.welteRa
                        ?.getTemplateById(response.templateId)
                        ?.removePage(response.pageType, response.pageId)
                    communicationService.dashboardRepository.welteRaWithWidgets
                        ?.getTemplateById(response.templateId)
                        ?.removePage(response.pageType, response.pageId)
                    // Runs for every template removal, whether or not either cache held the
                    // template.
                    communicationService.dashboardRepository.removeDevicePageDashboard(
                        response.pageId,
                        response.pageType
                    )
                }
            }
        }
        return response
    }
}
