/*
 * Maps each FontSize to a scale factor for the 24-column grid, from 2.0 for AUTO down to 0.5 for
 * SMALL.
 */
package app.grid

import cc.zenbefen.model.core.enums.FontSize

class Columns24FontScale: FontScale {
    override fun scaleFor(fontSize: FontSize): Float = when (fontSize) {
        FontSize.AUTO -> 2.0f
        FontSize.XXLARGE -> 1.59f
        FontSize.XLARGE -> 1.2f
        FontSize.LARGE -> 0.9f
        FontSize.XMEDIUM -> 0.75f
        FontSize.MEDIUM -> 0.6f
        FontSize.SMALL -> 0.5f
    }
}
