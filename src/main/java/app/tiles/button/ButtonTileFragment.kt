package app.tiles.button

import app.template.tile.ButtonTileBase
import cc.zenbefen.model.core.widget.weltera.TileMode

/** The data stream tab of a button tile: its stream, interaction and push/switch rows. */
class ButtonTileFragment : ButtonTileBase(TileMode.BUTTON)
