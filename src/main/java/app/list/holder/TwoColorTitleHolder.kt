/*
 * Binds a title row with two colors, each paired with its own id, from a TitleTwoColorsListItem,
 * and forwards color clicks to colorListener.
 */
package app.list.holder

import app.ui.binding9.ListItemTitleTwoColorsBinding
import app.listitem.ListItem
import app.listitem.ListItem.TitleTwoColorsListItem

@Suppress("MemberVisibilityCanBePrivate")
class TwoColorTitleHolder(
    private val binding: ListItemTitleTwoColorsBinding
) : ListItemViewHolder(binding.rootView) {

    var colorListener: ((selectedValue: Int) -> Unit)? = null

    init {
        // The safe cast drops any click whose argument is not an Int, so colorListener only ever
        // receives Int values.
        binding.rootView.colorClickListener = {
            (it as? Int)?.let { tag -> colorListener?.invoke(tag) }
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
        binding.rootView.setTitleMode(item.titleMode)

        if (item.titleResId != -1) {
            binding.rootView.setTitle(item.titleResId)
        } else {
            binding.rootView.setTitle(item.title)
        }

        binding.rootView.setColors(item.firstColor, item.firstColorId, item.secondColor, item.secondColorId)
    }
}
