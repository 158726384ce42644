/*
 * Links VIDEO widgets to VideoWidget handlers, accepting them on any dashboard type and building a
 * handler from the page and session values passed in.
 */
package app.video.player

import app.dashboard2.WidgetHandler
import app.dashboard2.WidgetHandlerFactory
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType

class VideoWidgetFactory : WidgetHandlerFactory {

    override fun accepts(
        widgetType: WidgetType,
        dashBoardType: DashBoardType,
    ): Boolean {
        return widgetType == WidgetType.VIDEO
    }

    override fun createHandler(
        widgetType: WidgetType,
        dashBoardType: DashBoardType,
        deviceId: Int,
        sessionId: Long,
        pageType: PageType?,
        pageIndex: Int
    ): WidgetHandler? {
        // The type is checked again here, so a call for any other widget type returns null instead
        // of a VideoWidget.
        return if (widgetType == WidgetType.VIDEO) {
            VideoWidget(dashBoardType, deviceId, sessionId, pageType, pageIndex)
        } else {
            null
        }
    }
}
