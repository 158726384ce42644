/*
 * Writes an updated page from a server PageResponse into the cached blueprint or template and
 * passes the response on unchanged.
 */
package app.zenbefen.pagesync

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.page.PageResponse
import cc.zenbefen.service.ZenbefenService

class UpdatePageInterceptor : TransportInterceptor {
    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is PageResponse) {
            // Only responses carrying an object body are applied; isSuccess is not checked here,
            // unlike the remove and reorder interceptors.
            response.objectBody?.let {
                // Blueprint pages live only in welteRaWithWidgets. Template pages are updated
                // in both caches so they keep matching.
                if (response.isBlueprint) {
                    communicationService.dashboardRepository.welteRaWithWidgets
                        ?.getBlueprintById(response.templateId)
                        ?.updatePage(response.pageType, it)
                } else {
                    communicationService.dashboardRepository.welteRa
                        ?.getTemplateById(response.templateId)
                        ?.updatePage(response.pageType, it)
                    // A missing cache or template id in either cache is skipped without affecting
                    // the update of the other.
                    communicationService.dashboardRepository.welteRaWithWidgets
                        ?.getTemplateById(response.templateId)
                        ?.updatePage(response.pageType, it)
                }
            }
        }
        return response
    }
}
