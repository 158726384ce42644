/*
 * Binds a ListItem.SliderCheckListItem to a combined check and slider layout, and turns the
 * layout's slider callback into changeListener calls with a Double value. The init block installs
 * the forwarding lambda once; owners then assign changeListener, and clearListeners removes it
 * together with the checked change listener on the layout.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckSliderBinding
import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckSliderLayout

class CheckSliderViewHolder(
    val binding: ListItemCheckSliderBinding
) : ListItemViewHolder(binding.root) {

    /**
     * Read on every slider change; while null, slider changes are dropped.
     */
    var changeListener: ((view: ZenbefenListItemCheckSliderLayout, value: Double) -> Unit)? =
        null

    init {
        binding.root.onSliderChangeListener = { view, value ->
            changeListener?.invoke(view, value.toDouble())
        }
    }

    /**
     * Sets both the layout's checked listener and changeListener to null; the forwarding lambda
     * from init stays in place and simply finds no listener.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.onCheckedChangeListener = null
        changeListener = null
    }

    override fun bindItem(item: ListItem) {
        bindCheckSlider(item as ListItem.SliderCheckListItem)
    }

    fun bindCheckSlider(item: ListItem.SliderCheckListItem) {
        binding.root.apply {
            setTitleMode(item.titleMode)

            if (item.titleResId != -1) {
                setTitle(item.titleResId)
            } else {
                setTitle(item.title)
            }

            setSubtitleMode(item.subtitleMode)

            if (item.subtitleResId != -1) {
                setSubtitle(item.subtitleResId)
            } else {
                setSubtitle(item.subtitle)
            }

            // Null defaults give min 0.0 and max 100.0, and value falls back to min, then 0.0;
            // min 10.0 with no value gives min 10.0, value 10.0.
            binding.root.setRange(
                min = item.min ?: 0.0,
                max = item.max ?: 100.0,
                step = item.step?.toFloat(),
                value = item.value ?: item.min ?: 0.0,
                format = item.decimalsFormat,
                unit = item.measurementUnit
            )

            // The checked flag is applied after the range is configured.
            isChecked = item.isChecked
        }
    }

    companion object
}
