/*
 * Binds a single icon glyph and its color, taken from a string resource when iconResId is not -1
 * and otherwise from the unescaped icon string.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemIconBinding
import app.util2.StringUtils

class TextItemViewHolder(
    private val binding: ListItemIconBinding
) : ListItemViewHolder(binding.root) {

    init {
        binding.root.setCornersMode(4)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.IconListItem)
    }

    fun bindItem(item: ListItem.IconListItem) {
        if (item.iconResId != -1) {
            binding.iconView.setText(item.iconResId)
        } else {
            binding.iconView.setText(StringUtils.unescapeHexChar(item.icon))
        }
        binding.iconView.setColor(item.iconColor)
    }
}
