/*
 * Binds an editable min/max/default number row and reports each edit as one
 * MinMaxDefaultValueListItemDTO. The init block registers a single layout callback that builds the
 * DTO from the three doubles and forwards it to valueChangedListener. That field is read at each
 * call, so clearing it in clearListeners stops the reports. bindNumberMinMaxDefault pushes the
 * item's three values and decimal format into the layout.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.MinMaxNumberDefaultValueInputListItem
import app.listitem2.MinMaxDefaultValueListItemDTO
import app.ui.binding9.NumberMinMaxDefaultInputBinding
import cc.zenbefen.theme.list.widget.ZenbefenListItemNumberMinMaxDefaultValueInputLayout

class NumberMinMaxDefaultItemHolder(val binding: NumberMinMaxDefaultInputBinding) :
    ListItemViewHolder(binding.root) {
    var valueChangedListener: ((ZenbefenListItemNumberMinMaxDefaultValueInputLayout, MinMaxDefaultValueListItemDTO) -> Unit)? =
        null

    init {
        binding.root.onValueChangedListener = object : ZenbefenListItemNumberMinMaxDefaultValueInputLayout.ValueChangedListener {
            override fun onValueChanged(min: Double, max: Double, default: Double) {
                valueChangedListener?.invoke(binding.root, MinMaxDefaultValueListItemDTO(min, max, default))
            }
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        valueChangedListener = null

        // Focus is cleared on all three inputs along with the listener, so none of them keeps
        // focus once the holder is unhooked.
        binding.root.minNumberInput.clearFocus()
        binding.root.maxNumberInput.clearFocus()
        binding.root.defaultValueInput.clearFocus()
    }

    override fun bindItem(item: ListItem) {
        item as MinMaxNumberDefaultValueInputListItem
        bindNumberMinMaxDefault(item)
    }

    fun bindNumberMinMaxDefault(item: MinMaxNumberDefaultValueInputListItem) {
        val dto = item.data

        binding.root.applyFormat(
            dto.min,
            dto.max,
            dto.defaultValue,
            item.decimalsFormat
        )
    }
}
