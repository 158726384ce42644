package app.device.state

import android.content.Context
import android.content.Intent
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget

/**
 * The screens that widgets open: a full-screen view, an activity of the widget, or an action of
 * it; and the widget types that open anything on a tap.
 */
interface WidgetTypeRules {
    fun createFullscreenIntent(
        context: Context,
        widget: Widget,
        dashBoardType: Int,
        dashBoardVersion: DashBoardType,
        pageType: PageType?,
        pageId: Int,
        action: Int
    ): Intent?

    fun createActivityIntent(
        context: Context,
        widget: Widget,
        dashBoardType: Int,
        dashBoardVersion: DashBoardType,
        pageType: PageType?,
        pageId: Int
    ): Intent?

    fun getSupportedWidgetTypes(): Array<WidgetType>

    fun createIntent(context: Context, widget: Widget, dashBoardType: Int, dashBoardVersion: DashBoardType, action: Int): Intent?
}
