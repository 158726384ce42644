/*
 * Chooses the header view implementation for each widget type, creating a new instance on every
 * call. createStatusWidget returns a text renderer for battery, device status, data stream value
 * and last reported types. createHeaderWidget returns an image, image animation or Lottie view
 * factory. Both return null for any other type.
 */
package cc.zenbefen.constructor.widget.header

import app.ui.text.TextViewAnimator
import app.widget.WidgetBinder
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.theme.header.HeaderWidgetFactory
import app.text.BatteryTextRenderer
import app.text.DataStreamTextRenderer
import app.text.ImageAnimationViewFactory
import app.text.ImageViewFactory
import app.text.LastReportedTextRenderer
import app.text.LottieViewFactory
import app.text.PlaceholderTextRenderer

class ConstructorHeaderWidgetFactory : HeaderWidgetFactory {

    override fun createStatusWidget(widgetType: WidgetType): TextViewAnimator? {
        return when (widgetType) {
            WidgetType.BATTERY -> BatteryTextRenderer()
            WidgetType.DEVICE_STATUS -> PlaceholderTextRenderer()
            WidgetType.DATA_STREAM_VALUE -> DataStreamTextRenderer()
            WidgetType.DEVICE_LAST_REPORTED -> LastReportedTextRenderer()
            else -> null
        }
    }

    override fun createHeaderWidget(widgetType: WidgetType): WidgetBinder? {
        return when (widgetType) {
            WidgetType.HEADER_IMAGE -> ImageViewFactory()
            WidgetType.HEADER_IMAGE_ANIMATION -> ImageAnimationViewFactory()
            WidgetType.HEADER_LOTTIE_ANIMATION -> LottieViewFactory()
            else -> null
        }
    }

}
