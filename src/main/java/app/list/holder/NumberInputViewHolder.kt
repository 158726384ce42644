/*
 * Binds a NumberInputListItem to the theme's number input. bindItem copies the label, bounds,
 * step, decimal digits and value onto the input. A single value listener, set once in init,
 * forwards each change together with the id of the row bound last.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.NumberInputLayoutBinding

/** One number input row; a typed value goes to valueListener with the row's id. */
class NumberInputViewHolder(private val binding: NumberInputLayoutBinding) : ListItemViewHolder(binding.root) {

    /**
     * Called for each value the input reports. Values are dropped while it is null, which is the
     * case between clearListeners and the next assignment.
     */
    var valueListener: ((id: Int, value: Double) -> Unit)? = null
    /**
     * Reassigned on each bind. The listener reads it when a value arrives, so it reports for the
     * current row.
     */
    private var itemId: Int = 0

    init {
        binding.root.getNumberInput().setOnValueChangedListener { _, value ->
            valueListener?.invoke(itemId, value)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        valueListener = null
        binding.root.getNumberInput().clearFocus()
    }

    override fun bindItem(item: ListItem) {
        item as ListItem.NumberInputListItem
        itemId = item.id
        val input = binding.root.getNumberInput()
        input.isEnabled = item.isEnabled
        if (item.titleResId != -1) {
            input.setLabel(item.titleResId)
        } else {
            input.setLabel(item.title)
        }
        // Bounds are enforced only when both are given, as in the two-number row.
        if (item.min != null && item.max != null) {
            input.setMinValue(item.min)
            input.setMaxValue(item.max)
            input.setMinMaxEnforced(true)
        } else {
            input.setMinMaxEnforced(false)
        }
        item.step?.let { input.setStep(it.toFloat()) }
        // A digitsAfterZero of 0 turns decimals off; a value of 2 turns them on with two digits
        // after the point.
        input.setDecimalSupported(item.decimalsFormat.digitsAfterZero > 0)
        input.setDigitsAfterZero(item.decimalsFormat.digitsAfterZero)
        val value = item.value
        if (value != null) {
            // With no value, only the unit suffix is applied.
            input.setValue(value, item.measurementUnit.suffix)
        } else {
            input.setSuffix(item.measurementUnit.suffix)
        }
    }
}
