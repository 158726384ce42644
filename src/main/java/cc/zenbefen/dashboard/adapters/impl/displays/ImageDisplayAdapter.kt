/*
 * Shows one image out of a list of URLs and picks which one from the widget's value. bindContent
 * caches the WidgetImageView, bindWidget chooses a URL and loads it into that view, and onRecycle
 * resets the view and drops it. Until bindContent has run, bindWidget changes nothing on screen.
 * The night-mode URL list is used only when the cached view reports night mode. resolveIndex maps
 * the value to a list position and is open so that subclasses can change that mapping.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import app.dashboard.adapters.BaseWidgetAdapter
import android.content.Context
import android.view.View
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetImageView
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.image.Image
import cc.zenbefen.theme.material.isViewInNightMode
import images.ImageDownloader
import app.util2.NumberParser

open class ImageDisplayAdapter : BaseWidgetAdapter(LayoutIds.IMAGE) {

    private var imageView: WidgetImageView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val imageWidget = widget as Image

        val currentImageView = imageView
        // If no view is cached yet, night mode cannot be checked, so the day list is used.
        val finalUrls =
            if (currentImageView != null
                && currentImageView.isViewInNightMode()
            ) imageWidget.darkUrls
            else imageWidget.urls

        // An empty list means there is nothing to show. A widget with no stream shows the first
        // URL, and a widget with a stream indexes the list by its value.
        val imageUrl: String? = if (finalUrls.isEmpty()) null else {
            val widgetDataStream = mapPinStream(imageWidget)
            if (widgetDataStream == null) {
                finalUrls.first()
            } else {
                val index = resolveIndex(imageWidget, widgetDataStream)
                // A negative index falls back to the first URL, unless the widget treats
                // out-of-range values as empty.
                if (index < 0) {
                    if (!imageWidget.isHandleOutOfRangeAsEmpty) {
                        finalUrls.first()
                    } else {
                        null
                    }
                } else {
                    if (index < finalUrls.size) {
                        finalUrls[index]
                    } else {
                        // An index past the end is clamped to the last URL unless out-of-range
                        // counts as empty; with three URLs, index 5 shows the third.
                        if (!imageWidget.isHandleOutOfRangeAsEmpty) {
                            finalUrls.last()
                        } else {
                            null
                        }
                    }
                }
            }
        }

        if (imageUrl == null) {
            // A null URL clears the bitmap and resets the view state, so the previous image does
            // not stay on screen.
            imageView?.setImageBitmap(null)
            imageView?.resetState()
        } else {
            imageView?.let { iv ->
                val s = ImageDownloader.getInstance().resolveUrl(imageUrl)
                iv.setImageWithTransform(
                    s,
                    imageWidget.scaling,
                    imageWidget.opacity,
                    imageWidget.scale,
                    imageWidget.rotation,
                )
            }
        }
    }

    /**
     * For int streams the value is shifted by the stream minimum, and min is passed as parseInt's
     * second argument. With min 1, the value 3 gives index 2. Results below -1 are clamped to -1.
     * Other stream types parse the value as it is, with -1 as the second argument.
     */
    open fun resolveIndex(image: Image, widgetDataStream: ValueDataStream): Int {
        return if (widgetDataStream.valueType is IntValueType) {
            val valueType = widgetDataStream.valueType as IntValueType
            val min = valueType.min
            val value = NumberParser.parseInt(image.value, min)
            val zeroIndexValue = value - min
            if (zeroIndexValue < -1) {
                -1
            } else {
                zeroIndexValue
            }
        } else {
            NumberParser.parseInt(image.value, -1)
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        imageView = view.findViewById(ViewIds.IMAGE_VIEW)
    }

    override fun onRecycle(view: View) {
        // The view is reset before it is released, so a recycled view does not carry over the old
        // image.
        imageView?.resetState()
        imageView = null
    }
}
