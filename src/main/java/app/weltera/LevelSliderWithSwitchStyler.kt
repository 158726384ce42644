/*
 * Applies theme colors to a level slider with switch when it is bound, reading the primary,
 * bottom-segment and drag-element attributes from the context theme. Each MaterialColors.getColor
 * call returns the theme's value for the attribute, or the given secondary fallback when the theme
 * lacks it. initWidget only delegates to the WidgetActions default.
 */
package app.weltera

import android.content.Context
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch
import com.google.android.material.color.MaterialColors
import app.res3.ThemeAttrs

/** Styler for LevelSliderWithSwitch — color, bottom segment and drag element colors. */
class LevelSliderWithSwitchStyler : WidgetActions {
    override fun initWidget(widget: Widget, context: Context) = super.initWidget(widget, context)
    /**
     * The cast throws ClassCastException if this styler is bound to any other widget type.
     */
    override fun bindWidget(widget: Widget, context: Context) = styleLevelSliderWithSwitch(widget as LevelSliderWithSwitch, context)

    fun styleLevelSliderWithSwitch(widget: LevelSliderWithSwitch, context: Context) {
        val primary = MaterialColors.getColor(context, ThemeAttrs.primary, ThemeColors.getSecondaryColor())
        widget.setColor(primary)
        widget.setGradient(null)
        // Each attribute is resolved separately for the theme-color setter and the plain-color
        // setter, so both receive the same int only while the theme stays unchanged.
        widget.setThemeBottomSegmentColor(ThemeColor(MaterialColors.getColor(context, ThemeAttrs.bottomSegment, ThemeColors.getSecondaryColor())))
        widget.setBottomSegmentColor(MaterialColors.getColor(context, ThemeAttrs.bottomSegment, ThemeColors.getSecondaryColor()))
        widget.setThemeDragElementColor(ThemeColor(MaterialColors.getColor(context, ThemeAttrs.dragElement, ThemeColors.getSecondaryColor())))
        widget.setDragElementColor(MaterialColors.getColor(context, ThemeAttrs.dragElement, ThemeColors.getSecondaryColor()))
    }
}
