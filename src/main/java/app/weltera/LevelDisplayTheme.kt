package app.weltera

import android.content.Context
import androidx.core.graphics.ColorUtils
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.AbstractLevelDisplay
import theme.resolveColor

class LevelDisplayTheme : WidgetActions {

    override fun bindWidget(widget: Widget, context: Context) {
        applyLevelDisplayTheme(widget as AbstractLevelDisplay, context)
    }
    fun applyLevelDisplayTheme(widget: AbstractLevelDisplay, context: Context) {

        widget.color = context.resolveColor(ThemeAttrs.colorSecondary, secondaryColor)

        // Alpha 80 of 255 (about 31%) gives a faint background in the same hue as the level color.
        val darkKelly = ColorUtils.setAlphaComponent(context.resolveColor(ThemeAttrs.colorSecondary, secondaryColor), 80)

        widget.customBackgroundColor = darkKelly
    }
}
