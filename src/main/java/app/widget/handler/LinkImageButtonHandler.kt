/*
 * Keeps the on and off button images of a link image button cached in Coil's image loader. On
 * bind, both images are resolved through the ImageDownloader singleton and queued at display size.
 * A server-side change to ON_IMAGE_URL or OFF_IMAGE_URL for this handler's device and dashboard
 * type removes that image's disk cache entry and queues it again. The widget stores these images
 * as onButtonImage and offButtonImage, while the response still names them with the image URL
 * properties.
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
import cc.zenbefen.model.core.widget.other.LinkImageButton
import cc.zenbefen.service.ZenbefenService
import images.ImageDownloader

/**
 * Handles LINK_IMAGE_BUTTON widgets; the deviceId and dashBoardType passed to the base act as the
 * filter in handleResponse.
 */
class LinkImageButtonHandler(dashBoardType: DashBoardType, deviceId: Int, sessionId: Long, pageType: PageType?,
        pageIndex: Int) : WidgetHandler(WidgetType.LINK_IMAGE_BUTTON, dashBoardType, deviceId, sessionId, pageType,
            pageIndex, intArrayOf(19)) {

    /**
     * The base binding always runs; the prefetch below applies only when the widget is a
     * LinkImageButton.
     */
    override fun bindWidget(service: ZenbefenService, widget: Widget) {
        super.bindWidget(service, widget)
        if (widget is LinkImageButton) {
            val imageLoader = Coil.imageLoader(service.baseContext)
            val onImageUrl = ImageDownloader.getInstance().resolveUrl(widget.onButtonImage)
            // A null or empty resolved URL means no on image is set, so no request is queued.
            if (!onImageUrl.isNullOrEmpty()) {
                // The target size is the full display in pixels, for example 720 by 1600, not the
                // size of the button view.
                val widthPixels = service.resources.displayMetrics.widthPixels
                val heightPixels = service.resources.displayMetrics.heightPixels
                imageLoader.enqueue(ImageRequest.Builder(service)
                        .data(onImageUrl)
                        .size(Size(widthPixels, heightPixels))
                        .build())
            }
            // The off image is checked and queued on its own, so a missing on image does not stop
            // it.
            val offImageUrl = ImageDownloader.getInstance().resolveUrl(widget.offButtonImage)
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
     * Only SetWidgetPropertyResponse is handled; other responses pass through with no effect, and
     * the base handleResponse is not invoked.
     */
    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        when (response) {
            is SetWidgetPropertyResponse -> {
                val deviceId = response.deviceId
                // Both the device id and the dashboard type must match this handler before
                // anything is touched.
                if (deviceId == this.deviceId && response.dashBoardType == dashBoardType) {
                    val property = response.property
                    // Non-image property changes need no cache work and return early.
                    if (property != WidgetProperty.ON_IMAGE_URL && property != WidgetProperty.OFF_IMAGE_URL) {
                        return
                    }
                    // If the widgets or the widget with this id cannot be found, the response is
                    // dropped without error.
                    val widgets = loadWidgets(service) ?: return
                    val widget = widgets.find(response.widgetId) ?: return
                    if (widget is LinkImageButton) {
                        refreshImage(service, widget, response.property)
                    }
                }
            }
        }

    }

    /**
     * Here ON_IMAGE_URL maps to onButtonImage and OFF_IMAGE_URL maps to offButtonImage; only the
     * image for the changed property is refreshed.
     */
    private fun refreshImage(service: ZenbefenService, imageButton: LinkImageButton, property: WidgetProperty) {
        var url: String? = null

        if (property === WidgetProperty.ON_IMAGE_URL) {
            url = ImageDownloader.getInstance().resolveUrl(imageButton.onButtonImage)
        } else if (property === WidgetProperty.OFF_IMAGE_URL) {
            url = ImageDownloader.getInstance().resolveUrl(imageButton.offButtonImage)
        }

        // Any other property leaves url null, and a null or empty url skips the refresh.
        if (!url.isNullOrEmpty()) {
            val imageLoader = Coil.imageLoader(service.baseContext)
            val cache = imageLoader.diskCache
            // The old disk entry is removed first so the re-enqueued request cannot reuse it; with
            // no disk cache configured, the removal does nothing.
            cache?.remove(url!!)
            val widthPixels = service.resources.displayMetrics.widthPixels
            val heightPixels = service.resources.displayMetrics.heightPixels
            imageLoader.enqueue(ImageRequest.Builder(service)
                    .data(url)
                    .size(Size(widthPixels, heightPixels))
                    .build())
        }
    }
}
