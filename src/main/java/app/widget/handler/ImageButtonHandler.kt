/*
 * Keeps the on and off images of an image-button widget ready in Coil's image loader. When the
 * widget is bound, both image URLs are resolved through the ImageDownloader singleton, and each
 * non-empty one is queued for loading. Later, the server may report a property change for this
 * handler's device and dashboard type. If that change is to an image URL, the changed URL's disk
 * cache entry is removed and the image is queued again. Both paths use the loader taken from the
 * service's base context and request images sized to the display.
 */
package app.widget.handler

import coil.Coil
import coil.request.ImageRequest
import coil.size.Size
import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.SetWidgetPropertyResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetProperty
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.ImageButton
import cc.zenbefen.service.ZenbefenService
import images.ImageDownloader

/**
 * Handles IMAGE_BUTTON widgets; the deviceId and dashBoardType given to the base are what
 * handleResponse later compares incoming responses against.
 */
class ImageButtonHandler(dashBoardType: DashBoardType, deviceId: Int, sessionId: Long, pageType: PageType?,
        pageIndex: Int) : WidgetHandler(WidgetType.IMAGE_BUTTON, dashBoardType, deviceId, sessionId, pageType, pageIndex, intArrayOf(19)) {

    /**
     * The base binding runs first; a widget that is not an ImageButton gets only that base
     * behaviour and no prefetch.
     */
    override fun bindWidget(service: ZenbefenService, widget: Widget) {
        super.bindWidget(service, widget)
        if (widget is ImageButton) {
            val imageLoader = Coil.imageLoader(service.baseContext)
            val onImageUrl = ImageDownloader.getInstance().resolveUrl(widget.onImageUrl)
            // A URL that resolves to null or to an empty string is skipped, so a button without an
            // on image queues no request.
            if (!onImageUrl.isNullOrEmpty()) {
                // The request is sized to the whole display in pixels, for example 1080 by 2400 on
                // such a screen, not to the button's own view.
                val widthPixels = service.resources.displayMetrics.widthPixels
                val heightPixels = service.resources.displayMetrics.heightPixels
                imageLoader.enqueue(ImageRequest.Builder(service)
                        .data(onImageUrl)
                        .size(Size(widthPixels, heightPixels))
                        .build())
            }
            // The off image is handled independently of the on image, so either one can be loaded
            // without the other.
            val offImageUrl = ImageDownloader.getInstance().resolveUrl(widget.offImageUrl)
            if (!offImageUrl.isNullOrEmpty()) {
                val widthPixels = service.resources.displayMetrics.widthPixels
                val heightPixels = service.resources.displayMetrics.heightPixels
                imageLoader.enqueue(ImageRequest.Builder(service)
                        .data(offImageUrl)
                        .size(Size(widthPixels, heightPixels))
                        .build())
            }
        }
    }

    /**
     * Only SetWidgetPropertyResponse is acted on; any other response falls through the when
     * untouched, and the base handleResponse is not called here.
     */
    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        when (response) {
            is SetWidgetPropertyResponse -> {
                val deviceId = response.deviceId
                // Responses for a different device or dashboard type are ignored, because this
                // handler serves only one deviceId and dashBoardType pair.
                if (deviceId == this.deviceId && response.dashBoardType == dashBoardType) {
                    val property = response.property
                    // Only the two image URL properties need a cache refresh; every other property
                    // change returns here.
                    if (property != WidgetProperty.ON_IMAGE_URL && property != WidgetProperty.OFF_IMAGE_URL) {
                        return
                    }
                    // The widget list is looked up afresh for each response; a missing list or
                    // widget id ends handling silently.
                    val widgets = loadWidgets(service) ?: return
                    val widget = widgets.find(response.widgetId) ?: return
                    if (widget is ImageButton) {
                        refreshImage(service, widget, response.property)
                    }
                }
            }
        }

    }

    /**
     * Given ON_IMAGE_URL it reads onImageUrl, and given OFF_IMAGE_URL it reads offImageUrl; it
     * then evicts and reloads only that one image.
     */
    private fun refreshImage(service: ZenbefenService, imageButton: ImageButton, property: WidgetProperty) {
        var url: String? = null

        if (property === WidgetProperty.ON_IMAGE_URL) {
            url = ImageDownloader.getInstance().resolveUrl(imageButton.onImageUrl)
        } else if (property === WidgetProperty.OFF_IMAGE_URL) {
            url = ImageDownloader.getInstance().resolveUrl(imageButton.offImageUrl)
        }

        // Any other property leaves url null, and a null or empty url does nothing.
        if (url != null && !url.isEmpty()) {
            val imageLoader = Coil.imageLoader(service.baseContext)
            val cache = imageLoader.diskCache
            // The stored disk copy is dropped before enqueueing, so the following request cannot
            // be answered from that copy; if no disk cache is configured, this step is skipped.
            cache?.remove(url)
            val widthPixels = service.resources.displayMetrics.widthPixels
            val heightPixels = service.resources.displayMetrics.heightPixels
            imageLoader.enqueue(ImageRequest.Builder(service)
                    .data(url)
                    .size(Size(widthPixels, heightPixels))
                    .build())
        }
    }
}
