/*
 * Compares an old and a new array of blueprint entries for DiffUtil. Two entries count as the same
 * item when their templateId matches, and as unchanged when four display fields match. setItems
 * must be called before the diff runs; otherwise both arrays are empty and no changes are
 * reported.
 */
package app.blueprint.list

import androidx.recyclerview.widget.DiffUtil
import cc.zenbefen.model.core.blueprint.BlueprintListEntry

class BlueprintDiffCallback : DiffUtil.Callback() {

    private var oldItems = arrayOf<BlueprintListEntry>()
    private var newItems = arrayOf<BlueprintListEntry>()

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].isSameTemplate(newItems[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].isSameContent(newItems[newItemPosition])
    }

    /**
     * Fields outside these four are not compared, so a change limited to them produces no change
     * notification for that row.
     */
    private fun BlueprintListEntry.isSameContent(other: BlueprintListEntry): Boolean {
        return coverImageUrl == other.coverImageUrl
                && name == other.name
                && contactCompanyName == other.contactCompanyName
                && boardType == other.boardType
    }

    private fun BlueprintListEntry.isSameTemplate(other: BlueprintListEntry): Boolean {
        return templateId == other.templateId
    }

    /**
     * The arrays are kept by reference, so they must not be modified while the diff is computed.
     */
    fun setItems(
        oldItems: Array<BlueprintListEntry>,
        newItems: Array<BlueprintListEntry>
    ) {
        this.oldItems = oldItems
        this.newItems = newItems
    }
}
