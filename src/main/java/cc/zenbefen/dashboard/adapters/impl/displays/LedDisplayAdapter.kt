/*
 * Shows an LED widget as a colored dot whose opacity follows the value within its stream's range.
 * bindContent gives the cached indicator an LEDDrawable background. bindWidget tints it with the
 * theme color for the current night mode and sets its alpha from the progress. The label is hidden
 * when the widget is smaller than the minimum LED size for the grid mode.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import app.dashboard.adapters.BaseWidgetAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.Led
import cc.zenbefen.model.utils.widget.RangeValueHelper
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider
import cc.zenbefen.theme.material.isNightMode

class LedDisplayAdapter : BaseWidgetAdapter(LayoutIds.LED, false) {

    private var indicatorView: View? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val ledDisplay = widget as Led

        val size = WidgetSizeFactoryProvider
            .get(gridMode2)
            .getWidgetSize(WidgetType.LED)
        // If either the width or the height is below the minimum, the label is hidden.
        if (ledDisplay.height < size.minSize.height
            || ledDisplay.width < size.minSize.width
        ) {
            hideLabel(view)
        } else {
            updateLabel(ledDisplay)
        }

        indicatorView?.let { indicatorView ->
            indicatorView.backgroundTintList =
                (indicatorView.resources
                    ?.configuration
                    ?.let { isNightMode(it) } == true)
                        .let { nightMode ->
                            if (nightMode) ColorStateList.valueOf(ledDisplay.themeColor.darkColor)
                            else ColorStateList.valueOf(ledDisplay.themeColor.lightColor)
                        }
        }

        val stream = mapPinStream(ledDisplay)
        val max = RangeValueHelper.getProgressMax(stream)
        val progress = RangeValueHelper.getProgressValue(stream, ledDisplay.value)

        indicatorView?.background?.let { drawable ->
            drawable.alpha = if (progress <= 0 || max.toInt() == 0) 0
            else if (progress >= max) 255
            else (progress * 255L / max).toInt()
        }
    }

    public override fun bindContent(context: Context, view: View, widget: Widget) {
        indicatorView = view.findViewById(ViewIds.LED_VIEW)
        // The drawable is created once, here. bindWidget only changes its tint and alpha.
        indicatorView?.background = LEDDrawable(context)
    }

    override fun onRecycle(view: View) {
        indicatorView = null
    }

}
