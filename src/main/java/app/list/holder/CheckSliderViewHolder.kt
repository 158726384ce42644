package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckSliderBinding
import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckSliderLayout

class CheckSliderViewHolder(
    val binding: ListItemCheckSliderBinding
) : ListItemViewHolder(binding.root) {

    /**
     * The slider callback is registered once in init and reads this property on each change, so
     * rebinding only swaps the lambda.
     */
    var changeListener: ((view: ZenbefenListItemCheckSliderLayout, value: Double) -> Unit)? =
        null

    init {
        binding.root.setOnSliderChangeListener { view, value ->
            changeListener?.invoke(view, value.toDouble())
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
        changeListener = null
    }

    override fun bindItem(item: ListItem) {
        bindCheckSlider(item as ListItem.SliderCheckListItem)
    }

    fun bindCheckSlider(item: ListItem.SliderCheckListItem) {
        binding.root.apply {
            setTitleMode(item.linkify)

            if (item.linksClickable != -1) {
                setTitle(item.linksClickable)
            } else {
                setTitle(item.labelResId)
            }

            setSubtitleMode(item.labelIconColor)

            if (item.labelIconResId != -1) {
                setSubtitle(item.labelIconResId)
            } else {
                setSubtitle(item.labelIcon)
            }

            // Null defaults give min 0.0 and max 100.0, and value falls back to index, then 0.0;
            // index 10.0 with stateMode null gives min 10.0, value 10.0.
            binding.root.range(
                min = item.index?.toDouble() ?: 0.0,
                max = item.emptyTitleResId?.toDouble() ?: 100.0,
                step = item.label?.toFloat(),
                value = item.stateMode ?: item.index ?: 0.0,
                mode = item.emptyErrorStyle,
                stateText = item.state
            )

            isChecked = item.checked
        }
    }

    companion object
}
