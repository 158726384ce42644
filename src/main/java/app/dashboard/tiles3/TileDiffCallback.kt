/*
 * Supplies DiffUtil with an old and a new tile list to compare. setRows copies both arrays into
 * internal lists, which DiffUtil then queries by size and position. Tiles count as the same item
 * when their device ids match and as unchanged when they are equal. setRows must run before the
 * diff is calculated, and clear empties both lists between uses.
 */
package app.dashboard.tiles3

import androidx.recyclerview.widget.DiffUtil
import cc.zenbefen.model.core.widget.weltera.Tile

class TileDiffCallback : DiffUtil.Callback() {
    private val newRows : ArrayList<Tile> = ArrayList()
    private val oldRows : ArrayList<Tile> = ArrayList()

    // New list size
    override fun getNewListSize() : Int {
        return this.newRows.size
    }

    // Old list size
    override fun getOldListSize() : Int {
        return this.oldRows.size
    }

    // Same contents when the tiles are equal
    override fun areContentsTheSame(oldItemPosition : Int, newItemPosition : Int ) : Boolean {
        return this.oldRows[oldItemPosition] == this.newRows[newItemPosition]
    }

    // Same item when both tiles belong to the same device
    override fun areItemsTheSame(oldItemPosition : Int, newItemPosition : Int ) : Boolean {
        // Identity rests only on device id, so duplicate ids within a list make several tiles
        // match one another.
        return this.oldRows[oldItemPosition].deviceId == this.newRows[newItemPosition].deviceId
    }

    fun clear() {
        this.newRows.clear()
        this.oldRows.clear()
    }

    /**
     * Copies the array elements, so later reassignment of array slots does not change the lists
     * being diffed.
     */
    fun setRows(newRows : Array<Tile>, oldRows : Array<Tile>) {
        if (this.newRows.isNotEmpty()) {
            this.newRows.clear()
        }

        this.newRows.addAll(newRows)
        if (this.oldRows.isNotEmpty()) {
            this.oldRows.clear()
        }

        this.oldRows.addAll(oldRows)
    }
}
