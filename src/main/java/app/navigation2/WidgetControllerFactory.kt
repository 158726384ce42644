/*
 * Maps three widget types, video, RGB light control and map, to a new adapter instance on each
 * call, and reports support for exactly those three. Every other type yields null and false. The
 * two when blocks must list the same types so that supports never answers true for a type
 * createAdapter cannot build.
 */
package app.navigation2

import android.content.Context
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.WidgetAdapterProvider
import app.dashboard.widget.RgbLightWidgetView
import app.map3.MapWidget
import app.video.player.VideoWidgetAdapter
import cc.zenbefen.model.core.enums.WidgetType

class WidgetControllerFactory : WidgetAdapterProvider {

    override fun createAdapter(
        context: Context,
        widgetType: WidgetType
    ): BaseWidgetAdapter? {
        return when (widgetType) {
            WidgetType.VIDEO -> VideoWidgetAdapter()
            WidgetType.RGB_LIGHT_CONTROL -> RgbLightWidgetView(true)
            WidgetType.MAP -> MapWidget()
            else -> null
        }
    }

    override fun supports(
        widgetType: WidgetType
    ): Boolean {
        return when (widgetType) {
            WidgetType.VIDEO -> true
            WidgetType.RGB_LIGHT_CONTROL -> true
            WidgetType.MAP -> true
            else -> false
        }
    }
}
