/*
 * Clears Coil disk cache entries for an image widget when the server changes its URL or URLS
 * property for this handler's device and dashboard type. No images are loaded here. Instead, the
 * Image widget's own changedUrls list decides which entries are evicted, and that list is emptied
 * afterwards.
 */
package app.widget.handler

import coil.Coil
import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.SetWidgetPropertyResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetProperty
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.displays.image.Image
import cc.zenbefen.service.ZenbefenService

class ImageHandler(dashBoardType: DashBoardType, deviceId: Int, sessionId: Long, pageType: PageType?, pageIndex: Int)
    : WidgetHandler(WidgetType.IMAGE, dashBoardType, deviceId, sessionId, pageType, pageIndex, intArrayOf(19)) {

    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        when (response) {
            is SetWidgetPropertyResponse -> {
                val deviceId = response.deviceId
                // Responses for another device or dashboard type are ignored.
                if (deviceId == this.deviceId && response.dashBoardType == dashBoardType) {
                    val property = response.property
                    // A change to the single URL and a change to the URL list lead to the same
                    // eviction.
                    if (property != WidgetProperty.URL && property != WidgetProperty.URLS) {
                        return
                    }
                    val widgets = loadWidgets(service) ?: return
                    val widget = widgets.find(response.widgetId) ?: return
                    if (widget is Image) {
                        clearChangedImages(service, widget)
                    }
                }
            }
        }

    }

    /**
     * Every URL the Image reports as changed is removed from the disk cache, and the list is then
     * cleared so a later response does not evict the same URLs again. A null list leaves nothing
     * to do and nothing is cleared.
     */
    private fun clearChangedImages(service: ZenbefenService, image: Image) {
        val imageLoader = Coil.imageLoader(service.baseContext)

        val changedUrls = image.changedUrls
        if (changedUrls != null) {
            for (url in changedUrls) {
                val cache = imageLoader.diskCache
                cache?.remove(url!!)
            }
            image.clearChangedUrls()
        }
    }
}
