/*
 * Binds a row with a title, a color and a checked state from a TitleColorVisibilitySwitchListItem.
 * Checked changes go to fontSizeListener with item.id, kept in selectedValue, and the new state.
 * Color clicks go to colorListener with the click argument cast to Int, not with selectedValue.
 * Both view callbacks are set once in init and read the lambda fields on each event.
 */
package app.list.holder

import app.ui.binding9.ListItemTitleColorSwitchBinding
import app.listitem.ListItem
import app.listitem.ListItem.TitleColorVisibilitySwitchListItem

@Suppress("MemberVisibilityCanBePrivate")
class TitleColorSwitchHolder(
    private val binding: ListItemTitleColorSwitchBinding
) : ListItemViewHolder(binding.root) {

    private var selectedValue: Int = 0
    var fontSizeListener: ((selectedValue: Int, value: Boolean) -> Unit)? = null
    var colorListener: ((selectedValue: Int) -> Unit)? = null

    init {
        binding.root.onCheckedChangedListener = { _, checked ->
            fontSizeListener?.invoke(selectedValue, checked)
        }
        // The click argument must be an Int, because the hard cast throws otherwise.
        binding.root.colorClickListener = {
            colorListener?.invoke(it as Int)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        fontSizeListener = null
        colorListener = null
    }


    override fun bindItem(item: ListItem) {
        bindTitleColorSwitch(item as TitleColorVisibilitySwitchListItem)
    }

    fun bindTitleColorSwitch(item: TitleColorVisibilitySwitchListItem) {
        selectedValue = item.id

        binding.root.setTitleMode(item.titleMode)
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        binding.root.setColorAndTag(item.color, item.colorId)
        binding.root.setChecked(item.isChecked)
    }
}
