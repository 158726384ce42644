/*
 * Binds a pair of numeric inputs for a minimum and a maximum and reports every edit as the pair of
 * current values. Each input gets its own value listener at construction. The input that fired
 * supplies its new value, and the other input's editText value fills the other slot; both go out
 * through the shared valueChangedListener, which is read at call time. bindNumberMinMax then sets
 * up both inputs the same way: required flag, label, allowed range, decimal support, and either
 * the starting value or just the unit suffix.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.MinMaxNumberInputListItem
import app.ui.binding9.NumberMinMaxInputBinding
import cc.zenbefen.theme.material.ZenbefenNumberEditText

class NumberMinMaxItemHolder(val binding: NumberMinMaxInputBinding) :
    ListItemViewHolder(binding.root) {
    var valueChangedListener: ((ZenbefenNumberEditText, Double, Double) -> Unit)? =
        null

    init {
        // For example, typing 5 into the min input while the max input holds 20 calls the listener
        // with that min view, 5.0 and 20.0.
        binding.root.getMinNumberInput().setOnValueChangedListener { zenbefenNumberEditText, aDouble ->
            valueChangedListener?.invoke(
                zenbefenNumberEditText,
                aDouble,
                binding.root.getMaxNumberInput().editText.value
            )
        }
        binding.root.getMinNumberInput().editText.requestImmediateFinish(false)
        // The max input mirrors this, taking the min slot from the min input's editText value.
        binding.root.getMaxNumberInput().setOnValueChangedListener { zenbefenNumberEditText, aDouble ->
            valueChangedListener?.invoke(
                zenbefenNumberEditText,
                binding.root.getMinNumberInput().editText.value,
                aDouble
            )
        }
        binding.root.getMaxNumberInput().editText.requestImmediateFinish(false)
    }

    override fun clearListeners() {
        super.clearListeners()
        valueChangedListener = null

        // Both inputs also lose focus here, alongside the clearing of the shared listener.
        binding.root.getMinNumberInput().clearFocus()
        binding.root.getMaxNumberInput().clearFocus()
    }

    override fun bindItem(item: ListItem) {
        item as MinMaxNumberInputListItem
        bindNumberMinMax(item)
    }

    fun bindNumberMinMax(item: MinMaxNumberInputListItem) {
        val minNumberInput = binding.root.getMinNumberInput()
        minNumberInput.setRequired(true)
        // A -1 in minTitleResId means unset, so the min label comes from minTitle.
        if (item.minTitleResId != -1) {
            minNumberInput.setLabel(item.minTitleResId)
        } else {
            minNumberInput.setLabel(item.minTitle)
        }

        val minValue = item.min
        val maxValue = item.max
        // Bounds come from min and max and are enforced only if both are
        // non-null; otherwise 0 to 100 is set but not enforced.
        if (minValue != null && maxValue != null) {
            minNumberInput.setMinValue(minValue)
            minNumberInput.setMaxValue(maxValue)
            minNumberInput.setMinMaxEnforced(true)
        } else {
            minNumberInput.setMinValue(0.0)
            minNumberInput.setMaxValue(100.0)
            minNumberInput.setMinMaxEnforced(false)
        }
        // Decimals are allowed only when digitsAfterZero is above 0. For example, 2 enables
        // decimals with two digits, while 0 turns decimal support off.
        minNumberInput.setDecimalSupported(item.decimalsFormat.digitsAfterZero > 0)
        minNumberInput.setDigitsAfterZero(item.decimalsFormat.digitsAfterZero)
        // minValue holds the min value and maxValue the max value; a null one sets only the
        // suffix.
        item.minValue?.let {
            minNumberInput.setValue(it, item.measurementUnit.suffix)
        } ?: run {
            minNumberInput.setSuffix(item.measurementUnit.suffix)
        }

        val maxNumberInput = binding.root.getMaxNumberInput()
        maxNumberInput.setRequired(true)
        // A -1 in maxTitleResId means unset, so the max label comes from maxTitle.
        if (item.maxTitleResId != -1) {
            maxNumberInput.setLabel(item.maxTitleResId)
        } else {
            maxNumberInput.setLabel(item.maxTitle)
        }

        // The max input gets the same bounds as the min input, taken from the item's min and max,
        // not a range of its own.
        if (minValue != null && maxValue != null) {
            maxNumberInput.setMinValue(minValue)
            maxNumberInput.setMaxValue(maxValue)
            maxNumberInput.setMinMaxEnforced(true)
        } else {
            maxNumberInput.setMinValue(0.0)
            maxNumberInput.setMaxValue(100.0)
            maxNumberInput.setMinMaxEnforced(false)
        }
        maxNumberInput.setDecimalSupported(item.decimalsFormat.digitsAfterZero > 0)
        maxNumberInput.setDigitsAfterZero(item.decimalsFormat.digitsAfterZero)
        item.maxValue?.let {
            maxNumberInput.setValue(it, item.measurementUnit.suffix)
        } ?: run {
            maxNumberInput.setSuffix(item.measurementUnit.suffix)
        }
    }
}
