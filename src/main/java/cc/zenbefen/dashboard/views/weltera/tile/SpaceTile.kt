/*
 * Tile base that, after the parent's configure, hands its space child and itself to
 * DeviceTileLayout.applyTileLayout.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.widget.Space
import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout

abstract class SpaceTile : TileView {

    protected lateinit var space: Space

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun configure(context: Context, attrs: AttributeSet?) {
        super.configure(context, attrs)
        // space must already be assigned here, or the lateinit read throws.
        DeviceTileLayout.applyTileLayout(space, this)
    }
}
