/*
 * Applies a successful page reorder from the server to the cached blueprints or templates by
 * sorting their page list into the server's id order, then returns the response unchanged.
 * Blueprints are reordered in welteRaWithWidgets only, templates in both welteRa and
 * welteRaWithWidgets, each cache with the same selection, size check and sort.
 */
package app.zenbefen.pagesync

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.page.ReorderPageResponse
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.service.ZenbefenService

class ReorderPageInterceptor : TransportInterceptor {
    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        if (response.isSuccess && response is ReorderPageResponse) {
            val pageIds = response.pageIds
            if (response.isBlueprint) {
                communicationService.dashboardRepository.welteRaWithWidgets
                    ?.getBlueprintById(response.templateId)
                    ?.let {
                        // DEVICE_INFO_TAB selects the device info pages; every other page type
                        // sorts the widget pages.
                        val pages = when (response.pageType) {
                            PageType.DEVICE_INFO_TAB -> it.deviceInfoPages
                            else -> it.widgetPages
                        }
                        // The sort runs only when the cached list has as many pages as the server
                        // sent ids and more than one page; otherwise the order is left alone.
                        if (pages.size == pageIds.size) {
                            if (pages.size > 1) {
                                // Each page sorts by its id's position in pageIds, e.g. pageIds
                                // [7, 3, 9] turns pages 3, 9, 7 into 7, 3, 9; an id absent from
                                // pageIds gets index -1 and moves first. sortBy is stable and
                                // reorders the cached list in place.
                                pages.sortBy { page -> pageIds.indexOf(page.id) }
                            }
                        }
                    }
            } else {
                communicationService.dashboardRepository.welteRa
                    ?.getTemplateById(response.templateId)
                    ?.let {
                        val pages = when (response.pageType) {
                            PageType.DEVICE_INFO_TAB -> it.deviceInfoPages
                            else -> it.widgetPages
                        }
                        if (pages.size == pageIds.size) {
                            if (pages.size > 1) {
                                pages.sortBy { page -> pageIds.indexOf(page.id) }
                            }
                        }
                    }
                communicationService.dashboardRepository.welteRaWithWidgets
                    ?.getTemplateById(response.templateId)
                    ?.let {
                        val pages = when (response.pageType) {
                            PageType.DEVICE_INFO_TAB -> it.deviceInfoPages
                            else -> it.widgetPages
                        }
                        if (pages.size == pageIds.size) {
                            if (pages.size > 1) {
                                pages.sortBy { page -> pageIds.indexOf(page.id) }
                            }
                        }
                    }
            }
        }
        return response
    }
}
