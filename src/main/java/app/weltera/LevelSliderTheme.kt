package app.weltera

import android.content.Context
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSlider
import theme.resolveColor

class LevelSliderTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyLevelSliderTheme(widget as LevelSlider, context)
    }

    fun applyLevelSliderTheme(widget: LevelSlider, context: Context) {

        widget.color = context.resolveColor(ThemeAttrs.colorSecondary, secondaryColor)

        // The gradient is cleared, so only the solid colors set below remain.
        widget.gradient = null

        // Each color is stored twice, as a ThemeColor and as a plain int, both from the same
        // attribute. Change both together.
        widget.themeBottomSegmentColor = ThemeColor(context.resolveColor(ThemeAttrs.colorBottomSegment, secondaryColor))
        widget.bottomSegmentColor = context.resolveColor(ThemeAttrs.colorBottomSegment, secondaryColor)

        widget.themeDragElementColor = ThemeColor(context.resolveColor(ThemeAttrs.colorDragElement, secondaryColor))
        widget.dragElementColor = context.resolveColor(ThemeAttrs.colorDragElement, secondaryColor)
    }

}
