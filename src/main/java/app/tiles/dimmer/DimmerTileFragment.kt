package app.tiles.dimmer

import app.template.tile.DimmerTileBase
import cc.zenbefen.model.core.widget.weltera.TileMode

/** The data stream tab of a dimmer tile: its stream, interaction and step rows. */
class DimmerTileFragment : DimmerTileBase(TileMode.DIMMER)
