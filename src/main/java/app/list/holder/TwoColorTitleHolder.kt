package app.list.holder

import app.ui.binding9.ListItemTitleTwoColorsBinding
import app.listitem.ListItem
import app.listitem.ListItem.TitleTwoColorsListItem

@Suppress("MemberVisibilityCanBePrivate")
class TwoColorTitleHolder(
    private val binding: ListItemTitleTwoColorsBinding
) : ListItemViewHolder(binding.root) {

    var colorListener: ((selectedValue: Int) -> Unit)? = null

    /**
     * Registered once; it reads colorListener on each click, so clearListeners silences it without
     * unregistering.
     */
    init {
        binding.root.setColorClickListener {
            colorListener?.invoke(it)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        colorListener = null
    }

    override fun bindItem(item: ListItem) {
        bindTwoColors(item as TitleTwoColorsListItem)
    }

    fun bindTwoColors(item: TitleTwoColorsListItem) {
        binding.root.setTitleMode(item.labelIcon)

        // -1 means there is no title resource; label is shown instead.
        if (item.labelIconColor != -1) {
            binding.root.setTitle(item.labelIconColor)
        } else {
            binding.root.setTitle(item.label)
        }

        binding.root.setColors(item.checked, item.emptyErrorStyle, item.emptyTitleResId, item.index)
    }
}
