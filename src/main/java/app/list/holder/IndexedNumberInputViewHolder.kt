/*
 * Binds an IndexedNumberInputColorListItem to an indexed row holding a color control and a numeric
 * input. Listeners are attached once in init and forward to two nullable callback fields. The
 * owner can swap those callbacks for each binding, and clearListeners nulls them without touching
 * the view listeners.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemIndexedNumberInputColorBinding
import cc.zenbefen.theme.material.ZenbefenNumberEditText

class IndexedNumberInputViewHolder(private val binding: ListItemIndexedNumberInputColorBinding) : ListItemViewHolder(binding.root) {
    /**
     * Invoked with the Int the root reports when its color control is clicked; it is wired in
     * init.
     */
    var valueCallback: ((colorType: Int) -> Unit)? = null
    /**
     * Invoked with the edit text and the new Double whenever numberInput reports a value change.
     */
    var colorCallback: ((v: ZenbefenNumberEditText, value: Double) -> Unit)? = null

    override fun clearListeners() {
        super.clearListeners()
        valueCallback = null
        colorCallback = null
    }

    override fun bindItem(item: ListItem) {
        bindNumberInput(item as ListItem.IndexedNumberInputColorListItem)
    }

    fun bindNumberInput(item: ListItem.IndexedNumberInputColorListItem) {
        binding.root.setIndex(item.index)
        binding.root.setEndIconColor(item.endIconColor)
        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }
        // The call passes color and colorId to the root view.
        binding.root.setColor(item.color, item.colorId)

        val numberInput = binding.root.numberInput
        numberInput.setRequired(true)
        // Bounds are enforced only when both min and max are present. Otherwise 0 to 100 is set
        // but not enforced; for example, min=5 with max=null gives an unenforced 0 to 100.
        if (item.min != null && item.max != null) {
            numberInput.setMinValue(item.min!!)
            numberInput.setMaxValue(item.max!!)
            numberInput.setMinMaxEnforced(true)
        } else {
            numberInput.setMinValue(0.0)
            numberInput.setMaxValue(100.0)
            numberInput.setMinMaxEnforced(false)
        }
        numberInput.editText.requestImmediateFinish(false)
        numberInput.setDigitsAfterZero(item.decimalsFormat.digitsAfterZero)
        // Decimals are allowed only when at least one digit after the point is requested; 0 gives
        // whole numbers.
        numberInput.setDecimalSupported(item.decimalsFormat.digitsAfterZero > 0)
        if (item.value != null) {
            numberInput.setValue(item.value!!, item.measurementUnit.suffix)
        } else {
            numberInput.setSuffix(item.measurementUnit.suffix)
        }
    }

    init {
        binding.root.numberInput.setOnValueChangedListener { v, value ->
            colorCallback?.invoke(v, value)
        }
        binding.root.setOnColorClickListener { view: Int ->
            valueCallback?.invoke(view)
        }
    }
}
