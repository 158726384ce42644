/*
 * Pairs a Tile with an Int page id; two instances are equal when both fields match.
 */
package app.drawer.model

import cc.zenbefen.model.core.widget.weltera.Tile

class TilePage(val tile: Tile, val pageId: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TilePage) return false

        if (tile != other.tile) return false
        if (pageId != other.pageId) return false

        return true
    }

    /**
     * For example, a tile hash of 2 and page 5 give 31*2+5 = 67.
     */
    override fun hashCode(): Int = 31 * tile.hashCode() + pageId

    override fun toString(): String = "TilePage(tile=$tile, pageId=$pageId)"
}
