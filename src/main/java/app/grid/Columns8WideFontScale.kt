/*
 * Maps each FontSize to a scale factor for the wide 8-column grid, where AUTO and the three
 * largest sizes all give 2.0.
 */
package app.grid

import cc.zenbefen.model.core.enums.FontSize

class Columns8WideFontScale : FontScale {
    override fun scaleFor(fontSize: FontSize): Float = when (fontSize) {
        FontSize.AUTO, FontSize.XXLARGE, FontSize.XLARGE, FontSize.LARGE -> 2.0f
        FontSize.XMEDIUM, FontSize.MEDIUM -> 1.0f
        FontSize.SMALL -> 0.7f
    }

}
