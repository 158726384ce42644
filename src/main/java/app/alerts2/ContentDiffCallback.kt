/*
 * Compares two event arrays for DiffUtil, each optionally followed by a footer slot at index size,
 * and the caller fills all four fields before each calculateDiff. Events match by id and count as
 * unchanged when they are equal, and a footer only ever matches a footer.
 */
package app.alerts2

import androidx.recyclerview.widget.DiffUtil
import cc.zenbefen.model.core.device.ContentEvent

internal class ContentDiffCallback : DiffUtil.Callback() {

    var hasOldFooter = false
    var hasNewFooter = false

    var oldEvents: Array<ContentEvent> = ContentEvent.EMPTY
    var newEvents: Array<ContentEvent> = ContentEvent.EMPTY

    override fun getOldListSize(): Int =
        oldEvents.size + if (hasOldFooter) 1 else 0

    override fun getNewListSize(): Int =
        newEvents.size + if (hasNewFooter) 1 else 0

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // Example: old [id 1, footer] against new [id 1, id 2] with no footer leaves old index 1
        // unmatched, so DiffUtil removes the footer and inserts id 2.
        if (hasOldFooter && oldItemPosition == oldEvents.size) {
            return hasNewFooter && newItemPosition == newEvents.size
        }

        if (hasNewFooter && newItemPosition == newEvents.size) {
            return false
        }

        return oldEvents[oldItemPosition] == newEvents[newItemPosition]
    }

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        if (hasOldFooter && oldItemPosition == oldEvents.size) {
            return hasNewFooter && newItemPosition == newEvents.size
        }

        if (hasNewFooter && newItemPosition == newEvents.size) {
            return false
        }

        return oldEvents[oldItemPosition].id == newEvents[newItemPosition].id
    }

}
