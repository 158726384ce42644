/*
 * Binds a RadioNumberInputListItem to the theme's radio row with a number input. Two listeners are
 * attached once in init and read itemId when they fire, so they report for the row bound last.
 * bindItem sets the texts, the checked state, the bounds, the decimals and the value.
 * clearListeners cuts both callbacks off by nulling them.
 */
package app.list.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioNumberInputLayout

/**
 * A radio row with a number input that shows while it is checked. Checking reports to
 * checkedListener, a typed value to valueListener, both with the row's id.
 */
class RadioNumberInputViewHolder(private val layout: ZenbefenListItemRadioNumberInputLayout) : ListItemViewHolder(layout) {

    var checkedListener: ((id: Int, isChecked: Boolean) -> Unit)? = null
    var valueListener: ((id: Int, value: Double) -> Unit)? = null
    /**
     * Reassigned on each bind; both listeners read it at the moment they fire.
     */
    private var itemId: Int = 0

    init {
        // The row takes the list's full width and the height of its content.
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.setOnCheckedChangeListener { _, isChecked -> checkedListener?.invoke(itemId, isChecked) }
        layout.numberInput.setOnValueChangedListener { _, value -> valueListener?.invoke(itemId, value) }
    }

    override fun clearListeners() {
        super.clearListeners()
        checkedListener = null
        valueListener = null
    }

    override fun bindItem(item: ListItem) {
        item as ListItem.RadioNumberInputListItem
        itemId = item.id
        layout.setTitleMode(item.titleMode)
        if (item.titleResId != -1) layout.setTitle(item.titleResId) else layout.setTitle(item.title)
        layout.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) layout.setSubtitle(item.subtitleResId) else layout.setSubtitle(item.subtitle)
        layout.isChecked = item.isChecked
        val input = layout.numberInput
        // Bounds are enforced only when both are present. For example, a min of 0 with no max
        // leaves the input unbounded.
        if (item.min != null && item.max != null) {
            input.setMinValue(item.min)
            input.setMaxValue(item.max)
            input.setMinMaxEnforced(true)
        } else {
            input.setMinMaxEnforced(false)
        }
        // Decimal support follows digitsAfterZero: 1 allows one decimal place, and 0 turns
        // decimals off.
        input.setDecimalSupported(item.decimalsFormat.digitsAfterZero > 0)
        input.setDigitsAfterZero(item.decimalsFormat.digitsAfterZero)
        val value = item.value
        // Without a value, only the unit suffix is set.
        if (value != null) {
            input.setValue(value, item.measurementUnit.suffix)
        } else {
            input.setSuffix(item.measurementUnit.suffix)
        }
    }
}
