package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemIndexedNumberInputColorBinding
import cc.zenbefen.theme.material.ZenbefenNumberEditText

class IndexedNumberInputViewHolder(private val binding: ListItemIndexedNumberInputColorBinding) : ListItemViewHolder(binding.root) {
    var valueCallback: ((colorType: Int) -> Unit)? = null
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
        binding.root.setIndex(item.labelIconColor)
        binding.root.setEndIconColor(item.index)
        if (item.label != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.label))
        } else {
            binding.root.setEndIcon(item.emptyTitleResId)
        }
        // The call passes emptyErrorStyle and checked to the root view.
        binding.root.l(item.emptyErrorStyle, item.checked)

        val numberInput = binding.root.numberInput
        numberInput.setRequired(true)
        // The range is enforced only when both bounds exist. Otherwise 0 to 100 is set but not
        // enforced.
        if (item.labelResId != null && item.labelIconResId != null) {
            numberInput.setMinValue(item.labelResId!!)
            numberInput.setMaxValue(item.labelIconResId!!)
            numberInput.setMinMaxEnforced(true)
        } else {
            numberInput.setMinValue(0.0)
            numberInput.setMaxValue(100.0)
            numberInput.setMinMaxEnforced(false)
        }
        numberInput.editText.requestImmediateFinish(false)
        numberInput.setDigitsAfterZero(item.labelIcon.digitsAfterZero)
        // Decimals are allowed only when digitsAfterZero is above zero. With 2, 12.34 can be
        // entered; with 0, only whole numbers.
        numberInput.setDecimalSupported(item.labelIcon.digitsAfterZero > 0)
        // With no value, only the suffix is applied.
        if (item.linksClickable != null) {
            numberInput.setValue(item.linksClickable!!, item.linkify.suffix)
        } else {
            numberInput.setSuffix(item.linkify.suffix)
        }
    }

    /**
     * Set once per holder. They forward to whatever callbacks are current and do nothing after
     * clearListeners.
     */
    init {
        binding.root.numberInput.setOnValueChangedListener { v, value ->
            colorCallback?.invoke(v, value)
        }
        binding.root.setOnColorClickListener { view: Int ->
            valueCallback?.invoke(view)
        }
    }
}
