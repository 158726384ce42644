/*
 * Shows blueprint entries as chip cards in a RecyclerView, binding each row through
 * BlueprintViewHolder with the latest ServerData for resolving image URLs. submitItems diffs the
 * current array against the new one with BlueprintDiffCallback and dispatches only the changed
 * positions.
 */
package app.blueprint.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.BlueprintListEntry
import theme.binding.CardChipBinding

class BlueprintListAdapter : RecyclerView.Adapter<BlueprintViewHolder>() {

    private var blueprints = arrayOf<BlueprintListEntry>()
    private var serverData: ServerData? = null

    override fun getItemCount() = blueprints.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlueprintViewHolder {
        return BlueprintViewHolder(
            CardChipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: BlueprintViewHolder, position: Int) {
        holder.bind(blueprints[position], serverData)
    }

    /**
     * Cancels any pending image load and blanks the image, so a reused holder does not show the
     * previous entry's cover while it waits to rebind.
     */
    override fun onViewRecycled(holder: BlueprintViewHolder) {
        super.onViewRecycled(holder)
        holder.clearImage()
    }

    fun submitItems(
        newItems: Array<BlueprintListEntry>,
        serverData: ServerData?
    ) {
        val diffCallback = BlueprintDiffCallback()
        diffCallback.setItems(blueprints, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The diff is computed against the old array first, and dispatch comes only after both
        // fields are swapped, so rebinding rows read the new entries and ServerData. If serverData
        // changes but every entry compares equal, no row is rebound.
        this.blueprints = newItems
        this.serverData = serverData
        diffResult.dispatchUpdatesTo(this)
    }
}
