/*
 * Maps a widget type to a newly created renderer. Header image, image-animation and Lottie types
 * give WidgetBinder instances, while battery, device status, data stream value and last-reported
 * types give TextViewAnimator instances. Both methods have default bodies, so implementers get
 * this mapping without overriding. Each method returns null for any type outside its own set,
 * including types the other method handles.
 */
package cc.zenbefen.theme.header

import app.ui.text.TextViewAnimator
import app.widget.WidgetBinder
import widget.headerimage.HeaderImageRenderer
import app.widget.lottie.LottieWidgetFactory
import app.widget.status.BatteryStatusAnimator
import app.widget.status.DataStreamValueAnimator
import app.widget.status.DeviceLastReportedAnimator
import app.widget.status.DeviceStatusAnimator
import animation.header.HeaderImageAnimationViewFactory
import cc.zenbefen.model.core.enums.WidgetType

interface HeaderWidgetFactory {

    fun createHeaderWidget(widgetType: WidgetType): WidgetBinder? {
        return when (widgetType) {
            WidgetType.HEADER_IMAGE -> HeaderImageRenderer()
            WidgetType.HEADER_IMAGE_ANIMATION -> HeaderImageAnimationViewFactory()
            WidgetType.HEADER_LOTTIE_ANIMATION -> LottieWidgetFactory()
            else -> null
        }
    }

    fun createStatusWidget(widgetType: WidgetType): TextViewAnimator? {
        return when (widgetType) {
            WidgetType.BATTERY -> BatteryStatusAnimator()
            WidgetType.DEVICE_STATUS -> DeviceStatusAnimator()
            WidgetType.DATA_STREAM_VALUE -> DataStreamValueAnimator()
            WidgetType.DEVICE_LAST_REPORTED -> DeviceLastReportedAnimator()
            else -> null
        }
    }
}
