/*
 * Binds a checkable row holding a title, a subtitle and a min/max pair of numeric inputs, and
 * reports edits of either input as the current min and max. The init block gives each input its
 * own listener; it pairs that input's new value with the other input's editText value and forwards
 * both through valueChangedListener, which is read at call time. clearListeners drops that field
 * and the row's checked-change listener. bindRadioNumberMinMax sets the titles and checked state,
 * and for each input the required flag, decimals, bounds, and starting value or suffix.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.RadioMinMaxNumberInputListItem
import app.ui.binding9.RadioNumberMinMaxBinding
import cc.zenbefen.theme.material.ZenbefenNumberEditText

class RadioNumberMinMaxItemHolder(val binding: RadioNumberMinMaxBinding) :
    ListItemViewHolder(binding.root) {
    var valueChangedListener: ((ZenbefenNumberEditText, Double, Double) -> Unit)? =
        null

    init {
        // For example, with the max input at 50, entering 10 in the min input sends that view,
        // 10.0 and 50.0.
        binding.root.minNumberInput.setOnValueChangedListener { zenbefenNumberEditText, aDouble ->
            valueChangedListener?.invoke(
                zenbefenNumberEditText,
                aDouble,
                binding.root.maxNumberInput.editText.value
            )
        }
        binding.root.minNumberInput.editText.requestImmediateFinish(false)
        // Here the new value fills the max slot and the min input's current value fills the min
        // slot.
        binding.root.maxNumberInput.setOnValueChangedListener { zenbefenNumberEditText, aDouble ->
            valueChangedListener?.invoke(
                zenbefenNumberEditText,
                binding.root.minNumberInput.editText.value,
                aDouble
            )
        }
        binding.root.maxNumberInput.editText.requestImmediateFinish(false)
    }

    override fun clearListeners() {
        super.clearListeners()
        // Unlike the number inputs' listeners, which stay installed and read valueChangedListener,
        // the row's checked-change listener is removed outright.
        binding.root.setOnCheckedChangeListener(null)
        valueChangedListener = null
    }

    override fun bindItem(item: ListItem) {
        item as RadioMinMaxNumberInputListItem
        bindRadioNumberMinMax(item)
    }

    fun bindRadioNumberMinMax(item: RadioMinMaxNumberInputListItem) {
        binding.root.setTitleMode(item.titleMode)
        // A -1 in titleResId means unset, so the title falls back to title; the subtitle
        // below uses subtitleResId and subtitle the same way.
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }
        binding.root.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }
        binding.root.setChecked(item.isChecked)

        val minNumberInput = binding.root.minNumberInput
        minNumberInput.setRequired(true)
        // Decimal support is on only when digitsAfterZero is above 0; with 0 it is turned off and
        // no digits after the point are configured.
        minNumberInput.setDecimalSupported(item.decimalsFormat.digitsAfterZero > 0)
        minNumberInput.setDigitsAfterZero(item.decimalsFormat.digitsAfterZero)

        val minValue = item.min
        val maxValue = item.max
        // Bounds are enforced only when index and max are both non-null; otherwise the
        // range 0 to 100 is set but not enforced.
        if (minValue != null && maxValue != null) {
            minNumberInput.setMinValue(minValue)
            minNumberInput.setMaxValue(maxValue)
            minNumberInput.setMinMaxEnforced(true)
        } else {
            minNumberInput.setMinValue(0.0)
            minNumberInput.setMaxValue(100.0)
            minNumberInput.setMinMaxEnforced(false)
        }

        // When minValue is null, only the suffix is applied and no value is set.
        item.minValue?.let {
            minNumberInput.setValue(it, item.measurementUnit.suffix)
        } ?: run {
            minNumberInput.setSuffix(item.measurementUnit.suffix)
        }

        val maxNumberInput = binding.root.maxNumberInput
        maxNumberInput.setRequired(true)
        // The max input shares the min input's bounds; both use the item's single min and max
        // range rather than each having its own.
        if (minValue != null && maxValue != null) {
            maxNumberInput.setMinValue(minValue)
            maxNumberInput.setMaxValue(maxValue)
            maxNumberInput.setMinMaxEnforced(true)
        } else {
            maxNumberInput.setMinValue(0.0)
            maxNumberInput.setMaxValue(100.0)
            maxNumberInput.setMinMaxEnforced(false)
        }
        maxNumberInput.setDigitsAfterZero(item.decimalsFormat.digitsAfterZero)
        maxNumberInput.setDecimalSupported(item.decimalsFormat.digitsAfterZero > 0)
        // A present maxValue is shown with the unit suffix; a null one leaves only the suffix.
        item.maxValue?.let {
            maxNumberInput.setValue(it, item.measurementUnit.suffix)
        } ?: run {
            maxNumberInput.setSuffix(item.measurementUnit.suffix)
        }
    }
}
