/*
 * Binds a widget label list item to its label layout and wires two caller-set callbacks, one for
 * label edits and one for icon clicks. Each listener property's setter writes straight through to
 * the layout, so assigning null in clearListeners also detaches it from the view. bindLabel fills
 * the label, the hint and the value.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.WidgetLabelListItem
import app.listitem2.LabelListItemDTO
import app.ui.binding9.ListItemWidgetLabelBinding
import cc.zenbefen.theme.list.widget.ZenbefenListItemWidgetLabelLayout

class LabelItemHolder(private val binding: ListItemWidgetLabelBinding) :
    ListItemViewHolder(binding.root) {
    var labelChangedListener: ((ZenbefenListItemWidgetLabelLayout, LabelListItemDTO) -> Unit)? = null
        set(value) {
            binding.root.onLabelChangedListener = value
            field = value
        }

    var labelIconClickListener: ((ZenbefenListItemWidgetLabelLayout, LabelListItemDTO) -> Unit)? = null
        set(value) {
            binding.root.onLabelIconClickListener = value
            field = value
        }

    override fun clearListeners() {
        super.clearListeners()
        labelIconClickListener = null
        labelChangedListener = null
    }

    override fun bindItem(item: ListItem) {
        item as WidgetLabelListItem
        bindLabel(item)
    }

    fun bindLabel(item: WidgetLabelListItem) {
        // A -1 in labelResId means unset, so the label comes from label instead.
        if (item.labelResId == -1) {
            binding.root.setLabel(item.label)
        } else {
            binding.root.setLabel(item.labelResId)
        }
        binding.root.setHint(item.hintResId)
        // A null value is replaced by a new LabelListItemDTO(), so the layout always receives an
        // object even when the item carries none.
        binding.root.setValue(item.value ?: LabelListItemDTO())
    }
}
