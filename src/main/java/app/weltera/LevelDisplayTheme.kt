/*
 * Gives any AbstractLevelDisplay the theme secondary color, plus a background made from that same
 * color at reduced opacity.
 */
package app.weltera

import com.google.android.material.color.MaterialColors
import android.content.Context
import androidx.core.graphics.ColorUtils
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.AbstractLevelDisplay

class LevelDisplayTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyLevelDisplayTheme(widget as AbstractLevelDisplay, context)
    }
    fun applyLevelDisplayTheme(widget: AbstractLevelDisplay, context: Context) {

        widget.color = MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor())

        // Resolves the same secondary color again and sets its alpha to 80 out of 255, about 31%
        // opaque, keeping the RGB channels unchanged.
        val darkKelly = ColorUtils.setAlphaComponent(MaterialColors.getColor(context, ThemeAttrs.colorSecondary, ThemeColors.getSecondaryColor()), 80)

        widget.customBackgroundColor = darkKelly
    }
}
