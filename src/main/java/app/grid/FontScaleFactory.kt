/*
 * Chooses a FontScale by grid mode and returns a new instance on each call; the wide flag only
 * matters for COLUMNS_8, where it selects the wide scale.
 */
package app.grid

import cc.zenbefen.model.additional.GridMode

class FontScaleFactory : ScaleResolver {
    override fun resolveScale(gridMode: GridMode, wide: Boolean): FontScale =
        when (gridMode) {
            GridMode.COLUMNS_24 -> Columns24FontScale()
            GridMode.COLUMNS_8 -> {
                if (wide) {
                    Columns8WideFontScale()
                } else {
                    Columns8FontScale()
                }
            }
        }
}
