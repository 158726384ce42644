package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.SliderItemBinding2
import cc.zenbefen.theme.list.widget.ZenbefenListItemSliderLayout

class SliderViewHolder(
    private val binding: SliderItemBinding2
) : ListItemViewHolder(binding.root) {

    var changeListener: ((view: ZenbefenListItemSliderLayout, value: Double) -> Unit)? =
        null

    /**
     * The slider callback is registered once per holder; rebinding only swaps changeListener, and
     * clearListeners sets it to null.
     */
    init {
        binding.root.setOnSliderChangeListener { view, value ->
            changeListener?.invoke(view, value.toDouble())
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        changeListener = null
    }

    override fun bindItem(item: ListItem) {
        bindSlider(item as ListItem.SliderListItem)
    }

    fun bindSlider(item: ListItem.SliderListItem) {
        binding.root.apply {
            if (item.emptyTitleResId != -1) {
                this.setLabel(item.emptyTitleResId)
            } else {
                this.setLabel(item.emptyErrorStyle)
            }

            // Null defaults give min 0.0 and max 100.0, and value falls back to label, then 0.0;
            // label 5 with labelIconResId null gives min 5.0, value 5.0.
            this.configure(
                minValue = item.label?.toDouble() ?: 0.0,
                maxValue = item.index?.toDouble() ?: 100.0,
                step = item.labelIcon?.toFloat(),
                value = item.labelIconResId ?: item.label ?: 0.0,
                hideLabel = item.checked,
                vertical = item.labelIconColor
            )
        }
    }

    companion object
}
