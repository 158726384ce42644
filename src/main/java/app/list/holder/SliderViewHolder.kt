/*
 * Binds a ListItem.SliderListItem to a slider layout: a label, then range, step, value, format and
 * unit through configure. The init block forwards each slider change to changeListener as a
 * Double, and clearListeners sets changeListener to null, so changes are dropped until a new
 * listener is assigned.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.SliderItemBinding2
import cc.zenbefen.theme.list.widget.ZenbefenListItemSliderLayout

class SliderViewHolder(
    private val binding: SliderItemBinding2
) : ListItemViewHolder(binding.root) {

    /**
     * Read at each change by the lambda from init; while null, the change is dropped.
     */
    var changeListener: ((view: ZenbefenListItemSliderLayout, value: Double) -> Unit)? =
        null

    init {
        binding.root.onSliderChangeListener = { view, value ->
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
            // A labelResId of -1 means label supplies the text instead.
            if (item.labelResId != -1) {
                this.setLabel(item.labelResId)
            } else {
                this.setLabel(item.label)
            }

            // Null defaults give min 0.0 and max 100.0, and value falls back to min, then 0.0;
            // min 5 with no value gives min 5.0, value 5.0.
            this.configure(
                min = item.min ?: 0.0,
                max = item.max ?: 100.0,
                step = item.step?.toFloat(),
                value = item.value ?: item.min ?: 0.0,
                format = item.decimalsFormat,
                unit = item.measurementUnit
            )
        }
    }

    companion object
}
