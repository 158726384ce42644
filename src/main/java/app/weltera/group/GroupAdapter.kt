/*
 * Lists group modes in a searchable picker, with one preview row per mode, and marks the chosen
 * mode with a check icon. A row's view type is its mode's ordinal, so onCreateViewHolder maps it
 * back through GroupMode.values() to the matching holder. selectedMode is the only state the
 * adapter keeps: onBindViewHolder compares each item against it, and setSelectedMode replaces it
 * and refreshes the affected rows.
 */
package app.weltera.group

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.SearchDialog
import cc.zenbefen.model.core.widget.weltera.GroupMode
import ui.binding.DeviceTileIconGroupBinding
import ui.binding.DeviceTileSwitchGroupBinding

class GroupAdapter(
    private var selectedMode: GroupMode?
) : SearchDialog.SearchDialogAdapter<GroupMode>(false) {

    /**
     * Here i is the view type from getItemViewType, an ordinal, not an adapter position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val mode = GroupMode.values()[i]
        return when (mode) {
            GroupMode.SWITCH_3LABELS -> {
                val binding = DeviceTileSwitchGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SwitchWith3LabelsViewHolder(binding)
            }
            GroupMode.ICON_BUTTON -> {
                val binding = DeviceTileIconGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BrilaTiaViewHolder(binding)
            }
            else -> {
                val binding = DeviceTileIconGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BrilaTiaViewHolder(binding)
            }
        }
    }

    override fun getItemViewType(i: Int): Int {
        // The cast throws if an item is not a GroupMode.
        return (getItem(i) as GroupMode).ordinal
    }

    // Searches by mode name only from three characters on
    override fun filterItems(query: String): Array<GroupMode>? {
        // Items of any other type are dropped before matching.
        val modes = getItems()?.filterIsInstance<GroupMode>()
        var filtered: Array<GroupMode>? = null
        // A query shorter than three characters returns null rather than an empty array. Matching
        // is case-sensitive against the enum name, so "SWI" finds SWITCH_3LABELS but "swi" finds
        // nothing.
        if (modes != null && query.length >= 3) {
            for (mode in modes) {
                if (mode.name.contains(query)) {
                    // Appending keeps the matches in item order.
                    filtered = if (filtered == null) arrayOf(mode) else filtered + mode
                }
            }
        }
        // Null is also returned when nothing matches.
        return filtered
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindTag(holder, i)
        (holder as? GroupViewHolder)?.checkIcon?.isSelected = selectedMode == getItem(i)
    }

    // Refreshes the rows of the previous and the new selection
    fun setSelectedMode(selected: GroupMode) {
        val old = selectedMode
        selectedMode = selected
        if (old != null) {
            // The index is -1 when there are no items or the old mode is not among them, and then
            // no row is refreshed.
            val index = getItems()?.indexOfFirst { it == old } ?: -1
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
        // If the new mode equals the old one, the same row is notified twice.
        val selectedIndex = getItems()?.indexOfFirst { it == selected } ?: -1
        if (selectedIndex >= 0) {
            notifyItemChanged(selectedIndex)
        }
    }
}
