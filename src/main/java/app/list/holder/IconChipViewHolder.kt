/*
 * Binds an item that shows a text-based icon and an optional state chip. The chip's style helper
 * is created once per holder, and corner mode 4 is applied in init.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.IconStateListItem
import app.ui.binding9.ListItemIconChipBinding
import cc.zenbefen.theme.list.ChipStyler
import app.util2.StringUtils

class IconChipViewHolder(private val binding: ListItemIconChipBinding) : ListItemViewHolder(binding.root) {

    private val stateHelper: ChipStyler

    init {
        stateHelper = ChipStyler(binding.chip)
        binding.root.setCornersMode(4)
    }

    fun bindChip(item: IconStateListItem) {
        if (item.iconResId != -1) {
            binding.iconView.setText(item.iconResId)
        } else {
            // Without a resource id, the icon string goes through StringUtils.unescapeHexChar
            // before it is shown.
            binding.iconView.setText(StringUtils.unescapeHexChar(item.icon))
        }
        binding.iconView.setColor(item.iconColor)

        // The chip hides only when there is neither a state resource nor a non-empty state string;
        // otherwise its style is applied before its text.
        if (item.stateResId == -1 && item.state.isNullOrEmpty()) {
            binding.chip.visibility = View.GONE
        } else {
            binding.chip.visibility = View.VISIBLE

            stateHelper.setStyle(item.stateMode)

            if (item.stateResId != -1) {
                binding.chip.setText(item.stateResId)
            } else {
                binding.chip.text = item.state
            }
        }
    }

    override fun bindItem(item: ListItem) {
        bindChip(item as IconStateListItem)
    }
}
