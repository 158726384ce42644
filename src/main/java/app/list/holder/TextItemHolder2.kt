/*
 * Binds a text row from a TextItem: its mode and text, a line limit, and start and end icons with
 * their colors.
 */
package app.list.holder

import app.ui.binding9.TextItemBinding
import app.listitem.ListItem
import app.listitem.ListItem.TextItem

@Suppress("MemberVisibilityCanBePrivate")
class TextItemHolder2(
    private val binding: TextItemBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindText(item as TextItem)
    }

    fun bindText(item: TextItem) {
        if (item.textResId != -1) {
            binding.root.setMode(item.textMode)
            binding.root.setText(item.textResId)
        } else {
            binding.root.setMode(item.textMode)
            binding.root.setText(item.text)
        }
        // Every bind sets both maxLines and ellipsize, so a limit left by an earlier item is
        // undone. For example, maxLines 2 cuts the text at two lines with an end ellipsis, while 0
        // or a negative value removes the limit.
        if (item.maxLines > 0) {
            binding.root.maxLines = item.maxLines
            binding.root.ellipsize = android.text.TextUtils.TruncateAt.END
        } else {
            binding.root.maxLines = Int.MAX_VALUE
            binding.root.ellipsize = null
        }
        binding.root.setStartIconColor(item.startIconColor)

        if (item.startIconResId != -1) {
            // Icon resource ids are resolved to strings here, so both branches hand setStartIcon a
            // string, and the same holds for the end icon below.
            binding.root.setStartIcon(binding.root.resources.getString(item.startIconResId))
        } else {
            binding.root.setStartIcon(item.startIcon)
        }
        binding.root.setEndIconColor(item.endIconColor)

        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }
    }
}
