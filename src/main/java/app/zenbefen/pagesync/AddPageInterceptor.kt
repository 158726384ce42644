package app.zenbefen.pagesync

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.page.PageResponse
import cc.zenbefen.service.ZenbefenService

class AddPageInterceptor : TransportInterceptor {
    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response is PageResponse) {
            // Nothing is applied when the response has no body.
            response.objectBody?.let {
                // Blueprints are looked up only in welteRaWithWidgets. Templates are held in
                // both caches, so both get the new page to stay in step. A missing cache or id is
                // skipped silently.
                if (response.isBlueprint) {
                    communicationService.dashboardRepository.welteRaWithWidgets
                        ?.getBlueprintById(response.templateId)
                        ?.addPage(response.pageType, it)
                } else {
                    communicationService.dashboardRepository.welteRa
                        ?.getTemplateById(response.templateId)
                        ?.addPage(response.pageType, it)
                    communicationService.dashboardRepository.welteRaWithWidgets
                        ?.getTemplateById(response.templateId)
                        ?.addPage(response.pageType, it)
                }
            }
        }
        // The response passes on unchanged, so later interceptors still see it.
        return response
    }
}
