/*
 * Maps each FontSize to a scale factor for the non-wide 8-column grid.
 */
package app.grid

import cc.zenbefen.model.core.enums.FontSize

class Columns8FontScale : FontScale {
    override fun scaleFor(fontSize: FontSize): Float = when (fontSize) {
        FontSize.AUTO -> 2.0f
        // The three largest sizes share a single factor.
        FontSize.XXLARGE, FontSize.XLARGE, FontSize.LARGE -> 1.0f
        FontSize.XMEDIUM, FontSize.MEDIUM -> 0.7f
        FontSize.SMALL -> 0.6f
    }
}
