/*
 * Themes a LevelSlider: the main color comes from the secondary attribute and the gradient is
 * cleared. The bottom segment and the drag element take colors from their own theme attributes.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSlider

class LevelSliderTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyLevelSliderTheme(widget as LevelSlider, context)
    }

    fun applyLevelSliderTheme(widget: LevelSlider, context: Context) {

        widget.color = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor())

        widget.gradient = null

        // Each segment color is written twice from one attribute: once wrapped in ThemeColor for
        // the theme field, and once as a plain int through the setter. Both resolve the same
        // value, so changing the attribute means changing both lines.
        widget.themeBottomSegmentColor = ThemeColor(MaterialColors.getColor(context, ThemeAttrs.colorBottomSegment, ThemeColors.getSecondaryColor()))
        widget.setBottomSegmentColor(MaterialColors.getColor(context, ThemeAttrs.colorBottomSegment, ThemeColors.getSecondaryColor()))

        widget.themeDragElementColor = ThemeColor(MaterialColors.getColor(context, ThemeAttrs.colorDragElement, ThemeColors.getSecondaryColor()))
        widget.setDragElementColor(MaterialColors.getColor(context, ThemeAttrs.colorDragElement, ThemeColors.getSecondaryColor()))
    }

}
