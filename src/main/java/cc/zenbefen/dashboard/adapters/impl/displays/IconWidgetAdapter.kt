/*
 * Shows one icon for an Icon widget, chosen from the widget's value and the stream returned by
 * mapPinStream. bindContent caches the image view and onRecycle drops it, so bindWidget changes
 * the icon only when it runs between those two calls. An enum stream or a stream with mappings
 * turns the value into an icon code. With no stream the first configured icon is shown; otherwise
 * the value, offset by the stream minimum, indexes into the icon list. Every branch that shows an
 * icon also applies theme colors and the computed scale.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.content.Context
import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import app.util2.NumberParser
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.Icon
import cc.zenbefen.model.utils.widget.EnumDataStreamValueHelper
import cc.zenbefen.theme.material.ZenbefenImageView

class IconWidgetAdapter : BaseWidgetAdapter(LayoutIds.iconWidget) {

    /**
     * Set in bindContent and cleared in onRecycle; while it is null every ?. call in bindWidget
     * does nothing.
     */
    private var iconView: ZenbefenImageView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val data = widget as Icon
        val icons = data.icons
        val scale = computeScale(data)
        val ds = mapPinStream(data)
        if (ds is EnumDataStream) {
            val newCode = EnumDataStreamValueHelper.getStringValue(ds, data.value)
            iconView?.apply {
                setIcon(newCode)
                setThemeColors(
                    data.themeColor.lightColor,
                    data.themeColor.darkColor
                )
                scaleX = scale
                scaleY = scale
            }
        } else if (ds is WidgetDataStream && ds.mappings != null) {
            val newCode = EnumDataStreamValueHelper.getStringValue(ds, data.value)
            iconView?.apply {
                setIcon(newCode)
                setThemeColors(
                    data.themeColor.lightColor,
                    data.themeColor.darkColor
                )
                scaleX = scale
                scaleY = scale
            }
        } else if (icons!!.size == 0) {
            iconView?.setIcon(null)
        } else if (ds == null) {
            iconView?.apply {
                setIcon(icons[0])
                setThemeColors(
                    data.themeColor.lightColor,
                    data.themeColor.darkColor
                )
                scaleX = scale
                scaleY = scale
            }
        } else { //ds != null
            val min: Int
            val parsed: Int
            if (ds.valueType is IntValueType) {
                min = (ds.valueType as IntValueType).min
                parsed = NumberParser.parseInt(data.value, min)
            } else {
                min = ds.widgetMin.toInt()
                parsed = NumberParser.parseInt(data.value, min)
            }
            // The index is the value's offset above the minimum: with min 1 and three icons, value
            // 3 picks icons[2], while value 0 gives -1 and clears the icon below.
            var index = parsed - min
            if (index < -1) {
                index = -1
            }

            if (index >= 0 && index < icons.size) {
                iconView?.apply {
                    setIcon(icons.getOrNull(index))
                    setThemeColors(
                        data.themeColor.lightColor,
                        data.themeColor.darkColor
                    )
                    scaleX = scale
                    scaleY = scale
                }
            } else {
                iconView?.setIcon(null)
            }
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        iconView = view.findViewById(ViewIds.icon)
    }

    override fun onRecycle(view: View) {
        iconView = null
    }

    companion object {

        // Icon size is a percentage, clamped to [0.5, 1.0]
        private fun computeScale(icon: Icon): Float {
            // For example, 80 gives 0.8, 30 is raised to 0.5 and 150 is lowered to 1.0.
            return (icon.iconSize / 100.0f).coerceAtLeast(0.5f).coerceAtMost(1.0f)
        }
    }
}
