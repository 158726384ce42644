/*
 * Binds a toggle row: a label, a subtitle with its mode, and a set of options given either as
 * strings or as string resource ids, each paired with an id list. Label and subtitle prefer their
 * resource ids over plain text. clearListeners removes the layout's button-checked listener when
 * the holder is recycled.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemToggleBinding

class ToggleViewHolder(val binding: ListItemToggleBinding) : ListItemViewHolder(binding.rootView) {

    override fun clearListeners() {
        super.clearListeners()
        binding.rootView.onButtonCheckedListener = null
    }

    override fun bindItem(item: ListItem) {
        // The cast is unchecked, so only ToggleListItem2 instances may reach this holder.
        bindItem(item as ListItem.ToggleListItem2)
    }

    fun bindItem(item: ListItem.ToggleListItem2) {
        // -1 means no resource, so the plain label is used; the subtitle below follows the same
        // rule.
        if (item.labelResId != -1) {
            binding.rootView.setLabel(item.labelResId)
        } else {
            binding.rootView.setLabel(item.label)
        }

        binding.rootView.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            binding.rootView.setSubtitle(item.subtitleResId)
        } else {
            binding.rootView.setSubtitle(item.subtitle)
        }

        // String items win over int items. Either kind needs ids to be non-null and
        // the same size. For example, three labels with two entries fall through to the int check
        // and then to clearSelection.
        if (item.titles != null && (item.ids != null && item.ids.size == item.titles.size)) {
            // Descriptions choose the overload: a non-empty list is passed through, and otherwise
            // the shorter call is used. optionSubtitles are passed unchanged in both cases.
            if (!item.descriptions.isNullOrEmpty()) {
                binding.rootView.setStringItems(
                    item.titles,
                    item.ids,
                    item.descriptions,
                    item.selectedId,
                    item.optionSubtitles
                )
            } else {
                binding.rootView.setStringItems(
                    item.titles,
                    item.ids,
                    item.selectedId,
                    item.optionSubtitles
                )
            }
        } else if (item.titleResIds != null && (item.ids != null && item.ids.size == item.titleResIds.size)) {
            if (!item.descriptions.isNullOrEmpty()) {
                binding.rootView.setIntItems(
                    item.titleResIds,
                    item.ids,
                    item.descriptions,
                    item.selectedId,
                    item.optionSubtitles
                )
            } else {
                binding.rootView.setIntItems(
                    item.titleResIds,
                    item.ids,
                    item.selectedId,
                    item.optionSubtitles
                )
            }
        } else {
            // Neither option list matches the ids, so the layout's current selection is cleared.
            binding.rootView.clearSelection()
        }
    }
}
