/*
 * Maps a TileMode, keyed on "mode" with UNKNOWN passed as the default, to the TileTemplate class
 * to build. getClass is an exhaustive when, so each TileMode constant needs a branch before the
 * code compiles.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ColorBrightnessTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconButtonTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.IconDimmerTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.LabelsTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.UnknownTileTemplate

class TileTemplateSelector : AbstractEnumTypeSelector<TileMode, TileTemplate>(
    "mode", enumTypeValues = TileMode.entries.toTypedArray(), defaultValue = TileMode.UNKNOWN
) {

    override fun getClass(type: TileMode): Class<out TileTemplate> {
        return when (type) {
            TileMode.BUTTON -> ButtonTileTemplate::class.java
            // LEVEL and DIMMER share one branch, so both produce DimmerTileTemplate. This is the
            // only case here where two modes give the same class, and code that must tell them
            // apart cannot do it by class.
            TileMode.LEVEL,
            TileMode.DIMMER -> DimmerTileTemplate::class.java
            // ICON_DIMMER gets its own IconDimmerTileTemplate rather than sharing
            // DimmerTileTemplate.
            TileMode.ICON_DIMMER -> IconDimmerTileTemplate::class.java
            TileMode.ICON_BUTTON -> IconButtonTileTemplate::class.java
            TileMode.COLOR_BRIGHTNESS -> ColorBrightnessTileTemplate::class.java
            TileMode.LABELS -> LabelsTileTemplate::class.java
            TileMode.PAGE -> PageTileTemplate::class.java
            TileMode.IMAGE -> ImageTileTemplate::class.java
            TileMode.IMAGE_LABELS -> ImageLabelsTileTemplate::class.java
            TileMode.GAUGE -> GaugeTileTemplate::class.java
            // The default UNKNOWN maps to UnknownTileTemplate through its own branch.
            TileMode.UNKNOWN -> UnknownTileTemplate::class.java
        }
    }
}
